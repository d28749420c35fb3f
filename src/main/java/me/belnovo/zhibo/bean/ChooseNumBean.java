/*
 * Holds one program's episode data as plain deserialized objects: a program is named by typeId and
 * programId and carries a list of episodes (vodDataList), each holding its own list of playable
 * sources (videoDataList), plus a play-policy object. Callers reach episodes through getEpBySecId
 * or getFirstEp. Both read the list stored by setVodDataList and return null rather than throwing
 * when it is missing. Every type in the tree implements Serializable, so Java serialization of an
 * instance needs the play-policy object to be serializable or null.
 */
package me.belnovo.zhibo.bean;

import java.io.Serializable;
import java.util.List;

import me.belnovo.zhibo.model.PlayPolicyControl;

public class ChooseNumBean implements Serializable {

  private String typeId;
  private String programId;
  private List<vodDataList> vodDataList;
  private PlayPolicyControl.PlayPolicyProxyBean playPolicyProxyBean;

  /**
   * Scans the list in order and returns the first episode whose secId equals the argument; a null
   * list or no match gives null. With duplicate ids the earlier one wins, e.g. secIds 3, 5, 5 and
   * an argument of 5 return the second entry.
   */
  public vodDataList getEpBySecId(int secId) {
    if (this == null || this.getVodDataList() == null)
      return null;
    for (ChooseNumBean.vodDataList ep : this.getVodDataList()) {
      if (secId == ep.getSecId()) {
        return ep;
      }
    }
    return null;
  }

  /**
   * Returns the entry at index 0, or null when the list is null or empty, so callers need a null
   * check before using it.
   */
  public vodDataList getFirstEp() {
    if (vodDataList != null && vodDataList.size() > 0)
      return vodDataList.get(0);
    return null;
  }

  public PlayPolicyControl.PlayPolicyProxyBean getPlayPolicyProxyBean() {
    return playPolicyProxyBean;
  }

  public String getProgramId() {
    return programId;
  }

  public String getTypeId() {
    return typeId;
  }

  public List<vodDataList> getVodDataList() {
    return vodDataList;
  }

  public void setPlayPolicyProxyBean(PlayPolicyControl.PlayPolicyProxyBean playPolicyProxyBean) {
    this.playPolicyProxyBean = playPolicyProxyBean;
  }

  public void setProgramId(String programId) {
    this.programId = programId;
  }

  public void setTypeId(String typeId) {
    this.typeId = typeId;
  }

  public void setVodDataList(List<vodDataList> vodDataList) {
    this.vodDataList = vodDataList;
  }

  /**
   * Leaves out playPolicyProxyBean; the episode list prints through each entry's own toString.
   */
  @Override
  public String toString() {
    return "ChooseNumBean{" +
        "typeId='" + typeId + '\'' +
        ", programId='" + programId + '\'' +
        ", vodDataList=" + vodDataList +
        '}';
  }

  /**
   * One episode: secId is the key getEpBySecId matches on, and videoDataList holds the alternative
   * sources for this episode.
   */
  public static class vodDataList implements Serializable {

    private String title;
    private int secId;
    private int videoType;
    private String secNum;
    private List<videoDataList> videoDataList;
    private int isVIP;
    private int downloadState;

    public int getDownloadState() {
      return downloadState;
    }

    public int getIsVIP() {
      return isVIP;
    }

    public int getSecId() {
      return secId;
    }

    public String getSecNum() {
      return secNum;
    }

    public String getTitle() {
      return title;
    }

    public List<videoDataList> getVideoDataList() {
      return videoDataList;
    }

    public int getVideoType() {
      return videoType;
    }

    public void setDownloadState(int downloadState) {
      this.downloadState = downloadState;
    }

    public void setIsVIP(int isVIP) {
      this.isVIP = isVIP;
    }

    public void setSecId(int secId) {
      this.secId = secId;
    }

    public void setSecNum(String secNum) {
      this.secNum = secNum;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public void setVideoDataList(List<videoDataList> videoDataList) {
      this.videoDataList = videoDataList;
    }

    public void setVideoType(int videoType) {
      this.videoType = videoType;
    }

    /**
     * Prints only title, videoType and the sources; secId, secNum, isVIP and downloadState do not
     * appear in logs.
     */
    @Override
    public String toString() {
      return "vodDataList{" +
          "title='" + title + '\'' +
          ", videoType=" + videoType +
          ", videoDataList=" + videoDataList +
          '}';
    }

    /**
     * One playable source for an episode, named by sourceId/source and videoId, with orderId,
     * isVIP and videoKey kept as plain ints.
     */
    public static class videoDataList implements Serializable {

      private int sourceId;
      private String source;
      private String videoId;
      private int orderId;
      private int isVIP;
      private int videoKey;

      public int getIsVIP() {
        return isVIP;
      }

      public int getOrderId() {
        return orderId;
      }

      public String getSource() {
        return source;
      }

      public int getSourceId() {
        return sourceId;
      }

      public String getVideoId() {
        return videoId;
      }

      public int getVideoKey() {
        return videoKey;
      }

      public void setIsVIP(int isVIP) {
        this.isVIP = isVIP;
      }

      public void setOrderId(int orderId) {
        this.orderId = orderId;
      }

      public void setSource(String source) {
        this.source = source;
      }

      public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
      }

      public void setVideoId(String videoId) {
        this.videoId = videoId;
      }

      public void setVideoKey(int videoKey) {
        this.videoKey = videoKey;
      }

      /**
       * sourceId is an int but is printed inside quotes like the string fields.
       */
      @Override
      public String toString() {
        return "videoDataList{" +
            "sourceId='" + sourceId + '\'' +
            ", source='" + source + '\'' +
            ", videoId='" + videoId + '\'' +
            '}';
      }
    }
  }
}
