/*
 * Immutable event carrying a start-or-stop flag for comments and a delay, which the one-argument
 * constructor sets to 0.
 */
package me.belnovo.zhibo.bean.event;

public class CommentStartEvent {
    public final boolean start;
    public final long delay;

    public CommentStartEvent(boolean start) {
        this.start = start;
        this.delay = 0;
    }

    public CommentStartEvent(boolean start, long delay) {
        this.start = start;
        this.delay = delay;
    }
}
