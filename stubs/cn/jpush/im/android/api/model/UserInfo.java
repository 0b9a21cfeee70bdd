// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// A user of the in-process store.
package cn.jpush.im.android.api.model;

public class UserInfo {

    public enum Field {
        nickname, birthday, signature, gender, region, address, all
    }

    long userID;
    String userName;
    String password;
    String nickname;
    String address;
    int noDisturb;
    long mTime;

    protected UserInfo() {
    }

    UserInfo(long userID, String userName, String password) {
        this.userID = userID;
        this.userName = userName;
        this.password = password;
    }

    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return ImStore.APP_KEY;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** When the user's info last changed (seconds). */
    public long getmTime() {
        return mTime;
    }

    /** 1 when the user's messages raise no notification. */
    public int getNoDisturb() {
        return noDisturb;
    }

    /** The nickname, or the user name when there is none. */
    public String getDisplayName() {
        return nickname == null || nickname.isEmpty() ? userName : nickname;
    }
}
