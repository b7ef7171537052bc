/*
 * Gson fills these fields from the login answer, and SerializedName maps the snake_case JSON keys
 * onto the Java names.
 */
package com.milenor.custombox.DB;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of an Xtream player_api.php login: {"user_info":{"username","auth","exp_date",...},...}.
 */
public class AuthX {
    @SerializedName("user_info")
    public Info userInfo;

    public static class Info {
        public String username;
        public int auth;
        @SerializedName("exp_date")
        public String expDate;
    }
}
