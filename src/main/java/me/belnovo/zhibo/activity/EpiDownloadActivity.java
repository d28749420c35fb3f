/*
 * Lets the user pick episodes of one program to download at a chosen quality, after network and
 * storage checks. start passes a Bundle that loadData reads for the program fields and, when
 * present, a cached ChooseNumBean; otherwise the episode list is fetched through TvControl and
 * shown once it arrives. refreshEpisodes lays out the grid as five columns for series or as a
 * single column otherwise. Tapping an episode runs addDownloadTask, which creates a task, retries
 * a failed one or reports that it already exists, and a separate button opens
 * DownloadListActivity.
 */
package me.belnovo.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.UserConfig;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.adapter.EpiDownloadAdapter;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import me.belnovo.zhibo.download2.QualityPopup;
import me.belnovo.zhibo.download.EpiDownloadTaskDataSource;
import me.belnovo.zhibo.download.EpiDownloadTaskManager;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.popup.CellularWarningDialog;
import me.belnovo.zhibo.popup.StorageLowDialog;
import me.belnovo.zhibo.utils.DeviceUtil;
import me.belnovo.zhibo.utils.JsonUtils;
import me.belnovo.zhibo.utils.LogUtils2;
import me.belnovo.zhibo.utils.ToastUtils;

public class EpiDownloadActivity extends BaseActivity {
    /**
     * Created with the activity, so runnables posted to it, such as toasts and the episode
     * refresh, run on that thread.
     */
    private Handler handler = new Handler();
    private View myDownloadsButton;
    private TextView qualityText;
    private FrameLayout webviewFrame;
    private QualityPopup qualityPopup;
    private GridView episodeGrid;
    private View loadingView;
    /**
     * Bundle from the launching Intent; loadData sets it, and addDownloadTask reads the program
     * name, thumb, typeId and pid from it.
     */
    private Bundle arguments;
    /**
     * Episode data, taken either from the bundle or from the background callback of the cloud
     * request.
     */
    private ChooseNumBean chooseNum;
    private EpiDownloadAdapter episodeAdapter;
    private String typeId;
    private String programId;
    /**
     * Quality code for new tasks, 0 to 2 as offered by the popup; it starts at 2, the 超清 entry.
     */
    private int quality = 2;
    private TvControl tvControl;

    private void notifyAdapter() {
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps the caller's bundle under the "bundle" extra, the key loadData reads back. The bundle
     * is expected to carry programName, programThumb, typeId and pid, plus an optional
     * serializable chooseNumBean.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, EpiDownloadActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
        LogUtils2.logDebug("EpisodeDownloadActivity__", "EpiDownloadActivity bundle is " + bundle);
    }

    /**
     * Posts through handler so that request callbacks, as well as UI code, can call it.
     */
    private void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EpiDownloadActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a task from the bundle's program fields and the episode, then looks for an existing
     * task with the same secId, pid and typeId. No match counts as status 0: the new task gets a
     * random UUID and is added. A match with status 5 has its fields overwritten by the new task
     * and is retried. Any other status, such as a waiting or finished task, only shows a toast
     * saying it is already listed.
     */
    private void addDownloadTask(ChooseNumBean.vodDataList cloudDownloadBean) {
        String programName = arguments.getString("programName");
        String thumb = arguments.getString("programThumb");
        String typeId = arguments.getString("typeId");
        String pid = arguments.getString("pid");
        String epiTitle = cloudDownloadBean.getTitle();
        int secId = cloudDownloadBean.getSecId();
        EpiDownloadTaskDBBean task = new EpiDownloadTaskDBBean();
        task.setEpiTitle(epiTitle);
        task.setSecId(secId);
        task.setThumb(thumb);
        task.setProgramName(programName);
        task.setInsert_time(System.currentTimeMillis());
        task.setTypeId(typeId);
        task.setProgramId(pid);
        task.setQuality(quality);
        // The whole episode object is stored on the task as JSON.
        task.setVodDatasBean(JsonUtils.toJson(cloudDownloadBean));
        EpiDownloadTaskDBBean findTask = EpiDownloadTaskDataSource.getInstance().findTask(secId, pid, typeId);
        int status;
        if (findTask == null) {
            status = 0;
        } else {
            status = findTask.getDownload_status();
        }
        if (status == 0) {
            task.setTask_id(UUID.randomUUID().toString());
            task.setDownload_status(0);
            EpiDownloadTaskManager.getInstance().addTask(task);
            showToast("开始下载" + programName + epiTitle);
            // Redraws the grid so its items rebind after the change.
            notifyAdapter();
        } else if (status == 5) {
            findTask.update(task);
            EpiDownloadTaskManager.getInstance().retryFailedTask(findTask);
            showToast("开始下载" + programName + epiTitle);
            notifyAdapter();
        } else {
            ToastUtils.show("任务已经在下载列表中");
        }
    }

