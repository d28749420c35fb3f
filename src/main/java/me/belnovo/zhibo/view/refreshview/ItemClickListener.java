/*
 * Marker subtype of AdapterView.OnItemClickListener with no added methods.
 */
package me.belnovo.zhibo.view.refreshview;

import android.widget.AdapterView;

public interface ItemClickListener extends AdapterView.OnItemClickListener {

}
