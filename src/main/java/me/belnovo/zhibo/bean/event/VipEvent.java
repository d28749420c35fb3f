/*
 * Event with no fields, so its type alone is the signal.
 */
package me.belnovo.zhibo.bean.event;

public class VipEvent {

    public VipEvent() {
    }
}
