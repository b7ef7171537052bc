package com.milenor.custombox;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.Prefs;
import com.milenor.custombox.widget.VodGridView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.plugins.RxJavaPlugins;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import server.StubServer;

/** Shared setup of the VOD and favourites tests: logins as the app stores them, io run in place, keys. */
final class VodSetup {

    /**
     * Static helpers only.
     */
    private VodSetup() {
    }

    /** Io work runs where it is subscribed; reset with RxJavaPlugins.reset(). */
    static void ioInPlace() {
        // The trampoline runs each task on the subscribing thread right away.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    static String today() {
        // Same pattern and locale on every call, so it can be compared with the stored update
        // dates.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /** Xtream slot 2 signed in to the stub server as demo. */
    static void xtreamLogin(StubServer server) {
        LoginTypeEntry entry = new LoginTypeEntry();
        entry.setId(1);
        // State 0 and login state 0 make the entry the active one, as LoginStoreTest shows.
        entry.setState(0);
        entry.setLoginState(0);
        entry.setUrl("http://127.0.0.1:" + server.port());
        entry.setUserName("demo");
        entry.setUserPwd("demo1234");
        LoginStore.save(entry);
    }

    /** What a successful code login stores (the licence check itself always refuses here), updated today. */
    static void codeLogin(String prefix, StubServer server) {
        // The trailing slash is needed because Retrofit requires a base URL to end with '/'.
        Prefs.putString(ApiClient.BASE_URL, "http://127.0.0.1:" + server.port() + "/");
        LoginTypeEntry entry = new LoginTypeEntry();
        // LoginStore reads the login type from the part before '@'.
        entry.setType(prefix + "@1122334455");
        entry.setState(0);
        entry.setLoginState(0);
        LoginStore.save(entry);
        // Both dates set to today keep the live and VOD screens from downloading on start.
        Prefs.putString("the last update date", today());
        Prefs.putString("the last update date vod", today());
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** OK on the grid's item at position, then waits out the grid's click delay. */
    static void ok(VodGridView grid, int position) {
        GridView gridView = (GridView) grid.getChildAt(0);
        gridView.requestFocus();
        // Focus and selection are settled by the idle below before the key arrives, so OK acts on
        // this position.
        gridView.setSelection(position);
        idle();
        gridView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // 600 ms of looper time covers the grid's delay before it handles the click.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen as another screen of the app would, with the started intent. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, like a real start.
        T activity = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
