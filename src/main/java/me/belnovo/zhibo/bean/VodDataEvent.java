/*
 * Carries one DianboBean, fixed at construction because there is no setter.
 */
package me.belnovo.zhibo.bean;

public class VodDataEvent {
    private DianboBean beanData;

    public VodDataEvent(DianboBean beanData) {
        this.beanData = beanData;
    }

    public DianboBean getBeanData() {
        return beanData;
    }
}
