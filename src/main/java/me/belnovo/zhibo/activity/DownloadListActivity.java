/*
 * Shows every stored episode download in a list, with device storage usage above it, and keeps the
 * visible rows current by polling. onCreate runs loadList, which queries all tasks asynchronously,
 * hands them to DownloadItemAdapter and starts refreshVisibleItems. onStart starts the same poll,
 * and onStop ends it by clearing timerRunning through setupActionBar. Both the adapter's bindView
 * and the poll draw a row through updateItemView, which reads status from
 * EpiDownloadTaskDataSource and progress from EpiDownloadTaskManager. Taps pause, resume, retry or
 * play a task depending on its state, and a long press offers a delete entry that cancels the task
 * and reloads the list.
 */
package me.belnovo.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.bean.db.EpiDownloadTaskDBBean;
import me.belnovo.zhibo.core.ItemMenuPopup;
import me.belnovo.zhibo.download.EpiDownloadTaskDataSource;
import me.belnovo.zhibo.download.EpiDownloadTaskManager;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.player.activity.PlayerActivity;
import me.belnovo.zhibo.utils.DeviceUtil;
import me.belnovo.zhibo.utils.LogUtils2;
import me.belnovo.zhibo.utils.ThreadUtils;

public class DownloadListActivity extends BaseActivity {
    private DownloadItemAdapter downloadAdapter;
    private TextView storageText;
    private ProgressBar storageProgress;
    private ListView listView;
    /**
     * Entries for the long-press popup; initViews adds the single delete entry, and any selection
     * is handled as a delete.
     */
    private List<String> menuItems = new ArrayList<>();
    /**
     * Shared flag for the polling loop in schedule: it is set when a loop starts, so a second
     * start is ignored, and setupActionBar clears it to stop the loop after its next run.
     */
    private boolean timerRunning = false;
    /**
     * Last raw screen coordinates of a touch on the list, recorded by the touch listener so the
     * long-press popup can open where the finger is.
     */
    private float touchX;
    private float touchY;
    /**
     * Created on the thread that builds the activity, so polled tasks run on that thread's looper
     * and may touch views.
     */
    private Handler handler = new Handler();
    private View emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Resets a row to the in-progress look (normal bar, grey status text, size and play icon
     * hidden), then overrides parts of it for the status the data source reports. Row views are
     * reused, so every branch relies on this reset, and any new visual change for one state needs
     * a matching reset here. By their labels, 6 is paused, 4 finished, 2 and 3 downloading, 1
     * waiting and 7 a network error; any other value is shown as failed.
     */
    private void updateItemView(EpiDownloadTaskDBBean item, TextView speedTextView, TextView fileSizeTextView,
                                ProgressBar progressBar, View playView) throws Exception {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.download_list_progressbar));
        fileSizeTextView.setVisibility(View.INVISIBLE);
        speedTextView.setVisibility(View.VISIBLE);
        speedTextView.setTextColor(0xFF898989);
        playView.setVisibility(View.INVISIBLE);
        // Status is looked up by secId, programId and typeId rather than read from item, unlike
        // the click listener, which uses item.getDownload_status().
        int status = EpiDownloadTaskDataSource.getInstance().getDownloadStatus(item.getSecId(), item.getProgramId(), item.getTypeId());
        if (status == 6) {
            speedTextView.setText("已暂停");
            speedTextView.setTextColor(0xFFFF7777);
            // When the manager reports no progress (0 or less), the percent stored on the bean is
            // shown instead, so the bar keeps its last stored value.
            int taskProgress = EpiDownloadTaskManager.getInstance().getTaskProgress(item);
            progressBar.setProgress(taskProgress > 0 ? taskProgress : item.getPercent());
            progressBar.setProgressDrawable(getResources()
                    .getDrawable(R.drawable.download_list_progressbar_failed));
        } else if (status == 4) {
            // Finished rows hide the bar and show the play icon, the quality label and the size;
            // for quality 1 the text reads 下载完成 followed by 高清.
            speedTextView.setText(String.format("下载完成   %s", getQualityName(item.getQuality())));
            progressBar.setVisibility(View.INVISIBLE);
            playView.setVisibility(View.VISIBLE);
            fileSizeTextView.setVisibility(View.VISIBLE);
            // The size is divided by 1024 twice to give the megabyte figure shown.
            fileSizeTextView.setText(String.format("%sMB", item.getFile_size() / 1024 / 1024));
        } else if (status == 2) {
            speedTextView.setText("开始下载");
            progressBar.setProgress(EpiDownloadTaskManager.getInstance().getTaskProgress(item));
        } else if (status == 3 || status == 2) {
            speedTextView.setText("正在下载");
            progressBar.setProgress(EpiDownloadTaskManager.getInstance().getTaskProgress(item));
        } else if (status == 1) {
            speedTextView.setText("等待下载");
            progressBar.setProgress(EpiDownloadTaskManager.getInstance().getTaskProgress(item));
        } else if (status == 7) {
            speedTextView.setText("网络异常");
            speedTextView.setTextColor(0xFFFF7777);
            int taskProgress = EpiDownloadTaskManager.getInstance().getTaskProgress(item);
            progressBar.setProgress(taskProgress > 0 ? taskProgress : item.getPercent());
            progressBar.setProgressDrawable(getResources()
                    .getDrawable(R.drawable.download_list_progressbar_failed));
        } else {
            speedTextView.setText("下载失败");
            speedTextView.setTextColor(0xFFFF7777);
            int taskProgress = EpiDownloadTaskManager.getInstance().getTaskProgress(item);
            progressBar.setProgress(taskProgress > 0 ? taskProgress : item.getPercent());
            progressBar.setProgressDrawable(getResources()
                    .getDrawable(R.drawable.download_list_progressbar_failed));
        }
    }

    /**
     * Loads every task asynchronously into the adapter and then starts polling; if initViews has
     * not yet created the adapter, it only logs. A null result only logs, and an error leaves the
     * list as it was; while the list is empty, the empty view shows.
     */
    private void loadList() {
        if (downloadAdapter == null) {
            LogUtils2.logError("DownloadListActivity", "mDownloadAdapter == null");
        } else {
            EpiDownloadTaskDataSource.getInstance()
                    .queryAllAsync(new EpiDownloadTaskDataSource.DataCallback<List<EpiDownloadTaskDBBean>>() {
                        @Override
                        public void onSuccess(List<EpiDownloadTaskDBBean> result) {
                            if (result != null) {
                                downloadAdapter.setItems(result);
                                // Starting the poll here is ignored if onStart already started it,
                                // because schedule checks timerRunning.
                                refreshVisibleItems();
                            } else {
                                LogUtils2.logError("DownloadListActivity", "result = null");
                            }
                        }

                        @Override
                        public void onError(int code, String errMsg) {

                        }
                    });
        }
    }

    /**
     * Maps the stored quality code to its label: 0, 1 and 2 give the three labels offered by
     * EpiDownloadActivity's quality popup, and any other code gives an empty string.
     */
    public String getQualityName(int quality) {
        String qualityName;
        switch (quality) {
            case 0:
                qualityName = "标清";
                break;
            case 1:
                qualityName = "高清";
                break;
            case 2:
                qualityName = "超清";
                break;
            default:
                qualityName = "";
                break;
        }
        return qualityName;
    }

    /**
     * Every second, redraws only the rows currently on screen rather than rebinding the whole
     * adapter. A list position i maps to child i - firstVisible, because ListView keeps children
     * only for visible rows; for example, with rows 3 to 7 visible, position 5 is child 2. Rows
     * with no view or no holder tag are skipped with a log.
     */
    public void refreshVisibleItems() {
        schedule(1000, new Runnable() {
            @Override
            public void run() {
                if (downloadAdapter == null || downloadAdapter.getItems() == null || listView == null) {
                    return;
                }
                List<EpiDownloadTaskDBBean> modelList = (List<EpiDownloadTaskDBBean>) downloadAdapter.getItems();
                int firstVisibleItem = listView.getFirstVisiblePosition();
                int lastVisibleItem = listView.getLastVisiblePosition();

                for (int i = firstVisibleItem; i < lastVisibleItem + 1; i++) {
                    View itemView = listView.getChildAt(i - firstVisibleItem);
                    if (itemView == null) {
                        LogUtils2.logDebug("DownloadListActivity", "startTimer itemView == null i = " + i);
                        continue;
                    }
                    SparseViewHolder sparseViewHolder = (SparseViewHolder) itemView.getTag();
                    if (sparseViewHolder == null) {
                        LogUtils2.logError("DownloadListActivity", "Surprise: sparseViewHolder = null");
                    } else {
                        try {
                            updateItemView(modelList.get(i),
                                    (TextView) sparseViewHolder.findView(R.id.dl_item_tv_speed),
                                    (TextView) sparseViewHolder.findView(R.id.dl_item_tv_file_size),
                                    (ProgressBar) sparseViewHolder.findView(R.id.dl_item_progress),
                                    sparseViewHolder.findView(R.id.dl_item_iv_img_play)
                            );
                        } catch (Exception e) {
                            // Any failure while drawing stops the poll by clearing timerRunning;
                            // polling restarts only when refreshVisibleItems is called again, for
                            // example by onStart.
                            LogUtils2.logError("DownloadListActivity", "refreshDownloadStatus error, stopTimer\n" + Log.getStackTraceString(e));
                            setupActionBar();
                        }
                    }
                }
            }
        });
    }

    // Runs the task every delayMillis until timerRunning is cleared.
    public void schedule(final int delayMillis, final Runnable task) {
        // A null task is rejected with a log and leaves timerRunning unchanged.
        if (task == null) {
            LogUtils2.logError("DownloadListActivity", "timer error: runable = null");
            return;
        }
        if (timerRunning) {
            LogUtils2.logDebug("DownloadListActivity", "timer already running...");
        } else {
            timerRunning = true;
            // The first run happens only after one delay. The runnable re-posts itself after each
            // task returns, as long as timerRunning is still set, so clearing the flag lets an
            // already-posted run execute once more before the loop ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    if (timerRunning) {
                        handler.postDelayed(this, delayMillis);
                    } else {
                        LogUtils2.logDebug("DownloadListActivity", "mHandler = null, stop timer");
                    }
                }
            }, delayMillis);
        }
    }

    @Override
    protected void bindListeners() {

        // Returns false so the list still handles the touch for scrolling and clicks; the
        // coordinates are only recorded for the popup.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getRawX();
                touchY = event.getRawY();
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The action follows the bean's stored status: a task the manager does not
                // consider terminal is paused, a terminal task with status 6 is resumed, 5 is
                // retried and 4 opens the player; other terminal states do nothing.
                EpiDownloadTaskDBBean item = ((DownloadItemAdapter) downloadAdapter).getBean(position);
                if (!EpiDownloadTaskManager.getInstance().isTerminal(item)) {
                    EpiDownloadTaskManager.getInstance().pauseTask(item);
                } else if (item.getDownload_status() == 6) {
                    EpiDownloadTaskManager.getInstance().resumeTask(item);
                } else if (item.getDownload_status() == 5) {
                    EpiDownloadTaskManager.getInstance().retryFailedTask(item);
                } else if (item.getDownload_status() == 4) {
                    // Playback is started with the program id, type id and secId of the episode,
                    // the same keys used to look up its task.
                    PlayerActivity.launchVodWithEpisode(DownloadListActivity.this,
                            item.getProgramId(),
                            item.getTypeId(),
                            item.getProgramName(),
                            item.getSecId());
                }
            }
        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The popup opens at the last recorded touch point, moved left by
                // DeviceUtil.dp2px(50); for example, a touch at raw x 600 with dp2px returning 150
                // places it at x 450.
                new ItemMenuPopup(view.getContext()).show(view, position, touchX - DeviceUtil.dp2px(50), touchY, menuItems, new ItemMenuPopup.ItemMenuListener() {
                    @Override
                    public void onMenuItemClick(View v, int menuPosition, int selected) {
                        // The bean is fetched by the row position captured at long-press time;
                        // menuPosition and selected are not checked, so any entry deletes.
                        EpiDownloadTaskDBBean item = ((DownloadItemAdapter) downloadAdapter).getBean(position);
                        EpiDownloadTaskManager.getInstance().cancelTaskInBackground(item);
                        // Once the cancel is queued, the whole list is replaced from getAllTasks
                        // through ThreadUtils.post, rather than through the async query that
                        // loadList uses.
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadAdapter.setItems(EpiDownloadTaskDataSource.getInstance().getAllTasks());
                            }
                        });
                    }

                    @Override
                    public boolean onPrepareMenu(View v, View itemView, int menuPosition) {
                        return true;
                    }
                });
                // Consumes the long press so that no ordinary item click follows it.
                return true;
            }
        });
    }

    /**
     * Only clears timerRunning, which ends the refresh poll after its current run; it is called
     * from onStop and from the error path in refreshVisibleItems.
     */
    public void setupActionBar() {
        timerRunning = false;
    }

    @Override
    protected void initViews(View v) {
        // The adapter is created and attached here; loadList skips loading if this has not
        // happened first.
        downloadAdapter = new DownloadItemAdapter();
        listView = (ListView) findView(R.id.dl_listview);
        listView.setAdapter(downloadAdapter);
        menuItems.add("删除");
        storageText = (TextView) findView(R.id.dl_available_storage_tv);
        // Storage figures come in megabytes and are divided by 1024 for the two-decimal gigabyte
        // text; for example, 65536 MB total and 16384 MB free read 总空间64.00GB,可用空间16.00GB.
        storageText.setText(String.format("总空间%.2fGB,可用空间%.2fGB", DeviceUtil.getTotalStorageMb() / 1024f, DeviceUtil.getAvailableStorageMb() / 1024f));
        storageProgress = (ProgressBar) findView(R.id.dl_available_storage_progress);
        // The bar shows the used share as a percentage: with 16384 MB free of 65536 MB, 1 - 0.25 =
        // 0.75 gives 75.
        storageProgress.setProgress((int) ((1 - (float) DeviceUtil.getAvailableStorageMb() / (float) DeviceUtil.getTotalStorageMb()) * 100));
        emptyView = findView(R.id.dl_tv_empty);
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        setTitle("我的下载");
        loadList();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts polling each time the activity becomes visible, because onStop ends it; a loop
        // that is already running is left alone.
        refreshVisibleItems();
    }

    @Override
    protected void onStop() {
        super.onStop();
        setupActionBar();
    }

    /**
     * Binds each task bean into the adapter_download_item layout, building the title and then
     * drawing the status through updateItemView, the same routine the poll uses.
     */
    public class DownloadItemAdapter extends LayoutAdapter<EpiDownloadTaskDBBean> {

        @Override
        public int getLayoutId() {
            return R.layout.adapter_download_item;
        }

        @Override
        public void bindView(ViewGroup parent, View convertView, EpiDownloadTaskDBBean bean, SparseViewHolder holder, int position) {
            super.bindView(parent, convertView, bean, holder, position);
            String vodSecend = bean.getEpiTitle();
            String ji;
            // Type ids are compared as integer strings, so a type id value of 2 becomes "2" and
            // must equal the bean's typeId text.
            String str_chongqing = (int) TvControl.Companion.getTvSeriesTypeId() + "";
            String str_xianxian = (int) TvControl.Companion.getMovieTypeId() + "";
            // Series titles get 第N集 with the episode title as N, movies get no suffix, and any
            // other type gets the episode title after a space.
            if (str_chongqing.equals(bean.getTypeId())) {
                ji = String.format(" 第%s集", vodSecend);
            } else if (str_xianxian.equals(bean.getTypeId())) {
                ji = "";
            } else {
                ji = String.format(" %s", vodSecend);
            }
            holder.setText(R.id.dl_item_tv_title, bean.getProgramName() + ji);
            holder.setImage(R.id.dl_item_iv_img, bean.getThumb());
            // Drawing errors are only logged, leaving the row as it was set up to that point.
            try {
                updateItemView(bean,
                        (TextView) holder.findView(R.id.dl_item_tv_speed),
                        (TextView) holder.findView(R.id.dl_item_tv_file_size),
                        (ProgressBar) holder.findView(R.id.dl_item_progress),
                        holder.findView(R.id.dl_item_iv_img_play));
            } catch (Exception e) {
                LogUtils2.logError("DownloadListActivity", "refreshDownloadStatus: " + Log.getStackTraceString(e));
            }
        }

    }


}
