package com.belnelia.inner.widget.adview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.inner.logic.def.Resource;
import com.belnelia.inner.logic.vo.BannerAd;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.widget.AdConfig;
import com.belnelia.logic.core.Bridge;
import com.tencent.smtt.sdk.WebView;

/**
 * 显示 html 素材的广告
 */
public class H5ContentView extends BaseAdView {
    WebView webView;

    public H5ContentView(Context context) {
        super(context);
    }

    @Override
    protected void render(AdConfig adConfig) {
        Resource resource = adData instanceof BannerAd ? ((BannerAd) adData).resource : ((FloatingAd) adData).resource;
        webView = Bridge.newWebview(context);
        if (webView == null) webView = new WebView(context);
        webView.loadDataWithBaseURL(null, resource.content, "text/html", "UTF-8", null);
        notifyObserver(AdLoadState.FIRST_URL_LOADED);
    }

    @Override
    public void destory() {
        webView = null;
    }

    @Override
    public View getContentView() {
        return webView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
