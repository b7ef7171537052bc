/*
 * Shows five server slots as radio buttons and logs the user in to the chosen one. Slot 0 gets a
 * LoginView, where a code is first checked with the server and then sent to one of several auth
 * calls picked by the returned type; slots 1 to 4 get an XtreamView with URL, user name and
 * password. Per-slot state lives in a list of LoginTypeEntry objects, kept as JSON in Prefs,
 * loaded in onCreate and rewritten after each selection, login or logout. After a successful
 * login, fromLocation decides whether the view is updated in place or LiveActivity or VodActivity
 * is opened and this screen finishes.
 */
package com.milenor.custombox;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milenor.custombox.DB.Auth;
import com.milenor.custombox.DB.AuthX;
import com.milenor.custombox.DB.Authentification;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.IPEntry;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.util.DateUtil;
import com.milenor.custombox.util.LoginTypes;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.util.Prefs;
import com.milenor.custombox.widget.LoginView;
import com.milenor.custombox.widget.XtreamView;

import java.io.EOFException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ServerSettingsActivity extends AppCompatActivity {

    /**
     * Holds only the most recent Rx subscription. Each request overwrites it, so onDestroy
     * disposes the last request started, not earlier ones.
     */
    private Disposable subscription;
    /**
     * Static, so its value is shared by every instance of this activity in the process. The value
     * -1 means no slot has been picked yet, which stops the first pick from clearing the
     * update-date preferences.
     */
    static int selectedServer=-1;

    /**
     * Container that holds the login view of the current slot. It is emptied and refilled on every
     * radio change.
     */
    @BindView(R.id.content_login)
    FrameLayout contentLogin;

    @BindView(R.id.select_group)
    RadioGroup selectGroup;

@BindView(R.id.server1)
    RadioButton server1;

    @BindView(R.id.server2)
    RadioButton server2;

    @BindView(R.id.server3)
    RadioButton server3;

    @BindView(R.id.server4)
    RadioButton server4;

    @BindView(R.id.server5)
    RadioButton server5;

    /**
     * One entry per slot id (0 to 4), created the first time a slot is selected. State 0 marks the
     * selected slot and 1 marks the others; loginState 0 marks a slot whose last login succeeded.
     * The list is null until loadLoginEntries runs.
     */
    private List<LoginTypeEntry> loginTypes;
    /**
     * Taken from the intent extra. 0 keeps the user on this screen after login, 1 opens
     * LiveActivity and 2 opens VodActivity; any other value only saves the entries.
     */
    private int fromLocation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_settings);
        ButterKnife.bind(this);
        fromLocation = getIntent().getIntExtra("from login location", 0);

        // Must run before initServerButtons, because restoring the checked button fires the
        // checked listener, which reads and adds to loginTypes.
        loadLoginEntries();
        initServerButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending request from calling back into views of a destroyed activity.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is passed on to the default handling.
        event.getAction();
        return super.onKeyDown(keyCode, event);
    }

    private void initServerButtons() {
        // Each button gets the same focus listener, so the highlight follows D-pad or keyboard
        // focus.
        server1.setOnFocusChangeListener(focusListener);
        server2.setOnFocusChangeListener(focusListener);
        server3.setOnFocusChangeListener(focusListener);
        server4.setOnFocusChangeListener(focusListener);
        server5.setOnFocusChangeListener(focusListener);
        // The listener is installed before any button is checked, so the restore below already
        // builds and binds the slot's login view.
        selectGroup.setOnCheckedChangeListener(checkedChangeListener);

        // Every entry with state 0 gets its button checked. bindLoginEntry normally leaves only
        // one such entry; if several exist, the last one in the list stays checked. With no saved
        // entries, slot 0 is selected by default.
        if (loginTypes != null && loginTypes.size() > 0) {
            for (int i = 0; i < loginTypes.size(); i++) {
                if (loginTypes.get(i).getState() == 0) {
                    int id = loginTypes.get(i).getId();
                    selectServerRadio(id);
                }
            }
        } else {
            selectServerRadio(0);
        }

    }

    /**
     * Maps slot ids 0 to 4 onto the five buttons. Any other id leaves nothing selected.
     */
    private void selectServerRadio(int id) {
        RadioButton button = null;
        switch (id) {
            case 0:
                button = server1;
                break;
            case 1:
                button = server2;
                break;
            case 2:
                button = server3;
                break;
            case 3:
                button = server4;
                break;
            case 4:
                button = server5;
                break;
            default:
                break;
        }
        if (button != null) {
            selectRadio(button);
        }
    }

    private void selectRadio(RadioButton button) {
        button.setChecked(true);
        // Focus is moved along with the check, so the focus listener also highlights the restored
        // slot.
        button.requestFocus();
    }

    /**
     * The selection drawable marks the focused button, and losing focus removes the background
     * entirely.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                v.setBackgroundResource(R.drawable.item_menu_bg_select);
            }else{
                ViewCompat.setBackground(v, null);
            }
        }
    };
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        // Kept as a field of the listener, so the callbacks below read the slot id when they run,
        // not when they were created. Only the view of the current slot is attached, so it matches
        // the slot being shown.
        int id=-1;
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (server1.getId() == checkedId) {
                id=0;
                // Only a real switch from one chosen slot to a different one resets both
                // update-date preferences. Reselecting the same slot, or making the first choice
                // (-1), leaves them unchanged.
                if(selectedServer!=-1&&selectedServer!=id){
                    Prefs.putString("the last update date","");
                    Prefs.putString("the last update date vod","");
                }
                selectedServer=id;
                final LoginView view = new LoginView(ServerSettingsActivity.this);
                // Binding before the view is attached can already start a restore request for a
                // saved code login, which shows the loading state on this view.
                bindLoginEntry(0, view);
                contentLogin.removeAllViews();
                contentLogin.addView(view);
                view.setOnLoginListenr(new LoginView.OnLoginListener() {
                    @Override
                    public void onWatchTv() {
                        openMainActivity();
                    }

                    @Override
                    public void onLogin(String ip) {
                        checkServer(view, ip);
                    }

                    @Override
                    public void onLogout() {
                        Logger.log("deal Logout");
                        Prefs.putString("the last update date","");
                        Prefs.putString("the last update date vod","");
                        // Logout wipes the data of the current slot's entry and saves the list at
                        // once, so the next load finds the slot logged out.
                        LoginTypeEntry loginTypeEntry = findLoginEntry(id);
                        if (loginTypeEntry != null) {
                            loginTypeEntry.cleanData();
                            saveLoginEntries();
                        }

                    }
                });

            }else{
                // If checkedId matches none of server2 to server5, id keeps its previous value and
                // the view is bound to that slot.
                final XtreamView view = new XtreamView(ServerSettingsActivity.this);
                if(server2.getId()==checkedId){
                    id=1;
                }else if(server3.getId()==checkedId){
                    id=2;
                }else if(server4.getId()==checkedId){
                    id=3;
                }else if(server5.getId()==checkedId){
                    id=4;
                }
                if(selectedServer!=-1&&selectedServer!=id){
                    Prefs.putString("the last update date","");
                    Prefs.putString("the last update date vod","");
                }
                selectedServer=id;
                contentLogin.removeAllViews();
                contentLogin.addView(view);
                // Bound after being attached. It either shows the stored logged-in summary or
                // fills the form fields (see showXtreamEntry).
                bindLoginEntry(id, view);
                view.setOnLoginListenr(new XtreamView.OnLoginListener() {
                    @Override
                    public void onWatchTv() {
                        openMainActivity();
                    }

                    @Override
                    public void onLogin(String url, String name, String pwd) {
                        // The loading state is shown here; loginXtream only hides it when a result
                        // or error arrives.
                        view.showLoading();
                        loginXtream(view, url, name, pwd, id);

                    }

                    @Override
                    public void onLogout() {
                        Logger.log("deal Logout");
                        Prefs.putString("the last update date","");
                        Prefs.putString("the last update date vod","");
                        LoginTypeEntry loginTypeEntry = findLoginEntry(id);
                        if (loginTypeEntry != null) {
                            loginTypeEntry.cleanData();
                            saveLoginEntries();
                        }
                    }
                });
            }

        }
    };

    /**
     * Marks the slot as selected (state 0) and restores its saved data into the view, or creates a
     * new entry holding only the id and state. It then marks every other entry state 1 and saves
     * the list. Example: entries for ids 0 and 2 exist and slot 1 is picked, so an entry for id 1
     * is added with state 0, entries 0 and 2 get state 1, and all three are written to Prefs.
     */
    private void bindLoginEntry(int id, View view) {
        LoginTypeEntry entry = findLoginEntry(id);
        if (entry != null) {
            entry.setState(0);
            if (id == 0) {
                // The entry's state was just set to 0, so restoreLoginState receives the selected
                // state and its state checks pass for slot 0.
                restoreLoginState((LoginView) view, entry.getMsg(), entry.getType(), entry.getState());
            } else {
                showXtreamEntry(entry, (XtreamView) view);
            }
        } else {
            LoginTypeEntry loginTypeEntry=new LoginTypeEntry();
            loginTypeEntry.setState(0);
            loginTypeEntry.setId(id);
            // A new entry has no type or credentials, so the view starts empty.
            loginTypes.add(loginTypeEntry);
        }
        deselectOtherEntries(id);
        saveLoginEntries();
    }

    private void deselectOtherEntries(int id) {
        // Only the selected id keeps its state; every other entry gets state 1.
        for (int i = 0; i < loginTypes.size(); i++) {
            LoginTypeEntry loginTypeEntry = loginTypes.get(i);
            if (loginTypeEntry.getId() != id) {
                loginTypeEntry.setState(1);
            }
        }
    }

    /**
     * With loginState 0, the stored expiry, user name and URL are shown as a logged-in summary.
     * Otherwise the stored URL, name and password are put back into the form for another try.
     */
    private void showXtreamEntry(LoginTypeEntry entry, XtreamView view) {
        if (entry != null) {
            if (entry.getLoginState() == 0) {
                view.updateLoginState(true, false, getString(R.string.expires_time) + ": " + DateUtil.formatDate(entry.getExpireDate()), "UserName: " + entry.getUserName(), "URL: " + entry.getUrl());
            } else {
                view.fillFields(entry.getUrl(), entry.getUserName(), entry.getUserPwd());
            }
        }
    }

    /**
     * The server is first asked which login method applies to the entered code. A null response,
     * an empty type or an error hides the loading state and shows a network toast. A non-empty
     * type is handed to checkEntryType with the loading state still shown.
     */
    private void checkServer(LoginView view, String ip) {
        view.showLoading();
        subscription = ApiClient.checkIp(ip).subscribe(new Consumer<IPEntry>() {
            @Override
            public void accept(IPEntry ipEntry) throws Exception {
                if (ipEntry != null && !TextUtils.isEmpty(ipEntry.type)) {
                    checkEntryType(view, ipEntry, ip);
                } else {
                    view.hideLoading();

                    showToast(getString(R.string.check_network));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.log("" + throwable);
                view.hideLoading();
                showToast(getString(R.string.check_network));
            }
        });
    }

    /**
     * Picks the auth call by comparing the server's type with the LoginTypes constants. Every
     * branch passes fromUser true, so a finished login resets the update-date preferences. A type
     * that matches no constant starts no request.
     */
    private void checkEntryType(LoginView view, IPEntry ipEntry, String ip) {
        if (ipEntry.type.equals(LoginTypes.TYPE_001)) {
            loginByIdCheck(view, ip, true);
        } else if (ipEntry.type.equals(LoginTypes.TYPE_004)) {
            loginByUserInfo(view, ip, true);
        } else if (ipEntry.type.equals(LoginTypes.TYPE_003)) {
            loginByCodeInfoE(view, ip, true);
        } else if (ipEntry.type.equals(LoginTypes.TYPE_002)) {
            loginByCodeInfo(view, ip, true);
        } else if (ipEntry.type.equals(LoginTypes.TYPE_0010)) {
            loginByUserInfoD(view, ip, true);
        } else if (ipEntry.type.equals(LoginTypes.TYPE_0040)) {
            loginByUserInfoB(view, ip, true);
        }
    }


    // The stored type has the form "<login type>@<code>".
    private void restoreLoginState(LoginView view, String msg, String type, int state) {
        // A stored type such as "004@123" splits into the method "004" and the code "123". The
        // code is sent again with fromUser false, so the update-date preferences are left alone.
        // For the 003 and 002 methods, msg starts with the expiry in seconds before the first
        // "=="; only that part is formatted and shown. The other methods show the saved message as
        // stored.
        if (!TextUtils.isEmpty(type)) {
            if (type.split("@")[0].equals(LoginTypes.TYPE_001) && state == 0) {
                loginByIdCheck(view, type.split("@")[1], false);
                view.updateLoginState(true, false, msg, type.split("@")[1]);
            } else if (type.split("@")[0].equals(LoginTypes.TYPE_004) && state == 0) {
                loginByUserInfo(view, type.split("@")[1], false);
                view.updateLoginState(true, false, msg, type.split("@")[1]);
            } else if (type.split("@")[0].equals(LoginTypes.TYPE_0010) && state == 0) {
                loginByUserInfoD(view, type.split("@")[1], false);
                view.updateLoginState(true, false, msg, type.split("@")[1]);
            } else if (type.split("@")[0].equals(LoginTypes.TYPE_0040) && state == 0) {
                loginByUserInfoB(view, type.split("@")[1], false);
                view.updateLoginState(true, false, msg, type.split("@")[1]);
            } else if (type.split("@")[0].equals(LoginTypes.TYPE_003) && state == 0) {
                view.updateLoginState(true, false, getResources().getString(R.string.expire_time) + "　" + formatExpireTime(msg.split("==")[0]), type.split("@")[1]);
                loginByCodeInfoE(view, type.split("@")[1], false);
            } else if (type.split("@")[0].equals(LoginTypes.TYPE_002) && state == 0) {
                view.updateLoginState(true, false, getResources().getString(R.string.expire_time) + "　" + formatExpireTime(msg.split("==")[0]), type.split("@")[1]);
                loginByCodeInfo(view, type.split("@")[1], false);
            }
        }
    }

    /**
     * Sends DBManager.getUserInfo(ip) to authCode and reads only the first element of the
     * response. Status "001" counts as success: the slot 0 entry stores type "004@" plus the code,
     * the message, and state and loginState 0. Any other status sets loginState 1 and clears the
     * type, so restoreLoginState skips the entry later; it also reports the failure and shows a
     * code-error toast. On an error nothing is stored: an EOFException shows a code error,
     * anything else a network message.
     */
    private void loginByUserInfo(LoginView view, String ip, boolean fromUser) {
        view.showLoading();
        subscription = ApiClient.authCode(DBManager.getUserInfo(ip)).subscribe(new Consumer<Authentification>() {
            @Override
            public void accept(Authentification authentification) throws Exception {
                view.hideLoading();
                if ("001".equals(authentification.authentification.get(0).status)) {
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setType("004@" + ip);
                        entry.setMsg(authentification.authentification.get(0).msg);
                        entry.setState(0);
                        entry.setLoginState(0);
                    }
                    onLoginResult(view, true, authentification.authentification.get(0).msg, ip, fromUser);
                } else {
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setLoginState(1);
                        entry.setType("");
                    }
                    onLoginResult(view, false, "", ip, fromUser);
                    showToast(getString(R.string.code_error));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoading();
                showToast(throwable instanceof EOFException ? getString(R.string.code_error) : getString(R.string.check_network));
            }
        });
    }

    /**
     * Linear search that returns the first entry with the given id, or null when the list is null,
     * empty or has no such id.
     */
    final LoginTypeEntry findLoginEntry(int id) {
        if (loginTypes != null && loginTypes.size() > 0) {
            for (int i = 0; i < loginTypes.size(); i++) {
                LoginTypeEntry loginTypeEntry = loginTypes.get(i);
                if (loginTypeEntry.getId() == id) {
                    return loginTypeEntry;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as findLoginEntry(0), but it expects the list to be loaded. Every code-based
     * login writes its result to slot 0, because only the slot 0 view starts those logins.
     */
    private LoginTypeEntry findDefaultEntry() {
        for (int i = 0; i < loginTypes.size(); i++) {
            LoginTypeEntry loginTypeEntry = loginTypes.get(i);
            if (loginTypeEntry.getId() == 0) {
                return loginTypeEntry;
            }
        }
        return null;
    }

    /**
     * The entries are saved on success and on failure. A login started by the user resets both
     * update-date preferences even when it fails. With fromLocation 1 or 2, a failure returns
     * without updating the view, and a success opens the target screen and finishes this one.
     */
    private void onLoginResult(LoginView view, boolean loginSuccess, String msg, String ip, boolean fromUser) {

        if (fromUser) {
            Prefs.putString("the last update date", "");
            Prefs.putString("the last update date vod","");
        }
        saveLoginEntries();

        if (fromLocation == 0) {
            view.updateLoginState(loginSuccess, true, msg, ip);
        } else if (fromLocation == 1) {
            if (!loginSuccess) {
                return;
            }
            navigate(this, LiveActivity.class);
            finish();
        } else if (fromLocation == 2) {
            if (!loginSuccess) {
                return;
            }
            navigate(this, VodActivity.class);
            finish();
        }
    }


    /**
     * Stores the whole list as one JSON string. The TypeToken gives Gson the element type of the
     * generic list.
     */
    final void saveLoginEntries() {
        Type listType = new TypeToken<ArrayList<LoginTypeEntry>>() {
        }.getType();

        Prefs.putString("login server type select", new Gson().toJson(loginTypes, listType));

    }

    /**
     * A missing or empty value gives a new empty list, so later adds have a list to work on.
     */
    private void loadLoginEntries() {
        String json = Prefs.getString("login server type select", "");
        Logger.log("current json data loaded");
        if (!TextUtils.isEmpty(json)) {
            Type listType = new TypeToken<ArrayList<LoginTypeEntry>>() {
            }.getType();
            loginTypes = new Gson().fromJson(json, listType);
        } else {
            loginTypes = new ArrayList<>();
        }
    }

    /**
     * A userInfo.auth value of 1 counts as success: the slot's entry gets loginState 0, the
     * expiry, URL, name and password. The result handler then saves the list and updates the view
     * or navigates. Any other auth value, or an error, only hides the loading state and shows a
     * toast; the stored entry is not touched and nothing is saved.
     */
    private void loginXtream(XtreamView view, String url, String name, String pwd, int id) {
        subscription = ApiClient.xtreamLogin(url, name, pwd).subscribe(new Consumer<AuthX>() {
            @Override
            public void accept(AuthX authX) throws Exception {
                if (authX.userInfo.auth == 1) {
                    Logger.log("current authx :" + authX.userInfo.auth + "  date:" + DateUtil.formatDate(authX.userInfo.expDate));
                    LoginTypeEntry entry = findLoginEntry(id);
                    entry.setLoginState(0);
                    entry.setExpireDate(authX.userInfo.expDate);
                    entry.setUrl(url);
                    entry.setUserName(name);
                    entry.setUserPwd(pwd);
                    onXtreamLoginResult(view, true, getString(R.string.expires_time) + ": " + DateUtil.formatDate(authX.userInfo.expDate), "UserName: " + authX.userInfo.username, "URL: " + url);
                    view.hideLoading();
                } else {
                    view.hideLoading();
                    showToast(getString(R.string.code_error));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.log("current login faild authx :2" + throwable.getMessage());
                view.hideLoading();
                showToast(throwable instanceof EOFException ? getString(R.string.code_error) : getString(R.string.check_network));
            }
        });
    }

    /**
     * Called only on success. It always resets the update-date preferences and saves the entries.
     * For fromLocation 1 or 2 it navigates without checking success.
     */
    private void onXtreamLoginResult(XtreamView view, boolean success, String expireMsg, String userNameMsg, String urlMsg) {
        Logger.log("current authx success");

        Prefs.putString("the last update date","");
        Prefs.putString("the last update date vod","");
        saveLoginEntries();
        if (fromLocation == 0) {
            view.updateLoginState(success, true, expireMsg, userNameMsg, urlMsg);
        } else if (fromLocation == 1) {
            navigate(this, LiveActivity.class);
            finish();
        } else if (fromLocation == 2) {
            navigate(this, VodActivity.class);
            finish();
        }
    }

    /**
     * Same flow as loginByUserInfo, but through authCodeSecondary, and it stores the type with the
     * "0040@" prefix.
     */
    private void loginByUserInfoB(LoginView view, String ip, boolean fromUser) {
        view.showLoading();
        subscription = ApiClient.authCodeSecondary(DBManager.getUserInfo(ip)).subscribe(new Consumer<Authentification>() {
            @Override
            public void accept(Authentification authentification) throws Exception {
                view.hideLoading();
                if ("001".equals(authentification.authentification.get(0).status)) {
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setType("0040@" + ip);
                        entry.setMsg(authentification.authentification.get(0).msg);
                        entry.setState(0);
                        entry.setLoginState(0);
                    }

                    onLoginResult(view, true, authentification.authentification.get(0).msg, ip, fromUser);
                } else {
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setLoginState(1);
                        entry.setType("");
                    }
                    onLoginResult(view, false, "", ip, fromUser);
                    showToast(getString(R.string.code_error));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoading();
                showToast(throwable instanceof EOFException ? getString(R.string.code_error) : getString(R.string.check_network));
            }
        });
    }

    /**
     * Makes the same authCodeSecondary call as loginByUserInfoB. Only the stored prefix "0010@"
     * differs, which decides the branch restoreLoginState takes later.
     */
    private void loginByUserInfoD(LoginView view, String ip, boolean fromUser) {
        view.showLoading();
        subscription = ApiClient.authCodeSecondary(DBManager.getUserInfo(ip)).subscribe(new Consumer<Authentification>() {
            @Override
            public void accept(Authentification authentification) throws Exception {
                view.hideLoading();
                if ("001".equals(authentification.authentification.get(0).status)) {
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setType("0010@" + ip);
                        entry.setMsg(authentification.authentification.get(0).msg);
                        entry.setState(0);
                        entry.setLoginState(0);
                    }

                    onLoginResult(view, true, authentification.authentification.get(0).msg, ip, fromUser);
                } else {
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setLoginState(1);
                        entry.setType("");
                    }
                    onLoginResult(view, false, "", ip, fromUser);
                    showToast(getString(R.string.code_error));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoading();
                showToast(throwable instanceof EOFException ? getString(R.string.code_error) : getString(R.string.check_network));
            }
        });
    }

    /**
     * Sends the code to authChanSub. A codeInfo status of 1 counts as success. The stored message
     * is the expiry in seconds, followed by the renew message, link and image joined with "=="
     * when renewInfo is present; otherwise it is just the seconds value. restoreLoginState later
     * reads only the part before the first "==". The view gets the formatted expiry rather than
     * the raw message.
     */
    private void loginByCodeInfoE(LoginView view, String ip, boolean fromUser) {
        view.showLoading();
        subscription = ApiClient.authChanSub(DBManager.getUserInfo(ip)).subscribe(new Consumer<Auth>() {
            @Override
            public void accept(Auth auth) throws Exception {
                view.hideLoading();
                if (auth.codeInfo.status.intValue() == 1) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(auth.codeInfo.expTimestamp);
                    if (auth.renewInfo != null) {
                        builder.append("==");
                        builder.append(auth.renewInfo.renew.msg);
                        builder.append("==");
                        builder.append(auth.renewInfo.renew.link);
                        builder.append("==");
                        builder.append(auth.renewInfo.renew.qrimg);

                    }
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setType("003@" + ip);
                        entry.setMsg(builder.toString());
                        entry.setState(0);
                        entry.setLoginState(0);
                    }

                    String msg = getResources().getString(R.string.expire_time) + "　" + formatExpireTime(auth.codeInfo.expTimestamp);
                    onLoginResult(view, true, msg, ip, fromUser);
                } else {
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setLoginState(1);
                        entry.setType("");
                    }
                    onLoginResult(view, false, "", ip, fromUser);
                    showToast(getString(R.string.code_error));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoading();
                Logger.logError(throwable, "");
                showToast(throwable instanceof EOFException ? getString(R.string.code_error) : getString(R.string.check_network));
            }
        });
    }

    /**
     * Same flow as loginByCodeInfoE, but through authChan, and it stores the type with the "002@"
     * prefix.
     */
    private void loginByCodeInfo(LoginView view, String ip, boolean fromUser) {
        view.showLoading();
        subscription = ApiClient.authChan(DBManager.getUserInfo(ip)).subscribe(new Consumer<Auth>() {
            @Override
            public void accept(Auth auth) throws Exception {
                view.hideLoading();
                if (auth.codeInfo.status.intValue() == 1) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(auth.codeInfo.expTimestamp);
                    if (auth.renewInfo != null) {
                        builder.append("==");
                        builder.append(auth.renewInfo.renew.msg);
                        builder.append("==");
                        builder.append(auth.renewInfo.renew.link);
                        builder.append("==");
                        builder.append(auth.renewInfo.renew.qrimg);

                    }
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setType("002@" + ip);
                        entry.setMsg(builder.toString());
                        entry.setState(0);
                        entry.setLoginState(0);
                    }

                    String msg = getResources().getString(R.string.expire_time) + "　" + formatExpireTime(auth.codeInfo.expTimestamp);
                    onLoginResult(view, true, msg, ip, fromUser);
                } else {
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setLoginState(1);
                        entry.setType("");
                    }
                    onLoginResult(view, false, "", ip, fromUser);
                    showToast(getString(R.string.code_error));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoading();
                Logger.logError(throwable, "");
                showToast(throwable instanceof EOFException ? getString(R.string.code_error) : getString(R.string.check_network));
            }
        });
    }

    /**
     * Same authCode call and result handling as loginByUserInfo. The stored prefix "001@" marks it
     * for the TYPE_001 branch on restore.
     */
    private void loginByIdCheck(LoginView view, String ip, boolean fromUser) {
        Logger.log("current check id " + ip);
        view.showLoading();
        subscription = ApiClient.authCode(DBManager.getUserInfo(ip)).subscribe(new Consumer<Authentification>() {
            @Override
            public void accept(Authentification authentification) throws Exception {
                view.hideLoading();
                if ("001".equals(authentification.authentification.get(0).status)) {
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setType("001@" + ip);
                        entry.setMsg(authentification.authentification.get(0).msg);
                        entry.setState(0);
                        entry.setLoginState(0);
                    }
                    onLoginResult(view, true, authentification.authentification.get(0).msg, ip, fromUser);
                } else {
                    LoginTypeEntry entry = findDefaultEntry();
                    if (entry != null) {
                        entry.setLoginState(1);
                        entry.setType("");
                    }
                    onLoginResult(view, false, "", ip, fromUser);
                    showToast(getString(R.string.code_error));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoading();
                showToast(throwable instanceof EOFException ? getString(R.string.code_error) : getString(R.string.check_network));
            }
        });
    }

    private void showToast(String msg) {
        // A null or empty message falls back to "Login failed".
        Toast.makeText(ServerSettingsActivity.this, TextUtils.isEmpty(msg) ? "Login failed" : msg, Toast.LENGTH_SHORT).show();
    }

    // The timestamp is given in seconds.
    private String formatExpireTime(String timestamp) {
        // The date is formatted in the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Seconds are turned into milliseconds, so "90" becomes 90000 ms. A non-numeric string
        // makes Long.parseLong throw a NumberFormatException.
        Date date = new Date(Long.parseLong(timestamp) * 1000L);
        return simpleDateFormat.format(date);
    }

    /**
     * The activity argument is used only to build the Intent; the start goes through this
     * activity, which is not finished here.
     */
    private void navigate(Activity activity, Class clazz) {
        Intent intent = new Intent(activity, clazz);
        startActivity(intent);
    }

    /**
     * Opens MainActivity without finishing, so this screen stays on the back stack.
     */
    final void openMainActivity() {
        navigate(ServerSettingsActivity.this, MainActivity.class);
    }

}
