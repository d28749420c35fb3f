package com.belnelia.logic.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把请求的地址下载到目标文件, 结果交给 ResultDelivery
 */
class DownloadThread extends Thread {
    final DownloadRequest request;
    final DownloadRequest.ResultDelivery delivery;
    volatile boolean quit;

    DownloadThread(DownloadRequest request, DownloadRequest.ResultDelivery delivery) {
        this.request = request;
        this.delivery = delivery;
    }

    void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        File target = new File(request.getDestinationUri().getPath());
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            int code = c.getResponseCode();
            if (code >= 400) {
                c.disconnect();
                delivery.deliverFailure(request, code, "HTTP " + code);
                return;
            }
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (quit) throw new IOException("canceled");
                    out.write(buf, 0, n);
                }
            } finally {
                c.disconnect();
            }
            delivery.deliverSuccess(request);
        } catch (IOException e) {
            target.delete();
            delivery.deliverFailure(request, -1, e.getMessage());
        }
    }
}
