/*
 * Holds the shared string keys, action and view names, interface names and int codes that the rest
 * of the program looks up by field name, so the code that writes a value and the code that reads
 * it use one spelling. Every field is a public static final constant, and each String, including
 * those built by concatenating other constants, is a compile-time constant that javac copies into
 * every class using it; changing a value means recompiling those callers. Data and view URIs are
 * formed by putting a fixed prefix in front of an action or view name that is also declared here.
 * Several fields share one value, so code matching on the value cannot tell them apart.
 */
package com.android.app.global;

/**
 * There are no instance fields and no methods. An instance carries nothing beyond the statics, so
 * fields are read through the class name.
 */
public class Tag {

    // 证件认证
    public static final String viewAuthentication = "viewAuthentication";
    /**
     * Concatenates the view prefix with viewAuthentication. Both parts are constants, so the
     * result is a constant expression, and renaming the value of viewAuthentication changes this
     * page URI with it.
     */
    public static final String viewAuthenticationPage = "umsapp://view/" + viewAuthentication;

    /**
     * Holds "newLoginURL", which is not the value of userLoginURL further down ("USER_LOGIN"). The
     * two fields look alike but hold different strings, so choose by the value the receiver
     * expects.
     */
    public static final String USER_LOGIN_URL = "newLoginURL";

    // 返回码
    public static final String RETURN_CODE = "returnCode";
    // 模式
    public static final String mode = "mode";
    // 修改IM 状态
    public static final String changeImState = "CHANGE_IM_STATE";
    public static final String LOGIN_SOURCE = "loginSource";
    // 成功标识
    public static final String SUCCESS = "success";
    public static final String LOGIN_TIME = "loginTime";

    public static final String URL = "url";
    public static final String PROGRESS = "progress";
    public static final String TITLE = "title";
    public static final String CONTACT_SEARCH_GROUPS_URL = "contactSearchGroupsUrl";
    public static final String ERRMSG = "errmsg";
    public static final String ERRCODE = "errcode";

    /**
     * Holds the same "data" string as protocolData, so a map written under one key is read back by
     * the other.
     */
    public static final String DATA = "data";
    public static final String GUID = "guid";
    public static final String GROUP = "group";
    public static final String STATE = "state";
    /**
     * TRUE and FALSE are Strings, not booleans. A flag stored under them is compared with
     * String.equals, which is case-sensitive, whereas Boolean.parseBoolean also accepts "TRUE"
     * written in capitals.
     */
    public static final String TRUE = "true";
    public static final String SENDERICON = "senderIcon";
    public static final String FALSE = "false";
    public static final String VALUE = "value";

    public static final String NAME = "name";
    public static final String DEPTID = "deptId";

    public static final String PARENTID = "parentId";
    public static final String USERID = "userId";
    public static final String ROOMID = "roomId";
    public static final String PATCH_ID = "patchId";

    public static final String CORPID = "corpId";

    public static final String ID = "id";

    // 私有协议 具体动作
    public static final String protocolAction = "action";

    /**
     * actionRegister and actionLogin hold the same strings as viewRegister and viewLogin further
     * down. The value "login" on its own does not say whether an action or a view was meant, so
     * the key it came under (protocolAction or protocolView) has to decide.
     */
    public static final String actionRegister = "register";
    public static final String actionLogin = "login";

    // 私有协议 具体数据
    public static final String protocolData = "data";

    // 私有协议 指定view
    public static final String protocolView = "view";

    /**
     * Keys in this run mix snake_case (children_count, user_count, menu_index) with camelCase.
     * Case is part of each key, so "childrenCount" would not match CHILDREN_COUNT.
     */
    public static final String ROOMS = "rooms";
    public static final String CHILDREN = "children";
    public static final String CHILDREN_COUNT = "children_count";
    public static final String USER_COUNT = "user_count";
    public static final String PICURL = "picUrl";
    public static final String HASGETDESK = "hasGetDesk";
    public static final String MENU_INDEX = "menu_index";
    public static final String GROUPNAME = "groupName";
    public static final String INSTALLED = "installed";
    public static final String FULLNAME = "fullName";
    public static final String MOBILE = "mobile";
    public static final String COUNTID = "countId";
    public static final String AVATAR = "avatar";

    public static final String OPTBTN = "optBtn";
    public static final String TOKEN = "token";
    /**
     * These are one-letter codes matched by value. A lower-case "a" is not equal to ALL under
     * String.equals.
     */
    public static final String ALL = "A";
    public static final String RECEIVED = "R";
    public static final String SENT = "S";
    public static final String VISITED = "visited";
    public static final String CACHEKEY = "cacheKey";
    // 应用的ID
    public static final String APPID = "appId";
    /**
     * Holds the same "appVersionMetaData" value as appVersionMetaData near the end, so both fields
     * name one key.
     */
    public static final String APPVERSIONMETADATA = "appVersionMetaData";
    /**
     * The key is the abbreviation "res", not "result". A reader that looks up "result" would find
     * nothing stored under RESULT.
     */
    public static final String RESULT = "res";
    public static final String RESULTMSG = "resultMsg";

