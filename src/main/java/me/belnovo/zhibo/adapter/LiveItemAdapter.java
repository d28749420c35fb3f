/*
 * Renders live-TV list rows that each hold two slots side by side, where each slot is either a
 * channel with its current program or a feed-ad placeholder. For program slots bindView fills
 * thumbnail, logo, HD badge, titles and a progress bar derived from the program's start and end
 * times, and wires a click that opens the live channel. While the list is scrolling, ad slots are
 * only tagged; the host calls setScrolling, and once scrolling stops, loadVisibleAds renders every
 * tagged container. Rendered ad views are kept in a lazily created LRU view cache that
 * clearAdCache empties.
 */
package me.belnovo.zhibo.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.ad.flow.FlowADLRUViewCache;
import me.belnovo.zhibo.ad.flow.FlowAdFactory;
import me.belnovo.zhibo.ad.flow.FlowAdPlaceholder;
import me.belnovo.zhibo.ad.manager.AdManager2;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.ProgramTwoViewItem;
import me.belnovo.zhibo.bean.ProgramViewItem;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.UmesgUtils;

public class LiveItemAdapter extends LayoutAdapter<ProgramTwoViewItem<ChannelProgramPair>> {


    @Override
    public int getLayoutId() {
        return R.layout.adapter_live_item;
    }

