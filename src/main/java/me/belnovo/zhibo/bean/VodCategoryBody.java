/*
 * Wraps a list of VodCategoryDetail; the list is stored and returned by reference.
 */
package me.belnovo.zhibo.bean;

import java.util.List;

public class VodCategoryBody {

    private List<VodCategoryDetail> list;

    public List<VodCategoryDetail> getList() {
        return list;
    }

    public void setList(List<VodCategoryDetail> list) {
        this.list = list;
    }

}
