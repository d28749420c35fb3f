package com.belnelia.logic.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelia.inner.logic.vo.VideoAd;
import com.belnelia.inner.util.ScreenUtils;
import com.belnelia.inner.widget.AdBrowserView;
import com.belnelia.inner.widget.PlayerListener;
import com.belnelia.inner.widget.VideoPlayer;
import com.belnelia.logic.external.CustomLandingTitle;
import com.belnelia.logic.external.VideoResource;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * 激励视频的播放页 (extra "videoAd"), 或者落地页浏览器 (extra "url")
 */
public class HmActivity extends Activity implements PlayerListener {
    VideoPlayer player;
    boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        VideoAd videoAd = (VideoAd) intent.getSerializableExtra("videoAd");
        if (videoAd != null) {
            player = new VideoPlayer(this, videoAd);
            player.setListener(this);
            setContentView(player);
            player.onFinishInflate();
            VideoResource resource = videoAd.resource;
            player.setSource(resource.localUrl != null ? Uri.fromFile(new File(resource.localUrl)) : Uri.parse(resource.videoAd.url));
        } else {
            closed = true;
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout bar = new RelativeLayout(this);
            TextView close = new TextView(this);
            String url = intent.getStringExtra("url");
            TextView title = new TextView(this);
            title.setText(url);
            CustomLandingTitle style = intent.hasExtra("titleBgColor") ? new CustomLandingTitle(0, intent.getIntExtra("titleColor", 0),
                    intent.getIntExtra("titleBgColor", 0), intent.getIntExtra("closeBtnPlacement", 0)) : null;
            AdBrowserView.buildTitleBar(bar, close, title, style);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            root.addView(bar, new LinearLayout.LayoutParams(-1, (int) (48 * ScreenUtils.getDensity(this))));
            WebView webView = new WebView(this);
            root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));
            setContentView(root);
            webView.loadUrl(url);
        }
    }

    void send(String code) {
        Intent result = new Intent("hm.video.listener.action");
        result.setPackage(getPackageName());
        result.putExtra("player", code);
        sendBroadcast(result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!closed) onClose(player);
    }

    @Override
    public void onCompletion(VideoPlayer player) {
        send("onCompletion");
    }

    @Override
    public void onPrepared(VideoPlayer player) {
        send("onPrepared");
    }

    @Override
    public void onStarted(VideoPlayer player) {
    }

    @Override
    public void onPaused(VideoPlayer player) {
    }

    @Override
    public void onClick() {
        send("onClick");
    }

    @Override
    public void onError(VideoPlayer player, Exception w) {
        send("onError");
    }

    @Override
    public void onClose(VideoPlayer player) {
        if (closed) return;
        closed = true;
        send("onClose");
        finish();
    }
}
