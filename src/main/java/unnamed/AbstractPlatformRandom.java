/*
 * Adapts a java.util.Random supplied by subclasses to the Random base, taking bits from the top of
 * one 32-bit draw.
 */
package unnamed;

public abstract class AbstractPlatformRandom extends Random {
    public abstract java.util.Random getImpl();

    @Override
    public final int nextBits(int bitCount) {
        // (-bitCount) >> 31 is all ones for bitCount 1 to 32 and zero for 0, so bitCount 0 yields
        // 0. For example, bitCount 8 keeps the top 8 bits.
        return (-bitCount) >> 31 & (getImpl().nextInt() >>> (32 - bitCount));
    }

    @Override
    public final int nextInt() {
        return getImpl().nextInt();
    }
}
