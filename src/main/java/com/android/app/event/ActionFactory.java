/*
 * Maps an action protocol string to the BaseAction subclass that handles it. The string is parsed
 * by BasicProtocol, and only the parsed target, the part between the first slash and the first
 * question mark, picks the class; the new action gets the full original string and the Context.
 * Eight targets also receive the caller's data object, and two pairs of targets share a class. A
 * target that no case lists falls back to a plain BaseAction, so a non-null target always yields
 * an action.
 */
package com.android.app.event;

import android.content.Context;
import android.util.Log;

import com.android.app.event.action.ActionAddExistContact;
import com.android.app.event.action.ActionAlipay;
import com.android.app.event.action.ActionAudioPause;
import com.android.app.event.action.ActionAudioPlay;
import com.android.app.event.action.ActionAudioStop;
import com.android.app.event.action.ActionChangeChatRoomName;
import com.android.app.event.action.ActionChangePasswordSubmit;
import com.android.app.event.action.ActionClearCache;
import com.android.app.event.action.ActionCloseWebView;
import com.android.app.event.action.ActionCreateChat;
import com.android.app.event.action.ActionCreateNewContact;
import com.android.app.event.action.ActionDatePick;
import com.android.app.event.action.ActionDateTimePick;
import com.android.app.event.action.ActionDelDownloadFile;
import com.android.app.event.action.ActionDeleteFile;
import com.android.app.event.action.ActionDial;
import com.android.app.event.action.ActionDownloadFile;
import com.android.app.event.action.ActionEmail;
import com.android.app.event.action.ActionEnlargePicture;
import com.android.app.event.action.ActionEnterCorp;
import com.android.app.event.action.ActionEnterDept;
import com.android.app.event.action.ActionFavMember;
import com.android.app.event.action.ActionFileList;
import com.android.app.event.action.ActionGetAppInfo;
import com.android.app.event.action.ActionGetAuthCode;
import com.android.app.event.action.ActionGetConfig;
import com.android.app.event.action.ActionGetDataCache;
import com.android.app.event.action.ActionGetGroupMessage;
import com.android.app.event.action.ActionGetLocalStorage;
import com.android.app.event.action.ActionGetLocation;
import com.android.app.event.action.ActionGetThemeStyle;
import com.android.app.event.action.ActionGetTitleBarAttrs;
import com.android.app.event.action.ActionGetUserInfo;
import com.android.app.event.action.ActionHasNetwork;
import com.android.app.event.action.ActionHeaderDetail;
import com.android.app.event.action.ActionHttpGet;
import com.android.app.event.action.ActionHttpPost;
import com.android.app.event.action.ActionHttpPostJson;
import com.android.app.event.action.ActionLaunchApp;
import com.android.app.event.action.ActionLogin;
import com.android.app.event.action.ActionLogout;
import com.android.app.event.action.ActionNetstate;
import com.android.app.event.action.ActionObtainSystemDevice;
import com.android.app.event.action.ActionOpenCnkiUrl;
import com.android.app.event.action.ActionOpenFile;
import com.android.app.event.action.ActionOpenGroupChat;
import com.android.app.event.action.ActionPay;
import com.android.app.event.action.ActionPhotoSelect;
import com.android.app.event.action.ActionPreviewImages;
import com.android.app.event.action.ActionQrScan;
import com.android.app.event.action.ActionRecordCancel;
import com.android.app.event.action.ActionRecordFinish;
import com.android.app.event.action.ActionRecordPause;
import com.android.app.event.action.ActionRecordRemove;
import com.android.app.event.action.ActionRecordStart;
import com.android.app.event.action.ActionRecordUpload;
import com.android.app.event.action.ActionRegister;
import com.android.app.event.action.ActionRequestSMSCode;
import com.android.app.event.action.ActionRequestSsoSMSCode;
import com.android.app.event.action.ActionResetSetting;
import com.android.app.event.action.ActionRoomLogout;
import com.android.app.event.action.ActionRoomNoDisturb;
import com.android.app.event.action.ActionRoomRemoveMember;
import com.android.app.event.action.ActionRoomTop;
import com.android.app.event.action.ActionSaveDataCache;
import com.android.app.event.action.ActionSaveMember;
import com.android.app.event.action.ActionSelectBottomMenu;
import com.android.app.event.action.ActionSelectFile;
import com.android.app.event.action.ActionSendSms;
import com.android.app.event.action.ActionSession;
import com.android.app.event.action.ActionSetLocalStorage;
import com.android.app.event.action.ActionShake;
import com.android.app.event.action.ActionShareApp;
import com.android.app.event.action.ActionStartLocate;
import com.android.app.event.action.ActionTimePick;
import com.android.app.event.action.ActionUploadAvatar;
import com.android.app.event.action.ActionUploadFile;
import com.android.app.event.action.ActionVerifySMSCode;
import com.android.app.event.action.ActionVersion;
import com.android.app.event.action.ActionVideoPlay;
import com.android.app.event.action.ActionVideoRecord;
import com.android.app.event.action.ActionViewSetting;
import com.android.app.event.action.BaseAction;

