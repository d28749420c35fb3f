/*
 * Holds the SDK's Settings and keeps it in step with the server and the "settings" row of the vars
 * table. initVars loads the DAO and that row. getSettings falls back from memory to the stored row
 * and then to defaults. onLoad fetches synchronously across the settings URLs, saves and re-parses
 * the result, and then starts ClearExpiredFilesTask on the platform cache dir and the floating
 * image cache. onUpdate hands the same fetch to SettingsRefreshTask on RealTimeTrackProcessor,
 * guarded by the updating flag that the task clears.
 */
package com.belnelia.inner.logic.service;

import android.content.Context;
import android.util.Log;

import com.belnelia.inner.logic.AdLifecycle;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.Settings;
import com.belnelia.inner.logic.dao.SdkVarsDao;
import com.belnelia.inner.logic.service.platform.PlatformManager;
import com.belnelia.inner.logic.tasker.ClearExpiredFilesTask;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.logic.utils.math.DES;
import com.belnelia.inner.logic.utils.sys.AndroidUtil;
import com.belnelia.logic.core.FrameEnv;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>管理广告配置config</p>
 *
 */
public class SettingsService implements AdLifecycle {

	/**
	 * Copied from AdManager.env when the service is built; when null, no fetch is tried.
	 */
	final String[] settingsUrl = AdManager.env.settingsUrl;
	
	Settings settings = null;

	SdkVarsDao varsDao = null;
	SdkVarsDao.SdkVars settingsVars = null;

	AtomicBoolean initialized = new AtomicBoolean(false);
	AtomicBoolean updating = new AtomicBoolean(false);

	/** 初始化dao和settingsVars */
	boolean initVars() {
		// Returns early only once the flag is set and the row is loaded; while the row is still
		// null, each call rebuilds the DAO and queries again.
		if (initialized.getAndSet(true) && settingsVars != null) {
			return true;
		}

		AdManager manager = AdManager.getIt();
		Context context = manager.getContext();

		varsDao = new SdkVarsDao(context);
		if (settingsVars == null) {
			settingsVars = varsDao.queryByName("settings");
			LogUtils.debug("initVars: " + settingsVars);
		}

		// Called only for its effect; the result is not kept here.
		AndroidUtil.getUA(context);
		
		return true;
	}

	/**
	 * Never returns null; the default Settings is the last resort.
	 */
	public Settings getSettings() {
		initVars();
		
		if(settings == null && settingsVars != null) {
			if(!LangUtil.isBlank(settingsVars.value)) {
				settings = Settings.valueOf(settingsVars.value);
				LogUtils.info("从数据库中恢复settings，" + settings);
			}
		}
		
		if(settings == null) {
			//如果上面的步骤都没有得到settings，那么只能使用默认的settings
			settings = new Settings();
			LogUtils.info("使用settings使用默认配置，" + settings);
		}
		return settings;
	}

	
	@Override
	public void onLoad() {
		if (!initVars())
			return;

		LogUtils.debug("sdkVars: " + settingsVars);

		// The stored settings are restored first, so they are in place even if every fetch fails.
		if (!LangUtil.isBlank(settingsVars.value)) {
			settings = Settings.valueOf(settingsVars.value);
		}

		//发送http请求，获取服务端指令信息
		StringBuilder fetchParams = new StringBuilder();
        String value = fetchParams.append("h=").append(FrameEnv.get().getAppid()).append("&hid=").append(AdManager.getIt().getSystemInfo().md5UserId).toString();
        byte[] params = value.getBytes();
		String fetchValue = null;
		byte[] bs;
		if(settingsUrl != null) {
			for (int i = 0; i < settingsUrl.length; i++) {
				try {
					bs = HttpManager
							.get()
							.syncRequestByteArray(settingsUrl[i], null,
								null, params, "UTF-8", "POST");
					byte[] buff = DES.decode(AndroidUtil.getkey(), bs);
					fetchValue = new String(buff);

					// 内容与已保存的一致时，不再处理
					if (fetchValue != null && fetchValue.equalsIgnoreCase(settingsVars.value)) {
						ClearExpiredFilesTask.execute(PlatformManager.getInstance().getCacheDir(), 
								AdManager.getIt().getFloatingImageCacheRoot());
						return;
					}
					
					// A blank reply moves on to the next URL only when nothing is stored; with a
					// stored value the loop stops, and that value is saved again below.
					if (!LangUtil.isBlank(fetchValue)) {
						settingsVars.value = fetchValue;
						break;
					}
					if (!LangUtil.isBlank(settingsVars.value)) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failing URL is logged and the loop goes on to the next one.
					Log.w("hmt", "setting解析错误");
				}
			}
		}
		
		// Re-parses and saves whatever value is held, fetched or stored, with a new timestamp.
		if (!LangUtil.isBlank(settingsVars.value)) {
			settingsVars.updated = System.currentTimeMillis();
			settings = Settings.valueOf(settingsVars.value);
			
			varsDao.update(settingsVars);
		} else {
			LogUtils.warn("没有从服务器端请求到settings");
		}

		ClearExpiredFilesTask.execute(PlatformManager.getInstance().getCacheDir(), 
				AdManager.getIt().getFloatingImageCacheRoot());
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onUpdate() {
		if (!initVars())
			return;
		// Skips queuing while a refresh is running; SettingsRefreshTask resets the flag in its
		// finally block.
		if (updating.get())
			return;
		updating.set(true);
		RealTimeTrackProcessor.get().execute(new SettingsRefreshTask(this));
	}
}
