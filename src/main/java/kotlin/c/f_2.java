/*
 * Static int helpers for max, min, clamping, and building ranges. Range construction is delegated
 * to the a_2 and c_2 types.
 */
package kotlin.c;

class f_2 extends e_2 {
    public static final int c(int a, int b) {
        return Math.max(a, b);
    }

    public static final int d(int a, int b) {
        return Math.min(a, b);
    }

    public static final int a(int value, int minimumValue, int maximumValue) {
        if (minimumValue <= maximumValue) {
            // Clamps into [minimumValue, maximumValue], so a(15, 0, 10) gives 10 and a(-3, 0, 10)
            // gives 0.
            return value < minimumValue ? minimumValue : value > maximumValue ? maximumValue : value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
    }

    public static final a_2 a(int start, int to) {
        // Passes step -1 so the range counts down from start to to.
        return a_2.a.a(start, to, -1);
    }

    public static final c_2 b(int start, int to) {
        // to - 1 would overflow at Integer.MIN_VALUE, so that case returns the shared empty
        // instance. Otherwise b(0, 5) covers 0..4.
        if (to <= Integer.MIN_VALUE) {
            return c_2.b.a();
        }
        return new c_2(start, to - 1);
    }
}
