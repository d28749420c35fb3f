/*
 * Public empty final class that exposes f_2's static range helpers by inheritance.
 */
package kotlin.c;

public final class d_2 extends f_2 {
}
