package se.synenia.media.reader.event.error;

/**
 * Reports an error that stops the sender's work. mReason is one of the sender's ErrorReason values.
 */
public class CriticalErrorEvent {

    public final Class<?> mSender;
    public final Enum<?> mReason;
    public final String mMessage;
    public final Throwable mThrowable;

    /**
     * mReason comes from the ErrorReason enum of mSender, so receivers must compare both fields
     * together.
     */
    public CriticalErrorEvent(final Class<?> sender, final Enum<?> reason, final String message, final Throwable throwable) {
        mSender = sender;
        mReason = reason;
        mMessage = message;
        mThrowable = throwable;
    }
}
