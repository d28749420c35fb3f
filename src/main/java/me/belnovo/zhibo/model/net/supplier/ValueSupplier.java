/*
 * Single-method source of a value whose get may throw any exception.
 */
package me.belnovo.zhibo.model.net.supplier;

public interface ValueSupplier<T> {
    T get() throws Exception;
}
