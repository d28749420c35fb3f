/*
 * Adds no members; it is ListUtils.Converter from T1 to T2 under another name.
 */
package me.belnovo.zhibo.listener;

import me.belnovo.zhibo.utils.ListUtils;

public interface StatusCallbackListener<T1, T2> extends ListUtils.Converter<T1, T2> {
}
