/*
 * Runs the home screen: four fragments share one container through a FragmentSwitcher, and a radio
 * group picks which fragment index is shown. onCreate restores the last tab index from saved
 * state, then initViews checks the matching radio, switches to that fragment and asks
 * PlayHistoryControl for the last played item to fill a resume banner that hides itself after ten
 * seconds. The static start method closes the home screen: instances registered on EventBus finish
 * on the posted FinishEvent, and an instance created from its intent finishes at once in onCreate.
 * When the third tab is checked, back presses go to that fragment first.
 */
package me.belnovo.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.ad.manager.AdManager2;
import me.belnovo.zhibo.bean.db.PlayHistory;
import me.belnovo.zhibo.fragment.LiveFragment;
import me.belnovo.zhibo.fragment.MeFragment;
import me.belnovo.zhibo.fragment.NovelFragment;
import me.belnovo.zhibo.fragment.VodFragment;
import me.belnovo.zhibo.model.PlayHistoryControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.plugin.UrlParserHelper;
import me.belnovo.zhibo.utils.CountdownTimer;
import me.belnovo.zhibo.utils.FragmentSwitcher;
import me.belnovo.zhibo.utils.LogUtils2;

public class HomeActivity extends BaseActivity {

    /**
     * Marker event with no data; every registered HomeActivity finishes when it receives one
     * through onEventMainThread.
     */
    public static class FinishEvent {

    }

    /**
     * Array position is the navigation index used by checkMenuItem, the checked-change listener,
     * the switcher and the saved state; positions 2 and 3 are cast to NovelFragment and MeFragment
     * elsewhere, so reordering breaks those casts.
     */
    Fragment[] fragments = {
            new VodFragment(),
            new LiveFragment(),
            new NovelFragment(),
            new MeFragment()
    };
    /**
     * Default tab is 0 when getDianboEnable is true, else 1, matching initViews, which hides the
     * tab-0 radio in the same case; onCreate overwrites this with the saved index before
     * super.onCreate runs.
     */
    private int navIndex = UserConfig.instance.getDianboEnable() ? 0 : 1;
    FragmentSwitcher switcher;
    private TextView resumeLastPlayText;
    private View closeTipsView;
    private View lastPlayTipsView;
    private int selectedIndex;

    private RadioGroup menuGroup;
    private RadioButton liveRadio;
    private RadioButton vodRadio;
    private RadioButton userRadio;
    private RadioButton feedAdRadio;
    private RadioButton novelRadio;

    /**
     * Maps a navigation index to its radio button; any index outside 0 to 3 checks nothing.
     */
    private void checkMenuItem(int index) {

        switch (index) {

            case 0:
                vodRadio.setChecked(true);
                break;
            case 1:
                liveRadio.setChecked(true);
                break;
            case 2:
                novelRadio.setChecked(true);
                break;
            case 3:
                userRadio.setChecked(true);
                break;
        }
    }


