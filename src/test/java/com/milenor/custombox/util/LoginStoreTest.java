/*
 * Checks how LoginStore chooses the active login from the JSON list stored under the "login server
 * type select" preference, and which type string it reports. The helpers entry and store build
 * that list directly, so each test controls exactly what is stored. A code entry reports the
 * LoginTypes constant that matches its prefix, an Xtream entry with a URL reports "600", and
 * deselected or logged-out entries give no active login.
 */
package com.milenor.custombox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.milenor.custombox.DB.LoginTypeEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginStoreTest {

    private static LoginTypeEntry entry(int id, String type, int state, int loginState) {
        LoginTypeEntry e = new LoginTypeEntry();
        e.setId(id);
        e.setType(type);
        e.setState(state);
        e.setLoginState(loginState);
        return e;
    }

    private static void store(LoginTypeEntry... entries) {
        // Replaces the whole stored list.
        Prefs.putString("login server type select", new Gson().toJson(Arrays.asList(entries)));
    }

    @Test
    public void noListMeansNoActiveLogin() {
        // With nothing stored, the result is null and an empty type rather than an exception.
        assertNull(LoginStore.getLoginEntry());
        assertEquals("", LoginStore.getLoginType());
    }

    @Test
    public void codeEntryGivesItsPrefixAndIsSavedBackById() {
        // Only the first entry has state and loginState 0, and it is the one reported.
        store(entry(0, "002@12345", 0, 0), entry(1, null, 1, 1));
        assertEquals(LoginTypes.CHAN, LoginStore.getLoginType());

        LoginTypeEntry active = LoginStore.getLoginEntry();
        active.setType("003@12345");
        // save matches on id, so the edited entry replaces id 0 and the list keeps two entries
        // instead of gaining a third.
        LoginStore.save(active);
        assertEquals(LoginTypes.CHAN_SUB, LoginStore.getLoginType());
        assertEquals(2, new Gson().fromJson(Prefs.getString("login server type select"),
                LoginTypeEntry[].class).length);
    }

    @Test
    public void xtreamEntryGives600() {
        LoginTypeEntry xtream = entry(2, null, 0, 0);
        xtream.setUrl("http://127.0.0.1:8080");
        // The code entry has state 1, so the Xtream entry with state 0 is the active one.
        store(entry(0, "004@777", 1, 0), xtream);
        assertEquals("600", LoginStore.getLoginType());
        assertEquals("http://127.0.0.1:8080", LoginStore.getLoginEntry().getUrl());
    }

    @Test
    public void deselectedOrLoggedOutEntriesAreNotActive() {
        LoginTypeEntry loggedOut = entry(3, null, 0, 0);
        // After cleanData this entry is not active, and the other one has state 1, so nothing is
        // active.
        loggedOut.cleanData();
        store(entry(0, "001@55", 1, 0), loggedOut);
        assertNull(LoginStore.getLoginEntry());
        assertEquals("", LoginStore.getLoginType());
    }
}
