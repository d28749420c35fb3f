/*
 * Wraps a TabLayout so callers can fill it from a list of titles and receive plain selected
 * positions through TabSelectListener.
 */
package me.belnovo.zhibo.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import java.util.List;

/**
 * 简化版Tablayout
 */
public class ChooseSourceTabView extends TabLayout {

	TabSelectListener selectListener;

	public ChooseSourceTabView(Context context) {
		super(context);
		init();
	}

	public ChooseSourceTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void addTabItem(String title, int position) {
		Tab tab = this.newTab().setText(title);
		this.addTab(tab);
	}

	public int getSelectIndex() {
		return this.getSelectedTabPosition();
	}

	public void setOnTabSelectListener(TabSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	private void init() {

	}

	public void setSelectIndex(int index) {

		Tab tab = this.getTabAt(index);
		// An out-of-range index gives a null tab, and the call then does nothing.
		if (null != tab) {
			tab.select();
		}
	}

	public void setTabs(List<String> titleList) {
		this.setTabs(titleList.toArray(new String[] {}));
	}

	public void setTabs(String[] titleArray) {
		// Rebuilds all tabs on every call.
		this.removeAllTabs();
		for (int i = 0; i < titleArray.length; i++) {
			addTabItem(titleArray[i], i);
		}
		// Position 0 is reported directly, even for an empty array, so the listener must be set
		// before this call to hear it.
		if (null != selectListener) {
			selectListener.onTabSelected2(0);
		}
		// Replaces any earlier listener. The field is read at event time, so a later
		// setOnTabSelectListener still takes effect. Reselecting a tab is not forwarded.
		this.setOnTabSelectedListener(new OnTabSelectedListener() {

			@Override
			public void onTabUnselected(Tab tab) {
			}

			@Override
			public void onTabSelected(Tab tab) {

				if (null != selectListener) {
					selectListener.onTabSelected2(tab.getPosition());
				}
			}

			@Override
			public void onTabReselected(Tab tab) {
			}
		});
	}

	/**
	 * Tab选中事件
	 */
	public interface TabSelectListener {
		/**
		 * 选中TAB
		 */
		public void onTabSelected2(int position);
	}

}
