/*
 * Chooses a PlatformMeta subclass by the JSON "name" and fills it through from(): HarmightMeta for
 * "ssp", MappingMeta for names in the given set, and null for anything else.
 */
package com.belnelia.inner.logic.service.platform;

import com.belnelia.inner.logic.service.platform.a.MappingMeta;
import com.belnelia.inner.logic.service.platform.harmight.HarmightMeta;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * 创建PlatformMeta的工厂
 *
 */
public class PlatformMetaFactory {

	/**
	 * Returns null for null JSON or an unknown name. platformName must be non-null whenever the
	 * name is not "ssp".
	 */
	public static PlatformMeta create(JSONObject json, boolean adapter, HashSet<String> platformName) {
		if(json == null) {
			return null;
		}
		String name = json.optString("name");
		
		PlatformMeta meta = null;
		
		switch (name) {
		case PlatformMeta.PLAT_HARMIGHT:
			meta = new HarmightMeta();
			break;
		default:
			if(platformName.contains(name)) {
				meta = new MappingMeta();
			}
			break;
		}
		
		if(meta != null) {
			meta.from(json);
		}
		return meta;
	}

}
