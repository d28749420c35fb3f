/*
 * Finds the last value a stepped integer progression actually reaches, using remainders so no
 * stepping loop is run and no overflow occurs. For example, a(1, 10, 3) gives 10, and a(1, 9, 3)
 * gives 7.
 */
package kotlin.a;

public final class a_2 {
    // Returns the last element reached by a progression from start towards end with the given step.
    public static final int a(int start, int end, int step) {
        if (step > 0) {
            return end - b(end, start, step);
        }
        if (step < 0) {
            return end + b(start, end, -step);
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    /**
     * Always returns a remainder in 0..divisor-1, because Java's % keeps the dividend's sign (-7 %
     * 3 is -1, shifted to 2).
     */
    private static final int a(int value, int divisor) {
        int mod = value % divisor;
        return mod >= 0 ? mod : mod + divisor;
    }

    private static final int b(int first, int last, int step) {
        return a(a(first, step) - a(last, step), step);
    }
}
