/*
 * Builds a debug dialog that runs named commands typed into a text field, picked from a list, or
 * sent remotely through a CommandServer. onCreate registers each command into an insertion-ordered
 * map from CommandKey to CommandAction, then fills the list adapter from that map's keys.
 * handleInput walks the map in registration order and runs the first action whose command word
 * starts the input, passing the remaining words as arguments. Player-related commands go through
 * dispatchCommand, which acts only when the dialog's context resolves to a PlayerActivity and
 * writes its output into a DebugConsole panel. Registration happens inside onCreate, so
 * handleInput matches nothing before the dialog has been created.
 */
package me.belnovo.zhibo.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.sharesdk.wechat.friends.Wechat;

import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.belnovo.zhibo.AppConfig;
import me.belnovo.zhibo.R;
import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.LogActivity;
import me.belnovo.zhibo.activity.TestPlayerActivity;
import me.belnovo.zhibo.adapter.choice.SimpleListAdapter;
import me.belnovo.zhibo.config2.AppConfig2;
import me.belnovo.zhibo.model.CacheWriter;
import me.belnovo.zhibo.model.PlayHistoryControl;
import me.belnovo.zhibo.model.StatisticsControl;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.model.VideoUrlManager;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.player.fragment.BasePlayUIFragment;
import me.belnovo.zhibo.popup.base.BaseDialog;
import me.belnovo.zhibo.popup.base.DialogActions;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.CommandServer;
import me.belnovo.zhibo.utils.CountdownTimer;
import me.belnovo.zhibo.utils.ImageUtils;
import me.belnovo.zhibo.utils.JarBeanLoader;
import me.belnovo.zhibo.utils.Logger;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.PrefDelegate;
import me.belnovo.zhibo.utils.PreferenceFactory;
import me.belnovo.zhibo.utils.PlayerStats;
import me.belnovo.zhibo.utils.PrefsStore;
import me.belnovo.zhibo.utils.ThreadUtils;
import me.belnovo.zhibo.view.refreshview.ItemClickListener;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

/**
 * 输入命令
 */
public class InputCommandDialog extends BaseDialog<String> {
    /**
     * One server per dialog instance. start_cmd_server and shutdown_cmd_server stop and start it,
     * and onCreate attaches the listener that feeds remote lines into handleInput.
     */
    CommandServer commandServer = new CommandServer();
    /**
     * Holds the text that the confirm listener runs. It is hidden when the dialog is in list mode.
     */
    private EditText inputField;
    /**
     * Boolean preference under "show_play_code_in", defaulting to false. It is read once when
     * show_play_code is registered, to build the label "true" or "false", and again each time that
     * command runs, to choose between "1" and null as the payload.
     */
    PrefDelegate<Boolean> playCodeSetting = PreferenceFactory.instance.newPreference("show_play_code_in", false);

    /**
     * listMode decides which view onCreate shows: the command list when true, the text field when
     * false. The "list" command opens a second instance of this dialog with true.
     */
    public InputCommandDialog(Context context, boolean listMode) {
        super(context);
        this.listMode = listMode;
    }

    /**
     * Read only at the end of onCreate, after all commands have been registered and added to the
     * adapter.
     */
    boolean listMode;

