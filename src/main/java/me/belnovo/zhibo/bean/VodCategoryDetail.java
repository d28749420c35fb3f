/*
 * Describes one category block: an int id, a title, a pageSize and a list of
 * DianboBean.list.programList items. Each accessor reads or writes its field directly. pageSize is
 * stored as given, and nothing here checks it against the size of the list.
 */
package me.belnovo.zhibo.bean;

import java.util.List;

public class VodCategoryDetail {
    private int id;
    private List<DianboBean.list.programList> list;
    private int pageSize;
    private String title;

    public int getId() {
        return id;
    }

    public List<DianboBean.list.programList> getList() {
        return list;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<DianboBean.list.programList> list) {
        this.list = list;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
