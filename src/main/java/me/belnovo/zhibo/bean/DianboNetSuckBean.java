/*
 * Builds one on-demand playback log record. The constructor fills in a fixed log id, the current
 * user id, the app version and the position id read from AppConfig2. The caller then sets program,
 * episode, URL and progress fields. isValidLog reports whether both a user id and a position id
 * were present, which depends on UserSession holding a user and on AppConfig2 holding the posid
 * that IpLocationControl saves.
 */
package me.belnovo.zhibo.bean;

import me.belnovo.zhibo.config.AppConfig2;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.utils.DeviceUtil;
import me.belnovo.zhibo.utils.StringUtils;

public class DianboNetSuckBean {
  private String cid;
  private int num;
  private String pid;
  private String posid;
  private int sid;
  private String url;
  private long progress;

  private int logid;
  private String uid;
  private String version;

  /**
   * Reads these values once, at construction; a record built before a position id is saved keeps
   * whatever AppConfig2 returned then, unless setPosid replaces it.
   */
  public DianboNetSuckBean() {
    this.logid = 105;
    this.uid = UserSession.instance.getUserId();
    this.version = DeviceUtil.getVersionName();
    this.posid = AppConfig2.INSTANCE.getIpLocationPostid();
  }

  public String getCid() {
    return cid;
  }

  public int getNum() {
    return num;
  }

  public String getPid() {
    return pid;
  }

  public String getPosid() {
    return posid;
  }

  public long getProgress() {
    return progress;
  }

  public int getSid() {
    return sid;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Checks only uid and posid, so a record with no pid, cid or url still counts as valid.
   */
  public boolean isValidLog() {
    return StringUtils.isNotEmpty(this.uid) && StringUtils.isNotEmpty(this.posid);
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public void setPosid(String posid) {
    this.posid = posid;
  }

  public void setProgress(long progress) {
    this.progress = progress;
  }

  public void setSid(int sid) {
    this.sid = sid;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * The posid field prints under the label postid, and num is not printed.
   */
  @Override
  public String toString() {
    return "DianboNetSuckBean{" +
        "logid=" + logid +
        ", uid='" + uid + '\'' +
        ", pid='" + pid + '\'' +
        ", cid='" + cid + '\'' +
        ", postid='" + posid + '\'' +
        ", sid=" + sid +
        ", url='" + url + '\'' +
        ", progress=" + progress +
        ", version='" + version + '\'' +
        '}';
  }
}