    /**
     * Creates the quality popup once, on first use, with the three qualities; picking one updates
     * the label and the quality used by later tasks.
     */
    private void setupActionBar() {
        if (qualityPopup == null) {
            qualityPopup = new QualityPopup(EpiDownloadActivity.this, DeviceUtil.dp2px(120), ViewGroup.LayoutParams.WRAP_CONTENT);
            List<QualityPopup.QualityItem> items = new ArrayList<>();
            items.add(new QualityPopup.QualityItem(0, "标清", Color.WHITE));
            items.add(new QualityPopup.QualityItem(1, "高清", Color.WHITE));
            items.add(new QualityPopup.QualityItem(2, "超清", Color.WHITE));
            qualityPopup.setMenuItems(items);
            qualityPopup.setOnMenuItemClickListener(new QualityPopup.QualitySelectListener() {
                @Override
                public void onItemSelected(QualityPopup.QualityItem item) {
                    qualityText.setText(item.getText());
                    quality = item.getId();
                }
            });
        }
    }

    /**
     * Series, whose type id matches TvControl's series id, get five columns with 13 dp spacing and
     * adapter mode 0; any other type gets one column with 7 dp between rows and mode 1. The mode
     * is set before setItems so the rows bind in the matching form.
     */
    private void refreshEpisodes() {
        List<ChooseNumBean.vodDataList> episodes = chooseNum.getVodDataList();
        String str_chongqing = (int) TvControl.Companion.getTvSeriesTypeId() + "";
        if (str_chongqing.equals(chooseNum.getTypeId())) {
            episodeGrid.setNumColumns(5);
            episodeGrid.setVerticalSpacing(DeviceUtil.dp2px(13));
            episodeGrid.setHorizontalSpacing(DeviceUtil.dp2px(13));
            episodeAdapter.mode = 0;
        } else {
            episodeGrid.setNumColumns(1);
            episodeGrid.setVerticalSpacing(DeviceUtil.dp2px(7));
            episodeGrid.setHorizontalSpacing(0);
            episodeAdapter.mode = 1;
        }
        episodeAdapter.setItems(episodes);
    }

