/*
 * Holds every server address the app calls as string constants, each built once, when the class is
 * first initialized, by joining a path onto CnkiExpress.getBaseUrl() directly or through ROOTURL.
 * Callers add ids, query parameters or file names themselves, as JournalEachAdapter does with
 * JOURNALBG_URL plus an id and ".jpg". A constant ending in "?" expects a parameter list, one
 * ending in "=" expects the value of its first parameter, and one ending in "/" expects another
 * path segment. The values are fixed at class initialization, so a base URL that changes
 * afterwards is not seen here.
 */
package com.drarorel.android.cnkimoble.journal;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

public class ServerUrl {
    /**
     * Built from the base URL plus "/portal": with base B it is B/portal, and most addresses below
     * are this prefix plus an "/app/..." path.
     */
    public static final String ROOTURL= CnkiExpress.getBaseUrl() + "/portal";//生产服务(外网)

    /**
     * Sits beside the portal prefix rather than under it, so it is built from the base URL and not
     * from ROOTURL.
     */
    public static final String ODATAROOT_URL = CnkiExpress.getBaseUrl() + "/v20/api/db/"; //生产服务

    /**
     * The next four are image roots that callers finish with a file name, as JournalEachAdapter
     * adds the issue Id and ".jpg" to JOURNALBG_URL.
     */
    public static final String BOOKBG_URL = CnkiExpress.getBaseUrl() + "/fm/TS/";
    public static final String NEWSPAPERBG_URL = CnkiExpress.getBaseUrl() + "/fm/BZZX/";
    public static final String JOURNALBG_URL = CnkiExpress.getBaseUrl() + "/CJFD/big/";
    public static final String JOURNALBG_URL_YEAR = CnkiExpress.getBaseUrl() + "/fm/";//后面需要传种类和年限

    /**
     * Static fields initialize in textual order, so ROOTURL must stay declared above every
     * constant built from it; with base B this one is B/portal/app/accessLog/saveLog.
     */
    public static final String LOG_ROOTURL = ROOTURL+"/app/accessLog/saveLog";
    /**
     * Ends in "?", so callers append name=value pairs joined by "&".
     */
    public static final String NEWSTYPRURL = ROOTURL+"/app/informationApp/getInformationType?";
    /**
     * Ends in "id=", so the caller appends only the id value: id 42 gives ROOTURL +
     * "/app/informationApp/getInformationById?id=42".
     */
    public static final String NEWSDETAIL = ROOTURL+"/app/informationApp/getInformationById?id=";
    public static final String NEWSLIST = ROOTURL+"/app/informationApp/getInformationByPage?";
    public static final String ONLINEDISPLAYYLIST = ROOTURL+"/app/showOnlineApp/getShowOnlineAll?";//上线展览页面
    public static final String THEMATICLIST = ROOTURL+"/app/topicApp/getTopicAll?";//在线专题页面
    public static final String NATIONWIDEREADLIST = ROOTURL+"/app/readingApp/getReadingKind?";//全民阅读导航页面
    public static final String NATIONWIDEREADEACHLIST = ROOTURL+"/app/readingApp/getAppReadingByKind?";//全面阅读列表页面
    public static final String NATIONWIDEREADDETAIL = ROOTURL+"/app/readingApp/getReadingAppById?id=";//全民阅读详情页面
    public static final String THEMATICDETAIL = ROOTURL+"/app/topicApp/getTopicById?id=";//在线专题详情页面
    public static final String DISPLAYDETAIL = ROOTURL+"/app/showOnlineApp/getShowOnlineById?id=";//上线展览详情页面
    public static final String DISPLAYDETAILWEB = ROOTURL+"/app/showOnlineApp/getShowOnlineByDetailId?id=";//上线展览详情页面
    public static final String CULTUREDAY = ROOTURL+"/app/activityApp/getAppActivityHoliday?activityDate=";//文化节假日
    public static final String CULTUREDAYDETAIL = ROOTURL+"/app/activityApp/getAppActivityHolidayById?id=";//文化节假日 详情
    public static final String TRADITIONCULTUREDAY = ROOTURL+"/app/traditionalApp/getTraditionalByDate?traditionalDate=";//传统节日
    public static final String VENUESLIST = ROOTURL+"/app/activityRoomApp/selectVenueListByCity?";//场馆列表
    public static final String VENUESDETAIL = ROOTURL+"/app/activityRoomApp/getVenueById?id=";
    public static final String VENUESACTIVELIST = ROOTURL+"/app/activityRoomApp/selectActivityAppListByVenue?venueId=";//场馆活动列表
    public static final String VENUESACTIVEROOMLIST = ROOTURL+"/app/activityRoomApp/selectRoomAppListByVenue?venueId=";
    public static final String VENUESROOMDETAIL = ROOTURL+"/app/activityRoomApp/getActivityRoomById?id=";
    /**
     * Has no query part, unlike its neighbours, so it is complete as written.
     */
    public static final String VENUESROOMBOOKINGDATE = ROOTURL+"/app/activityRoomApp/activityRoomOrderTime";
    public static final String VENUESROOMBOOKING = ROOTURL+"/app/activityRoomApp/getActivityRoomByDate?id=";

