/*
 * Calls interface default methods reflectively through MethodHandles, using an instance chosen
 * once at class load. When lookup support is enabled, the constructor opens the private
 * Lookup(Class, int) constructor so that a lookup with full access to the declaring type can be
 * built. When that constructor is not available, invokeDefault falls back to
 * MethodHandles.lookup().
 */
package unnamed;

import android.os.Build;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public class ReflectionHelper {

    public static final ReflectionHelper DEFAULT;
    public final Constructor lookupConstructor;
    public final boolean lookupSupported;

    public ReflectionHelper(final boolean lookupSupported) {
        Constructor declaredConstructor;
        this.lookupSupported = lookupSupported;
        final Class<MethodHandles.Lookup> clazz = MethodHandles.Lookup.class;
        // The private constructor is looked up only when lookupSupported is true; a missing
        // constructor or class leaves it null instead of failing.
        if (lookupSupported) {
            try {
                final Class[] clsArr = new Class[2];
                clsArr[0] = Class.class;
                final Class intType = Integer.TYPE;
                clsArr[1] = intType;
                declaredConstructor = clazz.getDeclaredConstructor(clsArr);
                declaredConstructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                declaredConstructor = null;
            } catch (NoClassDefFoundError e2) {
                declaredConstructor = null;
            }
        } else {
            declaredConstructor = null;
        }
        this.lookupConstructor = declaredConstructor;
    }

    /**
     * The base version supplies no callback executor.
     */
    public Executor callbackExecutor() {
        return null;
    }

    static {
        // The VM name picks out Android's runtime; there, the subclass gets true only from SDK 24
        // up.
        final boolean equals = "Dalvik".equals(System.getProperty("java.vm.name"));
        if (equals) {
            final int sdkInt = Build.VERSION.SDK_INT;
            DEFAULT = new AndroidReflectionHelper(sdkInt >= 24);
        } else {
            DEFAULT = new ReflectionHelper(true);
        }
    }

    public Object invokeDefault(final Method defaultMethod, final Class delegateToClass, final Object object, final Object... args) throws Throwable {
        MethodHandles.Lookup lookup;
        int allModes;
        final Constructor lookupConstructor = this.lookupConstructor;
        final Object[] initargs = new Object[2];
        initargs[0] = delegateToClass;
        // -1 has every bit set, so the lookup is created with all access modes.
        allModes = -1;
        initargs[1] = Integer.valueOf(allModes);
        if (lookupConstructor != null) {
            lookup = (MethodHandles.Lookup) lookupConstructor.newInstance(initargs);
        } else {
            lookup = MethodHandles.lookup();
        }
        // unreflectSpecial calls the default method itself without virtual dispatch; bindTo fixes
        // the receiver, and then args are passed through.
        return lookup.unreflectSpecial(defaultMethod, delegateToClass).bindTo(object).invokeWithArguments(args);
    }
}
