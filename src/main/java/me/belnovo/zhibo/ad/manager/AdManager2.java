package me.belnovo.zhibo.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.paltform.cfg.ADSlotConfig;
import com.ad.paltform.cfg.PVManager;
import com.ad.paltform.constant.AdConstants;
import com.ad.paltform.item.BaseFlowItem;
import com.ad.paltform.item.FlowNativeItem;
import com.ad.paltform.item.NativeItem;
import com.ad.paltform.listener.AdLoader;
import com.ad.paltform.listener.PlaybackListener;
import com.ad.paltform.manager.FlowAdManager;
import com.ad.paltform.manager.PreRollAdManager;
import com.ad.paltform.manager.SplashAdManager;
import com.ad.paltform.util.ImageUtil;
import com.ad.paltform.util.StatUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.ad.flow.FlowAdPlaceholder;
import me.belnovo.zhibo.ad.preroll.PreRollListener;
import me.belnovo.zhibo.bean.ProgramViewItem;
import me.belnovo.zhibo.bean.stat.ADStatBean;
import me.belnovo.zhibo.config.AppConfig2;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.utils.JsonUtils;
import me.belnovo.zhibo.utils.Logger2;

/**
 * App 侧的广告入口: 广告配置(ad_params)、统计, 开屏、信息流和贴片广告
 */
public class AdManager2 {
    private static final String TAG = "AdManager2";
    /**
     * 信息流里每隔多少个节目插一个广告
     */
    private static final int FLOW_AD_INTERVAL = 6;

    private static final AdManager2 instance = new AdManager2();

    private Context context;

    public static AdManager2 getInstance() {
        return instance;
    }

    /**
     * 读入服务端下发的广告配置, 接上广告统计
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        String adParams = AppConfig2.INSTANCE.getAdParams();
        Logger2.logDebug(TAG, "ad_params: " + adParams);
        List<ADSlotConfig> slots = JsonUtils.fromJson(adParams, new TypeToken<List<ADSlotConfig>>() {
        });
        PVManager.getInstance().setADSlotConfig(slots);
        StatUtil.getInstance().setStatControl(new StatUtil.StatListener() {
            @Override
            public void onEvent(StatUtil.StatData data) {
                StatisticsControl.getInstance().onEvent(new ADStatBean(data.getSlotId(), data.getGroupId(),
                        data.getUnionId(), data.getResId(), data.getAction()));
            }
        });
    }

    /**
     * 开始预加载信息流和贴片广告
     */
    public void startServices(Context context) {
        FlowAdManager.getInstance(context.getApplicationContext()).startLoading();
        PreRollAdManager.getInstance(context.getApplicationContext()).startLoading();
    }

    public void stopServices(Context context) {
        FlowAdManager.getInstance(context.getApplicationContext()).stopLoading();
        PreRollAdManager.getInstance(context.getApplicationContext()).stopLoading();
    }

    public boolean shouldShowAd(int slotId) {
        return PVManager.getInstance().shouldShowAD(slotId);
    }

    public void showSplashAd(Activity activity, ViewGroup container, AdLoader.SplashListener listener) {
        SplashAdManager.getInstance().showSplash(activity, container, listener);
    }

    /**
     * 贴片广告: 广告放完或没有广告时 onFinished, 被取消时 onFailed
     *
     * @param seconds 广告时长, 0 表示用广告配置里的时长
     */
    public PreRollAdManager.PreRollAdItem loadPreRollAd(ViewGroup displayView, int seconds, final PreRollListener listener) {
        return PreRollAdManager.getInstance(displayView.getContext().getApplicationContext())
                .obtainAd(seconds, displayView, new PlaybackListener() {
                    @Override
                    public void onPlay() {
                        listener.onFinished();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onPause() {
                        listener.onFailed();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * @return 一个已加载好的信息流广告, 没有时为 null
     */
    public BaseFlowItem getFlowAd() {
        return FlowAdManager.getInstance(context).pollAd();
    }

    public View renderLiveFlowAd(ViewGroup container, BaseFlowItem item) {
        return renderFlowAd(container, item);
    }

    public View renderVodFlowAd(ViewGroup container, BaseFlowItem item) {
        return renderFlowAd(container, item);
    }

    /**
     * 把广告画进 container
     *
     * @return 广告的 view, 没有广告时为 null
     */
    private View renderFlowAd(ViewGroup container, BaseFlowItem item) {
        if (item == null) {
            return null;
        }
        if (item instanceof NativeItem) {
            return ((NativeItem) item).createView(container);
        }
        FlowNativeItem nativeItem = (FlowNativeItem) item;
        LinearLayout view = new LinearLayout(container.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.addView(image, LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (96 * container.getResources().getDisplayMetrics().density));
        TextView title = new TextView(container.getContext());
        title.setSingleLine(true);
        title.setText(nativeItem.getTitle());
        view.addView(title);
        container.removeAllViews();
        container.addView(view);
        ImageUtil.loadImage(image, nativeItem.getImageUrl());
        nativeItem.impress(container);
        return view;
    }

    /**
     * 在节目之间插入信息流广告占位; 有信息流广告位配置时才插
     *
     * @param startIndex 这些节目在整个列表里的起始位置, 接着已有的列表往下排
     */
    public static <T> List<ProgramViewItem<T>> mergeAd(int startIndex, List<T> programs) {
        boolean showAd = getInstance().shouldShowAd(AdConstants.PV_FLOW);
        List<ProgramViewItem<T>> items = new ArrayList<>();
        int index = startIndex;
        for (T program : programs) {
            if (showAd && index % (FLOW_AD_INTERVAL + 1) == FLOW_AD_INTERVAL) {
                ProgramViewItem<T> ad = new ProgramViewItem<>();
                ad.setAdItem(new FlowAdPlaceholder());
                items.add(ad);
                index++;
            }
            ProgramViewItem<T> item = new ProgramViewItem<>();
            item.setProgram(program);
            items.add(item);
            index++;
        }
        return items;
    }
}
