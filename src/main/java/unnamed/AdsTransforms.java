/*
 * Holds an RxJava function that hands back every value it is given unchanged.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.Functions;

public final class AdsTransforms {
    public static final Function DATA_RESULT_TRANSFORMER = Functions.identity();

    private AdsTransforms() {}
}
