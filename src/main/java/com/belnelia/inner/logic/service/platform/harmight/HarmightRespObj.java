/*
 * Turns a JSON ad response into a tree of plain holder objects: fromString parses the text and
 * passes the root to parseResponse, which fills one Ad with whichever banner, native, browser,
 * audio and reward-video sections are present. Tracking URL lists are kept as their JSON array
 * text rather than parsed, so consumers must parse them again. The fu and ef fields are decoded
 * with DES.decodeValue and the key from AndroidUtil.getkey() before they are stored. Text that is
 * not a JSON object, or a root without an "ad" object, yields null instead of an exception.
 */
package com.belnelia.inner.logic.service.platform.harmight;

import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.logic.utils.math.DES;
import com.belnelia.inner.logic.utils.sys.AndroidUtil;
import com.belnelia.inner.logic.vo.Fu;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance from parseResponse always has ad set, because one is created only when the root
 * holds an "ad" object.
 */
public class HarmightRespObj {

    Ad ad;

    /**
     * Fields are filled only by parseResponse; a section missing from the JSON leaves its field
     * null.
     */
    static class Ad {
        String impid;
        double price;
        BannerAd banner_ad;
        AudioAd audio_ad;
        NativeAd native_ad;
        BrowserAd browserAd;
        /**
         * 浮窗信息
         */
        Fu fu;

        /**
         * 解密后的 ef 字段
         */
        String ef;

        /**
         * Raw JSON text of the reward_video_ad object, not mapped to fields.
         */
        String reward_video_ad;

        /**
         * Read with optInt, so it is 0 when the key is absent.
         */
        int lattr;
    }

    /**
     * The tracking fields from impress through reactivate hold an array's JSON text, for example
     * ["u1","u2"], or null when the key is absent or not an array.
     */
    static class BannerAd {
        int mtype;
        String image_url;
        String deeplink;
        String landing;
        String download_start;
        String impress;
        String click;
        String dpclick;
        String open;
        String download;
        String install;
        String activate;
        String reactivate;
        String title;
        String desc;
        /**
         * URL-decoded markup, or the raw text when decoding failed.
         */
        String html;
        int w;
        int h;
        String package_name;
        BannerExt ext;
    }

    static class BrowserAd {
        String show;
        String landing;
    }

    /**
     * hide is 0 both by default here and when the parser finds no hide key.
     */
    static class BannerExt {
        long expires;
        long reactivate_expires;
        String checksum;
        int hide = 0;
    }

    static class NativeAd {
        String impress;
        String click;
        String dpclick;

        String open;
        String download;
        String install;
        String activate;
        String reactivate;

        String package_name;

        String deeplink;
        String landing;

        /**
         * Whatever optString returns: the JSON text when assets is an object or array, an empty
         * string when it is missing.
         */
        String assets;
    }

    /**
     * start and end hold the JSON text of their arrays, or null.
     */
    static class AudioAd {
        String url;
        String start;
        String end;
    }

