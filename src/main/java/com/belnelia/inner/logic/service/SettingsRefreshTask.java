/*
 * Background refresh of the SDK settings, queued by SettingsService.onUpdate. It posts the app id
 * and hashed user id to each settings URL in turn and DES-decodes the reply with the device key.
 * It stops at the first non-blank text; a failing URL is logged and the next one is tried. The
 * finally block always clears the owner's updating flag, so a later onUpdate can queue another
 * run.
 */
package com.belnelia.inner.logic.service;

import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.Settings;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.logic.utils.math.DES;
import com.belnelia.inner.logic.utils.sys.AndroidUtil;
import com.belnelia.logic.core.FrameEnv;

import java.util.HashMap;

/**
 * 刷新配置信息
 *
 */
class SettingsRefreshTask implements Runnable {

	final SettingsService owner;

	SettingsRefreshTask(SettingsService settingsManager) {
		this.owner = settingsManager;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> postLoad = new HashMap<String, String>();
			postLoad.put("v", "" + owner.getSettings().version);
			
			String value = null;
			byte[] bs;
			if(owner.settingsUrl != null) {
				StringBuilder fetchParams = new StringBuilder();
		        String tmp = fetchParams.append("h=").append(FrameEnv.get().getAppid()).append("&hid=").append(AdManager.getIt().getSystemInfo().md5UserId).toString();
		        // The request body is the same for every URL, so it is built once before the loop.
		        byte[] params = tmp.getBytes();
		        
				for (int i = 0; i < owner.settingsUrl.length; i++) {
					try {
						bs = HttpManager
								.get()
								.syncRequestByteArray(owner.settingsUrl[i], null,
									null, params, "UTF-8", "POST");
						byte[] buff = DES.decode(AndroidUtil.getkey(), bs);
						value = new String(buff);
					} catch (Exception e) {
						LogUtils.warn("请求settings失败: " + owner.settingsUrl[i] + " " + e);
						continue;
					}
					// A blank reply falls through to the next URL, and the loop ends after the
					// last one.
					if (!LangUtil.isBlank(value)) {
						break;
					}
				}
			}

			if (LangUtil.isBlank(value)) {
				LogUtils.warn("没有从服务器端请求到settings");
				return;
			}

			// The refresh time is stamped and saved whenever any text was fetched, even if nothing
			// else changes.
			owner.settingsVars.updated = System.currentTimeMillis();
			// 检查内容一致的问题
			if (LangUtil.isBlank(owner.settingsVars.value)
					|| owner.settingsVars.value.compareTo(value) != 0) {
				int contentVersion = Settings.getVersionFromContent(value);
				// Content is replaced only when its embedded version differs. For example, new
				// text with version 7, while the loaded settings are at 7, leaves both the stored
				// value and the settings as they were.
				if (contentVersion != owner.settings.version) {
					owner.settingsVars.value = value;
					owner.settings = Settings.valueOf(owner.settingsVars.value);
				}
			}
			owner.varsDao.update(owner.settingsVars);
		} catch (Exception e) {
			LogUtils.warn("刷新settings失败: " + e);
		} finally {
			owner.updating.set(false);
		}
	}
}
