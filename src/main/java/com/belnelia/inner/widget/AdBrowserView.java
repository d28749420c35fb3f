package com.belnelia.inner.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.inner.logic.utils.http.EnhCookieManager;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.util.ScreenUtils;
import com.belnelia.logic.core.Bridge;
import com.belnelia.logic.external.CustomLandingTitle;
import com.tencent.smtt.sdk.WebView;

import java.util.Observable;
import java.util.Observer;

/**
 * 应用内打开落地页的全屏浏览器, 关闭时通知 BROWSER_CLOSED
 */
public class AdBrowserView extends AdDialog {
    final WebView webView;
    final RelativeLayout titleBar;
    final TextView closeView;
    final TextView titleView;
    Observable boundObservable;
    final Observable notifier = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };

    public AdBrowserView(Context context, Ad ad) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        if (ad != null && ad.isClearCookies()) {
            EnhCookieManager.clearCookies(context, true);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new RelativeLayout(context);
        closeView = new TextView(context);
        titleView = new TextView(context);
        buildTitleBar(titleBar, closeView, titleView, null);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(-1, (int) (48 * ScreenUtils.getDensity(context))));
        WebView wv = Bridge.newWebview(context);
        webView = wv != null ? wv : new WebView(context);
        root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyState(AdLoadState.BROWSER_CLOSED);
            }
        });
    }

    /**
     * 标题栏: 关闭按钮 (placement 2 在右边, 否则在左边) 和标题
     */
    public static void buildTitleBar(RelativeLayout bar, TextView close, TextView title, CustomLandingTitle style) {
        int textColor = style == null ? Color.BLACK : style.getTitleColor();
        bar.setBackgroundColor(style == null ? Color.WHITE : style.getTitleBarBgColor());
        bar.removeAllViews();
        close.setText("关闭");
        close.setTextColor(textColor);
        close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        close.setGravity(Gravity.CENTER);
        close.setPadding(30, 0, 30, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -1);
        lp.addRule(style != null && style.getCloseViewPlacement() == 2 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(close, lp);
        title.setTextColor(textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setSingleLine(true);
        RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(-2, -2);
        tp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, tp);
    }

    public void bindObservable(Observable observable) {
        boundObservable = observable;
    }

    public void addObserver(Observer observer) {
        if (observer != null) notifier.addObserver(observer);
    }

    public void setCustomLandingTitle(CustomLandingTitle title) {
        if (title != null) buildTitleBar(titleBar, closeView, titleView, title);
    }

    public void loadUrl(String url) {
        titleView.setText(url);
        webView.loadUrl(url);
        show();
    }

    void notifyState(Object state) {
        if (boundObservable != null) boundObservable.notifyObservers(state);
        notifier.notifyObservers(state);
    }
}
