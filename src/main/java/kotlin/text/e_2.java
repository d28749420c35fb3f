/*
 * Public final class that adds nothing and inherits all its behaviour from m.
 */
package kotlin.text;

public final class e_2 extends m {
}