    /**
     * The nine keys from OS to APP_VERSION use hyphenated upper-case forms, eight with the X-
     * prefix plus Access-Token, unlike the camelCase keys elsewhere. They are distinct from their
     * camelCase look-alikes: DEVICE_ID is "X-DEVICE-ID" while ID_DEVICE is "deviceId", and APP_ID
     * is "X-APP-ID" while APPID is "appId".
     */
    public static final String OS = "X-OS";
    public static final String OS_VERSION = "X-OS-VERSION";
    public static final String DEVICE_ID = "X-DEVICE-ID";
    public static final String DEVICE_NAME = "X-DEVICE-NAME";
    public static final String DEVICE_TYPE = "X-DEVICE-TYPE";
    public static final String ACCESSTOKEN = "Access-Token";
    public static final String APP_USER_AGENT = "X-APP-Agent";
    public static final String APP_ID = "X-APP-ID";
    public static final String APP_VERSION = "X-APP-VERSION";
    public static final String ID_DEVICE = "deviceId";

    /**
     * The success code is kept as the String "200". An int status must be turned into text first:
     * String.valueOf(200).equals(HTTP_SUCCESS) is true, while comparing the int to this field
     * directly does not compile.
     */
    public static final String HTTP_SUCCESS = "200";

    /**
     * SSO_MSG is lower-case "msg", MSG further down is "Msg" and MESSAGE is "message". These are
     * three different keys under case-sensitive matching.
     */
    public static final String SSO_MSG = "msg";
    public static final String IDENTITY_ID = "identityId";

    public static final String TOTALLENGTH = "totalLength";
    public static final String FILEPATH = "filePath";
    public static final String DLDLENGTH = "dldlength";
    public static final String NOTE = "note";


    public static final String ACCOUNT = "account";

    public static final String LOGINID = "loginId";
    public static final String PASSWORD = "password";
    public static final String LOGINTYPE = "loginType";
    public static final String LOGINACTIVITY = "LoginActivity";
    public static final String FROMWEBVIEW = "fromWebview";
    public static final String SPID = "spId";
    public static final String SPNAME = "spName";

    /**
     * The SMS code travels under the key "vcode", and the field name does not contain that text.
     * Search by value when tracing where this key is read.
     */
    public static final String SMSCODE = "vcode";
    public static final String IMG_CODE = "imgCode";


    public static final String GROUPSORT = "groupsort";
    public static final String ITEMSORT = "itemsort";

    // 文件类型分类
    public static final String FILETYPE = "fileType";
    // 文件名称
    public static final String FILENAME = "name";
    /**
     * FILESIZE's key is "hsize". FILENAME just above holds "name", the same value as NAME, so a
     * file name and a general name share one key in any map that holds both.
     */
    public static final String FILESIZE = "hsize";
    public static final String FILEDOWNLOADSTATE = "fileDowloadState";
    public static final String PICLOCALPATH = "picLocalPath";
    public static final String ICONACTIVE = "iconActive";
    public static final String ICONNORMAL = "iconNormal";
    /**
     * TEXTCOLOR and TEXTNOMALCOLOR both hold "textNormalColor", so either field reads the same
     * entry. The active colour is the separate key in TEXTACTIVECOLOR.
     */
    public static final String TEXTCOLOR = "textNormalColor";
    public static final String TEXTNOMALCOLOR = "textNormalColor";
    public static final String TEXTACTIVECOLOR = "textActiveColor";
    public static final String FONTSIZE = "fontSize";
    public static final String FONTTYPE = "fontType";
    public static final String THEME = "theme";
    public static final String APPNAME = "appName";
    public static final String VERSIONNAME = "versionName";
    public static final String DOMAIN = "domain";
    public static final String VERSION = "version";
    public static final String RELEASENOTE = "releaseNote";
    public static final String THEMEID = "themeId";
    public static final String BGIMAGE = "bgImage";
    public static final String BGCOLOR = "bgColor";

    public static final String HASCORPMESSAGE = "hasCorpMessage";

    public static final String ISCREATOR = "isCreator";

    public static final String VERIFYCODE = "verifyCode";
    public static final String STARTALERTID = "startAlertId";
    public static final String ALERTID = "alertId";
    public static final String SERVER = "server";
    public static final String ALPHA = "alpha";
    public static final String FILEFORMAT = "format";
    public static final String FILEGW_URL = "filegw_url";
    public static final String VOFFSET = "voffset";
    public static final String ORDER_ID = "orderId";
    public static final String LOGO = "logo";
    public static final String ORDER_STR = "orderStr";
    public static final String ORDER_URI = "orderUri";
    public static final String RESULT_URI = "resultUri";
    public static final String TYPE = "type";
    public static final String SPLASH = "splash";
    public static final String TIME = "time";

    // 图片的url列表
    public static final String PICTURELIST = "picture_list";
    /**
     * Int codes declared across this class all take distinct values: 4, 6, 8, 10 through 17, 27,
     * 88 and 99. Pairs sit close together, for example chat detail 14 and 15 and friend info 16
     * and 17. Reusing one of these numbers for a new code would make the two indistinguishable
     * when matched with ==.
     */
    public static final String WATERMARK = "watermark";
    public static final String INCREMENT_FLAG = "incrementFlag";
    public static final int REQUEST_CODE_SELECT_PICTURE = 6;
    public static final int RESULT_CODE_SELECT_PICTURE = 8;
    public static final int REQUEST_CODE_CHAT_DETAIL = 14;
    public static final int RESULT_CODE_CHAT_DETAIL = 15;
    public static final int REQUEST_CODE_FRIEND_INFO = 16;
    public static final int RESULT_CODE_FRIEND_INFO = 17;
    // 已选择的图片url列表
    public static final String SELECT_PICTURELIST = "select_picture_list";

    // 已阅读的协议
    public static final String AGREEMENT = "agreement";
    public static final String HOME = "home";
    //** 二维码*//
    public static final String QRTEXT = "qrText";

