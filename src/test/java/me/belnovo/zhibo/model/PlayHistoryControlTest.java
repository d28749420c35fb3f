package me.belnovo.zhibo.model;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.TestApp;
import me.belnovo.zhibo.bean.db.PlayHistory;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.user.PlayHistoryDao;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PlayHistoryControlTest {

    @After
    public void defaultLimit() {
        PlayHistoryControl.maxHistoryCount = 30;
    }

    private static void save(PlayHistoryControl control, PlayHistoryDao dao, String pid, long rows) throws Exception {
        Thread.sleep(5);
        PlayHistory history = new PlayHistory(pid, "1", "节目" + pid);
        control.savePlayHistory(history);
        TestApp.waitFor(() -> dao.getDao().countOf() == rows && dao.getDao().queryForEq("pid", pid).size() == 1
                && dao.getDao().queryForEq("pid", pid).get(0).getLast_play_time() == history.getLast_play_time());
    }

    @Test
    public void historyKeepsOneRowAPlayNewestFirstUpToItsLimit() throws Exception {
        PlayHistoryControl control = new PlayHistoryControl(null);
        PlayHistoryDao dao = control.getDianboHistoryHelper();
        dao.getDao().deleteBuilder().delete();
        PlayHistoryControl.maxHistoryCount = 3;
        for (int i = 1; i <= 5; i++) {
            save(control, dao, "" + i, Math.min(i, 3));
        }
        save(control, dao, "4", 3);

        List<String> order = new ArrayList<>();
        control.loadPlayHistories(new ResponseListener<List<PlayHistory>>() {
            @Override
            public void onSuccess(ApiResult<List<PlayHistory>> result) {
                for (PlayHistory history : result.data) {
                    order.add(history.getPid());
                }
            }
        });
        TestApp.waitFor(() -> !order.isEmpty());
        assertEquals("[4, 5, 3]", order.toString());
    }
}
