/*
 * Footer row with a progress spinner and a text hint, shown at the end of a list. The loading
 * state is read back from the spinner's visibility. showLoading and showLoadingText make both
 * children visible, while showMessage hides the spinner and shows only the text.
 */
package me.belnovo.zhibo.view.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.belnovo.zhibo.utils.AppUtils;

public class LoadingFooterView extends LinearLayout {

    ProgressBar progressBar;
    TextView hintView;

    public LoadingFooterView(Context context) {
        super(context);

        // AbsListView.LayoutParams are used because the view goes into a ListView as a footer.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // The spinner is 20 dp square; the hint is 45 dp tall with a 10 dp gap before it.
        LayoutParams progressBarLp = new LayoutParams(AppUtils.dp2px(20), AppUtils.dp2px(20));

        addView(progressBar, progressBarLp);

        hintView = new TextView(context);
        LayoutParams textViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, AppUtils.dp2px(45));
        textViewLp.leftMargin = AppUtils.dp2px(10);
        hintView.setGravity(Gravity.CENTER);
        hintView.setLayoutParams(textViewLp);
        addView(hintView);
        // consume clicks on the footer
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    private void showHintView() {
        hintView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showAllChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    private void setHintText(CharSequence s) {
        hintView.setText(s);
    }

    public void showMessage(CharSequence s) {
        hintView.setText(s);
        showHintView();
    }

    /**
     * True whenever the spinner is visible, so it changes only through showLoadingText or
     * showMessage.
     */
    public boolean isLoading() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public void showLoading() {
        // Uses a fixed loading text.
        showLoadingText("载入中,请稍候...");
    }

    public void showLoadingText(CharSequence loadingText) {
        hintView.setText(loadingText);
        showAllChildren();
    }
}
