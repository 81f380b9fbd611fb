/*
 * Function object that adds key-value pairs to an event data builder, with the pairs chosen by
 * kind. Kind 0 records whether push notifications are on as "1" or "0". Kind 1 records an external
 * URL. Any other kind records a push message's id, send time, title and body. The payload must be
 * of the type its kind expects, or the cast fails on invoke.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Kinds 0-2 fill event data from the payload.
 */
public final class GlobalEventSender extends Lambda<Unit> implements Function1<EventDataBuilder, Unit> {
    public final int kind;
    public final Object payload;

    public GlobalEventSender(Object payload, int kind) {
        // Arity 1 matches the single builder argument of Function1.
        super(1);
        this.kind = kind;
        this.payload = payload;
    }

    public final void sendEvent(EventDataBuilder builder) {
        switch (this.kind) {
            case 0:
                // The builder is the receiver of the lambda, so a null builder fails here with the
                // receiver's name in the message.
                Intrinsics.checkNotNullParameter(builder, "$this$sendEventWithGlobalEventData");
                builder.put("push_notifications_enabled", ((AppOpenPayload) this.payload).getNotificationsActivated() ? "1" : "0");
                return;
            case 1:
                Intrinsics.checkNotNullParameter(builder, "$this$sendEventWithGlobalEventData");
                builder.put("external_url", ((ExternalUrlPayload) this.payload).getExternalUrl());
                return;
            default:
                Intrinsics.checkNotNullParameter(builder, "$this$sendEventWithGlobalEventData");
                PushMessagePayload event = (PushMessagePayload) this.payload;
                builder.put("push_notification_uid", event.getNotificationUid());
                builder.put("push_notification_sent_at", event.getSentAt());
                String title = event.getTitle();
                // A missing title is sent as an empty string; the body and other values are put
                // exactly as returned.
                builder.put("message_title", title == null ? "" : title);
                builder.put("message_body", event.getBody());
                return;
        }
    }

    @Override
    public final Unit invoke(EventDataBuilder obj) {
        Unit unit = Unit.INSTANCE;
        // Every branch calls sendEvent and returns Unit, so the kind only matters inside
        // sendEvent.
        switch (this.kind) {
            case 0:
                sendEvent(obj);
                return unit;
            case 1:
                sendEvent(obj);
                return unit;
            default:
                sendEvent(obj);
                return unit;
        }
    }
}
