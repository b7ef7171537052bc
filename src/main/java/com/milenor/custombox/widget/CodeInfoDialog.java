/*
 * A dialog in DialogTheme that shows an account line and an expiry text, both written by setInfo
 * after the dialog is built.
 */
package com.milenor.custombox.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.g1001.g10launcher.R;

/**
 * Shows the account of the active login and when it expires.
 */
public class CodeInfoDialog extends Dialog {

    private TextView user;
    private TextView expire;

    public CodeInfoDialog(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.code_info_dialog);
        user = (TextView) findViewById(R.id.code_info_user);
        expire = (TextView) findViewById(R.id.code_info_expire);
    }

    public void setInfo(String userId, String expireText) {
        // The user id is appended directly after the account_id string, so any separator has to be
        // part of that string.
        user.setText(getContext().getString(R.string.account_id) + userId);
        expire.setText(expireText);
    }
}
