/*
 * Binds rows of an on-demand programme list in which each row holds two cells. Each cell is a
 * programme, a feed ad, or, for the second cell only, empty. Programme cells show a name, an
 * episode title and a thumbnail and open the player on tap. Ad cells are marked by storing the ad
 * item as their container's tag and are rendered at bind time, except while setScrolling(true) is
 * in effect; loadVisibleAds can then render the ones in visible rows. Rendered ad views go into a
 * FlowADLRUViewCache keyed by the adapter's hashCode plus the position.
 */
package me.belnovo.zhibo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ad.paltform.log.AdLog;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.ad.flow.FlowADLRUViewCache;
import me.belnovo.zhibo.ad.flow.FlowAdFactory;
import me.belnovo.zhibo.ad.manager.AdManager2;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.bean.ProgramTwoViewItem;
import me.belnovo.zhibo.bean.ProgramViewItem;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.UmesgUtils;

public class VodItemListAdapter extends LayoutAdapter<ProgramTwoViewItem<DianboBean.list.programList>> {
    /**
     * While true, bindView tags ad containers but leaves them hidden instead of rendering them.
     */
    private boolean isScrolling = false;
    /**
     * Created on the first ad load, so a list that never loads an ad never allocates it.
     */
    private FlowADLRUViewCache adCache;

    @Override
    public int getLayoutId() {
        return R.layout.adapter_void_item;
    }

    @Override
    public void bindView(ViewGroup parent, View view, ProgramTwoViewItem<DianboBean.list.programList> item, SparseViewHolder holder, int position) {
        super.bindView(parent, view, item, holder, position);
        View vodOne = holder.findView(R.id.vod_item_one);
        View vodTwo = holder.findView(R.id.vod_item_two);

        final ProgramViewItem<DianboBean.list.programList>[] programViews = item.getProgramViewItems();

        // With no cell data the method returns at once, and the recycled row keeps whatever it
        // showed before.
        if (programViews == null) {
            Logger2.error("programViewItems == null");
            return;
        }

        ProgramViewItem<DianboBean.list.programList> item0 = programViews[0];
        // A recycled row may have held an ad, so the container is hidden and untagged and the
        // programme cell shown before this item's kind is applied; the second cell is reset the
        // same way below.
        ViewGroup flowAdOne = (ViewGroup) holder.findView(R.id.vod_item_one_ad);
        // reset AD state
        flowAdOne.setVisibility(View.INVISIBLE);
        flowAdOne.setTag(null);
        // reset program state
        holder.findView(R.id.vod_item_one).setVisibility(View.VISIBLE);

        if (item0.getProgram() != null) {  // program
            final DianboBean.list.programList program = item0.getProgram();
            holder.setText(R.id.vod_item_one_name, program.getName());
            holder.setText(R.id.vod_item_one_epi, program.getTitle());
            holder.setImage(R.id.vod_item_one_pic, program.getThumb());
            vodOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayerActivity.launchVodProgram(view.getContext(), program);
                    UmesgUtils.d();
                }
            });
            Logger2.log(">>>>> loading one program name " + program.getName());
        } else if (item0.getAdItem() != null) { // AD
            holder.findView(R.id.vod_item_one).setVisibility(View.INVISIBLE);
            flowAdOne.setTag(item0.getAdItem());
            if (isScrolling) {
                Logger2.logError("VodItemListAdapter__", "vod one: isScrolling = true, no need load AD");
            } else {
                loadAd(position, flowAdOne);
            }
        } else {
            Logger2.error(">>>>> one item : not program or ad");
        }

        ProgramViewItem<DianboBean.list.programList> item1 = programViews[1];
        ViewGroup flowAdTwo = (ViewGroup) holder.findView(R.id.vod_item_two_ad);
        // reset AD state
        flowAdTwo.setVisibility(View.INVISIBLE); // hide
        flowAdTwo.setTag(null);
        // reset program state
        holder.findView(R.id.vod_item_two).setVisibility(View.VISIBLE); // show

        // A null second entry leaves the right-hand cell blank.
        if (item1 == null) {
            holder.findView(R.id.vod_item_two).setVisibility(View.INVISIBLE); // hide
        } else if (item1.getProgram() != null) { // program
            final DianboBean.list.programList program = item1.getProgram();
            Logger2.log(">>>>> loading two program name " + program.getName());
            holder.setText(R.id.vod_item_two_name, program.getName());
            holder.setText(R.id.vod_item_two_epi, program.getTitle());
            holder.setImage(R.id.vod_item_two_pic, program.getThumb());
            vodTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayerActivity.launchVodProgram(view.getContext(), program);
                    UmesgUtils.d();
                }
            });
        } else if (item1.getAdItem() != null) { // ad
            holder.findView(R.id.vod_item_two).setVisibility(View.INVISIBLE);
            flowAdTwo.setTag(item1.getAdItem());
            if (isScrolling) {
                Logger2.logError("VodItemListAdapter__", "vod two isScrolling = true, no need load AD");
            } else {
                loadAd(position, flowAdTwo);
            }
        } else {
            Logger2.error(">>>>> two item : not program or ad");
        }
    }

    /**
     * Renders one ad cell. Containers without a tag, such as programme cells, are skipped, which
     * lets loadVisibleAds pass both cells of every row. The cache key is the adapter's hashCode
     * plus position, so 1000 and 3 give 1003. A cached view is rendered directly. Otherwise
     * AdManager2 renders the current flow ad and the result is cached. A null result falls back to
     * a loading view that is not cached, so the next call tries again.
     */
    private void loadAd(int position, ViewGroup flowAd) {
        if (flowAd == null || flowAd.getTag() == null) {
            AdLog.logError("VodItemListAdapter__", "adViewItem = null or adViewItem.getTag = null");
            return;
        }
        flowAd.setVisibility(View.VISIBLE); // show AD View
        if (adCache == null) {
            adCache = new FlowADLRUViewCache();
        }
        int cacheId = this.hashCode() + position;
        if (adCache.renderCacheView(cacheId, flowAd)) {
            Logger2.logDebug("VodItemListAdapter__", "View already cached  in position: " + position);
        } else {
            View view = AdManager2.getInstance().renderVodFlowAd(flowAd, AdManager2.getInstance().getFlowAd());
            if (view != null) {
                adCache.putView(cacheId, view);
            } else {
                FlowAdFactory.renderLoadingView(flowAd);
            }
        }
    }

    /**
     * Renders ads in the rows currently on screen, which fills ad cells bound while scrolling,
     * since those skipped rendering.
     */
    public void loadVisibleAds(AdapterView listview) {
        if (listview == null) {
            Logger2.logError("VodItemListAdapter__", "listview = null");
            return;
        }
        int firstVisibleItem = listview.getFirstVisiblePosition();
        int lastVisibleItem = listview.getLastVisiblePosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
            // Child views are indexed from the first visible position, so position i maps to child
            // i minus first; a first of 5 and a last of 8 visit children 0 to 3.
            int item = i - firstVisibleItem;
            View view = listview.getChildAt(item);
            ViewGroup adOne = (ViewGroup) view.findViewById(R.id.vod_item_one_ad);
            ViewGroup adTwo = (ViewGroup) view.findViewById(R.id.vod_item_two_ad);
            loadAd(i, adOne);
            loadAd(i, adTwo);
        }
    }

    public void setScrolling(boolean scrolling) {
        this.isScrolling = scrolling;
    }
}
