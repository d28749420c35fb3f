// Stand-in for ijkplayer's IjkMediaPlayer: a plain player with no decoding or rendering; its clock advances while playing.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Nothing is decoded: prepareAsync reports prepared on the main looper, and the position then
 * advances with SystemClock.elapsedRealtime while playing. The length of a stream can't be read
 * without decoding it, so it is taken from the system property "stub.ijk.duration" (ms); unset or
 * 0 is a stream with no end (as a live one), which never completes.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;

    /** Frames per second reported while playing. */
    private static final float FRAME_RATE = 25f;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String dataSource;
    private boolean startOnPrepared = true;
    private boolean mediaCodec;
    private boolean looping;

    private boolean prepared;
    private boolean playing;
    private boolean renderingStarted;
    private long duration;
    /** Position when the clock was last rebased, and the clock time of that rebase. */
    private long basePosition;
    private long baseClock;
    /** Counts prepares, seeks and resets, so a posted callback that is out of date is dropped. */
    private int generation;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            OnCompletionListener listener;
            synchronized (IjkMediaPlayer.this) {
                if (!playing || duration <= 0) {
                    return;
                }
                if (looping) {
                    rebase(0);
                    scheduleCompletion();
                    return;
                }
                basePosition = duration;
                playing = false;
                listener = completionListener;
            }
            if (listener != null) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
    }

    public void setOption(int category, String name, String value) {
    }

    public synchronized void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER) {
            if ("start-on-prepared".equals(name)) {
                startOnPrepared = value != 0;
            } else if ("mediacodec".equals(name)) {
                mediaCodec = value != 0;
            }
        }
    }

    @Override
    public synchronized void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        setDataSource(path);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(uri == null ? null : uri.toString());
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setDataSource(context, uri);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        setDataSource(fd == null ? null : fd.toString());
    }

    @Override
    public synchronized void setDataSource(IMediaDataSource mediaDataSource) {
        dataSource = mediaDataSource == null ? null : mediaDataSource.toString();
    }

    @Override
    public synchronized String getDataSource() {
        return dataSource;
    }

    /** Reports prepared on the main looper, or error 1 (unknown) when no source was set. */
    @Override
    public synchronized void prepareAsync() {
        final int gen = ++generation;
        final boolean noSource = dataSource == null || dataSource.length() == 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnPreparedListener listener;
                OnErrorListener error;
                boolean autoStart;
                synchronized (IjkMediaPlayer.this) {
                    if (gen != generation) {
                        return;
                    }
                    if (!noSource) {
                        prepared = true;
                        renderingStarted = false;
                        duration = Math.max(0L, Long.getLong("stub.ijk.duration", 0L));
                        rebase(0);
                    }
                    listener = preparedListener;
                    error = errorListener;
                    autoStart = startOnPrepared;
                }
                if (noSource) {
                    if (error != null) {
                        error.onError(IjkMediaPlayer.this, 1, 0);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onPrepared(IjkMediaPlayer.this);
                }
                if (autoStart) {
                    start();
                }
            }
        });
    }

    @Override
    public void start() {
        boolean firstFrame;
        synchronized (this) {
            if (!prepared || playing) {
                return;
            }
            if (duration > 0 && basePosition >= duration) {
                basePosition = 0;
            }
            rebase(basePosition);
            playing = true;
            scheduleCompletion();
            firstFrame = !renderingStarted;
            renderingStarted = true;
        }
        if (firstFrame) {
            final int gen = generation;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OnInfoListener listener;
                    synchronized (IjkMediaPlayer.this) {
                        listener = gen == generation ? infoListener : null;
                    }
                    if (listener != null) {
                        listener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public synchronized void pause() {
        if (playing) {
            rebase(getCurrentPosition());
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public synchronized void stop() {
        pause();
        generation++;
        prepared = false;
    }

    @Override
    public synchronized void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        long position = Math.max(0L, msec);
        if (duration > 0) {
            position = Math.min(position, duration);
        }
        rebase(position);
        if (playing) {
            scheduleCompletion();
        }
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnSeekCompleteListener listener;
                synchronized (IjkMediaPlayer.this) {
                    listener = gen == generation ? seekCompleteListener : null;
                }
                if (listener != null) {
                    listener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public synchronized boolean isPlaying() {
        return playing;
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        long position = basePosition + SystemClock.elapsedRealtime() - baseClock;
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public synchronized long getDuration() {
        return duration;
    }

    @Override
    public synchronized void reset() {
        stop();
        dataSource = null;
        duration = 0;
        basePosition = 0;
    }

    @Override
    public synchronized void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
        preparedListener = null;
        completionListener = null;
        seekCompleteListener = null;
        errorListener = null;
        infoListener = null;
    }

    private void rebase(long position) {
        basePosition = position;
        baseClock = SystemClock.elapsedRealtime();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, duration - basePosition);
        }
    }

    @Override
    public synchronized void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public synchronized void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public synchronized void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public synchronized void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public synchronized void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** Nothing is buffered, sized or subtitled here: these listeners are never called. */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }

    @Override
    public synchronized void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public synchronized boolean isLooping() {
        return looping;
    }

    /** No frame is decoded, so none can be copied. */
    @Override
    public boolean getCurrentFrame(Bitmap bitmap) {
        return false;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setLogEnabled(boolean enable) {
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    public synchronized int getVideoDecoder() {
        return mediaCodec ? FFP_PROPV_DECODER_MEDIACODEC : FFP_PROPV_DECODER_AVCODEC;
    }

    public synchronized float getVideoDecodeFramesPerSecond() {
        return playing ? FRAME_RATE : 0f;
    }

    public synchronized float getVideoOutputFramesPerSecond() {
        return playing ? FRAME_RATE : 0f;
    }

    /** The playback rate: the clock advances at normal speed. */
    public float getSpeed(float speed) {
        return 1f;
    }

    // Nothing is fetched or cached: no traffic, caches or bit rate to report.
    public long getTcpSpeed() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public long getSeekLoadDuration() {
        return 0;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }
}
