/*
 * Plays a video made of several sections as one continuous timeline behind the IMediaPlayer
 * interface. setDataSource parses the section list and prepareAsync loads the first section; each
 * section URL is resolved by the url parser on a background thread and handed back on the main
 * thread before a player is prepared with it. Two IjkMediaPlayer instances take turns: the primary
 * plays the current section while the secondary preloads the next, and on completion the players
 * and their PlayState records swap roles. Call setUrlParser, setDataSource and setDisplay before
 * prepareAsync, and call start after the prepared listener fires.
 */
package me.belnovo.zhibo.view.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import me.belnovo.zhibo.plugin.VideoSectionUrlParser;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkPlayerWrapper implements IMediaPlayer {

    /**
     * Preloads the section after the current one; its progress is tracked in nextState.
     */
    private IjkMediaPlayer secondaryPlayer;
    /**
     * Plays the current section and is the only player given the surface; its progress is tracked
     * in currentState.
     */
    private IjkMediaPlayer primaryPlayer;
    /**
     * Index into sections of the section the primary is playing or loading; seekTo and completion
     * move it.
     */
    private int currentIndex;
    private String dataSource;
    private List<Section> sections;
    /**
     * Sum of all section durations, so getDuration reports the whole timeline.
     */
    private long totalDuration = 0;
    /**
     * Held weakly so this wrapper does not keep the context alive; it is read when a resolved URL
     * is set on an inner player.
     */
    private WeakReference<Context> contextRef;
    /**
     * Position inside the current section to jump to once it plays. seekTo and an early completion
     * set it, and 0 means start from the beginning.
     */
    private long seekOffset = 0;
    private OnInfoListener infoListener;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnSeekCompleteListener seekCompleteListener;
    /**
     * True once the client's prepared listener has fired; later prepares of the primary start
     * playback on their own instead.
     */
    private boolean prepared = false;
    /**
     * Buffering state as last reported to the client, so start and end events reach it once each
     * even when the players repeat them or swap.
     */
    private boolean buffering = false;
    /**
     * Delivers resolved URLs back on the main thread.
     */
    private Handler mainHandler;
    private VideoSectionUrlParser urlParser;
    /**
     * The latest URL-resolving thread; only its result is delivered.
     */
    private Thread parseThread;

    private PlayState currentState;
    private PlayState nextState;
    private SurfaceHolder surfaceHolder;

    /**
     * Shared by both players; the player's identity tells which state record to update.
     */
    private OnPreparedListener internalPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (iMediaPlayer == primaryPlayer) {
                currentState.state = PlayState.STATE_PREAPRED;
                // The first prepare is passed to the client, which then calls start. A later one
                // follows a reload by playCurrent during playback, so playback resumes here at
                // seekOffset.
                if (!prepared) {
                    prepared = true;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(IjkPlayerWrapper.this);
                    }
                } else {
                    // prepared again after a restart: resume at the saved offset
                    primaryPlayer.start();
                    if (seekOffset > 0) {
                        primaryPlayer.seekTo(seekOffset);
                    }
                    currentState.state = PlayState.STATE_PLAYING;
                }
            } else {
                // The secondary only records that it is ready; playCurrent starts it after the
                // swap.
                nextState.state = PlayState.STATE_PREAPRED;
            }
        }
    };

    private OnCompletionListener internalCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            Log.d("MSMP", "onCompletion in" + primaryPlayer.getCurrentPosition() + "," + primaryPlayer.getDuration());
            // Completions from the preloading player are ignored.
            if (iMediaPlayer != primaryPlayer) {
                Log.d("MSMP", "oncompletion backplayer");
                return;
            }
            long ct = primaryPlayer.getCurrentPosition();
            // Ending more than 1000 before the section's duration is treated as a stall. For
            // example, stopping at 120000 of 300000 saves 120000 as seekOffset, reports buffering
            // start if it is not already reported, and reloads the same section, which the
            // prepared listener then resumes at that offset.
            if (ct + 1000 < primaryPlayer.getDuration()) {
                Log.d("MSMP", "onCompletion should not invoke");
                // STATE_NULL makes playCurrent reload instead of reusing this player, and skips
                // its own reset, since the reset was just done here.
                currentState.state = PlayState.STATE_NULL;
                primaryPlayer.stop();
                primaryPlayer.reset();
                if (!buffering) {
                    // start buffering
                    if (infoListener != null) {
                        infoListener.onInfo(IjkPlayerWrapper.this, MEDIA_INFO_BUFFERING_START, 0);
                    }
                    currentState.buffering = true;
                    buffering = true;
                }
                seekOffset = ct;
                playCurrent();
                return;
            }

            // 播放 结束
            if (currentIndex == sections.size() - 1) {
                // 播放器结束
                if (completionListener != null) {
                    // Only the last section's end reaches the client as completion.
                    completionListener.onCompletion(IjkPlayerWrapper.this);
                }
            } else {
                // 切换 播放
                currentIndex++;
                // Clears any offset so the next section starts at its beginning rather than at a
                // position left from a seek.
                seekOffset = 0;
                Log.d("MSMP", "onCompletion " + primaryPlayer.getCurrentPosition() + "," + primaryPlayer.getDuration());
                // Carries the client's buffering state over to the next player: start is reported
                // if that player is still buffering, and end if it is not while the client was
                // told it was buffering.
                if (!buffering && nextState.buffering) {
                    if (infoListener != null) {
                        infoListener.onInfo(IjkPlayerWrapper.this, MEDIA_INFO_BUFFERING_START, 0);
                    }
                    buffering = true;
                } else if (buffering && !nextState.buffering) {
                    if (infoListener != null) {
                        infoListener.onInfo(IjkPlayerWrapper.this, MEDIA_INFO_BUFFERING_END, 0);
                    }
                    buffering = false;
                }
                // Swapping both the records and the players keeps currentState tied to
                // primaryPlayer. playCurrent then starts the preloaded player if it is prepared,
                // waits for it if it is preparing, and otherwise loads the section afresh.
                PlayState temp = currentState;
                currentState = nextState;
                nextState = temp;

                // switch playerInstance
                IjkMediaPlayer temp1 = primaryPlayer;
                primaryPlayer = secondaryPlayer;
                secondaryPlayer = temp1;

                // play actually
                playCurrent();
            }
        }
    };

    private OnInfoListener internalInfoListener = new OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            boolean consume = false;
            // Primary events go to the client, but buffering start and end pass only when they
            // change the aggregate flag, so duplicates are dropped.
            if (primaryPlayer == iMediaPlayer) {
                switch (i) {
                    case MEDIA_INFO_BUFFERING_START:
                        currentState.buffering = true;
                        if (!buffering) {
                            buffering = true;
                            if (infoListener != null) {
                                consume = infoListener.onInfo(IjkPlayerWrapper.this, i, i1);
                            }
                        }
                        break;
                    case MEDIA_INFO_BUFFERING_END:
                        currentState.buffering = false;
                        if (buffering) {
                            buffering = false;
                            if (infoListener != null) {
                                consume = infoListener.onInfo(IjkPlayerWrapper.this, i, i1);
                            }
                        }
                        break;
                    // The first rendered frame also ends buffering, without sending a separate
                    // buffering-end event.
                    case MEDIA_INFO_VIDEO_RENDERING_START:
                        currentState.buffering = false;
                        if (buffering) {
                            buffering = false;
                        }

                        if (infoListener != null) {
                            consume = infoListener.onInfo(IjkPlayerWrapper.this, i, i1);
                        }
                        break;
                    default:
                        if (infoListener != null) {
                            consume = infoListener.onInfo(IjkPlayerWrapper.this, i, i1);
                        }
                }

            } else if (secondaryPlayer == iMediaPlayer) {
                // Secondary buffering is only recorded for use at the next swap and is never
                // forwarded.
                switch (i) {
                    case MEDIA_INFO_BUFFERING_START:
                        nextState.buffering = true;
                        break;
                    case MEDIA_INFO_BUFFERING_END:
                        nextState.buffering = false;
                        break;
                }
            }
            // False unless the client's listener consumed the event.
            return consume;
        }
    };

    private OnSeekCompleteListener internalSeekCompleteListener = new OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(IjkPlayerWrapper.this);
            }
        }

    };

    private OnErrorListener internalErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (errorListener != null) {
                errorListener.onError(IjkPlayerWrapper.this, what, extra);
            }
            // Handled here, so the inner player does not go on to report completion.
            return true;
        }
    };

    public IjkPlayerWrapper(Context context) {
        // Both players get the same internal listeners, which tell them apart by comparing against
        // the current primary and secondary fields.
        primaryPlayer = new IjkMediaPlayer();
        primaryPlayer.setOnPreparedListener(internalPreparedListener);
        primaryPlayer.setOnCompletionListener(internalCompletionListener);
        primaryPlayer.setOnInfoListener(internalInfoListener);
        primaryPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
        primaryPlayer.setOnErrorListener(internalErrorListener);
        secondaryPlayer = new IjkMediaPlayer();
        secondaryPlayer.setOnPreparedListener(internalPreparedListener);
        secondaryPlayer.setOnCompletionListener(internalCompletionListener);
        secondaryPlayer.setOnInfoListener(internalInfoListener);
        secondaryPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
        secondaryPlayer.setOnErrorListener(internalErrorListener);
        mainHandler = new Handler(Looper.getMainLooper());
        contextRef = new WeakReference<>(context);
    }

    /**
     * Starting a new resolve interrupts the previous one, and the check at delivery drops any
     * result that is no longer the latest, so only the most recent request reaches its callback.
     */
    private void resolveUrl(final String sectionUrl, final UrlCallback callback) {
        if (parseThread != null) {
            parseThread.interrupt();
        }
        parseThread = new Thread(new Runnable() {

            @Override
            public void run() {
                String url;
                try {
                   // An interrupt surfacing as InterruptedException ends the thread without a
                   // callback.
                   url = urlParser.getVideoUrl(sectionUrl);
                } catch (InterruptedException e) {
                    Log.e("MSMP" ,"video url parse interrupted");
                    return;
                }
                final String urlFinal = url;
                final Thread thread =Thread.currentThread();
                if (callback != null && !thread.isInterrupted()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Compared again when the posted task runs, so a result overtaken by a
                            // newer resolve, or by stop, is dropped.
                            if (parseThread == thread) {
                                callback.onUrlResolved(urlFinal);
                            }
                        }
                    });
                }
            }
        });
        parseThread.start();
    }

    /**
     * Loads the next section into the secondary player so that the switch at completion can start
     * without waiting.
     */
    private void preloadNext() {
        // preload second
        Log.d("MSMP","playback " + currentIndex);
        // Runs only if there is a next section and the secondary is not already preparing or
        // prepared for it. For example, with current index 2, a secondary holding section 3 in
        // STATE_PREPARING is left alone.
        if (currentIndex < sections.size() - 1
                && (nextState.section != currentIndex + 1 || nextState.state < PlayState.STATE_PREPARING || nextState.state >= PlayState.STATE_PLAYING)) {
            // reset player first

            if (nextState.state >= PlayState.STATE_PREPARING) {
                Log.d("MSMP","playback reset");
                secondaryPlayer.stop();
                secondaryPlayer.reset();
                nextState.buffering = false;
            }

            Section section = sections.get(currentIndex + 1);
            nextState.state = PlayState.STATE_INITED;
            nextState.section = currentIndex + 1;
            resolveUrl(section.url, new UrlCallback() {
                @Override
                public void onUrlResolved(String url) {
                    if (url == null || url.length() <= 0) {
                        if (errorListener != null) {
                            Log.d("MSMP","url ="+url);
                            // A missing URL reports error 100 to the client, and the section stays
                            // unloaded.
                            errorListener.onError(IjkPlayerWrapper.this, 100, 0);
                        }
                    } else {
                        try {
                            // start-on-prepared 0 keeps the preloaded section from playing before
                            // the swap.
                            secondaryPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
                            secondaryPlayer.setDataSource(contextRef.get(), Uri.parse(url));
                            secondaryPlayer.prepareAsync();
                            nextState.state = PlayState.STATE_PREPARING;
                            Log.d("MSMP","playback url parse========" + currentIndex);
                        } catch (IOException e) {
                            if (errorListener != null) {
                                errorListener.onError(IjkPlayerWrapper.this, -1004, 0);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Makes the section at currentIndex play on the primary player, reusing a load already under
     * way for it, then preloads the next section.
     */
    private void playCurrent() {
        Log.d("MSMP","play "+currentIndex);

        // step 1, clear secondary surface
        secondaryPlayer.setDisplay(null);

        // step 2, play current
        Section section = sections.get(currentIndex);

        // The primary already holds this section when the record matches and loading has reached
        // at least preparing.
        if (currentState.section == currentIndex && currentState.state >= PlayState.STATE_PREPARING) {
            // already prepared or preparing
            if (currentState.state == PlayState.STATE_PREAPRED) {
                primaryPlayer.setDisplay(surfaceHolder);
                Log.d("MSMP","state==3  +++++++ before start" + seekOffset + "," + primaryPlayer.getCurrentPosition() + "," + primaryPlayer.getDuration() );
                primaryPlayer.start();
                Log.d("MSMP","state==3" + seekOffset + "," + primaryPlayer.getCurrentPosition() + "," + primaryPlayer.getDuration() );
                // seekOffset is applied after start and counts from the section's start.
                if (seekOffset > 0) {
                    primaryPlayer.seekTo(seekOffset);
                }
                currentState.state = PlayState.STATE_PLAYING;
                // preload
                preloadNext();
            } else {
                // already preparing
                primaryPlayer.setDisplay(surfaceHolder);
                preloadNext();
            }
        } else {
            // not loaded yet

            // reset player first
            if (currentState.state >= PlayState.STATE_PREPARING) {
                Log.d("MSMP","play reset");
                primaryPlayer.stop();
                primaryPlayer.reset();
                currentState.buffering = false;
            }
            // The surface is attached before loading, so the section renders as soon as it starts.
            primaryPlayer.setDisplay(surfaceHolder);

            // async load current section url
            currentState.section = currentIndex;
            // Recording the section now, before the URL arrives, lets seekTo see that this section
            // is already being loaded.
            currentState.state = PlayState.STATE_INITED;

            resolveUrl(section.url, new UrlCallback() {
                @Override
                public void onUrlResolved(String url) {
                    if (url == null || url.length() <= 0) {
                        if (errorListener != null) {
                            errorListener.onError(IjkPlayerWrapper.this, 100, 0);
                        }
                    } else {
                        try {
                            primaryPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
                            primaryPlayer.setDataSource(contextRef.get(), Uri.parse(url));
                            primaryPlayer.prepareAsync();
                            // Preloading begins only after this section's load is under way,
                            // because preloadNext starts another resolve, which would replace a
                            // pending one.
                            currentState.state = PlayState.STATE_PREPARING;
                            // preload
                            preloadNext();
                        } catch (IOException e) {
                            if (errorListener != null) {
                                errorListener.onError(IjkPlayerWrapper.this, -1004, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    public IjkMediaPlayer getPrimaryPlayer() {
        return primaryPlayer;
    }

    public void setUrlParser(VideoSectionUrlParser urlParser) {
        this.urlParser = urlParser;
    }


    @Override
    public int getAudioSessionId() {
        return primaryPlayer.getAudioSessionId();
    }

    @Override
    public boolean getCurrentFrame(Bitmap bitmap) {
        return primaryPlayer.getCurrentFrame(bitmap);
    }

    /**
     * Whole-timeline position: a section starting at 60000 with the primary at 5000 gives 65000.
     */
    @Override
    public long getCurrentPosition() {
        return sections.get(currentIndex).startTime + primaryPlayer.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public long getDuration() {
        return totalDuration;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return primaryPlayer.getMediaInfo();
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return primaryPlayer.getTrackInfo();
    }

    @Override
    public int getVideoHeight() {
        return primaryPlayer.getVideoHeight();
    }

    @Override
    public int getVideoSarDen() {
        return primaryPlayer.getVideoSarDen();
    }

    @Override
    public int getVideoSarNum() {
        return primaryPlayer.getVideoSarNum();
    }

    @Override
    public int getVideoWidth() {
        return primaryPlayer.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPlayable() {
        return primaryPlayer.isPlayable();
    }

    @Override
    public boolean isPlaying() {
        return primaryPlayer.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        // Before the current section is prepared, a pause does nothing.
        if (currentState.state >= PlayState.STATE_PREAPRED) {
            primaryPlayer.pause();
        }
    }

    /**
     * Clears all per-playback state and loads from the first section; setDataSource and
     * setUrlParser must have been called first. Fresh records have section -1, so playCurrent
     * always takes the loading path.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        seekOffset = 0;
        currentIndex = 0;
        currentState = new PlayState();
        nextState = new PlayState();
        prepared = false;
        currentIndex = 0;
        seekOffset = 0;
        buffering = false;

        playCurrent();
        Log.d("MSMP", "prepareAsync");
    }

    @Override
    public void release() {
        if (parseThread != null) {
            parseThread.interrupt();
            parseThread = null;
        }
        primaryPlayer.release();
        secondaryPlayer.release();
    }

    @Override
    public void reset() {
        primaryPlayer.reset();
        secondaryPlayer.reset();
    }

    @Override
    public void seekTo(long l) throws IllegalStateException {
        Log.d("MSMP","seekto");
        Section t = new Section();
        t.startTime = l;
        // Section start times ascend because setDataSource builds them cumulatively, so a binary
        // search finds the section that contains the position.
        int index = Collections.binarySearch(sections, t, new Comparator<Section>() {
            @Override
            public int compare(Section section, Section t1) {
                long s1 = section.startTime;
                long s2 = t1.startTime;
                return s1 < s2 ? -1 : (s1 == s2 ? 0 : 1);
            }
        });

        // For starts 0, 60000 and 120000 and a seek to 90000, the search returns -3, so index = 3
        // - 1 - 1 = 1 and seekOffset = 30000; an exact 60000 gives index 1 and offset 0.
        if (index < 0) {
            // not an exact start time: take the section before the insertion point
            index = -index - 1 - 1;
        }

        // Any reported buffering is closed before the jump.
        if (buffering) {
            buffering = false;
            if (infoListener != null) {
                infoListener.onInfo(this, MEDIA_INFO_BUFFERING_END, 0);
            }
        }

        Section section = sections.get(index);
        currentIndex = index;
        seekOffset = l - section.startTime;
        // Within the section already loaded on the primary, it seeks in place; otherwise
        // playCurrent loads the target section and applies seekOffset once it plays.
        if (currentIndex == currentState.section) {
            primaryPlayer.seekTo(seekOffset);
        } else {
            // need play
            playCurrent();
        }
    }

    @Override
    public void setAudioStreamType(int i) {
        primaryPlayer.setAudioStreamType(i);
        secondaryPlayer.setAudioStreamType(i);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor) throws IOException, IllegalArgumentException, IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(String s) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // one section per line: "duration|url"
        String[] sections = s.split("\n");
        List<Section> sectionList = new ArrayList<>();
        int duration = 0;
        int i = 0;
        for (String section : sections) {
            section = section.trim();
            if (section.length() > 0) {
                String[] split = section.split("\\|");
                Section section1 = new Section();
                // A non-numeric duration throws NumberFormatException, and a line without '|'
                // throws ArrayIndexOutOfBoundsException; either leaves the previous section list
                // in place.
                int d = Integer.parseInt(split[0]);
                section1.index = i++;
                // Start times accumulate: '60000|a' then '30000|b' give starts 0 and 60000 and a
                // total of 90000.
                section1.startTime = duration;
                section1.duration = d;
                section1.url = split[1];

                sectionList.add(section1);
                duration += d;
            }
        }

        totalDuration = duration;
        this.sections = sectionList;
        dataSource = s;
    }

    @Override
    public void setDataSource(IMediaDataSource iMediaDataSource) {
        throw new UnsupportedOperationException();
    }


    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        // Kept so that playCurrent can hand the surface to whichever player becomes primary after
        // a swap.
        this.surfaceHolder = surfaceHolder;
        primaryPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void setKeepInBackground(boolean b) {
        primaryPlayer.setKeepInBackground(b);
        secondaryPlayer.setKeepInBackground(b);
    }

    @Override
    public void setLogEnabled(boolean b) {
        primaryPlayer.setLogEnabled(b);
        secondaryPlayer.setLogEnabled(b);
    }

    @Override
    public void setLooping(boolean b) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {

    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.infoListener = onInfoListener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.seekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener onTimedTextListener) {

    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean b) {
        primaryPlayer.setScreenOnWhilePlaying(b);
        secondaryPlayer.setScreenOnWhilePlaying(b);
    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void setVolume(float v, float v1) {
        primaryPlayer.setVolume(v, v1);
        secondaryPlayer.setVolume(v, v1);
    }

    @Override
    public void setWakeMode(Context context, int i) {
        primaryPlayer.setWakeMode(context, i);
        secondaryPlayer.setWakeMode(context, i);
    }

    @Override
    public void start() throws IllegalStateException {
        // Ignored until the current section is prepared; the client is expected to call it after
        // onPrepared.
        if (currentState.state >= PlayState.STATE_PREAPRED) {
            primaryPlayer.start();
            currentState.state = PlayState.STATE_PLAYING;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        // Interrupting and clearing parseThread drops any pending URL result. The state records
        // are cleared too, so prepareAsync must run again before start, pause or seekTo.
        if (parseThread != null) {
            parseThread.interrupt();
            parseThread = null;
        }
        primaryPlayer.stop();
        currentState = null;
        secondaryPlayer.stop();
        nextState = null;
    }

    /**
     * One entry of the data source: its position in the list, its start on the whole timeline, its
     * duration and its URL.
     */
    private static class Section {
        int index;
        long startTime;
        long duration;
        String url;
    }

    /**
     * Load progress of one player. The constants are ordered so that a check such as state >=
     * STATE_PREPARING means the player has a data source.
     */
    private static class PlayState {
        public static final int STATE_NULL = 0;
        public static final int STATE_INITED = 1;
        public static final int STATE_PREPARING = 2;
        public static final int STATE_PREAPRED = 3;
        public static final int STATE_PLAYING = 4;

        int state = STATE_NULL;
        /**
         * -1 until a section is assigned.
         */
        int section = -1;
        boolean buffering = false;
    }

    /**
     * Receives a resolved section URL on the main thread; the URL may be null or empty.
     */
    private interface UrlCallback {
        void onUrlResolved(String url);
    }
}