    /**
     * Capital-M "Msg" differs from SSO_MSG ("msg"). A map filled under one of them is not found
     * through the other.
     */
    public static final String MSG = "Msg";
    public static final String STATUS = "status";

    // 头部 界面所需参数
    public static final String HEADER = "header";
    public static final String FOOTER = "footer";
    public static final String REFRESH_DATA = "refreshData";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String FILL = "fill";
    public static final String DATEALERT = "dateAlert";
    // 隐藏
    public static final String HIDE = "hide";

    public static final String JSON = "json";
    public static final String BUSINESS_TYPE = "businessType";
    public static final String MsgIDs = "msgIDs";
    public static final String CACHEDAtA = "cacheData";
    // 头部的背景色
    public static final String appColor = "appColor";
    public static final String CODE = "code";
    public static final String CONFIG = "config";
    public static final String IS_WHERE = "isWhere";
    /**
     * Holds the charset name "UTF-8", which is accepted wherever a charset name String is taken,
     * such as Charset.forName or URLEncoder.encode(String, String). It is the name of the same
     * charset as StandardCharsets.UTF_8.
     */
    public static final String UTF_8 = "UTF-8";
    public static final String IS_TOP = "is_top";
    public static final String MAX_RECORD_DURATION = "max_record_duration";
    public static final String TAG_TYPE = "tagType";
    /**
     * installQrPath is "INSTALL_QR_PATH", while shareQrcodeUrl is "INSTALL_QR" and
     * newShareQrcodeUrl is "INSTALL_QR_NEW". Matching is on the whole string, so these are three
     * unrelated names.
     */
    public static final String installQrPath = "INSTALL_QR_PATH";
    public static final String TAKE_CAMERA_TYPE = "take_camera_type";
    /**
     * TAKE_PHOTO (99) and TAKE_VIDEO (88) are separate from REQUEST_CODE_TAKE_PHOTO (4). Code that
     * tests for a photo has to use whichever of the two numbers the value was stored with.
     */
    public static final int TAKE_PHOTO = 99;
    public static final int TAKE_VIDEO = 88;
    public static final int RESULT_CODE_BROWSER_PICTURE = 13;
    public static final int REQUEST_CODE_BROWSER_PICTURE = 12;
    public static final int REQUEST_CODE_SELECT_ALBUM = 10;
    public static final int REQUEST_CODE_TAKE_PHOTO = 4;
    public static final int RESULT_CODE_SELECT_ALBUM = 11;
    // 头部的前端样式
    public static final String Style_Type = "styleType";

    /**
     * These data URIs are written out in full rather than as DATA_BASE plus a suffix. Each ends
     * with an action name declared elsewhere: photoDataSend is the data prefix followed by
     * "photo", the value of photoSelect, and headerDataSend ends with headerDetail's
     * "header-detail". Editing either side alone breaks that match.
     */
    public static final String selectContactDataSend = "umsapp://data/contact-select";// 联系人选择
    public static final String selectFile = "select-file";// 选择文档
    public static final String photoDataSend = "umsapp://data/photo";// 选择照片数据回传
    public static final String headerDataSend = "umsapp://data/header-detail";// 操作头
    public static final String deviceDataSend = "umsapp://data/system-device";// 设备信息回调
    public static final String timeDataSend = "umsapp://data/time-pick"; // 时间选择


    // 获取接口名 接口的保持一致性

    // 登录
    public static final String userLoginURL = "USER_LOGIN";
    /**
     * The interface names from here on are upper-case words or numbered api_ names. They are
     * matched as complete strings, so each spelling must stay exactly as written.
     */
    public static final String logoutAuthUrl = "USER_LOGOUT";
    // 重置密码的接口
    public static final String registerURL = "USER_RESET_PASSWORD";

    // 重置密码的接口
    public static final String resetPwdURL = "USER_RESET_PASSWORD";

    //修改密码的接口
    public static final String updatePassowrd = "USER_UPDATE_PASSWORD";

    // 获取短信验证码
    public static final String getSmsCodeURL = "USER_SMS_VCODE";

    // 获取sso短信验证码
    public static final String getSsoSmsCodeURL = "SSO_USER_SMS_VCODE";

    // 验证短信验证码
    public static final String checkSmsCodeURL = "USER_VALIDATE_VCODE";

    // 所有的应用接口列表
    public static final String workBenchAllUrl = "BUSINESS_LIST";
    // 工作首页接口列表
    public static final String workBenchUrl = "BUSINESS_GROUPED_LIST";


    // 通信录相关接口
    public static final String viewContacts = "contact";
    /**
     * workDataSend, dataSend and avatarDataSend further down all equal DATA_BASE + load. Code
     * comparing against these cannot tell the three apart.
     */
    public static final String contactRequest = "contact-request";
    public static final String load = "load";
    public static final String workDataSend = "umsapp://data/" + load;
    public static final String dataSend = "umsapp://data/" + load;

    // 登录的业务处理
    public static final String loginRequest = "login-request";
    public static final String bizAppMore = "biz-app-list";

    public static final String fileList = "file-list";
    public static final String initVedio = "init-video";

    public static final String ISOLATION = "ISOLATION";

    // 指定页面的跳转
    public static final String viewWebView = "webview";
    public static final String pay = "pay";

    public static final String newsSearch = "NEWS_SEARCH";


    public static final String PAGESIZE = "pageSize";
    public static final String viewFavorites = "favorites";

    public static final String memberAvatar = "MEMBER_AVATAR";

