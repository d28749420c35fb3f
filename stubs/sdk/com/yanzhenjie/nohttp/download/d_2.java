// Stand-in for NoHttp's DownloadRequest (obfuscated name download.d_2): a file to fetch into a folder.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.RequestMethod;

public class d_2 {

    private final String url;
    private final RequestMethod method;
    private final String folder;
    private final String fileName;
    private final boolean range;
    private final boolean deleteOld;
    volatile int what;
    volatile boolean canceled;

    public d_2(String url, RequestMethod method, String folder, String fileName, boolean range, boolean deleteOld) {
        this.url = url;
        this.method = method;
        this.folder = folder;
        this.fileName = fileName;
        this.range = range;
        this.deleteOld = deleteOld;
    }

    /** The what it was queued with (0 before it is queued). */
    public int s() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getUrl() {
        return url;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public String getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    /** Resume a partial file with a Range request. */
    public boolean isRange() {
        return range;
    }

    /** Fetch again even when the file exists. */
    public boolean isDeleteOld() {
        return deleteOld;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
