/*
 * Turns player buffering callbacks into loading-UI hooks. Buffering start shows loading and starts
 * a one-second ticker that reports speed on each tick, and the tenth tick reports a timeout.
 * Buffering end or error stops the ticker.
 */
package me.belnovo.zhibo.player.menu;

import me.belnovo.zhibo.utils.CountdownTimer;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

/**
 * 监听播放缓冲状态，控制ui显示状态的统一接口
 */
public abstract class OnBufferingUIListener implements TVMaoVideoView.BufferingListener {
    private int code;
    // 每秒回调一次，第10次时判定缓冲超时
    CountdownTimer timerUtil = new CountdownTimer(0, 1000, new CountdownTimer.TimerCallback() {
        @Override
        public boolean onInternal(int tick, CountdownTimer countdown) {
            onUpdateSpeed(tick, code);
            boolean timeOut = tick == 10;
            if (timeOut)
                onBufferTimeOut(code);
            return timeOut;
        }
    });

    @Override
    public final void onBufferingStart(int code) {
        timerUtil.start();
        onShowLoading(code);
        // The code is kept so the ticker can pass it to onUpdateSpeed and onBufferTimeOut.
        this.code = code;
    }

    @Override
    public final void onBufferingEnd(int code) {
        timerUtil.stop();
        onHideLoading(code);
    }

    @Override
    public final void onBufferingError(int code) {
        timerUtil.stop();
        // An error reuses the timeout hook, so subclasses handle both through onBufferTimeOut.
        onBufferTimeOut(code);
    }

    public void cancel() {
        // Cancelling goes through the normal end path with code 0, which stops the ticker and
        // hides loading.
        onBufferingEnd(0);
    }

    public abstract void onHideLoading(int code);

    public abstract void onShowLoading(int code);

    public abstract void onBufferTimeOut(int code);

    public abstract void onUpdateSpeed(int tick, int code);
}
