/*
 * Package-private class that declares no fields, constructors or methods.
 */
package kotlin.d;

class c_2 {
}
