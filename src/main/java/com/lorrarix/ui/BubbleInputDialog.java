/*
 * Single-field dialog that edits a text sticker's text. setBubbleTextView preloads the field from
 * a TextSticker, and Done passes the typed text to the registered callback before dismissing.
 */
package com.lorrarix.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lorrarix.R;
import com.xiaopo.flying.sticker.TextSticker;

/**
 * Asks for a text sticker's text. Done hands the field's text to the CompleteCallBack and closes.
 */
public class BubbleInputDialog extends Dialog {

    private EditText etBubbleInput;
    private CompleteCallBack mCompleteCallBack;

    public BubbleInputDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bubble_input);
        etBubbleInput = findViewById(R.id.et_bubble_input);
        findViewById(R.id.tv_action_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, Done just closes the dialog and the text is dropped.
                if (mCompleteCallBack != null) {
                    mCompleteCallBack.onComplete(etBubbleInput.getText().toString());
                }
                dismiss();
            }
        });
    }

    public void setBubbleTextView(TextSticker textSticker) {
        etBubbleInput.setText(textSticker.getText());
        // Places the cursor after the last character, so typing continues the existing text.
        etBubbleInput.setSelection(etBubbleInput.length());
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        mCompleteCallBack = completeCallBack;
    }

    public interface CompleteCallBack {
        /**
         * Receives the field's text as typed, which may be empty.
         */
        void onComplete(String text);
    }
}