    /**
     * The intent carries CLEAR_TOP and finish_main=true, so an instance created from it calls
     * finish() in onCreate before building any views.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("finish_main", true);
        context.startActivity(intent);
        // Posted after startActivity so that each home instance already registered with EventBus
        // also finishes.
        EventBus.getDefault().post(new HomeActivity.FinishEvent());
    }

    @Override
    protected void bindListeners() {
        closeTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastPlayTipsView.setVisibility(View.GONE);
            }
        });

        // Each branch switches only when the switcher is on a different index, so re-checking the
        // current tab does nothing; entering tab 3 also calls initData on its fragment each time.
        menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rd_menu_vod) {
                    if (switcher.getCurrentIndex() != 0) {
                        switcher.switchTo(0);
                        selectedIndex = 0;
                    }
                } else if (checkedId == R.id.rd_menu_live) {
                    if (switcher.getCurrentIndex() != 1) {
                        switcher.switchTo(1);
                        selectedIndex = 1;
                    }
                } else if (checkedId == R.id.rd_menu_novel) {
                    if (switcher.getCurrentIndex() != 2) {
                        switcher.switchTo(2);
                        selectedIndex = 2;
                    }
                } else if (checkedId == R.id.rd_menu_user) {
                    if (switcher.getCurrentIndex() != 3) {
                        switcher.switchTo(3);
                        selectedIndex = 3;
                        ((MeFragment) fragments[3]).initData();
                    }
                }

            }
        });
    }

    @Override
    protected void initViews(View view) {
        // Runs after the layout is set; every lookup below must find its id in activity_home or
        // the later calls on these fields fail.
        resumeLastPlayText = (TextView) findViewById(R.id.tv_resume_last_play);
        closeTipsView = findViewById(R.id.iv_close_tips);
        lastPlayTipsView = findViewById(R.id.vg_last_play_tips);
        menuGroup = (RadioGroup) findViewById(R.id.rd_group);
        liveRadio = (RadioButton) findViewById(R.id.rd_menu_live);
        vodRadio = (RadioButton) findViewById(R.id.rd_menu_vod);
        feedAdRadio = (RadioButton) findViewById(R.id.rd_menu_feed_ad);
        userRadio = (RadioButton) findViewById(R.id.rd_menu_user);
        novelRadio = findView(R.id.rd_menu_novel);

        // Tab 0 is hidden exactly when the default navIndex is 1, and the feed-ad radio is hidden
        // when getDisableDiscover is true.
        vodRadio.setVisibility(UserConfig.instance.getDianboEnable() ? View.VISIBLE : View.GONE);
        feedAdRadio.setVisibility(
                UserConfig.instance.getDisableDiscover() ? View.GONE : View.VISIBLE);

        // The switcher holds the same fragments array, so fragments[n] is the instance shown for
        // index n.
        switcher = new FragmentSwitcher(fragments, getSupportFragmentManager(), R.id.home_content);
        // The radio is checked first so the menu matches the fragment shown by the next line.
        checkMenuItem(navIndex);
        switcher.switchTo(navIndex);
        // Loads the last played item asynchronously; the banner is set up only when the listener's
        // onSuccess runs.
        new PlayHistoryControl(this).loadLastPlayHistory(
                new ResponseListener<PlayHistory>() {
                    @Override
                    public void onSuccess(final ApiResult<PlayHistory> result) {
                        // No history hides the banner, so it never shows empty text.
                        if (result.data != null) {
                            lastPlayTipsView
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Type 0 is launched as a live channel by cid and
                                            // name; any other type goes to the on-demand player by
                                            // pid, typeid and name.
                                            if (result.data.getType() == 0) {
                                                PlayerActivity.launchLiveChannel(v.getContext(),
                                                        result.data.getCid(),
                                                        result.data.getName());
                                            } else {
                                                PlayerActivity.launchVodPlayer(v.getContext(),
                                                        result.data.getPid(),
                                                        result.data.getTypeid(),
                                                        result.data.getName());
                                            }
                                        }
                                    });
                            lastPlayTipsView.setVisibility(View.VISIBLE);
                            // Type 0 shows only the name; other types append a space and the
                            // episode, e.g. name "A" with ep "5" gives "继续观看：A 5".
                            if (result.data.getType() == 0) {
                                resumeLastPlayText
                                        .setText("继续观看：" + result.data.getName());
                            } else {
                                resumeLastPlayText
                                        .setText(
                                                "继续观看：" + result.data.getName() + " "
                                                        + result.data.getEp());

                            }

                            // After 10 * 1000 = 10000 ms the banner is hidden, whether or not the
                            // close button was already used.
                            CountdownTimer.runDelayed(10 * 1000, new CountdownTimer.DelayCallback() {
                                @Override
                                public void onFinish() {
                                    lastPlayTipsView.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            lastPlayTipsView.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {

        // With the third tab checked, goBackPage gets the back press first; only when it returns
        // false does the activity handle back and stop AdManager2's services.
        if (menuGroup.getCheckedRadioButtonId() == R.id.rd_menu_novel) {
            if ((((NovelFragment) fragments[2]).goBackPage())) {
                // the novel page handled the back press itself
            } else {
                super.onBackPressed();
                AdManager2.getInstance().stopServices(HomeActivity.this);
            }
        } else {
            super.onBackPressed();
            AdManager2.getInstance().stopServices(HomeActivity.this);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the tab saved by onSaveInstanceState, keeping the default when the key is
        // absent; this must run before super.onCreate so initViews reads the restored value.
        if (savedInstanceState != null) {
            this.navIndex = savedInstanceState.getInt("last_nav_index", navIndex);
            LogUtils2.buildTag("恢复上次导航位置:" + navIndex);
        }
        super.onCreate(savedInstanceState);
        // An instance created by start() stops here, so it never sets a layout or registers with
        // EventBus.
        if (getIntent().getBooleanExtra("finish_main", false)) {
            // started by start(): the running home screen is closing, this one closes with it
            finish();
            return;
        }
        UrlParserHelper.release();

        setContentViewLayout(R.layout.activity_home, -1);
        // Registration happens only on the path that builds the screen, pairing with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so finish() runs there.
     */
    public void onEventMainThread(FinishEvent finishEvent) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the switcher's current index, not the default, so a recreated screen reopens the
        // tab the user was on.
        int navIndex = switcher.getCurrentIndex();
        outState.putInt("last_nav_index", navIndex);
        LogUtils2.buildTag("保存下面导航位置:" + navIndex);
    }
}
