/*
 * Edits a list of HTTP request headers for the player, one row per header. A row of type 0 picks
 * its name from a spinner of common header names, a row of type 1 takes a typed name through
 * InputDialog, and both take the header content through InputDialog. Every edit writes straight
 * into the row's HeaderItem and refreshes the list, and collectHeaders turns the finished rows
 * into a name-to-content map.
 */
package me.belnovo.zhibo.adapter;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.LayoutAdapter;
import me.belnovo.zhibo.adapter.base.SparseViewHolder;
import me.belnovo.zhibo.adapter.choice.SimpleListAdapter;
import me.belnovo.zhibo.popup.InputDialog;
import me.belnovo.zhibo.popup.base.DialogActions;

public class PlayerHeaderAdapter extends LayoutAdapter<PlayerHeaderAdapter.HeaderItem> {

    /**
     * Initial text of unfilled fields; collectHeaders treats a field still equal to it as empty.
     */
    private String placeholderText = "点击输入";

    private String[] headerNames = new String[]{"Referer", "User-Agent", "Cookie", "Host"};

    /**
     * Maps a header name to its spinner index; an unknown name falls back to 0, so the spinner
     * shows Referer.
     */
    private int headerIndex(String name) {
        for (int i = 0; i < headerNames.length; i++) {
            if (headerNames[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Gives each new spinner row a different default name by using the current row count as the
     * index, e.g. with two rows the next defaults to Cookie; from four rows on it falls back to
     * Referer.
     */
    private String defaultHeaderName() {
        return getCount() < headerNames.length ? headerNames[getCount()] : headerNames[0];
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_player_header;
    }

    @Override
    public void bindView(ViewGroup parent, final View container, final HeaderItem bean, SparseViewHolder holder, final int position) {
        holder.findView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row at the position captured when this view was bound.
                PlayerHeaderAdapter.this.removeAt(position);
            }
        });

        Spinner spinner = (Spinner) holder.findView(R.id.spinner);
        TextView et_value = holder.getTextView(R.id.header_value);
        TextView et_key = holder.getTextView(R.id.et_key);
        if (bean.type == 0) {
            et_key.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            // The spinner's adapter is built once per view and kept when the row is recycled,
            // since the list of header names is fixed.
            if (spinner.getAdapter() == null) {
                SimpleListAdapter adapter = new SimpleListAdapter<String>(null);
                adapter.addItems(headerNames);
                spinner.setAdapter(adapter);
            }
                // The listener is replaced on every bind so a selection writes into the bean this
                // row now shows.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        bean.value = headerNames[position];
                        PlayerHeaderAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            spinner.setSelection(headerIndex(bean.value));

        } else if (bean.type == 1) {
            et_key.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            et_key.setText(bean.value);
            et_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputDialog dialog = new InputDialog(v.getContext());
                    dialog.show();
                    dialog.setConfirmListener(new DialogActions.ConfirmListener<String>() {
                        @Override
                        public void onConfirm(Dialog dialog, String text) {
                            bean.value = text;
                            PlayerHeaderAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        // The value field holds the header name and the key field holds the header content shown
        // here.
        et_value.setText(bean.key);
        et_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog dialog = new InputDialog(v.getContext());
                dialog.show();
                dialog.setConfirmListener(new DialogActions.ConfirmListener<String>() {
                    @Override
                    public void onConfirm(Dialog dialog, String text) {
                        bean.key = text;
                        PlayerHeaderAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * Builds the request headers, using each row's value as the name and its key as the content.
     * Rows with either field blank or still the placeholder are skipped, and a later row with the
     * same name overwrites an earlier one in the map.
     */
    public Map<String, String> collectHeaders() {
        Map<String, String> header = new HashMap<>();
        for (int i = 0; i < getCount(); i++) {
            HeaderItem bean = getBean(i);
            if (TextUtils.isEmpty(bean.value.trim()) || placeholderText.equals(bean.value)
                    || TextUtils.isEmpty(bean.key.trim()) || placeholderText.equals(bean.key)) continue;
            header.put(bean.value, bean.key);
        }
        return header;
    }

    public void addSpinnerHeader() {
        add(new HeaderItem(0, defaultHeaderName(), placeholderText));
    }

    public void addTextHeader() {
        add(new HeaderItem(1, placeholderText, placeholderText));
    }

    /**
     * Row state: type 0 takes the name from the spinner and type 1 from free text; value holds the
     * name and key the content.
     */
    public static class HeaderItem {
        String value;
        String key;
        int type;

        public HeaderItem(int type, String value, String key) {
            this.value = value;
            this.key = key;
            this.type = type;
        }
    }
}
