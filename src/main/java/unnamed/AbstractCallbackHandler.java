/*
 * Base for MessageHandler implementations that take a message's what, arg1, arg2, obj and data
 * Bundle as separate arguments.
 */
package unnamed;

import android.os.Bundle;

public abstract class AbstractCallbackHandler implements MessageHandler {
    public abstract void handle(int what, int arg1, int arg2, Object obj, Bundle data);
}
