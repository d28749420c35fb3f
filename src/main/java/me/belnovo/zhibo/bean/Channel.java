/*
 * Immutable holder of a channel's name, url and thumnail, all fixed in the constructor.
 */
package me.belnovo.zhibo.bean;

public class Channel {

    public final String name;
    public final String url;
    public final String thumnail;

    public Channel(String name, String url, String thumnail) {
        this.name = name;
        this.url = url;
        this.thumnail = thumnail;
    }
}
