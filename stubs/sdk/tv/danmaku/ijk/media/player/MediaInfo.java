// Stand-in for ijkplayer's media description; the stand-in player has none to give.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
}