    //  --------------------获取用户信息-----------------------------
    public static final String getAppInfo = "get-app-info";
    /**
     * getAppInfoDataSend, getUserInfoDataSend and getDataCacheSend are each the data prefix
     * followed by the action name declared just above them, typed out as literals.
     */
    public static final String getUserInfo = "get-user-info";
    public static final String getAppInfoDataSend = "umsapp://data/get-app-info";
    public static final String getUserInfoDataSend = "umsapp://data/get-user-info";
    public static final String getDataCache = "get-data-cache";
    public static final String getDataCacheSend = "umsapp://data/get-data-cache";
    /**
     * Chat room and message interface names share the CHART_ROOM_, CHAT_MESSAGE_ and BIZ_
     * prefixes. Set and unset come in pairs, such as setRoomTopURL and unsetRoomTopURL, and one
     * value cannot stand in for its partner.
     */
    public static final String setRoomTopURL = "CHART_ROOM_SET_TOP";
    public static final String unsetRoomTopURL = "CHART_ROOM_UNSET_TOP";
    public static final String JPUSHLOGINREQUIRED = "jpushLoginRequired";
    /**
     * These numbered names are whole identifiers: "api_0017" sets and "api_0018" unsets, so
     * swapping the two values reverses the operation.
     */
    public static final String setStartContactURL = "api_0017";
    public static final String unsetStartContactURL = "api_0018";
    public static final String queryRecentMessage = "CHAT_MESSAGE_RECENT_LIST";
    public static final String queryRoomList = "CHART_ROOM_LIST";
    public static final String queryUnreadMessage = "CHAT_MESSAGE_UNREAD_LIST";
    public static final String queryBizMsgList = "BIZ_ROOM_LIST";
    public static final String getBizRoomInfo = "BIZ_ROOM_GET";
    public static final String hideBizRoomUrl = "BIZ_ROOM_HIDE";
    public static final String queryBizRecentMessage = "BIZ_MESSAGE_RECENT_LIST";
    /**
     * viewSettings is "settings", viewSetting further down is "view-settings", and resetSetting is
     * "reset-setting". These are three separate values despite the similar field names.
     */
    public static final String viewSettings = "settings";
    public static final String queryBizHistoryMessage = "BIZ_MESSAGE_HISTORY";
    public static final String resetSetting = "reset-setting";
    public static final String queryHistoryMessage = "CHAT_MESSAGE_HISTORY";
    public static final String sendMsgURL = "CHAT_MESSAGE_SEND";

    // 退出应用
    public static final String logout = "logout";
    /**
     * The flag key is "is_toUrl", in snake-and-camel form. It shares no spelling with URL ("url").
     */
    public static final String goUrlFlag = "is_toUrl";

    /**
     * setRoomSilentUrl and cancelRoomSilentUrl, further down, form the set and unset pair for
     * silencing a room. roomNoDisturb is the hyphenated action name, not an interface name.
     */
    public static final String setRoomSilentUrl = "CHART_ROOM_SET_SILENT";
    public static final String NO_DISTURB = "no_disturb";
    public static final String hideRoomURL = "CHART_ROOM_HIDE";
    public static final String roomTop = "room-top";
    public static final String roomNoDisturb = "room-no-disturb";
    public static final String createRoomURL = "CHART_ROOM_CREATE";
    public static final String editGroupNameURL = "CHART_ROOM_RENAME";
    public static final String roomRemoveMember = "room-remove-member";
    public static final String roomLogout = "room-logout";
    public static final String delRoomMemberURL = "CHART_ROOM_REMOVE_MEMBER";
    public static final String addRoomMemberURL = "CHART_ROOM_ADD_MEMBER";
    public static final String delRoomURL = "CHART_ROOM_DELELE";
    public static final String cancelRoomSilentUrl = "CHART_ROOM_UNSET_SILENT";
    public static final String sendFileUrl = "CHAT_MESSAGE_SEND_FILE";
    public static final String sendImageUrl = "CHAT_MESSAGE_SEND_IMAGE";
    public static final String sendVoiceUrl = "CHAT_MESSAGE_SEND_VOICE";

    public static final String SEARCH = "search";

    //  -------------------------图片上传接口-----------------
    public static final String uploadResourceUrl = "CHAT_MESSAGE_UPLOAD";

    /**
     * DATA_BASE is the prefix for data URIs. A field declared as DATA_BASE + "file-delete" is a
     * constant expression, so the compiler joins it and the result is the same interned String as
     * the full literal. Either form compares equal to it with ==.
     */
    public static final String DATA_BASE = "umsapp://data/";

    /**
     * 文件下载
     */
    public static final String downloadFile = "file-down";
    /**
     * Two different cancel markers, "true" and "1". A check that should accept either has to test
     * both values.
     */
    public static final String CANCELTRUE = "true";
    public static final String CANCELON = "1";

