package me.belnovo.zhibo.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.utils.AppUtils;

/**
 * 列表项的长按菜单: 在按下的位置弹出菜单项列表
 */
public class ItemMenuPopup {
    private Context context;

    public ItemMenuPopup(Context context) {
        this.context = context;
    }

    /**
     * @param itemView 被长按的列表项
     * @param position 列表项的位置,交给 listener
     * @param x        屏幕坐标
     * @param y        屏幕坐标
     */
    public void show(final View itemView, final int position, float x, float y, List<String> items, final ItemMenuListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_epi_download_popmenu, null);
        if (!listener.onPrepareMenu(view, itemView, position)) {
            return;
        }
        final PopupWindow popupWindow = new PopupWindow(view, AppUtils.dpToPx(100), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.layout_epi_download_popmenu_item, R.id.popmenu_item_tv, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int selected, long id) {
                popupWindow.dismiss();
                listener.onMenuItemClick(itemView, position, selected);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation(itemView, Gravity.NO_GRAVITY, (int) x, (int) y);
    }

    public interface ItemMenuListener {
        /** 选中了菜单的第 selected 项 */
        void onMenuItemClick(View v, int menuPosition, int selected);

        /** 弹出之前;返回 false 不弹出 */
        boolean onPrepareMenu(View v, View itemView, int menuPosition);
    }
}
