/*
 * Package-private class that adds nothing to g_2, whose members it inherits.
 */
package kotlin.text;

class h extends g_2 {
}
