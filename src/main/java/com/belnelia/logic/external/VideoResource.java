/*
 * Serializable video ad wrapper: isReady and localUrl are plain public fields, and VideoAd holds
 * the media URL, a prefetch int, string fields named after playback events and an end Card with
 * landing, html, click and impress strings. Every nested type is Serializable as well.
 */
package com.belnelia.logic.external;

import java.io.Serializable;

/**
 * 上层使用,视频资源
 */
public class VideoResource implements Serializable {
	public boolean isReady;
	public String localUrl;
	public VideoAd videoAd;
	
	public VideoResource(VideoAd videoAd) {
		super();
		this.videoAd = videoAd;
	}

	public static class VideoAd implements Serializable{
		public String fetch_done;
		public String unmute;
		public String mute;
		public String play_start;
		public String play_done;
		public String close;
		public String progress;
		public String error;
		public Card end_card;
		public int prefetch;
		public String url;
	}
	
	public static class Card implements Serializable{
		public String landing;
		public String html;
		public String click;
		public String impress;
	}
}
