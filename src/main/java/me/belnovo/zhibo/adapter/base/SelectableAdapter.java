/*
 * Tracks a single selected item, remembered either as a bean or as a position, and resolves the
 * other form lazily. Clicking a row runs the onItemClick hook, records the bean (or the position
 * when the bean is null), notifies a change and then forwards the click to the parent AdapterView.
 * The state field records which form is known.
 */
package me.belnovo.zhibo.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public abstract class SelectableAdapter<T>  extends LayoutAdapter<T>{

    /**
     * The selected bean; it is meaningful when state is 1 or 2.
     */
    private T selected;

    /**
     * The selected index, or -1 for none; it is meaningful when state is 0 or 2.
     */
    private int position = -1;

    /**
     * 0 means the position is known, 1 means the bean is known but not yet located, and 2 means
     * both are resolved.
     */
    private int state = 0;

    @Override
    public void bindView(ViewGroup parent, final View convertView, final T bean,
                         SparseViewHolder holder, final int position) {
        super.bindView(parent, convertView, bean, holder, position);
        // A new listener is installed on each bind and captures that bind's bean and position;
        // parent must be an AdapterView because of the cast inside.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onItemClick(parent, convertView, bean, holder, position);
                if (bean != null) {
                    setSelected(bean);
                } else {
                    setPosition(position);
                }
                ((AdapterView<?>) parent).performItemClick(convertView,
                        position,
                        getItemId(position));
            }
        });
    }

    public void onItemClick(ViewGroup parent, View convertView, T bean,
                            SparseViewHolder holder, int position) {

    }

    public final void setSelected(T bean) {
        selected = bean;
        state = 1;
        notifyDataSetChanged();
    }

    public final void setPosition(int position) {
        this.position = position;
        state = 0;
        notifyDataSetChanged();
    }

    public final int findSelectedPosition() {
        if (state == 0 || state == 2) {
            return position;
        }
        // This is a linear scan using equals where the first match wins; for example, if the bean
        // at index 3 equals the selection, the position becomes 3 and the state becomes 2.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            T bean = getBean(i);
            if (bean != null && bean.equals(selected)) {
                position = i;
                state = 2;
                return position;
            }
        }
        // When the bean is not found, the state stays 1, so the next call scans again.
        return -1;
    }

    public final T getSelected() {
        if (state == 1 || state == 2) {
            return selected;
        } else if (findSelectedPosition() >= 0
                && findSelectedPosition() < getCount()) {
            // The bean is filled in from a known position; in state 0 with position -1 there is no
            // bean to take, and null is returned.
            this.selected = getBean(findSelectedPosition());
            state = 2;
            return selected;
        }
        return null;
    }
}
