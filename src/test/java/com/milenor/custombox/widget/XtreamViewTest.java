/*
 * Checks that XtreamView refuses to log in while a field is empty and otherwise passes the URL,
 * user name and password to onLogin.
 */
package com.milenor.custombox.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XtreamViewTest {

    @Test
    public void loginNeedsEveryFieldAndPassesThemOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XtreamView view = new XtreamView(activity);
        activity.setContentView(view);
        final List<String> logins = new ArrayList<>();
        view.setOnLoginListenr(new XtreamView.OnLoginListener() {
            @Override
            public void onWatchTv() {
            }

            @Override
            public void onLogin(String serverURL, String userName, String password) {
                logins.add(serverURL + "|" + userName + "|" + password);
            }

            @Override
            public void onLogout() {
            }
        });

        // The password is left empty, so the login click must not reach onLogin.
        view.fillFields("http://127.0.0.1:8080", "anna", "");
        view.btLogin.performClick();
        assertEquals(0, logins.size());

        // Only the password is typed; the URL and user name set by fillFields are kept and passed
        // on as given.
        view.editPwd.setText("secret");
        view.btLogin.performClick();
        assertEquals("[http://127.0.0.1:8080|anna|secret]", logins.toString());
    }
}
