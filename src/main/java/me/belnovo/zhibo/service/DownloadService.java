package me.belnovo.zhibo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import me.belnovo.zhibo.download.EpiDownloadTaskManager;
import me.belnovo.zhibo.utils.Logger2;

/**
 * 下载服务: 应用启动时恢复上次未完成的下载,下载在 EpiDownloadTaskManager 的线程中进行
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    public static void start(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger2.logDebug(TAG, "resume unfinished downloads");
                EpiDownloadTaskManager.getInstance().resumeAllTasks();
            }
        }).start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
