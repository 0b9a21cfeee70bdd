/*
 * Holds two static lookup tables, filled once when the class loads, that map event codes to
 * Chinese display labels: eventMapping for general app and chat events, and bizServiceMapping for
 * service calls. TraceAspect only checks whether a code is a key in one of them. It tests
 * bizServiceMapping first, so a code found in both tables is tracked as a JSSDK event.
 */
package com.android.logger.aspectj;

import java.util.HashMap;
import java.util.Map;

public class EventMapping {
    /**
     * Several codes share a label, such as request-sms-code and get-auth-code, or version and
     * check-update; lookups are by code, so each one is still its own key.
     */
    public static Map<String, String> eventMapping = new HashMap<>();
    public static Map<String, String> bizServiceMapping = new HashMap<>();

    static {
        eventMapping.put("login", "登录");
        eventMapping.put("logout", "登出");
        eventMapping.put("clear-cache", "清除缓存");

        eventMapping.put("request-sms-code", "获取验证码");
        eventMapping.put("get-auth-code", "获取验证码");
        eventMapping.put("upload-avatar", "上传图像");
        eventMapping.put("verify-sms-code", "验证短信验证码");
        eventMapping.put("change-password-submit", "修改密码");
        eventMapping.put("change-corp", "切换企业");
        eventMapping.put("enter-corp", "进入企业");
        eventMapping.put("version", "检查更新");
        eventMapping.put("check-update", "检查更新");
        eventMapping.put("register", "注册");
        eventMapping.put("create-chat", "创建聊天室");

        eventMapping.put("dial", "播放电话");
        eventMapping.put("send-sms", "发送短信");

        eventMapping.put("addChatRoomMember", "添加聊天室成员");
        eventMapping.put("delChatRoomGroup", "删除群组");
        eventMapping.put("delChatRoomMember", "删除聊天室成员");
        eventMapping.put("modifyChatRoomGroupName", "修改群组名称");
        eventMapping.put("setChatRoomSilent", "聊天室免打扰");
        eventMapping.put("unsetChatRoomSilent", "取消聊天室免打扰");
        eventMapping.put("setChatRoomTop", "置顶聊天室");
        eventMapping.put("unsetChatRoomTop", "取消聊天室置顶");
        eventMapping.put("addGroupContacts", "发起聊天");
        eventMapping.put("doQrCodeScan", "扫一扫");
        eventMapping.put("delMessage", "删除聊天室消息");

        // These app_ codes are the same event names that TraceAspect passes to addClickEvent for
        // pull-down, pull-up and login, although those calls do not consult this table.
        eventMapping.put("app_pull_up", "App上拉");
        eventMapping.put("app_pull_down", "App下拉");
        eventMapping.put("app_login", "App登录");
        eventMapping.put("app_patch", "App应用补丁包");

        // Each key here sends a rendered action to addJssdkEvent instead of addClickEvent.
        bizServiceMapping.put("contact-select", "选择联系人");
        bizServiceMapping.put("photo", "选择照片");
        bizServiceMapping.put("qr-scan", "扫描二维码");
        bizServiceMapping.put("location", "定位");
        bizServiceMapping.put("file-down", "下载文件");
        bizServiceMapping.put("file-list", "文件列表");
        bizServiceMapping.put("file-open", "打开文件");
        bizServiceMapping.put("file-upload", "上传文件");
        bizServiceMapping.put("netstate", "网络状态");
        bizServiceMapping.put("has-network", "是否有网络");
        bizServiceMapping.put("start-sound-record", "开始录音");
        bizServiceMapping.put("finish-sound-record", "结束录音");
        bizServiceMapping.put("cancel-sound-record", "取消录音");
        bizServiceMapping.put("upload-sound", "上传录音");
        bizServiceMapping.put("play-sound", "播放录音");
        bizServiceMapping.put("pause-play-sound", "暂停播放录音");
        bizServiceMapping.put("stop-play-sound", "停止播放录音");
        bizServiceMapping.put("pause-sound-record", "暂停录音");
        bizServiceMapping.put("remove-sound-record", "删除录音");
        bizServiceMapping.put("view-settings", "查看设置");
        bizServiceMapping.put("workbench", "跳转工作台");
        bizServiceMapping.put("date-pick", "选择日期");
        bizServiceMapping.put("time-pick", "选择时间");
        bizServiceMapping.put("datetime-pick", "选择日期时间");
        bizServiceMapping.put("system-device", "获取设备信息");
        // create-chat and dial are also keys of eventMapping; because addEventData tests this
        // table first, both are recorded through addJssdkEvent.
        bizServiceMapping.put("create-chat", "创建聊天室");
        bizServiceMapping.put("dial", "拨打电话");
    }
}
