/*
 * Shows a list of QualityItem choices in a PopupWindow below an anchor view, colours the row at
 * selectedPosition differently, and reports a tapped item to a QualitySelectListener before
 * dismissing. The popup and its ListView are built once in the constructor. setMenuItems later
 * replaces the list the adapter reads and asks it to redraw. The adapter, the click handler and
 * show share menuItems and selectedPosition, which getView reads each time it binds a row.
 */
package me.belnovo.zhibo.download2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.utils.AppUtils;

public class QualityPopup {
    private Context context;
    private List<QualityItem> menuItems;
    private PopupWindow popupWindow;
    private ListView listView;
    private int selectedPosition;//点击的item的position 设置项点击取消上一次状态

    public QualityPopup(Context context, int measuredWidth, int measuredHeight) {
        this.context = context;
        initView(measuredWidth, measuredHeight);
    }

    /**
     * Returns the width passed to the constructor, since the PopupWindow is created with it.
     */
    public int getWidth() {
        return popupWindow.getWidth();
    }

    void initView(int measuredWidth, int measuredHeight) {
        // The list starts empty, so the adapter shows no rows until setMenuItems is called.
        menuItems = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_epi_download_popmenu, null);

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter());

        // 需要设置一下才可以响应back键
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);

        // The popup takes the caller's measured width and height as its fixed size.
        popupWindow = new PopupWindow(view, measuredWidth, measuredHeight);

        // 点击外面的控件也可以使得PopUpWindow dimiss
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * x and y offset the popup from the anchor's lower-left corner, and selectedPosition is the
     * list index to highlight.
     */
    public void show(View view, int x, int y, int selectedPosition) {

        popupWindow.showAsDropDown(view, x, y);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        this.selectedPosition = selectedPosition;
    }

    public void setMenuItems(List<QualityItem> items) {
        this.menuItems = items;
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(final QualitySelectListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // If setMenuItems was given null, taps do nothing.
                if (menuItems == null) {
                    return;
                }

                listener.onItemSelected(menuItems.get(position));

                dismiss();
            }

        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private final class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, and a new one is inflated only when none is offered for
            // reuse.
            if (convertView == null) {
                convertView = ViewHolderUtils.inflate3(R.layout.layout_epi_download_popmenu_item, context);
            }

            QualityItem item = menuItems.get(position);
            // findViewCached stores the lookup in the row's tag, so a recycled row skips
            // findViewById.
            TextView textView = ViewHolderUtils.findViewCached(convertView, R.id.popmenu_item_tv);
            textView.setText(item.getText());
            // Only positive resource ids get an icon, drawn left of the text at its minimum size
            // with 7 dp of padding.
            if (item.getIconRes() > 0) {
                Drawable drawable = context.getResources().getDrawable(item.getIconRes());

                // setCompoundDrawables draws with the drawable's current bounds, so the bounds
                // must be set first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(AppUtils.dpToPx(7));
            }

            // 设置选中/不选中 颜色

            if (position == selectedPosition) {
                // The colours are opaque ARGB values: the highlight for the selected row, and
                // near-black for the rest.
                textView.setTextColor(0xFF6777E9);
            } else {
                textView.setTextColor(0xFF1A1A1A);
            }
            return convertView;
        }
    }

    /**
     * Holds one choice; the popup uses only text and iconRes, while id reaches the listener along
     * with the item.
     */
    public static class QualityItem {
        private int id;
        private String text;
        private int iconRes;

        public QualityItem(int _id, String _text, int res) {
            this.id = _id;
            this.text = _text;
            this.iconRes = res;
        }

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    public static class ViewHolderUtils {
        public static View inflate3(int layoutId, Context context) {
            return LayoutInflater.from(context).inflate(layoutId, null, false);
        }

        @SuppressWarnings("unchecked")
        public static <T extends View> T findViewCached(View parentView, int id) {
            // The tag must be null or a SparseArray of views; any other tag object makes this cast
            // fail.
            SparseArray<View> viewHolder = (SparseArray<View>) parentView.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                parentView.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = parentView.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

    public interface QualitySelectListener {
        void onItemSelected(QualityItem quality);
    }
}
