/*
 * Adds a title's identity to an event's data. It writes the id under title_uid and the slug under
 * title_slug, then writes the id again through the reporter's putIdProperty under title_id. invoke
 * runs fillEventData and returns Unit, so the object can be passed wherever a one-argument
 * function on EventDataBuilder is expected. The two kind branches do identical work, so kind does
 * not change what is written.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TitleEventBuilder extends Lambda<Unit> implements Function1<EventDataBuilder, Unit> {
    public final TitlePayload $title;
    public final Reporter $this_linkTitleIfPresent;
    /**
     * Selects a branch in both methods; every value produces the same result.
     */
    public final int kind;

    public TitleEventBuilder(TitlePayload title, Reporter tracker, int i) {
        super(1);
        this.kind = i;
        this.$title = title;
        this.$this_linkTitleIfPresent = tracker;
    }

    public final void fillEventData(EventDataBuilder eventData) {
        int i = this.kind;
        Reporter tracker = this.$this_linkTitleIfPresent;
        TitlePayload title = this.$title;
        switch (i) {
            default:
                EventDataBuilder sendEventWithGlobalEventData = eventData;
                // Throws at once when the builder is null, naming the receiver parameter in the
                // message, before any property is written.
                Intrinsics.checkNotNullParameter(sendEventWithGlobalEventData, "$this$sendEventWithGlobalEventData");
                // The title uid is sent twice, as title_uid here and as title_id below through
                // putIdProperty.
                sendEventWithGlobalEventData.put("title_uid", title.getTitleId());
                sendEventWithGlobalEventData.put("title_slug", title.getTitleSlug());
                // putIdProperty is given the same builder, so its entry lands in the same event
                // data as the two put calls above.
                tracker.putIdProperty(sendEventWithGlobalEventData, "title_id", title.getTitleId());
                return;
            case 0:
                EventDataBuilder sendEventWithGlobalEventData2 = eventData;
                Intrinsics.checkNotNullParameter(sendEventWithGlobalEventData2, "$this$sendEventWithGlobalEventData");
                sendEventWithGlobalEventData2.put("title_uid", title.getTitleId());
                sendEventWithGlobalEventData2.put("title_slug", title.getTitleSlug());
                tracker.putIdProperty(sendEventWithGlobalEventData2, "title_id", title.getTitleId());
                return;
        }
    }

    @Override
    public final Unit invoke(EventDataBuilder o) {
        // The Unit instance is returned on every path, after the data has been filled.
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            default:
                fillEventData(o);
                return unit;
            case 0:
                fillEventData(o);
                return unit;
        }
    }
}