    @Override
    public void bindView(ViewGroup parent, View container, ProgramTwoViewItem<ChannelProgramPair> bean,SparseViewHolder holder, int position) {
        super.bindView(parent, container, bean,holder, position);
        final ProgramViewItem[] programViewItems = bean.getProgramViewItems();
        // Every row must carry at least one slot; a null or empty array is treated as a
        // programming error and crashes rather than rendering a blank row.
        if (programViewItems == null || programViewItems.length == 0) {
            throw new RuntimeException("Surprise! programViewItems = null or programViewItems.length == 0 " + programViewItems);
        }

        Logger2.buildTag("loading item:  index " + position);
        View itemView1 = holder.findView(R.id.live_item_one);
        final ChannelProgramPair pair = (ChannelProgramPair) programViewItems[0].getProgram();
        // One timestamp is taken per bind so both slots in the row measure progress against the
        // same instant.
        long currTime = System.currentTimeMillis();
        // Rows are recycled, so both ad containers are hidden and their tags cleared first;
        // loadAdView only renders into a container whose tag is set, which stops a row that used
        // to hold an ad from loading one into a program slot.
        holder.findView(R.id.live_item_one_ad_container).setVisibility(View.INVISIBLE);
        holder.findView(R.id.live_item_two_ad_container).setVisibility(View.INVISIBLE);
        holder.findView(R.id.live_item_one_ad_container).setTag(null);
        holder.findView(R.id.live_item_two_ad_container).setTag(null);
        // A channel program is rendered when present; otherwise, if the item carries an ad
        // placeholder, this half becomes an ad slot.
        if (pair != null) {//渲染第一张图片
            // Logo, HD badge, marker and progress views are made visible again because an earlier
            // bind of this recycled row may have hidden them.
            itemView1.setVisibility(View.VISIBLE);
            holder.findView(R.id.live_item_one_chpic).setVisibility(View.VISIBLE);
            holder.findView(R.id.live_item_one_hd).setVisibility(View.VISIBLE);
            holder.findView(R.id.live_item_one_ad).setVisibility(View.VISIBLE);
            holder.findView(R.id.live_item_one_progress).setVisibility(View.VISIBLE);
            View adView = holder.findView(R.id.live_item_one_ad);
            holder.setImage(R.id.live_item_one_pic, pair.getPthumb());
            String clogo = pair.getClogo();
            // The logo image is only replaced when the channel provides one.
            if (!TextUtils.isEmpty(clogo)) {
                holder.setImage(R.id.live_item_one_chpic, clogo);
            }
            holder.setText( R.id.live_item_one_proname, channelTitle(pair));
            if (pair.getHasHd()) {//有高清时显示hd
                holder.findView(R.id.live_item_one_hd).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.live_item_one_hd).setVisibility(View.INVISIBLE);
            }
            // The program line is the program name plus its number in parentheses when present,
            // e.g. name Evening News and number 12 give Evening News(12); programTitle may add a
            // debug prefix.
            holder.setText( R.id.live_item_one_chname, programTitle(pair, pair.getPname() + (TextUtils.isEmpty(pair.getPnum()) ? ""
                    : ("(" + pair.getPnum() + ")"))));
            //给进度条设置进度
            long cdate = pair.getProgramData() == null ? 0 : pair.getProgramData().getCdate().getTime();
            long cedate = pair.getProgramData() == null ? 0 : pair.getProgramData().getCedate().getTime();
            if (cdate != 0 && cedate != 0) {
                ProgressBar pb = holder.getProgressBar(R.id.live_item_one_progress);
                int progress = (int) (((currTime - cdate) * 100) / (cedate - cdate));
                pb.setProgress(progress);
            } else {
                ProgressBar pb = holder.getProgressBar(R.id.live_item_one_progress);
                pb.setProgress(0);
            }
            // The live_item_one_ad view is shown only when TvRefreshControl reports that the
            // program has ended, and hidden otherwise.
            if (pair.getProgramData() != null && TvRefreshControl.instance.isProgramEnded(pair.getProgramData())) {
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.INVISIBLE);
            }
            // The listener captures this bind's pair, so a click opens the channel currently shown
            // and reports the click through UmesgUtils.
            itemView1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    PlayerActivity.launchLiveChannel(arg0.getContext(), pair.getCid(), pair.getCname());
                    UmesgUtils.onLiveChannelClick();
                }
            });
        } else if (programViewItems[0].getAdItem() != null) {//该位置为广告
            itemView1.setVisibility(View.INVISIBLE);
            // Slot 0 makes bindAdItem use the first-half views and ad container.
            bindAdItem(0/*PART_1*/, holder, programViewItems[0].getAdItem(), position);
            Logger2.error("mira: ++++++" + "live_item_one_ad_item showADView");
        }

        View itemView2 = holder.findView(R.id.live_item_two);
        // The second half exists only when the array has a second entry; a one-entry row hides the
        // right half, and a null second entry is logged and hidden.
        if (programViewItems.length > 1) {
            if (programViewItems[1] == null) {
                Logger2.logError("LiveItemListAdapter__", "programViewItems[1] = null");
                itemView2.setVisibility(View.INVISIBLE);
            } else {
                // Same rendering as the first slot, applied to the second set of view ids.
                final ChannelProgramPair twoPair = (ChannelProgramPair) programViewItems[1].getProgram();
                if (twoPair != null) {//渲染第二张图片
                    itemView2.setVisibility(View.VISIBLE);
                    holder.findView(R.id.live_item_two_chpic).setVisibility(View.VISIBLE);
                    holder.findView(R.id.live_item_two_hd).setVisibility(View.VISIBLE);
                    holder.findView(R.id.live_item_two_ad).setVisibility(View.VISIBLE);
                    holder.findView(R.id.live_item_two_progress).setVisibility(View.VISIBLE);
                    View adView2 = holder.findView(R.id.live_item_two_ad);
                    holder.setImage(R.id.live_item_two_pic, twoPair.getPthumb());
                    String clogo2 = twoPair.getClogo();
                    if (!TextUtils.isEmpty(clogo2)) {
                        holder.setImage( R.id.live_item_two_chpic, clogo2);
                    }
                    Logger2.buildTag(" twoPair.getCname() " + twoPair.getCname());
                    holder.setText( R.id.live_item_two_proname, channelTitle(twoPair));
                    if (twoPair.getHasHd()) {//有高清时显示hd
                        holder.findView(R.id.live_item_two_hd).setVisibility(View.VISIBLE);
                    } else {
                        holder.findView(R.id.live_item_two_hd).setVisibility(View.INVISIBLE);
                    }
                    holder.setText( R.id.live_item_two_chname, programTitle(twoPair, twoPair.getPname() + (TextUtils.isEmpty(twoPair.getPnum()) ? "" : ("(" + twoPair.getPnum() + ")"))));

                    //给进度条设置进度
                    long cdate2 = twoPair.getProgramData() == null ? 0 : twoPair.getProgramData().getCdate().getTime();
                    long cedate2 = twoPair.getProgramData() == null ? 0 : twoPair.getProgramData().getCedate().getTime();
                    if (cdate2 != 0 && cedate2 != 0) {
                        ProgressBar pb2 = holder.getProgressBar(R.id.live_item_two_progress);
                        int progress2 = (int) (((currTime - cdate2) * 100) / (cedate2 - cdate2));
                        pb2.setProgress(progress2);
                    } else {
                        ProgressBar pb2 = holder.getProgressBar(R.id.live_item_two_progress);
                        pb2.setProgress(0);
                    }
                    if (twoPair.getProgramData() != null && TvRefreshControl.instance.isProgramEnded(twoPair.getProgramData())) {
                        adView2.setVisibility(View.VISIBLE);
                    } else {
                        adView2.setVisibility(View.INVISIBLE);
                    }
                    itemView2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            PlayerActivity.launchLiveChannel(arg0.getContext(), twoPair.getCid(), twoPair.getCname());
                            UmesgUtils.onLiveChannelClick();
                        }
                    });
                    itemView2.setVisibility(View.VISIBLE);
                } else if (programViewItems[1].getAdItem() != null) {
                    itemView2.setVisibility(View.INVISIBLE);
                    bindAdItem(1/*PART_2*/, holder, programViewItems[1].getAdItem(), position);
                    Logger2.error("mira: ++++++--------------" + "live_item_two_ad_item showADView");
                }
            }
        } else {
            itemView2.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns the channel name, or, when the priority-display flag in UserConfig is on and channel
     * info exists, a debug form priority-cid-name; e.g. priority 3, cid 12 and name News give
     * 3-12-News.
     */
    private CharSequence channelTitle(ChannelProgramPair pair) {
        if (UserConfig.instance.getEnableTvmaollPriorityShow() &&
                pair.getChannelInfo() != null) {
            //show priority and cid when debug info is enabled
            return pair.getChannelInfo().getPriority() + "-" +
                    pair.getCid() + "-" +
                    pair.getCname();
        } else {
            return pair.getCname();
        }
    }

    /**
     * Prefixes the given program text with the program's weight when the same UserConfig flag is
     * on and program data exists, e.g. weight 5 and text News(12) give 5-News(12); otherwise the
     * text is returned unchanged.
     */
    private CharSequence programTitle(ChannelProgramPair pair, String name) {

        if (UserConfig.instance.getEnableTvmaollPriorityShow() &&
                pair.getProgramData() != null) {
            if (pair.getProgramData() != null) {
                return pair.getProgramData().getWeight() + "-" + name;
            }
        }
        return name;
    }


    /**
     * Turns one half of the row into an ad slot: it hides that half's program view, tags its ad
     * container with the placeholder, and loads the ad at once only while the list is idle. While
     * scrolling only the tag is left, so a later loadVisibleAds call finds the container and
     * renders it. Slot values other than 0 and 1 do nothing.
     */
    private void bindAdItem(int slot, SparseViewHolder holder, FlowAdPlaceholder flowAdPlaceholder, int position) {
        if (slot == 0) {
            holder.findView(R.id.live_item_one).setVisibility(View.INVISIBLE);
            ViewGroup partOneADContainer = (ViewGroup) holder.findView(R.id.live_item_one_ad_container);
            partOneADContainer.setTag(flowAdPlaceholder);
            if (!scrolling) { //只有在scrolling = false 才加载广告
                loadAdView(position, partOneADContainer);
            } else {
                Logger2.logError("LiveItemListAdapter__", "is Scrolling , no need load ad");
            }
        } else if (slot == 1) {
            holder.findView(R.id.live_item_two).setVisibility(View.INVISIBLE);
            ViewGroup partTwoADContainer = (ViewGroup) holder.findView(R.id.live_item_two_ad_container);
            partTwoADContainer.setTag(flowAdPlaceholder);
            if (!scrolling) {
                loadAdView(position, partTwoADContainer);
            } else {
                Logger2.logError("LiveItemListAdapter__", "is Scrolling , no need load ad");
            }
        }
    }

    /**
     * Renders an ad into a tagged container. It does nothing when ads are disabled in UserConfig
     * or when the container is missing or untagged, which is how program slots are skipped during
     * loadVisibleAds.
     */
    private void loadAdView(int position, ViewGroup partOneADContainer) {
        if (UserConfig.instance.getDisableAd()) return;
        if (!(partOneADContainer != null && partOneADContainer.getTag() != null)) return;

        partOneADContainer.setVisibility(View.VISIBLE);

        // The cache is created on first use, so clearAdCache does nothing until some ad has been
        // requested.
        if (adCache == null) {
            adCache = new FlowADLRUViewCache();
        }

        // The key combines this adapter's hash with the row position, e.g. hash 1000 and row 4
        // give 1004; a view cached under that key is placed into the container instead of
        // rendering a new ad.
        int cacheKey = hashCode() + position;
        if (adCache.renderCacheView(cacheKey, partOneADContainer)) {
            Logger2.logDebug("LiveItemListAdapter__", "View already cached  in position: " + position);
        } else {
            // When AdManager2 returns no view, a loading view is shown and nothing is cached, so
            // the next call for this key tries to render again.
            View ad = AdManager2.getInstance().renderLiveFlowAd(partOneADContainer, AdManager2.getInstance().getFlowAd());
            if (ad != null) {
                adCache.putView(cacheKey, ad);
            } else {
                FlowAdFactory.renderLoadingView(partOneADContainer);
            }
        }

    }

    /**
     * Rendered ad views by cache key; null until loadAdView first needs it.
     */
    FlowADLRUViewCache adCache;

    /**
     * Walks every visible row and offers both of its ad containers to loadAdView, which renders
     * only those that bindAdItem tagged as ad slots.
     */
    public void loadVisibleAds(AdapterView listview) {
        if (listview == null) {
            Logger2.logError("LiveItemListAdapter__", "listview = null");
            return;
        }
        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        for (int i = first; i <= last; i++) {
            // getChildAt counts from the first visible child, so position i maps to child i -
            // first; e.g. with rows 10 to 13 visible, row 12 is child 2.
            View itemView = listview.getChildAt(i - first);
            ViewGroup partOneADContainer = (ViewGroup) itemView.findViewById(R.id.live_item_one_ad_container);
            ViewGroup partTwoADContainer = (ViewGroup) itemView.findViewById(R.id.live_item_two_ad_container);
            loadAdView(i, partOneADContainer);
            loadAdView(i, partTwoADContainer);
        }
    }

    /**
     * While true, bindAdItem tags ad containers but defers loading them.
     */
    private boolean scrolling = false;

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }


    /**
     * Empties the ad view cache so later loads for any key render a new ad; does nothing if no ad
     * was ever requested.
     */
    public void clearAdCache() {
        if (adCache != null) {
            Logger2.logDebug("LiveItemListAdapter__", "Try clear cache " + adCache.size());
            adCache.clear();
        }
    }
}
