package com.milenor.custombox.DB;

/**
 * One login slot, stored by Gson as a list under the Prefs key "login server type select" (the
 * field names are the JSON keys). Id 0 is the activation-code slot, with type "prefix@code"; the
 * other ids are Xtream slots (url, user name, password). state 0 marks the selected slot and
 * loginState 0 a successful login; a new entry has not logged in yet.
 */
public class LoginTypeEntry {

    /**
     * Field names are the stored JSON keys; renaming one loses that value from saved logins.
     */
    private int id;
    private String type;
    private String msg;
    private int state;
    /**
     * Nonzero means not logged in; it starts at 1, so a new entry has not logged in yet.
     */
    private int loginState = 1;
    private String url;
    private String userName;
    private String userPwd;
    private String expireDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Logout: forgets the login and its data; the slot keeps its id and selection.
     */
    public void cleanData() {
        // With type gone, DBManager.getUserInfo yields an empty active code.
        type = null;
        msg = null;
        url = null;
        userName = null;
        userPwd = null;
        expireDate = null;
        // Back to the not-logged-in value the field starts with.
        loginState = 1;
    }
}
