package me.belnovo.zhibo.bean;

public class LiveChannelEvent {
  private int code;

  public LiveChannelEvent(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
