/*
 * Chooses an ItemDelegate per row by view type instead of using BeanAdapter's own steps, which are
 * no-ops here. Delegates live in a SparseArray keyed by registration order, and getViewTypeCount
 * reports how many are registered. getView looks up the row's delegate, lets it create the view
 * and holder for fresh rows, reads the holder from the tag for recycled rows, and always has the
 * delegate bind the item.
 */
package me.belnovo.zhibo.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class MultiTypeAdapter<Bean, Holder> extends BeanAdapter<Bean, Holder> {

    private SparseArray<ItemDelegate> delegates = new SparseArray<>();

    @Override
    public View createView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public Holder createHolder(ViewGroup parent, View convertView, int postion) {
        return null;
    }

    @Override
    public final void bindView(ViewGroup parent, View convertView, Bean bean,
                               Holder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // This defers to BaseAdapter, which returns 0, so every row uses the first delegate unless
        // a subclass overrides it to return another registered key.
        return super.getItemViewType(position);
    }

    public final void addDelegate(ItemDelegate ItemDelegate) {
        // The key is the current size, so the first delegate gets type 0 and the second type 1,
        // which keeps the types in the range 0..count-1.
        delegates.put(delegates.size(), ItemDelegate);
    }

    @Override
    public final int getViewTypeCount() {
        return delegates.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        // The inflater is initialized so that getInflater and the context helpers work even though
        // the delegates inflate the views themselves.
        initInflater(parent.getContext());
        int viewType = getItemViewType(position);
        // This is null when no delegate is registered under viewType.
        ItemDelegate viewProxy = delegates.get(viewType);
        Holder holder = null;
        if (convertView == null) {
            convertView = viewProxy.createView(parent,
                    getItemViewType(position));
            holder = (Holder) viewProxy.createHolder(parent, convertView,
                    position);
            convertView.setTag(holder);
        } else {
            // Unlike BeanAdapter.getView, onBindView is not called on either path.
            holder = (Holder) convertView.getTag();
        }
        viewProxy.bindView(parent, convertView, (Bean) getItem(position),
                holder, position);
        return convertView;
    }

}
