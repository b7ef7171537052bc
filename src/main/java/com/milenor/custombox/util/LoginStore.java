package com.milenor.custombox.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milenor.custombox.DB.LoginTypeEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The active login: the first entry of the "login server type select" list that is selected
 * (state 0) and logged in (loginState 0).
 */
public class LoginStore {

    private static final String KEY = "login server type select";

    private static List<LoginTypeEntry> load() {
        // A missing key reads as "", which Gson parses to null; that becomes an empty list below.
        List<LoginTypeEntry> list = new Gson().fromJson(Prefs.getString(KEY),
                new TypeToken<ArrayList<LoginTypeEntry>>() {
                }.getType());
        return list != null ? list : new ArrayList<LoginTypeEntry>();
    }

    /** The active entry, a copy to change and hand to save; null when none is active. */
    public static LoginTypeEntry getLoginEntry() {
        // load parses the JSON afresh on each call, so the entry returned is a new object; changes
        // persist only through save.
        for (LoginTypeEntry entry : load()) {
            // Only the first matching entry counts; later ones that also qualify are ignored.
            if (entry.getState() == 0 && entry.getLoginState() == 0) {
                return entry;
            }
        }
        return null;
    }

    /** The code slot's type prefix, "600" for an Xtream slot, "" when nothing is active. */
    public static String getLoginType() {
        LoginTypeEntry entry = getLoginEntry();
        if (entry == null) {
            return "";
        }
        // Any nonzero id gives "600", whatever the type text holds.
        if (entry.getId() != 0) {
            return "600";
        }
        if (!TextUtils.isEmpty(entry.getType())) {
            // "001@host" gives "001"; text without "@", or "001@" with nothing after it, gives "".
            String[] parts = entry.getType().split("@");
            if (parts.length >= 2) {
                return parts[0];
            }
        }
        return "";
    }

    /** Writes the entry over the one with its id, or appends it. */
    public static void save(LoginTypeEntry entry) {
        List<LoginTypeEntry> list = load();
        int i = 0;
        // Entries match by id alone; only the first entry with that id is replaced.
        while (i < list.size() && list.get(i).getId() != entry.getId()) {
            i++;
        }
        if (i < list.size()) {
            list.set(i, entry);
        } else {
            list.add(entry);
        }
        // The whole list is rewritten on every save.
        Prefs.putString(KEY, new Gson().toJson(list));
    }
}