    /**
     * Resolves the Activity behind the given context. If it is not a PlayerActivity, the method
     * does nothing at all, not even opening the panel. Otherwise it gets or creates the
     * DebugConsole, opens its panel, and fills it according to the command name. Any command
     * string without a case here leaves the panel open with no new content.
     */
    private void dispatchCommand(final Context context, String command, Object o) {
        Activity ac = AppUtils.getActivity(context);
        if (ac instanceof PlayerActivity) {
            final PlayerActivity pac = (PlayerActivity) ac;
            // The console is looked up from the dialog's own getContext(), not from the context
            // parameter used to find the activity.
            final DebugConsole cs = DebugConsole.getOrCreate(getContext());
            cs.showPanel();
            switch (command) {
                case "player_info":
                    // A TextSource is passed instead of a fixed string, so the text is built
                    // inside getText from the player's video view at the moment the console asks
                    // for it.
                    cs.showSupplier(new DebugConsole.TextSource() {
                        @Override
                        public String getText() {
                            // Formats debug statistics from whichever video view the
                            // PlayerActivity currently holds.
                            return PlayerStats.StatsFormatter.buildDebugInfo(pac.getVideoView());
                        }
                    });
                    break;
                case "video_info":
                    cs.showSupplier(new DebugConsole.TextSource() {
                        @Override
                        public String getText() {
                            // Describes the refresh state of the player's current pair, as
                            // reported by the TvRefreshControl singleton.
                            return TvRefreshControl.instance.describeState(pac.getCurrentPair());
                        }
                    });
                    break;
                case "show_all_sources": {
                    // The cast assumes the player's control fragment is a BasePlayUIFragment. Any
                    // other fragment type throws ClassCastException here.
                    BasePlayUIFragment fragment = (BasePlayUIFragment) pac.getControlFragment();
                    // The menu state's source list is what gets printed. A null list yields an
                    // empty string in the console.
                    List<VideoUrlManager.VideoUrl> videoUrls = fragment.getMenuState().dataList2;
                    LinkedHashMap<String, List<VideoUrlManager.VideoUrl>> dataList = fragment.getMenuState().dataList;
                    StringBuilder sb = new StringBuilder();
                    if (videoUrls != null) {
                        for (VideoUrlManager.VideoUrl videoUrl : videoUrls) {
                            // Each source becomes a five-line block: a header with title, vendor,
                            // quality and score, then the parsed url, the cloud url, the cloud
                            // address, and a dashed separator.
                            sb.append(videoUrl.sourceInfo.title + ",vendor:" + videoUrl.sourceInfo.channelInfo.getVendor() + ",quality:" + videoUrl.quality + ",score:" + videoUrl.score + "\n");
                            sb.append("#解析后url:\n" + videoUrl.url + "\n");
                            sb.append("#云端url:\n" + videoUrl.sourceInfo.channelInfo.getUrl() + "\n");
                            sb.append("#云端address:\n" + videoUrl.sourceInfo.channelInfo.getAddress() + "\n");
                            sb.append("--------------------------------\n");
                        }
                    }
                    // Replaces the panel content with the whole built text in one call, after the
                    // loop has finished.
                    cs.showText(sb.toString());
                }
                break;
            }
        }
    }

    /**
     * The cast to Object makes this call resolve to the general overload. Without the cast, Java
     * would pick this more specific overload again and the method would recurse until the stack
     * overflowed.
     */
    private void dispatchCommand(final Context context, String command, final MyGetFilter filter) {
        dispatchCommand(context, command, (Object) filter);
    }

    /**
     * Pairs the command word that input is matched against with an optional label that appears
     * only in the list view.
     */
    public static class CommandKey {
        //命令原型
        private final String command;
        /**
         * Optional label. An empty or null value makes getDisplayName show the bare command.
         */
        private final String argument;

        public CommandKey(String key, String argument) {
            this.command = key;
            this.argument = argument;
        }

        public String getDisplayName() {
            // For example, ("player_info", "player") displays as "player_info(player)", while
            // ("list", "") displays as just "list".
            return TextUtils.isEmpty(argument) ? command : (command + "(" + argument + ")");
        }

        @Override
        public boolean equals(Object o) {
            // Two keys are equal when their command words are equal. The label is ignored in the
            // comparison.
            return o instanceof CommandKey && ((CommandKey) o).command.equals(command);
        }
    }

    /**
     * LinkedHashMap keeps registration order. That order decides both the order of rows in the
     * list and the order in which handleInput tries keys, and the first match wins.
     */
    private HashMap<CommandKey, CommandAction> commands = new LinkedHashMap<>();

    /**
     * Receives the words after the command, already trimmed, with empty ones removed. Returning
     * true makes handleInput call showSuccess. Every action registered in onCreate returns false.
     */
    public interface CommandAction {
        //返回true时提示执行成功
        boolean run2(String[] args);
    }

    /**
     * Shown only in list mode. Tapping a row runs that row's command with no arguments and then
     * dismisses the dialog.
     */
    ListView commandList;

    private void registerCommand(String key, String argument, CommandAction action) {
        // The key carries the label for display only. Matching uses the command word alone.
        commands.put(new CommandKey(key, argument), action);
    }

    private void registerCommand(String key, CommandAction action) {
        // An empty label makes the list row show only the command word.
        registerCommand(key, "", action);
    }

