/*
 * Keeps an ordered list of playable video entries built from channel sources, where a source is a
 * vendor plus source url. Each source starts as one entry, and once a JarBeanLoader call succeeds,
 * its parsed urls replace that entry. Requests pick an entry with selectSource: a ready entry is
 * reported at once, otherwise a daemon UrlLoadThread parses sources in turn and moves to the next
 * entry on failure. A SourceLoadThread serves searches by source title. Every callback is posted
 * to the main looper through mainHandler, the entry list is read and swapped under the instance
 * monitor, and pendingKeys has its own monitor.
 */
package me.belnovo.zhibo.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.bean.live.LiveUrlBean;
import me.belnovo.zhibo.utils.JarBeanLoader;

public class VideoSourceManager
        extends VideoUrlManager {
    /**
     * Set by initSources when any input entry, supported or not, has vendor 0; getNextVideoUrl
     * then keeps a null key instead of falling back to currentKey.
     */
    protected boolean hasDefaultVendor;
    /**
     * At most one title search runs here; loadSourcesByName interrupts and replaces it, and the
     * thread clears the field on exit only if it is still the current one.
     */
    protected SourceLoadThread loadThread;
    /**
     * Holds sourceKey values of non-local sources not yet tried in the current round; as a set, a
     * source with many parsed urls appears once. Guarded by its own monitor.
     */
    protected Set<String> pendingKeys = new HashSet<String>();
    /**
     * The only url worker whose result should be delivered; startUrlThread and cancel interrupt it
     * before dropping the reference.
     */
    protected UrlLoadThread retryThread;
    /**
     * Optional ordering of quality values used by SourceComparator; null selects the built-in
     * order.
     */
    protected Comparator<Integer> sourceOrder;

    /**
     * Sets nothing up; in this class videoUrls, currentKey, mainHandler and sessionId are assigned
     * only by initSources.
     */
    protected VideoSourceManager() {
    }

    public VideoSourceManager(List<ChannelInfo.channelLiveInfos> paramList, VideoUrlManager.VideoKey paramVideoKey) {
        this(paramList, paramVideoKey, null);
    }

    public VideoSourceManager(List<ChannelInfo.channelLiveInfos> paramList, VideoUrlManager.VideoKey paramVideoKey, Comparator<Integer> paramComparator) {
        initSources(paramList, paramVideoKey, paramComparator);
    }

    /**
     * Identifies a source across all its entries, e.g. vendor 5 and url abc give 5|abc; tryLoad
     * matches against pendingKeys with it.
     */
    protected static String sourceKey(ChannelInfo.channelLiveInfos paramchannelLiveInfos) {
        return paramchannelLiveInfos.getVendor() + "|" + paramchannelLiveInfos.getUrl();
    }

    /**
     * Returns the title of the first entry whose vendor id and source url both match, or null when
     * none does.
     */
    public synchronized String findVendorName(int paramInt, String paramString) {
        Iterator<VideoUrlManager.VideoUrl> iterator = videoUrls.iterator();
        while (iterator.hasNext()) {
            VideoUrlManager.VideoUrl localVideoUrl = (VideoUrlManager.VideoUrl) iterator.next();
            if ((localVideoUrl.sourceInfo.channelInfo.getVendor() == paramInt) && (localVideoUrl.sourceInfo.channelInfo.getUrl().equals(paramString))) {
                return localVideoUrl.sourceInfo.title;
            }
        }
        return null;
    }

    /**
     * Collects every entry whose source title matches exactly, in list order; the result is empty,
     * never null, when nothing matches.
     */
    public synchronized List<VideoUrlManager.VideoUrl> findByName(String paramString) {
        ArrayList<VideoUrlManager.VideoUrl> localArrayList = new ArrayList<VideoUrlManager.VideoUrl>();
        VideoUrlManager.VideoUrl localVideoUrl;

        for (Iterator<VideoUrlManager.VideoUrl> iterator = videoUrls.iterator(); iterator.hasNext(); ) {
            localVideoUrl = iterator.next();
            if (localVideoUrl.sourceInfo.title.equals(paramString)) {
                localArrayList.add(localVideoUrl);
            }
        }
        return localArrayList;
    }

    /**
     * One pass records the first index meeting each test: any entry whose url equals key.url ends
     * the scan. Otherwise, among entries of vendor key.sourceId, it notes the first with the same
     * source url, same urlOrder and same quality, and the same three for other urls of that
     * vendor. A null key, or no candidate, yields the first entry. With paramBoolean set, the
     * entry after the chosen one is returned, wrapping around: of 3 entries, choice 2 gives index
     * 0 and choice 0 gives 1. Every path ends in a get, so callers check that the list is
     * non-empty first.
     */
    protected synchronized VideoUrlManager.VideoUrl selectSource(VideoUrlManager.VideoKey paramVideoKey, boolean paramBoolean) {
        int i = -1;
        int j = -1;
        int k = -1;
        int m = -1;
        int n = -1;
        int i1 = -1;
        int i3;
        if (paramVideoKey != null) {

            // The exact url test runs before the vendor test, so a url match is taken from any
            // vendor.
            for (i3 = 0; ; i3++) {

                if (i3 >= this.videoUrls.size()) {

                    i3 = -1;
                    break;
                }

                VideoUrlManager.VideoUrl localVideoUrl = (VideoUrlManager.VideoUrl) this.videoUrls.get(i3);
                if ((paramVideoKey.url != null) && (paramVideoKey.url.equals(localVideoUrl.url))) {
                    break;
                }
                if (localVideoUrl.sourceInfo.channelInfo.getVendor() != paramVideoKey.sourceId) {
                    continue;
                }

                if (localVideoUrl.sourceInfo.channelInfo.getUrl().equals(paramVideoKey.videoId)) {

                    if (k < 0) {
                        k = i3;
                    }
                    if ((j < 0) && (localVideoUrl.urlOrder == paramVideoKey.urlOrder)) {
                        j = i3;
                    }
                    if ((i < 0) && (localVideoUrl.quality == paramVideoKey.quality)) {
                        i = i3;
                    }
                    continue;
                }

                if (m < 0) {
                    m = i3;
                }
                if ((n < 0) && (localVideoUrl.urlOrder == paramVideoKey.urlOrder)) {
                    n = i3;
                }
                if ((i1 < 0) && (localVideoUrl.quality == paramVideoKey.quality)) {
                    i1 = i3;
                }
            }
        } else {
            return this.videoUrls.get(0);
        }

        // candidates in order of preference: exact url, same video, then same vendor
        int[] arrayOfInt = new int[7];
        arrayOfInt[0] = i3;
        arrayOfInt[1] = j;
        arrayOfInt[2] = i;
        arrayOfInt[3] = k;
        arrayOfInt[4] = n;
        arrayOfInt[5] = i1;
        arrayOfInt[6] = m;

        int selected = -1;

        for (int i4 : arrayOfInt) {
            if (i4 >= 0) {
                selected = i4;
                break;
            }
        }
        if (selected >= 0) {

            if (paramBoolean) {

                if (selected < this.videoUrls.size() - 1) {
                    return this.videoUrls.get(selected + 1);
                }

                return this.videoUrls.get(0);
            }
            return this.videoUrls.get(selected);
        }

        return this.videoUrls.get(0);
    }

    /**
     * Restarts the round of untried sources: local-vendor entries are never added, so tryLoad
     * finds no key for them and they are reported through notifyIfReady instead.
     */
    protected synchronized void refreshPendingKeys() {
        synchronized (this.pendingKeys) {
            this.pendingKeys.clear();
            Iterator<VideoUrlManager.VideoUrl> iterator = this.videoUrls.iterator();
            while (iterator.hasNext()) {
                VideoUrlManager.VideoUrl localVideoUrl = (VideoUrlManager.VideoUrl) iterator.next();
                if (!isLocalVendor(localVideoUrl.sourceInfo.channelInfo)) {
                    this.pendingKeys.add(sourceKey(localVideoUrl.sourceInfo.channelInfo));
                }
            }
            return;
        }
    }

    /**
     * When the first entry with this title has no url yet, any earlier search is interrupted and a
     * new daemon thread parses that one source. onComplete is posted before the thread starts, so
     * it reaches the main thread ahead of the later onResult. Otherwise the current matches,
     * possibly empty, are posted at once.
     */
    public synchronized void loadSourcesByName(Context paramContext, String paramString, ViewGroup paramViewGroup, VideoUrlManager.SearchCallback paramSearchCallback) {
        List localList = findByName(paramString);
        if ((localList.size() != 0) && (((VideoUrlManager.VideoUrl) localList.get(0)).url == null)) {
            if (this.loadThread != null) {
                this.loadThread.interrupt();
            }
            if (paramSearchCallback != null) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        paramSearchCallback.onComplete();
                    }
                });
            }
            this.loadThread = new SourceLoadThread(paramContext, ((VideoUrlManager.VideoUrl) localList.get(0)).sourceInfo, paramSearchCallback, paramViewGroup);
            this.loadThread.setDaemon(true);
            this.loadThread.start();
            return;
        }

        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                paramSearchCallback.onResult(paramString, localList);
            }
        });
    }

    /**
     * An explicit key advances to the entry after its match. A null key stays null when a vendor-0
     * entry exists, giving the first entry; otherwise currentKey is used without advancing.
     */
    @Override
    public synchronized void getNextVideoUrl(Context paramContext, VideoUrlManager.VideoKey paramVideoKey, ViewGroup paramViewGroup, VideoUrlManager.UrlCallback paramUrlCallback) {
        Log.d("DVUP", new StringBuilder().append("getNextVideoUrl:").append(paramVideoKey).toString());
        if (this.videoUrls.size() <= 0) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    paramUrlCallback.onNoSource();
                }
            });
            return;
        }
        VideoUrlManager.VideoKey localVideoKey;
        if ((paramVideoKey != null) || (this.hasDefaultVendor)) {
            localVideoKey = paramVideoKey;
        } else {
            localVideoKey = this.currentKey;
        }
        startUrlThread(paramContext, selectSource(localVideoKey, paramVideoKey != null), paramViewGroup, paramUrlCallback);
    }

    /**
     * The previous worker is interrupted first so only the latest request delivers a result. No
     * thread is started when the chosen entry can be reported at once.
     */
    protected void startUrlThread(Context paramContext, VideoUrlManager.VideoUrl paramVideoUrl, ViewGroup paramViewGroup, VideoUrlManager.UrlCallback paramUrlCallback) {
        if (this.retryThread != null) {
            this.retryThread.interrupt();
            this.retryThread = null;
        }
        if (!notifyIfReady(paramVideoUrl, paramUrlCallback)) {
            this.retryThread = new UrlLoadThread(paramContext, paramVideoUrl, paramUrlCallback, paramViewGroup);
            this.retryThread.setDaemon(true);
            this.retryThread.start();
        }
    }

    /**
     * After sorting, each resolved entry is titled qualityLabel(quality) plus a counter. The
     * counter restarts at 1 whenever vendor, source url or quality differs from the previous
     * resolved entry; unresolved entries are skipped and break nothing. Example: two quality-2
     * entries of source A, then one of source B, get labels ending 1, 2 and 1.
     */
    protected void sortSources(ArrayList<VideoUrlManager.VideoUrl> paramArrayList) {
        Collections.sort(paramArrayList, new SourceComparator(this.sourceOrder));
        int i = -1;
        int j = -1;
        int k;
        String str;
        Iterator<VideoUrlManager.VideoUrl> localIterator = paramArrayList.iterator();
        k = -1;
        str = "";

        // number resolved urls of the same source and quality consecutively
        while (localIterator.hasNext()) {

            VideoUrlManager.VideoUrl localVideoUrl = (VideoUrlManager.VideoUrl) localIterator.next();
            if (localVideoUrl.url == null) {
                continue;
            }
            if ((localVideoUrl.sourceInfo.channelInfo.getVendor() != k) || (!localVideoUrl.sourceInfo.channelInfo.getUrl().equals(str)) || (localVideoUrl.quality != j)) {

                i = 1;
                k = localVideoUrl.sourceInfo.channelInfo.getVendor();
                str = localVideoUrl.sourceInfo.channelInfo.getUrl();
                j = localVideoUrl.quality;
            } else {

                i++;

            }
            localVideoUrl.videoTitle = (qualityLabel(localVideoUrl.quality) + i);
        }

    }

    /**
     * Three passes build the list. The first notes any vendor-0 entry and groups supported,
     * non-local entries by vendor. The second sorts each group of two or more by orderId, then
     * url. The third wraps every supported entry, local ones included, in a source-level VideoUrl
     * titled with the vendor name, or name-N when its group has several sources, N being its
     * 1-based place. Example: vendor 7 with url b at orderId 2 and url a at orderId 1 gives a the
     * suffix -1 and b -2.
     */
    protected void initSources(List<ChannelInfo.channelLiveInfos> paramList, VideoUrlManager.VideoKey paramVideoKey, Comparator<Integer> paramComparator) {
        this.sourceOrder = paramComparator;
        ArrayList<VideoUrlManager.VideoUrl> localArrayList = new ArrayList<VideoUrlManager.VideoUrl>();
        HashMap<Short, List<ChannelInfo.channelLiveInfos>> localHashMap = new HashMap<Short, List<ChannelInfo.channelLiveInfos>>();

        Iterator<ChannelInfo.channelLiveInfos> localIterator1 = paramList.iterator();
        boolean bool = false;

        ChannelInfo.channelLiveInfos localchannelLiveInfos1;
        List<ChannelInfo.channelLiveInfos> localList;

        while (localIterator1.hasNext()) {
            localchannelLiveInfos1 = (ChannelInfo.channelLiveInfos) localIterator1.next();
            if (localchannelLiveInfos1.getVendor() == 0) {
                bool = true;

            }
            if (isLocalVendor(localchannelLiveInfos1)) {

                continue;
            }

            // The vendor is cast to short here and for the map key, so grouping and support checks
            // both use the truncated value.
            if (!JarBeanLoader.isSupported((short) localchannelLiveInfos1.getVendor(), localchannelLiveInfos1.getSourceType())) {
                continue;
            }
            short s = (short) localchannelLiveInfos1.getVendor();
            localList = localHashMap.get(s);
            if (localList == null) {
                localList = new ArrayList<ChannelInfo.channelLiveInfos>();
                localHashMap.put(s, localList);
            }
            localList.add(localchannelLiveInfos1);
        }
        this.hasDefaultVendor = bool;
        Iterator<List<ChannelInfo.channelLiveInfos>> localIterator2 = localHashMap.values().iterator();
        while (localIterator2.hasNext()) {

            localList = (List<ChannelInfo.channelLiveInfos>) localIterator2.next();
            if (localList.size() <= 1) {
                continue;
            }

            Collections.sort(localList, new Comparator<ChannelInfo.channelLiveInfos>() {
                public int compareInfos(ChannelInfo.channelLiveInfos paramAnonymouschannelLiveInfos1, ChannelInfo.channelLiveInfos paramAnonymouschannelLiveInfos2) {
                    int i = paramAnonymouschannelLiveInfos1.getOrderId() - paramAnonymouschannelLiveInfos2.getOrderId();
                    if (i == 0) {

                        i = paramAnonymouschannelLiveInfos1.getUrl().compareTo(paramAnonymouschannelLiveInfos2.getUrl());
                    }

                    return i;
                }

                @Override
                public int compare(ChannelInfo.channelLiveInfos paramAnonymouschannelLiveInfos1, ChannelInfo.channelLiveInfos paramAnonymouschannelLiveInfos2) {
                    return compareInfos(paramAnonymouschannelLiveInfos1, paramAnonymouschannelLiveInfos2);
                }
            });
        }
        Iterator<ChannelInfo.channelLiveInfos> localIterator3 = paramList.iterator();
        ChannelInfo.channelLiveInfos localchannelLiveInfos2;

        while (localIterator3.hasNext()) {

            localchannelLiveInfos2 = (ChannelInfo.channelLiveInfos) localIterator3.next();
            if (JarBeanLoader.isSupported((short) localchannelLiveInfos2.getVendor(), localchannelLiveInfos2.getSourceType())) {


                List<ChannelInfo.channelLiveInfos> localList2 = localHashMap.get((short) localchannelLiveInfos2.getVendor());
                String vn = localchannelLiveInfos2.getVendorName();
                if ((localList2 != null) && (localList2.size() > 1)) {

                    for (int i = 0; i < localList2.size(); i++) {
                        // Only urls are compared, so the suffix comes from the first group member
                        // with the same source url.
                        if (!localchannelLiveInfos2.getUrl().equals(localList2.get(i).getUrl())) {
                            continue;
                        }
                        vn = localchannelLiveInfos2.getVendorName() + "-" + (i + 1);
                        break;
                    }
                }
                localArrayList.add(new VideoUrlManager.VideoUrl(new VideoUrlManager.SourceInfo(localchannelLiveInfos2, vn, new HashMap<>()), localchannelLiveInfos2.getVendorName()));
            }
        }
        sortSources(localArrayList);

        // A new sessionId is generated on every call, so cache keys built afterwards differ from
        // earlier ones.
        this.videoUrls = localArrayList;
        this.currentKey = paramVideoKey;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.sessionId = generateId();
        refreshPendingKeys();
    }

    /**
     * The per-source lock makes threads parsing the same source wait in turn; a later one returns
     * true without loading when the source is already at parseState 3 and its playState is not 1.
     * Each attempt sets state 1 and counts itself. Source type 0 uses loadLiveUrls, any other type
     * loadLiveUrlsAlt. An empty or null result sets state 2 and returns false. On success the
     * source's entries are swapped for one entry per parsed url, then sorted and relabelled.
     */
    protected boolean fetchUrls(Context context, VideoUrlManager.SourceInfo paramSourceInfo, ViewGroup paramViewGroup) throws InterruptedException {
        boolean result = true;
        paramSourceInfo.lock.lock();
        try {
            if ((paramSourceInfo.parseState == 3) && (paramSourceInfo.playState != 1)) {

                return result;
            } else {
                paramSourceInfo.parseState = 1;
                paramSourceInfo.parseNum += 1;
                String key = buildCacheKey(paramSourceInfo);

                List<LiveUrlBean.LiveUrl> list;
                if (paramSourceInfo.channelInfo.getSourceType() == 0) {
                    list = JarBeanLoader.loadLiveUrls(context, key, (short) paramSourceInfo.channelInfo.getVendor(), paramViewGroup, paramSourceInfo.extras);

                } else {
                    list = JarBeanLoader.loadLiveUrlsAlt(context, key, (short) paramSourceInfo.channelInfo.getVendor(), paramViewGroup, paramSourceInfo.extras);
                }


                if ((list == null) || (list.size() <= 0)) {
                    paramSourceInfo.parseState = 2;
                    return false;
                }
                paramSourceInfo.parseState = 3;
                // The list is rebuilt under the instance monitor, the same one the synchronized
                // readers hold, and then assigned as a new list.
                synchronized (this) {
                    ArrayList<VideoUrlManager.VideoUrl> localArrayList1 = new ArrayList<VideoUrlManager.VideoUrl>();
                    Iterator<VideoUrlManager.VideoUrl> localIterator = this.videoUrls.iterator();
                    VideoUrlManager.VideoUrl localVideoUrl1;

                    // keep every entry except the ones of the source just parsed
                    while (localIterator.hasNext()) {
                        localVideoUrl1 = (VideoUrlManager.VideoUrl) localIterator.next();


                        if ((localVideoUrl1.sourceInfo.channelInfo.getVendor() == paramSourceInfo.channelInfo.getVendor()) && (localVideoUrl1.sourceInfo.channelInfo.getUrl().equals(paramSourceInfo.channelInfo.getUrl()))) {

                            continue;
                        }
                        localArrayList1.add(localVideoUrl1);


                    }

                    Iterator<LiveUrlBean.LiveUrl> localIterator2 = list.iterator();

                    while (localIterator2.hasNext()) {
                        LiveUrlBean.LiveUrl localVideoUrl2 = (LiveUrlBean.LiveUrl) localIterator2.next();

                        VideoUrlManager.VideoUrl videoUrl;
                        int quality = localVideoUrl2.getQuality();
                        String url = localVideoUrl2.getUrl();
                        int vidtype = localVideoUrl2.getVideo_url_type();

                        int order = localVideoUrl2.getUrl_order();

                        boolean vip = localVideoUrl2.isVideo_is_vip();
                        short parser = localVideoUrl2.getParser_source_id();
                        String info = localVideoUrl2.getReport_info();

                        videoUrl = new VideoUrlManager.VideoUrl(paramSourceInfo, "", quality, url, vidtype, order, 0, vip, parser, localVideoUrl2.getHeaderJson(), info);

                        localArrayList1.add(videoUrl);
                    }
                    sortSources(localArrayList1);
                    videoUrls = localArrayList1;
                }

                return true;
            }
        } finally {
            paramSourceInfo.lock.unlock();
        }
    }


    /**
     * An entry counts as ready when its vendor is local, or when it has a url and its playState is
     * not 1. Only a ready entry triggers onUrlReady, and the return value tells whether that was
     * posted.
     */
    protected boolean notifyIfReady(final VideoUrlManager.VideoUrl paramVideoUrl, final VideoUrlManager.UrlCallback paramUrlCallback) {
        boolean bool = true;
        if ((!isLocalVendor(paramVideoUrl.sourceInfo.channelInfo)) && ((paramVideoUrl.url == null) || (paramVideoUrl.playState == 1))) {

            bool = false;
        }

        if (bool) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    paramUrlCallback.onUrlReady(paramVideoUrl);
                }
            });
        }
        return bool;
    }

    @Override
    public synchronized void getVideoUrl(Context context, VideoUrlManager.VideoKey paramVideoKey, ViewGroup viewGroup, VideoUrlManager.UrlCallback Callback) {
        Log.d("DVUP", new StringBuilder().append("getVideoUrl:").append(paramVideoKey != null ? paramVideoKey.toString() : "").toString());
        if (videoUrls.size() <= 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Callback.onNoSource();
                }

            });
            return;
        }

        this.startUrlThread(context, this.selectSource(paramVideoKey, false), viewGroup, Callback);


    }

    /**
     * Distinct source titles in list order; the LinkedHashSet drops repeats from sources with
     * several parsed urls.
     */
    public synchronized String[] getVendorNames() {
        LinkedHashSet<String> set = new LinkedHashSet<String>();

        Iterator<VideoUrlManager.VideoUrl> iterator = videoUrls.iterator();

        while (iterator.hasNext()) {

            VideoUrlManager.VideoUrl localVideoUrl = (VideoUrlManager.VideoUrl) iterator.next();
            set.add(localVideoUrl.sourceInfo.title);
        }

        String[] retval = new String[set.size()];

        set.toArray(retval);
        return retval;
    }

    @Override
    public synchronized void cancel() {

        if (this.retryThread != null) {

            this.retryThread.interrupt();
            this.retryThread = null;
        }
        if (this.loadThread != null) {

            this.loadThread.interrupt();
            this.loadThread = null;
        }
    }

    /**
     * Worker that keeps trying entries until one is reported ready or the thread is interrupted.
     */
    protected class UrlLoadThread
            extends Thread {
        final ViewGroup group;
        final VideoUrlManager.UrlCallback listener;
        /**
         * Not final because run moves it to the next entry after each failed attempt.
         */
        VideoUrlManager.VideoUrl source;
        final Context context;

        UrlLoadThread(Context context, VideoUrlManager.VideoUrl paramVideoUrl, VideoUrlManager.UrlCallback paramUrlCallback, ViewGroup paramViewGroup) {

            this.context = context;
            this.group = paramViewGroup;
            this.source = paramVideoUrl;
            this.listener = paramUrlCallback;
        }

        /**
         * Returns true once an entry is reported. The source key is taken from pendingKeys under
         * its lock, refilling the set when empty. If the key is absent, the source was already
         * tried this round, or is not a parsable source, and false makes run advance without
         * parsing. After a parse the interrupt flag is checked, so a cancel that did not throw
         * still stops delivery. On success the old entry's source, quality, urlOrder and url pick
         * the replacement entry from the rebuilt list.
         */
        private boolean tryLoad() throws InterruptedException {
            if (VideoSourceManager.this.notifyIfReady(this.source, this.listener)) return true;
            boolean bool;


            synchronized (VideoSourceManager.this.pendingKeys) {
                if (VideoSourceManager.this.pendingKeys.size() <= 0) {

                    VideoSourceManager.this.refreshPendingKeys();
                }
                bool = VideoSourceManager.this.pendingKeys.remove(VideoSourceManager.sourceKey(this.source.sourceInfo.channelInfo));
            }

            if (!bool) return false;

            final VideoUrlManager.VideoUrl current = this.source;
            VideoSourceManager.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSourceParsing(current.sourceInfo.channelInfo);
                }
            });


            bool = VideoSourceManager.this.fetchUrls(this.context, this.source.sourceInfo, this.group);
            if (Thread.currentThread().isInterrupted()) {


                throw new InterruptedException();
            }

            if (bool) {

                // The old entry was removed by fetchUrls, so selection falls back to the same
                // source with matching urlOrder or quality.
                final VideoUrlManager.VideoKey localVideoKey = new VideoUrlManager.VideoKey(this.source.sourceInfo
                        .channelInfo.getSourceType(), this.source.sourceInfo.channelInfo.getVendor(), this.source.sourceInfo.channelInfo.getUrl(), this.source.quality, this.source.urlOrder, this.source.url);

                final VideoUrlManager.VideoUrl localVideoUrl = VideoSourceManager.this.selectSource(localVideoKey, false);
                VideoSourceManager.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUrlReady(localVideoUrl);
                    }
                });
                return true;


            } else {


                VideoSourceManager.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSourceFailed(current.sourceInfo.channelInfo);
                    }
                });
                return false;

            }
        }

        @Override
        public void run() {

            try {
                // A failed or skipped entry is replaced by the one after its best match. Because
                // pendingKeys refills once every source was tried, the loop cycles until success
                // or interruption.
                while (!tryLoad()) {
                    this.source = VideoSourceManager.this.selectSource(new VideoUrlManager.VideoKey(this.source.sourceInfo.channelInfo.getSourceType(), this.source.sourceInfo.channelInfo.getVendor(), this.source.sourceInfo.channelInfo.getUrl(), this.source.quality, this.source.urlOrder, this.source.url), true);
                }
            } catch (InterruptedException localInterruptedException) {

                Log.i("DVUP", "interrupted");
                VideoSourceManager.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancelled();
                    }
                });

            }
            // The field is cleared only if it still names this thread, so a newer worker started
            // meanwhile stays referenced.
            synchronized (VideoSourceManager.this) {
                if (VideoSourceManager.this.retryThread == this) {
                    VideoSourceManager.this.retryThread = null;

                }

            }

        }
    }

    /**
     * Parses one source for a title search and reports the resulting entries, or null, through the
     * search callback.
     */
    protected class SourceLoadThread extends Thread {
        final Context context;
        final ViewGroup group;
        final SourceInfo entry;
        final SearchCallback listener;

        SourceLoadThread(Context context, SourceInfo paramSourceInfo, SearchCallback paramSearchCallback, ViewGroup viewGroup) {
            this.context = context;
            this.group = viewGroup;
            this.entry = paramSourceInfo;
            this.listener = paramSearchCallback;
        }

        @Override
        public void run() {
            try {
                if (VideoSourceManager.this.fetchUrls(this.context, this.entry, this.group)) {

                    // The search reruns after parsing because fetchUrls swapped the source's
                    // entries for the parsed ones.
                    final List localList = VideoSourceManager.this.findByName(this.entry.title);

                    // A list still headed by an unresolved entry is reported as null, the same as
                    // a failed parse.
                    if ((localList.size() == 0) || (((VideoUrlManager.VideoUrl) localList.get(0)).url != null)) {
                        VideoSourceManager.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(entry.title, localList);
                            }
                        });

                    } else {
                        VideoSourceManager.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(entry.title, null);
                            }
                        });
                    }
                } else {
                    VideoSourceManager.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(entry.title, null);
                        }
                    });
                }

            } catch (InterruptedException e) {

                // Interruption here only logs; unlike UrlLoadThread, no cancel callback is posted.
                Log.i("DVUP", "interrupted");

            }
            synchronized (VideoSourceManager.this) {
                if (VideoSourceManager.this.loadThread == this) {
                    VideoSourceManager.this.loadThread = null;

                }

            }

        }
    }

    /**
     * Sort order: vendor-0 entries first, then quality, then source orderId, vendor id, source url
     * and urlOrder. Without a user comparator, quality 1 precedes 2, which precedes any other
     * value. Two other values such as 3 and 4 tie at that step and fall through to orderId.
     */
    protected static class SourceComparator
            implements Comparator {
        private final Comparator<Integer> userOrder;

        SourceComparator(Comparator<Integer> paramComparator) {
            this.userOrder = paramComparator;
        }

        public int compareSources(VideoUrlManager.VideoUrl paramVideoUrl1, VideoUrlManager.VideoUrl paramVideoUrl2) {
            if ((paramVideoUrl1.sourceInfo.channelInfo.getVendor() == 0) && (paramVideoUrl2.sourceInfo.channelInfo.getVendor() != 0)) {
                return -1;
            }

            if ((paramVideoUrl2.sourceInfo.channelInfo.getVendor() == 0) && (paramVideoUrl1.sourceInfo.channelInfo.getVendor() != 0)) {

                return 1;
            }
            int i;
            if (this.userOrder != null) {
                i = userOrder.compare(paramVideoUrl1.quality, paramVideoUrl2.quality);
                if (i != 0) {


                    return i;

                }

            } else if (paramVideoUrl1.quality != paramVideoUrl2.quality) {

                if (paramVideoUrl1.quality == 1) return -1;
                if (paramVideoUrl2.quality == 1) return 1;
                if (paramVideoUrl1.quality == 2) return -1;
                if (paramVideoUrl2.quality == 2) return 1;
            }


            i = paramVideoUrl1.sourceInfo.channelInfo.getOrderId() - paramVideoUrl2.sourceInfo.channelInfo.getOrderId();
            if (i == 0) {

                i = paramVideoUrl1.sourceInfo.channelInfo.getVendor() - paramVideoUrl2.sourceInfo.channelInfo.getVendor();
                if (i == 0) {
                    i = paramVideoUrl1.sourceInfo.channelInfo.getUrl().compareTo(paramVideoUrl2.sourceInfo.channelInfo.getUrl());
                    if (i == 0) {
                        i = paramVideoUrl1.urlOrder - paramVideoUrl2.urlOrder;
                    }
                }
            }
            return i;
        }

        @Override
        public int compare(Object paramObject1, Object paramObject2) {
            return compareSources((VideoUrlManager.VideoUrl) paramObject1, (VideoUrlManager.VideoUrl) paramObject2);
        }
    }
}