    public static final String ADVERTURL= ROOTURL+"/app/advertApp/getAdvertAll?custId=";//这后面需要接一个客户id字段
    public static final String FASTREGISTER_ROOTURL= ROOTURL+"/app/userApp/verifySmsUser?custId=";//快速注册
    /**
     * The first parameter is orderRoomDate; any further parameters must be added after it with
     * "&".
     */
    public static final String VENUESROOMORDER = ROOTURL+"/app/activityRoomApp/userOrderRoom?orderRoomDate=";//场馆预定的时间段
    public static final String GETVENUESCANCLEORDER_ROOTURL = ROOTURL+"/app/activityRoomApp/cancelOrderRoom?orderRoomDate=";//取消用户场馆预约

    public static final String CHANGEPASSWORD_ROOTURL= ROOTURL+"/app/userApp/updateUserPass?";//修改密码

    public static final String LOGIN_ROOTURL= ROOTURL+"/app/userApp/loginUser?";//登录
    /**
     * Like saveLog and cleanFootprint, this has no query part and is complete as written.
     */
    public static final String LOGINOUT_ROOTURL= ROOTURL+"/app/userApp/quitUser";//退出登录

    public static final String ACADEMIC_URL= CnkiExpress.getBaseUrl() + "/ggfw/auth?openid=OPENID_PLACEHOLDER";//学术网址
    public static final String LITERATURE_SEARCH= CnkiExpress.getBaseUrl() + "/ggfw/literature/search";//文献搜索网址

    public static final String BOOK_ONLINEREAD = CnkiExpress.getBaseUrl() + "/zt/BookOnlineView.aspx?fileName=";//在线阅读书籍的接口


    /**
     * Ends in "/", so the caller adds a path segment rather than a query.
     */
    public static final String BOOKSTATE_ROOTURL = ROOTURL+"/app/res/usage/books/";//获取书籍使用情况
    /**
     * Spells "/portal" inline after the base URL, which yields the same prefix as ROOTURL.
     */
    public static final String JOURNAL_DOWNLOAD = CnkiExpress.getBaseUrl() + "/portal/app/down/cjfd/chkauthority?query=";//期刊下载网址
    public static final String NEWSPAPER_DOWNLOAD = CnkiExpress.getBaseUrl() + "/portal/app/down/ccnd/chkauthority?query=";//报纸下载网址
    public static final String NEWSPAPERSTATE_ROOTURL = ROOTURL+"/app/res/usage/ccnd/";//获取报纸使用情况

    /**
     * Books, journals (cjfd) and newspapers (ccnd) each get the same getList/add/delete trio; only
     * getList carries a query parameter in its address.
     */
    public static final String BOOKCLOUDSYNC_GETRESS = ROOTURL+"/app/cloudsync/books/getList?query=";//电子图书获取列表
    public static final String BOOKCLOUDSYNC_ADDRESS = ROOTURL+"/app/cloudsync/books/add";//电子图书添加列表
    public static final String BOOKCLOUDSYNC_DELETERESS = ROOTURL+"/app/cloudsync/books/delete";//电子图书删除列表;

    public static final String JOURNALCLOUDSYNC_GETRESS = ROOTURL+"/app/cloudsync/cjfd/getList?query=";//期刊获取列表
    public static final String JOURNALCLOUDSYNC_ADDRESS = ROOTURL+"/app/cloudsync/cjfd/add";//期刊添加列表
    public static final String JOURNALCLOUDSYNC_DELETERESS= ROOTURL+"/app/cloudsync/cjfd/delete";//期刊删除列表;

