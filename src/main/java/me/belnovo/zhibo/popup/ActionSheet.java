/*
 * A bottom sheet built on a PopupWindow that lists string items above a cancel entry. The
 * constructor inflates the layout, plays a slide-in animation on the content, and routes cancel,
 * background and item taps to the same hide path. That path is createHideAnimation, which slides
 * the content out and then dismisses the window. Callers chain setItems, setOnItemSelectListener
 * and show. A selected index reaches the listener before the hide animation starts.
 */
package me.belnovo.zhibo.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.BeanAdapter;
import me.belnovo.zhibo.adapter.choice.ActionSheetAdapter;
import me.belnovo.zhibo.utils.AppUtils;

public class ActionSheet {
    PopupWindow window;
    ListView listView;
    ActionSheetAdapter adapter;
    View contentView;
    public ActionSheet(Activity activity) {
        window = new PopupWindow(activity);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.shape_action_sheet_window_back_stlib);
        window.setBackgroundDrawable(drawable);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.popup_action_sheet_stlib, null, false);
        contentView = rootView.findViewById(R.id.ll_content);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
        // Fill-after keeps the content at its slid-in position when the 250 ms animation ends,
        // instead of snapping back.
        animation.setFillAfter(true);
        animation.setDuration(250);
        contentView.startAnimation(animation);
        listView = (ListView) rootView.findViewById(R.id.lv);
        TextView cancelTextView = (TextView) rootView.findViewById(R.id.btn_cancel);
        cancelTextView.setBackgroundResource(R.drawable.selector_action_sheet_item_back_both_stlib);
        cancelTextView.setText("取消");
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.startAnimation(createHideAnimation(contentView,v.getContext(), window));
            }
        });
        // Taps that reach the root view rather than a clickable child hide the sheet the same way
        // as cancel.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.startAnimation(createHideAnimation(contentView,v.getContext(), window));
            }
        });
        adapter = new ActionSheetAdapter();
        // Installs a handler with no listener, so item taps still hide the sheet even if
        // setOnItemSelectListener is never called.
        adapter.setItemClickListener(new ItemClickHandler());
        listView.setAdapter(adapter);
        window.setWidth(AppUtils.getScreenWidth());
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(rootView);
        window.setAnimationStyle(R.style.actionsheet_anim_style);
    }

    /**
     * Builds a 250 ms accelerating slide-out but does not start it; the caller starts it on the
     * content view. The window animation style is swapped first, so the window's own dismissal
     * uses that style instead of actionsheet_anim_style. When the slide ends, the content is made
     * invisible and dismiss is posted to a new Handler. The dismiss therefore runs on a later pass
     * of the calling thread's message loop rather than inside the animation callback.
     */
    static Animation createHideAnimation(final View view, Context context, final PopupWindow window) {
        window.setAnimationStyle(R.style.Base_Animation_AppCompat_Dialog);
        Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        hideAnimation.setDuration(250);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.setVisibility(View.INVISIBLE);
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        window.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return hideAnimation;
    }

    /**
     * Recovers the Activity from the content view's context; this works because the constructor
     * inflates the layout with the Activity passed in.
     */
    public Activity getActivity() {
        return (Activity) ((window.getContentView()).getContext());
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate items.
     */
    public ActionSheet setItems(List<String> items) {
        adapter.appendAll(items);
        return this;
    }

    /**
     * Replaces the adapter's click handler with a new one carrying this listener, so only the last
     * listener set receives selections.
     */
    public ActionSheet setOnItemSelectListener(OnItemSelectListener listener) {
        ItemClickHandler clickListener = new ItemClickHandler();
        clickListener.listener = listener;
        adapter.setItemClickListener(clickListener);
        return this;
    }

    public ActionSheet show() {

        // Shown at the bottom of the activity's decor view with no offset.
        window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return this;
    }

    public void dismiss() {
        window.dismiss();
    }


    public interface OnItemSelectListener {
        void onSelect(int index);
    }

    public class ItemClickHandler implements ActionSheetAdapter.ItemClickListener {
        OnItemSelectListener listener;


        @Override
        public void onItemClick(ViewGroup parent, View itemView, int position, BeanAdapter adapter) {
            if (listener != null) {
                listener.onSelect(position);
            }
            contentView.startAnimation(createHideAnimation(contentView,itemView.getContext(), window));

        }
    }
}
