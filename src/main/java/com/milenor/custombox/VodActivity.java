/*
 * Runs a video-on-demand browser for a TV-style remote: a search field, an expandable category
 * list and an item grid, with focus moved among them by D-pad keys. On creation it compares the
 * day stored under "the last update date vod" with today. If they differ, it shows a loading
 * dialog, authenticates by the login server type stored in preferences, downloads catalogue data
 * through ApiClient, saves today's date and then calls loadVodContent. If they match, it loads
 * straight from DBManager and checks code expiry. loadVodContent picks one group loader per server
 * type, each fills vodList, and choosing a child fills vodGridView. The fields selectedGroup,
 * selectedChild and gridPosition carry the user's place across reloads, searches and returns from
 * detail screens.
 */
package com.milenor.custombox;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.github.mmin18.widget.FlexLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milenor.custombox.DB.Auth;
import com.milenor.custombox.DB.AuthX;
import com.milenor.custombox.DB.Authentification;
import com.milenor.custombox.DB.Cat;
import com.milenor.custombox.DB.CatIUD;
import com.milenor.custombox.DB.ChannelCallback;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.DB.Package;
import com.milenor.custombox.DB.PackageFilm;
import com.milenor.custombox.DB.PackageSeries;
import com.milenor.custombox.DB.PackageUtil;
import com.milenor.custombox.DB.VodChan;
import com.milenor.custombox.DB.VodChanIUD;
import com.milenor.custombox.DB.VodChannel;
import com.milenor.custombox.adapter.CatGroup;
import com.milenor.custombox.adapter.CatGroupAdapter;
import com.milenor.custombox.adapter.CatIudGroup;
import com.milenor.custombox.adapter.CatIudGroupAdapter;
import com.milenor.custombox.adapter.PackageGroup;
import com.milenor.custombox.adapter.PackageGroupAdapter;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.api.HttpClient;
import com.milenor.custombox.util.DeviceUtil;
import com.milenor.custombox.util.InputUtil;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.LoginTypes;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.util.Prefs;
import com.milenor.custombox.widget.LoadingDialog;
import com.milenor.custombox.widget.VodGridView;

import retrofit2.HttpException;

