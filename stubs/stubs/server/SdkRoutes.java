// Loopback stand-in for the product's own servers (not the product's code): the reader/search
// SDK's services. Each ServerAddr address is the server's base address plus "/" and the address
// name in lower case (CnkiExpress); the SDK appends its own path or table name to it:
// URL_USER_TOKEN_CLOUD + "/users/login", ROOT_URL + "CJFD?fields=...&query=..." and so on.
// Answers are the JSON that SyncUtility, the OData parsers (Count/Rows/Cells) and the download
// code read, and the files the SDK fetches: documents, journal issue packages and covers, and the
// HTML reading page of a journal article. Paying answers unpaid; the balance is 0.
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
            // "similar/TABLE/Id": the table's other rows that share key words with Id
            String[] p = (r.rest.startsWith("/") ? r.rest.substring(1) : r.rest).split("/");
            if (p.length != 3 || !p[0].equals("similar")) {
                r.send(404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
                return;
            }
            similar(r, p[1], p[2]);
        });
        server.prefix("/hot_url", r -> r.json(hotWords()));
        server.prefix("/files/doc/", r -> document(r));
        // a journal issue: its download package, its cover and its articles' reading pages
        server.exact("/questts/qr.ashx", r -> issuePackage(r));
        server.prefix("/files/issue/", r -> issueFile(r));
        server.prefix("/fm/", r -> cover(r));
        server.exact("/xmlread", r -> htmlRead(r));
        server.prefix("/xmlread/", r -> readingPage(r));
        server.exact("/system_time", r -> {
            JSONObject answer = result(true);
            answer.put("message", String.valueOf(System.currentTimeMillis()));
            r.json(answer);
        });
        server.exact("/url_get_account_balance", r -> {
            if (signedIn(r, r.param("usertoken")) == null) {
                return;
            }
            // nothing can be paid in, so every balance stays 0
            JSONObject answer = result(true);
            answer.put("userbalance", "0.00");
            answer.put("userticket", "0");
            r.json(answer);
        });
        server.exact("/user_info", r -> {
            JSONObject account = signedIn(r, r.param("usertoken"));
            if (account == null) {
                return;
            }
            JSONObject answer = result(true);
            answer.putAll(profile(account));
            r.json(answer);
        });
        server.exact("/update_user_info", r -> {
            JSONObject account = signedIn(r, r.param("usertoken"));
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
    }

    private static JSONObject result(boolean ok) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("result", ok);
        return o;
    }

    private static JSONObject failure(int code, String message) {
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

    private JSONObject user(String token) {
        String userId = data.sdkSessions.get(token);
        return userId == null ? null : data.accountById(userId);
    }

    /** The account the usertoken names; without one, answers code -1 (用户未登录) and gives null. */
    private JSONObject signedIn(Req r, String token) throws IOException {
        JSONObject account = user(token);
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
                    r.json(failure(1, "用户名或密码错误"));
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
                r.json(user(in.getString("usertoken")) != null ? result(true) : failure(-1, "用户未登录"));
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
            case "conf/get": {
                if (signedIn(r, in.getString("usertoken")) == null) {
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
            case "XmlRead/chkauthority":
            case "journalinfo/chkauthority":
                authority(r, in);
                return;
            case "download/feefile":
            case "XmlRead/feefile":
            case "journalinfo/feefile":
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
            case "download/getepubstatus":
                epubStatus(r);
                return;
            case "scholar/scholarstatus":
            case "scholar/scholarstatuscount":
                scholarNews(r, in, path.endsWith("count"));
                return;
            case "scholar/add":
            case "scholar/cancel":
            case "scholar/gets":
            case "scholar/check":
                scholar(r, in, path.substring(8));
                return;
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
     * The synced records of a user (name = myfavorites, note, classification ...): add stores the
     * posted fields, update changes the matching record(s) (recid and itemid may each be a list),
     * get returns those matching every non-empty posted field among recid, itemid and deleted, and
     * a "time" of ">=T".
     */
    private void info(Req r, JSONObject in, String op) throws IOException {
        JSONObject account = signedIn(r, in.getString("usertoken"));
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
        JSONObject account = signedIn(r, in.getString("usertoken"));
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
        JSONObject account = signedIn(r, r.param("usertoken"));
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
        JSONObject account = signedIn(r, in.getString("usertoken"));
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

    /** Daily sign-in for points: status 1 when signed today, scount the run of days, score the points. */
    private void sign(Req r, boolean add) throws IOException {
        JSONObject account = signedIn(r, r.param("usertoken"));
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
     * Whether the user may fetch the file: a free document yes, with a download address; a priced
     * one only once paid, which cannot happen here, so the answer says what it costs.
     */
    private void authority(Req r, JSONObject in) throws IOException {
        JSONObject account = signedIn(r, in.getString("usertoken"));
        if (account == null) {
            return;
        }
        String fileId = in.getString("fileid") == null ? "" : in.getString("fileid");
        JSONObject rec = record(fileId);
        if (rec == null) {
            r.json(failure(-4, "文献不存在或没有全文"));
            return;
        }
        JSONObject answer = result(true);
        answer.put("passed", true);
        double price = rec.getDoubleValue("price");
        if (price <= 0) {
            answer.put("pay", 1);
            answer.put("downurl", downloadUrl(rec));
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
        String type = rec.getString("file").endsWith(".epub") ? "application/epub+zip" : "application/pdf";
        r.setHeader("Content-Disposition", "attachment; filename=\"" + rec.getString("Id")
                + rec.getString("file").substring(rec.getString("file").lastIndexOf('.')) + "\"");
        r.send(200, type, bytes);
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

    /** xmlread/ID.html: the article as a plain HTML page: title, authors, journal, year and issue, abstract. */
    private void readingPage(Req r) throws IOException {
        String name = r.rest;
        JSONObject a = name.endsWith(".html") ? article(name.substring(0, name.length() - 5)) : null;
        if (a == null) {
            r.send(404, "text/plain", "no such article".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>")
                .append(escape(a.getString("Title"))).append("</title>\n</head>\n<body>\n<h1>")
                .append(escape(a.getString("Title"))).append("</h1>\n<p>")
                .append(escape(a.getString("Creator") == null ? "" : a.getString("Creator").replace(";", "；")))
                .append("</p>\n<p>").append(escape(a.getString("JournalName"))).append(" ")
                .append(escape(a.getString("Year"))).append("年").append(escape(a.getString("Issue"))).append("期</p>\n");
        if (a.getString("Summary") != null) {
            html.append("<h2>摘要</h2>\n<p>").append(escape(a.getString("Summary"))).append("</p>\n");
        }
        html.append("</body>\n</html>\n");
        r.send(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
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
        r.json(page(r, table, rows, System.currentTimeMillis()));
    }

    private static boolean inTable(JSONObject rec, String table) {
        // SCDB is the cross-database table the literature search asks (odataConfig's
        // "Literature" type): the rows of every literature table, which the data set lists as
        // "literatures".
        if ("SCDB".equalsIgnoreCase(table)) {
            table = "literatures";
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
        for (JSONObject rec : contents ? issueArticles() : data.records) {
            if ((contents || inTable(rec, table)) && query.test(rec)) {
                rows.add(rec);
            }
        }
        if (!r.param("group").trim().isEmpty()) {
            // one row per value of the group field; the answer's cells name the fields as the rows spell them
            rows = ODataQuery.group(rows, r.param("group").trim(), r.param("fields"));
            r.query.put("fields", ODataQuery.spelled(rows, r.param("fields")));
        }
        if (!r.param("order").trim().isEmpty()) {
            Collections.sort(rows, ODataQuery.ordering(r.param("order")));
        }
        r.json(page(r, table, rows, began));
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

    /** One page (start, length; length 0 is every row from start) of rows with the asked fields as Name/Value cells. */
    private static JSONObject page(Req r, String table, List<JSONObject> rows, long began) {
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
            for (String f : r.param("fields").split(",")) {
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
