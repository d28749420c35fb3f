/*
 * Supplies the three row steps: creating a view, creating its holder, and binding a bean into
 * both.
 */
package me.belnovo.zhibo.adapter.base;

import android.view.View;
import android.view.ViewGroup;

public interface ItemDelegate<Bean, Holder> {


    public View createView(ViewGroup parent, int viewType);

    public Holder createHolder(ViewGroup parent, View convertView, int postion);

    public void bindView(ViewGroup parent, View convertView, Bean bean,
                          Holder holder, int position);
}