import java.io.EOFException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VodActivity extends AppCompatActivity {

    @BindView(R.id.search_et)
    EditText searchEt;

    @BindView(R.id.search_layout)
    FlexLayout searchLayout;

    @BindView(R.id.vod_list)
    ExpandableListView vodList;

    @BindView(R.id.vod_gridview)
    VodGridView vodGridView;

    /**
     * Created on demand by showLoadingDialog and reset to null by dismissLoadingDialog, so each
     * refresh builds a fresh dialog instead of reusing a dismissed one.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Holds the subscription most recently started by any loader, search or authentication call.
     * Each new chain assigns over it, so onDestroy disposes only whatever chain was assigned last.
     */
    private Disposable disposable;

    /**
     * Index of the list group the user is in. It is -1 while the search field owns the selection
     * (set by DPAD_UP from the list and by tapping the search field) and is reset to 0 by any
     * DPAD_DOWN. The show*Groups methods read it to decide whether to rerun the search or reselect
     * a child.
     */
    private int selectedGroup = 0;
    /**
     * Child index inside selectedGroup, written by the list's child-click listeners and used with
     * selectedGroup to restore the list selection when focus returns from the grid.
     */
    private int selectedChild = 0;

    /**
     * Grid position of the last item opened, written in onItemAction and handed to
     * vodGridView.setPosition in onResume. It stays -1 until an item has been opened.
     */
    private int gridPosition = -1;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * ButterKnife.bind must come before setupSearchListeners because the listeners are attached to
     * the bound views. The EventBus registration here pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        ButterKnife.bind(this);
        setupSearchListeners();
        EventBus.getDefault().register(this);
        // Either starts the daily network refresh behind a loading dialog or reads the local
        // database at once; see checkUpdateDate.
        checkUpdateDate();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from delivering RefreshEvent to a destroyed activity whose
        // views are gone.
        EventBus.getDefault().unregister(this);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Routes D-pad presses among the search field, the list and the grid, mirrored for
     * right-to-left layouts. Moves into the grid return true so the default focus search does not
     * move focus a second time. Moves back toward the list or search return false without calling
     * super, after focus has been set by hand.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // In a left-to-right layout LEFT leaves the grid. It goes to the search field when
            // selectedGroup is negative, otherwise to the remembered child so the user lands on
            // the category whose items they were browsing.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (DeviceUtil.isLeftToRight(VodActivity.this)) {
                    if (vodGridView.hasFocus()) {
                        if (selectedGroup < 0) {
                            searchEt.setFocusable(true);
                            searchEt.requestFocus();
                            return false;
                        } else {
                            vodList.setSelectedChild(selectedGroup, selectedChild, true);
                            vodList.requestFocus();
                            return false;
                        }
                    }
                } else {
                    // In a right-to-left layout the grid sits on the left, so LEFT from the list
                    // or the search field enters the grid at its first item.
                    if (vodList.hasFocus() || searchEt.isFocused()) {
                        vodGridView.setPosition(0);
                        vodGridView.getFocus();
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Mirror of the LEFT handling: RIGHT enters the grid in left-to-right layouts and
                // leaves it in right-to-left ones.
                if (DeviceUtil.isLeftToRight(VodActivity.this)) {
                    if (vodList.hasFocus() || searchEt.isFocused()) {
                        vodGridView.setPosition(0);
                        vodGridView.getFocus();
                        return true;
                    }
                } else {
                    if (vodGridView.hasFocus()) {
                        if (selectedGroup < 0) {
                            searchEt.setFocusable(true);
                            searchEt.requestFocus();
                            return false;
                        } else {
                            vodList.setSelectedChild(selectedGroup, selectedChild, true);
                            vodList.requestFocus();
                            return false;
                        }
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Any UP press while the list holds focus jumps to the search field and switches
                // to search mode (selectedGroup = -1), whatever child is selected.
                if (vodList.hasFocus()) {
                    searchEt.setFocusable(true);
                    searchEt.requestFocus();
                    selectedGroup = -1;
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Every DOWN press, whichever view has focus, resets to group 0 and clears the
                // search text. Clearing the text fires afterTextChanged with an empty string,
                // which starts no search because it is shorter than two characters.
                selectedGroup = 0;
                searchEt.setText("");
            }
        }
        // All keys not consumed above, including UP outside the list, get the default activity
        // handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns focus to the grid item opened before leaving. On the first resume after onCreate
        // the position is still -1.
        vodGridView.setPosition(gridPosition);
        vodGridView.getFocus();
    }

    /**
     * EventBus calls this on the main thread, so it may touch views. Only code 1 reloads the list;
     * any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(RefreshEvent event) {
        if (event.getCode() == 1) {
            Logger.log("need to update data and screen");
            loadVodContent();
        }
    }

    /**
     * Wires the search field (click, focus highlight, live search), removes the list divider and
     * routes grid item actions to the detail screens.
     */
    private void setupSearchListeners() {
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("vod search on click");
                // A click hides the soft keyboard, keeps focus in the field and enters search mode
                // so later group loads rerun the search instead of reselecting a child.
                InputUtil.hideKeyboard(v);
                searchEt.setFocusable(true);
                searchEt.requestFocus();
                selectedGroup = -1;
            }
        });
        searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search layout shows the highlight drawable only while the field itself has
                // focus; losing focus clears the background again.
                if (v == searchEt && hasFocus) {
                    searchLayout.setBackgroundResource(R.drawable.search_view_shape);
                } else if (v == searchEt && !hasFocus) {
                    ViewCompat.setBackground(searchLayout, null);
                }
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("current search :" + s.toString());
                String input = s.toString();
                // Searches only from two characters up: "a" does nothing, "ab" runs searchByType.
                // Each later keystroke starts a new search chain that replaces disposable.
                if (!TextUtils.isEmpty(input) && input.length() >= 2) {
                    searchByType(input);
                }
            }
        });
        // A null divider removes the lines drawn between list rows.
        vodList.setDivider(null);

        vodGridView.setOnAction(new VodGridView.OnItemActionListener() {
            @Override
            public void onPositionChanged(int position) {

            }

            // The type string chosen by the grid decides both the cast of data and the target
            // screen, so data must be of the class named for that type or the cast throws. Every
            // detail intent carries the type under "vod type" and the item under the shared key
            // "vod channel parcelable".
            @Override
            public void onItemAction(int position, String type, ChannelCallback data) {
                Logger.log(" gridView onItem click" + position + " type :" + type);
                // Saved before leaving so onResume can put focus back on this item.
                gridPosition = position;
                Intent intent = new Intent();
                intent.putExtra("vod type", type);
                // "package" opens the series screen, the three film types open the film screen,
                // and "vod cat type" and "series iud Chan" open the sub-series screen.
                if (type.equals("package")) {
                    Package pk = (Package) data;
                    intent.setClass(VodActivity.this, SeriesDetailActivity.class);
                    intent.putExtra("vod channel parcelable", pk);
                    startActivity(intent);
                } else if (type.equals("vod Channel")) {
                    VodChannel channel = (VodChannel) data;
                    intent.setClass(VodActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", channel);
                    startActivity(intent);
                } else if (type.equals("vod Chan")) {
                    VodChan channel = (VodChan) data;
                    intent.setClass(VodActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", channel);
                    startActivity(intent);
                } else if (type.equals("vod iud Chan")) {
                    VodChanIUD chan = (VodChanIUD) data;
                    intent.setClass(VodActivity.this, FilmDetailActivity.class);
                    intent.putExtra("vod channel parcelable", chan);
                    startActivity(intent);
                } else if (type.equals("vod cat type")) {
                    Cat cat = (Cat) data;
                    intent.setClass(VodActivity.this, SeriesDetailSUBActivity.class);
                    intent.putExtra("vod channel parcelable", cat);
                    startActivity(intent);
                } else if (type.equals("series iud Chan")) {
                    VodChanIUD chan = (VodChanIUD) data;
                    intent.setClass(VodActivity.this, SeriesDetailSUBActivity.class);
                    intent.putExtra("vod channel parcelable", chan);
                    startActivity(intent);
                } else {
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongPress(int position) {

            }
        });
    }

    /**
     * Decides between a full refresh and a local load, at most one refresh per calendar day. Both
     * dates are formatted "yyyy-MM-dd" in the default locale. An empty stored value or any
     * difference from today's string shows the loading dialog, which also starts authentication. A
     * match loads from the database and then checks expiry, so the expiry check runs only on days
     * that have already been refreshed.
     */
    private void checkUpdateDate() {
        String updateDate = Prefs.getString("the last update date vod", "");
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String curDate = format.format(calendar.getTime());
        if (TextUtils.isEmpty(updateDate) || !curDate.equals(updateDate)) {
            showLoadingDialog();
        } else {
            loadVodContent();
            checkActiveExpire();
        }

    }

    /**
     * Uses substring tests for "001" and "004" and exact tests for the other types, in the same
     * order as loadVodContent. A type of "600" does nothing here.
     */
    private void checkActiveExpire() {
        String serverType = LoginStore.getLoginType();
        if (!TextUtils.isEmpty(serverType)) {
            if (serverType.contains("001") || serverType.contains("004")) {
                checkActiveCodeAuth(serverType);
            } else if (serverType.equals(LoginTypes.TYPE_F) || serverType.equals(LoginTypes.TYPE_E)) {
                showActiveExpireMsg();
            } else if (serverType.equals("600")) {

            }
        }
    }

    /**
     * Reads the stored expiry message in the ==-joined layout that authenticateTypeE and
     * authenticateTypeF build: a timestamp in seconds, then renew text, link and image. A message
     * with no "==" is ignored, as is one whose first part is empty.
     */
    private void showActiveExpireMsg() {
        String msg = Prefs.getString("active expire msg");
        if (msg == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (msg.contains("==")) {
            // info[0] is the expiry timestamp parsed by getExpireStatus. showRenewDialog reads
            // info[1] through info[3], so it expects all four parts.
            String[] info = msg.split("==");
            if (TextUtils.isEmpty(info[0])) {
                return;
            }
            // Status 1 (less than 30 days left) opens the renew dialog, status 2 (already expired)
            // shows a toast, and status 0 shows nothing. getExpireStatus reads the clock on each
            // call.
            if (getExpireStatus(info[0]) == 1) {
                showRenewDialog(info);
                Logger.log("test active");
            } else if (getExpireStatus(info[0]) == 2) {
                Toast.makeText(VodActivity.this, R.string.code_expair, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shared by showRenewDialog and showRenewDialogWithThread. renewRunnable writes into whichever
     * dialog was created last.
     */
    private Dialog renewDialog;

    /**
     * Builds and shows the renew dialog from the split message: Glide loads the image from info[3]
     * using the application context, and the text joins info[1] and info[2] with a space. Only a
     * DPAD_CENTER press closes it; other keys fall through to the dialog's default handling.
     */
    private void showRenewDialog(String[] info) {
        renewDialog = new Dialog(this, R.style.DialogTheme);
        renewDialog.setContentView(R.layout.renew_dialog);
        ImageView img = (ImageView) renewDialog.findViewById(R.id.renew_imgview);
        TextView textView = (TextView) renewDialog.findViewById(R.id.renew_text_dialog);
        com.bumptech.glide.Glide.with(this.getApplicationContext()).load(info[3]).into(img);
        textView.setText(info[1] + " " + info[2]);
        renewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        renewDialog.show();
    }

    /**
     * Returns 2 when the expiry is past, 1 when it is under 30 days away (2,592,000 seconds) and 0
     * otherwise, comparing epoch seconds. For example, expiry minus now = 100,000 gives 1, -5
     * gives 2 and 3,000,000 gives 0. A non-numeric string makes Long.valueOf throw
     * NumberFormatException.
     */
    private int getExpireStatus(String seconds) {
        Calendar calendar = Calendar.getInstance();
        long curTime = calendar.getTimeInMillis() / 1000;
        long expireTime = Long.valueOf(seconds);
        long offTime = expireTime - curTime;
        if (offTime < 0) { // 已过期
            return 2;
        } else {
            if (offTime < 30 * 24 * 60 * 60) {  // 即将过期，需要续费
                return 1;
            } else {  //  过期时间较长
                return 0;
            }
        }
    }

    /**
     * Writes the same key and format that checkUpdateDate compares. Every loader's completion
     * handler calls it, so a refresh that ends in an error leaves the old date and the next
     * onCreate tries again.
     */
    private void saveUpdateDate() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = format.format(calendar.getTime());
        Prefs.putString("the last update date vod", today);
    }

    /**
     * Shows the dialog and starts authentication in the same step. The dialog stays up until a
     * loader's completion handler or errorConsumer dismisses it.
     */
    private void showLoadingDialog() {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.create();
        loadingDialog.show();
        authenticateByServerType();
    }

    /**
     * Clears the reference only when the dialog was actually showing. A dialog created but not
     * showing is kept for the next showLoadingDialog.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Runs on the background thread started by showRenewDialogWithThread, because
     * HttpClient.request and loadBitmap are called directly here. It reads the "renew" object's
     * renew_msg, renew_url and renew_img fields and builds the text and image. The Message only
     * holds the bitmap and the text bundle and is never sent to a Handler. Any exception, from the
     * network or the JSON, is printed and leaves the dialog with its layout's own content.
     */
    Runnable renewRunnable = new Runnable() {
        @Override
        public void run() {
            String result = HttpClient.request("https://renew.example/apinew/api.code/", DBManager.getUserInfo().activeCode);
            Logger.log("from" + result);
            //    Parse the data
            try {
                JSONObject json = new JSONObject(result);
                JSONObject renew = json.getJSONObject("renew");
                Message msg = new Message();
                Bundle bundle = new Bundle();
                Bitmap img;
                String renewStr = String.format("%s, renew here: %s", renew.getString("renew_msg"), renew.getString("renew_url"));
                img = HttpClient.loadBitmap("https://" + renew.getString("renew_img"));
                msg.obj = img;
                Logger.log("Img https://" + renew.getString("renew_img"));
                bundle.putString("seller", renewStr);
                msg.setData(bundle);
                // Views may only be changed on the main thread, so the text and bitmap are applied
                // there. The runnable reads renewDialog when it runs, not when it is posted.
                VodActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("From", msg.getData().getString("seller"));
                        TextView textView = (TextView) renewDialog.findViewById(R.id.renew_text_dialog);
                        textView.setText(msg.getData().getString("seller"));
                        ImageView img = (ImageView) renewDialog.findViewById(R.id.renew_imgview);
                        Bitmap imgg = (Bitmap) msg.obj;
                        img.setImageBitmap(imgg);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the same "active expire msg" preference as showActiveExpireMsg, but parses a day count
     * from its text instead of a timestamp.
     */
    private void showRenewIfNeeded() {
        //    check if need renew
        String infodata = Prefs.getString("active expire msg");
        //    Check if expired
        if (hasRemainingDays(infodata)) {
            showRenewDialogWithThread();
            Log.d("test", "test active");
        }
    }

    // Reads the number between "after " and " days" and accepts 1 to 30 remaining days
    private boolean hasRemainingDays(String msg) {
        // Example: for "expires after 12 days", "after" is at index 8, so start = 14 skips "after
        // " and end = 17 - 1 = 16 stops before the space, giving "12", which is within 1..30 and
        // returns true. A missing keyword returns false, and text between them that is not a
        // number makes parseInt throw.
        int start = msg.indexOf("after");
        int last = msg.indexOf("days");
        if (start != -1 && last != -1) {
            start += 6;
            int end = last - 1;
            if (start < end && end < msg.length()) {
                int days = Integer.parseInt(msg.substring(start, end));
                Logger.logFormat("remain days %d", days);
                if (days <= 30 && days >= 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * renewDialog is assigned before the thread starts, and the runnable's UI update is queued to
     * the main thread, so it runs only after this method has shown the dialog. Until then the
     * dialog shows the layout's defaults.
     */
    private void showRenewDialogWithThread() {
        renewDialog = new Dialog(this, R.style.DialogTheme);
        renewDialog.setContentView(R.layout.renew_dialog);
        Thread t = new Thread(renewRunnable);
        t.start();
        renewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        renewDialog.show();
    }

    /**
     * Re-checks the stored active code after a local load and, on success, may offer renewal. It
     * reads the first two characters of the code, so the code must have at least two.
     */
    private void checkActiveCodeAuth(String serverType) {
        String activeCode = DBManager.getUserInfo().activeCode;
        Observable<Authentification> auth;
        Consumer<Authentification> onSuccess;
        Consumer<Throwable> onError;
        // Codes starting with 15 or 36 use the alternative authentification request
        if (Character.getNumericValue(activeCode.charAt(0)) == 1 && Character.getNumericValue(activeCode.charAt(1)) == 5 || Character.getNumericValue(activeCode.charAt(0)) == 3 && Character.getNumericValue(activeCode.charAt(1)) == 6) {
            auth = ApiClient.authCodeSecondary(DBManager.getUserInfo());
            onSuccess = new Consumer<Authentification>() {
                @Override
                public void accept(Authentification authentification) throws Exception {
                    // Only status "001" on the first result counts as valid. It stores the message
                    // and the type as serverType@activeCode, then checks whether a renew dialog is
                    // due.
                    if ("001".equals(authentification.authentification.get(0).status)) {
                        LoginTypeEntry entry1 = LoginStore.getLoginEntry();
                        entry1.setMsg(authentification.authentification.get(0).msg);
                        entry1.setType(serverType + "@" + DBManager.getUserInfo().activeCode);
                        LoginStore.save(entry1);
                        showRenewIfNeeded();
                    } else {
                        Toast.makeText(VodActivity.this, R.string.code_error, Toast.LENGTH_LONG).show();
                    }
                }
            };
            onError = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // An EOFException is reported as a bad code; every other failure is reported
                    // as a network problem.
                    if (throwable instanceof EOFException) {
                        Toast.makeText(VodActivity.this, R.string.code_error, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(VodActivity.this, R.string.check_network, Toast.LENGTH_LONG).show();
                    }
                }
            };
        } else {
            auth = ApiClient.authCode(DBManager.getUserInfo());
            onSuccess = new Consumer<Authentification>() {
                @Override
                public void accept(Authentification authentification) throws Exception {
                    if ("001".equals(authentification.authentification.get(0).status)) {
                        LoginTypeEntry entry1 = LoginStore.getLoginEntry();
                        entry1.setMsg(authentification.authentification.get(0).msg);
                        entry1.setType(serverType + "@" + DBManager.getUserInfo().activeCode);
                        LoginStore.save(entry1);
                        showRenewIfNeeded();
                    } else {
                        Toast.makeText(VodActivity.this, R.string.code_error, Toast.LENGTH_LONG).show();
                    }
                }
            };
            onError = new Consumer<Throwable>() {
                @Override

                public void accept(Throwable throwable) throws Exception {
                    if (throwable instanceof EOFException) {
                        Toast.makeText(VodActivity.this, R.string.code_error, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(VodActivity.this, R.string.check_network, Toast.LENGTH_LONG).show();
                    }
                }
            };
        }
        // No schedulers are applied here, so the thread used depends on the Observable that
        // ApiClient returns.
        disposable = auth.subscribe(onSuccess, onError);
    }


    /**
     * Installs the category adapter and restores the previous place. In search mode it reruns the
     * search for text of two or more characters. For groups 0 and 1 it reselects the remembered
     * child and shows its content; any other group is only expanded. The listener captures this
     * groups list, so clicks index into the lists it was built from.
     */
    private void showCatGroups(final List<CatGroup> groups) {
        vodList.setAdapter(new CatGroupAdapter(VodActivity.this, groups));
        if (selectedGroup < 0) {
            String searchText = searchEt.getText().toString();
            if (!TextUtils.isEmpty(searchText) && searchText.length() > 1) {
                searchByType(searchText);
            }
        } else {
            if (selectedGroup == 1 || selectedGroup == 0) {
                vodList.requestFocus();
                vodList.expandGroup(selectedGroup, true);
                vodList.setSelectedChild(selectedGroup, selectedChild, true);
                // Assumes selectedChild exists in the group; the lookup throws if the group has
                // fewer children.
                Cat currentCat = groups.get(selectedGroup).items.get(selectedChild);
                showCatContent(selectedGroup, currentCat);
            } else {
                vodList.expandGroup(selectedGroup, true);
            }
        }
        vodList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                selectedGroup = groupPosition;
                selectedChild = childPosition;
                Cat currentCat = groups.get(selectedGroup).items.get(selectedChild);
                showCatContent(selectedGroup, currentCat);
                return true;
            }
        });
    }

    /**
     * Group 0 fills the grid with the subcategories of the chosen category, and group 1 fills it
     * with that category's films. The DBManager calls run on the caller's thread, here the main
     * thread.
     */
    private void showCatContent(int i, Cat currentCat) {
        if (i == 0) {
            Logger.log("current cate :" + currentCat.parentId);
            List<Cat> cats = DBManager.getCats(currentCat.categoryId);
            vodGridView.setCatData(cats);
        } else if (i == 1) {
            List<VodChan> channels = DBManager.getVodChan(currentCat.categoryId);
            vodGridView.setVodChans(channels);
        }
    }

    /**
     * Queries the categories under parents 201 and 202 on an IO thread and groups them on the main
     * thread. Each non-empty result is classified by the parentId of its first element. Since each
     * flatMap inner source is a synchronous just, results come in list order, so series becomes
     * group 0 and films group 1, as showCatContent expects when both are present.
     */
    private void loadCatGroups() {
        final List<CatGroup> groups = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        ids.add(201L);
        ids.add(202L);
        disposable = Observable.fromIterable(ids)
                .flatMap(new Function<Long, Observable<List<Cat>>>() {
                    @Override
                    public Observable<List<Cat>> apply(Long id) throws Exception {
                        return Observable.<List<Cat>>just(DBManager.getCats(id));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // When neither query returned rows, no adapter is set and the list keeps
                        // whatever it showed before.
                        if (groups.size() > 0) {
                            showCatGroups(groups);
                        }
                    }
                })
                .subscribe(new Consumer<List<Cat>>() {
                    @Override
                    public void accept(List<Cat> cats) throws Exception {
                        if (cats != null && cats.size() > 0) {
                            long parentId = cats.get(0).getParentId();
                            if (parentId == 201L) {
                                List<Cat> dataSource = new ArrayList<>();
                                // The series group gets one fixed "Series" entry instead of the
                                // fetched rows; only the film group lists its categories one by
                                // one.
                                dataSource.add(new Cat("Series", 201L, 1L, false, false));
                                groups.add(new CatGroup(getString(R.string.vod_series), dataSource));
                            } else if (parentId == 202) {
                                groups.add(new CatGroup(getString(R.string.vod_film), cats));
                            }
                        }
                    }
                }, errorConsumer);
    }


    /**
     * Builds the series group for the "001"/"004" login types, then hands it to showPackageGroups
     * to add the films. No scheduler is set, so the query and the sort run on the calling thread.
     */
    private void loadSeriesGroups() {
        final List<PackageGroup> groups = new ArrayList<>();
        disposable = Observable.just("101")
                .flatMap(new Function<String, Observable<List<PackageSeries>>>() {
                    @Override
                    public Observable<List<PackageSeries>> apply(String s) throws Exception {
                        return Observable.<List<PackageSeries>>just(DBManager.getPackageSeriesByParentId(s, "103", "104", "105"));
                    }
                }).flatMap(new Function<List<PackageSeries>, Observable<List<PackageSeries>>>() {
                    @Override
                    public Observable<List<PackageSeries>> apply(List<PackageSeries> packageSeries) throws Exception {
                        // Drops every series whose id is 103, 104 or 105 before grouping.
                        List<PackageSeries> pkSeries = new ArrayList<>();
                        for (int i = 0; i < packageSeries.size(); i++) {
                            PackageSeries s = packageSeries.get(i);
                            long id = s.getId();
                            if (id != 105 && id != 104 && id != 103) {
                                pkSeries.add(s);
                            }
                        }
                        return Observable.<List<PackageSeries>>just(pkSeries);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        showPackageGroups(groups);
                    }
                })
                .subscribe(new Consumer<List<PackageSeries>>() {
                    @Override
                    public void accept(List<PackageSeries> packages) throws Exception {
                        List<Package> packageList = PackageUtil.seriesToPackages(packages);
                        // Sorts ascending by id. Because this comparator never returns 0, equal
                        // ids keep no fixed order.
                        Collections.sort(packageList, new Comparator<Package>() {
                            @Override
                            public int compare(Package o1, Package o2) {
                                if (o1.id > o2.id) {
                                    return 1;
                                }
                                return -1;
                            }
                        });
                        // Added before showPackageGroups runs, so series is group 0 and films
                        // group 1, which is what showPackageContent branches on.
                        groups.add(new PackageGroup(getString(R.string.vod_series), packageList));
                    }
                }, errorConsumer);
    }

    /**
     * Loads the type "1" film packages on an IO thread, converts and sorts them as the series
     * were, appends them as the next group and installs the adapter on the main thread. It then
     * restores the place: in search mode it reruns the search, otherwise it reselects the
     * remembered child in any group.
     */
    private void showPackageGroups(final List<PackageGroup> groups) {
        disposable = Observable.just("1")
                .flatMap(new Function<String, Observable<List<PackageFilm>>>() {
                    @Override
                    public Observable<List<PackageFilm>> apply(String s) throws Exception {
                        return Observable.<List<PackageFilm>>just(DBManager.getPackagesFilmByType(s));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<PackageFilm>>() {
                    @Override
                    public void accept(List<PackageFilm> packageFilms) throws Exception {
                        List<Package> packageList = new ArrayList<>();
                        for (int i = 0; i < packageFilms.size(); i++) {
                            packageList.add(PackageUtil.filmToPackage(packageFilms.get(i)));
                        }
                        Collections.sort(packageList, new Comparator<Package>() {
                            @Override
                            public int compare(Package o1, Package o2) {
                                if (o1.id > o2.id) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            }
                        });
                        groups.add(new PackageGroup(getString(R.string.vod_film), packageList));
                        vodList.setAdapter(new PackageGroupAdapter(VodActivity.this, groups));

                        if (selectedGroup < 0) {
                            String searchText = searchEt.getText().toString();
                            if (!TextUtils.isEmpty(searchText) && searchText.length() > 1) {
                                searchByType(searchText);
                            }
                        } else {
                            vodList.requestFocus();
                            vodList.expandGroup(selectedGroup, true);
                            vodList.setSelectedChild(selectedGroup, selectedChild, true);
                            Package s = groups.get(selectedGroup).items.get(selectedChild);
                            showPackageContent(selectedGroup, s);
                        }
                        vodList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView group, View child, int groupPosition, int childPosition, long id) {
                                selectedGroup = groupPosition;
                                selectedChild = childPosition;
                                Package s = groups.get(selectedGroup).items.get(selectedChild);
                                showPackageContent(selectedGroup, s);
                                return true;
                            }
                        });
                    }
                }, errorConsumer);
    }

    /**
     * Group 0 shows the child series of the chosen package, and group 1 shows the package's film
     * channels. Both queries run on the caller's thread.
     */
    private void showPackageContent(int i, Package s) {
        if (i == 0) {
            List<PackageSeries> packageSeriesList = DBManager.getPackagesSeriesByParentId(s.id);
            List<Package> packageList = PackageUtil.seriesToPackages(packageSeriesList);
            Logger.log("vodGridView current data s: " + packageList.size() + " parentId : " + s.id);
            vodGridView.setPackage(packageList);
        } else if (i == 1) {
            List<VodChannel> channels = DBManager.getVodChannels(s.id);
            Logger.log("vodGridView current data f: " + channels.size() + " parentId : " + s.id);
            vodGridView.setVodChannels(channels);
        }
    }


    /**
     * Runs the search that matches the current login server type
     */
    private void searchByType(String input) {
        // Uses the same type dispatch as loadVodContent, except that TYPE_F and "600" share one
        // search. An empty type, meaning no active login entry, searches nothing.
        String type = getLoginServerType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (type.contains("001") || type.contains("004")) {
            searchPackageFilms(input);
        } else if (type.equals(LoginTypes.TYPE_F) || type.equals("600")) {
            searchVodChanIudMovie(input);
        } else if (type.equals(LoginTypes.TYPE_E)) {
            searchSubFilms(input);
        }
    }

    /**
     * Searches the movie content first, then the matching categories
     */
    private void searchSubFilms(final String input) {
        // Searches movies on the caller's thread, then chains into searchVodChans, whose
        // subscription replaces this one in disposable.
        disposable = Observable.just("movie")
                .flatMap(new Function<String, Observable<List<VodChan>>>() {
                    @Override
                    public Observable<List<VodChan>> apply(String type) throws Exception {
                        return Observable.<List<VodChan>>just(DBManager.getSUBSearchContent(type, input));
                    }
                }).subscribe(new Consumer<List<VodChan>>() {
                    @Override
                    public void accept(List<VodChan> vodChans) throws Exception {
                        searchVodChans(vodChans, input);
                    }
                }, errorConsumer);
    }

    /**
     * Searches the categories under 201 and shows them together with the found movies
     *
     * @param vodChanList
     * @param input
     */
    private void searchVodChans(final List<VodChan> vodChanList, final String input) {
        // Finds the categories under parent 201 that match the input, turns them into VodChan
        // items with PackageUtil.catsToVodChan and shows them with the movie hits on the main
        // thread.
        disposable = Observable.just(201L)
                .flatMap(new Function<Long, Observable<List<Cat>>>() {
                    @Override
                    public Observable<List<Cat>> apply(Long aLong) throws Exception {
                        return Observable.<List<Cat>>just(DBManager.getSearchCats(aLong, input));
                    }
                })
                .flatMap(new Function<List<Cat>, Observable<List<VodChan>>>() {
                    @Override
                    public Observable<List<VodChan>> apply(List<Cat> cats) throws Exception {
                        return Observable.<List<VodChan>>just(PackageUtil.catsToVodChan(cats));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<VodChan>>() {
                    @Override
                    public void accept(List<VodChan> vodChans) throws Exception {
                        refreshVodChans(vodChanList, vodChans);
                    }
                }, errorConsumer);


    }

    /**
     * Searches IUD rows of type "movie" on an IO thread, then searchVodChanIud searches "series"
     * and shows both lists together.
     */
    private void searchVodChanIudMovie(final String input) {
        disposable = Observable.just("movie")
                .flatMap(new Function<String, Observable<List<VodChanIUD>>>() {
                    @Override
                    public Observable<List<VodChanIUD>> apply(String type) throws Exception {
                        return Observable.<List<VodChanIUD>>just(DBManager.getVodChanIUDLike(type, input));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<VodChanIUD>>() {
                    @Override
                    public void accept(List<VodChanIUD> vodChans) throws Exception {
                        searchVodChanIud(vodChans, input);
                    }
                }, errorConsumer);


    }

    private void searchVodChanIud(final List<VodChanIUD> vodChanList, final String input) {
        disposable = Observable.just("series")
                .flatMap(new Function<String, Observable<List<VodChanIUD>>>() {
                    @Override
                    public Observable<List<VodChanIUD>> apply(String type) throws Exception {
                        return Observable.<List<VodChanIUD>>just(DBManager.getVodChanIUDLike(type, input));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<VodChanIUD>>() {
                    @Override
                    public void accept(List<VodChanIUD> vodChans) throws Exception {
                        // The grid receives the movie hits from the first query and the series
                        // hits from this one as separate lists.
                        vodGridView.setVodChanIUDWithSeries(vodChanList, vodChans);
                    }
                }, errorConsumer);
    }

    //  显示搜索出来的电影列表
    private void refreshVodChans(List<VodChan> searchData, List<VodChan> vodChans) {
        vodGridView.setVodChanWithSeries(searchData, vodChans);
    }

    /**
     * Searches the channels of every film package, then the series packages
     *
     * @param input
     */
    private void searchPackageFilms(final String input) {
        // Gathers matching channels from every film package. The chain has no scheduler, so each
        // package query runs one after another on the caller's thread. Only on completion does the
        // series search start. An error ends in errorConsumer, and the series search never starts.
        final List<VodChannel> channels = new ArrayList<>();
        disposable = Observable.just("1")
                .flatMap(new Function<String, Observable<List<PackageFilm>>>() {
                    @Override
                    public Observable<List<PackageFilm>> apply(String s) throws Exception {
                        return Observable.<List<PackageFilm>>just(DBManager.getPackagesFilmByType(s));
                    }
                }).flatMap(new Function<List<PackageFilm>, Observable<PackageFilm>>() {
                    @Override
                    public Observable<PackageFilm> apply(List<PackageFilm> packages) throws Exception {
                        return Observable.fromIterable(packages);
                    }
                })
                .flatMap(new Function<PackageFilm, Observable<List<VodChannel>>>() {
                    @Override
                    public Observable<List<VodChannel>> apply(PackageFilm packageFilm) throws Exception {
                        return Observable.<List<VodChannel>>just(DBManager.getVodChannelsLikes(packageFilm.getId(), input));
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        searchPackageSeries(channels, input);
                    }
                }).subscribe(new Consumer<List<VodChannel>>() {
                    @Override
                    public void accept(List<VodChannel> data) throws Exception {
                        // Every package's matches are appended to the shared list that
                        // searchPackageSeries receives.
                        channels.addAll(data);
                    }
                }, errorConsumer);
    }

    /**
     * Searches the series packages and shows them together with the found channels
     */
    private void searchPackageSeries(final List<VodChannel> vodChannels, final String input) {
        // Repeats loadSeriesGroups' series query and its 103/104/105 filter, then searches each
        // remaining series package for the input on an IO thread. Once all have completed, it
        // shows the collected series packages together with the channels found earlier.
        final List<Package> packages = new ArrayList<>();
        disposable = Observable.just("101")
                .flatMap(new Function<String, Observable<List<PackageSeries>>>() {
                    @Override
                    public Observable<List<PackageSeries>> apply(String s) throws Exception {
                        return Observable.<List<PackageSeries>>just(DBManager.getPackageSeriesByParentId(s, "103", "104", "105"));
                    }
                }).flatMap(new Function<List<PackageSeries>, Observable<List<PackageSeries>>>() {
                    @Override
                    public Observable<List<PackageSeries>> apply(List<PackageSeries> packageSeries) throws Exception {
                        List<PackageSeries> pkSeries = new ArrayList<>();
                        for (int i = 0; i < packageSeries.size(); i++) {
                            PackageSeries s = packageSeries.get(i);
                            long id = s.getId();
                            if (id != 105 && id != 104 && id != 103) {
                                pkSeries.add(s);
                            }
                        }
                        return Observable.<List<PackageSeries>>just(pkSeries);
                    }
                })
                .flatMap(new Function<List<PackageSeries>, Observable<PackageSeries>>() {
                    @Override
                    public Observable<PackageSeries> apply(List<PackageSeries> packageSeries) throws Exception {
                        return Observable.fromIterable(packageSeries);
                    }
                })
                .flatMap(new Function<PackageSeries, Observable<List<PackageSeries>>>() {
                    @Override
                    public Observable<List<PackageSeries>> apply(PackageSeries packageSeries) throws Exception {
                        return Observable.<List<PackageSeries>>just(DBManager.getPackageSeriesLike(packageSeries.getId(), input));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        showPackageChannels(vodChannels, packages);
                    }
                })
                .subscribe(new Consumer<List<PackageSeries>>() {
                    @Override
                    public void accept(List<PackageSeries> data) throws Exception {
                        packages.addAll(PackageUtil.seriesToPackages(data));
                    }
                });
    }

    private void showPackageChannels(List<VodChannel> channels, List<Package> packages) {
        vodGridView.setPackageWithChannels(packages, channels);
    }

    /**
     * Chooses the group loader by server type. Substring tests for "001" and "004" come first, so
     * any type containing either goes to loadSeriesGroups before the exact comparisons. TYPE_F
     * reads categories under 301/302, and "600" reads them under 601/602.
     */
    private void loadVodContent() {
        String type = getLoginServerType();
        if (!TextUtils.isEmpty(type)) {
            if (type.contains("001") || type.contains("004")) {
                loadSeriesGroups();
            } else if (type.equals(LoginTypes.TYPE_F)) {
                loadSeriesAndFilmGroups(301L, 302L);
            } else if (type.equals(LoginTypes.TYPE_E)) {
                loadCatGroups();
            } else if (type.equals("600")) {
                loadSeriesAndFilmGroups(601L, 602L);
            }
        }
    }

    /**
     * Same restore logic as showCatGroups, except that every non-negative selectedGroup reselects
     * its child and shows its content.
     */
    private void showCatIudGroups(final List<CatIudGroup> groups) {
        vodList.setAdapter(new CatIudGroupAdapter(VodActivity.this, groups));
        if (selectedGroup < 0) {
            String searchText = searchEt.getText().toString();
            if (!TextUtils.isEmpty(searchText) && searchText.length() > 1) {
                searchByType(searchText);
            }
        } else {
            vodList.requestFocus();
            vodList.expandGroup(selectedGroup, true);
            vodList.setSelectedChild(selectedGroup, selectedChild, true);
            CatIUD s = groups.get(selectedGroup).items.get(selectedChild);
            showCatIudContent(selectedGroup, s);
        }
        vodList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                selectedGroup = groupPosition;
                selectedChild = childPosition;
                CatIUD s = groups.get(selectedGroup).items.get(selectedChild);
                showCatIudContent(selectedGroup, s);
                return true;
            }
        });
    }

    /**
     * Both groups load IUD items by the chosen category's id, and any other index shows nothing.
     */
    private void showCatIudContent(int i, CatIUD s) {
        if (i == 1) {
            List<VodChanIUD> chans = DBManager.getVodChanIUD(s.categoryId);
            vodGridView.setVodChanIUDs(chans);
        } else if (i == 0) {
            List<VodChanIUD> chans = DBManager.getVodChanIUD(s.categoryId);
            vodGridView.setVodChanIUDs(chans);
        }
    }

    /**
     * Reads the IUD categories under the series parent and then the film parent on an IO thread,
     * naming each non-empty result by the parentId of its first row. If the series query is empty,
     * films become group 0. That still works, because showCatIudContent treats groups 0 and 1
     * alike.
     */
    private void loadSeriesAndFilmGroups(final long seriesId, final long filmId) {
        final List<CatIudGroup> groups = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        ids.add(seriesId);
        ids.add(filmId);
        disposable = Observable.fromIterable(ids)
                .flatMap(new Function<Long, Observable<List<CatIUD>>>() {
                    @Override
                    public Observable<List<CatIUD>> apply(Long id) throws Exception {
                        return Observable.<List<CatIUD>>just(DBManager.getCatIUDs(id));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (groups.size() > 0) {
                            showCatIudGroups(groups);
                        }

                    }
                })
                .subscribe(new Consumer<List<CatIUD>>() {
                    @Override
                    public void accept(List<CatIUD> catIUDs) throws Exception {
                        if (catIUDs != null && catIUDs.size() > 0) {
                            long parentId = catIUDs.get(0).getParentId();
                            if (parentId == seriesId) {
                                groups.add(new CatIudGroup(VodActivity.this.getString(R.string.vod_series), catIUDs));
                            } else if (parentId == filmId) {
                                groups.add(new CatIudGroup(VodActivity.this.getString(R.string.vod_film), catIUDs));
                            }
                        }

                    }
                }, errorConsumer);
    }

    /**
     * Called only from showLoadingDialog. For "600" it needs an active login entry with a non-zero
     * id; when none is found, no request starts.
     */
    private void authenticateByServerType() {
        String serverType = getLoginServerType();
        if (!TextUtils.isEmpty(serverType)) {
            if (serverType.contains("001") || serverType.contains("004")) {
                authenticateByType(serverType);
            } else if (serverType.equals(LoginTypes.TYPE_F)) {
                authenticateTypeF();
            } else if (serverType.equals(LoginTypes.TYPE_E)) {
                authenticateTypeE();
            } else if (serverType.equals("600")) {
                LoginTypeEntry entry = getActiveLoginEntry();
                if (entry != null) {
                    authenticateLoginEntry(entry);
                }
            }
        }
    }

    /**
     * Tests the four code types by exact equality and only with a non-empty active code. A type
     * that contains "001" or "004" but equals none of them starts nothing.
     */
    private void authenticateByType(String serverType) {
        String activeCode = DBManager.getUserInfo().activeCode;
        if (activeCode != null && !TextUtils.isEmpty(activeCode)) {
            if (serverType.equals(LoginTypes.TYPE_A)) {
                authenticateTypeA(activeCode);
            } else if (serverType.equals(LoginTypes.TYPE_C)) {
                authenticateTypeC(activeCode);
            } else if (serverType.equals(LoginTypes.TYPE_B)) {
                authenticateTypeB(activeCode);
            } else if (serverType.equals(LoginTypes.TYPE_D)) {
                authenticateTypeD(activeCode);
            }
        }
    }

    /**
     * Shared error handler for the loader and search chains. It logs the error and ends the
     * loading dialog, so a failed refresh does not leave the spinner up.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Logger.logError(throwable, "");
            dismissLoadingDialog();
        }
    };

    /**
     * Logs in with the entry's URL, user name and password. auth == 1 proceeds to download. Any
     * other auth value, or an HTTP 404, opens the server settings and finishes this screen. Every
     * other failure still goes on to loadXtreamData.
     */
    private void authenticateLoginEntry(final LoginTypeEntry entry) {
        disposable = ApiClient.xtreamLogin(entry.getUrl(), entry.getUserName(), entry.getUserPwd())
                .subscribe(new Consumer<AuthX>() {
                    @Override
                    public void accept(AuthX authx) throws Exception {
                        if (authx.userInfo.auth == 1) {
                            loadXtreamData(entry);
                        } else {
                            Intent intent = new Intent(VodActivity.this, ServerSettingsActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof HttpException) {
                            if (((HttpException) throwable).response().code() == 404) {
                                Intent intent = new Intent(VodActivity.this, ServerSettingsActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                loadXtreamData(entry);
                            }
                        } else {
                            Logger.log("current login faild authx :2" + throwable);
                            loadXtreamData(entry);
                        }
                    }
                });
    }

    /**
     * Clears the stored IUDX rows first, then merges the four catalogue requests by action name.
     * doOnComplete runs only after all four complete: it saves today's date, ends the dialog and
     * rebuilds the list. If any request fails, the error handler runs instead and the date is not
     * saved, so the next onCreate refreshes again.
     */
    private void loadXtreamData(final LoginTypeEntry entry) {
        DBManager.deleteVodChanIUDX();
        Logger.log("get xtream start: " + entry.getUserName());
        if (entry != null) {
            disposable = Observable.mergeArray(new ObservableSource[]{
                    ApiClient.fetchVodStreams(entry.getUrl(), entry.getUserName(), entry.getUserPwd(), "get_vod_streams"),
                    ApiClient.fetchVodCategories(entry.getUrl(), entry.getUserName(), entry.getUserPwd(), "get_vod_categories"),
                    ApiClient.fetchSeriesCategories(entry.getUrl(), entry.getUserName(), entry.getUserPwd(), "get_series_categories"),
                    ApiClient.fetchSeries(entry.getUrl(), entry.getUserName(), entry.getUserPwd(), "get_series")}
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            Logger.log("get xtream vod over");
                            saveUpdateDate();
                            dismissLoadingDialog();
                            loadVodContent();
                        }
                    }).subscribe(new Consumer<List<? extends Object>>() {
                        @Override
                        public void accept(List<? extends Object> o) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.logError(throwable, "error");
                            dismissLoadingDialog();
                            // A CompositeException, which carries several errors at once, is only
                            // logged a second time; the handling is otherwise the same.
                            if (throwable instanceof io.reactivex.exceptions.CompositeException) {
                                Logger.log("current no data");
                            }
                        }
                    });
        }
    }

    // 获取当前登录的用户名密码
    private String getLoginServerType() {
        String loginList = Prefs.getString("login server type select", "");
        if (!TextUtils.isEmpty(loginList)) {
            Type type = new TypeToken<ArrayList<LoginTypeEntry>>() {
            }.getType();
            Gson gson = new Gson();
            List<LoginTypeEntry> entries = gson.fromJson(loginList, type);
            for (int i = 0; i < entries.size(); i++) {
                LoginTypeEntry e = entries.get(i);
                if (e.getState() == 0 && e.getLoginState() == 0) {
                    if (e.getId() == 0) {
                        return parseServerType(e.getType());
                    } else {
                        return "600";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Scans the same list, but skips active entries with id 0 and keeps looking, whereas
     * getLoginServerType stops at the first active entry. The result can therefore be a later
     * entry even when getLoginServerType returned a code type.
     */
    private LoginTypeEntry getActiveLoginEntry() {
        String loginList = Prefs.getString("login server type select", "");
        if (!TextUtils.isEmpty(loginList)) {
            Type type = new TypeToken<ArrayList<LoginTypeEntry>>() {
            }.getType();
            Gson gson = new Gson();
            List<LoginTypeEntry> entries = gson.fromJson(loginList, type);
            for (int i = 0; i < entries.size(); i++) {
                LoginTypeEntry e = entries.get(i);
                if (e.getState() == 0 && e.getLoginState() == 0) {
                    if (e.getId() != 0) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    public String parseServerType(String serverType) {
        if (!TextUtils.isEmpty(serverType)) {
            String[] split = serverType.split("@");
            if (split.length >= 2) {
                return split[0];
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Validates the code with authCode. Status "001" marks the stored entry active as TYPE_A@code
     * and downloads with loadTypeEData. Any other status sends the user to the server settings and
     * closes this screen. A failed request still downloads with loadTypeEData.
     */
    private void authenticateTypeA(final String activeCode) {
        disposable = ApiClient.authCode(DBManager.getUserInfo(activeCode))
                .subscribe(new Consumer<Authentification>() {
                    @Override
                    public void accept(Authentification authentification) throws Exception {
                        if ("001".equals(authentification.authentification.get(0).status)) {
                            LoginTypeEntry entry = LoginStore.getLoginEntry();
                            if (entry != null) {
                                entry.setType(LoginTypes.TYPE_A + "@" + activeCode);
                                entry.setMsg(authentification.authentification.get(0).msg);
                                entry.setState(0);
                                entry.setLoginState(0);
                                LoginStore.save(entry);
                            }
                            loadTypeEData();
                        } else {
                            Intent intent = new Intent(VodActivity.this, ServerSettingsActivity.class);
                            intent.putExtra("from login location", 0);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadTypeEData();
                    }
                });
    }

    /**
     * Downloads category data for TYPE_E logins: the category list plus sections 1 and 2 under
     * parents 201 and 202, the parents that loadCatGroups reads. On completion it saves the date,
     * ends the dialog and rebuilds the list. The merged values are ignored because the results are
     * read back through DBManager.
     */
    private void loadTypeFData() {
        disposable = Observable.mergeArray(new ObservableSource[]{
                ApiClient.fetchCatData(DBManager.getUserInfo().activeCode),
                ApiClient.loadCatSection(DBManager.getUserInfo(), 1L, 201L),
                ApiClient.loadCatSection(DBManager.getUserInfo(), 2L, 202L)})
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        saveUpdateDate();
                        dismissLoadingDialog();
                        loadVodContent();
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                    }
                }, errorConsumer);

    }

    /**
     * Same pattern as loadTypeFData, using the IUD fetches for parents 301 and 302, the ids
     * loadVodContent passes to loadSeriesAndFilmGroups for TYPE_F.
     */
    private void refreshLoginData() {
        disposable = Observable.mergeArray(new ObservableSource[]{
                ApiClient.fetchCatIudData(DBManager.getUserInfo().activeCode),
                ApiClient.loadSection(DBManager.getUserInfo(), 1L, 301L),
                ApiClient.loadSection(DBManager.getUserInfo(), 2L, 302L)})
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        saveUpdateDate();
                        dismissLoadingDialog();
                        loadVodContent();
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                    }
                }, errorConsumer);
    }

    /**
     * Same flow as authenticateTypeA, but it validates with authCodeSecondary and stores
     * TYPE_B@code.
     */
    private void authenticateTypeB(final String activeCode) {
        disposable = ApiClient.authCodeSecondary(DBManager.getUserInfo(activeCode))
                .subscribe(new Consumer<Authentification>() {
                    @Override
                    public void accept(Authentification authentification) throws Exception {
                        if ("001".equals(authentification.authentification.get(0).status)) {
                            LoginTypeEntry entry = LoginStore.getLoginEntry();
                            if (entry != null) {
                                entry.setType(LoginTypes.TYPE_B + "@" + activeCode);
                                entry.setMsg(authentification.authentification.get(0).msg);
                                entry.setState(0);
                                entry.setLoginState(0);
                                LoginStore.save(entry);
                            }
                            loadTypeEData();
                        } else {
                            Intent intent = new Intent(VodActivity.this, ServerSettingsActivity.class);
                            intent.putExtra("from login location", 0);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadTypeEData();
                    }
                });
    }

    /**
     * Downloads the packages, package series and package films for the stored code. An empty code
     * returns before any request, leaving the loading dialog as it is.
     */
    private void loadTypeEData() {
        String activeCode = DBManager.getUserInfo().activeCode;
        if (TextUtils.isEmpty(activeCode)) {
            return;
        }
        disposable = Observable.mergeArray(new ObservableSource[]{
                ApiClient.fetchPackages(activeCode),
                ApiClient.fetchPackageSeries(activeCode),
                ApiClient.fetchPackageFilms(activeCode)})
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        saveUpdateDate();
                        dismissLoadingDialog();
                        loadVodContent();
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                    }
                }, errorConsumer);
    }

    /**
     * Validates with authCode, stores TYPE_C@code and downloads with loadTypeDData; a failed
     * request also goes to loadTypeDData.
     */
    private void authenticateTypeC(final String activeCode) {
        if (activeCode == null || TextUtils.isEmpty(activeCode)) {
            return;
        }
        disposable = ApiClient.authCode(DBManager.getUserInfo(activeCode))
                .subscribe(new Consumer<Authentification>() {
                    @Override
                    public void accept(Authentification authentification) throws Exception {
                        if ("001".equals(authentification.authentification.get(0).status)) {
                            LoginTypeEntry entry = LoginStore.getLoginEntry();
                            if (entry != null) {
                                entry.setType(LoginTypes.TYPE_C + "@" + activeCode);
                                entry.setMsg(authentification.authentification.get(0).msg);
                                entry.setState(0);
                                entry.setLoginState(0);
                                LoginStore.save(entry);
                            }
                            loadTypeDData();
                        } else {
                            Intent intent = new Intent(VodActivity.this, ServerSettingsActivity.class);
                            intent.putExtra("from login location", 0);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadTypeDData();
                    }
                });
    }

    /**
     * Same flow as authenticateTypeC, but it validates with authCodeSecondary and stores
     * TYPE_D@code.
     */
    private void authenticateTypeD(final String activeCode) {
        disposable = ApiClient.authCodeSecondary(DBManager.getUserInfo(activeCode))
                .subscribe(new Consumer<Authentification>() {
                    @Override
                    public void accept(Authentification authentification) throws Exception {
                        if ("001".equals(authentification.authentification.get(0).status)) {
                            LoginTypeEntry entry = LoginStore.getLoginEntry();
                            if (entry != null) {
                                entry.setType(LoginTypes.TYPE_D + "@" + activeCode);
                                entry.setMsg(authentification.authentification.get(0).msg);
                                entry.setState(0);
                                entry.setLoginState(0);
                                LoginStore.save(entry);
                            }
                            loadTypeDData();
                        } else {
                            Intent intent = new Intent(VodActivity.this, ServerSettingsActivity.class);
                            intent.putExtra("from login location", 0);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadTypeDData();
                    }
                });
    }

    /**
     * Same as loadTypeEData, but it uses the Alt variants of the three package fetches.
     */
    private void loadTypeDData() {
        String activeCode = DBManager.getUserInfo().activeCode;
        if (TextUtils.isEmpty(activeCode)) {
            return;
        }
        disposable = Observable.mergeArray(new ObservableSource[]{
                ApiClient.fetchPackagesAlt(activeCode),
                ApiClient.fetchPackageSeriesAlt(activeCode),
                ApiClient.fetchPackageFilmsAlt(activeCode)})
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        saveUpdateDate();
                        dismissLoadingDialog();
                        loadVodContent();
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                    }
                }, errorConsumer);
    }

    /**
     * Validates with authChanSub. Status 1 stores a message of the expiry timestamp, followed,
     * when renew info exists, by "==msg==link==qrimg". For example, timestamp T with renew info
     * gives "T==msg==link==qrimg", four parts when split; without it the message is just "T". The
     * subscription is not kept in disposable, so onDestroy does not dispose it.
     */
    private void authenticateTypeE() {
        String activeCode = DBManager.getUserInfo().activeCode;
        if (activeCode == null || TextUtils.isEmpty(activeCode)) {
            return;
        }
        ApiClient.authChanSub(DBManager.getUserInfo(activeCode))
                .subscribe(new Consumer<Auth>() {
                    @Override
                    public void accept(Auth auth) throws Exception {
                        if (auth.codeInfo.status == 1) {  //  ok
                            LoginTypeEntry entry = LoginStore.getLoginEntry();
                            StringBuilder result = new StringBuilder();
                            result.append(auth.codeInfo.expTimestamp);
                            if (auth.renewInfo != null) {
                                result.append("==").append(auth.renewInfo.renew.msg).append("==").append(auth.renewInfo.renew.link).append("==").append(auth.renewInfo.renew.qrimg);
                            }
                            if (entry != null) {
                                entry.setType(LoginTypes.TYPE_E + "@" + activeCode);
                                entry.setMsg(result.toString());
                                entry.setState(0);
                                entry.setLoginState(0);
                                LoginStore.save(entry);
                            }
                            // Both success and request failure continue to loadTypeFData, which
                            // fills the 201/202 categories used for TYPE_E.
                            loadTypeFData();
                        } else {
                            Intent intent = new Intent(VodActivity.this, ServerSettingsActivity.class);
                            intent.putExtra("from login location", 0);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadTypeFData();
                    }
                });
    }

    /**
     * Same as authenticateTypeE, but it uses authChan, stores TYPE_F@code and downloads with
     * refreshLoginData on both success and failure. Its subscription is also not kept in
     * disposable.
     */
    private void authenticateTypeF() {
        String activeCode = DBManager.getUserInfo().activeCode;
        if (activeCode == null || TextUtils.isEmpty(activeCode)) {
            return;
        }
        ApiClient.authChan(DBManager.getUserInfo(activeCode))
                .subscribe(new Consumer<Auth>() {
                    @Override
                    public void accept(Auth auth) throws Exception {
                        if (auth.codeInfo.status == 1) {  //  ok
                            LoginTypeEntry entry = LoginStore.getLoginEntry();
                            StringBuilder result = new StringBuilder();
                            result.append(auth.codeInfo.expTimestamp);
                            if (auth.renewInfo != null) {
                                result.append("==").append(auth.renewInfo.renew.msg).append("==").append(auth.renewInfo.renew.link).append("==").append(auth.renewInfo.renew.qrimg);
                            }
                            if (entry != null) {
                                entry.setType(LoginTypes.TYPE_F + "@" + activeCode);
                                entry.setMsg(result.toString());
                                entry.setState(0);
                                entry.setLoginState(0);
                                LoginStore.save(entry);
                            }
                            refreshLoginData();
                        } else {
                            Intent intent = new Intent(VodActivity.this, ServerSettingsActivity.class);
                            intent.putExtra("from login location", 0);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLoginData();
                    }
                });
    }


}
