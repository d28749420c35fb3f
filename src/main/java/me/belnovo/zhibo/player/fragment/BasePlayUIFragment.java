/*
 * Shares one menu view between portrait and landscape and switches screen brightness and menu
 * layout on each orientation change. setupViews reads the current configuration, which calls
 * applyOrientation. The first such call creates the menu and adds it to the control root. Only
 * after that is the menu registered with EventBus, and onDestroy unregisters it. The menu's
 * next-source, source-click and URL-click callbacks come back here. They ask the current play
 * controller's PlayerUrlController to parse or play, then update the menu and the host's video
 * view.
 */
package me.belnovo.zhibo.player.fragment;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import de.greenrobot.event.EventBus;
import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.model.VideoUrlManager;
import me.belnovo.zhibo.player.menu.BasePlayerMenuView;
import me.belnovo.zhibo.player.menu.ChooseSourceMenuView;
import me.belnovo.zhibo.player.menu.IPlayerMenuView;
import me.belnovo.zhibo.player.menu.MenuState;
import me.belnovo.zhibo.player.parse.PlayerUrlController;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;
import com.app.common.log.DataStore;

/**
 * 播放的基界面
 * 全屏与非全屏复用同一个菜单界面，根据屏幕方向切换菜单的显示
 */

public abstract class BasePlayUIFragment extends BasePlayControlFragment implements BasePlayerMenuView.OnGetNextListener, ChooseSourceMenuView.OnItemClickListener {
    /**
     * Last value passed to applyOrientation: 0 for portrait, 1 for landscape.
     */
    private int orientation;
    /**
     * The same object is given to the menu view's constructor and returned by getMenuState, so
     * subclasses write episode data into it.
     */
    private MenuState menuState = new MenuState();
    private IPlayerMenuView menuView;


    @Override
    public final void applyOrientation(int orientation) {
        // 0 为竖屏，恢复系统亮度；横屏时使用保存的亮度
        if (orientation == 0) {
            final Window window = getActivity().getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // A negative screenBrightness tells Android to stop overriding the window and follow
            // the system setting.
            attributes.screenBrightness = -1f;

            window.setAttributes(attributes);
        } else {
            // Falls back to -1 when nothing is stored. Only a positive stored value is applied, so
            // with no saved value the window brightness is left as it is.
            float brightness = DataStore.getValue(getContext(), "landscape_brightness", Float.valueOf(-1f)).floatValue();
            if (brightness > 0) {
                final Window window = getActivity().getWindow();
                final WindowManager.LayoutParams params = window.getAttributes();
                params.screenBrightness = brightness;
                window.setAttributes(params);
            }
        }

        BasePlayerMenuView v = null;
        this.orientation = orientation;

        // The menu is built only once. Later calls reuse it and only change its orientation, so
        // one menu view and one MenuState survive rotation. The cast below holds because menuView
        // is only ever assigned from a BasePlayerMenuView.
        if (menuView == null) {
            v = new BasePlayerMenuView(loadChannelInfo(), menuState, getPlayerHost(), this, this);

            setupMenuView(v);


            // Relies on playControlRoot being set, which initView does before setupViews triggers
            // this call.
            addControlView(v.getView());

        } else {
            v = (BasePlayerMenuView)menuView;
        }

        v.setOrientation(orientation);
        menuView = v;
    }


    @Override
    public void setupViews(View view) {
        handleConfiguration(getResources().getConfiguration());
        // Must come after handleConfiguration, because menuView is only created inside the
        // applyOrientation call that it makes.
        EventBus.getDefault().register(menuView);
    }

    /**
     * 子界面根据各自的播放类型定制菜单界面
     */
    protected abstract void setupMenuView(BasePlayerMenuView baseMenuView);

    @Override
    public void initExtras(View view) {
        super.initExtras(view);
    }

