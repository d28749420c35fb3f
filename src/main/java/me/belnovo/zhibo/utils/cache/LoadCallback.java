/*
 * Receives the outcome of one asynchronous load: either the key with its loaded value, or an
 * integer error code.
 */
package me.belnovo.zhibo.utils.cache;

public interface LoadCallback<T1, T2> {
    void onLoaded(T1 key, T2 value);

    void onError(int error);
}
