/*
 * Stores and looks up launcher ads by package name in the "launcher" module of the SDK cache
 * table. saveLaunchAd reads the package name from an APK file and prefixes it with "santi". It
 * turns the ad and its coordinates into JSON through LauncherAd.translate and saves that as a
 * cache row with status 2. findLauncherAdByPackage reads such a row back and parses it with
 * LauncherAd.valueOf. The lookup goes through a singleton that holds the DAOs, while the save path
 * builds its own SdkCachesDao from the context it is given.
 */
package com.belnelia.inner.logic.service;

import android.content.Context;

import com.belnelia.inner.logic.dao.SdkCachesDao;
import com.belnelia.inner.logic.dao.SdkVarsDao;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.sys.AndroidUtil;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.logic.vo.LauncherAd;

import java.io.File;

import org.json.JSONObject;

/**
 * <p>下载直投投放服务</p>
 *
 */

public class ApkDownloadAdService {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000.
	 */
	public static final long DAY = 86400000L;

	/**
	 * Created by the first findLauncherAdByPackage call and reused afterwards; saveLaunchAd does
	 * not touch it.
	 */
	static ApkDownloadAdService instance;
	
	File cacheFile = null;
	SdkVarsDao varsDao = null;
	SdkCachesDao cachesDao = null;
	SdkVarsDao.SdkVars launcherVars = null;

	private ApkDownloadAdService(Context context) {
		
		// Both DAOs are built on the application context, not on the context passed in.
		varsDao = new SdkVarsDao(context.getApplicationContext());
		if(launcherVars == null) {
			launcherVars = varsDao.queryByName("launcher");
		}
		cachesDao = new SdkCachesDao(context.getApplicationContext());
	}
	

	/**
	 * Returns null when no row exists for the key or its value is blank. The key is used as given,
	 * and saved rows carry the "santi" prefix, so pkg must already include it for a saved ad to be
	 * found.
	 */
	public static LauncherAd findLauncherAdByPackage(Context context, String pkg) {
		if(instance == null) instance = new ApkDownloadAdService(context);
		
		//from caches
		LauncherAd ad = null;
		SdkCachesDao.SdkCaches caches = instance.cachesDao.queryByModuleAndCacheKey("launcher", pkg);
		if (caches != null && !LangUtil.isBlank(caches.cacheValue)) {
			//把数据库缓存中的数据，转成广告对象
			ad = LauncherAd.valueOf(caches.cacheValue);
		}
		
		return ad;
	}
	
	public static boolean saveLaunchAd(Context context, Ad ad, String filePath, 
				String apkFile, String openId,
				int downloadStartX, int downloadStartY,
				int downloadEndX, int downloadEndY,
				int openStartX, int openStartY) 
	{
		boolean isOk;
		
		// A blank APK path or an unreadable package name returns false and writes nothing.
		if(LangUtil.isBlank(apkFile)) {
			isOk = false;
		} else {
			String pkgName = AndroidUtil.parseApkPkg(context, apkFile);
			if(LangUtil.isBlank(pkgName)) {//没有获取到包名，不能保存数据
				isOk = false;
			}else {
				// The prefixed name becomes the cache key, so com.example.app is stored as
				// santicom.example.app.
				pkgName = "santi" + pkgName;
				//2 parse the ad
				JSONObject data = LauncherAd.translate(ad, filePath, pkgName, openId, downloadStartX, downloadStartY, downloadEndX, 
						downloadEndY, openStartX, openStartY);
				// A null from translate means the ad could not be turned into JSON, and nothing is
				// saved.
				if(data != null) {
					//3 save to cache
					SdkCachesDao.SdkCaches cache = new SdkCachesDao.SdkCaches();
					cache.cacheKey = pkgName;
					cache.cacheValue = data.toString();
					cache.module = "launcher";
					cache.status = 2;
					
					// Writes through a fresh DAO built on the caller's context, using saveOrUpdate
					// under the "launcher" module.
					SdkCachesDao dao = new SdkCachesDao(context);
					dao.saveOrUpdate("launcher", cache);
					isOk = true;
				}else {
					isOk = false;
				}
			}
		}
		return isOk;
	}

}
