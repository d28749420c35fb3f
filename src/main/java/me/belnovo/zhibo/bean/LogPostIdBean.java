/*
 * Carries the posid from the /m/userpos reply; IpLocationControl saves it in AppConfig2 when it is
 * not null.
 */
package me.belnovo.zhibo.bean;

public class LogPostIdBean {

  private String posid;

  public String getPosid() {
    return posid;
  }

  public void setPosid(String posid) {
    this.posid = posid;
  }
}