    public static final String NEWSPAPERCLOUDSYNC_GETRESS = ROOTURL+"/app/cloudsync/ccnd/getList?query=";//报纸获取列表
    public static final String NEWSPAPERCLOUDSYNC_ADDRESS = ROOTURL+"/app/cloudsync/ccnd/add";//报纸添加列表
    public static final String NEWSPAPERCLOUDSYNC_DELETERESS = ROOTURL+"/app/cloudsync/ccnd/delete";//报纸删除列表;

    public static final String HOMECJFDLIST = ROOTURL+"/app/hot/cjfd/hotList?";//首页期刊分页查询
    public static final String HOMEBOOKLIST = ROOTURL+"/app/hot/books/hotList?";//首页电子图书分页查询
    public static final String GETPHONECODE_ROOTURL = ROOTURL+"/app/userApp/sendSmsRegister?custId=";//获取手机验证码
    public static final String GETACTIVEPHONECODE_ROOTURL = ROOTURL+"/app/activityApp/sendSmsActivity?phone=";//获取手机验证码
    /**
     * The query starts with name; any other enrollment fields follow with "&".
     */
    public static final String GETACTIVEORDER_ROOTURL = ROOTURL+"/app/activityApp/userEnroll?name=";//预申页面提交的
    public static final String GETACTIVECANCLEORDER_ROOTURL = ROOTURL+"/app/activityApp/cancelUserEnroll?activityId=";//取消活动报名
    public static final String GETMESSGAELIST_ROOTURL = ROOTURL+"/app/personApp/getSysmessageList?type=";//消息页面

    public static final String GETMYORDER_ROOTURL = ROOTURL+"/app/personApp/getPersonOrder?type=";//我的预约列表

    public static final String GETCOMMONQAPPLIST = ROOTURL+"/app/commonQApp/getCommonQAppList?custId=";//Q的常见问题
    public static final String GETADDSUGGESTION = ROOTURL+"/app/personApp/addAppSuggestion?";//添加用户反馈
    public static final String GETADDSUGGESTIONFILE = ROOTURL+"/app/personApp/uploadAppImage";//添加用户反馈附件

    public static final String GETMESSAGECOUNT = ROOTURL+"/app/personApp/getSysmessageCount?";//消息数目
    public static final String CULTURETYPE = ROOTURL+"/app/activityApp/getActivityType?"; //文化活动类型
    public static final String CULTURELIST = ROOTURL+"/app/activityApp/getActivityByPage?"; //文化列表
    public static final String CULTUREDETAIL = ROOTURL+"/app/activityApp/getActivityById?id=";//文化活动详情
    public static final String GETCUSTOMIZED = ROOTURL+"/app/customizeApp/customizeBook?bookId="; // 订阅书籍
    public static final String GETCANCLECUSTOMIZED = ROOTURL+"/app/customizeApp/cancelCustomizeBook?bookId=";//取消订阅
    public static final String GETPRISECUSTOMIZED = ROOTURL+"/app/customizeApp/upBookCountState?bookId=";//获取书籍的点赞情况
    public static final String GETRESOUCEPRIZE = ROOTURL+"/app/customizeApp/upBook?bookId=";//执行点赞的操作
    public static final String GETMYCUSTOMIZED = ROOTURL+"/app/customizeApp/bookCustomizePageByType?";//获取我的订阅页面
    public static final String GETMYPRAISE = ROOTURL+"/app/customizeApp/bookUpPageByType?"; //我的点赞页面
    public static final String GETADDFOOTPRINT = ROOTURL+"/app/customizeApp/addFootprint?"; //添加资源的足迹
    public static final String GETFOOTPRINTDETAIL = ROOTURL+"/app/customizeApp/footprintByPage?"; //获取足迹列表
    public static final String GETCLEANFOOT = ROOTURL+"/app/customizeApp/cleanFootprint";//清空足迹
    /**
     * The three reader-guide addresses go from a list keyed by custId to children and content
     * keyed by id.
     */
    public static final String GETREADERGUIDE = ROOTURL+"/app/personApp/catalist?custId="; //获取导读页列表
    public static final String GETREADERGUIDE_DIR = ROOTURL+"/app/personApp/getchild?id="; //获取导读页目录列表
    public static final String GETREADERGUIDE_DETAIL = ROOTURL+"/app/personApp/getcontent?id="; //获取导读页内容

    /**获取更新地址*/
    public static final String URL_CHECK_UPDATE = CnkiExpress.getBaseUrl() + "/apkupdate/mobile_update.xml";

}
