/*
 * Immutable event carrying the epSecId value chosen at construction.
 */
package me.belnovo.zhibo.bean.event;

public class SwitchEpiEvent {
    public final int epSecId;

    public SwitchEpiEvent(int epSecId) {
        this.epSecId = epSecId;
    }
}
