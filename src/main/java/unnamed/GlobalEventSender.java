package unnamed;

/**
 * Kinds 0-2 fill event data from the payload. Any other kind is a line filter that keeps its state
 * in a BoolHolder payload.
 */
public final class GlobalEventSender extends LambdaBase implements SingleArgFunction {
    public final int kind;
    public final Object payload;

    public GlobalEventSender(Object payload, int kind) {
        super(1);
        this.kind = kind;
        this.payload = payload;
    }

    public final void sendEvent(EventDataBuilder builder) {
        switch (this.kind) {
            case 0:
                RuntimeChecks.checkNotNullParameter(builder, "$this$sendEventWithGlobalEventData");
                builder.put("push_notifications_enabled", ((PushSettingsEvent) this.payload).enabled ? "1" : "0");
                return;
            case 1:
                RuntimeChecks.checkNotNullParameter(builder, "$this$sendEventWithGlobalEventData");
                builder.put("external_url", ((ExternalUrlEvent) this.payload).url);
                return;
            default:
                RuntimeChecks.checkNotNullParameter(builder, "$this$sendEventWithGlobalEventData");
                PushOpenedEvent event = (PushOpenedEvent) this.payload;
                builder.put("push_notification_uid", event.uid);
                builder.put("push_notification_sent_at", event.sentAt);
                String title = event.title;
                // A missing title is sent as an empty string.
                builder.put("message_title", title == null ? "" : title);
                builder.put("message_body", event.body);
                return;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.kind) {
            case 0:
                sendEvent((EventDataBuilder) obj);
                return unit;
            case 1:
                sendEvent((EventDataBuilder) obj);
                return unit;
            case 2:
                sendEvent((EventDataBuilder) obj);
                return unit;
            default:
                // keeps lines from BEGIN through END of a PEM certificate block
                String line = (String) obj;
                RuntimeChecks.checkNotNullParameter(line, "it");
                boolean isBegin = RuntimeChecks.areEqual(line, "-----BEGIN CERTIFICATE-----");
                Object state = this.payload;
                // BEGIN opens the block, and both marker lines are themselves kept. Lines between
                // the markers are kept while the flag is true.
                if (isBegin) {
                    ((BoolHolder) state).value = true;
                } else {
                    if (!RuntimeChecks.areEqual(line, "-----END CERTIFICATE-----")) {
                        return Boolean.valueOf(((BoolHolder) state).value);
                    }
                    ((BoolHolder) state).value = false;
                }
                return true;
        }
    }
}
