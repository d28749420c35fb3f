/*
 * Adapts a single-layout list using SparseViewHolder. A subclass supplies getLayoutId and
 * overrides bindView, and the holder's reset runs after each row is bound.
 */
package me.belnovo.zhibo.adapter.base;

import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutAdapter<Bean> extends BeanAdapter<Bean, SparseViewHolder> {



    public int getLayoutId() {
        // -1 means that no layout is given, and createView then returns null.
        return -1;
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        return -1 != getLayoutId() ? inflate(getLayoutId(), parent) : null;
    }

    @Override
    public SparseViewHolder createHolder(ViewGroup parent, View convertView,
                                         int postion) {
        return newHolder(parent, convertView, postion);
    }

    @Override
    public void onBindView(View convertView, SparseViewHolder holder,
                           int position) {
    }

    public SparseViewHolder newHolder(ViewGroup parent, View convertView,
                                      int postion) {
        // Override this to return a SparseViewHolder subclass with extra state.
        return new SparseViewHolder(convertView);
    }

    /**
     * 重写它
     */
    @Override
    public void bindView(ViewGroup parent, View convertView, Bean bean,
                         SparseViewHolder holder, int position) {
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // The superclass creates or recycles the row and binds it; reset is then called on the
        // tagged holder after every bind.
        View rs = super.getView(position, convertView, parent);
        SparseViewHolder view = (SparseViewHolder) getHolder(rs);
        if (view != null) {
            view.reset();
        }
        return rs;
    }
}
