/*
 * Lists the log tag names as String constants. MyLogTagHelper reads every String field here by
 * reflection, so each constant's value, not its field name, becomes a key in the tag settings map,
 * and starts out switched off.
 */
package com.drarorel.android.cnkimobile.mylogtag;

/**
 * 描述：log tag类
 */
public final class MyLogTag {

	/**
	 * Declaration order has no effect on the order of the settings list, because parser copies the
	 * keys into a HashMap.
	 */
	public static final String APPLICATION = "application";
	/**
	 * 记日志信息
	 * */
	public static final String BEGIN_MISSING = "begin_missing";
	public static final String BEZIER = "bezier";
	public static final String HTML = "html";
	public static final String EMOJI = "emoji";
	public static final String GROUP = "group";
	public static final String OFFPRINT = "offprint";
	public static final String RENAMEBOOK = "renamebook";
	public static final String DELETE = "delete";
	public static final String MOVE = "move";
	public static final String BOOKLIST = "book_list";
	public static final String FURTHER_SEARCH = "further_search";
	public static final String SWIPE_MORE = "swipe_more";
	/**
	 * Keys are matched case-sensitively as written, so this mixed-case value is a separate tag
	 * from any lowercase spelling of it.
	 */
	public static final String SEARCH_RESULT = "Search_ResultActivity";
	public static final String SEARCH_HISTORY = "search_library";
	public static final String ODATACONFIG = "odata_config";
	public static final String DETAIL = "detail";
	public static final String CLASSIFY = "classify";
	public static final String FILE_BROWSER = "file_browser";
	public static final String OPENBOOK = "open_book";
	public static final String SpannedEllipsizTextView = "SpannedEllipsizTextView";
	public static final String BOOKSMANAGER = "BooksManager";
	public static final String CnkiTaskExecuteEx = "CnkiTaskExecuteEx";
	public static final String PROGRESS = "progress";
	public static final String CONVERT2PDF = "convert2pdf";
	public static final String SEARCH_RESULT_RE = "search_result_re";
	public static final String SEARCH_RESULT_FOOTER = "search_result_footer";
	public static final String LIBRARY_SEARCH = "librarySearch";
	public static final String MISSING = "missing";
	public static final String CHILDNEST = "childnest";
	/**
	 * The stored key is csnest; code refers to it as NEST, and only the value ever reaches the
	 * preferences.
	 */
	public static final String NEST = "csnest";
	public static final String LOGOUT = "logout";
	public static final String SIMILAR = "similar";
	public static final String RELATE = "relate";
	public static final String SHARE = "share";
	public static final String NETWORK = "checknetwork";
	public static final String FAVORITE = "favorite";
	public static final String PHONE_BIND = "phone_bind";
	public static final String EPUB_NOTE = "epub_note";
	public static final String NOTE = "note";
	public static final String AES = "aes_log";
	public static final String PROGRESS_TEST = "progress_test";
	public static final String AUTODOWNLOAD = "autodownload";
	public static final String HOTWORD = "hot_word";
	public static final String SEARCH_RECOMMAND = "search_recommand";
	public static final String TRANASS = "tranass";
	public static final String SCHOLAR_SEARCH = "scholar_search";
	public static final String SEARCH_FILTER = "search_filter";
	public static final String FOCUS_SHAKE = "focus_shake";
	public static final String NO_CONTENT = "no_content";
	public static final String DOWNLOADPARAM = "downloadparam";
	/**
	 * Only String-valued fields count; a field of another type added to this class would be
	 * skipped by the helper's instanceof check.
	 */
	public static final String SENIOR_SEARCH = "senior_search";
	public static final String FOREIGN = "foreign";
	public static final String GENERAL_SEARCH = "general_search";
	public static final String READBACK = "read_back";
	public static final String POINT = "point";
	public static final String TREEMAP = "treemap";
	/**
	 * Field names in mixed case, like this one, still map to whatever key their value spells; the
	 * two are unrelated.
	 */
	public static final String SearchData = "search_data";
	public static final String SearchLog = "searhclog";
	public static final String AUTHORITY = "authority";
	public static final String LIBRARY_FOCUS = "library_focus";
	public static final String CERT = "certification";
	public static final String SAVELOCAL = "savelocal";
	public static final String LOCALSHARE = "local_share";
	public static final String LOCALSYCN = "local_sync";
	public static final String UPDATE = "update";
	public static final String SELWORD = "selword";
	public static final String RELWORD = "relword";
	public static final String TOKEN = "token";
	public static final String PACKAGECODE = "packagecode";
	public static final String ORGASSO = "orgasso";
	public static final String CLASSTIME = "class_time";
	public static final String HOSTIP = "host_ip";
	public static final String LOADIMAGE = "loadimage";
	public static final String YEARINFO = "yearinfo";
	public static final String DETAIL_CLICK = "detail_click";
	public static final String DIVIDUAL = "dividual";
	public static final String REGISTER = "register";
	public static final String SIGNUP = "signup";
	public static final String LANGUAGE = "language";
	public static final String ACHIEVEMENT = "achievement";
	public static final String ADDTIME = "add_time";
	public static final String SYNCSUCCESS = "sync_success";
	public static final String SAVE_DB = "db_book";
	public static final String AUTHENTICATION = "authentication";
	public static final String FILEDS = "fields";
	public static final String UPLOAD_PIC = "upload_pic";
	public static final String TEXTVIEWAOP = "aoptextview";
	public static final String TEXTVIEWMENU = "textpop";
	public static final String LIBRARY_OPEN = "library_open";
	public static final String READ_PROGRESS = "read_progress";
	public static final String LOSTSORT = "lostsort";
	public static final String READLOCAL = "readlocal";
	public static final String PUBLICATION_URL = "publication_url";
	public static final String READSTATUS = "read_status";
	public static final String DOWNLOADNOTIFY = "downloadtify";
	public static final String SWIPE = "swipe";
	public static final String SWIPEO = "swipeo";
	/**
	 * Lower-case field names such as this are picked up like any other, since the helper filters
	 * by value type, not by name.
	 */
	public static final String touch = "touch";
	public static final String RELEVANCE = "relevance";
	public static final String MODIFY_PWD = "modify_pwd";
	public static final String SYNC = "syncbook";
	public static final String SORT = "sort";
	/**
	 * The space in this value is kept; a JSON key may contain spaces, so it survives getTag and
	 * parser unchanged.
	 */
	public static final String APP_RECYCLE = "main_ recycel";
	public static final String DOUBLELIST = "doublelist";
	public static final String SYSTEMTIME = "system_time";
	public static final String STOPDOWNLOAD = "stopdownload";
	public static final String DOWNLOAD_STATUS = "download_status";
	public static final String SAVE_CLASS = "saveclass";
	public static final String ArticleHolder = "ArticleHolder";
	public static final String PUBLICATION = "publication";
	public static final String MEMORY = "memory";
	public static final String OUTSIDEFILE = "outside";
	public static final String REGION = "region";
	public static final String ORGXML = "orgxml";
	public static final String EMPTY = "empty";
	public static final String CHKD = "chkd";
	public static final String CAJDOWNLOAD = "cajdownload";
	public static final String GUIDE = "guide";
	public static final String LOCATION = "baidulocation";
	public static final String SAVEINSTANCESTATE = "saveinstancestate";
	public static final String DBADD = "addremote";
	public static final String selbook = "selbook";
	public static final String CLEAR_DOWNLOAD = "clear_download";
	public static final String LIBRARY_PROMPT = "library_prompt";
	public static final String LOADINGPROMPT = "loading_prompt";
	public static final String BOOKREF = "bookrefresh";
	public static final String SYNC_CLASS = "sync_class";
	public static final String SCREEN_ON = "screen_on";
	public static final String NOTE_TIME = "note_time";
	public static final String OPENDATABASE = "opendatabase";
	public static final String ODATATYPE = "odatatype";
	public static final String SYNCLOCALDOWNCOMPLETE = "sync_local_download_complete";
	/**
	 * Deleting a constant does not remove its key from a list already stored, because getTagList
	 * prefers the stored JSON over this class.
	 */
	public static final String LOGIN = "xlogin";
	public static final String WIFITRANSFER = "wifi_transfer";
	public static final String SYNC_SETTING = "sync_setting";
	public static final String SEARCH_INDUSTRY = "search_industry";
	public static final String USERHEAD = "userhead";
	/**
	 * A new constant shows up in the settings only while no list is stored: once saveTagSetting
	 * has written the JSON, getTagList reads that and never consults this class again. Its value
	 * must also avoid double quotes and backslashes, which getTag inserts into the JSON text
	 * without escaping.
	 */
	public static final String qr_scan = "qr_scan";
}
