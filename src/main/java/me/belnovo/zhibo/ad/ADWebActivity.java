/*
 * Shows a web page in a WebView, taking its address from the "url" intent extra, and switches a
 * MultiStateView between loading, content and empty states as the page loads or fails. onCreate
 * sets the layout, and the base class then runs initViews to configure the WebView, bindListeners
 * and loadData to load the page. A main-frame error swaps in about:blank and shows the empty
 * state, and tapping the empty view retries loadData. A download started by the page opens a
 * dialog: confirming posts an AdMessageEvent with key 1 and the URL on EventBus, and either choice
 * finishes the activity.
 */
package me.belnovo.zhibo.ad;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.greenrobot.event.EventBus;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.popup.ContextDialog;
import me.belnovo.zhibo.popup.base.DialogActions;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.view.MultiStateView;

public class ADWebActivity extends BaseActivity {
    private WebView webView;

    private MultiStateView stateView;
    private View emptyView;


    /**
     * Only the url extra is put here, so the title extra that loadData reads is null; the page
     * title from onReceivedTitle replaces it once it arrives.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ADWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    /**
     * Each state setter checks the current state first, so repeated callbacks do not reset the
     * view to the same state.
     */
    public void showEmptyState() {
        if (stateView.getViewState() != MultiStateView.ViewState.EMPTY) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    public void loadPage(WebView webView, String url) {
        // Without a network, nothing is loaded and the state view keeps whatever state it had.
        if (AppUtils.isNetworkAvailable()) {
            webView.loadUrl(url);
        } else {
            Logger2.logError("ADWebActivity___", "Network available, will not load cpu AD");
        }
    }

    @Override
    protected void bindListeners() {
        // The empty view doubles as a retry button by running loadData again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void loadData() {
        if (getIntent() != null) {
            String url = getIntent().getStringExtra("url");
            String title = getIntent().getStringExtra("title");
            loadPage(webView, url);
            setTitle(title);
        } else {
            Logger2.logError("ADWebActivity___", "this.getIntent() = null");
        }
    }

    public void showContent() {
        // Only a LOADING state moves to CONTENT. After an error, about:blank is loaded,
        // onPageStarted skips showLoading for it, and when it finishes the state is EMPTY, so the
        // empty view stays.
        if (stateView.getViewState() == MultiStateView.ViewState.LOADING) {
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    public void showLoading() {
        if (stateView.getViewState() != MultiStateView.ViewState.LOADING) {
            stateView.setViewState(MultiStateView.ViewState.LOADING);
        }
    }

    @Override
    public void initViews(View contentView) {
        // Relies on the title view from the shared toolbar layout, which setContentView with a
        // layout id always supplies; long titles are kept to one line of at most 10 ems.
        getTitleView().setSingleLine(true);
        getTitleView().setMaxEms(10);
        getTitleView().setEllipsize(TextUtils.TruncateAt.MARQUEE);

        stateView = (MultiStateView) contentView.findViewById(R.id.ad_web_container);
        // The retry target is looked up inside the view registered for the EMPTY state, not in the
        // whole content.
        emptyView = stateView.getViewForState(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_view);


        webView = (WebView) findViewById(R.id.webView_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The URL is captured as final so the confirm listener can post it after the dialog is
        // dismissed.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger2.logDebug("ADWebActivity___", String.format("setDownloadListener onDownloadStart: %s, contentDisposition %s, mimeType %s , contentLength %s", url, contentDisposition, mimetype, contentLength));
                final ContextDialog dialog = new ContextDialog(ADWebActivity.this);
                dialog.setTitle("\u63d0\u793a");
                dialog.setMessageText("\u786e\u8ba4\u4e0b\u8f7d?");
                dialog.setCancelListener(new DialogActions.CancelListener() {
                    @Override
                    public void onCancel(Dialog dialog, Object context) {
                        ADWebActivity.this.finish();
                    }
                });
                dialog.setConfirmListener(new DialogActions.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, Object context) {
                        AdMessageEvent m = new AdMessageEvent(1, url);
                        EventBus.getDefault().post(m);
                        ADWebActivity.this.finish();
                    }
                });

                dialog.show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Logger2.logDebug("ADWebActivity___", "setWebChromeClient onReceivedTitle:------------" + title);
                super.onReceivedTitle(view, title);
                setTitle(view.getTitle());
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showContent();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

                // about:blank is loaded only to clear a failed page, so it must not switch the
                // view back to loading.
                if (!"about:blank".equals(s)) {
                    showLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger2.logDebug("ADWebActivity___", "onReceivedError: ------->errorCode" + errorCode + ":" + description);

                view.loadUrl("about:blank");
                showEmptyState();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger2.logDebug("ADWebActivity___", "onReceivedError: ");

                // On newer platforms only main-frame failures clear the page; a failed image or
                // script leaves it in place.
                if (!request.isForMainFrame()) {
                    return;
                }
                view.loadUrl("about:blank");
                showEmptyState();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String surl) {
                // Returning true stops the WebView from following the link itself; loadPage loads
                // it instead, after the network check.
                loadPage(view, surl);


                Logger2.logDebug("ADWebActivity___", "shouldOverrideUrlLoaded: " + surl);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the activity only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate; setting the content runs initViews, bindListeners and
        // loadData, so the page starts loading here.
        this.setContentView(R.layout.activity_ad_web);
    }


}
