/*
 * Represents one episode queued for offline download as an ORMLite row. It carries display data
 * (program name, episode title, thumbnail), the source URL and headers, the chosen quality, the
 * saved file and its size, and a status taken from the STATUS_ constants. In memory an episode is
 * identified by Key, built from secId, programId and typeId, whose matching equals and hashCode
 * let it serve as a hash key. update copies the changeable state of another bean into this one and
 * leaves the identifying fields alone.
 */
package me.belnovo.zhibo.bean.db;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import me.belnovo.zhibo.utils.Logger2;

public class EpiDownloadTaskDBBean {

    /**
     * Allowed values of the quality column, running 0 to 2.
     */
    public static final int QUALITY_STD = 0;
    public static final int QUALITY_HD = 1;
    public static final int QUALITY_SHD = 2;

    private static final String TAG = "EpiDownloadTaskDBBean";

    /**
     * 等待解析
     */
    public static final int STATUS_PENDING = 1;
    /**
     * 解析中
     */
    public static final int STATUS_PARSING = 2;
    /**
     * 下载地址解析完毕了，进入下载状态了
     */
    public static final int STATUS_DOWNLOADING = 3;
    /**
     * 下载完成
     */
    public static final int STATUS_SUCCESS = 4;
    /**
     * 下载失败
     */
    public static final int STATUS_FAILED = 5;
    /**
     * 下载暂停
     */
    public static final int STATUS_PAUSED = 6;

    /**
     * 网络不可用
     */
    public static final int STATUS_NETWORK_UNAVAILABLE = 7;

    /**
     * Generated by the database on insert; the in-memory identity of an episode is Key, not this
     * id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "programName")
    private String programName;
    @DatabaseField(columnName = "epiTitle")
    private String epiTitle;
    @DatabaseField(columnName = "thumb")
    private String thumb;
    @DatabaseField(columnName = "programId")
    private String programId;
    @DatabaseField(columnName = "typeId")
    private String typeId;
    @DatabaseField(columnName = "url")
    private String url;
    @DatabaseField(columnName = "insert_time")
    private long insert_time;
    @DatabaseField(columnName = "task_id")
    private String task_id;
    /**
     * Starts at STATUS_NA (0), which means no status yet, while constants 1 to 7 run from pending
     * to network unavailable.
     */
    @DatabaseField(columnName = "download_status")
    private int download_status = STATUS_NA;
    public static final int STATUS_NA = 0;

    public int getDownload_status() {
        return download_status;
    }

    @DatabaseField(columnName = "filePath")
    private String filePath;

    @DatabaseField(columnName = "secId")
    private int secId;

    @DatabaseField(columnName = "quality")
    private int quality;

    /**
     * Holds the selected video as a JSON string, and this class stores it but never parses it.
     */
    @DatabaseField(columnName = "vodDatasBean")
    private String vodDatasBean;//当前选择视频的json格式

    public String getVodDatasBean() {
        return vodDatasBean;
    }

    public void setVodDatasBean(String vodDatasBean) {
        this.vodDatasBean = vodDatasBean;
    }

    /**
     * A whole-number percentage as stored; nothing here derives it from file_size.
     */
    @DatabaseField(columnName = "percent")
    private int percent;//下载的百分比

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    /**
     * Held as a long, so sizes beyond the int range fit.
     */
    @DatabaseField(columnName = "file_size")//文件大小
    private long file_size;


    /**
     * Request headers kept as a single string; update copies it along with url.
     */
    @DatabaseField(columnName = "header")
    private String header;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Builds the Key on the first call and returns that same object afterwards. Later changes to
     * secId, programId or typeId therefore do not reach a Key that already exists.
     */
    public Key getKey() {
        if (key == null)
            key = new Key(secId, programId, typeId);
        return key;
    }

    /**
     * 不缓存到数据库
     */
    private Key key = null;

    public int getSecId() {
        return secId;
    }

    public void setSecId(int secId) {
        this.secId = secId;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * The identity of one episode download. equals and hashCode use the same three fields, so
     * equal keys always hash alike.
     */
    public static class Key implements Serializable {
        public int secId;
        /**
         * These default to empty strings, but the constructor overwrites them, so they can still
         * end up null.
         */
        public String programId = "";
        public String typeId = "";

        public Key(int secId, String programId, String typeId) {
            this.secId = secId;
            this.programId = programId;
            this.typeId = typeId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Key key = (Key) o;

            if (secId != key.secId) return false;
            // TextUtils.equals is null-safe, so two null programIds compare equal.
            if (!TextUtils.equals(programId, key.programId)) return false;
            return TextUtils.equals(typeId, key.typeId);

        }

        @Override
        public int hashCode() {
            // Each null string counts as 0; for example, secId 2 with both strings null gives 2 *
            // 31 * 31 = 1922.
            int result = secId;
            result = 31 * result + (programId != null ? programId.hashCode() : 0);
            result = 31 * result + (typeId != null ? typeId.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Key{" +
                    "secId=" + secId +
                    ", programId='" + programId + '\'' +
                    ", typeId='" + typeId + '\'' +
                    '}';
        }
    }

    /**
     * Copies programName, epiTitle, thumb, url, insert_time, download_status, filePath, file_size
     * and header from the argument. id, programId, typeId, secId, quality, task_id, vodDatasBean
     * and percent keep their current values, so any cached Key still matches.
     */
    public void update(EpiDownloadTaskDBBean epiDownloadBean) {
        // A null argument leaves this bean unchanged and only logs.
        if (epiDownloadBean == null) {
            Logger2.logError(TAG, "epiDownloadBean = null !, changeStatus failed !" + toString());
            return;
        }
        this.programName = epiDownloadBean.getProgramName();
        this.epiTitle = epiDownloadBean.getEpiTitle();
        this.thumb = epiDownloadBean.getThumb();
        this.url = epiDownloadBean.getUrl();
        this.insert_time = epiDownloadBean.getInsert_time();
        this.download_status = epiDownloadBean.getDownload_status();
        this.filePath = epiDownloadBean.getFilePath();
        this.file_size = epiDownloadBean.getFile_size();
        this.header = epiDownloadBean.getHeader();

        // This is logged at error level even when the update succeeds.
        Logger2.logError(TAG, "epiDownloadBean was updated ! " + toString());
    }

    @Override
    public String toString() {
        // Prints all fields, including the cached key, which shows null until getKey has been
        // called.
        return "EpiDownloadTaskDBBean{" +
                "id=" + id +
                ", programName='" + programName + '\'' +
                ", epiTitle='" + epiTitle + '\'' +
                ", thumb='" + thumb + '\'' +
                ", programId='" + programId + '\'' +
                ", typeId='" + typeId + '\'' +
                ", url='" + url + '\'' +
                ", insert_time=" + insert_time +
                ", task_id='" + task_id + '\'' +
                ", download_status=" + download_status +
                ", filePath='" + filePath + '\'' +
                ", secId=" + secId +
                ", quality=" + quality +
                ", vodDatasBean='" + vodDatasBean + '\'' +
                ", percent=" + percent +
                ", file_size=" + file_size +
                ", header='" + header + '\'' +
                ", key=" + key +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getEpiTitle() {
        return epiTitle;
    }

    public void setEpiTitle(String epiTitle) {
        this.epiTitle = epiTitle;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(long insert_time) {
        this.insert_time = insert_time;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
