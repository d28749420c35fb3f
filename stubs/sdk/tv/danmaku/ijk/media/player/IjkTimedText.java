// Stand-in for ijkplayer's subtitle text type (only passed through to the callers' listeners).
package tv.danmaku.ijk.media.player;

public class IjkTimedText {
}