    private void handleConfiguration(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("AppVideoView.Companio", "横评");
            applyOrientation(1);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("AppVideoView.Companio", "竖评");
            applyOrientation(0);
        }

    }

    @Override
    public void getNextUrlAndPlay() {
        PlayerUrlController parseManager;
        // Does nothing when the current controller has no parse manager.
        if ((parseManager = getParseManager()) != null) {
            parseManager.playNext(new PlayerUrlController.EmptyPlayListener() {
                @Override
                public void onUrlReady(VideoUrlManager.VideoUrl videoUrl, VideoUrlManager urlManager) {
                    // Refreshes the menu's source list with the URL that was picked. Playback then
                    // resumes from the video view's last valid position, with the vendor narrowed
                    // to a short.
                    getMenuView().notifySourceUpdate(getParseManager().getUrlMap(), getParseManager().getUrlList(), videoUrl);
                    if (getPlayerHost() != null) {
                        TVMaoVideoView videoView = getPlayerHost().getVideoView();
                        if (videoView != null) {
                            videoView.play(videoUrl.url, videoUrl.headers, videoView.getLastVaildPosition(), videoUrl.urlType, (short) videoUrl.sourceInfo.channelInfo.getVendor());
                        }
                    }
                }
                @Override
                public void onParseBegin(ChannelInfo.channelLiveInfos channelLiveInfos) {
                    // Shows a retry message while the next source is being parsed.
                    getMenuView().showLoading("播放失败，重试下一个源", false);
                }
                @Override
                public void onFailed(int what, int extra) {
                    // When no further source can be played, the spinner is hidden and replaced by
                    // the can't-play state.
                    getMenuView().hideLoading();
                    getMenuView().showCanNotPlay(null);
                }
            });

        }
    }

    private PlayerUrlController getParseManager() {
        return getPlayController().getPlayerManager();
    }


    @Override
    public IPlayerMenuView getMenuView() {
        return menuView;
    }

    public final MenuState getMenuState() {
        return menuState;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(menuView);
    }

    private ChooseSourceMenuView getChooseSourceMenu() {
        return getMenuView().getChooseSourcMenuView();
    }

    @Override
    public void onSourceClick(String sourceName, List<VideoUrlManager.VideoUrl> videoUrlList, int position) {
        PlayerUrlController parseManager = getParseManager();
        if (parseManager == null) {
            Log.d("BasePlayUIFragment", "onSourceClick null ParseManager");
        } else {
            parseManager.parseUrl(sourceName, new VideoUrlManager.SearchCallback() {
                @Override
                public void onResult(String source, List<VideoUrlManager.VideoUrl> videoUrlList2) {
                    // Results may arrive for a source the user has already left. They are applied
                    // only if the source still matches the menu's current selection, and a null or
                    // empty list shows the error state.
                    if (source.equals(getChooseSourceMenu().getSelectString())) {
                        if (videoUrlList2 == null || videoUrlList2.size() == 0) {
                            getChooseSourceMenu().showError();
                        } else {
                            getChooseSourceMenu().putCurrentData(videoUrlList2);
                            getChooseSourceMenu().showContent();
                        }
                    }
                }

                @Override
                public void onComplete() {
                    getChooseSourceMenu().showLoading();
                }
            });


        }
    }

    @Override
    public void onUrlClick(String sourceName, VideoUrlManager.VideoUrl videoUrl, int position) {
        PlayerUrlController parseManager = getParseManager();
        if (parseManager == null) {
            Log.d("BasePlayUIFragment", "onUrlClick null ParseManager");
        } else {
            if (getPlayerHost() != null) {
                // Current playback is stopped before the chosen URL is parsed. If there is no
                // player host, the click is ignored.
                getPlayerHost().getVideoView().stop();
                parseManager.playUrl(videoUrl, new PlayerUrlController.EmptyPlayListener() {
                    @Override
                    public void onUrlReady(VideoUrlManager.VideoUrl url, VideoUrlManager urlManager) {
                        getMenuView().notifySourceUpdate(getParseManager().getUrlMap(), getParseManager().getUrlList(), url);
                        TVMaoVideoView videoView = getPlayerHost().getVideoView();
                        // Like getNextUrlAndPlay it resumes at the last valid position, but it
                        // starts through playAuto instead of play.
                        videoView.playAuto(url.url, url.headers, videoView.getLastVaildPosition(), url.urlType, (short)url.sourceInfo.channelInfo.getVendor());
                    }
                });
            }
        }
    }
}
