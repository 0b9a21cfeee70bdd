/*
 * Saves IM login records as rows of the users table through the Model base class. getUser loads
 * every saved row with Select and compares both fields in Java, so nothing is filtered in SQL.
 */
package com.android.jmessage.database;

import com.android.logger.activeandroid.Model;
import com.android.logger.activeandroid.annotation.Column;
import com.android.logger.activeandroid.annotation.Table;
import com.android.logger.activeandroid.query.Select;

/**
 * 在本机登录过 IM 的用户（用户名与 appKey）。
 */
@Table(name = "users")
public class UserEntry extends Model {

    @Column(name = "Username")
    public String username;

    @Column(name = "AppKey")
    public String appKey;

    public UserEntry() {
    }

    public UserEntry(String username, String appKey) {
        this.username = username;
        this.appKey = appKey;
    }

    /** 已保存的该用户，没有时为 null。 */
    public static UserEntry getUser(String username, String appKey) {
        // Every row is read into memory in Id order, so if the same pair was saved twice the row
        // with the lowest Id is returned.
        for (UserEntry entry : new Select().from(UserEntry.class).execute()) {
            if (username.equals(entry.username) && appKey.equals(entry.appKey)) {
                return entry;
            }
        }
        return null;
    }
}
