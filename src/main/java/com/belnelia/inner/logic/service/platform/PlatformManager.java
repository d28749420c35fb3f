/*
 * Process-wide registry and dispatcher for ad platforms. createPlatforms builds one Platform2 per
 * PlatformMeta: HarmightPlatform for alias "ssp" and AdapterPlatformImpl otherwise. init should
 * set the context before that, because HarmightPlatform receives it. request finds the ad space in
 * the current Settings, orders that space's platforms by weighted random draw, and asks each in
 * turn for the right ad kind. Lifecycle calls go to the enabled platforms that implement
 * AdLifecycle, and onUpdate runs through UpdateTask on a background executor.
 */
package com.belnelia.inner.logic.service.platform;

import android.content.Context;

import com.belnelia.inner.logic.AdLifecycle;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.Settings;
import com.belnelia.inner.logic.service.ApkDownloadAdService;
import com.belnelia.inner.logic.service.platform.a.AdapterPlatformImpl;
import com.belnelia.inner.logic.service.platform.harmight.HarmightPlatform;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.logic.vo.AudioAd;
import com.belnelia.inner.logic.vo.BannerAd;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.logic.vo.NativeAd;
import com.belnelia.inner.logic.vo.VideoAd;
import com.belnelia.logic.ErrCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 广告逻辑 ，也就是开始的各个具体的实现类 平台入口
 *
 */
public final class PlatformManager {

	/**
	 * stop() clears this, so the next getInstance creates a manager with no platforms or context.
	 */
	static PlatformManager platformManager = null;
	/**
	 * Replaced by a synchronized list in createPlatforms; UpdateTask iterates it directly.
	 */
	List<Platform2> platforms = null;
	
	File cacheDir;
	Context context = null;
	Settings settings;

	PlatformManager() {
	}

	public static synchronized PlatformManager getInstance() {
		if (platformManager == null) {
			platformManager = new PlatformManager();
		}
		return platformManager;
	}

	public static PlatformManager init(Context context) {
		platformManager = getInstance();
		platformManager.context = context;
		return platformManager;
	}

	/**
	 * Orders a space's configured platforms by their weights. Names that match no created platform
	 * are dropped, and zero-weight entries never appear.
	 */
	private List<Platform2> getSpacePlatforms(Settings.SpaceProperties spaceProperties) {
		List<Platform2> list = new ArrayList<Platform2>();
		List<Integer> mWeights = new ArrayList<Integer>();

		for (Settings.PlatformOnSpace p : spaceProperties.platforms) {
			mWeights.add(p.getWeight());
		}

		if (!mWeights.isEmpty()) {
			Stack<Integer> mOrder = pickWeightedOrder(mWeights);
			while (!mOrder.empty()) {
				int index = mOrder.pop();

				Settings.PlatformOnSpace p = spaceProperties.platforms
						.get(index);
				Platform2 platform = findPlatform(p.getName());
				if (platform != null) {
					list.add(platform);
				}
			}
		}
		return list;
	}

	/**
	 * 按照优先级权重，从高到低排序
	 */
	private List<Platform2> getWeightedPlatforms(Class<?> clazz) {
		List<Platform2> list = new ArrayList<Platform2>();
		List<Integer> mWeights = new ArrayList<Integer>();

		if(BannerAd.class.equals(clazz)) {
			for (Platform2 platform : platforms) {
				mWeights.add(platform.getMeta().getBannerWeight());
			}
		}else {
			for (Platform2 platform : platforms) {
				mWeights.add(platform.getMeta().getFloatweight());
			}
		}

		if (!mWeights.isEmpty()) {
			Stack<Integer> mOrder = pickWeightedOrder(mWeights);
			while (!mOrder.empty()) {
				int index = mOrder.pop();
				list.add(platforms.get(index));
			}
		}
		return list;
	}

