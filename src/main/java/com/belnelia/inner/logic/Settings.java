package com.belnelia.inner.logic;

import com.belnelia.inner.logic.service.platform.PlatformMeta;
import com.belnelia.inner.logic.service.platform.PlatformMetaFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 服务端下发的配置:
 * {"version":1, "preventApkAd":false, "platforms":[平台], "spaces":{"广告位id":{"adapt":true, "platforms":[{"name":"ssp","weight":100,"mapping":{}}]}}}
 */
public class Settings {
    /** 0: 还没有配置 */
    public int version;
    public boolean preventApkAd;
    public List<PlatformMeta> platforms = new ArrayList<>();
    HashMap<String, SpaceProperties> spaces = new HashMap<>();

    public Settings() {
    }

    public SpaceProperties findSpaceProperties(String spaceId) {
        return spaceId == null ? null : spaces.get(spaceId);
    }

    public static int getVersionFromContent(String content) {
        try {
            return new JSONObject(content).optInt("version");
        } catch (JSONException e) {
            return 0;
        }
    }

    public static Settings valueOf(String content) {
        Settings settings = new Settings();
        try {
            JSONObject json = new JSONObject(content);
            settings.version = json.optInt("version");
            settings.preventApkAd = json.optBoolean("preventApkAd");
            HashSet<String> names = new HashSet<>();
            JSONObject spaces = json.optJSONObject("spaces");
            if (spaces != null) {
                Iterator<String> it = spaces.keys();
                while (it.hasNext()) {
                    String id = it.next();
                    JSONObject s = spaces.getJSONObject(id);
                    SpaceProperties sp = new SpaceProperties();
                    sp.adapt = s.optBoolean("adapt");
                    JSONArray ps = s.optJSONArray("platforms");
                    for (int i = 0; ps != null && i < ps.length(); i++) {
                        JSONObject p = ps.getJSONObject(i);
                        PlatformOnSpace ps1 = new PlatformOnSpace();
                        ps1.name = p.optString("name");
                        ps1.weight = p.optInt("weight");
                        ps1.mapping = p.optJSONObject("mapping");
                        sp.platforms.add(ps1);
                        names.add(ps1.name);
                    }
                    settings.spaces.put(id, sp);
                }
            }
            JSONArray metas = json.optJSONArray("platforms");
            for (int i = 0; metas != null && i < metas.length(); i++) {
                PlatformMeta meta = PlatformMetaFactory.create(metas.optJSONObject(i), false, names);
                if (meta != null) settings.platforms.add(meta);
            }
        } catch (JSONException e) {
            return new Settings();
        }
        return settings;
    }

    @Override
    public String toString() {
        return "Settings{version=" + version + ", platforms=" + platforms + ", spaces=" + spaces.keySet() + "}";
    }

    public static class SpaceProperties {
        public List<PlatformOnSpace> platforms = new ArrayList<>();
        public boolean adapt;
    }

    public static class PlatformOnSpace {
        String name;
        int weight;
        JSONObject mapping;

        public String getName() {
            return name;
        }

        public int getWeight() {
            return weight;
        }

        public JSONObject getMapping() {
            return mapping;
        }
    }
}
