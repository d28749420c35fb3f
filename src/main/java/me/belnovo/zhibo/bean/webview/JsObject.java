/*
 * Receives a string from page JavaScript through setData, stores it, and passes it to the
 * registered listener twice: once directly on the calling thread, and once through a static
 * Handler that replays it on that Handler's looper. Every instance shares the Handler, so its
 * listener is whichever one the latest setData call installed.
 */
package me.belnovo.zhibo.bean.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import me.belnovo.zhibo.utils.Logger;

public class JsObject {

    Context context;
    String data;
    /**
     * A Handler built with no arguments binds to the looper of the thread that first initializes
     * this class.
     */
    static MyHandler handler = new MyHandler();

    public JsObject(Context c) {
        this.context = c;
    }

    public void alter(String str) {
        Logger.log(str);
    }

    /**
     * When no listener is set, nothing is delivered, but the data is still stored and logged.
     */
    @JavascriptInterface
    public void setData(String data) {
        this.data = data;

        if (onGetDataListener != null) {
            onGetDataListener.onGetData(data);

            handler.setListener(onGetDataListener);
            Message msg = new Message();
            msg.obj = data;
            msg.what = 1;
            handler.sendMessage(msg);
        }
        Log.d("Test", "setData:" + data);
    }

    OnGetDataListener onGetDataListener;

    public void setOnGetDataListener(OnGetDataListener listener) {
        this.onGetDataListener = listener;
    }

    public static class OnGetDataListener {
        public void onGetData(String data) {//在webview home thread
        }

        public void onGetDataUIThread(String data) {//在UI 线程
        }
    }

    static class MyHandler extends Handler {
        OnGetDataListener listener;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listener.onGetDataUIThread(msg.obj.toString());
                    break;
            }
        }

        public void setListener(OnGetDataListener listener) {//在webview home thread
            this.listener = listener;
        }
    }
}
