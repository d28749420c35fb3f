package me.belnovo.zhibo.bean;

public class UserNameEvent {
  private int code;

  public UserNameEvent(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
