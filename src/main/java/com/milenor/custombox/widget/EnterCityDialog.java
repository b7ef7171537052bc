/*
 * Reads a city name from a text field. The editor action and the OK button both run enterCity,
 * which trims the input and ignores it when empty. Otherwise it dismisses the dialog and then
 * passes the city to the listener.
 */
package com.milenor.custombox.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.g1001.g10launcher.R;

/**
 * Asks for the weather city. OK or the keyboard's done action hands a non-empty city to the
 * listener and closes; an empty field keeps the dialog open.
 */
public class EnterCityDialog extends Dialog {

    public interface OnCityEnterListener {
        void onCityEnter(String city);
    }

    private EditText cityEdit;
    private OnCityEnterListener listener;

    public EnterCityDialog(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.enter_city_dialog);
        cityEdit = (EditText) findViewById(R.id.city_edit);
        cityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action id runs the same check. Returning true marks the action as
                // handled.
                enterCity();
                return true;
            }
        });
        findViewById(R.id.city_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterCity();
            }
        });
    }

    private void enterCity() {
        // Trimming makes input of only spaces count as empty, and "  Paris " is passed on as
        // "Paris".
        String city = cityEdit.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            return;
        }
        // The dialog closes before the listener is called; with no listener set, the city is
        // dropped.
        dismiss();
        if (listener != null) {
            listener.onCityEnter(city);
        }
    }

    public void setOnCityEnterListener(OnCityEnterListener listener) {
        this.listener = listener;
    }
}
