/*
 * A one-argument function object whose kind picks one of many fixed function-signature shapes to
 * declare on a FunctionBuilder. invoke with kinds 1 to 21 casts its argument to FunctionBuilder
 * and calls declareFunction, which switches on the same kind, and invoke then returns Unit. Any
 * other kind treats the argument as a String line and returns StringBuilders.appendPair's result
 * for functionName and that line. Kind 21 has no case of its own in declareFunction, so it gets
 * the default shape: two source parameters and a boolean return.
 */
package unnamed;

public final class FunctionSignatureBuilder extends Lambda implements Function1 {
    /**
     * Chooses both the signature shape in declareFunction and whether invoke declares a function
     * at all (1 to 21) or formats a line (any other value).
     */
    public final int kind;
    /**
     * Name passed to every addParameter and setReturnType call, and the left side of the pair in
     * invoke's default branch.
     */
    public final String functionName;

    public FunctionSignatureBuilder(String str, int i) {
        super(1);
        this.kind = i;
        this.functionName = str;
    }

    /**
     * Each case first runs Checks.checkNotNullParameter on the builder under the label
     * "$this$function" and then makes its calls in order. Each addParameter call counts as one
     * parameter, and the type arguments it carries describe that one parameter.
     */
    public final void declareFunction(FunctionBuilder functionBuilder) {
        int i = this.kind;
        String str = this.functionName;
        switch (i) {
            // One parameter carrying two source-type arguments, unlike case 3, which makes two
            // calls with one type argument each.
            case 1:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_SOURCE_TYPE);
                return;
            case 2:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                return;
            case 3:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                return;
            case 4:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.setReturnType(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                return;
            case 5:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.setReturnType(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                return;
            // Sets a return type only, with no parameters.
            case 6:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.setReturnType(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                return;
            // Two-type parameter with a primitive boolean return instead of a type.
            case 7:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.setReturnPrimitive(PrimitiveKind.BOOLEAN);
                return;
            // Cases 8 and 9 declare the same return of two source-type arguments.
            case 8:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.setReturnType(str, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_SOURCE_TYPE);
                return;
            case 9:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.setReturnType(str, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_SOURCE_TYPE);
                return;
            case 10:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_SOURCE_TYPE);
                return;
            case 11:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_SOURCE_TYPE);
                return;
            // Cases 12 and 13 are the same: two source parameters returning FUNCTION_RESULT_TYPE.
            case 12:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.setReturnType(str, TypeConstants.FUNCTION_RESULT_TYPE);
                return;
            case 13:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.setReturnType(str, TypeConstants.FUNCTION_RESULT_TYPE);
                return;
            // Three separate source parameters and a boolean return, one more parameter than the
            // default branch.
            case 14:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.setReturnPrimitive(PrimitiveKind.BOOLEAN);
                return;
            // A single parameter carrying four source-type arguments.
            case 15:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_SOURCE_TYPE);
                return;
            // Cases 16 to 18 use FUNCTION_FLATTENER_RESULT_TYPE: as the second return-type
            // argument, as the sole return type, or as the second parameter-type argument.
            case 16:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.setReturnType(str, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_FLATTENER_RESULT_TYPE);
                return;
            case 17:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.setReturnType(str, TypeConstants.FUNCTION_FLATTENER_RESULT_TYPE);
                return;
            case 18:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE, TypeConstants.FUNCTION_FLATTENER_RESULT_TYPE);
                return;
            case 19:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.setReturnType(str, TypeConstants.FUNCTION_RESULT_TYPE);
                return;
            case 20:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.setReturnPrimitive(PrimitiveKind.BOOLEAN);
                return;
            // Reached from invoke only by kind 21; it declares two source parameters and a boolean
            // return.
            default:
                Checks.checkNotNullParameter(functionBuilder, "$this$function");
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.addParameter(str, TypeConstants.FUNCTION_SOURCE_TYPE);
                functionBuilder.setReturnPrimitive(PrimitiveKind.BOOLEAN);
                return;
        }
    }

    /**
     * Kinds 1 to 21 all take the same path and return Unit.INSTANCE, because the call acts on the
     * builder and has no value of its own.
     */
    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 1:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 2:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 3:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 4:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 5:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 6:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 7:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 8:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 9:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 10:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 11:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 12:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 13:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 14:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 15:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 16:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 17:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 18:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 19:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 20:
                declareFunction((FunctionBuilder) obj);
                return unit;
            case 21:
                declareFunction((FunctionBuilder) obj);
                return unit;
            default:
                // A non-String argument here throws ClassCastException, for example a kind-0
                // instance invoked with a FunctionBuilder.
                String str = (String) obj;
                Checks.checkNotNullParameter(str, "line");
                return StringBuilders.appendPair(new StringBuilder(), this.functionName, str);
        }
    }
}
