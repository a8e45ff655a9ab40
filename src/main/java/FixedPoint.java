/**
 * A signed fixed-point number with 16 fraction bits. Every operation returns a new value and
 * leaves both operands unchanged.
 */
public final class FixedPoint {
    private static final int FRACTION_BITS = 16;
    /**
     * Holds the number times 65536, so 1.5 is stored as 98304.
     */
    private long value;

    public FixedPoint() {
        this.value = 0L;
    }

    /** The whole number n. */
    public FixedPoint(long n) {
        this.value = n << FRACTION_BITS;
    }

    private static FixedPoint raw(long value) {
        FixedPoint result = new FixedPoint();
        result.value = value;
        return result;
    }

    public FixedPoint add(FixedPoint other) {
        return raw(this.value + other.value);
    }

    public FixedPoint negate() {
        return raw(-this.value);
    }

    public FixedPoint multiply(FixedPoint other) {
        // The product carries 32 fraction bits, and the shift brings it back to 16. The product
        // must fit in a long first, and for a negative result the shift rounds toward minus
        // infinity.
        return raw((this.value * other.value) >> FRACTION_BITS);
    }

    public FixedPoint divide(FixedPoint other) {
        // Shifting the dividend first keeps 16 fraction bits in the quotient, so 208 / 128 gives
        // 1.625. A zero divisor throws ArithmeticException.
        return raw((this.value << FRACTION_BITS) / other.value);
    }

    /** This value times the whole number n. */
    public FixedPoint scale(int n) {
        return raw(this.value * n);
    }

    /** The whole part, cut toward zero. */
    public long longValue() {
        // This uses division rather than a shift, so -2.5 gives -2, not -3.
        return this.value / (1L << FRACTION_BITS);
    }
}
