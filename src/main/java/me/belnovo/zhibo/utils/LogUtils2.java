package me.belnovo.zhibo.utils;

/**
 * Logger2 的另一个名字: 各方法都是 Logger2 的
 */
public class LogUtils2 extends Logger2 {
    private LogUtils2() {
        super(false);
    }
}
