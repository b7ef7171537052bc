/*
 * A login screen for an Xtream server with two panels: beforLayout holds the URL, username and
 * password fields with reset and login buttons, and afterLayout shows the login code, URL and
 * expiry with watch TV and logout buttons. All four buttons share one click listener, which calls
 * private handlers that forward to the OnLoginListener. updateLoginState swaps the panels, and
 * showLoading and hideLoading toggle the progress bar. dispatchKeyEvent moves D-pad focus by hand
 * through focusField's numbered targets and mirrors LEFT and RIGHT for right-to-left layouts.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.github.mmin18.widget.FlexLayout;
import com.milenor.custombox.util.DensityUtils;
import com.milenor.custombox.util.DeviceUtil;

/**
 * Xtream Code 登录视图：登录前输入 Url，账号，密码
 * 登录后显示地址，有效期等信息
 */
public class XtreamView extends FrameLayout {

    @BindView(R.id.before_layout)
    FlexLayout beforLayout;
    @BindView(R.id.after_layout)
    FlexLayout afterLayout;
    @BindView(R.id.watch_tv)
    Button watchTV;
    @BindView(R.id.bt_logout)
    Button btLogout;
    @BindView(R.id.expire_msg)
    TextView expireMsg;
    @BindView(R.id.login_url)
    TextView loginUrl;
    @BindView(R.id.login_code)
    TextView loginCode;
    @BindView(R.id.welcome_msg)
    TextView welcomeMsg;
    @BindView(R.id.edit_url)
    EditText editUrl;
    @BindView(R.id.edit_username)
    EditText editUsername;
    @BindView(R.id.edit_pwd)
    EditText editPwd;
    @BindView(R.id.bt_reset)
    Button btReset;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * One listener for all four buttons, matched by identity; reset clears the fields directly,
     * while the other buttons go through handlers that call the listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btReset) {
                clearFields();
            } else if (view == btLogin) {
                onLogin();
            } else if (view == watchTV) {
                onWatchTv();
            } else if (view == btLogout) {
                onLogout();
            }
        }
    };
    /**
     * Null until setOnLoginListenr; every handler checks it, so without a listener the clicks only
     * change this view.
     */
    private OnLoginListener listener = null;

    public XtreamView(Context context) {
        this(context, null);
    }

    public XtreamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XtreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Numbered focus targets: 0 URL, 1 username, 2 password, 3 reset, 4 login, 5 watch TV, 6
     * logout; any other number does nothing. Each view is made focusable first because
     * requestFocus does not give focus to a view that is not focusable.
     */
    private void focusField(int field) {
        switch (field) {
            case 0:
                editUrl.setFocusable(true);
                editUrl.requestFocus();
                break;
            case 1:
                editUsername.setFocusable(true);
                editUsername.requestFocus();

                break;
            case 2:
                editPwd.setFocusable(true);
                editPwd.requestFocus();
                break;
            case 3:
                btReset.setFocusable(true);
                btReset.requestFocus();
                break;
            case 4:
                btLogin.setFocusable(true);
                btLogin.requestFocus();
                break;
            case 5:
                watchTV.setFocusable(true);
                watchTV.requestFocus();
                break;
            case 6:
                btLogout.setFocusable(true);
                btLogout.requestFocus();
                break;
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.xtream_login_layout, this);
        ButterKnife.bind(this);

        bindListeners();

    }

    private void bindListeners() {
        btReset.setOnClickListener(clickListener);
        btLogin.setOnClickListener(clickListener);
        watchTV.setOnClickListener(clickListener);
        btLogout.setOnClickListener(clickListener);
    }

    /**
     * Switches back to the form before telling the listener; the entered text is kept, so the same
     * values can be submitted again.
     */
    private void onLogout() {
        beforLayout.setVisibility(VISIBLE);
        focusField(0);
        afterLayout.setVisibility(GONE);
        if (listener != null) {
            listener.onLogout();
        }
    }

    private void onWatchTv() {
        if (listener != null) {
            listener.onWatchTv();
        }
    }

    /**
     * If any field is empty it returns without feedback; otherwise the values are passed exactly
     * as typed, so text made only of spaces still counts as filled.
     */
    private void onLogin() {
        String serverUrl = editUrl.getText().toString();
        String userName = editUsername.getText().toString();
        String password = editPwd.getText().toString();

        //Url、用户名或密码为空时不登录
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }
        if (listener != null) {
            listener.onLogin(serverUrl, userName, password);
        }
    }

    public void clearFields() {
        editUrl.setText("");
        editUsername.setText("");
        editPwd.setText("");
    }

    /**
     * Only sets the text; it neither logs in nor moves focus.
     */
    public void fillFields(String serverUrl, String userName, String password) {
        editUrl.setText(serverUrl);
        editUsername.setText(userName);
        editPwd.setText(password);
    }

    /**
     * On success it shows the account panel with logCode, url and exp, and when focus is true it
     * moves focus to the watch TV button; on failure it shows the form again and leaves the other
     * texts as they were.
     */
    public void updateLoginState(boolean success, boolean focus, String exp, String logCode, String url) {
        if (success) {
            beforLayout.setVisibility(GONE);
            afterLayout.setVisibility(VISIBLE);
            loginCode.setText(logCode);
            loginUrl.setText(url);
            expireMsg.setText(exp);
            if (focus)
                focusField(5);
        } else {
            beforLayout.setVisibility(VISIBLE);
            afterLayout.setVisibility(GONE);
        }
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        // The 50 dp right padding is undone by hideLoading, which sets all four paddings to 0.
        btLogin.setPadding(0, 0, DensityUtils.dpToPx(50f), 0);
    }

    public void hideLoading() {
        progressBar.setVisibility(GONE);
        btLogin.setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // DOWN and UP are always consumed, even when none of the listed views has focus, so they
        // do nothing on the account panel. LEFT and RIGHT go to the default handling unless a
        // listed button has focus. Example: with focus on the password field, DOWN goes to login
        // (4) and skips reset.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (editUrl.isFocused()) {
                    focusField(1);
                    return true;
                } else if (editUsername.isFocused()) {
                    focusField(2);
                    return true;
                } else if (editPwd.isFocused()) {
                    focusField(4);
                    return true;
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (btLogin.isFocused() || btReset.isFocused()) {
                    focusField(2);
                    return true;
                } else if (editPwd.isFocused()) {
                    focusField(1);
                    return true;
                } else if (editUsername.isFocused()) {
                    focusField(0);
                    return true;
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // In a left-to-right layout LEFT moves from login to reset and from logout to
                // watch TV; in a right-to-left layout LEFT takes the reverse path and RIGHT takes
                // these moves.
                if (DeviceUtil.isLeftToRight(getContext())) {
                    if (btLogin.isFocused()) {
                        focusField(3);
                        return true;
                    } else if (btLogout.isFocused()) {
                        focusField(5);
                        return true;
                    }
                } else {
                    if (btReset.isFocused()) {
                        focusField(4);
                        return true;
                    } else if (watchTV.isFocused()) {
                        focusField(6);
                        return true;
                    }
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (DeviceUtil.isLeftToRight(getContext())) {
                    if (btReset.isFocused()) {
                        focusField(4);
                        return true;
                    } else if (watchTV.isFocused()) {
                        focusField(6);
                        return true;
                    }
                } else {
                    if (btLogin.isFocused()) {
                        focusField(3);
                        return true;
                    } else if (btLogout.isFocused()) {
                        focusField(5);
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);


    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnLoginListenr(OnLoginListener onLoginListener) {
        this.listener = onLoginListener;
    }

    /**
     * onLogin receives the three non-empty field values, onWatchTv follows the watch button, and
     * onLogout follows the logout button after the form is shown again.
     */
    public interface OnLoginListener {
        void onWatchTv();

        void onLogin(String serverURL, String userName, String password);

        void onLogout();
    }
}
