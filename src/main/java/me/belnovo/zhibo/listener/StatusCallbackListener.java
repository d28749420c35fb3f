package me.belnovo.zhibo.listener;

import me.belnovo.zhibo.utils.ListUtils;

public interface StatusCallbackListener extends ListUtils.Converter {
}
