// Stand-in for ijkplayer's custom media data source type (only passed through by the callers).
package tv.danmaku.ijk.media.player.misc;

public interface IMediaDataSource {
}
