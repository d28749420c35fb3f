/*
 * A single-line text input dialog whose result is the typed string. Title, initial text and input
 * type can be set before the dialog is created. Each setter stores its value in a field and also
 * writes it to the view if the view already exists. onCreate then replays the stored values once
 * the views are bound, so setters work whether they are called before or after show.
 */
package me.belnovo.zhibo.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.widget.EditText;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.popup.base.BaseDialog;
import me.belnovo.zhibo.popup.base.DialogActions;
import me.belnovo.zhibo.utils.LayoutUtils;

public class InputDialog extends BaseDialog<String> {

    private EditText inputView;
    private String inputText;
    private String title;
    InputType inputType;
    private TextView titleView;

    public enum InputType {
        Number,
    }

    public InputDialog(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        if (titleView != null){
            titleView.setText(title);
        }
        this.title = title;
    }

    /**
     * A null type, or a type set before onCreate, only updates the field. Number switches the
     * EditText to numeric entry through LayoutUtils.
     */
    public void setInputType(InputType inputType) {
        if (inputView != null && inputType != null) {
            switch (inputType) {
                case Number:
                    LayoutUtils.setNumericInput(inputView);
                    break;
            }
        }
        this.inputType = inputType;
    }

    @Override
    public DialogActions.ResultProvider<String> createResultProvider() {
        // The result is read from the EditText each time getResult is called; it is not cached.
        return new DialogActions.ResultProvider<String>() {
            public String getInputText() {
                return inputView.getText().toString();
            }

            @Override
            public String getResult() {
                return getInputText();
            }
        };
    }

    public void setInputText(String text) {
        if (inputView!= null){
            inputView.setText(text);
        }
        this.inputText = text;
    }

    public void setText(String text) {
        setInputText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_command);
        inputView = findViewById(R.id.et_input_command);
        titleView = findViewById(R.id.tv_input_dialog_title);
        setTitleText(title);
        setInputText(inputText);
        setInputType(inputType);
        // Selects the whole prefilled text so the first keystroke replaces it.
        Selection.selectAll(inputView.getText());
    }
}