    /**
     * 文件删除
     */
    public static final String deleteFile = "file-delete";
    public static final String SENDERNAME = "senderName";
    public static final String SENDERID = "senderId";
    /**
     * The suffix after DATA_BASE repeats deleteFile's value "file-delete" as a literal. In the
     * same way fileDownloadDataSend repeats downloadFile, fileDataSend repeats uploadFile and
     * hasNetworkDataSend repeats hasNetwork, so renaming an action means editing both fields.
     */
    public static final String fileDeleteDataSend = DATA_BASE + "file-delete";
    public static final String CONFIRMEDMEMBERS = "confirmedMembers";
    public static final String UNCONFIRMEDMEMBERS = "unconfirmedMembers";
    public static final String UNRECEIVEDMEMBERS = "unreceivedMembers";
    public static final String HTTP_GET = "http-get";
    public static final String fileDownloadDataSend = DATA_BASE + "file-down";
    public static final String fileProgressDataSend = DATA_BASE + "file-progress";
    public static final String uploadFile = "upload-file";
    public static final String MEMBERS = "members";
    public static final String fileDataSend = DATA_BASE + "upload-file";
    public static final String startLocate = "start-locate";
    /**
     * The suffix "get-theme-style" equals getThemeStyle further down, and alertListDataSend's
     * suffix "remind-list" equals viewRemind.
     */
    public static final String metadataColorSend = DATA_BASE + "get-theme-style";
    public static final String CONTENT = "content";
    public static final String alertListDataSend = DATA_BASE + "remind-list";
    public static final String hasNetwork = "has-network";
    public static final String hasNetworkDataSend = DATA_BASE + "has-network";
    public static final String openGroupChat = "open-group-chat";
    public static final String CONTACTID = "contactId";
    public static final String eventDataSend = DATA_BASE + "events";
    public static final String avatarDataSend = DATA_BASE + "load";
    /**
     * Holds "action", the same value as protocolAction.
     */
    public static final String ACTION = "action";
    public static final String DATA_EVENT_LIST = "eventDataList";
    public static final String DATA_BIZ_LIST = "bizDataList";
    public static final String DATA_APP_LIST = "appDataList";
    public static final String DATA_UMS_SDK_LIST = "umsSdkDataList";
    /**
     * DATA_GET_LOCAL_STORAGE and DATA_GET_CONFIG are built from the action fields rather than from
     * literals. Renaming ACTION_GET_CONFIG therefore renames its data URI too.
     */
    public static final String ACTION_GET_CONFIG = "get-config";
    public static final String ACTION_GET_LOCAL_STORAGE = "get-local-storage";
    public static final String DATA_GET_LOCAL_STORAGE = DATA_BASE + ACTION_GET_LOCAL_STORAGE;
    public static final String DATA_GET_CONFIG = DATA_BASE + ACTION_GET_CONFIG;

    /**
     * SEARCHKEY and SEARCH_KEY further down both hold "searchKey".
     */
    public static final String SEARCHKEY = "searchKey";

    // 指定数据的返回
    public static final String CONTACTLIST = "contactlist";
    public static final String COUNTUNCONFIRMED = "countUnconfirmed";
    public static final String TOTAL = "total";
    public static final String CUR_PAGE = "curPage";
    public static final String CORP_LIST = "corpList";

    public static final String cnki = "cnki";
    public static final String openCnkiUrl = "open-cnki-url";
    public static final String bookShelf = "book-shelf";

    public static final String PAGE = "page";
    // 群聊天 信息设置
    public static final String TOPPED = "topped";
    public static final String FROM = "from";
    public static final String FROM_GROUP = "fromGroup";
    public static final String FROMREMIND = "fromRemind";
    public static final String UNMMEMBERS = "numMembers";
    public static final String CREATOR = "creator";
    public static final String isApp = "isApp";
    // 自动刷新
    public static final String REFRESHITEM = "refreshItem";
    public static final String CREATEGROUPTYPE = "createGroupType";

    public static final String localContacts = "local-contacts";
    public static final String ENTERDETAIL = "enterdetail";
    public static final String PID = "pId";
    public static final String NOFOOTER = "noFooter";
    public static final String NOHEADER = "noHeader";
    public static final String CUR_CORPID = "curCorpId";
    public static final String PAGE_COUNT = "pageCount";
    /**
     * The field session holds "msession", and sessionDataSend further down is the data prefix
     * followed by that same value.
     */
    public static final String session = "msession";

    public static final String ITEMS = "items";

    public static final String LIMIT = "limit";
    public static final String PERCENT = "percent";


    //  -------------------------------app版本更新操作---------------------
    public static final String appUpgradeURL = "APP_UPGRADE_NEW";
    public static final String datePick = "date-pick";
    public static final String datetimePick = "datetime-pick";
    public static final String timePick = "time-pick";
    public static final String previewImages = "preview-images";
    public static final String SIZE = "size";
    /**
     * commonUpdateURL is "APP_UPGRADE", while appUpgradeURL just above is "APP_UPGRADE_NEW".
     * Matching is on the full string, so these are two distinct names.
     */
    public static final String commonUpdateURL = "APP_UPGRADE";
    public static final String NEWPASSWORD = "newPassword";
    public static final String launchApp = "launch-app";
    public static final String TIMESTAMP = "timestamp";
    public static final String shareQrcodeUrl = "INSTALL_QR";
    /**
     * Numbered interface names: contactVersionURL is api_0013, downloadCorpContactUrl api_0056,
     * visibleContactUrl api_0057 and getStarContactUrl api_0058. The number alone identifies each
     * one.
     */
    public static final String contactVersionURL = "api_0013";
    public static final String downloadCorpContactUrl = "api_0056";
    public static final String getStarContactUrl = "api_0058";
    public static final String visibleContactUrl = "api_0057";
    public static final String TARGET_APP_KEY = "targetAppKey";
    public static final String TARGET_ID = "targetId";
    public static final String forgetPwdUrl = "api_0011";
    public static final String changePasswordSubmit = "change-password-submit";
    public static final String CONFIRMPASSEORD = "confirmPassword";
    public static final String OLDPASSWPRD = "oldPassword";

    public static final String BUSINESSID = "businessId";

