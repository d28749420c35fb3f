/*
 * Small view and geometry helpers: the distance between points, a reverse lookup of an int
 * constant's field name, layout size changes, and moving a view into a ListView header.
 */
package me.belnovo.zhibo.utils;

import android.graphics.PointF;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;

public class LayoutUtils {
    public static float distance(PointF startPoint, float moveX, float moveY) {
        float dx = startPoint.x;
        float dy = startPoint.y;
        // Euclidean distance, e.g. from (0,0) to (3,4) is 5.
        float distance = (float) Math.sqrt((dx - moveX) * (dx - moveX) + (dy - moveY) * (dy - moveY));
        return distance;
    }

    public static String getFieldNameByValue(Class c, int value) {
        String name = null;
        for (Field declaredField : c.getDeclaredFields()) {
            try {
                // getInt(null) reads only static int fields. Instance fields throw
                // NullPointerException and non-int fields throw IllegalArgumentException; both are
                // caught, so the scan goes on. The first match in declared-field array order wins,
                // and null means no match.
                if (value == declaredField.getInt(null)) {
                    return declaredField.getName();
                }
            } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    public static void setSize(View view, Integer width, Integer height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A null width or height leaves that dimension as it was.
        if (width != null)
            params.width = width;
        if (height != null)
            params.height = height;

        view.setLayoutParams(params);
    }

    public static void setBackgroundAndHeight(View view, Integer color, int height) {
        if (color != null)
            view.setBackgroundColor(color);
        setSize(view, null, height);
    }

    public static void setNumericInput(EditText nameText) {
        nameText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public static void addHeader(ListView listView, View header) {
        // ListView headers need AbsListView.LayoutParams, so width and height are copied into that
        // type. The header must already have layout params and a parent, and it is detached from
        // that parent before it is added.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(header.getLayoutParams());
        ViewGroup parent = (ViewGroup) header.getParent();
        parent.removeView(header);
        header.setLayoutParams(params);
        listView.addHeaderView(header);
    }
}