	/**
	 * 按权重随机排列下标，栈顶为最先选中的下标；权重为0的下标不会入栈
	 */
	public static Stack<Integer> pickWeightedOrder(List<Integer> mWeights) {

		// Returns null for null or empty input; callers check for an empty list first.
		if (mWeights == null || mWeights.size() <= 0) {
			return null;
		}
		List<Integer> randomWeights = new ArrayList<Integer>(mWeights);
		Stack<Integer> results = new Stack<Integer>();
		// weights修饰成累计样式。
		for (int i = 1; i < randomWeights.size(); i++) {
			int mi = randomWeights.get(i);
			randomWeights.set(i, randomWeights.get(i - 1) + mi);
		}
		int base = randomWeights.get(randomWeights.size() - 1);
		// Each round draws one index, and the loop ends once the remaining weight reaches 0, so
		// zero-weight indexes are never drawn.
		for (int i = 0; i < mWeights.size() && base > 0; i++) {
			// With cumulative [2,2,5], a draw of 3 passes over 2 and 2 and picks index 2; the next
			// draw, in 0..2, picks index 0. The result is [2,0].
			int random = (int) Math.round(Math.random() * base);
			for (int j = 0; j < randomWeights.size(); j++) {
				if (randomWeights.get(j) > 0
						&& random <= randomWeights.get(j)) {
					int val = mWeights.get(j);
					results.push(j);
					// The picked entry is zeroed so it cannot match again, and later sums drop by
					// its weight so they stay running sums of what is left.
					randomWeights.set(j, 0);
					for (int k = j + 1; k < randomWeights.size(); k++) {
						randomWeights.set(k, randomWeights.get(k) - val);
					}
					base -= val;
					break;
				}
			}
		}
		// Reversed so the first drawn index sits on top of the stack.
		Collections.reverse(results);
		return results;
	}
	
	public static void stop() {
		if (platformManager != null) {
			platformManager = null;
		}
	}
	
	/**
	 * Falls back to the app's internal data dir when no external dir is available; that path needs
	 * the context set by init.
	 */
	void ensureCacheDir() {
		if(cacheDir == null) {
			String root = AdManager.getIt().getAppExternalDataDir();
			if (root == null) {
				LogUtils.warn("外部存储不能使用，banner广告存储目录：" + root);
				root = context.getApplicationInfo().dataDir.concat(File.separator);
			}
			
			// The subfolder name is the hash code of the class's simple name.
			cacheDir = new File(root.concat(String.valueOf(PlatformManager.class.getSimpleName().hashCode())));
			cacheDir.mkdirs();
		}
	}
	
	public Settings getSettings2() {
		if (settings == null) {
			settings = AdManager.getIt().getSettings();
		}
		return settings;
	}
	
