/*
 * Wraps a row's root view and caches child views by id. The first findView for an id searches the
 * root, and later calls are served from a SparseArray. The typed getters cast the cached view, the
 * setters fill in text or an image, and reset is an empty hook that the adapters call after each
 * bind.
 */
package me.belnovo.zhibo.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.belnovo.zhibo.utils.ImageUtils;

/**
 * 封装了SparseArray的一种ViewHoder 用于保存View的引用
 *
 */
// TODO 其实持有View的引用并不是什么好办法
public class SparseViewHolder {

    /**
     * Maps a view id to the view that was found; a missing id stores null, which reads back as
     * absent, so that search repeats on each call.
     */
    private SparseArray<View> views = new SparseArray<>();

    /**
     * Only null when the holder is constructed with null.
     */
    private View rootView;

    public SparseViewHolder(View parent) {
        rootView = parent;
    }


    public View findView(int id) {
        View subView = views.get(id);
        if (subView == null) {
            if (rootView == null) {
                // Thrown only when a lookup misses the cache and there is no root to search.
                throw new RuntimeException("SparseViewHolder:rootView引用已经被清除");
            }
            subView = rootView.findViewById(id);
            views.put(id, subView);
        }
        return subView;
    }

    public TextView getTextView(int id) {
        // This is a plain cast, so an id that belongs to a view of another type throws
        // ClassCastException.
        return (TextView) findView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) findView(id);
    }

    public ViewGroup getViewGroup(int id) {
        return (ViewGroup) findView(id);
    }

    public ProgressBar getProgressBar(int id) {
        return (ProgressBar) findView(id);
    }

    public ImageView setImage(int id, int resId) {
        ImageView imageView = getImageView(id);
        imageView.setImageResource(resId);
        return imageView;
    }

    public ImageView setImage(int id, String url) {
        ImageView imageView = getImageView(id);
        ImageUtils.loadImage(imageView,url);
        return imageView;
    }

    public TextView setText(int id, CharSequence text) {
        TextView textView = getTextView(id);
        textView.setText(text);
        return textView;
    }

    /**
     * 在适配器有用，更加灵活
     */
    public void reset() {

    }


}
