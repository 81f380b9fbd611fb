/*
 * Calls a wrapped reflective Method with the first argument as receiver and the rest as its
 * parameters, after Conversions.validateArgs has checked the array.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public final class ReflectiveMethodCaller extends FunctionBase {

    public ReflectiveMethodCaller(Method method, List list) {
        super(method, list);
    }

    @Override
    public Object call(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Intrinsics.checkNotNullParameter(args, "args");
        Conversions.validateArgs(this, args);
        Object receiver = args[0];
        Object[] rest;
        // With only a receiver, the method is invoked with an empty argument array.
        if (args.length <= 1) {
            rest = new Object[0];
        } else {
            rest = ArrayUtils2.copyOfRange(1, args.length, args);
        }
        return this.method.invoke(receiver, Arrays.copyOf(rest, rest.length));
    }
}
