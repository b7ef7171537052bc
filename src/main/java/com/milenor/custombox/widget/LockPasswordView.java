/*
 * Watches one input field and compares it with PASSWORD once the typed text is as long as the
 * password, reporting a match through PasswordListener. Shorter text is not checked, so digits
 * simply accumulate until that length is reached.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g1001.g10launcher.R;

/**
 * Asks for the lock password with the remote's digits; the right password calls onUnlock, a wrong
 * one clears the field and says so.
 */
public class LockPasswordView extends LinearLayout {

    /** The one password of locked channels. */
    static final String PASSWORD = "0000";

    private PasswordListener listener;

    public LockPasswordView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lock_password_layout, this);
        EditText input = (EditText) findViewById(R.id.password_input);
        final TextView title = (TextView) findViewById(R.id.password_title);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shorter input waits here. This check also ends the nested call triggered by
                // s.clear() below, because the cleared text has length 0.
                if (s.length() < PASSWORD.length()) return;
                // An exact match keeps the typed text and leaves the title unchanged. Longer text,
                // such as a paste, never matches and is cleared.
                if (PASSWORD.contentEquals(s)) {
                    if (listener != null) listener.onUnlock();
                } else {
                    title.setText(R.string.password_wrong);
                    s.clear();
                }
            }
        });
    }

    public void setAction(PasswordListener listener) {
        this.listener = listener;
    }

    public interface PasswordListener {
        void onUnlock();
    }
}
