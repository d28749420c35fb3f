package me.belnovo.zhibo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态变化广播, 通知注册的监听者(如下载任务)
 */
public class NetStatusReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        /**
         * @param dataState 当前网络类型(ConnectivityManager.TYPE_*), 无网络时为 -1
         */
        void onNetworkChanged(boolean isAvailable, int dataState);
    }

    private static final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private static NetStatusReceiver receiver;

    public static synchronized void register(Context context) {
        if (receiver == null) {
            receiver = new NetStatusReceiver();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(available, available ? info.getType() : -1);
        }
    }
}
