/*
 * Implements four start-page callback interfaces in one class, each forwarding to a static helper
 * with the stored target cast to the type that helper expects. A caller must pair each instance
 * with the interface it will actually be invoked through. A mismatched target only fails when the
 * callback runs, with a ClassCastException.
 */
package se.synenia.media.reader.widget.startpage;

import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.utils.ArrayUtils;

public final class StartPageCallbacks implements CustomStringBuilder.FetchCallback, IssueViewHolder.OnThumbnailSetListener,
        ArrayUtils.Converter, CustomStringBuilder.OnDoneListener {

    public final int kind;
    public final Object target;

    public StartPageCallbacks(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFetched(String text) {
        CustomStringBuilder.Context.appendPartAndContinue((CustomStringBuilder.Context) target, text);
    }

    @Override
    public final void onThumbnailSet(IssueViewHolder viewHolder) {
        CarouselStartPageComponent.hidePlaceholderOnBind((CarouselStartPageComponent) target, viewHolder);
    }

    @Override
    public final Object convert(Object object) {
        return CarouselStartPageComponent.refreshIssueInfo((IssueUpdatedEvent) target, (IssueInfo) object);
    }

    @Override
    public final void onDone(String s) {
        // Only kind 3 treats the target as a String array; every other kind casts it to a
        // component with a header.
        switch (kind) {
            case 3:
                LatestIssueItemStartPageComponent.storeNonEmptyString(s, (String[]) target);
                return;
            default:
                TitleGroupStartPageComponent.applyHeaderText((StartPageComponentWithHeader) target, s);
                return;
        }
    }
}
