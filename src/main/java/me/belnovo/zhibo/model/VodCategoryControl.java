/*
 * Loads on-demand catalog data: the home page tabs, the sub-categories with their programs, and
 * further pages of programs. Each method passes its path, parameters and result type to the
 * BaseModel exec helpers and returns nothing to the caller. The more-programs request also filters
 * its parsed list in onParsed.
 */
package me.belnovo.zhibo.model;

import android.text.TextUtils;

import java.util.Iterator;

import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.bean.VodCategory;
import me.belnovo.zhibo.bean.VodCategoryDetail;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.net.request.CachingRequest;
import me.belnovo.zhibo.utils.http.HttpParams;

/**
 * 点播相关Model
 */
public class VodCategoryControl extends BaseModel {



    public VodCategoryControl(LifecycleOwner owner) {
        super(owner);
    }

    /**
     * 加载点播Tab页所显示的分类
     *
     * @param callback 回调
     */
    public void loadVodHomeTabs(ResponseListener<VodCategory> callback) {
        // The tabs request sends no parameters.
        exec("/m/vodhomepagetab", VodCategory.class, callback);
    }

    /**
     * 加载点播首页Tabs所展示的子分类和分类下的点播节目列表
     * @param params 网络请求参数
     * @param callback 回调
     */
    public void loadSubCategoryPrograms(HttpParams params, ResponseListener<DianboBean.SubCateWithProgramList> callback) {
        exec("/m/objcate", params, DianboBean.SubCateWithProgramList.class, callback);
    }

    /**
     * 加载点播更多节目，去掉信息不完整的节目
     */
    public void loadVodMoreProgram(int id1, int id2, int start, ResponseListener<VodCategoryDetail> callback) {
        HttpParams params = new HttpParams();
        params.putInt("id1", id1);
        params.putInt("id2", id2);
        params.putInt("start", start);

        // onParsed edits the list in place through the iterator, dropping any program whose
        // program id, name, thumb or type id is null or empty. For example, of three programs
        // where one has no thumb, two remain. Removing through the iterator avoids the
        // ConcurrentModificationException that removing from the list directly during the loop
        // could raise.
        CachingRequest request = new CachingRequest<VodCategoryDetail>("/m/vodmoreprogram", params, VodCategoryDetail.class) {
            @Override
            public void onParsed(VodCategoryDetail data) {
                if(data != null && data.getList() != null){
                    Iterator<DianboBean.list.programList> iterator = data.getList().iterator();

                    DianboBean.list.programList item;
                    while (iterator.hasNext()){
                        item = iterator.next();
                        if(TextUtils.isEmpty(item.getProgramId())
                                || TextUtils.isEmpty(item.getName())
                                || TextUtils.isEmpty(item.getThumb())
                                || TextUtils.isEmpty(item.getTypeId())){
                            iterator.remove();
                        }
                    }
                }
            }
        };

        exec(request, callback);
    }
}
