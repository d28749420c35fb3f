/*
 * Immutable event wrapping a ChannelProgramPair as the new play info; the reference is stored as
 * given and may be null.
 */
package me.belnovo.zhibo.bean.event;

import me.belnovo.zhibo.model.ChannelProgramPair;

public class VideoInfoChangedEvent {

    public final ChannelProgramPair playInfo;

    public VideoInfoChangedEvent(ChannelProgramPair playInfo) {
        this.playInfo = playInfo;
    }
}
