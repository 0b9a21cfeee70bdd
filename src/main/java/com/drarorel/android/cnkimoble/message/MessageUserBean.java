/*
 * Holds a user's name and id. Being Serializable, it can be placed in an Intent or Bundle as a
 * Serializable extra, and toString prints both fields.
 */
package com.drarorel.android.cnkimoble.message;

import java.io.Serializable;

public class MessageUserBean implements Serializable {

    /**
     * 用户名
     */
    public String userName;

    /**
     * 用户id
     */
    public String userId;

    @Override
    public String toString() {
        return "MessageUserBean{" +
                "userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
