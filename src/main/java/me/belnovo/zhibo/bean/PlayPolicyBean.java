/*
 * Holds a two-level policy tree: an isvip flag, a list of groups each keyed by typeid, and in each
 * group a list of key-to-value pairs. Every accessor stores or returns its field directly, with no
 * checks.
 */
package me.belnovo.zhibo.bean;

import java.util.List;

public class PlayPolicyBean {
    private int isvip;
    private List<list> list;

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public List<list> getList() {
        return list;
    }

    public void setList(List<list> list) {
        this.list = list;
    }

    /**
     * One group: an int typeid and its list2 entries, kept by reference, so changes made through
     * getList show in this object.
     */
    public static class list {
        private int typeid;
        private List<list2> list;

        public int getTypeid() {
            return typeid;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }

        public List<list2> getList() {
            return list;
        }

        public void setList(List<list2> list) {
            this.list = list;
        }

        public static class list2 {
            private int key;
            private String value;

            public int getKey() {
                return key;
            }

            public void setKey(int key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
