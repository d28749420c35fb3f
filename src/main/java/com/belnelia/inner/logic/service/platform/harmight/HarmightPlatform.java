package com.belnelia.inner.logic.service.platform.harmight;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.HttpSupport;
import com.belnelia.inner.logic.def.Resource;
import com.belnelia.inner.logic.def.Target;
import com.belnelia.inner.logic.service.platform.Platform2;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.sys.AndroidUtil;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.logic.vo.AudioAd;
import com.belnelia.inner.logic.vo.BannerAd;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.logic.vo.NativeAd;
import com.belnelia.inner.logic.vo.VideoAd;
import com.belnelia.inner.util.ScreenUtils;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.core.FrameEnv;
import com.belnelia.logic.external.AudioResource;
import com.belnelia.logic.external.NativeResource;
import com.belnelia.logic.external.VideoResource;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 自有广告平台 ("ssp"): 把请求 POST 到 meta.url, 把 HarmightRespObj 转成广告
 */
public class HarmightPlatform implements Platform2<HarmightMeta> {

    final Context context;
    HarmightMeta meta;

    public HarmightPlatform(Context context) {
        this.context = context;
    }

    static class Request {
        String id;
        Impression imp;
        App app;
        Device device;
        User user;
    }

    @Override
    public String getAlias() {
        return meta.getAlias();
    }

    @Override
    public void setMeta(HarmightMeta meta) {
        this.meta = meta;
        HttpSupport.addStrictUrl(meta.url);
    }

    @Override
    public HarmightMeta getMeta() {
        return meta;
    }

    @Override
    public void onIpChanged() {
    }

    Impression impression(Map<String, ?> data) {
        Impression imp = new Impression();
        imp.id = UUID.randomUUID().toString();
        imp.bidfloor = meta.bidfloor;
        imp.cur = meta.cur;
        imp.time = System.currentTimeMillis();
        return imp;
    }

    Banner banner(Map<String, ?> data, int type) {
        Banner banner = new Banner();
        banner.spaceid = (String) data.get("adSpaceId");
        banner.type = type;
        banner.w = data.containsKey("width") ? (Integer) data.get("width") : ScreenUtils.getWidthPixels(context);
        banner.h = data.containsKey("height") ? (Integer) data.get("height") : ScreenUtils.getHeightPixels(context);
        return banner;
    }

    /**
     * 发送请求; 没有广告或者出错时为 null
     */
    HarmightRespObj.Ad send(Map<String, ?> data, Impression imp) {
        ErrCode errCode = (ErrCode) data.get("requestState");
        Request req = new Request();
        req.id = UUID.randomUUID().toString();
        req.imp = imp;
        req.app = new App();
        String pk = (String) data.get("pk");
        req.app.bundle = meta.isForceBundle() && !LangUtil.isBlank(meta.bundle) ? meta.bundle : pk;
        req.app.id = FrameEnv.load().getAppid();
        req.app.name = (String) data.get("AppName");
        req.app.cat = LangUtil.replaceNull(meta.cat);
        req.app.context = LangUtil.replaceNull(meta.context);
        Device d = new Device();
        d.ua = AndroidUtil.getUA(context);
        d.sysua = System.getProperty("http.agent");
        Object conntype = data.get("conntype");
        d.connectiontype = conntype instanceof Integer ? (Integer) conntype : 0;
        d.devicetype = HarmightMeta.DEVICE_TYPE_PHONE;
        d.make = Build.MANUFACTURER;
        d.brand = Build.BRAND;
        d.model = Build.MODEL;
        d.os = "android";
        d.osv = Build.VERSION.RELEASE;
        d.w = ScreenUtils.getWidthPixels(context);
        d.h = ScreenUtils.getHeightPixels(context);
        d.language = Locale.getDefault().getLanguage();
        d.country = Locale.getDefault().getCountry();
        d.js = meta.js;
        d.dpidmd5 = AdManager.getIt().getSystemInfo().md5UserId;
        d.ext = new DeviceExt();
        d.ext.pk = pk;
        req.device = d;
        req.user = new User();
        req.user.ext = AdManager.getIt().getSystemInfo().md5UserId;
        String response;
        try {
            byte[] body = new Gson().toJson(req).getBytes("UTF-8");
            response = HttpManager.get().syncRequestString(meta.url, null, null, body, "application/json", "POST");
        } catch (UnsupportedEncodingException e) {
            response = null;
        }
        if (response == null) {
            if (errCode != null) errCode.to(ErrCode.HTTP_EXCEPTION);
            return null;
        }
        HarmightRespObj resp = HarmightRespObj.fromString(response);
        return resp == null ? null : resp.ad;
    }

    void fill(Ad ad, HarmightRespObj.BannerAd b, Resource resource, Target target, int lattr) {
        if (b.mtype == 4 || !LangUtil.isBlank(b.html)) {
            resource.type = Resource.Type.h5;
            resource.content = b.html;
        } else if (b.mtype == 2 || b.mtype == 3) {
            resource.type = b.mtype == 2 ? Resource.Type.imageAndText : Resource.Type.text;
            resource.nativeObj = new Resource.NativeObj();
            resource.nativeObj.imageUrl = b.mtype == 2 ? b.image_url : null;
            resource.nativeObj.title = b.title;
            resource.nativeObj.desprition = b.desc;
            cacheImage(resource.nativeObj.imageUrl, b.w, b.h);
        } else {
            resource.type = Resource.Type.image;
            resource.content = b.image_url;
            cacheImage(b.image_url, b.w, b.h);
        }
        fillTarget(target, b.deeplink, b.landing, b.package_name, lattr);
        ad.impress = b.impress;
        ad.click = b.click;
        ad.dpclick = b.dpclick;
        cacheImage(meta.getUrl("logo"), 0, 0);
    }

