/*
 * Immutable event carrying one flag for showing or hiding the play list.
 */
package me.belnovo.zhibo.bean.event;

public class ShowVodPlayListEvent {
    public final boolean show;

    public ShowVodPlayListEvent(boolean show) {
        this.show = show;
    }
}
