/*
 * Each helper builds one event object from its argument and posts it to the default EventBus.
 * Delivery to subscribers then follows the bus's own registration and threading rules, and nothing
 * here waits for handling.
 */
package me.belnovo.zhibo.utils.events;

import de.greenrobot.event.EventBus;

import me.belnovo.zhibo.bean.event.CommentStartEvent;
import me.belnovo.zhibo.bean.event.ShowVodPlayListEvent;
import me.belnovo.zhibo.bean.event.SwitchEpiEvent;
import me.belnovo.zhibo.bean.event.VideoInfoChangedEvent;
import me.belnovo.zhibo.model.ChannelProgramPair;

public class EventPoster {

    public static void postEpisodeSwitch(int index) {
        post(new SwitchEpiEvent(index));
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postVideoInfoChanged(ChannelProgramPair channelProgramPair) {
        post(new VideoInfoChangedEvent(channelProgramPair));
    }

    public static void postCommentStart(boolean show) {
        post(new CommentStartEvent(show));
    }

    public static void postVodPlayList(boolean b) {
        post(new ShowVodPlayListEvent(b));
    }
}
