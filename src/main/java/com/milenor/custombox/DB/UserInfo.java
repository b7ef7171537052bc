package com.milenor.custombox.DB;

/**
 * Whom the code-server requests are made for: the activation code (see DBManager.getUserInfo).
 */
public class UserInfo {
    public String activeCode;

    /**
     * The code is stored as given; null or empty is not checked.
     */
    public UserInfo(String activeCode) {
        this.activeCode = activeCode;
    }
}
