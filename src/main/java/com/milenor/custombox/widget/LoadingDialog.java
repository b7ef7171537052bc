package com.milenor.custombox.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.g1001.g10launcher.R;

/**
 * A spinner shown while the channel lists are downloaded.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // The window is styled by DialogTheme, and its only content is an indeterminate
        // ProgressBar.
        super(context, R.style.DialogTheme);
        setContentView(new ProgressBar(context));
    }
}
