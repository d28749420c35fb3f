/*
 * Pre-roll item that plays a video from a link with IjkMediaPlayer inside the pre-roll layout.
 * show adds a hidden SurfaceView, binds the player to its surface once created and prepares
 * asynchronously; when prepared, playback starts and the surface becomes visible, and on
 * completion the player is released and onShowFailed is reported. Pause, resume and cancel act on
 * the single player field, which is null before show and after release.
 */
package com.ad.paltform.item;

import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ad.paltform.log.AdLog;
import com.ad.paltform.cfg.ADConfig;
import com.ad.paltform.listener.ItemShowCallback;
import com.ad.platform.R;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public abstract class PreRollVideoItem<T> extends PreRollItem<T> {
    /**
     * Null until show and again after releasePlayer; the listeners check it because they can run
     * after a release.
     */
    private IjkMediaPlayer mPlayer;

    public PreRollVideoItem(ADConfig config, T data) {
        super(config, data);
    }

    /**
     * Clearing the field makes later pause, resume, cancel and surface callbacks see no player; a
     * second call only logs.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        } else {
            AdLog.error("BasePreRollVideoADItem", "release: mPlayer = null");
        }
    }


    @Override
    public boolean show(String link,String data, final ViewGroup root, final ItemShowCallback callback) {
        if (!super.show(link,data,root, callback)) {
            return false;
        }
        attachLayout(root);

        final ViewGroup videoContainer = getContainer().findViewById(R.id.ad_preroll_container);
        Uri uri = Uri.parse(link);
        final SurfaceView surfaceView = new SurfaceView(root.getContext());
        videoContainer.addView(surfaceView);

        // Kept invisible until the player is prepared.
        surfaceView.setVisibility(View.INVISIBLE);

        mPlayer = new IjkMediaPlayer();
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface can be created after the player was released by cancel or
                // completion, so setDisplay is guarded.
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
                AdLog.error("BasePreRollVideoADItem", "surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                AdLog.error("BasePreRollVideoADItem", "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                AdLog.error("BasePreRollVideoADItem", "surfaceDestroyed");
            }
        });

        // A bad data source releases the new player and reports failure; the attached layout stays
        // in place.
        try {
            mPlayer.setDataSource(root.getContext(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
            callback.onShowFailed();
            return false;
        }
        // Turns off automatic start so playback begins only from onPrepared.
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        mPlayer.prepareAsync();
        mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Null when cancel released the player while it was preparing.
                if (mPlayer != null) {
                    mPlayer.start();
                }
                surfaceView.setVisibility(View.VISIBLE);
                AdLog.debug("BasePreRollVideoADItem", "mPlayer: onPrepared ---------");
            }
        });
        mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                AdLog.debug("BasePreRollVideoADItem", "palyVideoAD end");
                // The player is released first, so later pause or cancel calls only log;
                // onShowFailed then signals the end of playback.
                releasePlayer();
                callback.onShowFailed();
            }
        });
        return true;
    }

    @Override
    public void pause() {
        // Pauses only a playing player; before prepare or after release it logs instead.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            AdLog.debug("BasePreRollVideoADItem", "pause: mCountDownTimer pause");
        } else {
            AdLog.error("BasePreRollVideoADItem", "pause: mPlayer = null or mPlayer.isPlaying() = false");
        }
    }


    @Override
    public void resume() {
        // Calls start without checking whether the player is paused or prepared.
        if (mPlayer != null) {
            mPlayer.start();
            AdLog.debug("BasePreRollVideoADItem", "resume: mCountDownTimer resume");
        } else {
            AdLog.error("BasePreRollVideoADItem", "resume: mPlayer = null  mPlayer.isPlayable() = false");
        }
    }


    @Override
    public void cancel() {
        // Releases the player and reports no callback.
        releasePlayer();
    }

}
