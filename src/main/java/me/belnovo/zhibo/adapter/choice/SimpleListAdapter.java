/*
 * Shows a list of any item type as one-line text rows, using a layout with a single TextView. The
 * text comes from the TextProvider when one is given, otherwise from the item's toString. Height,
 * gravity, text color, text size and left padding are kept in fields and applied to the TextView
 * in onBindView, so a setter change shows on rows bound after it.
 */
package me.belnovo.zhibo.adapter.choice;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.utils.AppUtils;

public class SimpleListAdapter<T> extends LayoutAdapter<T> {

    private TextProvider<T> textProvider;
    /**
     * Height in pixels, 45dp converted by default; setItemHeight also expects pixels.
     */
    private int itemHeight = AppUtils.dpToPx(45);
    private int gravity = Gravity.CENTER;
    private int paddingStart = AppUtils.dpToPx(0);
    private int textColor = Color.BLACK;
    /**
     * Read as sp in onBindView.
     */
    private int textSize = 15;

    public SimpleListAdapter(TextProvider<T> textProvider) {
        this.textProvider = textProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_simple_list_adapter;
    }

    public String toText(T data, int pos) {
        // Without a provider the item must be non-null, as toString is called on it.
        return textProvider != null ? textProvider.getText(data, pos) : data.toString();
    }

    @Override
    public void onBindView(View convertView, SparseViewHolder viewHolder, int pos) {
        super.onBindView(convertView, viewHolder, pos);
        TextView textView = viewHolder.getTextView(R.id.tv);
        textView.getLayoutParams().height = itemHeight;
        textView.setGravity(gravity);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setPadding(paddingStart, 0, 0, 0);
        // Passing the same params back makes the changed height take effect on a reused view.
        textView.setLayoutParams(textView.getLayoutParams());
    }

    @Override
    public void bindView(ViewGroup parent, View convertView, T data, SparseViewHolder viewHolder, int pos) {
        TextView textView = viewHolder.getTextView(R.id.tv);
        textView.setText(toText(data, pos));
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public interface TextProvider<T> {
        String getText(T data, int pos);
    }
}
