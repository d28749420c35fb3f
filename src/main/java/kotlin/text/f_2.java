/*
 * Package-private class that declares no fields, constructors or methods.
 */
package kotlin.text;

class f_2 {
}
