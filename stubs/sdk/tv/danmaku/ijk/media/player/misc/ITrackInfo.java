// Stand-in for ijkplayer's track description type; the stand-in player reports no tracks.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
}
