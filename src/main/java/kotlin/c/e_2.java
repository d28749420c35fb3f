/*
 * Empty package-private base class that f_2, and through it d_2, extends.
 */
package kotlin.c;

class e_2 {
}
