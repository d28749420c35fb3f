/*
 * Shows the program description tab. initData asks TvControl for the program detail when a program
 * id exists, handing loadingBar to a ViewHint, and writes the formatted description into descText
 * on success. A VideoInfoChangedEvent repeats the load for the new program.
 */
package me.belnovo.zhibo.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.bean.ProgramDescBean;
import me.belnovo.zhibo.bean.event.VideoInfoChangedEvent;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.hint.ViewHint;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.LogUtils2;
import me.belnovo.zhibo.utils.StringUtils;

public class VideoInfoJianjieFragment extends BasePlayerFragment {

    TextView descText;
    ProgressBar loadingBar;

    TvControl control = new TvControl(null);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info_jianjie;
    }

    @Override
    protected void initView(View view) {
        descText = findView(R.id.tv_videoinfo_jianjie);
        loadingBar = findView(R.id.pb_loading_video_info_jianjie);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

        //得到programID
        if (hasProgramId()) {
            // Only reached when a program id exists; otherwise a log entry is written and descText
            // keeps its current text.
            control.requestProgramDetail(getProgramId(), new ResponseListener<ProgramDescBean>(new ViewHint(loadingBar)) {

                @Override
                public void onSuccess(ApiResult<ProgramDescBean> data) {
                    Log.i("data", data.rawBody);
                    descText.setText(StringUtils.formatText((CharSequence) data.data.getDesc()));

                }

            });
        } else {
            LogUtils2.buildTag("invaild programId");
        }


    }


    @Override
    public void onEventMainThread(VideoInfoChangedEvent event) {
        super.onEventMainThread(event);
        // descText is null until initView runs, so an event that arrives before the view exists
        // skips the request.
        if (descText != null) {
            initData();
        }
        LogUtils2.buildTag("VideoInfoChangedEvent:简介切换");
    }
}