	public ApkDownloadAdService getApkDownloadAdService() {
		if (platforms != null) {
			for(Platform2 platform : platforms) {
				if(platform instanceof ApkDownloadAdService )
					return (ApkDownloadAdService )platform;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first platform whose alias matches without regard to case, skipping null
	 * entries.
	 */
	public Platform2 findPlatform(String name) {
		if (name == null)
			return null;

		if (platforms != null) {
			for(Platform2 platform : platforms) {
				if (platform == null)
					continue;
				
				if (name.equalsIgnoreCase(platform.getAlias()))
					return platform;
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Ad> T request(Class<T> clazz, final Map<String, ?> data) {
		T adImpl = null;
		ErrCode errCode = null;
		if (data != null && data.containsKey("requestState"))
			errCode = (ErrCode)data.get("requestState");
		// No platforms created yet means PLATFORM_NONE.
		if (platforms == null || platforms.isEmpty()) {
			errCode.to(ErrCode.PLATFORM_NONE);
			return null;
		}

		
		this.settings = AdManager.getIt().getSettings();

		boolean isBanner = BannerAd.class.equals(clazz);
		boolean isFloating = FloatingAd.class.equals(clazz);
		boolean isNative = NativeAd.class.equals(clazz);
		boolean isAudio = AudioAd.class.equals(clazz);
		boolean isVideo = VideoAd.class.equals(clazz);
		String spaceId = (String) data.get("adSpaceId");

		int mAdSerial = (Integer) data.get("requestAdSerial");

		Settings.SpaceProperties spaceProperties = settings
				.findSpaceProperties(spaceId);
		if (spaceProperties != null) {
			List<Platform2> targets = getSpacePlatforms(spaceProperties);

			// A space with no usable platforms records SSP_CLOSED, and the result is null.
			if (targets.size() <= 0) {
				errCode.to(ErrCode.SSP_CLOSED);
			}
			for (Platform2 p : targets) {
				if (isBanner) {
					adImpl = (T) p.requestBanner(data);
					if (adImpl != null) {
						adImpl.setClearCookies(p.getMeta().clearCookies);
					}
				} else if (isFloating) {
					// The presence of the "splash" key alone picks the splash request, whatever
					// its value.
					if (data.containsKey("splash")) {
						adImpl = (T) p.requestSplash(data);
					} else {
						adImpl = (T) p.requestFloatingAd(data);
					}
					if (adImpl != null) {
						adImpl.setClearCookies(p.getMeta().clearCookies);
						((FloatingAd)adImpl).setAdapt(spaceProperties.adapt);
					}
				} else if (isNative) {
					// Native, audio and video ads do not get the clearCookies flag.
					adImpl = (T) p.requestNative(data);
				} else if (isAudio) {
					adImpl = (T) p.requestAudio(data);
				} else if (isVideo) {
					adImpl = (T) p.requestVideo(data);
				} else {
					LogUtils.warn("第三方平台不支持、或广告未开启:" + clazz.getCanonicalName());
				}

				// The first platform that returns an ad wins, and the remaining platforms are not
				// asked.
				if (adImpl != null) {
					adImpl.setSerialNum(mAdSerial);
					adImpl.setPlatform(p);
					break;
				}
			}
		} else {
			// An ad space missing from the settings records NO_ADSPACE with its id.
			errCode.to(ErrCode.NO_ADSPACE).with(spaceId);
		}
		return adImpl;
	}
	/**
	 * Replaces any earlier platforms with new ones built from the metas; a null or empty list
	 * leaves an empty registry.
	 */
	public void createPlatforms(List<PlatformMeta> metas) {
		if (platforms != null && platforms.size() > 0) {
			platforms.clear();
		}
		platforms = Collections
				.synchronizedList(new ArrayList<Platform2>());
		if (metas != null && metas.size() > 0) {
			for (PlatformMeta meta : metas) {
				Platform2 platform;
				// Alias "ssp" gets HarmightPlatform; any other alias is wrapped by
				// AdapterPlatformImpl.
				switch (meta.getAlias()) {
				case PlatformMeta.PLAT_HARMIGHT:
					platform = new HarmightPlatform(context);
					platform.setMeta(meta);
					break;
				default:
					platform = new AdapterPlatformImpl(meta.getAlias());
					platform.setMeta(meta);
					break;
				}
				if (platform != null ) {
					platforms.add(platform);
				}
			}
		}
	}
	
	/**
	 * Created on first use.
	 */
	public File getCacheDir() {
		if(cacheDir == null) {
			ensureCacheDir();
		}
		return cacheDir;
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * Reaches every platform, enabled or not.
	 */
	public void onIpChanged() {
		if (platforms != null && platforms.size() > 0) {
			for (Platform2 p : platforms) {
				p.onIpChanged();
			}
		}
	}

	/**
	 * Runs on the caller's thread, and only for enabled platforms that implement AdLifecycle.
	 */
	public void onLoad() {
		if (platforms != null) {
			for (Platform2 p : platforms) {
				if (p instanceof AdLifecycle && p.getMeta().enable) {
					((AdLifecycle) p).onLoad();
				}
			}
		}
	}
	
	/**
	 * Moves the same per-platform update onto RealTimeTrackProcessor.
	 */
	public void onUpdate() {
		if (platforms != null) {
			RealTimeTrackProcessor.get().execute(new UpdateTask(this));
		}
	}
}
