/*
 * Shows a test screen with two buttons, each starting a separate background thread for its own
 * fixed id string. UrlParserHelper is released in onDestroy before the superclass call, so
 * whatever it holds is freed as the screen closes.
 */
package me.belnovo.zhibo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.plugin.UrlParserHelper;

public class TestDexJarActivity extends Activity {
    /**
     * Each call makes a new Thread; nothing keeps a reference to it or waits for it.
     */
    private void startThread(final String id){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        thread.start();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_dexjar);

        findViewById(R.id.ah_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startThread("2200111491");
            }
        });
        findViewById(R.id.bj_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startThread("2200291011");
            }
        });
    }

    @Override
    protected void onDestroy() {
        UrlParserHelper.release();
        super.onDestroy();
    }
}
