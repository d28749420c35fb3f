/*
 * Holds five private integer ad-insertion parameters, with no constructor or accessors defined.
 */
package me.belnovo.zhibo.bean.live;

/**
 * 插入广告对应的参数
 */

public class ADParams {

    private int typeid;
    private int vipcount;
    private int viptime;
    private int count;
    private int time;

}
