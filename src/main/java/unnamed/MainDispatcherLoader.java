/*
 * Picks the main coroutine dispatcher once, while the class initializes. The system property
 * kotlinx.coroutines.main.delay is read, and a SecurityException leaves it unset. Only when the
 * property parses as true (case-insensitive "true") and MainDispatcher.delegate is a
 * MainCoroutineDispatcher is that delegate used. Every other path yields
 * FallbackDispatchers.MISSING_DISPATCHER.
 */
package unnamed;

public abstract class MainDispatcherLoader {
    public static final MainCoroutineDispatcher MAIN_DISPATCHER;

    static {
        int version = Config.VERSION;
        String str = null;
        try {
            str = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException unused) {
        }
        MainCoroutineDispatcher mainCoroutineDispatcher;
        if (str != null && Boolean.parseBoolean(str)) {
            DispatcherBase dispatchers = Dispatchers.INSTANCE;
            MainDispatcherFactory mainDispatcherFactory = MainDispatcher.delegate;
            LoopDispatcher immediate = mainDispatcherFactory instanceof LoopDispatcher ? ((LoopDispatcher) mainDispatcherFactory).immediate : null;
            mainCoroutineDispatcher = !(mainDispatcherFactory instanceof MainCoroutineDispatcher) ? FallbackDispatchers.MISSING_DISPATCHER : (MainCoroutineDispatcher) mainDispatcherFactory;
        } else {
            mainCoroutineDispatcher = FallbackDispatchers.MISSING_DISPATCHER;
        }
        MAIN_DISPATCHER = mainCoroutineDispatcher;
    }
}
