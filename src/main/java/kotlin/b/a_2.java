/*
 * Eagerly built singleton whose a() returns a new b_2, typed as c_2, on each call.
 */
package kotlin.b;

public final class a_2 {
    public static a_2 a;

    static {
        a_2 instance = new a_2();
        a = instance;
    }

    private a_2() {
    }

    public final <T> c_2<Object, T> a() {
        return new b_2();
    }
}
