/*
 * Shows a web page in a WebView, with the url and an optional title taken from the launching
 * intent.
 */
package me.belnovo.zhibo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.utils.StringUtils;

public class WebViewActivity extends BaseActivity{

    WebView wv;
    String url;

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Loads whatever url holds, so url must be assigned before initViews runs.
     */
    @Override
    protected void initViews(View view) {
        wv = (WebView) findViewById(R.id.wv);
        wv.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_webview_stlib);
        String title = getIntent().getStringExtra("title");
        // The title is changed only when the extra is not empty; otherwise the activity keeps its
        // default title.
        if(StringUtils.isNotEmpty((CharSequence) title)){
            setTitle(title);
        }
    }
}
