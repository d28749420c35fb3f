/*
 * A dialog that lets the user pick one string from a list and delivers both its position and its
 * value as an IndexedItem result. It reuses the command-input layout, hiding the EditText and
 * showing the list view. The adapter is created with the dialog, so items can be set before or
 * after it is shown.
 */
package me.belnovo.zhibo.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.choice.SimpleListAdapter;
import me.belnovo.zhibo.popup.base.BaseDialog;
import me.belnovo.zhibo.popup.base.DialogActions;
import me.belnovo.zhibo.view.refreshview.ItemClickListener;

public class ListPickerDialog extends BaseDialog<ListPickerDialog.IndexedItem> {

    final SimpleListAdapter<String> adapter = new SimpleListAdapter<>(new SimpleListAdapter.TextProvider<String>() {

        @Override
        public String getText(String item, int index) {
            return item;
        }
    });
    ListView listView;
    private EditText inputView;
    private boolean multiSelect;

    public ListPickerDialog(Context context) {
        super(context);
    }

    /**
     * Replaces the contents: the adapter is cleared and notified before the new items are
     * appended.
     */
    public void setItems(List<String> items) {
        adapter.clearAndNotify();
        adapter.appendAll(items);
    }

    public void setItemsArray(String... items){
        adapter.clearAndNotify();
        adapter.appendAll(items);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        if (listView != null) {
            listView.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        }
    }

    /**
     * A row tap posts the pick; the confirm button alone picks nothing and only closes.
     */
    @Override
    public DialogActions.ResultProvider<IndexedItem> createResultProvider() {
        return new DialogActions.ResultProvider<IndexedItem>() {
            @Override
            public IndexedItem getResult() {
                return null;
            }

            @Override
            public boolean isEmpty() {
                return true;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_command);
        listView = (ListView) findViewById(R.id.lv);
        adapter.setPaddingStart(0);
        listView.setAdapter(adapter);
        setMultiSelect(multiSelect);
        listView.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result is posted first and the dialog then dismisses itself, so one tap both
                // selects and closes.
                postResult(new IndexedItem(position, adapter.getBean(id)));
                dismiss();
            }
        });
        inputView = findViewById(R.id.et_input_command);
        inputView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }


    /**
     * Immutable pair of the clicked row position and its string.
     */
    static public class IndexedItem {
        public final int index;
        public final String value;

        public IndexedItem(int index, String value) {
            this.index = index;
            this.value = value;
        }
    }
}