    public static final String BUSINESSES = "businesses";
    /**
     * These sound actions pair with data URIs elsewhere: voiceDataSend is DATA_BASE +
     * "upload-sound", matching uploadSound, and recordAudioDataSend ends with finishSoundRecord's
     * "finish-sound-record". The starting action is soundRecord, "start-sound-record".
     */
    public static final String uploadSound = "upload-sound";
    public static final String cancelSoundRecord = "cancel-sound-record";
    public static final String finishSoundRecord = "finish-sound-record";
    public static final String pauseSoundRecord = "pause-sound-record";
    public static final String playSound = "play-sound";
    public static final String pausePlaySound = "pause-play-sound";
    public static final String stopPlaySound = "stop-play-sound";
    public static final String removeSoundRecord = "remove-sound-record";
    public static final String SENTTIME = "sentTime";
    public static final String PARENT = "parent";
    public static final String voiceDataSend = DATA_BASE + "upload-sound";

    public static final String obtainSystemDevice = "system-device";
    public static final String viewRecommend = "recommend";
    public static final String selectBottomMenu = "select-bottom-menu";
    /**
     * Holds "login", the same value as actionLogin, and viewRegister shares actionRegister's value
     * the same way.
     */
    public static final String viewLogin = "login";
    public static final String viewMe = "me";
    public static final String viewForgetPwd = "forgot-password";


    //**----------------新增首页的响应api----------------------------------------**//
    public static final String viewWorkbench = "workbench";
    public static final String viewContactDetail = "contact-detail";
    public static final String viewStructure = "contact-structure";
    public static final String viewRoomGroupDetail = "room-group-detail";
    public static final String viewRoomDetail = "room-detail";
    public static final String viewChatRoom = "chat";
    public static final String viewShareApp = "share-app";
    public static final String viewCheckUpdate = "check-update";
    /**
     * shareAppDataSend and dateDataSend are the data prefix followed by viewShareApp and datePick.
     * qrScanDataSend, alipayResultSend and payResultSend end with the values of qrScan, aliPay and
     * pay.
     */
    public static final String shareAppDataSend = "umsapp://data/share-app";
    public static final String dateDataSend = "umsapp://data/date-pick";
    public static final String viewUserQrCode = "user-qrcode";
    public static final String qrScanDataSend = DATA_BASE + "qr-scan";
    public static final String alipayResultSend = DATA_BASE + "alipay";
    public static final String payResultSend = DATA_BASE + "pay";
    // 拨打电话
    public static final String dial = "dial";

    public static final String viewCorpList = "corp-list";
    /**
     * viewCorpListPage and viewLoginPage concatenate the view prefix with a view name. They follow
     * the viewCorpList and viewLogin values if those change.
     */
    public static final String viewCorpListPage = "umsapp://view/" + viewCorpList;
    public static final String viewLoginPage = "umsapp://view/" + viewLogin;

    //新增进入企业
    public static final String newEnterCorpUrl = "CORP_ENTER_NEW";
    public static final String viewSetting = "view-settings";
    public static final String viewSetPassword = "set-password";
    public static final String viewSetPasswordPage = "umsapp://view/" + viewSetPassword;
    public static final String CORPS = "corps";
    public static final String corpListRequest = "corp-list-request";
    public static final String viewGuide = "guide";
    public static final String VERTICALEDGEY = "verticalEdgeY";
    public static final String HORIZONTALEDGEX = "horizontalEdgeX";
    /**
     * Uses an action prefix, not the data or view prefix, followed by enterCorp's "enter-corp".
     * actionStartLocate ends with startLocate's value in the same way.
     */
    public static final String actionEnterCorp = "umsapp://action/enter-corp";
    public static final String enterCorpUrl = "CORP_ENTER";
    public static final String viewRemindDetail = "remind-detail";
    /**
     * viewRemind is "remind-list", while viewAlert is "alert-list" and remindRequest is
     * "alert-list-request". The remind and alert spellings are not interchangeable.
     */
    public static final String viewRemind = "remind-list";
    public static final String getRemindListUrl = "ALERT_LIST";
    public static final String confirmRemindUrl = "ALERT_CONFIRM";
    public static final String getRemidDetailUrl = "ALERT_GET";
    public static final String hideRemindUrl = "ALERT_HIDE";
    public static final String revokeRemindUrl = "ALERT_CANCEL";
    public static final String getLocation = "location";
    /**
     * locationDataSend ends with getLocation's value "location".
     */
    public static final String locationDataSend = DATA_BASE + "location";
    public static final String logUrl = "APP_LOG";

    public static final String viewRoomList = "room-list";
    public static final String openVideoConf = "open-video-conf";
    public static final String closeVideoSend = DATA_BASE + "close-video";
    public static final String contactTag = "CONTACT_TAG_CONFIG";
    public static final String labelIdList = "labelIdList";
    public static final String themePatch = "THEME_PATCH";
    public static final String STYLE = "style";

    public static final String ROTATE = "rotate";
    public static final String offsetSecond = "offsetSecond";
    public static final String SHADOW = "shadow";
    public static final String changeCorp = "change-corp";

