/*
 * Two-call contract that ResponseListener uses to show and hide progress indicators around a
 * request.
 */
package me.belnovo.zhibo.model.hint;

/**
 * 一个轻量级的接口, 用于在应用中提示消息
 */
public interface Hint {
    void show();

    void hide();
}
