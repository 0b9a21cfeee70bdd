/*
 * Holds the app's fixed strings, numbers and flags, grouped into nested interfaces so callers
 * refer to them as Constant.LogTag.x, Constant.Crash.x and so on. LogTag supplies the tags that
 * CrashLogUtil passes to LogSuperUtil.i. IntentKey and SPKey hold key strings. Crash holds the
 * broadcast action, extra key, display switch and folder name that CrashLogUtil uses when it
 * writes a crash log. Every field declared in an interface is implicitly public, static and final,
 * so all of these values are fixed at compile time and there is no instance state.
 */
package com.drarorel.android.cnkimoble.util;

public interface Constant {


    /**
     * 日志定义的TAG
     */
    public interface LogTag {
        /**
         * Two names share the value "GeneralUtil", so log lines tagged with either one cannot be
         * told apart by tag.
         */
        String serial_number = "GeneralUtil";
        String GeneralUtil = "GeneralUtil";

        //接口
        String my_debug_pay_log = "my_debug_pay_log";      //调试接口日志
        String response_result = "response_result";      //接口返回数据日志
        String odata_example = "odata_example";
        String error_parse = "error_parse";      //接口返回数据日志,该数据json解析出错日志。
        String http_500 = "http_500";      //后台报错信息日志

        String writer_attention = "writer_attention";      //作者关注
        String guess_you_interested = "guess_you_interested";      //猜您感兴趣

        String copy_db = "copy_db";

        //首页
        String hot_topic = "hot_topic";
        String home = "myhome";
        String home_fastnews = "home_fastnews";
        String home_meet = "home_meet";

        //登录
        String login = "mylogin";
        /**
         * Same value as login above, so both fields produce identical tags.
         */
        String mylogin = "mylogin";
        String loginout = "loginout";
        String thridLog = "thirdlogin";
        /**
         * Unlike the other tags, this value contains a comma, so a filter matching the exact tag
         * "mylogin" will not match it.
         */
        String token = "token,mylogin";
        String account = "useraccount";
        String password_modify = "password_modify";

        String odata2 = "odata2";
        String odata_fields = "odata_fields";
        String base_odata = "base_odata";

        //推送
        String commonpush = "commonpush";
        /**
         * hw_push and umeng_push resolve to the same tag as commonpush, so all three write under
         * one tag.
         */
        String hw_push = "commonpush";
        String umeng_push = "commonpush";

        //消息
        String message_chat = "message_chat";
        String message_chat_transf = "message_chat_transf";

        //关注
        String allattention = "allattention";
        String meet_attention = "meet_attention";
        String project_attention = "project_attention";
        String theme_attention = "theme_attention";
        String journal_subscribe = "journal_subscribe";

        String achieve_lib = "achieve_lib";
        String advertise = "advertise";
        String auto_ellipsize = "auto_ellipsize";
        String camera = "mycamera";
        String cnki_articles = "cnkiarticles";
        String cnki_first_pub = "cnki_first_pub";
        String compress = "compress";
        String cost_time = "cost_time";
        String crash = "mycrash";
        String creator = "mycreator";
        String creator_literature_list = "creator_literature_list";
        String download = "download";
        String expert_news = "expert_news";
        String fastnews = "fastnews";
        String hot_literature = "hot_literature";
        String hotspot_literature_list = "hotspot_literature_list";
        String html_from = "html_from";
        String ioexception = "ioexception";
        String latest_jounal = "latest_jounal";
        String leader_manager = "leadermanager";
        String library_fastnews = "library_fastnews";
        String mylibrary = "mylibrary";
        String myscroll = "myscroll";
        String new_subject_list = "new_subject_list";
        String permission_request = "permission_request";
        String property_view = "propertyview";
        String read_article = "read_article";
        String refresh_task = "refresh_task";
        String relate = "relate";
        String scholar_home_page = "scholar_home_page";
        String scholar_recommend = "scholar_recommend";
        String scholar_search = "scholar_search";
        String search_result = "search_result";
        String select_photo = "select_photo";
        String senior_search = "senior_search";
        String status_bar = "status_bar";
        String switch_fragment = "switch_fragment";
        String theme_literature_list = "theme_literature_list";
        String theme_recommand = "themerecommand";
        String url = "myurl";
        String weixin_pay = "weixin_pay";

        //系统相关
        String writelog = "writelog";
        String app_statist = "app_statist";
    }


    //下载
    public interface DataUpdateParam {
        /**
         * Interface fields are implicitly final, so days cannot be reassigned at run time even
         * though final is not written.
         */
        public static int days = 2;
    }


    //意图参数传递
    public interface IntentKey {
        /**
         * 是否需要登录
         */
        public static final String is_login = "is_login";
        /**
         * 成果标识符
         */
        public static final String project_item_bean_id = "project_item_bean_id";
        /**
         * 成果
         */
        public static final String project_item_bean = "project_item_bean";
        /**
         * 成果详情
         */
        public static final String project_detail_bean = "project_detail_bean";
        /**
         * 级别位置
         */
        public static final String URL_POSITION = "url_position";        //来自哪个级别
        /**
         * 错误码
         */
        public static final String error_code = "error_code";
        /**
         * 充值金额
         */
        public static final String recharge_money = "recharge_money";
        /**
         * 更新信息
         */
        public static final String UPDATE_INFO = "update_info";
    }

    /**
     * Both flags are compile-time constants set to false, so code that branches on them sees the
     * same value in every build of this source.
     */
    public interface AppConfig {
        /** 启用调试 */
        public static final boolean isDebugMode = false;
        /** 控制日志输出 */
        public static final boolean isLogEnable = false;
    }

    /**
     * Each value equals its field name, so renaming a field does not change the stored key unless
     * the string is edited too.
     */
    public interface SPKey {

        String version_code = "version_code";
        String remind_intervale_version_update = "remind_intervale_version_update";
        String time_remind_close_version_update = "time_remind_close_version_update";
        //是否关闭同步
        String is_synchronize_closed = "is_synchronize_closed";
        //检索类型
        String id_search_pattern = "id_search_pattern";
        String new_app_total_length = "new_app_total_length";
        //主题关注
        String json_theme_attention = "json_theme_attention";
    }


    /**
     * crash文件路径及错误广播
     */
    public interface Crash {
        // error 广播
        public static final String ACTION_ERROR_HAPPEN = "ACTION_ERROR_HAPPEN"; // 错误广播
        /**
         * CrashLogUtil puts the full crash text under this extra key on the ACTION_ERROR_HAPPEN
         * broadcast.
         */
        public static final String KEY_ERROR = "error"; // KEY 对应的错误信息
        /**
         * When true, CrashLogUtil sends the error broadcast, but only after a successful write to
         * external storage.
         */
        public static final boolean ISSHOWERROR = true;
        /**
         * Appended after "/crash/" under the external storage root, giving the folder
         * .../crash/cnkimobile/ for crash files. The trailing slash lets a file name be
         * concatenated directly.
         */
        public static final String subDir = "cnkimobile" + "/";
    }


}
