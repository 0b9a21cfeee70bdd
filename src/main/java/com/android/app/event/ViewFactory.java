/*
 * Maps a navigation action string to the view object that renders it. instanceView parses the
 * string with BasicProtocol, reads its target and its from parameter, and then walks a chain of
 * exact, case-sensitive string comparisons. The first match wins and builds a new view from the
 * same action string and context. Only the set-password view also receives the caller's obj. A
 * target that matches nothing, including a missing one, yields a plain BaseView, so every call
 * returns a newly built view.
 */
package com.android.app.event;

import android.content.Context;
import android.util.Log;

import com.android.app.event.view.BaseView;
import com.android.app.event.view.ViewActivateAccount;
import com.android.app.event.view.ViewAppList;
import com.android.app.event.view.ViewAuthentication;
import com.android.app.event.view.ViewBookShelf;
import com.android.app.event.view.ViewChangePassword;
import com.android.app.event.view.ViewChangeRoomName;
import com.android.app.event.view.ViewCnki;
import com.android.app.event.view.ViewContact;
import com.android.app.event.view.ViewContactDetail;
import com.android.app.event.view.ViewCorpList;
import com.android.app.event.view.ViewDownloadManager;
import com.android.app.event.view.ViewFavorites;
import com.android.app.event.view.ViewForgetPwd;
import com.android.app.event.view.ViewGroupMemberDelete;
import com.android.app.event.view.ViewLocalContacts;
import com.android.app.event.view.ViewLogin;
import com.android.app.event.view.ViewMe;
import com.android.app.event.view.ViewRegister;
import com.android.app.event.view.ViewRemind;
import com.android.app.event.view.ViewRemindDetail;
import com.android.app.event.view.ViewRoom;
import com.android.app.event.view.ViewRoomDetail;
import com.android.app.event.view.ViewRoomGroupDetail;
import com.android.app.event.view.ViewRoomList;
import com.android.app.event.view.ViewSearch;
import com.android.app.event.view.ViewSetPassword;
import com.android.app.event.view.ViewSettings;
import com.android.app.event.view.ViewShareApp;
import com.android.app.event.view.ViewStructure;
import com.android.app.event.view.ViewUserInfo;
import com.android.app.event.view.ViewUserQrCode;
import com.android.app.event.view.ViewWebView;
import com.android.app.event.view.ViewWebViewFragment;
import com.android.app.event.view.ViewWorkBench;
import com.android.util.MapUtil;

import java.util.Map;

/**
 * Holds only the static instanceView method; the public constructor keeps no state.
 */
public class ViewFactory {
    public ViewFactory() {
    }

    /**
     * obj is passed on only for set-password and is ignored for every other target, while context
     * goes unchanged to each view's constructor.
     */
    public static BaseView instanceView(String actionStr, Object obj, Context context) {
        // Logs every incoming action string at info level under the tag TAG, before any parsing.
        Log.i("TAG", "instanceView: =======>" + actionStr);
        BasicProtocol protocol = new BasicProtocol(actionStr);
        String target = protocol.getTarget();
        Map params = protocol.getParams();
        // from only matters for the webview branches, but it is read on every call.
        String from = MapUtil.getString(params, "from");
        // Each test calls equals on the literal, so a null target matches no branch and reaches
        // the BaseView fallback at the end.
        if ("contact".equals(target)) {
            return new ViewContact(actionStr, context);
        } else if ("login".equals(target)) {
            return new ViewLogin(actionStr, context);
        } else if ("forgot-password".equals(target)) {
            return new ViewForgetPwd(actionStr, context);
        } else if ("activate-account".equals(target)) {
            return new ViewActivateAccount(actionStr, context);
        } else if ("register".equals(target)) {
            return new ViewRegister(actionStr, context);
        } else if ("room-list".equals(target)) {
            return new ViewRoomList(actionStr, context);
        } else if ("workbench".equals(target)) {
            return new ViewWorkBench(actionStr, context);
        } else if ("me".equals(target)) {
            return new ViewMe(actionStr, context);
        } else if ("alert-list".equals(target) || "remind-list".equals(target)) {
            return new ViewRemind(actionStr, context);
        } else if ("webview".equals(target) && "home".equals(from)) {
            return new ViewWebViewFragment(actionStr, context);
        } else if ("webview".equals(target) && !"home".equals(from)) {
            return new ViewWebView(actionStr, context);
        } else if ("set-password".equals(target)) {
            return new ViewSetPassword(actionStr, obj, context);
        } else if ("corp-list".equals(target)) {
            return new ViewCorpList(actionStr, context);
        } else if ("share-app".equals(target)) {
            return new ViewShareApp(actionStr, context);
        } else if ("contact-structure".equals(target)) {
            return new ViewStructure(actionStr, context);
        } else if ("settings".equals(target)) {
            return new ViewSettings(actionStr, context);
        } else if ("contact-detail".equals(target)) {
            return new ViewContactDetail(actionStr, context);
        } else if ("chat".equals(target)) {
            return new ViewRoom(actionStr, context);
        } else if ("remind-detail".equals(target)) {
            return new ViewRemindDetail(actionStr, context);
        } else if ("local-contacts".equals(target)) {
            return new ViewLocalContacts(actionStr, context);
        } else if ("room-detail".equals(target)) {
            return new ViewRoomDetail(actionStr, context);
        } else if ("room-group-detail".equals(target)) {
            return new ViewRoomGroupDetail(actionStr, context);
        } else if ("group-member-delete".equals(target)) {
            return new ViewGroupMemberDelete(actionStr, context);
        } else if ("change-room-name".equals(target)) {
            return new ViewChangeRoomName(actionStr, context);
        } else if ("favorites".equals(target)) {
            return new ViewFavorites(actionStr, context);
        } else if ("download-manager".equals(target)) {
            return new ViewDownloadManager(actionStr, context);
        } else if ("user-qrcode".equals(target)) {
            return new ViewUserQrCode(actionStr, context);
        } else if ("user-info".equals(target)) {
            return new ViewUserInfo(actionStr, context);
        } else if ("biz-app-list".equals(target)) {
            return new ViewAppList(actionStr, context);
        } else if ("search".equals(target)) {
            return new ViewSearch(actionStr, context);
        } else if ("book-shelf".equals(target)) {
            return new ViewBookShelf(actionStr, context);
        } else if ("cnki".equals(target)) {
            return new ViewCnki(actionStr, context);
        } else if ("change-password".equals(target)) {
            return new ViewChangePassword(actionStr, context);
        } else {
            // The last match is viewAuthentication, spelled in camel case unlike the hyphenated
            // targets. Because matching is exact, a hyphenated form would fall through to
            // BaseView, as does any other unknown target.
            return "viewAuthentication".equals(target) ? new ViewAuthentication(actionStr, context) : new BaseView(actionStr, context);
        }
    }
}
