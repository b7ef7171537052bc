/*
 * Tests the login screen against the stub server. A code login is refused, while an Xtream login
 * with a user and password saves a login, shows its details, and can be logged out. Rx io work
 * runs on a trampoline, so each request completes inside the looper idle that follows a click. The
 * server address is stored as the base URL before each test and the server is stopped after it.
 */
package com.milenor.custombox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.LoginTypeEntry;
import com.milenor.custombox.api.ApiClient;
import com.milenor.custombox.util.LoginStore;
import com.milenor.custombox.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingsActivityTest {

    private StubServer server;
    private String url;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        url = "http://127.0.0.1:" + server.port();
        Prefs.putString(ApiClient.BASE_URL, url + "/");
        // Makes Rx io work synchronous so the login request finishes within click's looper idle.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void stopServer() {
        // Resets the Rx hooks before stopping the server so the trampoline does not carry over to
        // other tests.
        RxJavaPlugins.reset();
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void xtreamLogin(Activity activity, String pwd) {
        ((RadioButton) activity.findViewById(R.id.server2)).setChecked(true);
        type(activity, R.id.edit_url, url);
        type(activity, R.id.edit_username, "demo");
        type(activity, R.id.edit_pwd, pwd);
        click(activity, R.id.bt_login);
    }

    @Test
    public void codeIsRefusedAndXtreamSlotLogsInAndOut() {
        Activity activity = Robolectric.buildActivity(ServerSettingsActivity.class).setup().get();
        // A code login fails with the check_network toast, keeps the pre-login layout and saves no
        // login.
        type(activity, R.id.edit_code, "1234567890");
        click(activity, R.id.bt_login);
        assertEquals(activity.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.before_layout).getVisibility());
        assertNull(LoginStore.getLoginEntry());

        // A wrong password gives the code_error toast and still saves nothing.
        xtreamLogin(activity, "wrong");
        assertEquals(activity.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        assertNull(LoginStore.getLoginEntry());

        type(activity, R.id.edit_pwd, "demo1234");
        click(activity, R.id.bt_login);
        LoginTypeEntry entry = LoginStore.getLoginEntry();
        assertEquals(1, entry.getId());
        // A successful login is saved with id 1 and the typed user, password and URL. The
        // post-login layout shows the expiry, user name and URL.
        assertEquals("demo|demo1234|" + url, entry.getUserName() + "|" + entry.getUserPwd() + "|" + entry.getUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.after_layout).getVisibility());
        assertEquals("Expires: 2100-01-01", text(activity, R.id.expire_msg));
        assertEquals("UserName: demo", text(activity, R.id.login_code));
        assertEquals("URL: " + url, text(activity, R.id.login_url));

        // Logging out removes the stored login and brings back the pre-login layout.
        click(activity, R.id.bt_logout);
        assertNull(LoginStore.getLoginEntry());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.before_layout).getVisibility());
    }

    @Test
    public void loginFromTheVodTileGoesOnToVod() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerSettingsActivity.class)
                .putExtra("from login location", 2);
        Activity activity = Robolectric.buildActivity(ServerSettingsActivity.class, intent).setup().get();
        xtreamLogin(activity, "demo1234");
        assertEquals(VodActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
