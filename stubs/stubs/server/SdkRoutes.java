// Loopback stand-in for the product's own servers (not the product's code): the reader/search
// SDK's services. Each ServerAddr address is the server's base address plus "/" and the address
// name in lower case (CnkiExpress); the SDK appends its own path or table name to it:
// URL_USER_TOKEN_CLOUD + "/users/login", ROOT_URL + "CJFD?fields=...&query=..." and so on.
// Answers are the JSON that SyncUtility, the OData parsers (Count/Rows/Cells) and the download
// code read, and the files the SDK fetches: documents (from an asked offset; an EPUB's file info XML
// first, when asked with Request-Action: FileInfo), journal issue packages and covers, and the
// HTML reading page of a journal article or of a document (XmlRead/chkauthority). Also the
// bookshelf's cloud copy (cloudfile, cloudclass),
// the scholars derived from the documents' authors (scholar/search), the literature a document
// cites (relation/ID/refer) and the similar literature (similar/TABLE/ID), the translation
// assistant's dictionary (TRANASS_V_DICT_SELECT), the search box's suggestions
// (sug/su.ashx), phone sign-up and binding, password change, followed journals, feedback and
// uploaded pictures (FileUpload). Paying answers unpaid; the balance is 0.
// The user agreement and help pages (license.html, help.html), search logs, the search
// configuration check (conf/down) and the old per-user subject recommendation (HOME_RECOMMEND_URL).
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

final class SdkRoutes {

    private final LoopbackServer server;
    private final DataSet data;
    /** Download tickets handed out by chkauthority; a priced document's file needs one. */
    private final Set<String> tickets = new HashSet<String>();
    /** Per user: the bookshelf's books (by fn in lower case) and classes (by code) of the database sync. */
    private final java.util.Map<String, java.util.Map<String, JSONObject>> cloudFiles = new java.util.HashMap<String, java.util.Map<String, JSONObject>>();
    private final java.util.Map<String, java.util.Map<String, JSONObject>> cloudClasses = new java.util.HashMap<String, java.util.Map<String, JSONObject>>();
    private final java.util.Map<String, Long> classTimes = new java.util.HashMap<String, Long>();
    private long lastChange;
    /** Phone binding codes by identid: user id, number, code. */
    private final java.util.Map<String, String[]> bindCodes = new java.util.HashMap<String, String[]>();
    private final java.util.Random random = new java.util.Random();
    /** Per user: the journals followed (publication/*), newest first; per kind:user, the categories followed. */
    private final java.util.Map<String, List<JSONObject>> followedJournals = new java.util.HashMap<String, List<JSONObject>>();
    private int followSeq;
    /** Users' feedback (feedback/add). */
    private final List<JSONObject> feedback = new ArrayList<JSONObject>();
    /** How often each scholar's page was opened (scholar/browse). */
    private final java.util.Map<String, Integer> scholarViews = new java.util.HashMap<String, Integer>();
    /** Uploaded pictures by stored name. */
    private final java.util.Map<String, byte[]> pictures = new java.util.HashMap<String, byte[]>();
    /** Search logs (URL_SEARCH_LOG) as sent, with the time received. */
    private final List<JSONObject> searchLogs = new ArrayList<JSONObject>();

