/*
 * Wraps an array of ProgramViewItem of one type; the array is stored and returned by reference,
 * never copied.
 */
package me.belnovo.zhibo.bean;

public class ProgramTwoViewItem<T> {
    private ProgramViewItem<T>[] programViewItems;

    public ProgramViewItem<T>[] getProgramViewItems() {
        return programViewItems;
    }

    public void setProgramViewItems(ProgramViewItem<T>[] programViewItems) {
        this.programViewItems = programViewItems;
    }

}
