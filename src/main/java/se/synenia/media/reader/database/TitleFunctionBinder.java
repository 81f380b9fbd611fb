/*
 * One class playing two callback roles. Built around a TitleCache (variant 2), its two-argument
 * apply stores the groups through updateTitleGroups. Built around a titles list (variant 0 or 1),
 * its one-argument apply receives the fetched groups and forwards the titles plus the groups to
 * the wrapped callback. Each instance is only meaningful for the apply matching its constructor.
 */
package se.synenia.media.reader.database;

import java.util.List;

import se.synenia.media.reader.utils.OneArgFunction;
import se.synenia.media.reader.utils.TwoArgFunction;

public final class TitleFunctionBinder
        implements OneArgFunction, TwoArgFunction {
    public final int variant;
    public final Object subject;
    public final TwoArgFunction callback;

    public TitleFunctionBinder(
            TitleCache subject, TwoArgFunction callback) {
        this.variant = 2;
        this.subject = subject;
        this.callback = callback;
    }

    @Override
    public final void apply(Object titleGroups) {
        List titles = (List) this.subject;
        // Any variant other than 0 takes the offline route.
        switch (variant) {
            case 0:
                TitleCacheFetchJob.applyOnlineCompletion(callback, titles, (List) titleGroups);
                break;
            default:
                TitleCacheFetchJob.applyOfflineCompletion(callback, titles, (List) titleGroups);
                break;
        }
    }

    @Override
    public final void apply(Object titles, Object titleGroups) {
        TitleCache.updateTitleGroups((TitleCache) this.subject, this.callback, (List) titles, (List) titleGroups);
    }

    public TitleFunctionBinder(TwoArgFunction callback, List subject, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.subject = subject;
    }
}
