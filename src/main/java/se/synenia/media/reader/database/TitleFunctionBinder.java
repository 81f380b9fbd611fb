package se.synenia.media.reader.database;

import java.util.List;

import se.synenia.media.reader.utils.OneArgFunction;
import se.synenia.media.reader.utils.TwoArgFunction;

public final class TitleFunctionBinder
        implements OneArgFunction, TwoArgFunction {
    /**
     * 2 marks the cache form, which uses the two-argument apply; 0 is online, and any other value
     * takes the offline path in the one-argument apply.
     */
    public final int variant;
    public final Object subject;
    public final TwoArgFunction callback;

    public TitleFunctionBinder(
            TitleCache subject, TwoArgFunction callback) {
        this.variant = 2;
        this.subject = subject;
        this.callback = callback;
    }

    /**
     * Used as the group-fetch completion: subject holds the titles, and the fetched groups are
     * paired with them.
     */
    @Override
    public final void apply(Object obj) {
        int variant = this.variant;
        TwoArgFunction callback = this.callback;
        List items = (List) this.subject;
        List list = (List) obj;
        switch (variant) {
            case 0:
                TitleCacheFetchJob.applyOnlineCompletion(callback, items, list);
                break;
            default:
                TitleCacheFetchJob.applyOfflineCompletion(callback, items, list);
                break;
        }
    }

    /**
     * Used for the cache-level form; the cast fails unless this binder was built with the
     * TitleCache constructor.
     */
    @Override
    public final void apply(Object obj, Object obj2) {
        TitleCache cache = (TitleCache) this.subject;
        List list = (List) obj;
        List list2 = (List) obj2;
        TitleCache.updateTitleGroups(cache, this.callback, list, list2);
    }

    public TitleFunctionBinder(TwoArgFunction callback, List subject, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.subject = subject;
    }
}
