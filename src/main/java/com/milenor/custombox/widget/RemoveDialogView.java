/*
 * Builds an AlertDialog with OK and Cancel buttons and reports the outcome to one optional
 * OnRemoveListener. OK only calls onConfirm, and the dialog closes through AlertDialog's normal
 * button handling, so the listener sees no onCancel on that path. The message is not set here.
 */
package com.milenor.custombox.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks to confirm a removal. OK reports onConfirm; Cancel, Back or a touch outside report
 * onCancel.
 */
public class RemoveDialogView extends AlertDialog {

    public interface OnRemoveListener {
        void onConfirm();

        void onCancel();
    }

    private OnRemoveListener listener;

    public RemoveDialogView(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This uses cancel() rather than dismiss(), so the OnCancelListener below runs and
                // reports onCancel once, the same as Back.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }
}
