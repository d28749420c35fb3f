/*
 * Downloads an upgrade APK with a progress bar, then hands the file to the system installer with
 * startActivityForResult(requestCode) when the context is an Activity. A dialog that is not
 * cancelable (a forced upgrade) can't be closed until the download ends; a cancelled one drops the
 * file it was loading.
 */
package me.belnovo.zhibo.popup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.BackgroundExecutor;
import me.belnovo.zhibo.utils.ToastUtils;
import me.belnovo.zhibo.utils.http.HttpUtil;

public class DownloadDialog extends ProgressDialog {
    private final String url;
    private final int requestCode;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private volatile boolean cancelled;

    public DownloadDialog(Context context, String url, boolean cancelable, int requestCode) {
        super(context);
        this.url = url;
        this.requestCode = requestCode;
        setTitle("正在下载");
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        if (cancelable) {
            setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancel();
                }
            });
        }
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (started) {
            return;
        }
        started = true;
        final File file = new File(AppUtils.getDownloadDir(), "upgrade.apk");
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ok = HttpUtil.download(url, file.getAbsolutePath(), new HttpUtil.NoopProgressListener() {
                        @Override
                        public void onProgress(long max, long progress) {
                            if (max > 0) {
                                setProgress((int) (progress * 100 / max));
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloaded(success, file);
                    }
                });
            }
        });
    }

    private void onDownloaded(boolean success, File file) {
        if (cancelled) {
            file.delete();
            return;
        }
        dismiss();
        if (!success) {
            ToastUtils.showShort("下载失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(AppUtils.getUriForFile(getContext(), file), "application/vnd.android.package-archive");
        Activity activity = AppUtils.getActivity(getContext());
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