    // 获取通信录信息字段
    public static final String createNewContact = "create-new-contact";
    public static final String getMemberInfo = "MEMBER_DETAIL";
    public static final String subMemberUrl = "SUB_MEMBER";
    public static final String subDepartmentUrl = "SUB_DEPARTMENT";
    public static final String subDepartMemberUrl = "DEPART_MENBER";
    public static final String structureRequest = "contact-structure-request";
    /**
     * getContactInfo and contactDetailUrl further down both hold "CONTACT_DETAIL".
     * getContactInfoExt is the separate "CONTACT_DETAIL_EXT".
     */
    public static final String getContactInfo = "CONTACT_DETAIL";
    public static final String getContactInfoExt = "CONTACT_DETAIL_EXT";
    public static final String deptList = "DEPARTMENT_LIST";
    public static final String contactSearchUrl = "CONTACT_SEARCH";
    public static final String closeWebView = "close-web-view";
    public static final String URLS = "urls";
    /**
     * 27 is distinct from every other int code in this class.
     */
    public static final int RESULT_CODE_SEND_FILE = 27;
    /**
     * The colour channel keys are single letters ("g", "a", "b", "r"). LOCATIONX and LOCATIONY
     * further down are "x" and "y". All six differ, so they can sit in one map without clashing.
     */
    public static final String COLOR_G = "g";

    public static final String COLOR_A = "a";
    public static final String COLOR_B = "b";
    public static final String COLOR_R = "r";
    public static final String RECEIVERS = "receivers";
    public static final String changeRoomNameRequest = "change-room-name-request";
    public static final String changeChatRoomName = "change-chat-room-name";
    public static final String getTitleBarAttrs = "get-title-bar-attrs";
    /**
     * Built from getTitleBarAttrs, so the data URI always ends with that action name.
     */
    public static final String titleBarAttrsSend = DATA_BASE + getTitleBarAttrs;

    public static final String downloadManagerRequest = "download-manager-request";
    public static final String viewDownloadManager = "download-manager";

    // 创建群聊
    public static final String chatroomCreate = "chatroom/create";
    /**
     * Hyphenated like the other action names, unlike chatroomCreate just above, which uses a
     * slash.
     */
    public static final String chatCreate = "create-chat";

    public static final String saveDataCache = "save-data-cache";
    public static final String viewActivateAccount = "activate-account";

    /**
     * The SSO and plain SMS code requests are separate actions. They pair with the separate
     * interface names getSsoSmsCodeURL and getSmsCodeURL.
     */
    public static final String ACTION_REQUEST_SSO_SMS_CODE = "request-sso-sms-code";
    public static final String requestSmsCode = "request-sms-code";
    public static final String verifySmsCode = "verify-sms-code";
    public static final String AUDIOSTATE = "audioState";
    public static final String MEMBERID = "memberId";
    public static final String ISLOGIN = "isLogin";
    public static final String ACTIONBTNS = "actionBtns";
    /**
     * Unlike the upper-case interface names, this holds a complete absolute URL with scheme and
     * path.
     */
    public static final String dataCollectUnCompressUrl = "http://mobile-portal.vendor.example/api/collection-data-uncompress";
    public static final String sendSms = "send-sms";
    public static final String ACTION_SET_LOCAL_STORAGE = "set-local-storage";

    public static final String enlargePicture = "enlarge-picture";
    public static final String recordAudioDataSend = DATA_BASE + "finish-sound-record";

    public static final String imStatus = "imStatus";
    public static final String BRIEF = "brief";
    public static final String DURATION = "duration";

