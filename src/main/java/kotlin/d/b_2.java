/*
 * Public final class that adds nothing and inherits all its behaviour from d_2.
 */
package kotlin.d;

public final class b_2 extends d_2 {
}
