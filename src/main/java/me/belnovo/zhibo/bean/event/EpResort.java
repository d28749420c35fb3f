/*
 * Immutable event holding a single sort type value, fixed at construction.
 */
package me.belnovo.zhibo.bean.event;

public class EpResort {
    public final int sortType;

    public EpResort(int sortType) {
        this.sortType = sortType;
    }
}
