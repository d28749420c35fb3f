/*
 * Base player screen that builds a video view, an overlay region and a bottom region from one
 * layout, and keeps them in step with screen orientation. Landscape and portrait configurations
 * are mapped to TVMaoVideoView orientations. Each change is passed to the video view, the overlay
 * height is resized, and subclasses are told through onOrientationChanged. Fullscreen works by
 * requesting landscape and restoring the saved orientation afterwards. While in landscape, back,
 * the home button and runAction rotate to portrait first, so only a later press or action leaves
 * the screen or runs.
 */
package me.belnovo.zhibo.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.utils.LayoutUtils;
import me.belnovo.zhibo.view.videoview.MediaPlayerWrapper;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public class BasePlayerActivity extends BaseActivity {
    private FrameLayout bottomRegion;
    private boolean fullscreen;
    private boolean inflateLater;
    private boolean orientationLocked;
    private TVMaoVideoView.Orientation orientation;
    private FrameLayout overlayRegion;
    /**
     * Requested orientation to restore on leaving fullscreen. It starts at 1, Android's portrait
     * value.
     */
    private int savedOrientation = 1;
    private TVMaoVideoView videoView;

    public final MediaPlayerWrapper getSpeedCounter() {
        // Returns the video view's media player. It returns null access if called before onCreate
        // has found the view.
        return getVideoView().getMediaplayer();
    }

    public final View inflateOverlay(int layout) {
        // Overlays stack up: each call adds a view and never removes earlier ones.
        View view = getLayoutInflater().inflate(layout, this.overlayRegion, false);
        this.overlayRegion.addView(view);
        return view;
    }

    public final View inflateBottom(int layout) {
        View view = getLayoutInflater().inflate(layout, this.bottomRegion, false);
        // The bottom region holds one view at a time, and each call replaces what was there.
        this.bottomRegion.removeAllViews();
        this.bottomRegion.addView(view);
        return view;
    }

    /**
     * Must be called before onCreate reads it, which means before super.onCreate in a subclass, or
     * it has no effect on the layout choice.
     */
    public void setInflateLater(boolean b) {
        this.inflateLater = b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.inflateLater) {
            setContentViewNoToolbarById(R.layout.activity_player_base);
        } else {
            setContentView(R.layout.activity_player_base);
        }
        // The views must be found before handleOrientationChange, because applyOrientation writes
        // to videoView and overlayRegion.
        this.videoView = (TVMaoVideoView) findViewById(R.id.tvmao_video_view);
        this.overlayRegion = (FrameLayout) findViewById(R.id.fl_player_over_region);
        this.bottomRegion = (FrameLayout) findViewById(R.id.fl_player_bottom_region);
        // Applies the current orientation once at creation, because onConfigurationChanged only
        // reports later changes.
        handleOrientationChange(getResources().getConfiguration());
        setupVideoView(this.videoView);
    }

    /**
     * Registers the video view for this screen's lifecycle, so it pauses on stop and releases on destroy.
     */
    protected void setupVideoView(TVMaoVideoView videoView) {
        addListener(videoView);
    }

    public final void enterFullscreen() {
        this.orientationLocked = true;
        // Saves the current request first, and 0 then asks for landscape. Unlike setFullscreen,
        // this does not set the fullscreen flag.
        this.savedOrientation = getRequestedOrientation();
        setRequestedOrientation(0);
    }

    public final void setFullscreen(boolean isFullscreen) {
        this.fullscreen = isFullscreen;
        if (this.fullscreen) {
            // Saves the current request before forcing landscape. A later setFullscreen(false)
            // puts back whatever was saved here.
            this.savedOrientation = getRequestedOrientation();
            setRequestedOrientation(0);
            return;
        }
        // If setFullscreen(false) comes without an earlier true call, this restores the initial
        // value 1, which is portrait.
        setRequestedOrientation(this.savedOrientation);
    }

    public final boolean isFullscreen() {
        return this.fullscreen;
    }

    public void onOrientationChanged(TVMaoVideoView.Orientation orientation) {
    }

    private void handleOrientationChange(Configuration newConfig) {
        // Configuration orientation 2 means landscape and 1 means portrait. Any other value leaves
        // the state unchanged.
        if (newConfig.orientation == 2) {
            Log.d("TVMaoVideoView.Companio", "横评");
            applyOrientation(TVMaoVideoView.Orientation.Landscape);
        } else if (newConfig.orientation == 1) {
            Log.d("TVMaoVideoView.Companio", "竖评");
            applyOrientation(TVMaoVideoView.Orientation.Port);
        }
    }

    private final void applyOrientation(TVMaoVideoView.Orientation targetOrientation) {
        this.orientation = targetOrientation;
        this.videoView.applyOrientation(targetOrientation);
        if (targetOrientation == TVMaoVideoView.Orientation.Port) {
            // In portrait the overlay height follows the video view's portrait height. Passing
            // null for the width leaves the width to LayoutUtils.
            LayoutUtils.setSize(this.overlayRegion, null, Integer.valueOf(this.videoView.getPortraitHeight()));
            Log.d("baseactivity", "TVMaoVideoView.Companion.getPortraitHeight():" + this.videoView.getPortraitHeight());
        } else {
            LayoutUtils.setSize(this.overlayRegion, null, Integer.valueOf(this.videoView.getLandscapeHeight()));
            Log.d("baseactivity", "TVMaoVideoView.Companion.getLandscapeHeight():" + this.videoView.getLandscapeHeight());
        }
        // Subclasses are notified last, after the video view and overlay already reflect the new
        // orientation.
        onOrientationChanged(targetOrientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("baseactivity", "onConfigurationChanged:" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        handleOrientationChange(newConfig);
    }

    private boolean restorePortrait() {
        // Returns false after asking for portrait (1) while in landscape, so the caller does not
        // leave yet. It returns true in portrait, where leaving may go ahead.
        if (getResources().getConfiguration().orientation == 2) {
            setRequestedOrientation(1);
            this.orientationLocked = false;
            return false;
        }
        return true;
    }

    public void exitPlayer() {
        if (restorePortrait()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, the first back press only rotates to portrait, and a second press in
        // portrait does the normal back handling.
        if (restorePortrait()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through exitPlayer, so in landscape it rotates instead of finishing.
                // super is still called afterwards.
                exitPlayer();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void runAction(int actionId, BaseActivity.Callback callback) {
        // In landscape the action is dropped after the rotate request, so the caller must trigger
        // it again once in portrait.
        if (getResources().getConfiguration().orientation == 2) {
            setRequestedOrientation(1);
            this.orientationLocked = false;
            return;
        }
        super.runAction(actionId, callback);
    }

    public final TVMaoVideoView getVideoView() {
        return this.videoView;
    }
}