    public static final String ACTIVE = "active";
    public static final String ALERTMSG = "alertMsg";
    public static final String ALERTS = "alerts";
    public static final String ALLCONTACT = "allcontact";
    public static final String BIZGROUPS = "bizGroups";
    public static final String CHECK = "check";
    public static final String CITY = "city";
    public static final String CONTACTCHANGEFLAG = "contactChangeFlag";
    public static final String CONTACTS = "contacts";
    public static final String DEPTNAME = "deptName";
    public static final String EMAIL = "email";
    public static final String ENCRYPTED_PASSWORD = "encryptedPassword";
    public static final String EVENTNAME = "eventName";
    public static final String EVENTVALUE = "eventValue";
    public static final String EXT = "ext";
    public static final String GENDER = "gender";
    public static final String GROUP_ID = "groupId";
    /**
     * HTTP_GET, HTTP_POST and HTTP_POST_JSON are three distinct action names. httpGetDataSend and
     * httpPostDataSend end with the first two.
     */
    public static final String HTTP_POST = "http-post";
    public static final String HTTP_POST_JSON = "http-post-json";
    public static final String ICON = "icon";
    public static final String IMAGE_LIST = "imageList";
    public static final String INDEX = "index";
    public static final String KEY = "key";
    public static final String LABEL = "label";
    public static final String LIST = "list";
    public static final String LOCATIONRATE = "locationUploadRate";
    public static final String LOCATIONSTARTTIME = "locationUploadStartTime";
    /**
     * The field says STOP but the key is "locationUploadEndTime", which pairs with
     * LOCATIONSTARTTIME's "locationUploadStartTime".
     */
    public static final String LOCATIONSTOPTIME = "locationUploadEndTime";
    public static final String LOCATIONX = "x";
    public static final String LOCATIONY = "y";
    public static final String LOGINFLAG = "loginFlag";
    public static final String MD5_STR = "md5Str";
    public static final String MESSAGE = "message";
    public static final String MESSAGEID = "messageId";
    public static final String MESSAGES = "messages";
    public static final String MESSAGETYPE = "messageType";
    /**
     * Holds "mode", the same value as mode near the top.
     */
    public static final String MODE = "mode";
    public static final String PERMISSION = "permission";
    public static final String PINYIN = "pinyin";
    public static final String POSITION = "position";
    public static final String POST = "post";
    public static final String PROCESS = "process";
    public static final String REMINDFRG = "remindfragment";
    public static final String REVOKED = "revoked";
    public static final String ROOMTYPE = "roomType";
    public static final String SEARCH_KEY = "searchKey";
    public static final String SHARE_URL = "shareUrl";
    public static final String SORT = "sort";
    /**
     * ShakeDataSend is the data prefix followed by shake's value "shake".
     */
    public static final String ShakeDataSend = "umsapp://data/shake";
    public static final String TEXT = "text";
    public static final String UNREAD = "unread";
    public static final String UPLOADAVATAR = "MEMBER_UPLOAD_AVATAR";
    public static final String WorkRequest = "workbench-request";
    public static final String actionStartLocate = "umsapp://action/start-locate";
    public static final String addExistContact = "add-exist-contact";
    public static final String aliPay = "alipay";
    public static final String appVersionMetaData = "appVersionMetaData";
    /**
     * bucketName and endpoint hold plain values rather than keys. endpoint is a bare host name
     * without a scheme.
     */
    public static final String bucketName = "flag-apps";
    public static final String clearCache = "clear-cache";
    public static final String contactDataSend = "umsapp://data/contact-list";
    public static final String contactDetailRequest = "contact-detail-request";
    public static final String contactDetailUrl = "CONTACT_DETAIL";
    public static final String contactSelect = "contact-select";
    public static final String dateTimeDataSend = "umsapp://data/datetime-pick";
    public static final String delDownloadFile = "del-download-file";
    /**
     * Holds "email", the same value as EMAIL.
     */
    public static final String email = "email";
    public static final String endpoint = "oss-cn-shanghai.aliyuncs.com";
    public static final String enterCorp = "enter-corp";
    public static final String enterDept = "enter-dept";
    public static final String favMember = "fav-member";
    public static final String favoriteAddUrl = "MEMBER_ADD_FAVORITE";
    public static final String favoriteDelUrl = "MEMBER_DEL_FAVORITE";
    public static final String favoriteListUrl = "MEMBER_LIST_FAVORITE";
    public static final String favoritesRequest = "favorites-request";
    public static final String fileListDataSend = "umsapp://data/file-list";
    public static final String fileOpen = "file-open";
    public static final String getAuthCode = "get-auth-code";
    public static final String getCorpList = "CORP_LIST";
    public static final String getGroupMessage = "get-group-message";
    public static final String getGroupMessageDataSend = "umsapp://data/get-group-message";
    public static final String getRoomInfo = "CHART_ROOM_GET";
    public static final String getThemeStyle = "get-theme-style";
    public static final String headerDetail = "header-detail";
    public static final String httpGetDataSend = "umsapp://data/http-get";
    public static final String httpPostDataSend = "umsapp://data/http-post";
    public static final String isIm = "isIm";
    public static final String isolationId = "isolationId";
    public static final String keyWord = "keyWord";
    public static final String locationSetUrl = "APP_PICK_LOCATION";
    /**
     * meDataSend ends with viewMe's "me", while meRequest is the separate "me-request".
     */
    public static final String meDataSend = "umsapp://data/me";
    public static final String meRequest = "me-request";
    public static final String messageVisitedUrl = "api_0022";
    public static final String netstate = "netstate";
    public static final String netstateDataSend = "umsapp://data/netstate";
    public static final String newShareQrcodeUrl = "INSTALL_QR_NEW";
    public static final String openGroupChatDataSend = "umsapp://data/open-group-chat";
    public static final String photoSelect = "photo";
    public static final String progressBar = "progressBar";
    public static final String qrScan = "qr-scan";
    public static final String queryQrTextUrl = "APP_QR_SCAN";
    public static final String remindDetailRequest = "remind-detail-request";
    public static final String remindRequest = "alert-list-request";
    public static final String roomAddMember = "room-add-member";
    public static final String roomDetailRequest = "room-detail-request";
    /**
     * Unlike the other data URIs, this one ends with a -request name, the value of
     * roomGroupDetailRequest.
     */
    public static final String roomGroupDetailDataRequest = "umsapp://data/room-group-detail-request";
    public static final String roomGroupDetailRequest = "room-group-detail-request";
    public static final String roomListDataSend = "umsapp://data/room-list";
    public static final String roomListRequest = "room-list-request";
    public static final String saveMember = "save-member";
    public static final String sendReminUrl = "ALERT_SEND";
    public static final String sessionDataSend = "umsapp://data/msession";
    public static final String shake = "shake";
    public static final String shareAppDataRequest = "share-app-request";
    public static final String soundRecord = "start-sound-record";
    public static final String updateContact = "update-contact";
    public static final String updateContacts = "update-contacts";
    public static final String updateJpushStatusUrl = "CHAT_MESSAGE_JPUSH_STATUS";
    public static final String uploadAvatar = "upload-avatar";
    public static final String uploadFileUrl = "APP_UPLOAD_FILE";
    /**
     * Ends with viewUserInfo's "user-info", not with userInfoRequest.
     */
    public static final String userInfoDataSend = "umsapp://data/user-info";
    public static final String userInfoRequest = "user-info-request";
    public static final String userInfoUrl = "USER_INFO";
    public static final String videoRecord = "video-record";
    public static final String videoRecordDataSend = "umsapp://data/video-record";
    public static final String viewAlert = "alert-list";
    public static final String viewChangeRoomName = "change-room-name";
    public static final String viewRegister = "register";
    public static final String viewUserInfo = "user-info";
    public static final String viewVersion = "version";
    /**
     * Written out in full, and equal to the view prefix followed by viewWebView's "webview".
     */
    public static final String viewWebViewPage = "umsapp://view/webview";
    /**
     * The data prefix followed by viewWorkbench's value "workbench".
     */
    public static final String workbenchDataSend = "umsapp://data/workbench";

}
