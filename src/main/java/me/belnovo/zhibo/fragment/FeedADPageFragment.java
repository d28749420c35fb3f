/*
 * Shows one channel's ad feed in a WebView inside a MultiStateView that switches between loading,
 * content and empty states. initData passes the activity, the app id from manifest metadata, the
 * channel number and a listener to d_2.a; the listener loads the URL it receives into the WebView.
 * The WebViewClient decides how each page that starts is handled: some stay in the WebView, and
 * the rest are stopped and opened in ADWebActivity. Load errors on the main frame switch to the
 * empty view, and tapping that view calls initData again.
 */
package me.belnovo.zhibo.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobads.d_2;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.ad.ADWebActivity;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.view.MultiStateView;

public class FeedADPageFragment extends BaseFragment {


    private WebView webView;
    private View emptyView;

    /**
     * 0 means no channel has been set; getChannel logs when it still holds 0.
     */
    private int mChannel = 0;

    private MultiStateView stateView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_ad_page;
    }

    /**
     * Also stores the channel in the arguments bundle, so onCreate can read it back when the
     * fragment is recreated.
     */
    public void setChannel(int mChannel) {
        this.mChannel = mChannel;
        Bundle args = new Bundle();
        args.putInt("channel", mChannel);
        setArguments(args);
    }

    @Override
    protected void initView(View view) {


        stateView = (MultiStateView) view.findViewById(R.id.feed_ad_container);

        // The empty view is looked up inside the EMPTY state view; its click handler is attached
        // in initViews.
        View content = stateView.getViewForState(MultiStateView.ViewState.EMPTY);

        emptyView = content.findViewById(R.id.empty_view);

        webView = (WebView) findView(R.id.feed_ad_wv);
        configureWebView(webView);
    }

    @Override
    protected void initViews() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //加载网络的验证，出现错误情况则显示网络错误
                initData();
            }
        });
    }


    public String getAppId() {
        String appid = AppUtils.getMetaData("BaiduMobAd_APP_ID");

        Logger2.logDebug("FeedADPageFragment", "appid = " + appid);

        return appid;
    }

    @Override
    protected void initData() {
        // Without a network nothing is requested and the empty view is shown, which the user can
        // tap to retry.
        if(AppUtils.isNetworkAvailable()){
            d_2.a(getActivity(),getAppId(),getChannel(),getCpuInfoUrlListener);
        }else{
            Logger2.logError("FeedADPageFragment","Network available, will not load cpu AD");
            showEmpty();
        }
    }



    /**
     * Loads the URL it is given into the WebView, which then goes through the WebViewClient set in
     * configureWebView.
     */
    d_2.a_2 getCpuInfoUrlListener = new d_2.a_2() {

        @Override
        public void a(String url) {
           Logger2.logDebug("FeedADPageFragment", "getCpuInfoUrl url = " + url);
            webView.loadUrl(url);
        }

    };

    public int getChannel() {
        if (mChannel == 0) {
            Logger2.logError("FeedADPageFragment", "Surprise! mChannel = 0!");
        }
        return mChannel;
    }

    private void configureWebView(WebView webView) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启javascript
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger2.logDebug("FeedADPageFragment", "setWebViewClient onPageFinished: ------->url");
                super.onPageFinished(view, url);
                showContent();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                Logger2.logDebug("FeedADPageFragment", "setWebViewClient onPageStarted: ------->url = " + url);
                super.onPageStarted(view, url, bitmap);
                // Blank URLs, including the about:blank loaded after an error, are only logged so
                // they do not trigger any state change.
                if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
                    Logger2.logError("FeedADPageFragment", "url isEmpty url = " + url);
                } else {
                    //cpu 版广告在这里拦截
                    if (url.contains("cpu.baidu.com")) {
                        //详情页交给 ADWebActivity 打开，否则显示加载框
                        if (url.contains("detail")) {
                            view.stopLoading();
                            ADWebActivity.start(getActivity(), url);
                        } else {
                            showLoading();
                        }
                    }

                    if (!url.contains("cpu.baidu.com")) {
                        view.stopLoading();
                        ADWebActivity.start(getActivity(), url);
                    }
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.logDebug("FeedADPageFragment", "shouldOverrideUrlLoading url " + url);
                if (!TextUtils.isEmpty(url)) {
                    // Every non-empty URL is loaded in this same WebView and true is returned, so
                    // the routing in onPageStarted decides where it ends up.
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger2.logDebug("FeedADPageFragment", "setWebViewClient onReceivedError: ");
                // Errors from sub-resources such as images are ignored; only a main-frame failure
                // blanks the page.
                if (!request.isForMainFrame()) {
                    return;
                }
                view.loadUrl("about:blank");
                showEmpty();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger2.logDebug("FeedADPageFragment", "setWebViewClient onReceivedError: ------->errorCode" + errorCode + ":" + description);
                // Loading about:blank clears the failed page before the empty view is shown.
                view.loadUrl("about:blank");
                //设置 错误页
                showEmpty();
            }

        });
    }

    public void showEmpty() {

        if (stateView.getViewState() != MultiStateView.ViewState.EMPTY) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        }

    }

    public void showContent() {
        //真正加载完成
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the channel that setChannel stored, so the value survives recreation.
        if (getArguments() != null) {
            mChannel = getArguments().getInt("channel");
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




}
