// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// A group of the in-process store: its id, name, owner and members. Groups have no avatar here.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

public class GroupInfo {

    long groupID;
    String groupName;
    String groupDescription;
    final List<UserInfo> members = new ArrayList<>();
    int noDisturb;

    protected GroupInfo() {
    }

    GroupInfo(long groupID, String groupName, String groupDescription, UserInfo owner) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.groupDescription = groupDescription;
        this.members.add(owner);
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<UserInfo> getGroupMembers() {
        return new ArrayList<>(members);
    }

    /** 1 when the group's messages raise no notification. */
    public int getNoDisturb() {
        return noDisturb;
    }

    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        // Answers at once on the calling thread and never with a bitmap, while JMessage fetches
        // the group's avatar.
        callback.gotResult(871311, "avatar not set", null);
    }
}
