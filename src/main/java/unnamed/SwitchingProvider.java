/*
 * Serves several small interfaces from one class, and the mode set at construction decides what
 * each method does. get returns a fixed string, the event store defaults or a new factory. provide
 * returns a session observer or a new single-thread executor. resolveVersion compares local and
 * remote module versions into a selection of 1, -1 or 0, and the dex methods delegate to Clock
 * helpers, passing new instances in other modes as callbacks. The no-argument and Object
 * constructors use modes 15 and 27, which take the default branch in every method.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SwitchingProvider implements ValueFactory, FloatScaler, ModuleVersionPolicy, InstanceProvider, DexPathChecker, DexLoader {

    // Selects which of the implemented behaviours this instance performs.
    public int mode;

    public SwitchingProvider() {
        this(15);
    }

    @Override
    public final Object get() {
        switch (this.mode) {
            case 2:
                return "com.google.android.datatransport.events";
            case 3:
                EventStoreSettings settings = EventStoreSettings.DEFAULT;
                // A null settings value throws instead of being returned.
                if (settings != null) {
                    return settings;
                }
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
            default:
                return new SwitchingFactory(0);
        }
    }

    public SwitchingProvider(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object provide() {
        switch (this.mode) {
            case 16:
                return new SessionObserver();
            default:
                // Each call creates a separate executor with its own thread, and the null check
                // runs before it is returned.
                ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor(ThreadFactoryHolder.FACTORY);
                Checks.checkNotNull(singleThreadExecutor);
                return singleThreadExecutor;
        }
    }

    /**
     * The second int is ignored; only mode is stored.
     */
    public SwitchingProvider(int mode, int i) {
        this.mode = mode;
    }

    /**
     * Ignores both inputs and always returns 1.0.
     */
    public float scale(float f, float f2) {
        return 1.0f;
    }

    public static final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True when Android logging for the fixed tag is enabled at level i.
     */
    public static final boolean isLoggable(int i) {
        if (Log.isLoggable("GoogleTagManager", i)) {
            return true;
        }
        return false;
    }

    @Override
    public final ModuleSelection resolveVersion(Context context, String str, ModuleVersions versions) {
        int i = this.mode;
        int s;
        switch (i) {
            // Mode 6 prefers remote: a nonzero remote version (queried with true) gives 1;
            // otherwise a nonzero local version gives -1; when both are 0, selection is left at
            // its default.
            case 6:
                ModuleSelection result = new ModuleSelection();
                result.remoteVersion = versions.getRemoteVersion(context, str, true);
                int i2 = result.remoteVersion;
                if (i2 != 0) {
                    result.selection = 1;
                    return result;
                }
                result.localVersion = versions.getLocalVersion(context, str);
                if (result.localVersion != 0) {
                    result.selection = -1;
                    return result;
                }
                return result;
            case 7:
                // Mode 7 queries only the remote version, with false: 0 gives selection 0 and any
                // other value gives 1.
                ModuleSelection result2 = new ModuleSelection();
                result2.remoteVersion = versions.getRemoteVersion(context, str, false);
                if (result2.remoteVersion == 0) {
                    result2.selection = 0;
                    return result2;
                }
                result2.selection = 1;
                return result2;
            case 8:
                // Mode 8 queries remote with false when a local version exists and with true
                // otherwise; both 0 gives 0, and local wins ties, e.g. local 5 and remote 5 give
                // -1, while local 3 and remote 5 give 1.
                ModuleSelection result3 = new ModuleSelection();
                result3.localVersion = versions.getLocalVersion(context, str);
                if (result3.localVersion != 0) {
                    s = versions.getRemoteVersion(context, str, false);
                } else {
                    s = versions.getRemoteVersion(context, str, true);
                }
                result3.remoteVersion = s;
                int i3 = result3.localVersion;
                if (i3 == 0) {
                    if (result3.remoteVersion == 0) {
                        result3.selection = 0;
                        return result3;
                    }
                }
                if (i3 >= result3.remoteVersion) {
                    result3.selection = -1;
                    return result3;
                }
                result3.selection = 1;
                return result3;
            default:
                // The default differs from mode 8 only on ties, which remote wins: local 5 and
                // remote 5 give 1, while local 6 and remote 5 give -1.
                ModuleSelection result4 = new ModuleSelection();
                result4.localVersion = versions.getLocalVersion(context, str);
                if (result4.localVersion != 0) {
                    s = versions.getRemoteVersion(context, str, false);
                } else {
                    s = versions.getRemoteVersion(context, str, true);
                }
                result4.remoteVersion = s;
                int i4 = result4.localVersion;
                if (i4 == 0) {
                    if (result4.remoteVersion == 0) {
                        result4.selection = 0;
                        return result4;
                    }
                }
                if (result4.remoteVersion >= i4) {
                    result4.selection = 1;
                    return result4;
                }
                result4.selection = -1;
                return result4;
        }
    }

    @Override
    public final boolean checkOptimizedPath(Object obj, File file, File file2) {
        switch (this.mode) {
            case 19:
                // Mode 19 calls a static optimizedPathFor(File, File) on the object's class by
                // reflection and reports whether the returned path exists; any invocation failure
                // is rethrown as a LoaderException naming the method and type.
                Class cls = obj.getClass();
                Method method = ReflectionUtils.findMethod(cls, "optimizedPathFor", File.class, File.class);
                Object path;
                try {
                    path = String.class.cast(method.invoke((Object) null, file, file2));
                } catch (Exception e) {
                    throw new LoaderException(7,
                            String.format("Failed to invoke static method %s on type %s", "optimizedPathFor", cls), e);
                }
                return new File((String) path).exists();
            default:
                // All other modes report the path as present without checking.
                return true;
        }
    }

    @Override
    public final boolean loadDexes(ClassLoader classLoader, File file, File file2, boolean z) {
        switch (this.mode) {
            case 20:
                // Mode 20 installs with the "zip" label and a mode-19 instance as checker, mode 22
                // installs directly, and the default uses "path" with Clock(23).
                return Clock.install(classLoader, file, file2, z, new Clock(18), "zip", new SwitchingProvider(19));
            case 22:
                return Clock.installDirect(classLoader, file, file2, z);
            default:
                return Clock.install(classLoader, file, file2, z, new Clock(20), "path", new Clock(23));
        }
    }

    @Override
    public final void prepareDexes(ClassLoader classLoader, HashSet hashSet) {
        switch (this.mode) {
            case 20:
                // Mode 20 collects paths without a callback; mode 22 and the default pass new
                // instances in modes 21 and 23, which take default branches.
                Clock.collectPaths(classLoader, hashSet);
                return;
            case 22:
                Clock.collectPathsWith(classLoader, hashSet, new SwitchingProvider(21));
                return;
            default:
                Clock.collectPathsWith(classLoader, hashSet, new SwitchingProvider(23));
                return;
        }
    }

    public SwitchingProvider(Object obj) {
        // The argument is ignored and mode 27 is used.
        this(27);
    }
}
