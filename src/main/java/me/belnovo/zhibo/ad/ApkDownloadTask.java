/*
 * Downloads a file from a URL through the system DownloadManager into the app download directory,
 * then opens the package installer when the download succeeds. startDownload registers the
 * completion receiver, enqueues the request and stores downloadId and apkPath. The receiver
 * compares each completion broadcast with that id, checks the stored status, installs if
 * successful and unregisters itself. Each instance tracks one download, so startDownload should be
 * called once per instance.
 */
package me.belnovo.zhibo.ad;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.encrypt.EncryptUtil;

public class ApkDownloadTask {

    private String apkPath;
    private Context context;
    private String url;
    /**
     * -1 means nothing has been enqueued yet, and the receiver ignores all broadcasts until
     * enqueue sets a real id.
     */
    private long downloadId = -1L;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            // Completions of other downloads are ignored and the receiver stays registered,
            // waiting for its own.
            if (downloadId == -1L || completedId != downloadId) {
                return;
            }
            if (isDownloadSuccessful()) {
                installApk();
                Logger2.logDebug("ADDownloadTask", "downloadInner complete, start install apk");
            }
            // Unregistered after its own download finishes, whether it succeeded or not; nulling
            // the field keeps a later broadcast from unregistering it twice.
            if (downloadReceiver != null) {
                ApkDownloadTask.this.context.unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            }
        }

    };

    public ApkDownloadTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    private boolean isDownloadSuccessful() {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return false;
        }
        try {
            // moveToFirst is false when the manager has no row for the id, for example a removed
            // download, and that counts as failure.
            return cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read and write grants let the installer open the Uri that AppUtils.getUriForFile
        // builds for apkPath.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri uri = AppUtils.getUriForFile(context, new File(apkPath));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void startDownload() {
        Toast.makeText(context, "\u5f00\u59cb\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();
        // Registered before the enqueue, so a very fast completion cannot be missed.
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        Uri uri = Uri.parse(url);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        request.setAllowedOverRoaming(false);

        // 设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The type comes from the URL's file extension and is null when the extension is unknown.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);

        // 在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("cpu apk downloadInner..." + uri);
        request.setVisibleInDownloadsUi(true);

        String filedDir = AppUtils.getDownloadDir();
        File apkDir = new File(filedDir);
        if (!apkDir.isDirectory()) {
            apkDir.mkdirs();
        }
        // The file name is the base64 of the URL, so the same URL always maps to the same path in
        // the download directory.
        apkPath = String.format("%s/%s.apk", filedDir, EncryptUtil.base64(url));

        request.setDestinationUri(Uri.fromFile(new File(apkPath)));

        downloadId = dm.enqueue(request);
        Logger2.logDebug("ADDownloadTask", String.format("Start downloading url %s mFilePath %s ", url, apkPath));
    }
}