    /**
     * Returns true as soon as any key matches, whatever the action itself returns. It returns
     * false only when no registered command word starts the input, and remote callers receive
     * exactly this value. For example, "sethost abc" matches "sethost", the argument text becomes
     * " abc", and the action receives ["abc"].
     */
    private boolean handleInput(String cmd) {
        for (Map.Entry<CommandKey, CommandAction> entry : commands.entrySet()) {
            final String k = entry.getKey().command;
            if (matchesPrefix(cmd, k)) {
                // replaceAll treats the command word as a regex and removes each occurrence of it
                // from the whole input. What remains is the argument text.
                String args = cmd.replaceAll(entry.getKey().command, "");
                // Splitting on a single space leaves empty strings where spaces repeat or lead.
                // Each piece is trimmed and empty pieces are dropped, so " a  b" becomes ["a",
                // "b"].
                String[] tmpArgs = args.split(" ");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < tmpArgs.length; i++) {
                    tmpArgs[i] = tmpArgs[i].trim();
                    if (!TextUtils.isEmpty(tmpArgs[i])) {
                        list.add(tmpArgs[i]);
                    }
                }
                // The action runs on the calling thread. When the action returns true, the success
                // log is written.
                if (entry.getValue().run2(list.toArray(new String[list.size()]))) {
                    showSuccess();
                }
                //只执行第一个匹配的命令
                return true;
            }
        }
        // No registered command word begins the input.
        return false;
    }

    /** cmd是否以key开头
     * @param cmd 输入的命令
     * @param key 已注册的命令
     * @return true 匹配 false 不匹配
     */
    private boolean matchesPrefix(String cmd, String key) {
       // The key is used as a regex anchored at the start and must be followed by whitespace or
       // the end of the input. So "log" matches "log" and "log x" but not "logon", and "to_test"
       // does not capture "to_test_2". This matters because handleInput tries keys in registration
       // order and stops at the first match.
       return  Pattern.compile("^"+key+"(\\s|$)").matcher(cmd).find();
    }

    private List<CommandKey> getCommandKeys() {
        // Copies the keys into a new list in registration order, for the adapter.
        return new ArrayList<>(commands.keySet());
    }

    private void showSuccess() {
        // Only logs. Nothing is shown to the user.
        Logger.info("success");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or those lookups return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_command);
        commandList = (ListView) findViewById(R.id.lv);
        // Each row's text comes from CommandKey.getDisplayName, so rows show the command word plus
        // its label when one exists.
        final SimpleListAdapter<CommandKey> adapter = new SimpleListAdapter<>(new SimpleListAdapter.TextProvider<CommandKey>() {
            @Override
            public String getText(CommandKey bean, int pos) {
                return bean.getDisplayName();
            }
        });
        // Each row is given a fixed height of 55 dp, converted to pixels.
        adapter.setItemHeight(AppUtils.dpToPx(55));
        commandList.setAdapter(adapter);
        commandList.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's bean is looked up by the click id. Only its command word is run, so
                // commands that read arguments, such as sethost, receive an empty array when
                // started from the list.
                CommandKey ck = adapter.getBean(id);
                handleInput(ck.command);
                dismiss();
            }
        });
        inputField = (EditText) findViewById(R.id.et_input_command);
        setConfirmListener(new DialogActions.ConfirmListener<String>() {
            @Override
            public void onConfirm(Dialog dialog, String content) {
                // Runs the raw text of the field. The return value is ignored, so input that
                // matches no command has no visible effect.
                handleInput(inputField.getText().toString());
            }
        });

        commandServer.setListener(new CommandServer.CommandListener() {
            @Override
            public String onCommand(final String cmd, String[] args) {
                // Rebuilds one input line from the command and its arguments. For example,
                // "sethost" with ["abc"] gives "sethost abc", and null arguments give just
                // "sethost".
                final String line = args == null ? cmd : cmd + " " + TextUtils.join(" ", args);
                // A one-element array lets the posted Runnable hand its result back, because
                // captured local variables must be final.
                final boolean[] result = new boolean[1];
                // The latch is counted down in finally, so the waiting thread resumes even if
                // handleInput throws. In that case result[0] stays false.
                final CountDownLatch latch = new CountDownLatch(1);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            result[0] = handleInput(line);
                        } finally {
                            latch.countDown();
                        }
                    }
                });
                try {
                    // Blocks the thread that called onCommand until the posted handleInput has
                    // finished, so the reply reflects the actual outcome.
                    latch.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag. The result read next may still be the default
                    // false, which produces "failed".
                    Thread.currentThread().interrupt();
                }
                final boolean success = result[0];
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("exec " + cmd + " " + (success ? "success" : "failed"));
                    }
                });
                // "success" means some command word matched, even though each registered action
                // returns false.
                return success ? "success" : "failed";
            }

            @Override
            public void onServerStarted() {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the device's local IP and the server port to the user.
                        Logger.show("server start at:" + AppUtils.getLocalIp(getContext()) + ":" + commandServer.getPort());
                    }
                });
            }

            @Override
            public void onServerClosed() {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.show("server closed");
                    }
                });
            }
        });

        //命令动作注册
        registerCommand("info", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Collects screen, cache, memory, host, device, user, analytics, sharing and
                // signing details into one text, and shows it in LogActivity.
                StringBuilder sb = new StringBuilder();
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                sb.append("widthPx:" + dm.widthPixels + "\n");
                sb.append("heightPx:" + dm.heightPixels + "\n");
                // Pixel sizes are also converted to dp through AppUtils, using the same display
                // metrics.
                sb.append("widthDp:" + AppUtils.pxToDp(dm.widthPixels) + "\n");
                sb.append("heightDp:" + AppUtils.pxToDp(dm.heightPixels) + "\n");
                sb.append("desity:" + dm.density + "\n");
                sb.append("desityDpi:" + dm.densityDpi + "\n");
                sb.append("image cache\n");
                sb.append("cache:" + AppUtils.getCacheSize() + "\n");
                sb.append("file stream cache:" + AppUtils.getApplicationContext().getFileStreamPath("js") + "\n");
                ActivityManager activityManager = (ActivityManager) AppUtils.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                // getMemoryClass is the per-app memory limit in megabytes. The image cache size is
                // divided by 1024 twice to turn bytes into megabytes, so 5242880 shows as 5.0M.
                sb.append("total:" + activityManager.getMemoryClass() + "\nset:" + ImageUtils.getImageCacheSize() + "\nset M size:" + ImageUtils.getImageCacheSize() / 1024.0F / 1024.0F + "M");
                // Shows the base URL held in memory, next to the value stored under "host_url" on
                // the following line, so the two can be compared.
                sb.append("\nhost mem:" + AppConfig2.INSTANCE.getCurrentBaseUrl());
                sb.append("\nhost shareprefrence:" + PrefsStore.getInstance().getString("host_url", null) + "\n");
                sb.append(AppUtils.getDeviceInfo() + "\n");
                sb.append("userid:" + UserSession.instance.getUserId() + "\n");
                sb.append("user create date:" + StatisticsControl.getInstance().getCreateDateText() + "\n");
                sb.append("brightness:" + AppUtils.getBrightness() + "\n");
                sb.append("umesg key in AndroidManifest:" + AppUtils.getUmengKeyFromManifest() + "\n");
                sb.append("umesg key from AnalyticsConfig:" + AnalyticsConfig.getAppkey(getContext()) + "\n");
                sb.append("umesg channel from AnalyticsConfig:" + AnalyticsConfig.getChannel(getContext()) + "\n");
                sb.append("app name:" + AppUtils.getAppInfo(getContext().getPackageName()).getName() + "\n");
                sb.append("file provider authroties:" + AppUtils.getApplicationContext().getString(R.string.file_provider_authorities) + "\n");
                sb.append("kk appkey current:" + AppConfig2.INSTANCE.getAppKey() + "\n");
                sb.append("kk appkey debug:YOUR_KK_APP_KEY\n");
                sb.append("kk appkey release:YOUR_KK_APP_KEY\n");
                sb.append("sign md5:" + AppUtils.getSignMd5() + "\n");

                sb.append("TestTask.record_interface_history:" + CacheWriter.recordUrls + "\n");
                sb.append("svn:" + AppUtils.getStringRes(R.string.svn_url).replace("svn://203.0.113.1", "") + "\n");
                Wechat wechat = new Wechat(getContext());
                // Reads the AppId and AppSecret developer fields through the ShareSDK Wechat
                // platform object.
                sb.append("umesg wechat info:\nAppId:" + wechat.getDevinfo("AppId") + "\nAppSecret:" + wechat.getDevinfo("AppSecret") + "\n");

                try {
                    // Reads the bundled ShareSDK.xml asset into a string, starting with a
                    // 1024-sized buffer.
                    InputStream in = getActivity().getAssets().open("ShareSDK.xml");
                    String content = me.belnovo.zhibo.utils.FileUtils.readString(1024, in, Charset.defaultCharset());
                    String[] items = new String[]{"Wechat", "QQ"};
                    for (int i = 0; i < items.length; i++) {
                        // Finds the first self-closing <Wechat .../> or <QQ .../> element in the
                        // XML and appends it unchanged. An item with no such element adds nothing.
                        Matcher m = Pattern.compile("<" + items[i] + "[^>]+/>").matcher(content);
                        if (m.find()) {
                            sb.append("umesg " + items[i] + " appkey:\n" + m.group() + "\n");
                        }
                    }
                    in.close();
                } catch (IOException e) {
                    // A failed read of the asset only prints the stack trace, and the info text is
                    // still shown without the sharing entries.
                    e.printStackTrace();
                }

                // Appends the log recorded by CacheWriter after all the other details.
                sb.append(CacheWriter.getLog());
                LogActivity.show(getContext(), sb.toString() + "\n");
                return false;
            }
        });
        registerCommand("player_info", "播放器信息", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "player_info", null);
                return false;
            }
        });
        registerCommand("video_info", "视频信息", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "video_info", null);
                return false;
            }
        });
        registerCommand("show_log_pad", "日志信息", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                new LogPadDialog(getContext()).show();
                return false;
            }
        });
        registerCommand("show_all_sources", "显示源信息", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "show_all_sources", null);
                return false;
            }
        });

        // The label is computed once, at registration. Choosing a new decode type from the picker
        // does not change this label until a new dialog is created.
        String codeName = null;
        switch (TVMaoVideoView.VideoConfig.getDecodeType()) {
            case Auto:
                codeName = "自动";
                break;
            case Hardward:
                codeName = "硬解";
                break;
            case Software:
                codeName = "软解";
                break;
        }
        registerCommand("switch_player_codec", "软硬解设置-" + codeName, new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Opens a picker whose three entries are listed in the same order as the cases
                // below.
                ListPickerDialog pickerDialog = new ListPickerDialog(getContext());
                pickerDialog.setItemsArray("自动", "硬解", "软解");
                pickerDialog.setConfirmListener(new DialogActions.ConfirmListener<ListPickerDialog.IndexedItem>() {
                    @Override
                    public void onConfirm(Dialog dialog, ListPickerDialog.IndexedItem item) {
                        // Maps the picked index to a decode type: 0 is Auto, 1 is Hardward, 2 is
                        // Software. Any other index leaves the setting unchanged.
                        switch (item.index){
                            case 0:
                                TVMaoVideoView.VideoConfig.setDecodeType(TVMaoVideoView.DecodeType.Auto);
                                break;
                            case 1:
                                TVMaoVideoView.VideoConfig.setDecodeType(TVMaoVideoView.DecodeType.Hardward);
                                break;
                            case 2:
                                TVMaoVideoView.VideoConfig.setDecodeType(TVMaoVideoView.DecodeType.Software);
                                break;
                        }
                    }
                });
                pickerDialog.show();
                return false;
            }
        });
        registerCommand("start_test_player", "打开测试playerActivity", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Starts the test player activity from the activity that hosts this dialog.
                getActivity().startActivity(new Intent(getActivity(), TestPlayerActivity.class));
                return false;
            }
        });
        registerCommand("screen_shot", "截图", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Routed through dispatchCommand, which acts only inside a PlayerActivity.
                dispatchCommand(getContext(), "screen_shot", null);
                return false;
            }
        });

        registerCommand("start_cmd_server", "打开远程命令", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Logs the local IP, which remote clients need in order to connect.
                Log.d("CmdServer", AppUtils.getLocalIp(getContext()));
                // Stops any server already running before starting a new one, so running this
                // command twice does not leave two servers behind.
                commandServer.stop();
                new Thread() {
                    @Override
                    public void run() {
                        // Starts the server on port 9999 from a new thread, separate from the
                        // thread that runs this command.
                        commandServer.start(9999);
                    }
                }.start();
                return false;
            }
        });

        registerCommand("shutdown_cmd_server", "关闭远程命令", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                //关闭cmd server
                commandServer.stop();
                // Stops the server. The listener's onServerClosed then posts a "server closed"
                // message.
                return false;
            }
        });

        registerCommand("dianbo_enable", "启用/禁用点播", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Flips the current flag. Running the command twice restores the original value.
                UserConfig.instance.setDianboEnable(!UserConfig.instance.getDianboEnable());
                return false;
            }
        });

        // The label appends the flag value as it was at registration, for example "…true".
        // Toggling it does not update the row shown.
        registerCommand("enable_tvwall_log", "打开电视墙日志" + UserConfig.instance.getEnableTvmaollPriorityShow(), new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Flips the flag on each run.
                UserConfig.instance.setEnableTvmaollPriorityShow(!UserConfig.instance.getEnableTvmaollPriorityShow());
                return false;
            }
        });
        registerCommand("show_config_info", "显示用户配置", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "show_config_info", null);
                return false;
            }
        });

        registerCommand("set_ep_sort_type", "设置选集排序", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "set_ep_sort_type", null);
                return false;
            }
        });
        registerCommand("set_skip_end", "设置自动跳片尾", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "set_skip_end", null);
                return false;
            }
        });

        registerCommand("diasble_ad", "屏蔽广告", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Flips the ad flag on each run.
                UserConfig.instance.setDisableAd(!UserConfig.instance.getDisableAd());
                return false;
            }
        });
        registerCommand("set_skip_start", "设置自动跳片头", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "set_skip_start", null);
                return false;
            }
        });

        registerCommand("show_orientation", "", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Logs the configuration's orientation constant as a plain number.
                Logger.info(getContext().getResources().getConfiguration().orientation + "");
                return false;
            }
        });

        registerCommand("play_youku_video", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "play_youku_video", null);
                return false;
            }
        });

        registerCommand("copy_video_url", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "copy_video_url", null);
                return false;
            }
        });

        registerCommand("show_plugin_info", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Shows the plugin description text from JarBeanLoader in LogActivity.
                LogActivity.show(getContext(), JarBeanLoader.getPluginInfo());
                return false;
            }
        });

        registerCommand("show_progress_always", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "show_progress_always", null);
                return false;
            }
        });
        registerCommand("set_speed", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "set_speed", null);
                return false;
            }
        });
        registerCommand("show_settings", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "show_settings", null);
                return false;
            }
        });
        registerCommand("volume_brightness_on", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "volume_brightness_on", null);
                return false;
            }
        });
        registerCommand("normal", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "normal", null);
                return false;
            }
        });
        registerCommand("willplay", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "willplay", null);
                return false;
            }
        });
        registerCommand("ending", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "ending", null);
                return false;
            }
        });
        registerCommand("ad", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "ad", null);
                return false;
            }
        });
        registerCommand("play_url", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                InputDialog dialog = new InputDialog(getContext());
                // Pre-fills the dialog with the default play URL so it can be edited before
                // confirming.
                dialog.setText(AppUtils.getDefaultPlayUrl());
                dialog.setConfirmListener(new DialogActions.ConfirmListener<String>() {
                    @Override
                    public void onConfirm(Dialog dialog, final String text) {
                        // Dispatches play_url with the entered text, then dispatches seek_progress
                        // with the same text 3000 ms later.
                        dispatchCommand(getContext(), "play_url", text);
                        CountdownTimer.runAfter(3000, new CountdownTimer.DelayCallback() {
                            @Override
                            public void onFinish() {
                                dispatchCommand(getContext(), "seek_progress", text);
                            }
                        });
                    }
                });
                dialog.show();
                return false;
            }
        });
        registerCommand("common_test", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "common_test", null);
                return false;
            }
        });
        // The label becomes "true" or "false" from the preference as read at registration.
        registerCommand("show_play_code", playCodeSetting.readBoolean() + "", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "show_play_code",
                        playCodeSetting.readBoolean() ? "1" : null);
                return false;
            }
        });
        registerCommand("show_vod_info", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "show_vod_info", null);
                return false;
            }
        });
        registerCommand("list", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Opens a second dialog in list mode. This dialog is left open.
                new InputCommandDialog(getContext(), true).show();
                return false;
            }
        });

        registerCommand("to_A", "切换到A版", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Sets the global version to A. Only when the previous version was B does it start
                // PlayerActivity with CLEAR_TOP and finish the current activity. If the version
                // was already A, only the assignment happens.
                AppConfig.AppVersion oldVersion = AppConfig.appVersion;
                AppConfig.appVersion = AppConfig.AppVersion.A;
                if (oldVersion == AppConfig.AppVersion.B) {
                    Intent intent = new Intent(getActivity(), PlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                return false;
            }
        });
        registerCommand("to_B", "切换到B版", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Mirror of to_A. Only a switch from A to B relaunches, this time into
                // HomeActivity.
                AppConfig.AppVersion oldVersion = AppConfig.appVersion;
                AppConfig.appVersion = AppConfig.AppVersion.B;
                if (oldVersion == AppConfig.AppVersion.A) {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                return false;
            }
        });

        registerCommand("to_test", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Sets the in-memory base URL to the CN server URL and persists the same value
                // under "host_url", keeping the two in step.
                AppConfig2.INSTANCE.setCurrentBaseUrl(AppConfig2.INSTANCE.getCnServerUrl());
                PrefsStore.getInstance().putStringValue("host_url", AppConfig2.INSTANCE.getCnServerUrl());
                return false;
            }
        });

        registerCommand("to_test_2", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Same as to_test, but uses the COM server URL.
                AppConfig2.INSTANCE.setCurrentBaseUrl(AppConfig2.INSTANCE.getComServerUrl());
                PrefsStore.getInstance().putStringValue("host_url", AppConfig2.INSTANCE.getComServerUrl());
                return false;
            }
        });
        registerCommand("to_test_3", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Same as to_test, but uses the short link URL.
                AppConfig2.INSTANCE.setCurrentBaseUrl(AppConfig2.INSTANCE.getShortLinkUrl());
                PrefsStore.getInstance().putStringValue("host_url", AppConfig2.INSTANCE.getShortLinkUrl());
                return false;
            }
        });
        registerCommand("to_release", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Restores the default base URL, both in memory and in the stored "host_url".
                AppConfig2.INSTANCE.setCurrentBaseUrl(AppConfig2.INSTANCE.getBaseUrl());
                PrefsStore.getInstance().putStringValue("host_url", AppConfig2.INSTANCE.getBaseUrl());
                return false;
            }
        });
        registerCommand("show_weight", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "show_weight", null);
                return false;
            }
        });

        registerCommand("show_verdor", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "show_verdor", null);
                return false;
            }
        });

        registerCommand("seek_progress", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                dispatchCommand(getContext(), "seek_progress", null);
                return false;
            }
        });

        registerCommand("devon", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Does nothing except return false.
                return false;
            }
        });
        registerCommand("host", new CommandAction() {
            @Override

            public boolean run2(String[] args) {
                // Pre-fills the dialog with the current base URL. On confirm, the typed text is
                // set as the base URL and stored under "host_url".
                InputDialog dialog = new InputDialog(getContext());
                dialog.setTitleText("Host");
                dialog.setText(AppConfig2.INSTANCE.getCurrentBaseUrl());
                dialog.setConfirmListener(new DialogActions.ConfirmListener<String>() {
                    @Override
                    public void onConfirm(Dialog dialog, String text) {
                        AppConfig2.INSTANCE.setCurrentBaseUrl(text);
                        PrefsStore.getInstance().putString("host_url", text);
                    }
                });
                dialog.show();
                return false;
            }
        });
        registerCommand("showhost", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Shows the current base URL and also copies it to the clipboard.
                Logger.show(AppConfig2.INSTANCE.getCurrentBaseUrl());
                AppUtils.copyToClipboard(AppConfig2.INSTANCE.getCurrentBaseUrl());
                return false;
            }
        });
        registerCommand("sethost", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // With no arguments, for example when started from the list, nothing changes.
                // Otherwise only the first argument is used, so "sethost abc def" sets "abc".
                if (args != null && args.length > 0) {
                    AppConfig2.INSTANCE.setCurrentBaseUrl(args[0]);
                    PrefsStore.getInstance().putString("host_url", args[0]);
                }
                return false;
            }
        });
        registerCommand("log", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // The first run only turns logging on. LogActivity opens only if logging was
                // already on, so a second "log" is needed to see the log.
                if (Logger2.enabled) {
                    LogActivity.show(getContext());
                }
                Logger2.enabled = true;
                return false;
            }
        });

        registerCommand("showcache", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                ActivityManager activityManager = (ActivityManager) AppUtils.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                // Same memory and image-cache figures as the info command, shown in a toast-style
                // message instead of LogActivity.
                Logger.show("total:" + activityManager.getMemoryClass() + "\nset:" + ImageUtils.getImageCacheSize() + "\nset M size:" + ImageUtils.getImageCacheSize() / 1024.0F / 1024.0F + "M");
                return false;
            }
        });

        registerCommand("start_watch_net", "统计接口", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Turns on URL recording in CacheWriter. The info command reports this flag's
                // value.
                CacheWriter.recordUrls = true;
                return false;
            }
        });

        registerCommand("netlogfilteradd", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Runs netlogon and netlogfiltershow through handleInput first, so network logging
                // is running and the filtered log is on screen before a filter is chosen.
                handleInput("netlogon");
                handleInput("netlogfiltershow");
                ListPickerDialog pickerDialog = new ListPickerDialog(getContext());
                pickerDialog.setConfirmListener(new DialogActions.ConfirmListener<ListPickerDialog.IndexedItem>() {
                    @Override
                    public void onConfirm(Dialog dialog, ListPickerDialog.IndexedItem item) {
                        // Adds the picked path string as a new CacheWriter filter.
                        CacheWriter.addFilter(item.value);
                    }
                });
                List<String> items = new ArrayList();
                // Starts from a fixed list of endpoint paths, then appends any existing filters
                // that are not already in the list, so no entry appears twice.
                items.addAll(Arrays.asList(new String[]{"/m/tvwalllist", "/m/tvwallmodifylist", "/m/tvwallwillplay",
                        "/m/params", "/m/showlivingchannelv2", "/m/statlog", "/m/objectvodv2", "/m/vodlist", "/m/programdetail"}));
                for (String item : CacheWriter.getFilters()) {
                    if (!items.contains(item)) {
                        items.add(item);
                    }
                }
                pickerDialog.setItems(items);
                pickerDialog.show();

                return false;
            }
        });
        registerCommand("netlogfilterclear", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Removes every filter from CacheWriter.
                CacheWriter.clearFilters();
                return false;
            }
        });

        registerCommand("netlogfiltershow", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Passes a MyGetFilter as the payload, which reads the CacheWriter log whenever it
                // is asked.
                dispatchCommand(getContext(), "log_on_screen", new MyGetFilter());
                return false;
            }
        });

        registerCommand("netlogon", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Sets the enabled flag before starting the worker.
                CacheWriter.enabled = true;
                CacheWriter.startWorker();
                return false;
            }
        });
        registerCommand("netlogoff", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Clears the enabled flag and then stops CacheWriter, the reverse of netlogon.
                CacheWriter.enabled = false;
                CacheWriter.stop();
                return false;
            }
        });


        registerCommand("setOption", "设置变量", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                ListPickerDialog listPickerDialog = new ListPickerDialog(getContext());
                // Index i in this list must line up with index i in tips below. The label loop
                // runs over tips, so a setting without a tip is never shown, and a tip without a
                // matching setting throws IndexOutOfBoundsException.
                final List<ValueSetting> settings = new ArrayList<>();
                settings.add(new ValueSetting() {
                    public Integer getMaxHistoryCount() {
                        return PlayHistoryControl.maxHistoryCount;
                    }

                    public void setMaxHistoryCount(Integer maxHistoryCount) {
                        // Writes the static history limit directly, so the new value takes effect
                        // at once for PlayHistoryControl.
                        PlayHistoryControl.maxHistoryCount = maxHistoryCount;
                    }

                    @Override
                    public void set(Object value) {
                        // The value always arrives as an Integer, because the input dialog parses
                        // the text with Integer.parseInt.
                        setMaxHistoryCount((Integer) value);
                    }

                    @Override
                    public Object get() {
                        return getMaxHistoryCount();
                    }
                });

                listPickerDialog.setConfirmListener(new DialogActions.ConfirmListener<ListPickerDialog.IndexedItem>() {
                    @Override
                    public void onConfirm(Dialog dialog, ListPickerDialog.IndexedItem item) {
                        // The picked row's index selects the setting with the same index.
                        final ValueSetting setting = settings.get(item.index);
                        InputDialog inputDialog = new InputDialog(getContext());
                        // Pre-fills the input with the current value and restricts the input to
                        // numbers.
                        inputDialog.setText("" + setting.get());
                        inputDialog.setInputType(InputDialog.InputType.Number);
                        inputDialog.setConfirmListener(new DialogActions.ConfirmListener<String>() {
                            @Override
                            public void onConfirm(Dialog dialog, String input) {
                                // Empty input keeps the old value. Text that is not a valid int,
                                // such as 3000000000, makes parseInt throw NumberFormatException.
                                if (!TextUtils.isEmpty(input)) {
                                    setting.set(Integer.parseInt(input));
                                }
                            }
                        });
                        inputDialog.show();
                    }
                });
                List<String> tips = Arrays.asList(new String[]{"历史记录条数"});
                List<String> itemNames = new ArrayList<>();
                for (int i = 0; i < tips.size(); i++) {
                    // Each row shows the tip and the current value, for example "历史记录条数:100" when
                    // the limit is 100.
                    itemNames.add(tips.get(i) + ":" + settings.get(i).get());
                }
                listPickerDialog.setItems(itemNames);
                listPickerDialog.show();
                return false;
            }
        });

        registerCommand("logoff", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                Logger2.enabled = false;
                // Besides clearing the flag, replaces the shared Logger2 instance with one built
                // with false.
                Logger2.instance = new Logger2(false);
                return false;
            }
        });
        registerCommand("logon", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                Logger2.enabled = true;
                // Sets the flag and replaces the shared instance with one built with true, the
                // reverse of logoff.
                Logger2.instance = new Logger2(true);
                return false;
            }
        });

        registerCommand("payon", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Sets disableVip to false, which payoff reverses.
                UserConfig.instance.setDisableVip(false);
                return false;
            }
        });
        registerCommand("payoff", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                UserConfig.instance.setDisableVip(true);
                return false;
            }
        });
        registerCommand("clear_app_data", "清除缓存", new CommandAction() {
            @Override
            public boolean run2(String[] args) {
                // Clears app data through AppUtils, passing an empty array as the second argument.
                AppUtils.clearAppData(getActivity(), new String[0]);
                return false;
            }
        });

        //更新填充命令key列表
        adapter.appendAll(getCommandKeys());

        // By this point the adapter has already been filled with every registered key, so both
        // modes offer the same commands.
        if (listMode) {
            inputField.setVisibility(View.GONE);
            commandList.setVisibility(View.VISIBLE);
        } else {
            inputField.setVisibility(View.VISIBLE);
            commandList.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the CacheWriter log as it is at each call. GetFilter declares no methods, so callers
     * reach onGetFilter only through this class.
     */
    static class MyGetFilter implements GetFilter {
        public String onGetFilter() {
            return CacheWriter.getLog();
        }
    }

    /**
     * Marker type that extends Serializable and declares no methods of its own.
     */
    public interface GetFilter extends Serializable {
    }

    /**
     * Accessor pair used by setOption to read and write one adjustable value. The anonymous
     * implementation in setOption uses the raw type and casts the value to Integer.
     */
    public interface ValueSetting<T> {
        public void set(T value);

        public T get();

    }
}
