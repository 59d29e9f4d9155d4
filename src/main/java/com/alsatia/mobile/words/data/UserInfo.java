package com.alsatia.mobile.words.data;

/**
 * The signed-in user as UserTable stores it. Plain holder with no parsing; all fields stay at
 * their defaults until a caller sets them.
 */
public final class UserInfo {

    /**
     * Mail address the user logs in with.
     */
    public String account;
    /**
     * User id the server returned at login.
     */
    public String userId;
    /**
     * Password as typed at login.
     */
    public String password;
    /**
     * Version the server returned at login.
     */
    public String version;
    /**
     * Time of the last login.
     */
    public long timestamp;

}
