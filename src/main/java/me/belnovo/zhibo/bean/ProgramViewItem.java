/*
 * Holds a program of type T and an ad placeholder side by side; the two fields are independent,
 * and neither setter clears the other.
 */
package me.belnovo.zhibo.bean;

import me.belnovo.zhibo.ad.flow.FlowAdPlaceholder;

public class ProgramViewItem<T> {
    private FlowAdPlaceholder flowAdPlacementInTVWall;
    private T program;

    public FlowAdPlaceholder getAdItem() {
        return flowAdPlacementInTVWall;
    }

    public T getProgram() {
        return program;
    }

    public void setAdItem(FlowAdPlaceholder item) {
        this.flowAdPlacementInTVWall = item;
    }

    public void setProgram(T program) {
        this.program = program;
    }
}
