/*
 * Builds the rows of an action sheet list from plain strings. createView makes a centered TextView
 * 45dp high for each row, and bindView sets its text, picks a background from the row's place in
 * the list and routes the row click to the ItemClickListener given through setItemClickListener.
 * The listener field is read when the click happens, not when the row is bound, so it can be set
 * or replaced at any time.
 */
package me.belnovo.zhibo.adapter.choice;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.BeanAdapter;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.utils.AppUtils;

/**
 * actionSheet的adapter
 */
public class ActionSheetAdapter extends LayoutAdapter<String> {

    /**
     * Null until setItemClickListener is called; clicks on rows do nothing until then.
     */
    private ItemClickListener listener;

    @Override
    public View createView(final ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, AppUtils.dpToPx(45)));
        textView.setTextColor(parent.getContext().getResources().getColor(R.color
                .action_sheet_item_text_color));
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return textView;
    }

    @Override
    public void bindView(final ViewGroup parent, final View convertView, String namesBean, SparseViewHolder viewHolder, final int position) {
        TextView textView = (TextView) convertView;
        textView.setText(namesBean);
        // The single-row case is tested first so a lone row gets the both-ends background rather
        // than the end one; with three rows, positions 0, 1 and 2 get start, center and end.
        if (getCount() == 1) {
            textView.setBackgroundResource(R.drawable.selector_action_sheet_item_back_both_stlib);
        } else if (position == getCount() - 1) {
            textView.setBackgroundResource(R.drawable.selector_action_sheet_item_back_end_stlib);
        } else if (position == 0) {
            textView.setBackgroundResource(R.drawable.selector_action_sheet_item_back_start_stlib);
        } else {
            textView.setBackgroundResource(R.drawable.selector_action_sheet_item_back_center_stlib);
        }
        // Set again on every bind because a view can be reused for another position, so a click
        // reports the position of the latest bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(parent, convertView, position, ActionSheetAdapter.this);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(ViewGroup parent, View convertView, int position, BeanAdapter adapter);
    }
}
