/*
 * Switches between two inflated panels, a code-entry panel and a logged-in panel, and forwards the
 * buttons to one optional OnLoginListener. Login sends the typed code and leaves the panels alone;
 * only updateLoginState decides which panel shows and fills in the logged-in one. Logout is
 * handled differently: it switches back to the entry panel itself before telling the listener.
 * showLoading and hideLoading only toggle the progress bar's visibility.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.g1001.g10launcher.R;

/**
 * Activation-code login of server slot 1, the counterpart of XtreamView: before login a code
 * field, after login the code and its expiry with Watch TV and Logout.
 */
public class LoginView extends FrameLayout {

    public interface OnLoginListener {
        void onWatchTv();

        void onLogin(String ip);

        void onLogout();
    }

    private View beforeLayout;
    private View afterLayout;
    private EditText editCode;
    private TextView loginCode;
    private TextView expireMsg;
    private View watchTV;
    private View progressBar;
    private OnLoginListener listener;

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.code_login_layout, this);
        beforeLayout = findViewById(R.id.before_layout);
        afterLayout = findViewById(R.id.after_layout);
        editCode = (EditText) findViewById(R.id.edit_code);
        loginCode = (TextView) findViewById(R.id.login_code);
        expireMsg = (TextView) findViewById(R.id.expire_msg);
        watchTV = findViewById(R.id.watch_tv);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.bt_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editCode.getText().toString();
                // An empty code is ignored silently, with no call to the listener.
                if (!TextUtils.isEmpty(code) && listener != null) {
                    listener.onLogin(code);
                }
            }
        });
        watchTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWatchTv();
                }
            }
        });
        findViewById(R.id.bt_logout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel switch and the focus move happen even with no listener set, so the
                // view is already back at entry when onLogout runs.
                beforeLayout.setVisibility(VISIBLE);
                afterLayout.setVisibility(GONE);
                editCode.requestFocus();
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    /**
     * On failure only the panels change: msg and code are ignored, and the code field keeps its
     * text. focus moves focus to Watch TV only after a successful login.
     */
    public void updateLoginState(boolean success, boolean focus, String msg, String code) {
        beforeLayout.setVisibility(success ? GONE : VISIBLE);
        afterLayout.setVisibility(success ? VISIBLE : GONE);
        if (success) {
            loginCode.setText(code);
            expireMsg.setText(msg);
            if (focus) {
                watchTV.requestFocus();
            }
        }
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(GONE);
    }

    public void setOnLoginListenr(OnLoginListener onLoginListener) {
        this.listener = onLoginListener;
    }
}