/**
 * Holds only a static method and no fields, so it keeps no state between calls.
 */
public class ActionFactory {

    public static BaseAction instanceAction(String action, Object data, Context context) {
        BaseAction ret = null;
        // Logged before parsing, so the raw string reaches the log even if parsing throws.
        Log.i("TAG", "instanceAction: ----->" + action);
        // Only the target is read from the parse; the parameter map it builds is dropped when this
        // method returns.
        BasicProtocol basicProtocol = new BasicProtocol(action);
        String target = basicProtocol.getTarget();
        // Labels match the whole target exactly and case-sensitively, so "Photo" or "photo/" both
        // reach the default branch.
        switch (target) {
            case "photo":
                ret = new ActionPhotoSelect(action, context);
                break;
            case "qr-scan":
                ret = new ActionQrScan(action, context);
                break;
            case "login":
                ret = new ActionLogin(action, context);
                break;
            case "logout":
                ret = new ActionLogout(action, context);
                break;
            case "get-auth-code":
                ret = new ActionGetAuthCode(action, context);
                break;
            // Uploading an avatar and uploading a general file are separate targets; neither
            // receives data, unlike the file cases that follow.
            case "upload-avatar":
                ret = new ActionUploadAvatar(action, context);
                break;
            case "upload-file":
                ret = new ActionUploadFile(action, context);
                break;
            // This case and the six after it, through file-list, pass data as a third argument
            // after context; of the remaining cases only view-settings receives data, and all
            // others drop it.
            case "file-down":
                ret = new ActionDownloadFile(action, context, data);
                break;
            case "file-delete":
                ret = new ActionDeleteFile(action, context, data);
                break;
            case "file-open":
                ret = new ActionOpenFile(action, context, data);
                break;
            // has-network and netstate are two distinct targets, both handed data.
            case "has-network":
                ret = new ActionHasNetwork(action, context, data);
                break;
            case "netstate":
                ret = new ActionNetstate(action, context, data);
                break;
            case "header-detail":
                ret = new ActionHeaderDetail(action, context, data);
                break;
            case "file-list":
                ret = new ActionFileList(action, context, data);
                break;
            // Two labels share one body, so enter-corp and change-corp build the same class; each
            // still passes its own action string, which is the only thing that differs.
            case "enter-corp":
            case "change-corp":
                ret = new ActionEnterCorp(action, context);
                break;
            // The label is "location", while "start-locate" further down is a separate target with
            // a separate class.
            case "location":
                ret = new ActionGetLocation(action, context);
                break;
            case "shake":
                ret = new ActionShake(action, context);
                break;
            // Date, time and date-time picking are three distinct targets; "datetime-pick" has no
            // hyphen between date and time, so "date-time-pick" falls to the default.
            case "date-pick":
                ret = new ActionDatePick(action, context);
                break;
            case "time-pick":
                ret = new ActionTimePick(action, context);
                break;
            case "datetime-pick":
                ret = new ActionDateTimePick(action, context);
                break;
            // The six recording targets from here to upload-sound each get a fresh object, and
            // this factory keeps none of them, so anything tying a start to its later finish is
            // held outside this method.
            case "start-sound-record":
                ret = new ActionRecordStart(action, context);
                break;
            case "pause-sound-record":
                ret = new ActionRecordPause(action, context);
                break;
            case "cancel-sound-record":
                ret = new ActionRecordCancel(action, context);
                break;
            case "finish-sound-record":
                ret = new ActionRecordFinish(action, context);
                break;
            case "remove-sound-record":
                ret = new ActionRecordRemove(action, context);
                break;
            case "upload-sound":
                ret = new ActionRecordUpload(action, context);
                break;
            // Playback has its own three targets; "pause-play-sound" is distinct from
            // "pause-sound-record" above, so the two pause labels must not be swapped.
            case "play-sound":
                ret = new ActionAudioPlay(action, context);
                break;
            case "pause-play-sound":
                ret = new ActionAudioPause(action, context);
                break;
            case "stop-play-sound":
                ret = new ActionAudioStop(action, context);
                break;
            // send-sms, dial and email each build their own class and, like most cases, ignore
            // data.
            case "send-sms":
                ret = new ActionSendSms(action, context);
                break;
            case "dial":
                ret = new ActionDial(action, context);
                break;
            case "email":
                ret = new ActionEmail(action, context);
                break;
            case "save-member":
                ret = new ActionSaveMember(action, context);
                break;
            // Plain SMS codes use this target, while "request-sso-sms-code" near the end builds a
            // different class.
            case "request-sms-code":
                ret = new ActionRequestSMSCode(action, context);
                break;
            case "verify-sms-code":
                ret = new ActionVerifySMSCode(action, context);
                break;
            case "register":
                ret = new ActionRegister(action, context);
                break;
            // clear-cache and reset-setting each build their own class from the string alone.
            case "clear-cache":
                ret = new ActionClearCache(action, context);
                break;
            case "reset-setting":
                ret = new ActionResetSetting(action, context);
                break;
            case "enlarge-picture":
                ret = new ActionEnlargePicture(action, context);
                break;
            case "start-locate":
                ret = new ActionStartLocate(action, context);
                break;
            case "change-password-submit":
                ret = new ActionChangePasswordSubmit(action, context);
                break;
            // Unlike the file cases, this constructor takes data before context, so argument order
            // follows each class's constructor and must be checked when adding a case.
            case "view-settings":
                ret = new ActionViewSetting(action, data, context);
                break;
            // The label "init-video" builds ActionVideoPlay; "video-record" further down is a
            // different target and class.
            case "init-video":
                ret = new ActionVideoPlay(action, context);
                break;
            case "system-device":
                ret = new ActionObtainSystemDevice(action, context);
                break;
            // del-download-file and file-delete above are separate targets: this one is built
            // without data, the other with it.
            case "del-download-file":
                ret = new ActionDelDownloadFile(action, context);
                break;
            case "msession":
                ret = new ActionSession(action, context);
                break;
            // Creating a new contact and adding to an existing one are distinct targets.
            case "create-new-contact":
                ret = new ActionCreateNewContact(action, context);
                break;
            case "add-exist-contact":
                ret = new ActionAddExistContact(action, context);
                break;
            case "get-theme-style":
                ret = new ActionGetThemeStyle(action, context);
                break;
            case "close-web-view":
                ret = new ActionCloseWebView(action, context);
                break;
            // HTTP calls use three targets, http-post, http-get and, near the end, http-post-json,
            // each with its own class.
            case "http-post":
                ret = new ActionHttpPost(action, context);
                break;
            case "http-get":
                ret = new ActionHttpGet(action, context);
                break;
            // pay and alipay are separate targets with separate classes.
            case "pay":
                ret = new ActionPay(action, context);
                break;
            case "alipay":
                ret = new ActionAlipay(action, context);
                break;
            case "get-title-bar-attrs":
                ret = new ActionGetTitleBarAttrs(action, context);
                break;
            case "share-app":
                ret = new ActionShareApp(action, context);
                break;
            // This cache pair, save and get, is separate from the set-local-storage and
            // get-local-storage pair below.
            case "save-data-cache":
                ret = new ActionSaveDataCache(action, context);
                break;
            case "get-data-cache":
                ret = new ActionGetDataCache(action, context);
                break;
            // Opening a group chat and fetching its messages are separate targets; the room
            // targets near the end are others again.
            case "open-group-chat":
                ret = new ActionOpenGroupChat(action, context);
                break;
            case "get-group-message":
                ret = new ActionGetGroupMessage(action, context);
                break;
            case "select-bottom-menu":
                ret = new ActionSelectBottomMenu(action, context);
                break;
            // version and check-update share one body and build the same class.
            case "version":
            case "check-update":
                ret = new ActionVersion(action, context);
                break;
            case "get-app-info":
                ret = new ActionGetAppInfo(action, context);
                break;
            case "get-user-info":
                ret = new ActionGetUserInfo(action, context);
                break;
            case "launch-app":
                ret = new ActionLaunchApp(action, context);
                break;
            case "video-record":
                ret = new ActionVideoRecord(action, context);
                break;
            case "preview-images":
                ret = new ActionPreviewImages(action, context);
                break;
            case "select-file":
                ret = new ActionSelectFile(action, context);
                break;
            case "open-cnki-url":
                ret = new ActionOpenCnkiUrl(action, context);
                break;
            case "http-post-json":
                ret = new ActionHttpPostJson(action, context);
                break;
            // Local storage is written and read through two separate targets with their own
            // classes.
            case "set-local-storage":
                ret = new ActionSetLocalStorage(action, context);
                break;
            case "get-local-storage":
                ret = new ActionGetLocalStorage(action, context);
                break;
            case "get-config":
                ret = new ActionGetConfig(action, context);
                break;
            case "request-sso-sms-code":
                ret = new ActionRequestSsoSMSCode(action, context);
                break;
            // The room targets and change-chat-room-name each build their own class from the
            // string alone; none receives data.
            case "room-top":
                ret = new ActionRoomTop(action, context);
                break;
            case "room-no-disturb":
                ret = new ActionRoomNoDisturb(action, context);
                break;
            case "room-logout":
                ret = new ActionRoomLogout(action, context);
                break;
            case "room-remove-member":
                ret = new ActionRoomRemoveMember(action, context);
                break;
            case "change-chat-room-name":
                ret = new ActionChangeChatRoomName(action, context);
                break;
            case "fav-member":
                ret = new ActionFavMember(action, context);
                break;
            case "create-chat":
                ret = new ActionCreateChat(action, context);
                break;
            // enter-dept is the last listed target; it does not share the enter-corp class.
            case "enter-dept":
                ret = new ActionEnterDept(action, context);
                break;
            default:
                ret = new BaseAction(action, context);
                break;

        }
        // Every branch, default included, assigns ret, so this is never null once the switch
        // completes.
        return ret;
    }
}
