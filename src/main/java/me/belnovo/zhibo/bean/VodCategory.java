package me.belnovo.zhibo.bean;

import java.util.List;

/**
 * /m/vodhomepagetab 的结果: 点播首页的分类标签
 */
public class VodCategory {

    private List<list> list;

    public List<list> getList() {
        return list;
    }

    public void setList(List<list> list) {
        this.list = list;
    }

    public static class list {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
