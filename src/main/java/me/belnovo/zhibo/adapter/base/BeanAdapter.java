/*
 * Adapts a list of beans to an AdapterView, building each row through three steps: createView,
 * createHolder and bindView. By default those steps forward to a delegate when one is set and
 * otherwise yield null, so subclasses normally override them. getView creates the view and holder
 * only for a fresh row, stores the holder in the view's tag and calls onBindView once. It reads
 * the holder back from the tag when a row is recycled, and binds the bean on every call. The list
 * mutators change the backing list in place and then notify observers. The inflater is created
 * lazily from the first context that is seen.
 */
package me.belnovo.zhibo.adapter.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BeanAdapter<Bean, Holder> extends BaseAdapter implements ItemDelegate<Bean, Holder> {

    /**
     * Null until inflate or initInflater runs, unless it is passed to the constructor; getInflater
     * and the context, resource and color helpers all depend on it.
     */
    private LayoutInflater inflater;
    /**
     * The constructor stores the caller's list reference itself, so the caller and this adapter
     * share one list that every mutator here changes.
     */
    private List<Bean> items;
    /**
     * Nothing in this class assigns it, so unless it is set, createView and createHolder return
     * null.
     */
    private ItemDelegate<Bean, Holder> delegate;

    public BeanAdapter() {
        this(new ArrayList<Bean>());
    }

    public BeanAdapter(List<Bean> items) {
        this(items, null);
    }

    public BeanAdapter(List<Bean> items, LayoutInflater inflater) {
        this.items = items;
        this.inflater = inflater;
    }

    public final View inflate(int layoutId, ViewGroup parent) {
        return inflate(layoutId, parent, false);
    }

    /**
     * The first call fixes the inflater to the first parent's context, and later calls reuse that
     * inflater even for a different parent.
     */
    public final View inflate(int layoutId, ViewGroup parent, boolean attachToRoot) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return inflater.inflate(layoutId, parent, attachToRoot);
    }

    /**
     * This only fills an empty slot, so a context set earlier by inflate or the constructor wins.
     */
    public void initInflater(Context context) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     * getView calls this hook only for a newly created row, after its holder is tagged, and never
     * for a recycled row.
     */
    public void onBindView(View convertView, Holder holder, int position) {

    }

    /**
     * 创建条目视图，默认交给delegate处理
     */
    @Override
    public View createView(ViewGroup parent, int viewType) {
        return delegate != null ? delegate.createView(parent, viewType) : null;
    }

    public Holder getHolder(View convertView) {
        // This is an unchecked cast of whatever tag getView stored, so it returns null if no
        // holder was created.
        return (Holder) convertView.getTag();
    }

    /**
     * 重写此方法可以在getView中创建Holder对象
     */
    @Override
    public Holder createHolder(ViewGroup parent, View convertView, int postion) {
        return delegate != null ? delegate.createHolder(parent, convertView, postion) : null;
    }

    /**
     * 重写此方法可以在getView中获取Holder和position对调用者使用
     */
    @Override
    public void bindView(ViewGroup parent, View convertView, Bean bean,
                         Holder holder, int position) {
        if (delegate != null) {
            delegate.bindView(parent, convertView, bean, holder, position);
        }
    }

    public void add(Bean bean) {
        items.add(bean);
        notifyDataSetChanged();
    }

    public final void addItems(Bean... beans) {
        for (Bean bean : beans) {
            items.add(bean);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike the other adders, this calls notifyDataSetInvalidated; a null collection is ignored
     * without any notification.
     */
    public void addAll(Collection<? extends Bean> beans) {
        if (beans != null) {
            items.addAll(beans);
            notifyDataSetInvalidated();
        }
    }

    /**
     * location must be between 0 and size inclusive, as List.addAll(int, Collection) requires.
     */
    public void addAll(int location, Collection<? extends Bean> beans) {
        if (beans != null) {
            items.addAll(location, beans);
            notifyDataSetChanged();
        }
    }

    public final Bean getBean(int index) {
        // getItem returns null outside 0..size-1, so getBean(-1) yields null rather than throwing.
        return (Bean) getItem(index);
    }

    public final Bean getBean(long index) {
        // The long is narrowed to int, so values beyond the int range wrap before the lookup.
        return getBean((int) index);
    }

    public final void removeAt(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    public final void clearAndNotify() {
        clearItems();
        notifyDataSetChanged();
    }

    /**
     * Observers are not notified here; clearAndNotify or a following append does that.
     */
    public final void clearItems() {
        items.clear();
    }

    // 不要修改这个列表
    public List<Bean> getItems() {
        return items;
    }

    /**
     * 不是同一个列表时，清空原始并全部加入新的列表
     */
    public void setItems(Collection<? extends Bean> items) {
        // The identity check matters: passing getItems() back would clear the shared list first
        // and then append from the now-empty list, losing every item.
        if (items != this.items) {
            clearItems();
            // If items is null, the list stays cleared and appendAll returns without notifying.
            appendAll(items);
        }
    }

    /**
     * 加入新的列表
     */
    public void appendAll(Collection<? extends Bean> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void appendAll(Bean[] items) {
        if (items != null) {
            for (Bean bean : items) {
                this.items.add(bean);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * This matches setItems but goes through addAll, so observers receive an invalidation instead
     * of a change.
     */
    public void setItemsInvalidated(Collection<? extends Bean> items) {
        if (items != this.items) {
            clearItems();
            addAll(items);
        }
    }


    public final LayoutInflater getInflater() {
        if (inflater == null) {
            // Reached only when neither inflate nor initInflater has run yet and no inflater was
            // passed in.
            throw new IllegalAccessError("createView中调用inflate方法创建布局之后才可以调用");
        }
        return inflater;
    }

    /**
     * inflate使用的context
     */
    public final Context getContext2() {
        return getInflater().getContext();
    }

    public final Resources getResources2() {
        return getContext2().getResources();
    }

    public final int getColor2(int colorId) {
        return getResources2().getColor(colorId);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // The row's view type is passed on, so an override can choose a layout per type.
            convertView = createView(parent, getItemViewType(position));
            holder = createHolder(parent, convertView, position);
            // The holder is kept on the view so that a recycled convertView can recover it in the
            // else branch.
            convertView.setTag(holder);
            onBindView(convertView, holder, position);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows; getBean yields null for an out-of-range
        // position.
        bindView(parent, convertView, getBean(position), holder, position);
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when items are inserted or removed.
        return position;
    }
}
