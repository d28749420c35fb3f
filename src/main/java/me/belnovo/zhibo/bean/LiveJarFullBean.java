/*
 * Holds one configuration payload as plain data: polling intervals and counts as ints, share, ad
 * and story settings as strings, a jar key, the channel category list, lists of live and source
 * jar descriptors, and upgrade details. Getters and setters mirror the field names exactly,
 * underscores included. Nothing in the class checks or converts a value. An interval that was
 * never set reads as 0 and a list or the upgrade as null, so callers have to handle both before
 * using them as timer periods or iterating.
 */
package me.belnovo.zhibo.bean;

import java.util.List;

import me.belnovo.zhibo.bean.live.DemandJarBean;
import me.belnovo.zhibo.bean.live.LiveJarBean;

public class LiveJarFullBean {
  /**
   * These ints have package access, unlike the private strings and lists, so classes in this
   * package can read them directly as well as through the getters.
   */
  int check_ending_program_interval;
  int check_tvwall_interval;
  int check_increment_interval;
  int notify_refresh_ui;
  int check_modify_interval;
  int logo_recognition_interval;
  int logo_recognition_double_check;
  int comment_list_refresh_interval;
  int remommend_item_count;
  private String share_url;
  private String share_logo;
  private String jar_key;
  /**
   * The category list, both jar lists and upgrade stay null until set, so iterating them needs a
   * null check.
   */
  private List<channel_category> channel_category;
  private List<LiveJarBean> liveJar;
  private List<DemandJarBean> sourceJar;
  private LiveJarFullBean.upgrade upgrade;
  /**
   * ad_params and story_url share the package access of the int fields.
   */
  String ad_params;
  String story_url;

  public String getAd_params() {
    return ad_params;
  }

  public List<channel_category> getChannel_category() {
    return channel_category;
  }

  public int getCheck_ending_program_interval() {
    return check_ending_program_interval;
  }

  public int getCheck_increment_interval() {
    return check_increment_interval;
  }

  public int getCheck_modify_interval() {
    return check_modify_interval;
  }

  public int getCheck_tvwall_interval() {
    return check_tvwall_interval;
  }

  public int getComment_list_refresh_interval() {
    return comment_list_refresh_interval;
  }

  public String getJar_key() {
    return jar_key;
  }

  public List<LiveJarBean> getLiveJar() {
    return liveJar;
  }

  public int getLogo_recognition_double_check() {
    return logo_recognition_double_check;
  }

  public int getLogo_recognition_interval() {
    return logo_recognition_interval;
  }

  public int getNotify_refresh_ui() {
    return notify_refresh_ui;
  }

  public int getRemommend_item_count() {
    return remommend_item_count;
  }

  public String getShare_logo() {
    return share_logo;
  }

  public String getShare_url() {
    return share_url;
  }

  public List<DemandJarBean> getSourceJar() {
    return sourceJar;
  }

  public String getStory_url() {
    return story_url;
  }

  public upgrade getUpgrade() {
    return upgrade;
  }

  public void setAd_params(String ad_params) {
    this.ad_params = ad_params;
  }

  public void setChannel_category(List<LiveJarFullBean.channel_category> channel_category) {
    this.channel_category = channel_category;
  }

  public void setCheck_ending_program_interval(int check_ending_program_interval) {
    this.check_ending_program_interval = check_ending_program_interval;
  }

  public void setCheck_increment_interval(int check_increment_interval) {
    this.check_increment_interval = check_increment_interval;
  }

  public void setCheck_modify_interval(int check_modify_interval) {
    this.check_modify_interval = check_modify_interval;
  }

  public void setCheck_tvwall_interval(int check_tvwall_interval) {
    this.check_tvwall_interval = check_tvwall_interval;
  }

  public void setComment_list_refresh_interval(int comment_list_refresh_interval) {
    this.comment_list_refresh_interval = comment_list_refresh_interval;
  }

  public void setJar_key(String jar_key) {
    this.jar_key = jar_key;
  }

  public void setLiveJar(List<LiveJarBean> liveJar) {
    this.liveJar = liveJar;
  }

  public void setLogo_recognition_double_check(int logo_recognition_double_check) {
    this.logo_recognition_double_check = logo_recognition_double_check;
  }

  public void setLogo_recognition_interval(int logo_recognition_interval) {
    this.logo_recognition_interval = logo_recognition_interval;
  }

  public void setNotify_refresh_ui(int notify_refresh_ui) {
    this.notify_refresh_ui = notify_refresh_ui;
  }

  public void setRemommend_item_count(int remommend_item_count) {
    this.remommend_item_count = remommend_item_count;
  }

  public void setShare_logo(String share_logo) {
    this.share_logo = share_logo;
  }

  public void setShare_url(String share_url) {
    this.share_url = share_url;
  }

  public void setSourceJar(List<DemandJarBean> sourceJar) {
    this.sourceJar = sourceJar;
  }

  public void setStory_url(String story_url) {
    this.story_url = story_url;
  }

  public void setUpgrade(LiveJarFullBean.upgrade upgrade) {
    this.upgrade = upgrade;
  }

  /**
   * One channel category: an int code with its name.
   */
  public static class channel_category {

    private int code;
    private String name;

    public int getCode() {
      return code;
    }

    public String getName() {
      return name;
    }

    public void setCode(int code) {
      this.code = code;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  /**
   * Upgrade details: version number and name, release note, download url, an md5 string and a
   * forceUpgrade flag. Nothing here compares versions or checks the md5 against a download.
   */
  public static class upgrade {

    private String releaseNote;
    private String curVersionName;
    private int curVersion;
    private String md5;
    private String url;
    private boolean forceUpgrade;

    public int getCurVersion() {
      return curVersion;
    }

    public String getCurVersionName() {
      return curVersionName;
    }

    public String getMd5() {
      return md5;
    }

    public String getReleaseNote() {
      return releaseNote;
    }

    public String getUrl() {
      return url;
    }

    /**
     * The boolean field uses the isX getter form rather than getX.
     */
    public boolean isForceUpgrade() {
      return forceUpgrade;
    }

    public void setCurVersion(int curVersion) {
      this.curVersion = curVersion;
    }

    public void setCurVersionName(String curVersionName) {
      this.curVersionName = curVersionName;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
      this.forceUpgrade = forceUpgrade;
    }

    public void setMd5(String md5) {
      this.md5 = md5;
    }

    public void setReleaseNote(String releaseNote) {
      this.releaseNote = releaseNote;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }
}