    void fillTarget(Target target, String deeplink, String landing, String pkg, int lattr) {
        target.deeplink = deeplink;
        target.landing = landing;
        target.package_name = pkg;
        target.lattr = lattr;
        target.method = lattr == 4 ? Target.Method.download : Target.Method.browser;
    }

    void cacheImage(String url, int w, int h) {
        if (!LangUtil.isBlank(url)) {
            HttpManager.get().downloadImage(url, w, h, ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    public BannerAd requestBanner(Map<String, ?> data) {
        Impression imp = impression(data);
        imp.banner = banner(data, BANNER);
        HarmightRespObj.Ad resp = send(data, imp);
        if (resp == null || resp.banner_ad == null) return null;
        BannerAd ad = new BannerAd();
        ad.resource = new Resource();
        ad.target = new Target();
        fill(ad, resp.banner_ad, ad.resource, ad.target, resp.lattr);
        ad.hide = resp.banner_ad.ext == null ? 0 : resp.banner_ad.ext.hide;
        return ad;
    }

    FloatingAd requestFloating(Map<String, ?> data, int type) {
        Impression imp = impression(data);
        imp.banner = banner(data, type);
        HarmightRespObj.Ad resp = send(data, imp);
        if (resp == null || resp.banner_ad == null) return null;
        FloatingAd ad = new FloatingAd();
        ad.resource = new Resource();
        ad.target = new Target();
        fill(ad, resp.banner_ad, ad.resource, ad.target, resp.lattr);
        return ad;
    }

    @Override
    public FloatingAd requestFloatingAd(Map<String, ?> data) {
        return requestFloating(data, INTERISITIAL);
    }

    @Override
    public FloatingAd requestSplash(Map<String, ?> data) {
        return requestFloating(data, SPLASH);
    }

    @Override
    public NativeAd requestNative(Map<String, ?> data) {
        Impression imp = impression(data);
        imp.naTive = new Native();
        imp.naTive.spaceid = (String) data.get("adSpaceId");
        HarmightRespObj.Ad resp = send(data, imp);
        if (resp == null || resp.native_ad == null) return null;
        HarmightRespObj.NativeAd n = resp.native_ad;
        NativeAd ad = new NativeAd();
        ad.resource = new NativeResource();
        ad.resource.assets = n.assets;
        ad.target = new Target();
        fillTarget(ad.target, n.deeplink, n.landing, n.package_name, resp.lattr);
        ad.impress = n.impress;
        ad.click = n.click;
        ad.dpclick = n.dpclick;
        return ad;
    }

    @Override
    public AudioAd requestAudio(Map<String, ?> data) {
        Impression imp = impression(data);
        imp.audio = new Audio();
        imp.audio.spaceid = (String) data.get("adSpaceId");
        HarmightRespObj.Ad resp = send(data, imp);
        if (resp == null || resp.audio_ad == null) return null;
        AudioAd ad = new AudioAd();
        ad.resource = new AudioResource();
        ad.resource.url = resp.audio_ad.url;
        ad.startUrl = resp.audio_ad.start;
        ad.endUrl = resp.audio_ad.end;
        return ad;
    }

    @Override
    public VideoAd requestVideo(Map<String, ?> data) {
        Impression imp = impression(data);
        imp.reward_video = new Video();
        imp.reward_video.spaceid = (String) data.get("adSpaceId");
        HarmightRespObj.Ad resp = send(data, imp);
        if (resp == null || resp.reward_video_ad == null) return null;
        try {
            JSONObject o = new JSONObject(resp.reward_video_ad);
            VideoResource.VideoAd v = new VideoResource.VideoAd();
            v.fetch_done = list(o, "fetch_done");
            v.unmute = list(o, "unmute");
            v.mute = list(o, "mute");
            v.play_start = list(o, "play_start");
            v.play_done = list(o, "play_done");
            v.close = list(o, "close");
            v.progress = list(o, "progress");
            v.error = list(o, "error");
            v.prefetch = o.optInt("prefetch");
            v.url = list(o, "url");
            JSONObject card = o.optJSONObject("end_card");
            if (card != null) {
                v.end_card = new VideoResource.Card();
                v.end_card.landing = list(card, "landing");
                v.end_card.html = list(card, "html");
                v.end_card.click = list(card, "click");
                v.end_card.impress = list(card, "impress");
            }
            VideoAd ad = new VideoAd();
            ad.resource = new VideoResource(v);
            return ad;
        } catch (JSONException e) {
            ErrCode errCode = (ErrCode) data.get("requestState");
            if (errCode != null) errCode.to(ErrCode.WRONG_AD_FORMAT);
            return null;
        }
    }

    /** 字符串原样, 数组 (跟踪地址列表) 为 JSON 文本 */
    static String list(JSONObject o, String key) {
        return o.isNull(key) ? null : o.opt(key).toString();
    }
}
