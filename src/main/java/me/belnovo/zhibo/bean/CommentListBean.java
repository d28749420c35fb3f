/*
 * Holds a list of comments as plain data, each with a comment id, author id, author name,
 * thumbnail, text and a time value.
 */
package me.belnovo.zhibo.bean;

import java.util.List;

public class CommentListBean {

  private List<list> list;

  public List<list> getList() {
    return list;
  }

  public void setList(List<list> list) {
    this.list = list;
  }

  /**
   * One comment entry; time is a raw long that nothing here converts or checks, so its unit must
   * come from whoever fills it.
   */
  public static class list {
    private String commentId;
    private String userId;
    private String userName;
    private String thumb;
    private String content;
    private long time;

    public String getCommentId() {
      return commentId;
    }

    public String getContent() {
      return content;
    }

    public String getThumb() {
      return thumb;
    }

    public long getTime() {
      return time;
    }

    public String getUserId() {
      return userId;
    }

    public String getUserName() {
      return userName;
    }

    public void setCommentId(String commentId) {
      this.commentId = commentId;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public void setThumb(String thumb) {
      this.thumb = thumb;
    }

    public void setTime(long time) {
      this.time = time;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public void setUserName(String userName) {
      this.userName = userName;
    }

    /**
     * Prints every field, including content, so logging an entry writes out the full comment text
     * and the user's id and name.
     */
    @Override
    public String toString() {
      return "list{" +
          "commentId='" + commentId + '\'' +
          ", userId='" + userId + '\'' +
          ", userName='" + userName + '\'' +
          ", thumb='" + thumb + '\'' +
          ", content='" + content + '\'' +
          ", time=" + time +
          '}';
    }

    public static class time {
    }
  }
}