    SdkRoutes(LoopbackServer server, DataSet data) {
        this.server = server;
        this.data = data;
        server.prefix("/url_user_token_cloud", r -> {
            cloud(r, r.rest.startsWith("/") ? r.rest.substring(1) : r.rest);
        });
        server.prefix("/root_url", r -> {
            odata(r, r.rest.startsWith("/") ? r.rest.substring(1) : r.rest);
        });
        server.prefix("/root_url1", r -> {
            // "similar/TABLE/Id": the table's other rows that share key words with Id;
            // "relation/Id/refer": the documents that Id cites
            String[] p = (r.rest.startsWith("/") ? r.rest.substring(1) : r.rest).split("/");
            if (p.length == 3 && p[0].equals("relation") && p[2].equals("refer")) {
                refer(r, p[1]);
                return;
            }
            if (p.length != 3 || !p[0].equals("similar")) {
                r.send(404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
                return;
            }
            similar(r, p[1], p[2]);
        });
        server.prefix("/hot_url", r -> r.json(hotWords()));
        server.exact("/sug/su.ashx", r -> smartTips(r));
        server.exact("/FileUpload/doupload.ashx", r -> {
            // a picture (profile photo, chat picture) from a signed-in user (UserToken header);
            // the answer is its stored path, FOLDER\NAME, which download.ashx?href= serves
            if (data.sdkAccount(r.header("UserToken")) == null || r.fileBytes == null) {
                r.send(r.fileBytes == null ? 400 : 401, "text/plain", "no upload".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = r.fileName == null ? "" : r.fileName;
            String path = "img\\" + DataSet.newToken().substring(0, 16) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            pictures.put(path.substring(4), r.fileBytes);
            r.send(200, "text/plain;charset=UTF-8", path.getBytes(StandardCharsets.UTF_8));
        });
        server.exact("/FileUpload/download.ashx", r -> {
            // the picture a stored path names; the SDK writes its backslashes as one or two, or as @
            String href = r.param("href").replace('@', '\\');
            byte[] bytes = pictures.get(href.substring(href.lastIndexOf('\\') + 1));
            if (bytes == null) {
                r.send(404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
                return;
            }
            r.send(200, "application/octet-stream", bytes);
        });
        server.prefix("/files/doc/", r -> document(r));
        server.prefix("/url_epubfont/", r -> {
            // the EPUB reader's fonts, by name
            byte[] bytes = r.rest.contains("..") ? null : data.file("fonts/" + r.rest);
            r.send(bytes == null ? 404 : 200, "application/octet-stream",
                    bytes == null ? "no such font".getBytes(StandardCharsets.UTF_8) : bytes);
        });
        // a journal issue: its download package, its cover and its articles' reading pages
        server.exact("/questts/qr.ashx", r -> issuePackage(r));
        server.prefix("/files/issue/", r -> issueFile(r));
        server.prefix("/fm/", r -> cover(r));
        // the covers of the sources (journals, degree-granting units, conferences, newspapers,
        // yearbooks) the detail screens and journal grids show: IMAGE_URL_* + CODE.jpg (the SDK
        // puts no "/" after the address name), fengmian/KIND/.../CODE.jpg and CJFD/big/CODE.jpg
        for (String name : new String[] {"/image_url_journal", "/image_url_boshi", "/image_url_huiyi", "/image_url_baozhi",
                "/image_url_nianjian", "/fengmian/", "/CJFD/big/"}) {
            server.prefix(name, r -> sourceCover(r));
        }
        server.exact("/xmlread", r -> htmlRead(r));
        server.prefix("/xmlread/", r -> readingPage(r));
        server.exact("/system_time", r -> {
            JSONObject answer = result(true);
            answer.put("message", String.valueOf(System.currentTimeMillis()));
            r.json(answer);
        });
        server.exact("/url_get_account_balance", r -> {
            if (signedIn(data, r, r.param("usertoken")) == null) {
                return;
            }
            // nothing can be paid in, so every balance stays 0
            JSONObject answer = result(true);
            answer.put("userbalance", "0.00");
            answer.put("userticket", "0");
            r.json(answer);
        });
        server.exact("/user_info", r -> {
            JSONObject account = signedIn(data, r, r.param("usertoken"));
            if (account == null) {
                return;
            }
            JSONObject answer = result(true);
            answer.putAll(profile(account));
            r.json(answer);
        });
        server.exact("/update_user_info", r -> {
            JSONObject account = signedIn(data, r, r.param("usertoken"));
            if (account == null) {
                return;
            }
            JSONObject profile = profile(account);
            for (String k : PROFILE) {
                if (r.json != null && r.json.containsKey(k)) {
                    profile.put(k, r.param(k));
                }
            }
            account.put("profile", profile);
            r.json(result(true));
        });
        server.exact("/config_version", r -> {
            // the version (or value) of a named remote setting; none is kept for the others
            String value = data.app.getJSONObject("sdk").getJSONObject("config").getString(r.param("name"));
            if (value == null) {
                r.json(failure(404, "没有该配置"));
                return;
            }
            JSONObject answer = result(true);
            answer.put("value", value);
            r.json(answer);
        });
        // the user agreement and the help page: plain pages from the data set
        server.exact("/license_agreement", r -> page(r, "license.html"));
        server.exact("/help", r -> page(r, "help.html"));
        server.exact("/url_search_log", r -> {
            // a signed-in user's search (username, odatatype, seaexpression, seaorder, count,
            // sign: "1" when loading more), kept in memory; the sender reads nothing back
            JSONObject in = r.json != null ? r.json : new JSONObject();
            if (data.account(in.getString("username") == null ? "" : in.getString("username")) == null) {
                r.json(failure(-1, "用户未登录"));
                return;
            }
            JSONObject log = new JSONObject(new LinkedHashMap<String, Object>());
            for (String k : new String[] {"username", "odatatype", "seaexpression", "seaorder", "count", "sign"}) {
                log.put(k, in.getString(k) == null ? "" : in.getString(k));
            }
            log.put("time", DataSet.now());
            searchLogs.add(log);
            r.json(result(true));
        });
        server.exact("/url_user_token_cloud/conf/down", r -> {
            // the search configuration newer than the sender's (type, version, timestamp): the data
            // set holds the one the SDK ships (app.json sdk.odataconfig), so there is none newer
            JSONObject conf = data.app.getJSONObject("sdk").getJSONObject("odataconfig");
            if (!conf.getString("type").equals(r.param("type"))) {
                r.json(failure(2, "没有该配置"));
                return;
            }
            JSONObject answer = result(true);
            answer.put("update", false);
            answer.put("version", conf.getString("version"));
            answer.put("timestamp", conf.getString("timestamp"));
            r.json(answer);
        });
        server.prefix("/home_recommend_url", r -> {
            // HOME_RECOMMEND_URL + user name: the subjects recommended to that user, the top ones
            // first (subjects.json); the home screen only logs the answer
            if (data.account(r.rest) == null) {
                r.json(failure(2, "没有该用户"));
                return;
            }
            List<JSONObject> subjects = new ArrayList<JSONObject>();
            for (Object o : JSON.parseObject(new String(java.nio.file.Files.readAllBytes(new java.io.File(data.dir, "subjects.json").toPath()),
                    StandardCharsets.UTF_8)).getJSONArray("subjects")) {
                JSONObject s = (JSONObject) o;
                JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
                for (String k : new String[] {"subjectid", "title", "keyword", "istop"}) {
                    item.put(k, s.getString(k));
                }
                subjects.add(item);
            }
            subjects.sort((a, b) -> b.getString("istop").compareTo(a.getString("istop")));
            JSONObject answer = result(true);
            answer.put("username", r.rest);
            answer.put("count", subjects.size());
            answer.put("data", new JSONArray(new ArrayList<Object>(subjects)));
            r.json(answer);
        });
        for (final String op : new String[] {"add_collection", "collected", "cancel_collection", "collection_count", "collection"}) {
            server.exact("/url_" + op, r -> collection(r, op));
        }
        LoopbackServer.Route sign = r -> {
            sign(r, r.ex.getRequestURI().getPath().startsWith("/url_addsign"));
        };
        server.prefix("/url_grtsign", sign);
        server.prefix("/url_addsign", sign);
        LoopbackServer.Route unpaid = r -> r.json(failure(-2, "支付未完成"));
        server.prefix("/url_recharge", unpaid);
        server.prefix("/recharge", unpaid);
        server.prefix("/resource/api/Exchanges/CheckOrderStatus/", r -> {
            // the state of a recharge order: no order is ever paid here
            JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
            answer.put("ErrorCode", "UNPAID");
            answer.put("ErrorMessage", "订单未支付");
            answer.put("OrderId", r.rest);
            r.json(answer);
        });
    }

    static JSONObject result(boolean ok) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("result", ok);
        return o;
    }

    static JSONObject failure(int code, String message) {
        JSONObject o = result(false);
        o.put("errorcode", code);
        o.put("errcode", String.valueOf(code));
        o.put("message", message);
        return o;
    }

    private static final String[] PROFILE = {"name", "nickname", "sex", "birthday", "unitname", "email", "mobile", "major", "imageurl"};

    /** The SDK profile of an account: what it saved, else taken from the account. */
    private JSONObject profile(JSONObject account) {
        JSONObject saved = account.getJSONObject("profile");
        JSONObject p = new JSONObject(new LinkedHashMap<String, Object>());
        for (String k : PROFILE) {
            p.put(k, saved != null && saved.containsKey(k) ? saved.getString(k) : "");
        }
        if (saved == null) {
            p.put("name", account.getString("name"));
            p.put("nickname", account.getString("loginId"));
            p.put("email", account.getString("email"));
            p.put("mobile", account.getString("mobile"));
            JSONArray ms = account.getJSONArray("memberships");
            p.put("unitname", ms.isEmpty() ? "" : data.corp(ms.getJSONObject(0).getString("corpId")).getString("name"));
        }
        return p;
    }

    /** The account the usertoken names; without one, answers code -1 (用户未登录) and gives null. */
    static JSONObject signedIn(DataSet data, Req r, String token) throws IOException {
        JSONObject account = data.sdkAccount(token);
        if (account == null) {
            r.json(failure(-1, "用户未登录"));
        }
        return account;
    }

    // ---------------------------------------------------------------- cloud: account and sync

    private void cloud(Req r, String path) throws IOException {
        JSONObject in = r.json != null ? r.json : new JSONObject();
        switch (path) {
            case "users/login": {
                JSONObject account = data.account(in.getString("username") == null ? "" : in.getString("username"));
                if (account == null || !DataSet.passwordMatches(account, in.getString("password") == null ? "" : in.getString("password"))) {
                    r.json(failure(-1003, "用户名或密码错误"));
                    return;
                }
                String token = DataSet.newToken();
                data.sdkSessions.put(token, account.getString("userId"));
                JSONObject answer = result(true);
                answer.put("usertoken", token);
                answer.put("username", account.getString("loginId"));
                r.json(answer);
                return;
            }
            case "users/logout":
                data.sdkSessions.remove(in.getString("usertoken"));
                r.json(result(true));
                return;
            case "users/keepalive":
                r.json(data.sdkAccount(in.getString("usertoken")) != null ? result(true) : failure(-1, "用户未登录"));
                return;
            case "users/chkusername": {
                JSONObject answer = result(true);
                answer.put("existuser", data.account(in.getString("username") == null ? "" : in.getString("username")) != null);
                r.json(answer);
                return;
            }
            case "users/userpubinfo": {
                // another user's public profile
                JSONObject other = data.account(in.getString("username") == null ? "" : in.getString("username"));
                JSONObject answer = result(true);
                answer.put("exist", other == null ? "0" : "1");
                if (other != null) {
                    JSONObject p = profile(other);
                    answer.put("name", other.getString("loginId"));
                    answer.put("realname", p.getString("name"));
                    answer.put("nickname", p.getString("nickname"));
                    answer.put("imageurl", p.getString("imageurl"));
                }
                r.json(answer);
                return;
            }
            case "users/register":
                register(r, in);
                return;
            case "users/getcode":
            case "users/phoneuserreg":
            case "users/getbindcode":
            case "users/bindphone":
            case "users/usermobile":
            case "users/changepassword":
                phoneAndPassword(r, in, path.substring(6));
                return;
            case "conf/get": {
                if (signedIn(data, r, in.getString("usertoken")) == null) {
                    return;
                }
                String value = data.app.getJSONObject("sdk").getString(in.getString("name"));
                if (value == null) {
                    r.json(failure(404, "没有该配置"));
                    return;
                }
                JSONObject answer = result(true);
                answer.put("value", value);
                r.json(answer);
                return;
            }
            case "info/get":
            case "info/add":
            case "info/update":
                info(r, in, path.substring(5));
                return;
            case "download/chkauthority":
            case "journalinfo/chkauthority":
                authority(r, in, false);
                return;
            case "XmlRead/chkauthority":
                // HTML reading: the same checks, answered with the document's reading page
                authority(r, in, true);
                return;
            case "download/feefile":
            case "XmlRead/feefile":
            case "journalinfo/feefile":
            case "download/pointexpense":
                // paying for a document: there is no way to pay here
                r.json(failure(-2, "余额不足，支付未完成"));
                return;
            case "download/getfile": {
                // the download address of a free document as a JSON string, "" for the others
                JSONObject rec = record(r.param("fileid"));
                String url = rec == null || rec.getDoubleValue("price") > 0 ? "" : downloadUrl(rec);
                r.send(200, "application/json;charset=UTF-8", JSON.toJSONString(url).getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "download/checkaccessright": {
                // for each listed id, 1 when the user may fetch its full text without paying
                if (signedIn(data, r, in.getString("usertoken")) == null) {
                    return;
                }
                JSONObject rights = new JSONObject(new LinkedHashMap<String, Object>());
                for (String id : (in.getString("fileid") == null ? "" : in.getString("fileid")).split(",")) {
                    if (!id.trim().isEmpty()) {
                        JSONObject rec = record(id.trim().substring(id.trim().indexOf(':') + 1));
                        rights.put(id.trim(), rec != null && rec.getDoubleValue("price") <= 0 ? 1 : 0);
                    }
                }
                JSONObject answer = result(true);
                answer.put("data", rights);
                r.json(answer);
                return;
            }
            case "journalinfo/existsfile": {
                // whether the issue (journal titlepy, year, issue) has a download package
                String issueNo = in.getString("issue") == null ? "" : in.getString("issue").trim();
                JSONObject issue = issue((in.getString("titlepy") == null ? "" : in.getString("titlepy").trim())
                        + (in.getString("year") == null ? "" : in.getString("year").trim())
                        + (issueNo.length() == 1 ? "0" + issueNo : issueNo));
                JSONObject answer = result(true);
                answer.put("exists", issue != null && issue.getString("package") != null);
                r.json(answer);
                return;
            }
            case "download/getepubstatus":
                epubStatus(r);
                return;
            case "scholar/scholarstatus":
            case "scholar/scholarstatuscount":
                scholarNews(r, in, path.endsWith("count"));
                return;
            case "scholar/search": {
                // the scholars, searched as an OData table (fields, query, order, start, length)
                long began = System.currentTimeMillis();
                ODataQuery query = new ODataQuery(r.param("query"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject s : scholars()) {
                    if (query.test(s)) {
                        rows.add(s);
                    }
                }
                if (!r.param("order").trim().isEmpty()) {
                    Collections.sort(rows, ODataQuery.ordering(r.param("order")));
                }
                r.json(page(r, "EXPERT", r.param("fields"), rows, began));
                return;
            }
            case "scholar/actnum":
            case "scholar/brocount":
            case "scholar/browse": {
                // a scholar's page: how many users follow the scholar (actnum), how often the
                // page was opened (brocount) and one more opening (browse)
                String code = in.getString("code") == null ? "" : in.getString("code").trim();
                if (code.isEmpty()) {
                    r.json(failure(2, "缺少学者代码"));
                    return;
                }
                int count = 0;
                if (path.endsWith("actnum")) {
                    for (List<JSONObject> list : data.follows.values()) {
                        for (JSONObject f : list) {
                            count += f.getString("code").equals(code) ? 1 : 0;
                        }
                    }
                } else {
                    Integer seen = scholarViews.get(code);
                    count = (seen == null ? 0 : seen) + (path.endsWith("browse") ? 1 : 0);
                    scholarViews.put(code, count);
                }
                JSONObject answer = result(true);
                answer.put("count", count);
                r.json(answer);
                return;
            }
            case "scholar/add":
            case "scholar/cancel":
            case "scholar/gets":
            case "scholar/check":
                scholar(r, in, path.substring(8));
                return;
            case "cloudfile/add":
            case "cloudfile/update":
            case "cloudfile/delete":
            case "cloudfile/get":
            case "cloudfile/readinfo":
            case "cloudfile/synctime":
                cloudFile(r, in, path.substring(10));
                return;
            case "cloudclass/add":
            case "cloudclass/update":
            case "cloudclass/delete":
            case "cloudclass/get":
            case "cloudclass/synctime":
            case "cloudclass/clear":
                cloudClass(r, in, path.substring(11));
                return;
            case "publication/addattention":
            case "publication/checkattention":
            case "publication/cancelattention":
            case "publication/getattentions":
                journalFollows(r, in, path.substring(12));
                return;
            case "meeting/add":
            case "meeting/cancel":
            case "meeting/gets":
            case "project/add":
            case "project/cancel":
            case "project/gets":
                categoryFollows(r, in, path.substring(0, path.indexOf('/')), path.substring(path.indexOf('/') + 1));
                return;
            case "score/count": {
                // points by source: sharing and commenting earn none here (only signing in does)
                if (signedIn(data, r, in.getString("usertoken")) == null) {
                    return;
                }
                JSONObject answer = result(true);
                answer.put("share", 0);
                answer.put("comment", 0);
                r.json(answer);
                return;
            }
            case "feedback/add": {
                // a user's feedback, kept in memory and shown on the server's standard output
                String content = in.getString("content") == null ? "" : in.getString("content").trim();
                if (content.isEmpty()) {
                    r.json(failure(2, "反馈内容不能为空"));
                    return;
                }
                JSONObject f = new JSONObject(new LinkedHashMap<String, Object>());
                for (String k : new String[] {"username", "type", "content", "imageurl", "contact", "platform", "version", "client"}) {
                    f.put(k, in.getString(k) == null ? "" : in.getString(k));
                }
                f.put("time", DataSet.now());
                feedback.add(f);
                System.out.println("[loopback server] feedback from " + f.getString("username") + ": " + content);
                r.json(result(true));
                return;
            }
            case "version/getforce":
                r.json(result(true));
                return;
            case "notice/get": {
                JSONObject answer = result(true);
                answer.put("data", data.app.getJSONObject("sdk").getJSONArray("notices"));
                r.json(answer);
                return;
            }
            default:
                r.json(failure(404, "no such service: " + path));
        }
    }

    /** A plain HTML page from the data set folder. */
    private void page(Req r, String name) throws IOException {
        r.send(200, "text/html;charset=UTF-8", java.nio.file.Files.readAllBytes(new java.io.File(data.dir, name).toPath()));
    }

    private void register(Req r, JSONObject in) throws IOException {
        String name = in.getString("username") == null ? "" : in.getString("username");
        String password = in.getString("password") == null ? "" : in.getString("password");
        if (name.isEmpty() || password.length() < 6) {
            r.json(failure(2, "用户名或密码不符合要求"));
            return;
        }
        if (data.account(name) != null) {
            r.json(failure(3, "用户名已存在"));
            return;
        }
        JSONObject account = new JSONObject();
        account.put("userId", "U" + (2000 + data.accounts.size()));
        account.put("loginId", name);
        account.put("mobile", "");
        account.put("name", name);
        account.put("email", in.getString("email") == null ? "" : in.getString("email"));
        account.put("password", password);
        account.put("memberships", new JSONArray());
        data.accounts.add(account);
        r.json(result(true));
    }

    /**
     * The journals a user follows: addattention (ationid, title, author, type) answers the new
     * entry's id, checkattention (ationid) isexist and that id (0 when not followed, PostUtils reads it always), cancelattention removes the
     * comma-separated ids, getattentions lists them newest first (start counted from 1, length).
     */
    private void journalFollows(Req r, JSONObject in, String op) throws IOException {
        JSONObject account = signedIn(data, r, in.getString("usertoken"));
        if (account == null) {
            return;
        }
        List<JSONObject> list = followedJournals.get(account.getString("userId"));
        if (list == null) {
            list = new ArrayList<JSONObject>();
            followedJournals.put(account.getString("userId"), list);
        }
        String ationid = in.getString("ationid") == null ? "" : in.getString("ationid").trim();
        JSONObject found = null;
        for (JSONObject f : list) {
            found = f.getString("ationid").equalsIgnoreCase(ationid) ? f : found;
        }
        JSONObject answer = result(true);
        if (op.equals("addattention")) {
            if (ationid.isEmpty()) {
                answer = failure(2, "缺少期刊标识");
            } else if (found != null) {
                answer = failure(3, "已关注");
            } else {
                JSONObject f = new JSONObject(new LinkedHashMap<String, Object>());
                f.put("id", ++followSeq);
                f.put("ationid", ationid);
                for (String k : new String[] {"title", "author", "type"}) {
                    f.put(k, in.getString(k) == null ? "" : in.getString(k));
                }
                f.put("time", DataSet.now());
                list.add(0, f);
                answer.put("id", f.getIntValue("id"));
            }
        } else if (op.equals("checkattention")) {
            answer.put("isexist", found != null);
            answer.put("id", found != null ? found.getIntValue("id") : 0);
        } else if (op.equals("cancelattention")) {
            List<String> ids = java.util.Arrays.asList((in.getString("ids") == null ? "" : in.getString("ids")).split(","));
            for (java.util.Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                if (ids.contains(it.next().getString("id"))) {
                    it.remove();
                }
            }
        } else {
            int start = Math.max(0, in.getIntValue("start") - 1);
            int length = in.containsKey("length") ? in.getIntValue("length") : list.size();
            answer.put("count", list.size());
            answer.put("data", new JSONArray(new ArrayList<Object>(list.subList(Math.min(start, list.size()),
                    Math.min(list.size(), start + Math.max(0, length))))));
        }
        r.json(answer);
    }

    /**
     * The conference and fund-project categories a user follows (kind meeting or project): add
     * (sortcode) answers the new entry's id, cancel removes the comma-separated ids, gets lists
     * {id, sortcode, time} oldest first.
     */
    private void categoryFollows(Req r, JSONObject in, String kind, String op) throws IOException {
        JSONObject account = signedIn(data, r, in.getString("usertoken"));
        if (account == null) {
            return;
        }
        String key = kind + ":" + account.getString("userId");
        List<JSONObject> list = followedJournals.get(key);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            followedJournals.put(key, list);
        }
        JSONObject answer = result(true);
        if (op.equals("add")) {
            String code = in.getString("sortcode") == null ? "" : in.getString("sortcode").trim();
            boolean have = false;
            for (JSONObject f : list) {
                have |= f.getString("sortcode").equals(code);
            }
            if (code.isEmpty() || have) {
                answer = failure(code.isEmpty() ? 2 : 3, code.isEmpty() ? "缺少分类代码" : "已关注");
            } else {
                JSONObject f = new JSONObject(new LinkedHashMap<String, Object>());
                f.put("id", ++followSeq);
                f.put("sortcode", code);
                f.put("time", DataSet.now());
                list.add(f);
                answer.put("id", f.getIntValue("id"));
            }
        } else if (op.equals("cancel")) {
            List<String> ids = java.util.Arrays.asList((in.getString("ids") == null ? "" : in.getString("ids")).split(","));
            for (java.util.Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                if (ids.contains(it.next().getString("id"))) {
                    it.remove();
                }
            }
        } else {
            answer.put("data", new JSONArray(new ArrayList<Object>(list)));
        }
        r.json(answer);
    }

    /**
     * The account's mobile and password: getcode texts a sign-up code to a number no account has,
     * phoneuserreg opens an account named by that number with the code, getbindcode texts a
     * signed-in user a code for a new number (identid names the request), bindphone makes the
     * number the account's mobile with that code, usermobile answers the mobile, changepassword
     * sets a new password (at least 6 characters) given the old one, both sent DES-encrypted
     * (desPassword) and the new one kept plain. Codes go to the server's standard output, as the
     * host's do.
     */
    private void phoneAndPassword(Req r, JSONObject in, String op) throws IOException {
        String phone = in.getString("phonenum") == null ? "" : in.getString("phonenum").trim();
        String code = in.getString("code") == null ? "" : in.getString("code").trim();
        if (op.equals("getcode") || op.equals("phoneuserreg")) {
            if (!phone.matches("1\\d{10}")) {
                r.json(failure(4, "手机号码格式不正确"));
            } else if (data.account(phone) != null) {
                r.json(failure(3, "该手机号已注册"));
            } else if (op.equals("getcode")) {
                String sent = String.format("%06d", random.nextInt(1000000));
                data.smsCodes.put(phone, sent);
                System.out.println("[loopback server] SMS to " + phone + ": verification code " + sent);
                r.json(result(true));
            } else if (code.isEmpty() || !code.equals(data.smsCodes.get(phone))) {
                r.json(failure(5, "验证码不正确"));
            } else if (in.getString("password") == null || in.getString("password").length() < 6) {
                r.json(failure(2, "密码至少 6 位"));
            } else {
                data.smsCodes.remove(phone);
                JSONObject account = new JSONObject();
                account.put("userId", "U" + (2000 + data.accounts.size()));
                account.put("loginId", phone);
                account.put("mobile", phone);
                account.put("name", phone);
                account.put("email", "");
                account.put("password", in.getString("password"));
                account.put("memberships", new JSONArray());
                data.accounts.add(account);
                JSONObject answer = result(true);
                answer.put("message", "注册成功");
                answer.put("username", phone);
                r.json(answer);
            }
            return;
        }
        JSONObject account = signedIn(data, r, in.getString("usertoken"));
        if (account == null) {
            return;
        }
        if (op.equals("usermobile")) {
            JSONObject answer = result(true);
            answer.put("mobile", account.getString("mobile") == null ? "" : account.getString("mobile"));
            r.json(answer);
        } else if (op.equals("changepassword")) {
            String fresh = desPassword(in.getString("newpassword"));
            if (!DataSet.passwordMatches(account, desPassword(in.getString("oldpassword")))) {
                r.json(failure(6, "原密码不正确"));
            } else if (fresh.length() < 6) {
                r.json(failure(2, "密码至少 6 位"));
            } else {
                account.put("password", fresh);
                r.json(result(true));
            }
        } else if (!phone.matches("1\\d{10}")) {
            r.json(failure(4, "手机号码格式不正确"));
        } else if (data.account(phone) != null && data.account(phone) != account) {
            r.json(failure(3, "该手机号已被其他账号绑定"));
        } else if (op.equals("getbindcode")) {
            String sent = String.format("%06d", random.nextInt(1000000));
            String identid = DataSet.newToken();
            bindCodes.put(identid, new String[] {account.getString("userId"), phone, sent});
            System.out.println("[loopback server] SMS to " + phone + ": verification code " + sent);
            JSONObject answer = result(true);
            answer.put("identid", identid);
            r.json(answer);
        } else {
            String[] sent = bindCodes.get(in.getString("identid") == null ? "" : in.getString("identid"));
            if (sent == null || !sent[0].equals(account.getString("userId")) || !sent[1].equals(phone) || !sent[2].equals(code)) {
                r.json(failure(5, "验证码不正确"));
                return;
            }
            bindCodes.remove(in.getString("identid"));
            account.put("mobile", phone);
            if (account.getJSONObject("profile") != null) {
                account.getJSONObject("profile").put("mobile", phone);
            }
            r.json(result(true));
        }
    }

    /**
     * A password as PersonPwdModifyFragment sends it (CommonUtils.DESEncrypt: Java's "DES" cipher
     * with the fragment's key, then Base64), in plain form; "" when it is absent or does not decrypt.
     */
    private static String desPassword(String sent) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DES")
                    .generateSecret(new javax.crypto.spec.DESKeySpec("YOUR_DES_KEY_HERE".getBytes())));
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The synced records of a user (name = myfavorites, note, classification ...): add stores the
     * posted fields, update changes the matching record(s) (recid and itemid may each be a list),
     * get returns those matching every non-empty posted field among recid, itemid and deleted, and
     * a "time" of ">=T".
     */
    private void info(Req r, JSONObject in, String op) throws IOException {
        JSONObject account = signedIn(data, r, in.getString("usertoken"));
        if (account == null) {
            return;
        }
        List<JSONObject> store = data.cloud(account.getString("userId"));
        String name = in.getString("name");
        if (name == null || name.isEmpty()) {
            r.json(failure(2, "缺少数据名称"));
            return;
        }
        String now = DataSet.now();
        if (op.equals("get")) {
            String time = in.getString("time") == null ? "" : in.getString("time");
            JSONArray list = new JSONArray();
            for (JSONObject rec : store) {
                if (!rec.getString("name").equals(name) || !same(in, rec, "recid") || !same(in, rec, "itemid")
                        || !same(in, rec, "deleted")) {
                    continue;
                }
                if (time.startsWith(">=") && rec.getString("time").compareTo(time.substring(2)) < 0) {
                    continue;
                }
                list.add(rec);
            }
            JSONObject answer = result(true);
            answer.put("updatetime", now);
            answer.put("data", list);
            r.json(answer);
            return;
        }
        List<Object> recIds = new ArrayList<Object>();
        if (in.get("recid") instanceof JSONArray) {
            // several records at once, e.g. the books deleted on a device
            recIds.addAll(in.getJSONArray("recid"));
        } else {
            recIds.add(in.getString("recid"));
        }
        List<Object> itemIds = new ArrayList<Object>();
        if (in.get("itemid") instanceof JSONArray) {
            itemIds.addAll(in.getJSONArray("itemid"));
        } else {
            itemIds.add(in.getString("itemid"));
        }
        for (Object recId : recIds) {
            String recid = recId == null ? null : String.valueOf(recId);
            for (Object itemId : itemIds) {
                JSONObject rec = null;
                for (JSONObject x : store) {
                    if (x.getString("name").equals(name) && eq(x.getString("recid"), recid)
                            && eq(x.getString("itemid"), itemId == null ? null : String.valueOf(itemId))) {
                        rec = x;
                    }
                }
                if (rec == null) {
                    rec = new JSONObject(new LinkedHashMap<String, Object>());
                    rec.put("deleted", "0");
                    store.add(rec);
                }
                for (String k : in.keySet()) {
                    if (!k.equals("usertoken") && !k.equals("itemid") && !k.equals("recid")) {
                        rec.put(k, in.get(k) == null ? "" : String.valueOf(in.get(k)));
                    }
                }
                if (recid != null) {
                    rec.put("recid", recid);
                }
                if (itemId != null) {
                    rec.put("itemid", String.valueOf(itemId));
                }
                rec.put("time", now);
            }
        }
        JSONObject answer = result(true);
        answer.put("time", now);
        r.json(answer);
    }

    /** A change time in milliseconds, later than every one handed out before. */
    private long changeTime() {
        lastChange = Math.max(System.currentTimeMillis(), lastChange + 1);
        return lastChange;
    }

    /** The newest "synctime" among records, 0 for none. */
    private static long newest(Iterable<JSONObject> records) {
        long t = 0;
        for (JSONObject rec : records) {
            t = Math.max(t, rec.getLongValue("synctime"));
        }
        return t;
    }

    /**
     * The bookshelf's books kept in the cloud (the database sync mode), one record per book fn
     * (case ignored): add and update store the records posted under data, delete marks those the
     * comma-separated filename lists as deleted (isdelete 1), get lists the records changed after
     * synctime (all without one) a page at a time (start, length) with count, curcount and the
     * list's sync time, readinfo the live record of one fn (filename), synctime the time of the
     * list's last change (0 before any). Times are milliseconds.
     */
    private void cloudFile(Req r, JSONObject in, String op) throws IOException {
        JSONObject account = signedIn(data, r, in.getString("usertoken"));
        if (account == null) {
            return;
        }
        java.util.Map<String, JSONObject> books = cloudFiles.get(account.getString("userId"));
        if (books == null) {
            books = new LinkedHashMap<String, JSONObject>();
            cloudFiles.put(account.getString("userId"), books);
        }
        JSONObject answer = result(true);
        if (op.equals("add") || op.equals("update")) {
            JSONArray posted = in.getJSONArray("data");
            long now = changeTime();
            for (Object o : posted == null ? new JSONArray() : posted) {
                JSONObject book = (JSONObject) o;
                String fn = book.getString("fn");
                if (fn == null || fn.isEmpty()) {
                    continue;
                }
                JSONObject rec = books.get(fn.toLowerCase());
                if (rec == null) {
                    rec = new JSONObject(new LinkedHashMap<String, Object>());
                    books.put(fn.toLowerCase(), rec);
                }
                for (String k : book.keySet()) {
                    rec.put(k, book.get(k) == null ? "" : String.valueOf(book.get(k)));
                }
                rec.put("isdelete", "0");
                rec.put("synctime", now);
            }
            answer.put("synctime", newest(books.values()));
        } else if (op.equals("delete")) {
            long now = changeTime();
            String names = in.getString("filename") == null ? "" : in.getString("filename");
            for (String fn : names.split(",")) {
                JSONObject rec = books.get(fn.trim().toLowerCase());
                if (rec != null) {
                    rec.put("isdelete", "1");
                    rec.put("synctime", now);
                }
            }
            answer.put("synctime", newest(books.values()));
        } else if (op.equals("get")) {
            long since = in.getLongValue("synctime");
            List<JSONObject> changed = new ArrayList<JSONObject>();
            for (JSONObject rec : books.values()) {
                if (rec.getLongValue("synctime") > since) {
                    changed.add(rec);
                }
            }
            int start = Math.min(changed.size(), Math.max(0, in.getIntValue("start")));
            int length = in.containsKey("length") ? Math.max(0, in.getIntValue("length")) : changed.size();
            List<JSONObject> page = changed.subList(start, Math.min(changed.size(), start + length));
            answer.put("count", changed.size());
            answer.put("curcount", page.size());
            answer.put("synctime", newest(books.values()));
            answer.put("data", new JSONArray(new ArrayList<Object>(page)));
        } else if (op.equals("readinfo")) {
            String fn = in.getString("filename") == null ? "" : in.getString("filename");
            JSONObject rec = books.get(fn.toLowerCase());
            JSONArray list = new JSONArray();
            if (rec != null && "0".equals(rec.getString("isdelete"))) {
                list.add(rec);
            }
            answer.put("data", list);
        } else {
            answer.put("synctime", newest(books.values()));
        }
        r.json(answer);
    }

    /**
     * The bookshelf's classes kept in the cloud (the database sync mode), one record per code:
     * add stores the {code, title, parentcode} posted under data, update the one posted, delete
     * removes the comma-separated codes, clear all of them; get lists them with the time of the
     * last change (synctime, milliseconds; 0 before any), which synctime answers alone.
     */
    private void cloudClass(Req r, JSONObject in, String op) throws IOException {
        JSONObject account = signedIn(data, r, in.getString("usertoken"));
        if (account == null) {
            return;
        }
        String userId = account.getString("userId");
        java.util.Map<String, JSONObject> classes = cloudClasses.get(userId);
        if (classes == null) {
            classes = new LinkedHashMap<String, JSONObject>();
            cloudClasses.put(userId, classes);
        }
        JSONArray posted = new JSONArray();
        if (op.equals("add") && in.getJSONArray("data") != null) {
            posted = in.getJSONArray("data");
        } else if (op.equals("update")) {
            posted.add(in);
        }
        for (Object o : posted) {
            JSONObject cell = (JSONObject) o;
            String code = cell.getString("code");
            if (code == null || code.isEmpty()) {
                continue;
            }
            JSONObject rec = new JSONObject(new LinkedHashMap<String, Object>());
            rec.put("code", code);
            rec.put("title", cell.getString("title") == null ? "" : cell.getString("title"));
            rec.put("parentcode", cell.getString("parentcode") == null ? "" : cell.getString("parentcode"));
            classes.put(code, rec);
        }
        if (op.equals("delete")) {
            for (String code : (in.getString("code") == null ? "" : in.getString("code")).split(",")) {
                classes.remove(code.trim());
            }
        } else if (op.equals("clear")) {
            classes.clear();
        }
        if (!op.equals("get") && !op.equals("synctime")) {
            classTimes.put(userId, changeTime());
        }
        JSONObject answer = result(true);
        answer.put("synctime", classTimes.containsKey(userId) ? classTimes.get(userId) : 0L);
        if (op.equals("get")) {
            answer.put("data", new JSONArray(new ArrayList<Object>(classes.values())));
        }
        r.json(answer);
    }

    private static boolean same(JSONObject in, JSONObject rec, String key) {
        Object want = in.get(key);
        if (want == null || String.valueOf(want).isEmpty()) {
            return true;
        }
        return String.valueOf(want).equals(rec.getString(key));
    }

    private static boolean eq(String a, String b) {
        return (a == null || a.isEmpty()) ? (b == null || b.isEmpty()) : a.equals(b);
    }

    /** Following scholars: add (code, name, contributor, investigation), cancel (code[,code]), gets, check (code). */
    private void scholar(Req r, JSONObject in, String op) throws IOException {
        JSONObject account = signedIn(data, r, in.getString("usertoken"));
        if (account == null) {
            return;
        }
        List<JSONObject> list = data.follows.get(account.getString("userId"));
        if (list == null) {
            list = new ArrayList<JSONObject>();
            data.follows.put(account.getString("userId"), list);
        }
        String code = in.getString("code") == null ? "" : in.getString("code");
        JSONObject answer = result(true);
        if (op.equals("gets")) {
            answer.put("data", new JSONArray(new ArrayList<Object>(list)));
        } else if (op.equals("check")) {
            int status = 0;
            for (JSONObject f : list) {
                status |= f.getString("code").equals(code) ? 1 : 0;
            }
            answer.put("status", status);
        } else if (code.isEmpty()) {
            answer = failure(2, "缺少学者代码");
        } else {
            for (String c : code.split(",")) {
                for (java.util.Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().getString("code").equals(c.trim())) {
                        it.remove();
                    }
                }
            }
            if (op.equals("add")) {
                JSONObject f = new JSONObject(new LinkedHashMap<String, Object>());
                for (String k : new String[] {"code", "name", "contributor", "investigation"}) {
                    f.put(k, in.getString(k) == null ? "" : in.getString(k));
                }
                f.put("time", DataSet.now());
                list.add(f);
            }
        }
        r.json(answer);
    }

    /**
     * Favourite documents: add (odatatype, fileid, title, author, source), collected (odatatype,
     * fileid: status 1 or 0), cancel_collection (id "1,2"), collection_count, collection (start
     * counted from 1, length).
     */
    private void collection(Req r, String op) throws IOException {
        JSONObject account = signedIn(data, r, r.param("usertoken"));
        if (account == null) {
            return;
        }
        List<JSONObject> list = data.collections.get(account.getString("userId"));
        if (list == null) {
            list = new ArrayList<JSONObject>();
            data.collections.put(account.getString("userId"), list);
        }
        JSONObject found = null;
        for (JSONObject c : list) {
            if (c.getString("odatatype").equalsIgnoreCase(r.param("odatatype")) && c.getString("fileid").equals(r.param("fileid"))) {
                found = c;
            }
        }
        JSONObject answer = result(true);
        if (op.equals("add_collection")) {
            if (r.param("fileid").isEmpty()) {
                answer = failure(2, "缺少文献标识");
            } else if (found != null) {
                answer = failure(3, "已收藏");
            } else {
                JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
                c.put("id", ++data.collectionSeq);
                for (String k : new String[] {"odatatype", "fileid", "title", "author", "source"}) {
                    c.put(k, r.param(k));
                }
                c.put("time", DataSet.now());
                list.add(0, c);
            }
        } else if (op.equals("collected")) {
            answer.put("status", found == null ? 0 : 1);
        } else if (op.equals("cancel_collection")) {
            List<String> ids = java.util.Arrays.asList(r.param("id").split(","));
            for (java.util.Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                if (ids.contains(it.next().getString("id"))) {
                    it.remove();
                }
            }
        } else {
            answer.put("count", String.valueOf(list.size()));
            if (op.equals("collection")) {
                int start = r.param("start").matches("\\d+") ? Math.max(0, Integer.parseInt(r.param("start")) - 1) : 0;
                int length = r.param("length").matches("\\d+") ? Integer.parseInt(r.param("length")) : list.size();
                answer.put("data", new JSONArray(new ArrayList<Object>(list.subList(Math.min(start, list.size()),
                        Math.min(list.size(), start + length)))));
            }
        }
        r.json(answer);
    }

    /**
     * News of followed scholars: for each one with a document updated after "time" (milliseconds,
     * empty for all), its name, the newest update date and its code.
     */
    private void scholarNews(Req r, JSONObject in, boolean countOnly) throws IOException {
        JSONObject account = signedIn(data, r, in.getString("usertoken"));
        if (account == null) {
            return;
        }
        String t = in.getString("time") == null ? "" : in.getString("time");
        String since = t.matches("\\d+") ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(t))) : "";
        JSONArray news = new JSONArray();
        List<JSONObject> follows = data.follows.get(account.getString("userId"));
        for (JSONObject f : follows == null ? new ArrayList<JSONObject>() : follows) {
            String newest = null;
            for (JSONObject rec : data.records) {
                String codes = rec.getString("CreatorCode");
                String date = rec.getString("UpdateDate");
                if (codes != null && date != null && java.util.Arrays.asList(codes.split(";")).contains(f.getString("code"))
                        && date.compareTo(since) > 0 && (newest == null || date.compareTo(newest) > 0)) {
                    newest = date;
                }
            }
            if (newest != null) {
                JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
                item.put("realname", f.getString("name"));
                item.put("time", newest);
                item.put("expcode", f.getString("code"));
                news.add(item);
            }
        }
        JSONObject answer = result(true);
        answer.put("count", news.size());
        if (!countOnly) {
            answer.put("data", news);
        }
        r.json(answer);
    }

    /**
     * The scholars: one row for each author code (CreatorCode, matched by position with Creator)
     * of the documents, with the figures their documents give: ARTICLECNT, DOWNLOADCNT, CITEDCNT,
     * the h- and g-index of their citation counts, their rank among the scholars in each of these
     * (…RANK, 1 the highest), the organisation of their newest document (UNITLEVEL1), and the
     * subject they write on most (RESEARCHFIELD168, MAINRESEARCHFIELD168, RESEARCHFIELD).
     */
    private List<JSONObject> scholars() throws IOException {
        JSONObject more = JSON.parseObject(new String(java.nio.file.Files.readAllBytes(
                new java.io.File(data.dir, "scholars.json").toPath()), StandardCharsets.UTF_8));
        java.util.Map<String, List<JSONObject>> docs = new LinkedHashMap<String, List<JSONObject>>();
        java.util.Map<String, String> names = new java.util.HashMap<String, String>();
        for (JSONObject rec : data.records) {
            if (rec.getString("CreatorCode") == null || rec.getString("Creator") == null) {
                continue;
            }
            String[] codes = rec.getString("CreatorCode").split(";");
            String[] who = rec.getString("Creator").split(";");
            for (int i = 0; i < codes.length && i < who.length; i++) {
                if (!docs.containsKey(codes[i])) {
                    docs.put(codes[i], new ArrayList<JSONObject>());
                    names.put(codes[i], who[i]);
                }
                docs.get(codes[i]).add(rec);
            }
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (java.util.Map.Entry<String, List<JSONObject>> e : docs.entrySet()) {
            List<JSONObject> mine = e.getValue();
            List<Long> cited = new ArrayList<Long>();
            long downloads = 0;
            JSONObject newest = mine.get(0);
            java.util.Map<String, Integer> subjects = new java.util.HashMap<String, Integer>();
            for (JSONObject rec : mine) {
                cited.add(rec.getLongValue("CitedTimes"));
                downloads += rec.getLongValue("DownloadedTimes");
                if (String.valueOf(rec.getString("Date")).compareTo(String.valueOf(newest.getString("Date"))) > 0) {
                    newest = rec;
                }
                if (rec.getString("Subject") != null) {
                    Integer n = subjects.get(rec.getString("Subject"));
                    subjects.put(rec.getString("Subject"), n == null ? 1 : n + 1);
                }
            }
            Collections.sort(cited, Collections.reverseOrder());
            long total = 0;
            int h = 0;
            int g = 0;
            for (int i = 0; i < cited.size(); i++) {
                total += cited.get(i);
                h = cited.get(i) >= i + 1 ? i + 1 : h;
                g = total >= (long) (i + 1) * (i + 1) ? i + 1 : g;
            }
            String field = "";
            for (java.util.Map.Entry<String, Integer> sub : subjects.entrySet()) {
                field = field.isEmpty() || sub.getValue() > subjects.get(field) ? sub.getKey() : field;
            }
            JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
            row.put("Id", e.getKey());
            row.put("Type", "EXPERT");
            row.put("EXPERTCODE", e.getKey());
            row.put("EXPERTNAME", names.get(e.getKey()));
            row.put("UNITLEVEL1", newest.getString("Contributor") == null ? "" : newest.getString("Contributor"));
            row.put("ARTICLECNT", mine.size());
            row.put("DOWNLOADCNT", downloads);
            row.put("CITEDCNT", total);
            row.put("HINDEX", h);
            row.put("GINDEX", g);
            row.put("RESEARCHFIELD168", field);
            row.put("MAINRESEARCHFIELD168", field);
            row.put("RESEARCHFIELD", field);
            // the detail page's fields: the research field, the key words of their documents
            // (most used first) and what scholars.json tells of them
            row.put("RESEARCHFIELDRAW", field);
            row.put("KEYWORD", String.join(";", keywords(mine)));
            row.putAll(more.getJSONObject(e.getKey()) == null ? new JSONObject() : more.getJSONObject(e.getKey()));
            // the same as the OData table Scholar names them (Activity_Same_Writer)
            row.put("Name", names.get(e.getKey()));
            row.put("Code", e.getKey());
            row.put("Contributor", row.getString("UNITLEVEL1"));
            row.put("Investigation", field);
            row.put("CitedTimes", total);
            row.put("DownloadedTimes", downloads);
            row.put("LiteratureNumber", mine.size());
            out.add(row);
        }
        for (String k : new String[] {"ARTICLECNT", "DOWNLOADCNT", "CITEDCNT", "HINDEX", "GINDEX"}) {
            for (JSONObject row : out) {
                int rank = 1;
                for (JSONObject other : out) {
                    rank += other.getLongValue(k) > row.getLongValue(k) ? 1 : 0;
                }
                row.put(k + "RANK", rank);
            }
        }
        return out;
    }

    /** The key words of the documents, the most used first. */
    private static List<String> keywords(List<JSONObject> docs) {
        final java.util.Map<String, Integer> uses = new LinkedHashMap<String, Integer>();
        for (JSONObject rec : docs) {
            for (String w : String.valueOf(rec.getString("KeyWords")).split(";")) {
                if (!w.trim().isEmpty() && !w.equals("null")) {
                    uses.put(w.trim(), uses.containsKey(w.trim()) ? uses.get(w.trim()) + 1 : 1);
                }
            }
        }
        List<String> out = new ArrayList<String>(uses.keySet());
        out.sort((a, b) -> uses.get(b) - uses.get(a));
        return out;
    }

    /** Daily sign-in for points: status 1 when signed today, scount the run of days, score the points. */
    private void sign(Req r, boolean add) throws IOException {
        JSONObject account = signedIn(data, r, r.param("usertoken"));
        if (account == null) {
            return;
        }
        java.util.TreeSet<String> days = data.signDays.get(account.getString("userId"));
        if (days == null) {
            days = new java.util.TreeSet<String>();
            data.signDays.put(account.getString("userId"), days);
        }
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.util.Calendar day = java.util.Calendar.getInstance();
        String today = f.format(day.getTime());
        if (add) {
            days.add(today);
        }
        if (!days.contains(today)) {
            day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        }
        int run = 0;
        while (days.contains(f.format(day.getTime()))) {
            run++;
            day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        }
        int points = data.app.getJSONObject("sdk").getIntValue("signPoints");
        JSONObject answer = result(true);
        answer.put("status", days.contains(today) ? 1 : 0);
        answer.put("scount", run);
        answer.put("score", points);
        answer.put("tscore", points * days.size());
        r.json(answer);
    }

    // ---------------------------------------------------------------- documents

    private JSONObject record(String id) {
        for (JSONObject rec : data.records) {
            if (id.equalsIgnoreCase(rec.getString("Id")) && rec.getString("file") != null) {
                return rec;
            }
        }
        return null;
    }

    /**
     * Whether the user may fetch the file: a free document yes, with a download address (for HTML
     * reading, its reading page's, which only a document with one has); a priced one only once
     * paid, which cannot happen here, so the answer says what it costs.
     */
    private void authority(Req r, JSONObject in, boolean html) throws IOException {
        JSONObject account = signedIn(data, r, in.getString("usertoken"));
        if (account == null) {
            return;
        }
        String fileId = in.getString("fileid") == null ? "" : in.getString("fileid");
        JSONObject rec = record(fileId);
        if (rec == null || html && rec.getString("html") == null) {
            r.json(failure(-4, "文献不存在或没有全文"));
            return;
        }
        JSONObject answer = result(true);
        answer.put("passed", true);
        double price = rec.getDoubleValue("price");
        if (price <= 0) {
            answer.put("pay", 1);
            answer.put("downurl", html ? readingUrl(rec) : downloadUrl(rec));
        } else {
            answer.put("pay", 0);
            answer.put("msgcode", "-1");
            answer.put("message", "该文献需付费下载");
            answer.put("price", String.format("%.2f", price));
            answer.put("pagecount", rec.getString("PageCount"));
            answer.put("userbalance", "0.00");
            answer.put("userticket", "0");
        }
        r.json(answer);
    }

    /** A one-document download address with a fresh ticket. */
    private String downloadUrl(JSONObject rec) {
        String ticket = DataSet.newToken();
        tickets.add(ticket);
        String file = rec.getString("file");
        return server.getBaseUrl() + "/files/doc/" + rec.getString("Id") + file.substring(file.lastIndexOf('.')) + "?ticket=" + ticket;
    }

    /** A document's HTML reading page address (xmlread/ID.html) with a fresh ticket. */
    private String readingUrl(JSONObject rec) {
        String ticket = DataSet.newToken();
        tickets.add(ticket);
        return server.getBaseUrl() + "/xmlread/" + rec.getString("Id") + ".html?ticket=" + ticket;
    }

    private void document(Req r) throws IOException {
        String name = r.rest;
        int dot = name.lastIndexOf('.');
        JSONObject rec = record(dot > 0 ? name.substring(0, dot) : name);
        if (rec == null || !tickets.contains(r.param("ticket"))) {
            r.send(rec == null ? 404 : 403, "text/plain", (rec == null ? "no such document" : "no download ticket")
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = data.file(rec.getString("file"));
        String file = rec.getString("Id") + rec.getString("file").substring(rec.getString("file").lastIndexOf('.'));
        if ("FileInfo".equalsIgnoreCase(r.header("Request-Action"))) {
            // the EPUB download asks first what to fetch: the file's name, its length and this address, unencoded
            r.setHeader("Content-Encrypt", "1");
            r.setHeader("Content-Key", r.param("ticket"));
            r.setHeader("Content-Encrypt-block", "0");
            r.send(200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><fileinfo><document><filename>"
                    + file + "</filename><length>" + bytes.length + "</length></document><server><cluster><url>" + server.getBaseUrl()
                    + r.ex.getRequestURI() + "</url></cluster></server></fileinfo>")
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        // bytes S-E from the EPUB download's Accept-Range (or a Range): 206, E past the end or missing: to the end
        String range = r.header("Accept-Range").isEmpty() ? r.header("Range") : r.header("Accept-Range");
        int code = 200;
        if (range.startsWith("bytes=") && range.indexOf('-') > 6) {
            int start = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
            String last = range.substring(range.indexOf('-') + 1).trim();
            if (start >= bytes.length) {
                r.send(416, "text/plain", "range not satisfiable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int end = last.isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(last), bytes.length - 1);
            r.setHeader("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
            bytes = java.util.Arrays.copyOfRange(bytes, start, end + 1);
            code = 206;
        }
        String type = rec.getString("file").endsWith(".epub") ? "application/epub+zip" : "application/pdf";
        r.setHeader("Content-Disposition", "attachment; filename=\"" + file + "\"");
        r.send(code, type, bytes);
    }

    /** For each {typeid, fileid}: status 1 and the EPUB address when the document has an EPUB file. */
    private void epubStatus(Req r) throws IOException {
        JSONArray in;
        try {
            in = JSON.parseArray(new String(r.body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            in = new JSONArray();
        }
        JSONArray out = new JSONArray();
        for (Object o : in) {
            String fn = ((JSONObject) o).getString("fileid");
            String id = fn == null ? "" : fn.substring(fn.indexOf(':') + 1);
            JSONObject rec = record(id);
            JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
            if (rec != null && rec.getString("file").endsWith(".epub") && rec.getDoubleValue("price") <= 0) {
                item.put("status", 1);
                item.put("epuburl", downloadUrl(rec));
            } else {
                item.put("status", 0);
            }
            out.add(item);
        }
        JSONObject answer = result(true);
        answer.put("data", out);
        r.json(answer);
    }

    // ---------------------------------------------------------------- journal issues

    /** The issue (MLIB_CJFDYEARINFO row) named THNAME, or null. */
    private JSONObject issue(String thname) {
        for (JSONObject rec : data.records) {
            if (inTable(rec, "MLIB_CJFDYEARINFO") && thname.equalsIgnoreCase(rec.getString("THNAME"))) {
                return rec;
            }
        }
        return null;
    }

    /** The cover address of an issue: the folder is the first four characters of THNAME. */
    private String coverUrl(String thname) {
        return server.getBaseUrl() + "/fm/" + thname.substring(0, 4) + "/" + thname + ".jpg";
    }

    /**
     * questts/qr.ashx?id=..&m=1&n=THNAME&userid=: the package of the issue n, a file THNAME.caj
     * to download, with its cover, title, year and issue; the reader's cam, block and password are
     * those of a file that is not enciphered. No EPUB copy is kept. An issue the data set has no
     * package for answers without a filename.
     */
    private void issuePackage(Req r) throws IOException {
        JSONObject issue = issue(r.param("n"));
        if (issue == null || issue.getString("package") == null) {
            r.json(failure(404, "没有该期的下载包"));
            return;
        }
        String thname = issue.getString("THNAME");
        JSONObject answer = result(true);
        answer.put("downloadurl", server.getBaseUrl() + "/files/issue/" + thname + ".caj");
        answer.put("downloadurl_epub", "");
        answer.put("filename", thname + ".caj");
        answer.put("coverurl", coverUrl(thname));
        answer.put("title", issue.getString("Title"));
        answer.put("year", issue.getString("Year"));
        answer.put("issue", issue.getString("Issue"));
        answer.put("cam", 0);
        answer.put("block", 0);
        answer.put("password", "");
        r.json(answer);
    }

    /** files/issue/THNAME.caj: the bytes of the issue's package file. */
    private void issueFile(Req r) throws IOException {
        String name = r.rest;
        JSONObject issue = name.endsWith(".caj") ? issue(name.substring(0, name.length() - 4)) : null;
        byte[] bytes = issue == null || issue.getString("package") == null ? null : data.file(issue.getString("package"));
        if (bytes == null) {
            r.send(404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
            return;
        }
        r.setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"");
        r.send(200, "application/octet-stream", bytes);
    }

    /** fm/FOLDER/THNAME.jpg: one placeholder cover (a PNG) for every issue there is. */
    private void cover(Req r) throws IOException {
        String[] p = r.rest.split("/");
        JSONObject issue = p.length == 2 && p[1].endsWith(".jpg") ? issue(p[1].substring(0, p[1].length() - 4)) : null;
        if (issue == null || !issue.getString("THNAME").substring(0, 4).equalsIgnoreCase(p[0])) {
            r.send(404, "text/plain", "no such cover".getBytes(StandardCharsets.UTF_8));
            return;
        }
        r.send(200, "image/png", data.file("cover.png"));
    }

    /** The last path segment's CODE.jpg: one placeholder cover (a PNG) for every source the data set has. */
    private void sourceCover(Req r) throws IOException {
        String last = r.rest.substring(r.rest.lastIndexOf('/') + 1);
        String code = last.toLowerCase().endsWith(".jpg") ? last.substring(0, last.length() - 4) : "";
        boolean known = false;
        for (JSONObject rec : data.records) {
            for (String k : new String[] {"SourceCode", "Code", "ID"}) {
                known |= !code.isEmpty() && code.equalsIgnoreCase(rec.getString(k));
            }
            known |= !code.isEmpty() && inTable(rec, "JournalInfo") && code.equalsIgnoreCase(rec.getString("Id"));
        }
        if (!known) {
            r.send(404, "text/plain", "no such cover".getBytes(StandardCharsets.UTF_8));
            return;
        }
        r.send(200, "image/png", data.file("cover.png"));
    }

    /** An article that an issue lists (MLIB_CJFDLASTVIEW row), or null. */
    private JSONObject article(String id) {
        for (JSONObject row : issueArticles()) {
            if (row.getString("Id").equalsIgnoreCase(id)) {
                return row;
            }
        }
        return null;
    }

    /** xmlread?code=ID: result true and the article's reading page, false for an article no issue lists. */
    private void htmlRead(Req r) throws IOException {
        JSONObject article = article(r.param("code"));
        JSONObject answer = result(article != null);
        if (article != null) {
            answer.put("url", server.getBaseUrl() + "/xmlread/" + article.getString("Id") + ".html");
        }
        r.json(answer);
    }

    /**
     * xmlread/ID.html: the article as a plain HTML page: title, authors, journal, year and issue,
     * abstract; for a document with a reading page (its "html" file) and a ticket, that page.
     */
    private void readingPage(Req r) throws IOException {
        String name = r.rest;
        JSONObject rec = name.endsWith(".html") ? record(name.substring(0, name.length() - 5)) : null;
        if (rec != null && rec.getString("html") != null && tickets.contains(r.param("ticket"))) {
            r.send(200, "text/html;charset=UTF-8", data.file(rec.getString("html")));
            return;
        }
        JSONObject a = name.endsWith(".html") ? article(name.substring(0, name.length() - 5)) : null;
        if (a == null) {
            r.send(404, "text/plain", "no such article".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>")
                .append(WebPages.esc(a.getString("Title"))).append("</title>\n</head>\n<body>\n<h1>")
                .append(WebPages.esc(a.getString("Title"))).append("</h1>\n<p>")
                .append(WebPages.esc(a.getString("Creator") == null ? "" : a.getString("Creator").replace(";", "；")))
                .append("</p>\n<p>").append(WebPages.esc(a.getString("JournalName"))).append(" ")
                .append(WebPages.esc(a.getString("Year"))).append("年").append(WebPages.esc(a.getString("Issue"))).append("期</p>\n");
        if (a.getString("Summary") != null) {
            html.append("<h2>摘要</h2>\n<p>").append(WebPages.esc(a.getString("Summary"))).append("</p>\n");
        }
        html.append("</body>\n</html>\n");
        r.send(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- OData search

    /** The key words of the most downloaded documents, as {"sug":"w1,w2,..."}. */
    private JSONObject hotWords() {
        final java.util.Map<String, Long> weight = new LinkedHashMap<String, Long>();
        for (JSONObject rec : data.records) {
            if (rec.getString("KeyWords") == null) {
                continue;
            }
            for (String w : rec.getString("KeyWords").split(";")) {
                if (!w.trim().isEmpty()) {
                    Long old = weight.get(w.trim());
                    weight.put(w.trim(), (old == null ? 0 : old) + rec.getLongValue("DownloadedTimes"));
                }
            }
        }
        List<String> words = new ArrayList<String>(weight.keySet());
        Collections.sort(words, new java.util.Comparator<String>() {
            public int compare(String a, String b) {
                return Long.compare(weight.get(b), weight.get(a));
            }
        });
        StringBuilder sug = new StringBuilder();
        for (int i = 0; i < Math.min(10, words.size()); i++) {
            sug.append(i == 0 ? "" : ",").append(words.get(i));
        }
        JSONObject answer = new JSONObject();
        answer.put("sug", sug.toString());
        return answer;
    }

    /**
     * sug/su.ashx?action=getsmarttips&kw=WORD: the key words and titles of the literature that
     * contain WORD (case ignored), most downloaded first, at most ten, as smarttips={"sug":"w1;w2"}
     * (the search box drops the first ten characters and reads the JSON); "" for no word or none.
     */
    private void smartTips(Req r) throws IOException {
        String kw = r.param("kw").trim().toLowerCase();
        final java.util.Map<String, Long> weight = new LinkedHashMap<String, Long>();
        for (JSONObject rec : kw.isEmpty() || !"getsmarttips".equals(r.param("action")) ? new ArrayList<JSONObject>() : data.records) {
            if (!inTable(rec, "literatures")) {
                continue;
            }
            List<String> words = new ArrayList<String>();
            if (rec.getString("KeyWords") != null) {
                words.addAll(java.util.Arrays.asList(rec.getString("KeyWords").split(";")));
            }
            words.add(rec.getString("Title") == null ? "" : rec.getString("Title"));
            for (String w : words) {
                if (!w.trim().isEmpty() && w.toLowerCase().contains(kw)) {
                    Long old = weight.get(w.trim());
                    weight.put(w.trim(), Math.max(old == null ? 0 : old, rec.getLongValue("DownloadedTimes")));
                }
            }
        }
        List<String> tips = new ArrayList<String>(weight.keySet());
        Collections.sort(tips, new java.util.Comparator<String>() {
            public int compare(String a, String b) {
                return Long.compare(weight.get(b), weight.get(a));
            }
        });
        JSONObject answer = new JSONObject();
        answer.put("sug", String.join(";", tips.subList(0, Math.min(10, tips.size()))));
        r.send(200, "text/plain;charset=UTF-8", ("smarttips=" + answer.toJSONString()).getBytes(StandardCharsets.UTF_8));
    }

    private void similar(Req r, String table, String id) throws IOException {
        JSONObject self = null;
        for (JSONObject rec : data.records) {
            if (rec.getString("Id").equalsIgnoreCase(id)) {
                self = rec;
            }
        }
        final java.util.Map<JSONObject, Integer> shared = new java.util.HashMap<JSONObject, Integer>();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (self != null && self.getString("KeyWords") != null) {
            List<String> mine = java.util.Arrays.asList(self.getString("KeyWords").split(";"));
            for (JSONObject rec : data.records) {
                if (rec == self || !inTable(rec, table) || rec.getString("KeyWords") == null) {
                    continue;
                }
                int n = 0;
                for (String w : rec.getString("KeyWords").split(";")) {
                    n += mine.contains(w) ? 1 : 0;
                }
                if (n > 0) {
                    shared.put(rec, n);
                    rows.add(rec);
                }
            }
        }
        Collections.sort(rows, new java.util.Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return shared.get(b) - shared.get(a);
            }
        });
        r.json(page(r, table, r.param("fields"), rows, System.currentTimeMillis()));
    }

    /**
     * relation/ID/refer: the documents that the document ID (the detail screen sends a thesis's
     * without ".nh") cites, its "Refer" ids, each with TableName its table's reference name
     * (Type + "REF"), from which the screen takes the type it opens.
     */
    private void refer(Req r, String id) throws IOException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject self : data.records) {
            if (!id.equalsIgnoreCase(self.getString("Id").replace(".nh", "")) || self.getJSONArray("Refer") == null) {
                continue;
            }
            for (Object cited : self.getJSONArray("Refer")) {
                for (JSONObject rec : data.records) {
                    if (String.valueOf(cited).equalsIgnoreCase(rec.getString("Id"))) {
                        JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
                        row.putAll(rec);
                        row.put("TableName", rec.getString("Type") + "REF");
                        rows.add(row);
                    }
                }
            }
        }
        r.json(page(r, "refer", "Title,Creator,Contributor,Source,TableName,FileName,Year,Issue,Date", rows, System.currentTimeMillis()));
    }

    private static boolean inTable(JSONObject rec, String table) {
        // SCDB is the cross-database table the literature search asks (odataConfig's
        // "Literature" type): the rows of every literature table, which the data set lists as
        // "literatures".
        if ("SCDB".equalsIgnoreCase(table)) {
            table = "literatures";
        }
        // "Literature{CJFD,CDFD,CMFD}": the rows of any of the listed tables
        int brace = table.indexOf('{');
        if (brace > 0 && table.endsWith("}")) {
            for (String t : table.substring(brace + 1, table.length() - 1).split(",")) {
                if (!t.trim().isEmpty() && inTable(rec, t.trim())) {
                    return true;
                }
            }
            return false;
        }
        for (Object t : rec.getJSONArray("Tables")) {
            if (String.valueOf(t).equalsIgnoreCase(table)) {
                return true;
            }
        }
        return false;
    }

    /**
     * TABLE?fields=a,b&query=...&group=...&order=...&start=0&length=15: the rows of the table that
     * match the query (or, with a group field, their groups), ordered, one page, each with the
     * asked fields as Name/Value cells.
     */
    private void odata(Req r, String table) throws IOException {
        long began = System.currentTimeMillis();
        ODataQuery query = new ODataQuery(r.param("query"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        boolean contents = "MLIB_CJFDLASTVIEW".equalsIgnoreCase(table);
        // Scholar: the scholars (scholar/search) under the names this table gives them
        boolean scholars = "Scholar".equalsIgnoreCase(table);
        // TRANASS_V_DICT_SELECT: the translation assistant's dictionary (see dictionary())
        boolean dictionary = "TRANASS_V_DICT_SELECT".equalsIgnoreCase(table);
        for (JSONObject rec : contents ? issueArticles() : scholars ? scholars() : dictionary ? dictionary() : data.records) {
            if ((contents || scholars || dictionary || inTable(rec, table)) && query.test(rec)) {
                rows.add(rec);
            }
        }
        String fields = r.param("fields");
        if (!r.param("group").trim().isEmpty()) {
            // one row per value of the group field; the answer's cells name the fields as the rows spell them
            rows = ODataQuery.group(rows, r.param("group").trim(), fields);
            fields = ODataQuery.spelled(rows, fields);
        }
        if (!r.param("order").trim().isEmpty()) {
            Collections.sort(rows, ODataQuery.ordering(r.param("order")));
        }
        r.json(page(r, table, fields, rows, began));
    }

    /**
     * TRANASS_V_DICT_SELECT, the translation assistant's dictionary: a row for each word of the
     * data set's dictionary (TRANASS_DICT: WORD and its English translations EN) with, as the
     * SDK's parsers read them, TRANINFO (TRNWORDLIST: the translations), SENINFO (SENTLIST: per
     * translation, the sentence pairs of TRANASS_SENT_PAIR_ALL whose Chinese holds the word and
     * whose English the translation) and SRCINFO (ORIWORD and RELEVANTWORDS: the other key words
     * of the documents whose key words hold the word). The parsers stop at text between tags, so
     * the XML has none.
     */
    private List<JSONObject> dictionary() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject entry : data.records) {
            if (!inTable(entry, "TRANASS_DICT")) {
                continue;
            }
            String word = entry.getString("WORD");
            StringBuilder tran = new StringBuilder("<TRNWORDLIST trnum=\"" + entry.getJSONArray("EN").size() + "\">");
            StringBuilder sen = new StringBuilder("<SENTLIST>");
            int n = 0;
            for (Object o : entry.getJSONArray("EN")) {
                String en = String.valueOf(o);
                tran.append("<TRNWORD trnid=\"").append(++n).append("\"><WORD>").append(WebPages.esc(en)).append("</WORD></TRNWORD>");
                StringBuilder items = new StringBuilder();
                int found = 0;
                for (JSONObject pair : data.records) {
                    if (inTable(pair, "TRANASS_SENT_PAIR_ALL") && pair.getString("CN").contains(word)
                            && pair.getString("EN").toLowerCase().contains(en.toLowerCase())) {
                        items.append("<SPINFOITEM recid=\"").append(pair.getString("Id")).append("\"><SENTID>").append(pair.getString("Id"))
                                .append("</SENTID><SENTCHN>").append(WebPages.esc(pair.getString("CN"))).append("</SENTCHN><SENTENG>")
                                .append(WebPages.esc(pair.getString("EN"))).append("</SENTENG><FILENAME>").append(pair.getString("FILENAME"))
                                .append("</FILENAME><TABLENAME>").append(pair.getString("TABLENAME")).append("</TABLENAME></SPINFOITEM>");
                        found++;
                    }
                }
                sen.append("<ALNSPGROUP grpid=\"").append(n).append("\" selnum=\"").append(found).append("\" totnum=\"").append(found)
                        .append("\"><ALNWORD>").append(WebPages.esc(en)).append("</ALNWORD>").append(items).append("</ALNSPGROUP>");
            }
            List<JSONObject> docs = new ArrayList<JSONObject>();
            for (JSONObject rec : data.records) {
                if (inTable(rec, "literatures") && java.util.Arrays.asList(String.valueOf(rec.getString("KeyWords")).split(";")).contains(word)) {
                    docs.add(rec);
                }
            }
            StringBuilder src = new StringBuilder("<WORDINFO><ORIWORD ischn=\"1\" word=\"" + WebPages.esc(word) + "\">" + WebPages.esc(word)
                    + "</ORIWORD><RELEVANTWORDS>");
            int id = 0;
            for (String w : keywords(docs)) {
                if (!w.equals(word)) {
                    src.append("<RELWORD wordid=\"").append(++id).append("\">").append(WebPages.esc(w)).append("</RELWORD>");
                }
            }
            JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
            row.put("Id", entry.getString("Id"));
            row.put("Type", "TRANASS_V_DICT_SELECT");
            row.put("WORD", word);
            row.put("TRANINFO", tran.append("</TRNWORDLIST>").toString());
            row.put("SENINFO", sen.append("</SENTLIST>").toString());
            row.put("SRCINFO", src.append("</RELEVANTWORDS></WORDINFO>").toString());
            out.add(row);
        }
        return out;
    }

    /**
     * MLIB_CJFDLASTVIEW, the contents of the journals' issues: a row for each article an issue
     * (MLIB_CJFDYEARINFO row) lists, from the CJFD document of that Id (if any), the article entry
     * (column, and title and author of an article without a document), the issue (THNAME, Year,
     * Issue) and its journal (JournalName, JournalName@PY).
     */
    private List<JSONObject> issueArticles() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject issue : data.records) {
            if (!inTable(issue, "MLIB_CJFDYEARINFO") || issue.getJSONArray("Articles") == null) {
                continue;
            }
            JSONObject journal = new JSONObject();
            for (JSONObject rec : data.records) {
                if (inTable(rec, "JournalInfo") && rec.getString("Id").equals(issue.getString("Id"))) {
                    journal = rec;
                }
            }
            for (Object o : issue.getJSONArray("Articles")) {
                JSONObject article = (JSONObject) o;
                JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
                row.put("Type", "CJFD");
                for (JSONObject rec : data.records) {
                    if (inTable(rec, "CJFD") && rec.getString("Id").equals(article.getString("Id"))) {
                        row.putAll(rec);
                    }
                }
                row.putAll(article);
                row.put("FileName", article.getString("Id"));
                row.put("THNAME", issue.getString("THNAME"));
                row.put("Year", issue.getString("Year"));
                row.put("Issue", issue.getString("Issue"));
                row.put("JournalName", journal.getString("Name"));
                row.put("JournalName@PY", journal.getString("Code"));
                out.add(row);
            }
        }
        return out;
    }

    /** One page (start, length; length 0 is every row from start) of rows with the fields as Name/Value cells. */
    static JSONObject page(Req r, String table, String fields, List<JSONObject> rows, long began) {
        int start = r.param("start").matches("\\d+") ? Integer.parseInt(r.param("start")) : 0;
        int length = r.param("length").matches("\\d+") ? Integer.parseInt(r.param("length")) : rows.size();
        if (length == 0) {
            // length 0 asks for no limit (the journal shelf's title bar and issue contents send it)
            length = rows.size();
        }
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(rows.size(), start + length); i++) {
            JSONObject rec = rows.get(i);
            JSONArray cells = new JSONArray();
            for (String f : fields.split(",")) {
                if (f.trim().isEmpty()) {
                    continue;
                }
                JSONObject cell = new JSONObject(new LinkedHashMap<String, Object>());
                cell.put("Name", f.trim());
                cell.put("Value", ODataQuery.value(rec, f.trim()));
                cells.add(cell);
            }
            JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
            row.put("Id", rec.getString("Id"));
            row.put("Type", rec.getString("Type"));
            row.put("Cells", cells);
            out.add(row);
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
        answer.put("Count", rows.size());
        answer.put("Start", start);
        answer.put("ErrorCode", 0);
        answer.put("ErrorMessage", "");
        answer.put("Description", table);
        answer.put("ProcessingTime", System.currentTimeMillis() - began);
        answer.put("Rows", out);
        return answer;
    }
}
