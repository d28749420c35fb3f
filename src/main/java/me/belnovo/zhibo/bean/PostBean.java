/*
 * Builds one event-log record. The full constructor stamps an event code, a value and a formatted
 * time, then fills in the current user id, device uuid and app version. logid starts at 103 for
 * every instance, and every field can still be changed through its setter afterwards.
 */
package me.belnovo.zhibo.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.utils.AppUtils;

public class PostBean {
    /**
     * Shared by all instances, and SimpleDateFormat is not thread-safe, so each use must lock on
     * it, as the constructor does. The pattern gives a 14-digit string of year, month, day, hour,
     * minute and second.
     */
    static SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    protected String eventkey;
    protected String eventtime;
    protected String uid;
    protected String context;
    protected String version_name;

    protected String uuid;
    protected long value;
    /**
     * Leaves every field null or zero except logid, which the field initializer sets.
     */
    public PostBean() {

    }
    public PostBean(String event_code,long value,Date time){
        context = "MKLIVE";
        eventkey = event_code;
        synchronized (format) {
            eventtime = format.format(time);
        }
        uid = UserSession.INSTANCE.getUserId();
        uuid = AppUtils.getUuid();
        this.value = value;
        // String concatenation turns a null version name into the text "null" rather than leaving
        // the field null.
        version_name = ""+ AppUtils.getVersionName();

    }
    protected int logid=103;

    public String getContext() {
        return context;
    }

    public String getEventkey() {
        return eventkey;
    }

    public String getEventtime() {
        return eventtime;
    }

    public int getLogid() {
        return logid;
    }

    public String getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    public long getValue() {
        return value;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setEventkey(String eventkey) {
        this.eventkey = eventkey;
    }

    public void setEventtime(String eventtime) {
        this.eventtime = eventtime;
    }

    public void setLogid(int logid) {
        this.logid = logid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
