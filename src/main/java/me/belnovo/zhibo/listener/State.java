/*
 * Lifecycle states in order; isAfter and isBefore compare ordinals and return false for null or
 * the same state, so Resume.isAfter(Start) is true.
 */
package me.belnovo.zhibo.listener;

public enum State {
    Create,
    Start,
    Resume,
    Paused,
    Stop,
    Destory;

    public final boolean isAfter(State state) {
        return state != null && state.ordinal() < ordinal();
    }

    public final boolean isBefore(State state) {
        return state != null && state.ordinal() > ordinal();
    }
}
