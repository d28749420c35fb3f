/*
 * Holds a count and an id. setCount returns this so calls can be chained, while setId returns
 * nothing, so it can only come last in a chain.
 */
package me.belnovo.zhibo.bean;

public class UserInfo {
    int count;
    String id;

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public UserInfo setCount(int count) {
        this.count = count;
        return this;
    }

    public void setId(String id) {
        this.id = id;
    }
}
