package me.belnovo.zhibo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.activity.AboutActivity;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.LoginBean;
import me.belnovo.zhibo.bean.ProgramDescBean;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.request.RetStatus;

/** The request pipeline under every model: envelope, failure codes, cache fallback, cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RequestPipelineTest {

    private static class Recorder<T> extends ResponseListener<T> {
        final List<String> calls = new ArrayList<>();
        ApiResult<T> last;
        final int strategy;

        Recorder(int strategy) {
            this.strategy = strategy;
        }

        @Override
        public int getRequestStrategy() {
            return strategy;
        }

        @Override
        public void onResponse(ApiResult<T> result) {
            last = result;
            super.onResponse(result);
        }

        @Override
        public void onSuccess(ApiResult<T> result) {
            calls.add("success");
        }

        @Override
        public void onFailure(ApiResult<T> result) {
            calls.add("failure");
            super.onFailure(result);
        }

        @Override
        public void onResponseError(ApiResult<T> result) {
            calls.add("error");
            super.onResponseError(result);
        }
    }

    @Test
    public void envelopeCodesGoToSuccessFailureOrError() throws Exception {
        Recorder<LoginBean> ok = new Recorder<>(0);
        new LoginControl(null).loginGuest("viewer", ok);
        TestApp.waitFor(() -> ok.last != null);
        assertEquals("[success]", ok.calls.toString());
        assertNotNull(ok.last.data.getUserId());

        // [0, message] from the server: onFailure, and its message is shown
        Recorder<LoginBean> refused = new Recorder<>(0);
        new LoginControl(null).loginGuest("", refused);
        TestApp.waitFor(() -> refused.last != null);
        assertEquals("[failure]", refused.calls.toString());
        assertEquals(refused.last.getMessage(), ShadowToast.getTextOfLatestToast());

        TestApp.server.failNext("/m/loginguest", 1);
        Recorder<LoginBean> broken = new Recorder<>(0);
        new LoginControl(null).loginGuest("viewer", broken);
        TestApp.waitFor(() -> broken.last != null);
        assertEquals("[error]", broken.calls.toString());
        assertEquals(RetStatus.SERVER_NOT_REACHABLE, broken.last.getStatus());
    }

    @Test
    public void cachedAnswerIsUsedWhenTheNetworkIsDown() throws Exception {
        Recorder<ChooseNumBean> online = new Recorder<>(ResponseListener.LOAD_NET_FAILED_THEN_CACHE);
        new TvControl(null).requestChooseNum("1", "1002", online);
        TestApp.waitFor(() -> online.last != null);
        assertEquals(RetStatus.SUCCESS_FROM_NET, online.last.getStatus());

        // the server fails while the device is online: the cached answer is used too
        TestApp.server.failNext("/m/objectvodv3", 1);
        Recorder<ChooseNumBean> serverDown = new Recorder<>(ResponseListener.LOAD_NET_FAILED_THEN_CACHE);
        new TvControl(null).requestChooseNum("1", "1002", serverDown);
        TestApp.waitFor(() -> serverDown.last != null);
        assertEquals(RetStatus.SUCCESS_FROM_CACHE, serverDown.last.getStatus());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        Recorder<ChooseNumBean> offline = new Recorder<>(ResponseListener.LOAD_NET_FAILED_THEN_CACHE);
        new TvControl(null).requestChooseNum("1", "1002", offline);
        TestApp.waitFor(() -> offline.last != null);
        assertEquals(RetStatus.SUCCESS_FROM_CACHE, offline.last.getStatus());
        assertEquals(online.last.data.getVodDataList().size(), offline.last.data.getVodDataList().size());

        Recorder<ChooseNumBean> notCached = new Recorder<>(ResponseListener.LOAD_NET_FAILED_THEN_CACHE);
        new TvControl(null).requestChooseNum("1", "1003", notCached);
        TestApp.waitFor(() -> notCached.last != null);
        assertEquals(RetStatus.NETWORK_UNAVAILABLE, notCached.last.getStatus());
    }

    @Test
    public void requestIsCancelledWithItsScreen() throws Exception {
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
        Recorder<ProgramDescBean> detail = new Recorder<>(0);
        new TvControl(screen.get()).requestProgramDetail("1001", detail);
        screen.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.last == null);
    }
}
