/*
 * Curve that stays fixed at the values array: every position query returns those values whatever
 * the input, and every slope is zero.
 */
package unnamed;

public final class ConstantDoubleFunction extends EventNameMapper {
    public double value;
    public double[] values;

    @Override
    public final void getSlope(double d, double[] outputs) {
        int i2 = 0;
        while (true) {
            double[] values = this.values;
            // Outputs must be at least as long as values; one zero is written per component.
            if (i2 < values.length) {
                outputs[i2] = 0.0d;
                i2++;
            } else {
                return;
            }
        }
    }

    @Override
    public final double[] getTimePoints() {
        // The single time point is the value field.
        return new double[]{this.value};
    }

    @Override
    public final double getPosition(double d) {
        // Only the first component is returned for the scalar query.
        return this.values[0];
    }

    @Override
    public final void getPosition(double d, double[] outputs) {
        double[] values = this.values;
        // Copies every component, so outputs must hold values.length entries.
        System.arraycopy(values, 0, outputs, 0, values.length);
    }


    @Override
    public final void getPosition(double d, float[] outputs) {
        int i = 0;
        while (true) {
            double[] values = this.values;
            if (i >= values.length) {
                return;
            }
            outputs[i] = (float) values[i];
            i++;
        }
    }

    @Override
    public final double getSlope(double d) {
        return 0.0d;
    }
}
