/*
 * Plays a video ad full screen in a TextureView inside this FrameLayout. It overlays close, mute,
 * countdown and label controls, and after playback completes it shows an HTML end card in a
 * WebView. The views and the MediaPlayer are built in onFinishInflate. Playback starts only once a
 * source Uri, a ready surface and a player all exist, so setSource, onFinishInflate and
 * onSurfaceTextureAvailable each call prepare, and whichever runs last opens the source.
 * prepareAsync leads to onPrepared, which calls play and posts ProgressTask on mHandler.
 * Completion releases the player and loads the end card, while errors go through showError.
 * Tracking URL lists on videoAd are fired at each step.
 */
package com.belnelia.inner.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.vo.VideoAd;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.logic.core.Bridge;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own listener for every MediaPlayer callback, for the texture surface and for all
 * control clicks, so onClick tells the clicks apart by view id.
 */
public class VideoPlayer
        extends FrameLayout
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener,
        View.OnClickListener {

    /**
     * Same value as MediaPlayer.MEDIA_ERROR_SERVER_DIED, and used as a case label in onError's
     * switch.
     */
    private static final int SERVER_DIED_CODE = 100;
    private Surface surface;
    private TextureView textureView;
    MediaPlayer player;
    private Uri sourceUri;
    /**
     * Set in onSurfaceTextureAvailable and onSurfaceTextureSizeChanged, and read by
     * onVideoSizeChanged to fit the video into the
     * current surface.
     */
    private int surfaceWidth;
    /**
     * True from onPrepared until release. It keeps prepare from opening the source twice and keeps
     * ProgressTask running.
     */
    public boolean prepared;
    private PlayerListener listener;
    private int surfaceHeight;
    private boolean surfaceReady;
    private Bitmap closeIcon;
    private Bitmap soundIcon;
    private Bitmap soundOffIcon;
    private Bitmap loadingIcon;
    private boolean muted;
    private ViewGroup rootLayout;
    private LinearLayout progressContainer;
    private View clickOverlay;
    private ImageView soundButton;
    private ImageView loadingView;
    private ImageView closeButton;
    /**
     * Created in onFinishInflate, or lazily by play. Set to null by release and
     * onDetachedFromWindow, which stops ProgressTask from rescheduling itself.
     */
    Handler mHandler;
    VideoAd videoAd;
    /**
     * Holds JSONObjects with "percent" and "urls" keys, built in reverse order by the VideoAd
     * constructor. ProgressTask removes each entry once it fires it.
     */
    ArrayList progressTrackers;
    CircleProgressView progressView;
    /**
     * Resolve to 1000, 1100 and 2100. They must stay distinct because onClick routes overlay,
     * close and sound clicks by comparing these ids.
     */
    private final int endCardId = 1000;
    private final int closeId = endCardId + 100;
    private final int soundId = closeId + 1000;
    /**
     * A single instance is kept so that every removeCallbacks call cancels exactly what play
     * posted.
     */
    private final Runnable progressRunnable = new ProgressTask(this);
    private WebView webView;

    /**
     * reset returns the player to its idle state, which is required before a new data source can
     * be set. setSource uses this when a new source replaces an earlier one.
     */
    private void restartPlayback() {
        player.reset();
        prepared = false;
        if (!surfaceReady) {
            return;
        }
        try {
            player.setSurface(surface);
            openSource();
        } catch (IOException e) {
            showError(e);
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded, and that ImageView then shows no
     * image.
     */
    private Bitmap loadAsset(String path) {
        AssetManager assets = getContext().getResources().getAssets();
        Bitmap b = null;
        try {
            InputStream is = assets.open(path);
            b = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Formats the text only when args are given, and swallows any formatting error so that logging
     * never throws.
     */
    private static void log(String text, Object... args) {
        try {
            Log.d("HmVideoPlayer", args != null ? String.format(text, args) : text);
        } catch (Exception e) {
            //may error!
        }
    }

    private void openSource() throws IOException {
        if (sourceUri.getScheme() != null && (sourceUri.getScheme().equals("http") || sourceUri.getScheme().equals("https"))) {
            log("Loading web URI: " + sourceUri.toString());
            player.setDataSource(sourceUri.toString());
        } else if (sourceUri.getScheme() != null && sourceUri.getScheme().equals("file") && sourceUri.getPath().contains("/android_asset/")) {
            log("Loading assets URI: " + sourceUri.toString());
            AssetFileDescriptor afd = getContext().getAssets().openFd(sourceUri.toString().replace("file:///android_asset/", ""));
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } else if (sourceUri.getScheme() != null && sourceUri.getScheme().equals("asset")) {
            log("Loading assets URI: " + sourceUri.toString());
            AssetFileDescriptor afd = getContext().getAssets().openFd(sourceUri.toString().replace("asset://", ""));
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } else {
            log("Loading local URI: " + sourceUri.toString());
            player.setDataSource(getContext(), sourceUri);
        }
        // Preparation is asynchronous: the result arrives in onPrepared, or in onError on failure.
        player.prepareAsync();

    }

    /**
     * Flips the volume between 0 and 1, swaps the icon, and fires the matching mute or unmute
     * tracking list.
     */
    private void toggleMute() {
        if (this.muted) {
            this.soundButton.setImageBitmap(this.soundIcon);
            this.player.setVolume(1.0F, 1.0F);
            this.muted = false;
            videoAd.doTrackUrlList(videoAd.resource.videoAd.unmute, null);
        } else {
            this.soundButton.setImageBitmap(this.soundOffIcon);
            this.player.setVolume(0.0F, 0.0F);
            this.muted = true;
            videoAd.doTrackUrlList(videoAd.resource.videoAd.mute, null);
        }

    }


    /**
     * The shared exit path, reached from close when nothing is playing, from both the exit and
     * error dialogs, and from an empty end card. It fires the close list and then asks the
     * listener to close.
     */
    final void handleClose() {
        videoAd.doTrackUrlList(videoAd.resource.videoAd.close, null);
        if (this.listener != null) {
            this.listener.onClose(this);
        }
    }

    /**
     * With no end-card HTML, fires each error tracker with its [CODE] placeholder replaced by
     * -1301 and closes the ad. Otherwise it loads the HTML into the WebView, which becomes visible
     * once onCompletion has removed the TextureView above it, and fires the impression list.
     */
    private void showEndCard() {

        String endCardBody = videoAd.resource.videoAd.end_card.html;
        if (endCardBody == null || endCardBody.equals("")) {
            String tracks[] = LangUtil.splitUrlArray(videoAd.resource.videoAd.error);
            if (tracks != null) {
                for (String u : tracks) {
                    videoAd.doRealTimeTrack(u.replace("[CODE]", "-1301"), null);
                }
            }
            handleClose();
            return;
        }
        webView.loadDataWithBaseURL("", endCardBody, "text/html", "UTF-8", null);
        videoAd.doTrackUrlList(videoAd.resource.videoAd.end_card.impress, null);
    }

    /**
     * Uses immersive fullscreen flags on API 19 and up, only low-profile on API 14 to 18, and
     * nothing below 14. It is applied again on overlay clicks and after the exit dialog is
     * cancelled.
     */
    final void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 14) {
            int flags;
            if (Build.VERSION.SDK_INT >= 19) {
                flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            } else {
                flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            clickOverlay.setSystemUiVisibility(flags);
        }

    }

    /**
     * Letterboxes the video by keeping its aspect ratio and centring it. For example, a 1080x1920
     * screen with 1920x1080 video gives aspectRatio 0.5625 and a fitted height of 607, which is
     * less than 1920. The result is a scale of 1 by 607/1920 and a translateY of (1920-607)/2 =
     * 656.
     */
    @SuppressLint("NewApi")
    private void adjustVideoTransform(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        double aspectRatio = videoHeight / (double) videoWidth;
        int scaledWidth, scaledHeight;

        if (screenHeight > (int) (screenWidth * aspectRatio)) {
            scaledHeight = (int) (screenWidth * aspectRatio);
            scaledWidth = screenWidth;
        } else {
            scaledWidth = (int) (screenHeight / aspectRatio);
            scaledHeight = screenHeight;
        }

        int translateX = (screenWidth - scaledWidth) / 2;
        int translateY = (screenHeight - scaledHeight) / 2;


        Matrix matrix = new Matrix();
        this.textureView.getTransform(matrix);
        // setScale overwrites the matrix read back by getTransform, so the result depends only on
        // these arguments.
        matrix.setScale((float) scaledWidth / screenWidth, (float) scaledHeight / screenHeight);
        matrix.postTranslate(translateX, translateY);
        this.textureView.setTransform(matrix);
    }

    /**
     * With no listener set, it rethrows as a RuntimeException before any cleanup. Otherwise it
     * notifies the listener, removes the spinner, and shows a dialog whose button closes the ad
     * through ErrorDialogListener. It then fires the error trackers with [CODE] replaced by -1303.
     */
    private void showError(Exception ex) {
        if (this.listener == null) {
            throw new RuntimeException(ex);
        }

        this.listener.onError(this, ex);
        loadingView.clearAnimation();
        rootLayout.removeView(loadingView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("播放失败!退出广告!");
        builder.setPositiveButton("确定", new ErrorDialogListener(this));
        builder.show();
        String tracks[] = LangUtil.splitUrlArray(videoAd.resource.videoAd.error);
        if (tracks != null) {
            for (String u : tracks) {
                videoAd.doRealTimeTrack(u.replace("[CODE]", "-1303"), null);
            }
        }
    }

    /**
     * While playing, it pauses and asks for confirmation: ExitConfirmListener closes the ad and
     * ExitCancelListener resumes play. When nothing is playing, such as while loading or on the
     * end card, it closes at once.
     */
    private void close() {
        if (player != null && player.isPlaying()) {
            pause();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示");
            builder.setMessage("退出广告?");
            builder.setPositiveButton("确定", new ExitConfirmListener(this));
            builder.setNegativeButton("取消", new ExitCancelListener(this));
            builder.show();

        } else {
            handleClose();
        }
    }


    /**
     * Runs from every constructor. It decodes the bundled icons, and a missing asset leaves the
     * matching field null.
     */
    private void init() {
        setBackgroundColor(Color.DKGRAY);
        if (closeIcon == null) {
            closeIcon = loadAsset("images/hm_close.png");
        }
        if (soundIcon == null) {
            soundIcon = loadAsset("images/hm_sound.png");
        }
        if (soundOffIcon == null) {
            soundOffIcon = loadAsset("images/hm_sound_close.png");
        }
        if (loadingIcon == null) {
            loadingIcon = loadAsset("images/hm_loading.png");
        }

    }


    /**
     * Does nothing until a surface, a source and a player all exist and the player is not yet
     * prepared. This lets it be called safely from several setup paths.
     */
    private void prepare() {
        if (surfaceReady && sourceUri != null && player != null && !prepared) {
            try {
                // The surface must be attached before the source opens so that decoded frames
                // render into the TextureView.
                player.setSurface(surface);
                openSource();
            } catch (IOException e) {
                showError(e);
            }
        }
    }

    /**
     * Clears prepared first so that a pending ProgressTask run exits. Errors from
     * MediaPlayer.release are ignored, and the handler is dropped so nothing reposts.
     */
    private void release() {
        prepared = false;
        if (player != null) {
            try {
                player.release();
            } catch (Throwable t) {
            }
            player = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(progressRunnable);
            mHandler = null;
        }
        log("Released player and Handler");
    }

    /**
     * Stops without releasing, so that restartPlayback can reset and reuse the same player.
     */
    private void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Throwable t) {
            }
            if (mHandler != null) {
                mHandler.removeCallbacks(progressRunnable);
            }
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Before onFinishInflate, or after release, player is null and the Uri is only stored. A first
     * source goes through prepare, which waits for the surface. A replacement stops the player,
     * then resets and reopens it.
     */
    public void setSource(Uri source) {
        final boolean hadSource = sourceUri != null;
        if (hadSource) {
            stop();
        }

        sourceUri = source;
        if (player != null) {
            if (hadSource) {
                restartPlayback();
            } else {
                prepare();
            }
        }
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Copies the progress JSON array into progressTrackers from last entry to first. If parsing
     * fails, the stack trace is printed and the list stays null or partly filled.
     */
    public VideoPlayer(Context context, VideoAd videoAd) {
        super(context);
        this.videoAd = videoAd;
        try {
            JSONArray progressArray = new JSONArray(videoAd.resource.videoAd.progress);
            progressTrackers = new ArrayList();
            for (int i = progressArray.length(); i > 0; i--) {
                JSONObject obj = progressArray.getJSONObject(i - 1);
                progressTrackers.add(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        init();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        log("Buffering: %d%%", i);
    }

    /**
     * Overlay clicks act only when nothing is playing: they notify the listener, fire the end-card
     * click list, and open the landing URL.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == closeId) {
            close();
        } else if (v.getId() == soundId) {
            toggleMute();
        } else if (v.getId() == endCardId) {
            hideSystemUi();
            if (player == null || !player.isPlaying()) {
                if (listener != null) {
                    listener.onClick();
                }
                videoAd.doTrackUrlList(videoAd.resource.videoAd.end_card.click, null);

                String u = videoAd.resource.videoAd.end_card.landing;
                MethodUtils.executeMethodBrowserOnActivity(getContext(), videoAd, u, null);
            }
        }
    }

    /**
     * The order matters. Progress updates are cancelled and the player is released first. Then the
     * sound button, progress view and TextureView are removed so the WebView shows through. The
     * close button gets a rounded translucent background, and only then is the end card loaded.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        log("onCompletion()");
        if (mHandler != null) {
            mHandler.removeCallbacks(progressRunnable);
        }
        if (listener != null) {
            this.listener.onCompletion(this);
        }

        this.release();
        this.rootLayout.removeView(soundButton);
        this.rootLayout.removeView(progressContainer);
        removeView(textureView);
        videoAd.doTrackUrlList(videoAd.resource.videoAd.play_done, null);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(80);
        shape.setColor(0x88333333);
        shape.setShape(GradientDrawable.RECTANGLE);
        closeButton.setBackground(shape);
        showEndCard();

    }

    /**
     * Releases the player and drops the control references when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("Detached from window");

        release();
        progressContainer = null;
        closeButton = null;
        soundButton = null;
        rootLayout = null;
        clickOverlay = null;
        if (mHandler != null) {
            mHandler.removeCallbacks(progressRunnable);
            mHandler = null;
        }
    }

    /**
     * Returns false, unhandled, for code -38, which makes MediaPlayer call onCompletion. Any other
     * code fires the error list and builds a labelled message for showError. It returns true to
     * mark the error as handled.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        if (i == -38) {
            return false;
        }
        videoAd.doTrackUrlList(videoAd.resource.videoAd.error, null);
        String errorString = "Preparation/playback error (" + i + "): ";
        switch (i) {
            case MediaPlayer.MEDIA_ERROR_IO:
                errorString += "I/O error";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                errorString += "Malformed";
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errorString += "Not valid for progressive playback";
                break;
            case SERVER_DIED_CODE:
                errorString += "Server died";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorString += "Timed out";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorString += "Unsupported";
                break;
            default:
                errorString += "Unknown error";
                break;
        }

        showError(new Exception(errorString));
        return true;
    }

    /**
     * Builds the whole UI and the player, except in the layout editor. Children stack in the order
     * they are added: the WebView at the bottom, then the TextureView, the click overlay, and
     * rootLayout with the controls on top.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        setKeepScreenOn(true);

        // Bridge.newWebview may return null, and a plain WebView is used in that case.
        webView = Bridge.newWebview(getContext());
        if(webView == null){
            webView = new WebView(getContext());
        }
        addView(webView);

        mHandler = new Handler();

        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnErrorListener(this);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        FrameLayout.LayoutParams textureViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.textureView = new TextureView(getContext());
        addView(textureView, textureViewParams);
        this.textureView.setSurfaceTextureListener(this);

        clickOverlay = new FrameLayout(getContext());
        addView(clickOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootLayout, rootParams);

        clickOverlay.setId(endCardId);
        clickOverlay.setOnClickListener(this);
        loadingView = new ImageView(getContext());
        loadingView.setImageBitmap(loadingIcon);

        // The loading spinner rotates about its centre once every 1500 ms, indefinitely, until
        // onPrepared or showError clears it.
        Animation rotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(1500);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatMode(Animation.RESTART);
        loadingView.startAnimation(rotation);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.CENTER_VERTICAL);
        lParams.rightMargin = 240;
        lParams.leftMargin = 240;
        lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rootLayout.addView(loadingView, lParams);

        closeButton = new ImageView(getContext());
        closeButton.setOnClickListener(this);
        closeButton.setId(closeId);
        closeButton.setImageBitmap(this.closeIcon);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 8;
        layoutParams.leftMargin = 8;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        rootLayout.addView(closeButton, layoutParams);

        soundButton = new ImageView(getContext());
        soundButton.setOnClickListener(this);
        soundButton.setId(soundId);
        soundButton.setImageBitmap(soundIcon);
        // The sound button and progress view stay hidden until onPrepared shows them.
        soundButton.setVisibility(GONE);
        RelativeLayout.LayoutParams lParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams1.topMargin = 8;
        lParams1.rightMargin = 8;
        lParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(soundButton, lParams1);

        progressView = new CircleProgressView(getContext());
        progressView.setOnClickListener(this);

        progressView.setProgress(0);
        progressView.setTextColor(0xffffffff);

        progressContainer = new LinearLayout(getContext());
        progressContainer.addView(progressView);
        progressContainer.setVisibility(INVISIBLE);

        RelativeLayout.LayoutParams clParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clParams.bottomMargin = 8;
        clParams.leftMargin = 8;
        clParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(progressContainer, clParams);

        TextView mark = new TextView(getContext());
        mark.setText("广告");
        mark.setPadding(16, 8, 16, 8);
        mark.setBackgroundColor(0xa0000000);
        mark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mark.setTextColor(0xffffffff);
        RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        markParams.leftMargin = 2;
        markParams.topMargin = 2;
        rootLayout.addView(mark, markParams);

        // If the surface is not ready yet, this prepare does nothing, and
        // onSurfaceTextureAvailable retries it later.
        this.hideSystemUi();
        this.prepare();
    }

    /**
     * Replaces the spinner with the progress and sound controls, marks the player prepared, fires
     * play_start and starts playback.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        log("onPrepared()");

        this.loadingView.clearAnimation();
        this.rootLayout.removeView(this.loadingView);

        this.progressContainer.setVisibility(VISIBLE);
        this.soundButton.setVisibility(VISIBLE);
        prepared = true;
        if (this.listener != null) {
            this.listener.onPrepared(this);

        }


        videoAd.doTrackUrlList(videoAd.resource.videoAd.play_start, null);
        this.play();
    }

    /**
     * Wraps the texture in a Surface. An already prepared player, such as one whose surface was
     * recreated, is only re-attached; otherwise prepare is attempted.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        log("Surface texture available: %dx%d", i, i2);
        surfaceWidth = i;
        surfaceHeight = i2;
        surfaceReady = true;
        surface = new Surface(surfaceTexture);
        if (prepared) {
            player.setSurface(surface);
        } else {
            prepare();
        }
    }

    /**
     * Clearing surfaceReady makes prepare wait for the next surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        log("Surface texture destroyed");
        surfaceReady = false;
        if (surface != null) {
            surface.release();
        }
        surface = null;

        return true;
    }

    /**
     * Refits the current video size to the new surface size.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
        log("Surface texture changed: %dx%d", i, i2);
        surfaceWidth = i;
        surfaceHeight = i2;
        adjustVideoTransform(i, i2, player.getVideoWidth(), player.getVideoHeight());
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i2) {
        log("Video size changed: %dx%d", i, i2);
        adjustVideoTransform(surfaceWidth, surfaceHeight, i, i2);
    }

    /**
     * Acts only while playing. Cancelling the progress task freezes the countdown until play posts
     * it again.
     */
    public void pause() {
        if (player != null && isPlaying()) {
            player.pause();

            if (listener != null) {
                listener.onPaused(this);
            }
            if (mHandler != null) {
                mHandler.removeCallbacks(progressRunnable);
            }
        }
    }

    /**
     * Recreates the handler if release dropped it, then posts the progress task so the countdown
     * resumes.
     */
    public void play() {
        if (player != null) {
            player.start();
            if (listener != null) {
                listener.onStarted(this);
            }
            if (mHandler == null) {
                mHandler = new Handler();
            }

            mHandler.post(progressRunnable);
        }

    }
}
