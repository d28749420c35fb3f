/*
 * Finishes an APK download started by MethodUtils.executeApkDownload. The HTTP layer writes into a
 * temporary file; on finish this listener renames it to the final .apk path, reports the parsed
 * package name to the ad manager and starts installation. The cancel, error, progress and start
 * callbacks do nothing.
 */
package com.belnelia.inner.util;

import android.content.Context;
import android.net.Uri;

import com.yanzhenjie.nohttp.Headers;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.sys.AndroidUtil;

import java.io.File;

final class ApkDownloadListener implements HttpManager.DLListener {

        final String tmpPath;
        final String apkPath;
        final Context context;

        ApkDownloadListener(String tmpPath, String apkPath, Context context) {
            this.tmpPath = tmpPath;
            this.apkPath = apkPath;
            this.context = context;
        }

        @Override
        public void onCancel(int taskId) {
        }

        @Override
        public void onDownloadError(int taskId, Exception e) {
        }

        @Override
        public void onFinish(int taskId, String path) {
            // The path argument is not read; the temporary path given at construction is the file
            // that gets renamed.
            File tmpFff = new File(tmpPath);
            File apkFFF = new File(apkPath);
            // If the rename fails, there is no done report and no install, and the temporary file
            // is left in place.
            if (tmpFff.renameTo(apkFFF)) {
                // The package is parsed from the renamed file, so this must come after the rename.
                AdManager.getIt().customApkDownloadDone(AndroidUtil.parseApkPkg(context, apkPath));
                AndroidUtil.installApk(context, Uri.fromFile(apkFFF));
            }
        }

        @Override
        public void onProgress(int taskId, int progress, long fileCount, long speed) {
        }

        @Override
        public void onStart(int taskId, boolean isResume, long rangeSize,
                            Headers responseHeaders, long allCount) {
        }
    }
