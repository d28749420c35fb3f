/*
 * Collects the actor-related data calls behind one model. The two remote requests go through the
 * inherited exec with form parameters built here. Liked actors are read and written through a
 * local ActorsLikeDao. Reads hand the DAO query to a RequestLauncher bound to the lifecycle owner
 * that the base class also receives, and writes go to ThreadUtils with nothing reported back.
 */
package me.belnovo.zhibo.model;

import android.text.TextUtils;

import java.util.List;

import me.belnovo.zhibo.bean.ActorsListBean;
import me.belnovo.zhibo.bean.db.ActorsLikeBean;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.supplier.ValueSupplier;
import me.belnovo.zhibo.model.request.RequestController;
import me.belnovo.zhibo.model.request.RequestLauncher;
import me.belnovo.zhibo.model.user.ActorsLikeDao;
import me.belnovo.zhibo.utils.AppUtils;
import me.belnovo.zhibo.utils.ThreadUtils;
import me.belnovo.zhibo.utils.http.HttpParams;

public class ActorsModel extends BaseModel {
    private LifecycleOwner listener;
    private ActorsLikeDao actorsDao;

    public ActorsModel(LifecycleOwner listener) {
        super(listener);
        this.listener = listener;
        // The DAO is built once per model from the context returned by AppUtils, not from the
        // lifecycle owner.
        actorsDao = new ActorsLikeDao(AppUtils.getContext());
    }

    public RequestController<ActorsListBean> fetchProgramActors(String programId,String secNum, ResponseListener<ActorsListBean> responseListener) {
        HttpParams params = new HttpParams();
        params.putString("programId", programId);
        // TextUtils.isEmpty covers null and "", so in either case the request carries programId
        // alone.
        if (!TextUtils.isEmpty(secNum)) {
            params.putString("secNum", secNum);
        }
        return exec("/m/programdetail", params, ActorsListBean.class, responseListener);
    }

    public void addFavorite(int resId, int typeId, ResponseListener responseListener) {
        HttpParams params = new HttpParams();
        // Each id is sent only when positive; zero or a negative value omits that parameter
        // instead of sending it.
        if (resId > 0) {
            params.putInt("resId", resId);
        }
        if (typeId > 0) {
            params.putInt("typeId", typeId);
        }
        exec("/m/favobj", params, null, responseListener);
    }

    public void fetchLikes(final String programId, ResponseListener<List<ActorsLikeBean>> responseListener) {
         // The supplier only wraps the DAO lookup by programId; the launcher gets the response
         // listener and lifecycle owner, and no reference to it is kept.
         new RequestLauncher(
                 new ValueSupplier() {
                     @Override
                     public Object get() throws Exception {
                         return actorsDao.findByProgramId(programId);
                     }
                 },
                 responseListener,
                 listener
         );
    }

    public void saveLike(final ActorsLikeBean like) {
        // The insert is wrapped in a Runnable for ThreadUtils and nothing is returned, so callers
        // get no signal of completion or failure.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                actorsDao.addActorsLike(like);
            }
        });
    }
}
