/*
 * Shows a two-list live channel picker: a left list of category names and a right list of the
 * channels in the selected category. Category names and their channel lists come from
 * TvRefreshControl.instance.getChannelGroups(), first in initData and again whenever a
 * LiveChannelEvent with code 1 arrives. Names are kept in order in categoryNames,
 * channelsByCategory maps each name to its channel list, and selectedCategory is the index used to
 * look up both. initViews and initData rely on the list views and adapters that initView creates.
 */
package me.belnovo.zhibo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.LiveChannelAdapter;
import me.belnovo.zhibo.adapter.LiveChannelTypeAdapter;
import me.belnovo.zhibo.bean.LiveChannelEvent;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.model.ChannelOrProgramCategory;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.utils.LogUtils2;

public class LiveChannelFragment extends BaseFragment {

	private ListView categoryListView;
	private ListView channelListView;

	private LiveChannelTypeAdapter categoryAdapter;
	private LiveChannelAdapter channelAdapter;

	private List<String> categoryNames;
	/**
	 * Keyed by category name, so two categories with the same name share one entry and the later
	 * list wins; entries are overwritten on each refresh but never removed.
	 */
	private HashMap<String, CopyOnWriteArrayList<ChannelProgramPair>> channelsByCategory = new HashMap<String, CopyOnWriteArrayList<ChannelProgramPair>>();
	/**
	 * Index into categoryNames that survives refreshes, so a new category list keeps the same
	 * position selected even if the name at that position changed.
	 */
	private int selectedCategory;

	private void selectCategory(int position) {
		categoryAdapter.setSelectedIndex(position);
		// The adapter is invalidated so the category list redraws with the new highlight.
		categoryAdapter.notifyDataSetInvalidated();
	}

	private void loadChannels(int position, boolean refresh) {
		// The size check skips an index left over from a longer earlier list; e.g. with
		// selectedCategory 5 and only 3 names, nothing loads and the channel list keeps its old
		// contents.
		if (categoryNames.size() > position) {
			String name = categoryNames.get(position);
			CopyOnWriteArrayList<ChannelProgramPair> list = channelsByCategory.get(name);
			// refresh is true for a first load or a user selection and replaces the list through
			// setItemsInvalidated; background updates pass false and go through setItems.
			if (refresh) {
				channelAdapter.setItemsInvalidated(list);
			} else {
				channelAdapter.setItems(list);
			}
		}
	}

	private void showCategories(CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> categories) {
		List<String> nameList = new ArrayList<>();
		for (int i = 0; i < categories.size(); i++) {
			Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>> pair = categories.get(i);
			ChannelOrProgramCategory category = pair.getFirst();
			nameList.add(category.getName());
			channelsByCategory.put(category.getName(), pair.getSecond());
		}
		// The name list is stored before selectCategory and loadChannels run, because loadChannels
		// resolves the index through categoryNames.
		this.categoryNames = nameList;
		categoryAdapter.setItems(nameList);
		selectCategory(selectedCategory);
		loadChannels(selectedCategory, true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_live_channel;
	}

	@Override
	protected void initView(View view) {
		categoryListView = (ListView) view.findViewById(R.id.live_chanel_type_list);
		channelListView = (ListView) view.findViewById(R.id.live_channel_list);
		categoryAdapter = new LiveChannelTypeAdapter();
		categoryListView.setAdapter(categoryAdapter);
		channelAdapter = new LiveChannelAdapter();
		channelListView.setAdapter(channelAdapter);
	}

	@Override
	protected void initViews() {
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedCategory = position;
				selectCategory(selectedCategory);
				loadChannels(selectedCategory, true);
			}
		});
	}

	@Override
	protected void initData() {
		// 初始化分类数据
		showCategories(TvRefreshControl.instance.getChannelGroups());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole fragment lifetime, from onCreate to onDestroy, so events still
		// arrive while the view is hidden.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Code 1 is posted by LiveFragment when new channel groups arrive. Every category's channel
	 * list is re-mapped, but the category adapter is only filled while it has no items, so names
	 * already shown stay as they are; the current selection's channels are then updated rather
	 * than replaced.
	 */
	public void onEventMainThread(LiveChannelEvent event) {
		if (event.getCode() == 1) {
			List<String> nameList = new ArrayList<>();
			CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> categories
					= TvRefreshControl.instance.getChannelGroups();
			for (int i = 0; i < categories.size(); i++) {
				Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>> pair = categories.get(i);
				ChannelOrProgramCategory category = pair.getFirst();
				nameList.add(category.getName());
				channelsByCategory.put(category.getName(), pair.getSecond());
			}
			// If initData found no categories, this is where the first category list gets shown.
			if (categoryAdapter.getCount() == 0) {
				LogUtils2.buildTag("刷新频道分类");
				this.categoryNames = nameList;
				categoryAdapter.setItems(nameList);
				selectCategory(selectedCategory);
			}
			LogUtils2.buildTag("刷新直播频道");
			loadChannels(selectedCategory, false);
		}
	}
}
