/*
 * Gives MultiTypeAdapter a delegate that inflates the layout from getLayoutId and wraps it in a
 * SparseViewHolder. The raw bindView from the interface casts its arguments and calls
 * bindAndReset, which runs the typed bindView overload and then the holder's reset. Subclasses
 * override getLayoutId and the typed bindView.
 */
package me.belnovo.zhibo.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SimpleItemDelegate<Bean> implements ItemDelegate {

    private LayoutInflater inflater;
    // 这个是子类必须提供的
    private int layoutId = -1;

    public int getLayoutId() {
        // The field starts at -1 and has no setter, so subclasses must override this method to
        // supply a real layout.
        return layoutId;
    }

    public final View inflate(int layoutId, ViewGroup parent) {
        return inflate(layoutId, parent, false);
    }

    /**
     * The first parent's context fixes the inflater for all later calls.
     */
    public final View inflate(int layoutId, ViewGroup parent, boolean attachToRoot) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return inflater.inflate(layoutId, parent, attachToRoot);
    }

    /**
     * 使用getLayoutId提供的布局创建视图
     */
    @Override
    public View createView(ViewGroup parent, int viewType) {
        return inflate(getLayoutId(), parent);
    }


    @Override
    public Object createHolder(ViewGroup parent, View convertView, int postion) {
        return newHolder(parent, convertView, postion);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindView(ViewGroup parent, View convertView, Object bean, Object holder, int position) {
        // These are unchecked casts; the holder is a SparseViewHolder because createHolder
        // produces it, and the casts route the call to the typed overload below.
        bindAndReset(parent, convertView, (Bean) bean, (SparseViewHolder) holder, position);
    }


    /**
     * 供子类直接调用并重写绑定视图
     */
    public void bindView(ViewGroup parent, View convertView, Bean bean, SparseViewHolder holder, int position) {

    }


    public SparseViewHolder newHolder(ViewGroup parent, View convertView, int postion) {
        return new SparseViewHolder(convertView);
    }

    /**
     * reset runs after every bind, so any per-bind state in a holder subclass is cleared.
     */
    public final void bindAndReset(ViewGroup parent, View convertView, Bean bean, SparseViewHolder holder, int position) {
        bindView(parent, convertView, bean, holder, position);
        if (holder != null) {
            holder.reset();
        }
    }
}
