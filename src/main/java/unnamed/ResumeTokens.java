/*
 * Holds a shared LogTag constant labelled RESUME_TOKEN.
 */
package unnamed;

public abstract class ResumeTokens {
    public static final LogTag resumeToken = new LogTag("RESUME_TOKEN", 4);
}
