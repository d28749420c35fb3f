/*
 * Hosts a WebView that loads the novel URL from AppConfig2, with a loading label that covers the
 * page until each load finishes. The refresh button shows the label again and reloads the page.
 * The back button steps back through WebView history and is visible only when there is history to
 * go back to. Links with the alipays: scheme are handed to another app through openExternalUrl
 * instead of loading in the page.
 */
package me.belnovo.zhibo.fragment;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.config.AppConfig2;
import me.belnovo.zhibo.fragment.base.BaseFragment;

// 小说 tab，用 WebView 加载网页
public class NovelFragment extends BaseFragment{
    private WebView webView;
    private View refreshButton;
    private View goBackButton;
    private TextView loadingText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_novel;
    }

    @Override
    protected void initView(View view) {
        webView = (WebView) findView(R.id.wv);
        refreshButton = (View) findView(R.id.tv_refresh);
        goBackButton = (View) findView(R.id.iv_wv_go_back);
        loadingText = (TextView) findView(R.id.tv_wv_loading);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                webView.reload();
            }
        });
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!goBackPage()) {
                    Toast.makeText(v.getContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
                }
            }
        });

        showLoading();
        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP content.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showWebView();
                // Checked again after every load, so the button hides once the user is back on the
                // first page.
                goBackButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only this scheme leaves the WebView, and returning true stops the WebView from
                // loading it. Every other URL falls through to the default, which lets the WebView
                // load it itself.
                if(url.startsWith("alipays:")) {
                    openExternalUrl(url);
                    return true;
                }
                Log.d("NovelFragment", "shouldOverrideUrlLoading loadUrl:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(AppConfig2.INSTANCE.getNovelUrl());
    }

    /**
     * Parses the URL as an intent URI, clears the component and selector, and adds the browsable
     * category, so the target app is chosen only by the data and category. Parse errors and a
     * missing handler app are caught and logged, and the page stays as it was.
     */
    private void openExternalUrl(String url) {
        Log.d("NovelFragment", "startUp");
        Intent intent = null;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            getContext().startActivity(intent);
            Log.d("NovelFragment", "start intent = " + intent.toString());

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("NovelFragment", "error " + e.getMessage());
        }
    }

    private void showWebView() {
        loadingText.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingText.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Returns false on the first page, so the caller can fall back; the back button shows its
     * toast in that case.
     */
    public boolean goBackPage(){
        if(webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return false;
    }
}
