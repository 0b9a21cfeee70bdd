// Loopback stand-in for the product's own servers (not the product's code): the reader/search
// SDK's comment, praise and note services. The detail screens post to the ServerAddr addresses
// URL_PRAISE_COUNT, URL_HAS_PRAISE, URL_PRAISE, URL_COMMENT and URL_ADD_COMMENT (the base address
// plus "/" and the name in lower case, see CnkiExpress); the reader posts the same jobs below
// URL_USER_TOKEN_CLOUD ("/comment/praise", "/comment/add" ...), and its note sync posts
// "/note/add|update|delete" there too. These routes are exact paths, so they win over SdkRoutes'
// "/url_user_token_cloud" prefix. Praises and comments are kept per document (typeid and fileid),
// one praise per user; notes go to the user's synced records (DataSet.cloud, name "note") that
// SdkRoutes' info/get lists. A comment earns no points here.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommentRoutes {

    private final DataSet data;
    /** The userIds that praised each document, by typeid:fileid. */
    private final Map<String, Set<String>> praises = new HashMap<String, Set<String>>();
    /** The comments on each document, newest first, by typeid:fileid. */
    private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
    private int commentSeq = 0;

    CommentRoutes(LoopbackServer server, DataSet data) {
        this.data = data;
        String cloud = "/url_user_token_cloud";
        LoopbackServer.Route count = r -> counts(r, praises);
        server.exact("/url_praise_count", count);
        server.exact(cloud + "/comment/praisecount", count);
        LoopbackServer.Route has = r -> praise(r, false);
        server.exact("/url_has_praise", has);
        server.exact(cloud + "/comment/haspraised", has);
        LoopbackServer.Route praise = r -> praise(r, true);
        server.exact("/url_praise", praise);
        server.exact(cloud + "/comment/praise", praise);
        LoopbackServer.Route list = r -> comments(r);
        server.exact("/url_comment", list);
        server.exact(cloud + "/comment/get", list);
        LoopbackServer.Route add = r -> addComment(r);
        server.exact("/url_add_comment", add);
        server.exact(cloud + "/comment/add", add);
        server.exact(cloud + "/comment/count", r -> counts(r, comments));
        server.exact(cloud + "/note/add", r -> note(r, false));
        server.exact(cloud + "/note/update", r -> note(r, false));
        server.exact(cloud + "/note/delete", r -> note(r, true));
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

    /** The account the usertoken names; without one, answers code -1 (用户未登录) and gives null. */
    private JSONObject signedIn(Req r) throws IOException {
        String userId = data.sdkSessions.get(r.param("usertoken"));
        JSONObject account = userId == null ? null : data.accountById(userId);
        if (account == null) {
            r.json(failure(-1, "用户未登录"));
        }
        return account;
    }

    private static String doc(String typeid, String fileid) {
        return typeid.toUpperCase() + ":" + fileid.toUpperCase();
    }

    /** [{typeid, fileid}, ...]: data holds the praises (or comments) of each, in the same order. */
    private void counts(Req r, Map<String, ? extends java.util.Collection<?>> store) throws IOException {
        JSONArray in;
        try {
            in = JSON.parseArray(new String(r.body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            in = null;
        }
        if (in == null) {
            r.json(failure(2, "缺少文献标识"));
            return;
        }
        JSONArray out = new JSONArray();
        for (Object o : in) {
            JSONObject d = (JSONObject) o;
            java.util.Collection<?> c = store.get(doc(String.valueOf(d.getString("typeid")), String.valueOf(d.getString("fileid"))));
            out.add(c == null ? 0 : c.size());
        }
        JSONObject answer = result(true);
        answer.put("data", out);
        r.json(answer);
    }

    /** haspraised: isexist for this user; praise: adds the user's one praise, count the document's praises. */
    private void praise(Req r, boolean add) throws IOException {
        JSONObject account = signedIn(r);
        if (account == null) {
            return;
        }
        if (r.param("fileid").isEmpty()) {
            r.json(failure(2, "缺少文献标识"));
            return;
        }
        String key = doc(r.param("typeid"), r.param("fileid"));
        Set<String> users = praises.get(key);
        boolean praised = users != null && users.contains(account.getString("userId"));
        JSONObject answer = result(true);
        if (!add) {
            answer.put("isexist", praised);
        } else if (praised) {
            answer = failure(3, "已经点过赞了");
        } else {
            if (users == null) {
                users = new LinkedHashSet<String>();
                praises.put(key, users);
            }
            users.add(account.getString("userId"));
            answer.put("count", users.size());
        }
        r.json(answer);
    }

    /** typeid, fileid, title, score, content from the signed-in user; the newest comes first. */
    private void addComment(Req r) throws IOException {
        JSONObject account = signedIn(r);
        if (account == null) {
            return;
        }
        if (r.param("fileid").isEmpty() || r.param("content").trim().isEmpty()) {
            r.json(failure(2, r.param("fileid").isEmpty() ? "缺少文献标识" : "评论内容不能为空"));
            return;
        }
        String key = doc(r.param("typeid"), r.param("fileid"));
        List<JSONObject> list = comments.get(key);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            comments.put(key, list);
        }
        JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
        c.put("id", String.valueOf(++commentSeq));
        c.put("userId", account.getString("userId"));
        c.put("tablename", r.param("typeid"));
        c.put("fileid", r.param("fileid"));
        c.put("title", r.param("title"));
        c.put("score", r.param("score").matches("\\d+") ? Integer.parseInt(r.param("score")) : 0);
        c.put("content", r.param("content"));
        c.put("time", DataSet.now());
        list.add(0, c);
        // the points of the daily sign-in (SdkRoutes' tscore); a comment adds none
        java.util.TreeSet<String> days = data.signDays.get(account.getString("userId"));
        JSONObject answer = result(true);
        answer.put("addscore", "0");
        answer.put("allscore", String.valueOf(data.app.getJSONObject("sdk").getIntValue("signPoints") * (days == null ? 0 : days.size())));
        r.json(answer);
    }

    /**
     * typeid, fileid, start (counted from 1), length: one page of the document's comments, newest
     * first, each with the commenter's login (username), nickname and name as the profile has them.
     */
    private void comments(Req r) throws IOException {
        List<JSONObject> list = comments.get(doc(r.param("typeid"), r.param("fileid")));
        if (list == null) {
            list = new ArrayList<JSONObject>();
        }
        int start = r.param("start").matches("\\d+") ? Math.max(0, Integer.parseInt(r.param("start")) - 1) : 0;
        int length = r.param("length").matches("\\d+") ? Integer.parseInt(r.param("length")) : list.size();
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(list.size(), start + length); i++) {
            JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
            c.putAll(list.get(i));
            JSONObject account = data.accountById((String) c.remove("userId"));
            // the SDK profile as SdkRoutes keeps it: what the user saved, else login and name
            JSONObject saved = account.getJSONObject("profile");
            c.put("username", account.getString("loginId"));
            c.put("nickname", saved == null ? account.getString("loginId") : saved.getString("nickname"));
            c.put("name", saved == null ? account.getString("name") : saved.getString("name"));
            out.add(c);
        }
        JSONObject answer = result(true);
        answer.put("count", list.size());
        answer.put("data", out);
        r.json(answer);
    }

    /**
     * add/update: the note record (name "note", recid, itemid, item, rectype ...) of the signed-in
     * user's synced records, created or replaced and not deleted; delete: marks deleted every note
     * record of the user that matches the posted recid, itemid and rectype (those given).
     */
    private void note(Req r, boolean delete) throws IOException {
        JSONObject account = signedIn(r);
        if (account == null) {
            return;
        }
        List<JSONObject> store = data.cloud(account.getString("userId"));
        String now = DataSet.now();
        if (delete) {
            for (JSONObject rec : store) {
                if ("note".equals(rec.getString("name")) && matches(r, rec, "recid") && matches(r, rec, "itemid")
                        && matches(r, rec, "rectype")) {
                    rec.put("deleted", "1");
                    rec.put("time", now);
                }
            }
        } else {
            if (r.param("recid").isEmpty() || r.param("itemid").isEmpty()) {
                r.json(failure(2, "缺少笔记标识"));
                return;
            }
            JSONObject rec = null;
            for (JSONObject x : store) {
                if ("note".equals(x.getString("name")) && r.param("recid").equals(x.getString("recid"))
                        && r.param("itemid").equals(x.getString("itemid"))) {
                    rec = x;
                }
            }
            if (rec == null) {
                rec = new JSONObject(new LinkedHashMap<String, Object>());
                store.add(rec);
            }
            for (String k : r.json != null ? r.json.keySet() : r.query.keySet()) {
                if (!k.equals("usertoken")) {
                    rec.put(k, r.param(k));
                }
            }
            rec.put("name", "note");
            rec.put("deleted", "0");
            rec.put("time", now);
        }
        JSONObject answer = result(true);
        answer.put("time", now);
        r.json(answer);
    }

    private static boolean matches(Req r, JSONObject rec, String key) {
        return r.param(key).isEmpty() || r.param(key).equals(rec.getString(key));
    }
}
