/*
 * Immutable event pairing an int code with a tab name; both are set once in the constructor and
 * only read afterwards.
 */
package me.belnovo.zhibo.bean;

public class LiveDataEvent {
  private int code;
  private String tab;

  public LiveDataEvent(int code, String tab) {
    this.code = code;
    this.tab = tab;
  }

  public int getCode() {
    return code;
  }

  public String getTab() {
    return tab;
  }
}
