package unnamed;

/**
 * Function1 that adds title identifiers to an event's data; both kind values behave the same.
 */
public final class TitleEventBuilder extends Lambda implements Function1 {
    public final TitleInfo $title;
    public final EventTracker $this_linkTitleIfPresent;
    public final int kind;

    public TitleEventBuilder(TitleInfo title, EventTracker tracker, int i) {
        super(1);
        this.kind = i;
        this.$title = title;
        this.$this_linkTitleIfPresent = tracker;
    }

    public final void fillEventData(fy2 eventData) {
        int i = this.kind;
        EventTracker tracker = this.$this_linkTitleIfPresent;
        TitleInfo title = this.$title;
        switch (i) {
            default:
                fy2 sendEventWithGlobalEventData = eventData;
                // Fails fast if the receiver is null, naming the lambda receiver in the message.
                cl5.j(sendEventWithGlobalEventData, "$this$sendEventWithGlobalEventData");
                // The title uid is sent twice, as title_uid here and as title_id below through
                // putParam.
                sendEventWithGlobalEventData.a("title_uid", title.uid);
                sendEventWithGlobalEventData.a("title_slug", title.slug);
                tracker.getClass();
                // putParam is static; the preceding getClass call only null-checks the tracker.
                EventTracker.putParam(sendEventWithGlobalEventData, "title_id", title.uid);
                return;
            case 0:
                fy2 sendEventWithGlobalEventData2 = eventData;
                cl5.j(sendEventWithGlobalEventData2, "$this$sendEventWithGlobalEventData");
                sendEventWithGlobalEventData2.a("title_uid", title.uid);
                sendEventWithGlobalEventData2.a("title_slug", title.slug);
                tracker.getClass();
                EventTracker.putParam(sendEventWithGlobalEventData2, "title_id", title.uid);
                return;
        }
    }

    @Override
    public final Object invoke(Object o) {
        // Always returns Unit after mutating the event data in place.
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            default:
                fillEventData((fy2) o);
                return unit;
            case 0:
                fillEventData((fy2) o);
                return unit;
        }
    }
}
