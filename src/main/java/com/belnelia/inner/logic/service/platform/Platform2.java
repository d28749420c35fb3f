/*
 * Contract for one ad source. It has an alias for lookup by name, one request method per ad kind
 * that takes the request map, a hook for IP changes, and its attached PlatformMeta.
 * PlatformManager calls these methods to order the sources and query them.
 */
package com.belnelia.inner.logic.service.platform;

import com.belnelia.inner.logic.vo.AudioAd;
import com.belnelia.inner.logic.vo.BannerAd;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.logic.vo.NativeAd;
import com.belnelia.inner.logic.vo.VideoAd;

import java.util.Map;

/**
 * 没有对广告的逻辑做规定。 只是做了接口的定义 不做具体的实现
 *
 */
public interface Platform2<T extends PlatformMeta> {
	/**
	 * Numeric codes for the ad kinds.
	 */
	int BANNER = 1;
	int INTERISITIAL = 2;
	int SPLASH = 3;
	int BROWSER = 4;
	int NATIVE = 5;
	int AUDIO = 6;
	int VIDEO = 7;

	/**
	 * PlatformManager.findPlatform matches this alias without regard to case.
	 */
	String getAlias();
	
	BannerAd requestBanner(final Map<String, ?> data);
	FloatingAd requestFloatingAd(final Map<String, ?> data);
	/**
	 * Splash ads come back as FloatingAd; PlatformManager calls this instead of requestFloatingAd
	 * when the request map has a "splash" key.
	 */
	FloatingAd requestSplash(final Map<String, ?> data);
	NativeAd requestNative(final Map<String, ?> data) ;
	VideoAd requestVideo(final Map<String, ?> data);
	AudioAd requestAudio(final Map<String, ?> data);

	/** 在检测到ip变更时，刷新数据 **/
	void onIpChanged();

	public void setMeta(T meta);

	public T getMeta();
}