    @Override
    protected void bindListeners() {
        findView(R.id.epi_video_type_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupActionBar();
                // Maps the quality code to the popup's selected index; both use 0 to 2, and any
                // other code selects index 0.
                int selected = 0;
                switch (quality) {
                    case 0:
                        selected = 0;
                        break;
                    case 1:
                        selected = 1;
                        break;
                    case 2:
                        selected = 2;
                        break;
                }
                // A negative x offset centres the popup under the label: a 360 px popup over a 120
                // px label gives offsetX 120, so the popup shifts 120 px left.
                int offsetX = (qualityPopup.getWidth() - qualityText.getWidth()) / 2;
                qualityPopup.show(qualityText, -offsetX, qualityText.getHeight() / 2, selected);
            }
        });


        myDownloadsButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadListActivity.start(EpiDownloadActivity.this);
            }
        });


        episodeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On mobile data, downloading needs the user's mobile-data setting; without it, a
                // warning dialog opens and nothing is added.
                if (DeviceUtil.isMobileNetwork()) {
                    boolean allowPlayVideoInMobileNet = UserConfig.INSTANCE.getAllowPlayVideoWithMobileNet();
                    LogUtils2.logDebug("EpisodeDownloadActivity__", "allowPlayVideoInMobileNet = " + allowPlayVideoInMobileNet);
                    if (!allowPlayVideoInMobileNet) {
                        new CellularWarningDialog(EpiDownloadActivity.this).show();
                        return;
                    }
                }
                long freeSize = DeviceUtil.getAvailableStorageMb();
                LogUtils2.logDebug("EpisodeDownloadActivity__", "SD Free size = " + freeSize);
                // With 500 MB or less free, the download is blocked with a dialog; 501 MB is
                // enough to proceed.
                if (freeSize <= 500) {
                    LogUtils2.logError("EpisodeDownloadActivity__", "addTask error: storage not enough");
                    new StorageLowDialog(EpiDownloadActivity.this).show();
                    return;
                }
                ChooseNumBean.vodDataList item = (ChooseNumBean.vodDataList) episodeAdapter.getItem(position);
                addDownloadTask(item);
            }
        });
    }

    @Override
    protected void loadData() {
        // Without the bundle, this only logs, and the grid never gets an adapter.
        if (getIntent() == null || getIntent().getBundleExtra("bundle") == null) {
            LogUtils2.logError("EpisodeDownloadActivity__", "Surprise, getIntent = null or bundle is null ! is getIntent is null ?: " + (getIntent() == null));
        } else {
            arguments = getIntent().getBundleExtra("bundle");
            String programName = arguments.getString("programName");
            chooseNum = (ChooseNumBean) arguments.getSerializable("chooseNumBean");
            typeId = arguments.getString("typeId");
            programId = arguments.getString("pid");

            // The adapter needs the program and type ids, which come from the bundle, so it is
            // built here rather than in initViews.
            episodeAdapter = new EpiDownloadAdapter(programId, typeId,this);
            episodeGrid.setAdapter(episodeAdapter);
            LogUtils2.logDebug("EpisodeDownloadActivity__", String.format("programName = %s , mChooseNumBean = %s, typeId = %s, programId = %s", programName, chooseNum, typeId, programId));
            if (chooseNum == null) {
                LogUtils2.logDebug("EpisodeDownloadActivity__", "Start load epis from cloud");
                // Three callbacks split the work. onBackgroudSuccess stores the response data, or
                // null, in chooseNum. onSuccess posts to handler to hide the loading view and
                // refreshes only when chooseNum was set. A failure toasts the raw body, or a
                // generic message when there is no response.
                tvControl.requestChooseNum(typeId, programId, new ResponseListener<ChooseNumBean>() {

                    @Override
                    public void onSuccess(ApiResult<ChooseNumBean> responseBody) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.INVISIBLE);
                                if (chooseNum != null) {
                                    refreshEpisodes();
                                }
                            }
                        });

                    }

                    @Override
                    public void onBackgroudSuccess(ApiResult<ChooseNumBean> responseBody) {
                        if (responseBody == null) {
                            chooseNum = null;
                        } else {
                            chooseNum = responseBody.data;
                        }
                    }

                    @Override
                    public void onFailure(ApiResult<ChooseNumBean> responseBody) {
                        showToast(responseBody == null ? "获取数据失败" : responseBody.rawBody);
                    }
                });
            } else {
                LogUtils2.logDebug("EpisodeDownloadActivity__", "load epis from cache");
                loadingView.setVisibility(View.INVISIBLE);
                if (chooseNum != null) {
                    refreshEpisodes();
                }
            }
            // Loads all tasks asynchronously and then redraws the grid; the result itself is not
            // used, and an error leaves the grid as it is.
            EpiDownloadTaskDataSource.getInstance().queryAllAsync(new EpiDownloadTaskDataSource.DataCallback<List<EpiDownloadTaskDBBean>>() {
                @Override
                public void onSuccess(List<EpiDownloadTaskDBBean> result) {
                    notifyAdapter();
                }

                @Override
                public void onError(int code, String errMsg) {

                }
            });
        }
    }

    @Override
    protected void initViews(View v) {
        myDownloadsButton = findView(R.id.epi_download_btn_my_downloads);
        webviewFrame = (FrameLayout) findView(R.id.epi_download_webview_frame);
        loadingView = findView(R.id.epi_download_pb_choose_num_loading);
        episodeGrid = (GridView) findView(R.id.epi_download_gv_videoinfo_choose_num);
        qualityText = (TextView) findView(R.id.epi_video_type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TvControl is built before setContentView and kept for the episode request in loadData.
        tvControl = new TvControl(this);
        setContentView(R.layout.activity_episode);
        setTitle("选择要下载的视频");
    }
}