    /**
     * Every section and field is read with opt* getters or guarded by a null check, so a missing
     * value becomes 0, an empty string or null rather than an error.
     */
    private static HarmightRespObj parseResponse(JSONObject rootJson)
            throws JSONException {
        HarmightRespObj resp = null;
        if (rootJson != null && rootJson.optJSONObject("ad") != null) {
            resp = new HarmightRespObj();
            Ad ad = new Ad();
            JSONObject adObj = rootJson.optJSONObject("ad");
            ad.impid = adObj.optString("impid");
            // optDouble yields NaN, not 0, when price is missing or not numeric, so every
            // comparison with it is false.
            ad.price = adObj.optDouble("price");
            ad.lattr = adObj.optInt("lattr");
            JSONObject bannerAdObj = adObj.optJSONObject("banner_ad");
            if (bannerAdObj != null) {
                BannerAd banner = new BannerAd();
                banner.mtype = bannerAdObj.optInt("mtype");
                // isNull is true for both a missing key and a JSON null, so either gives a Java
                // null here, whereas title and desc below fall back to empty strings.
                banner.image_url = bannerAdObj.isNull("image_url") ? null
                        : bannerAdObj.optString("image_url");
                banner.deeplink = bannerAdObj.isNull("deeplink") ? null
                        : bannerAdObj.optString("deeplink");
                banner.landing = bannerAdObj.isNull("landing") ? null
                        : bannerAdObj.optString("landing");
                banner.download_start = bannerAdObj.isNull("download_start") ? null
                        : bannerAdObj.optString("download_start");
                banner.w = bannerAdObj.optInt("w");
                banner.h = bannerAdObj.optInt("h");

                // Each track list keeps the array's JSON text; a missing or non-array value leaves
                // the field null.
                JSONArray trackArray = bannerAdObj.optJSONArray("impress");
                if (trackArray != null)
                    banner.impress = trackArray.toString();

                trackArray = bannerAdObj.optJSONArray("click");
                if (trackArray != null)
                    banner.click = trackArray.toString();

                trackArray = bannerAdObj.optJSONArray("dpclick");
                if (trackArray != null)
                    banner.dpclick = trackArray.toString();

                trackArray = bannerAdObj.optJSONArray("open");
                if (trackArray != null) {
                    banner.open = trackArray.toString();
                }

                trackArray = bannerAdObj.optJSONArray("download");
                if (trackArray != null) {
                    banner.download = trackArray.toString();
                }

                trackArray = bannerAdObj.optJSONArray("install");
                if (trackArray != null) {
                    banner.install = trackArray.toString();
                }

                trackArray = bannerAdObj.optJSONArray("activate");
                if (trackArray != null) {
                    banner.activate = trackArray.toString();
                }
                trackArray = bannerAdObj.optJSONArray("reactivate");
                if (trackArray != null) {
                    banner.reactivate = trackArray.toString();
                }
                banner.title = bannerAdObj.optString("title");
                banner.desc = bannerAdObj.optString("desc");

                String html = bannerAdObj.optString("html", null);
                // The null default plus the "null" check skip both a missing key and a literal
                // "null" string.
                if (!LangUtil.isBlank(html) && !"null".equalsIgnoreCase(html)) {
                    try {
                        // Decoding turns "%3Cdiv%3E" into "<div>" and plus signs into spaces; text
                        // such as "100%" has an invalid escape, throws, and is stored unchanged.
                        banner.html = URLDecoder.decode(html);
                    } catch (IllegalArgumentException e) {
                        banner.html = html;
                    }
                    LogUtils.debug("init HarmightRespObj.html");
                }

                banner.package_name = bannerAdObj.optString("package_name");

                JSONObject extObj = bannerAdObj.optJSONObject("ext");
                if (extObj != null) {
                    BannerExt ext = new BannerExt();
                    ext.expires = extObj.optLong("expires");
                    ext.reactivate_expires = extObj
                            .optLong("reactivate_expires");
                    ext.checksum = extObj.optString("checksum");
                    ext.hide = extObj.optInt("hide", 0);
                    banner.ext = ext;
                }

                ad.banner_ad = banner;
            }

            // Any failure while getting the key, decoding or building the Fu is printed and leaves
            // fu null, while the rest of the ad still parses.
            if (adObj.has("fu")) {
                String fu = adObj.optString("fu");
                try {
                    String key = AndroidUtil.getkey();
                    String json = DES.decodeValue(key, fu);
                    ad.fu = Fu.from(new JSONObject(json));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // ef is stored as the decoded text and is not parsed as JSON.
            if (adObj.has("ef")) {
                String ef = adObj.optString("ef");
                String key = AndroidUtil.getkey();
                ad.ef = DES.decodeValue(key, ef);
            }

            // show falls back to an empty string while landing stays null when missing.
            JSONObject browserAdObj = adObj.optJSONObject("browser_ad");
            if (browserAdObj != null) {
                BrowserAd ba = new BrowserAd();
                ba.show = browserAdObj.optString("show");
                ba.landing = browserAdObj.isNull("landing") ? null
                        : browserAdObj.optString("landing");
                ad.browserAd = ba;
            }

            // Same field rules as the banner: track arrays as JSON text, deeplink and landing null
            // when missing or JSON null.
            JSONObject nativeAdObj = adObj.optJSONObject("native_ad");
            if (nativeAdObj != null) {
                NativeAd naObj = new NativeAd();
                JSONArray trackArray = nativeAdObj.optJSONArray("impress");
                if (trackArray != null)
                    naObj.impress = trackArray.toString();

                trackArray = nativeAdObj.optJSONArray("click");
                if (trackArray != null)
                    naObj.click = trackArray.toString();

                trackArray = nativeAdObj.optJSONArray("dpclick");
                if (trackArray != null)
                    naObj.dpclick = trackArray.toString();

                trackArray = nativeAdObj.optJSONArray("open");
                if (trackArray != null) {
                    naObj.open = trackArray.toString();
                }
                trackArray = nativeAdObj.optJSONArray("download");
                if (trackArray != null) {
                    naObj.download = trackArray.toString();
                }
                trackArray = nativeAdObj.optJSONArray("install");
                if (trackArray != null) {
                    naObj.install = trackArray.toString();
                }
                trackArray = nativeAdObj.optJSONArray("activate");
                if (trackArray != null) {
                    naObj.activate = trackArray.toString();
                }
                trackArray = nativeAdObj.optJSONArray("reactivate");
                if (trackArray != null) {
                    naObj.reactivate = trackArray.toString();
                }
                naObj.package_name = nativeAdObj.optString("package_name");
                naObj.deeplink = nativeAdObj.isNull("deeplink") ? null
                        : nativeAdObj.optString("deeplink");
                naObj.landing = nativeAdObj.isNull("landing") ? null
                        : nativeAdObj.optString("landing");
                naObj.assets = nativeAdObj.optString("assets");
                ad.native_ad = naObj;
            }
            JSONObject audioAdObj = adObj.optJSONObject("audio_ad");
            if (audioAdObj != null) {
                AudioAd audioAd = new AudioAd();
                audioAd.url = audioAdObj.optString("url");
                JSONArray trackArray = audioAdObj.optJSONArray("start");
                if (trackArray != null) {
                    audioAd.start = trackArray.toString();
                }
                trackArray = audioAdObj.optJSONArray("end");
                if (trackArray != null) {
                    audioAd.end = trackArray.toString();
                }
                ad.audio_ad = audioAd;
            }

            // Only the presence of an object is checked; its full JSON text is kept for later
            // parsing.
            JSONObject reward_video_ad = adObj.optJSONObject("reward_video_ad");
            if (reward_video_ad != null) {
                ad.reward_video_ad = reward_video_ad.toString();
            }

            resp.ad = ad;
        }
        return resp;
    }

    /**
     * A JSONException from text that is not a JSON object is printed and turned into a null
     * result, so callers must check for null.
     */
    public static HarmightRespObj fromString(String str) {
        HarmightRespObj resp = null;
        try {
            JSONObject json = new JSONObject(str);
            resp = parseResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }
}
