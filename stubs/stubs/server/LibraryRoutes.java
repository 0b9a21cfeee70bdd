// Loopback stand-in for the product's own servers (not the product's code): the SDK's "my library"
// services under URL_USER_TOKEN_CLOUD (served as "/url_user_token_cloud", see SdkRoutes): a user's
// saved search formulas (seaformal, advancedsearch) and followed hot topics (hotspot), kept per
// signed-in user in memory; the hot topics of a subject class, made from the documents' key words;
// and the recommended subjects with their columns (subject), from stubs/server-data/subjects.json
// and the documents whose key words the columns name. Answers are the JSON that
// DownSearchPattern, the hot topic screens and list views, HomeFragment and ThemeList_Activity read.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LibraryRoutes {

    private final DataSet data;
    /** subjects.json: "classes" (a document's Subject to its subject class code) and "subjects". */
    private final JSONObject subjects;
    /** Saved search formulas by store ("seaformal", "advancedsearch") and userId. */
    private final Map<String, Map<String, List<JSONObject>>> formulas = new HashMap<String, Map<String, List<JSONObject>>>();
    private int formulaSeq = 0;
    /** The hot topics each user follows, by userId: {spotid, time}. */
    private final Map<String, List<JSONObject>> spots = new HashMap<String, List<JSONObject>>();

    LibraryRoutes(LoopbackServer server, DataSet data) throws IOException {
        this.data = data;
        subjects = JSON.parseObject(new String(Files.readAllBytes(new File(data.dir, "subjects.json").toPath()),
                StandardCharsets.UTF_8));
        for (final String store : new String[] {"seaformal", "advancedsearch"}) {
            formulas.put(store, new HashMap<String, List<JSONObject>>());
            server.prefix("/url_user_token_cloud/" + store + "/", r -> formula(r, store, r.rest));
        }
        server.prefix("/url_user_token_cloud/hotspot/", r -> hotspot(r, r.rest));
        server.prefix("/url_user_token_cloud/subject/", r -> subject(r, r.rest));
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

    private static String str(JSONObject in, String key) {
        return in.getString(key) == null ? "" : in.getString(key);
    }

    /** The userId of the body's usertoken (as SdkRoutes resolves it); without one answers -1 and gives null. */
    private String signedIn(Req r, JSONObject in) throws IOException {
        String userId = data.sdkSessions.get(str(in, "usertoken"));
        if (userId == null || data.accountById(userId) == null) {
            r.json(failure(-1, "用户未登录"));
            return null;
        }
        return userId;
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String userId) {
        List<T> list = map.get(userId);
        if (list == null) {
            list = new ArrayList<T>();
            map.put(userId, list);
        }
        return list;
    }

    // ---------------------------------------------------------------- saved search formulas

    /**
     * gets: the user's formulas {id, time, formal, content}; add (formal, content: {database:
     * [{typeen, seaval, searlation}]}) stores one; update (id, formal, content) changes the user's
     * formula id; cancel (id "3,7") removes the user's formulas of those ids.
     */
    private void formula(Req r, String store, String op) throws IOException {
        JSONObject in = r.json != null ? r.json : new JSONObject();
        String userId = signedIn(r, in);
        if (userId == null) {
            return;
        }
        List<JSONObject> list = listOf(formulas.get(store), userId);
        JSONObject answer = result(true);
        switch (op) {
            case "gets":
                answer.put("count", list.size());
                answer.put("data", new JSONArray(new ArrayList<Object>(list)));
                break;
            case "add":
            case "update": {
                if (str(in, "formal").isEmpty() || in.getJSONObject("content") == null) {
                    answer = failure(2, "缺少检索式名称或内容");
                    break;
                }
                JSONObject f = null;
                if (op.equals("add")) {
                    f = new JSONObject(new LinkedHashMap<String, Object>());
                    f.put("id", ++formulaSeq);
                    list.add(f);
                } else {
                    for (JSONObject x : list) {
                        if (String.valueOf(x.get("id")).equals(str(in, "id"))) {
                            f = x;
                        }
                    }
                    if (f == null) {
                        answer = failure(3, "没有该检索式");
                        break;
                    }
                }
                f.put("time", DataSet.now());
                f.put("formal", str(in, "formal"));
                f.put("content", in.getJSONObject("content"));
                answer.put("id", f.get("id"));
                break;
            }
            case "cancel": {
                List<String> ids = Arrays.asList(str(in, "id").split(","));
                for (java.util.Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                    if (ids.contains(String.valueOf(it.next().get("id")))) {
                        it.remove();
                    }
                }
                break;
            }
            default:
                answer = failure(404, "no such service: " + store + "/" + op);
        }
        r.json(answer);
    }

    // ---------------------------------------------------------------- hot topics

    /**
     * The hot topics: for each subject class (subjects.json "classes", by the documents' Subject),
     * the key words of its documents, most downloaded first; spotid is "HS", the class code and
     * the rank. seaformal is the search for the key word; time the newest update of its documents.
     */
    private List<JSONObject> topics() {
        final Map<String, JSONObject> byKey = new LinkedHashMap<String, JSONObject>();
        JSONObject classes = subjects.getJSONObject("classes");
        for (JSONObject rec : data.records) {
            String code = rec.getString("Subject") == null ? null : classes.getString(rec.getString("Subject"));
            if (code == null || rec.getString("KeyWords") == null) {
                continue;
            }
            for (String w : rec.getString("KeyWords").split(";")) {
                w = w.trim();
                if (w.isEmpty()) {
                    continue;
                }
                JSONObject t = byKey.get(code + ";" + w);
                if (t == null) {
                    t = new JSONObject(new LinkedHashMap<String, Object>());
                    t.put("title", w);
                    t.put("expression", w);
                    t.put("seaformal", "KY % '" + w + "'");
                    t.put("sortcode", code);
                    t.put("time", "");
                    t.put("weight", 0L);
                    byKey.put(code + ";" + w, t);
                }
                t.put("weight", t.getLongValue("weight") + rec.getLongValue("DownloadedTimes"));
                String updated = rec.getString("UpdateDate") == null ? "" : rec.getString("UpdateDate") + " 00:00:00";
                if (updated.compareTo(t.getString("time")) > 0) {
                    t.put("time", updated);
                }
            }
        }
        List<JSONObject> out = new ArrayList<JSONObject>(byKey.values());
        Collections.sort(out, new java.util.Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int c = a.getString("sortcode").compareTo(b.getString("sortcode"));
                return c != 0 ? c : Long.compare(b.getLongValue("weight"), a.getLongValue("weight"));
            }
        });
        Map<String, Integer> rank = new HashMap<String, Integer>();
        for (JSONObject t : out) {
            Integer n = rank.get(t.getString("sortcode"));
            n = n == null ? 1 : n + 1;
            rank.put(t.getString("sortcode"), n);
            t.put("spotid", String.format("HS%s%02d", t.getString("sortcode"), n));
            t.remove("weight");
        }
        return out;
    }

    private JSONObject topic(String spotid) {
        for (JSONObject t : topics()) {
            if (t.getString("spotid").equals(spotid)) {
                return t;
            }
        }
        return null;
    }

    /**
     * gets (code): the hot topics of that class (or of the classes below it) with how many users
     * follow each; myhotspot: the topics the user follows, with the time followed; check (spotid):
     * status 1 when followed; add and cancel (spotid).
     */
    private void hotspot(Req r, String op) throws IOException {
        JSONObject in = r.json != null ? r.json : new JSONObject();
        JSONObject answer = result(true);
        if (op.equals("gets")) {
            JSONArray list = new JSONArray();
            for (JSONObject t : topics()) {
                if (!str(in, "code").isEmpty() && t.getString("sortcode").startsWith(str(in, "code"))) {
                    int followers = 0;
                    for (List<JSONObject> mine : spots.values()) {
                        for (JSONObject s : mine) {
                            followers += s.getString("spotid").equals(t.getString("spotid")) ? 1 : 0;
                        }
                    }
                    t.remove("time");
                    t.put("subscribecount", String.valueOf(followers));
                    list.add(t);
                }
            }
            answer.put("count", list.size());
            answer.put("data", list);
            r.json(answer);
            return;
        }
        String userId = signedIn(r, in);
        if (userId == null) {
            return;
        }
        List<JSONObject> mine = listOf(spots, userId);
        JSONObject followed = null;
        for (JSONObject s : mine) {
            if (s.getString("spotid").equals(str(in, "spotid"))) {
                followed = s;
            }
        }
        switch (op) {
            case "myhotspot": {
                JSONArray list = new JSONArray();
                for (JSONObject s : mine) {
                    JSONObject t = topic(s.getString("spotid"));
                    if (t != null) {
                        t.put("time", s.getString("time"));
                        list.add(t);
                    }
                }
                answer.put("count", list.size());
                answer.put("data", list);
                break;
            }
            case "check":
                answer.put("status", followed == null ? 0 : 1);
                break;
            case "add":
                if (topic(str(in, "spotid")) == null) {
                    answer = failure(2, "没有该热点");
                } else if (followed == null) {
                    JSONObject s = new JSONObject(new LinkedHashMap<String, Object>());
                    s.put("spotid", str(in, "spotid"));
                    s.put("time", DataSet.now());
                    mine.add(s);
                }
                break;
            case "cancel":
                mine.remove(followed);
                break;
            default:
                answer = failure(404, "no such service: hotspot/" + op);
        }
        r.json(answer);
    }

    // ---------------------------------------------------------------- subjects

    /**
     * remd: every subject as a recommended theme (ThemeRecommendBean), the top ones first; adv:
     * the top subjects as the home banner (HomeAdvBean); subcolumn?sid= (or subjectid=): the
     * subject's summary as "brief" and its columns, each with the documents that carry the
     * column's key word, newest first.
     */
    private void subject(Req r, String op) throws IOException {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Object o : subjects.getJSONArray("subjects")) {
            all.add((JSONObject) o);
        }
        Collections.sort(all, new java.util.Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int c = b.getString("istop").compareTo(a.getString("istop"));
                return c != 0 ? c : b.getString("time").compareTo(a.getString("time"));
            }
        });
        JSONObject answer = result(true);
        switch (op) {
            case "remd":
            case "adv": {
                JSONArray list = new JSONArray();
                for (JSONObject s : all) {
                    if (op.equals("adv") && !"1".equals(s.getString("istop"))) {
                        continue;
                    }
                    JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
                    for (String k : new String[] {"subjectid", "title", "keyword", "summary", "istop", "time"}) {
                        item.put(k, s.getString(k));
                    }
                    item.put("linktype", "0");
                    item.put("type", "");
                    item.put("query", "");
                    item.put("isrecomd", "1");
                    item.put("simageid", "");
                    item.put("bimageid", "");
                    list.add(item);
                }
                answer.put("count", list.size());
                answer.put("data", list);
                break;
            }
            case "subcolumn": {
                String sid = r.param("sid").isEmpty() ? r.param("subjectid") : r.param("sid");
                JSONObject subject = null;
                for (JSONObject s : all) {
                    if (s.getString("subjectid").equals(sid)) {
                        subject = s;
                    }
                }
                if (subject == null) {
                    answer = failure(2, "没有该专题");
                    break;
                }
                JSONArray columns = new JSONArray();
                for (Object o : subject.getJSONArray("columns")) {
                    JSONObject c = (JSONObject) o;
                    JSONObject column = new JSONObject(new LinkedHashMap<String, Object>());
                    column.put("columnid", c.getString("columnid"));
                    column.put("column", c.getString("column"));
                    column.put("intro", c.getString("intro"));
                    column.put("cells", cells(c.getString("keyword")));
                    columns.add(column);
                }
                answer.put("subjectid", sid);
                answer.put("title", subject.getString("title"));
                answer.put("brief", subject.getString("summary"));
                answer.put("columns", columns);
                break;
            }
            default:
                answer = failure(404, "no such service: subject/" + op);
        }
        r.json(answer);
    }

    /** The documents whose key words include word, newest first, as column cells. */
    private JSONArray cells(String word) {
        List<JSONObject> docs = new ArrayList<JSONObject>();
        for (JSONObject rec : data.records) {
            if (rec.getString("KeyWords") != null && Arrays.asList(rec.getString("KeyWords").split(";")).contains(word)) {
                docs.add(rec);
            }
        }
        Collections.sort(docs, new java.util.Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return String.valueOf(b.getString("UpdateDate")).compareTo(String.valueOf(a.getString("UpdateDate")));
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject rec : docs) {
            JSONObject cell = new JSONObject(new LinkedHashMap<String, Object>());
            String[][] fields = {{"fileid", "Id"}, {"title", "Title"}, {"source", "Source"}, {"year", "Year"},
                {"issue", "Issue"}, {"author", "Creator"}, {"brief", "Summary"}, {"citedtimes", "CitedTimes"},
                {"downloadedtimes", "DownloadedTimes"}, {"updatetime", "UpdateDate"}, {"date", "Date"}};
            for (String[] f : fields) {
                cell.put(f[0], rec.getString(f[1]) == null ? "" : rec.getString(f[1]));
            }
            out.add(cell);
        }
        return out;
    }
}
