// Loopback stand-in for the product's own servers (not the product's code): the reader/search
// SDK's comment, praise and note services. The detail screens post to the ServerAddr addresses
// URL_PRAISE_COUNT, URL_HAS_PRAISE, URL_PRAISE, URL_COMMENT and URL_ADD_COMMENT (the base address
// plus "/" and the name in lower case, see CnkiExpress); the reader posts the same jobs below
// URL_USER_TOKEN_CLOUD ("/comment/praise", "/comment/add" ...), and its note sync posts
// "/note/add|update|delete" there too. These routes are exact paths, so they win over SdkRoutes'
// "/url_user_token_cloud" prefix. Praises and comments are kept per document (typeid and fileid),
// one praise per user; notes go to the user's synced records (DataSet.cloud, name "note") that
// SdkRoutes' info/get lists. A comment earns no points here. The person centre's "my comments"
// and "my praises" (CommentNetImp, PraiseNetImp, DetailPraiseNetImp) list the signed-in user's
// own from the same stores ("/comment/usercomment", "ucomcount", "userpraise"), and delete them
// ("delusercomment", "del", "cancelpraise"); "update" changes the text or score of one of them.
package stubs.server;

import static stubs.server.SdkRoutes.failure;
import static stubs.server.SdkRoutes.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommentRoutes {

    private final DataSet data;
    /** The praises of each document by userId (typeid, fileid, title, time as praised), by typeid:fileid. */
    private final Map<String, Map<String, JSONObject>> praises = new HashMap<String, Map<String, JSONObject>>();
    /** The order praises were given in, to list a user's newest first. */
    private final Map<JSONObject, Integer> praiseOrder = new java.util.IdentityHashMap<JSONObject, Integer>();
    private int praiseSeq = 0;
    /** The comments on each document, newest first, by typeid:fileid. */
    private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
    private int commentSeq = 0;

    CommentRoutes(LoopbackServer server, DataSet data) {
        this.data = data;
        String cloud = "/url_user_token_cloud";
        LoopbackServer.Route count = r -> counts(r, key -> praises.containsKey(key) ? praises.get(key).size() : 0);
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
        server.exact(cloud + "/comment/count", r -> counts(r, key -> comments.containsKey(key) ? comments.get(key).size() : 0));
        server.exact(cloud + "/comment/cancelpraise", r -> cancelPraise(r));
        server.exact(cloud + "/comment/userpraise", r -> userPraises(r));
        server.exact(cloud + "/comment/usercomment", r -> userComments(r, false));
        server.exact(cloud + "/comment/ucomcount", r -> userComments(r, true));
        server.exact(cloud + "/comment/delusercomment", r -> deleteUserComments(r));
        server.exact(cloud + "/comment/del", r -> deleteComment(r));
        server.exact(cloud + "/comment/update", r -> updateComment(r));
        server.exact(cloud + "/note/add", r -> note(r, false));
        server.exact(cloud + "/note/update", r -> note(r, false));
        server.exact(cloud + "/note/delete", r -> note(r, true));
    }

    /** The account the usertoken names; without one, answers code -1 (用户未登录) and gives null. */
    private JSONObject signedIn(Req r) throws IOException {
        return SdkRoutes.signedIn(data, r, r.param("usertoken"));
    }

    private static String doc(String typeid, String fileid) {
        return typeid.toUpperCase() + ":" + fileid.toUpperCase();
    }

    /** [{typeid, fileid}, ...]: data holds the praises (or comments) of each, in the same order. */
    private void counts(Req r, java.util.function.ToIntFunction<String> sizeOf) throws IOException {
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
            out.add(sizeOf.applyAsInt(doc(String.valueOf(d.getString("typeid")), String.valueOf(d.getString("fileid")))));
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
        Map<String, JSONObject> users = praises.get(key);
        boolean praised = users != null && users.containsKey(account.getString("userId"));
        JSONObject answer = result(true);
        if (!add) {
            answer.put("isexist", praised);
        } else if (praised) {
            answer = failure(3, "已经点过赞了");
        } else {
            if (users == null) {
                users = new LinkedHashMap<String, JSONObject>();
                praises.put(key, users);
            }
            JSONObject p = new JSONObject(new LinkedHashMap<String, Object>());
            p.put("typeid", r.param("typeid"));
            p.put("fileid", r.param("fileid"));
            p.put("title", r.param("title"));
            p.put("time", DataSet.now());
            praiseOrder.put(p, ++praiseSeq);
            users.put(account.getString("userId"), p);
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

    /** fileid, typeid: takes back the user's praise; count is what the document has left. */
    private void cancelPraise(Req r) throws IOException {
        JSONObject account = signedIn(r);
        if (account == null) {
            return;
        }
        Map<String, JSONObject> users = praises.get(doc(r.param("typeid"), r.param("fileid")));
        JSONObject p = users == null ? null : users.remove(account.getString("userId"));
        if (p == null) {
            r.json(failure(4, "尚未点赞"));
            return;
        }
        praiseOrder.remove(p);
        JSONObject answer = result(true);
        answer.put("count", users.size());
        r.json(answer);
    }

    /** One page (start from 1, length; without them all) of a list, and its size as count. */
    private static void page(Req r, List<JSONObject> list) throws IOException {
        int start = r.param("start").matches("\\d+") ? Math.max(0, Integer.parseInt(r.param("start")) - 1) : 0;
        int length = r.param("length").matches("\\d+") ? Integer.parseInt(r.param("length")) : list.size();
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(list.size(), start + length); i++) {
            out.add(list.get(i));
        }
        JSONObject answer = result(true);
        answer.put("count", list.size());
        answer.put("data", out);
        r.json(answer);
    }

    /** The documents the user praised (typeid, fileid, title, time), newest first. */
    private void userPraises(Req r) throws IOException {
        JSONObject account = signedIn(r);
        if (account == null) {
            return;
        }
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (Map<String, JSONObject> users : praises.values()) {
            if (users.containsKey(account.getString("userId"))) {
                mine.add(users.get(account.getString("userId")));
            }
        }
        mine.sort((a, b) -> praiseOrder.get(b) - praiseOrder.get(a));
        page(r, mine);
    }

    /** The user's own comments, newest first, each with the document's typeid. */
    private List<JSONObject> commentsOf(JSONObject account) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (List<JSONObject> list : comments.values()) {
            for (JSONObject c : list) {
                if (account.getString("userId").equals(c.getString("userId"))) {
                    JSONObject out = new JSONObject(new LinkedHashMap<String, Object>());
                    out.putAll(c);
                    out.remove("userId");
                    out.put("typeid", c.getString("tablename"));
                    mine.add(out);
                }
            }
        }
        mine.sort((a, b) -> Integer.parseInt(b.getString("id")) - Integer.parseInt(a.getString("id")));
        return mine;
    }

    /** usercomment: one page (start, length) of the user's comments; ucomcount: just their count. */
    private void userComments(Req r, boolean countOnly) throws IOException {
        JSONObject account = signedIn(r);
        if (account == null) {
            return;
        }
        List<JSONObject> mine = commentsOf(account);
        if (countOnly) {
            JSONObject answer = result(true);
            answer.put("count", mine.size());
            r.json(answer);
        } else {
            page(r, mine);
        }
    }

    /** The signed-in user's comment with this id (and tablename, time when given), or null. */
    private JSONObject ownComment(JSONObject account, String id, String tablename, String time) {
        for (List<JSONObject> list : comments.values()) {
            for (JSONObject c : list) {
                if (c.getString("id").equals(id) && account.getString("userId").equals(c.getString("userId"))
                        && (tablename == null || tablename.isEmpty() || tablename.equalsIgnoreCase(c.getString("tablename")))
                        && (time.isEmpty() || time.equals(c.getString("time")))) {
                    return c;
                }
            }
        }
        return null;
    }

    private void remove(JSONObject c) {
        comments.get(doc(c.getString("tablename"), c.getString("fileid"))).remove(c);
    }

    /** array: [{id: tablename}, ...]; removes those of the user's comments, count how many. */
    private void deleteUserComments(Req r) throws IOException {
        JSONObject account = signedIn(r);
        if (account == null) {
            return;
        }
        JSONArray array = r.json == null ? null : r.json.getJSONArray("array");
        int removed = 0;
        for (Object o : array == null ? new JSONArray() : array) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                JSONObject c = ownComment(account, e.getKey(), e.getValue() == null ? null : e.getValue().toString(), "");
                if (c != null) {
                    remove(c);
                    removed++;
                }
            }
        }
        if (removed == 0) {
            r.json(failure(4, "评论不存在"));
            return;
        }
        JSONObject answer = result(true);
        answer.put("count", removed);
        r.json(answer);
    }

    /** id, time: removes that comment of the user. */
    private void deleteComment(Req r) throws IOException {
        JSONObject account = signedIn(r);
        if (account == null) {
            return;
        }
        JSONObject c = ownComment(account, r.param("id"), null, r.param("time"));
        if (c == null) {
            r.json(failure(4, "评论不存在"));
            return;
        }
        remove(c);
        r.json(result(true));
    }

    /** id, and content and/or score: changes that comment of the user. */
    private void updateComment(Req r) throws IOException {
        JSONObject account = signedIn(r);
        if (account == null) {
            return;
        }
        if (r.param("id").isEmpty()) {
            r.json(failure(2, "缺少评论标识"));
            return;
        }
        JSONObject c = ownComment(account, r.param("id"), null, "");
        if (c == null) {
            r.json(failure(4, "评论不存在"));
            return;
        }
        if (!r.param("content").trim().isEmpty()) {
            c.put("content", r.param("content"));
        }
        if (r.param("score").matches("\\d+")) {
            c.put("score", Integer.parseInt(r.param("score")));
        }
        r.json(result(true));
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
