/*
 * Through the shared INSTANCE, returns the Long held by ow5.v as the timeout, unboxed and then
 * boxed again as the Object result.
 */
package unnamed;

import java.util.List;

public final class CacheTimeoutProvider implements ng5 {
    public static final CacheTimeoutProvider INSTANCE = new CacheTimeoutProvider();

    @Override
    public final Object getTimeout() {
        List list = wg5.a;
        ((ow5) mw5.b.a()).getClass();
        return ((Long) ow5.v.b()).longValue();
    }
}
