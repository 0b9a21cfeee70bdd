// Loopback stand-in for the product's own servers (not the product's code): the SDK's "my library"
// services under URL_USER_TOKEN_CLOUD (served as "/url_user_token_cloud", see SdkRoutes): a user's
// saved search formulas (seaformal, advancedsearch), followed hot topics (hotspot) and followed
// subject classes (zjcls), kept per signed-in user in memory; the hot topics of a subject class,
// made from the documents' key words; the recommended subjects with their columns (subject, and
// the theme list HOME_URL1), from stubs/server-data/subjects.json and the documents whose key
// words the columns name, and a column article's reading page (download/remdarticle); hot and
// "guess you like" literature of the followed classes; and the scholar claim (auth/*: a user
// claims one of the scholars made from the documents' authors, appeals another user's claim,
// uploads proof pictures), with the claimed scholar's own articles as offprints (distill/*).
// Answers are the JSON that DownSearchPattern, the hot topic screens and list views,
// HomeFragment, ThemeList_Activity, the subject follow screens, AchieveLibData's callers and
// SyncUtility read. No claim or appeal is ever reviewed: a claim of an unclaimed scholar holds
// at once, an appeal stays waiting.
// The claims made in a time span are the home screen's scholar news (auth/expertnews).
// The subject follow screen's classes (the OData table XKCLS: a class's subclasses by PARENTCODE,
// with their literature counts) and the project follow screen's projects (the OData table Project)
// come from stubs/server-data/follows.json; the projects and meetings a user follows (project/*,
// meeting/*) are kept in memory.
package stubs.server;

import static stubs.server.SdkRoutes.failure;
import static stubs.server.SdkRoutes.result;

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
    /** The subject classes each user follows, by userId: {sortcode, time}. */
    private final Map<String, List<JSONObject>> classes = new HashMap<String, List<JSONObject>>();
    /** Each user's scholar claim (expcode, the claimant's details, status 1) and appeal (status 0, waiting). */
    private final Map<String, JSONObject> claims = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> appeals = new HashMap<String, JSONObject>();
    /** Proof pictures (auth/upload) by imageid; offprint tickets (distill/article) by ticket, the document's Id. */
    private final Map<String, byte[]> proofs = new HashMap<String, byte[]>();
    private final Map<String, String> offprints = new HashMap<String, String>();
    private final LoopbackServer server;
    /** follows.json: "xkcls", the subject classes that the subject follow screen lists. */
    private final JSONObject follows;
    /** The projects and meetings each user follows, by kind ("project", "meeting") and userId: {id, sortcode, time}. */
    private final Map<String, Map<String, List<JSONObject>>> followed = new HashMap<String, Map<String, List<JSONObject>>>();
    private int followSeq = 0;

    LibraryRoutes(LoopbackServer server, DataSet data) throws IOException {
        this.server = server;
        this.data = data;
        subjects = JSON.parseObject(new String(Files.readAllBytes(new File(data.dir, "subjects.json").toPath()),
                StandardCharsets.UTF_8));
        for (final String store : new String[] {"seaformal", "advancedsearch"}) {
            formulas.put(store, new HashMap<String, List<JSONObject>>());
            server.prefix("/url_user_token_cloud/" + store + "/", r -> formula(r, store, r.rest));
        }
        server.prefix("/url_user_token_cloud/hotspot/", r -> hotspot(r, r.rest));
        server.prefix("/url_user_token_cloud/subject/", r -> subject(r, r.rest));
        server.exact("/home_url1", r -> subject(r, "themes"));
        server.exact("/url_user_token_cloud/download/remdarticle", r -> columnArticle(r));
        server.prefix("/remdread/", r -> readingPage(r));
        server.prefix("/url_user_token_cloud/zjcls/", r -> subjectClasses(r, r.rest));
        server.exact("/url_user_token_cloud/literature/hotliterature", r -> hotLiterature(r));
        server.prefix("/url_user_token_cloud/auth/", r -> claim(r, r.rest));
        server.exact("/url_user_token_cloud/distill/journal", r -> offprint(r, true));
        server.exact("/url_user_token_cloud/distill/article", r -> offprint(r, false));
        server.prefix("/distill/file/", r -> offprintFile(r));
        follows = JSON.parseObject(new String(Files.readAllBytes(new File(data.dir, "follows.json").toPath()),
                StandardCharsets.UTF_8));
        server.exact("/root_urlXKCLS", r -> followTable(r, "XKCLS", "xkcls"));
        server.exact("/root_urlProject", r -> followTable(r, "Project", "projects"));
        for (final String kind : new String[] {"project", "meeting"}) {
            followed.put(kind, new HashMap<String, List<JSONObject>>());
            server.prefix("/url_user_token_cloud/" + kind + "/", r -> follow(r, kind, r.rest));
        }
    }

    /**
     * project/* and meeting/*: add (sortcode) answers the new entry's id, gets lists the user's
     * entries newest first, cancel removes the comma-separated ids.
     */
    private void follow(Req r, String kind, String op) throws IOException {
        JSONObject in = r.json != null ? r.json : new JSONObject();
        String userId = signedIn(r, in);
        if (userId == null) {
            return;
        }
        List<JSONObject> mine = listOf(followed.get(kind), userId);
        JSONObject answer = result(true);
        if (op.equals("add")) {
            String code = str(in, "sortcode").trim();
            JSONObject found = null;
            for (JSONObject f : mine) {
                found = f.getString("sortcode").equals(code) ? f : found;
            }
            if (code.isEmpty()) {
                answer = failure(2, "缺少关注代码");
            } else {
                if (found == null) {
                    found = new JSONObject(new LinkedHashMap<String, Object>());
                    found.put("id", String.valueOf(++followSeq));
                    found.put("sortcode", code);
                    found.put("time", DataSet.now());
                    mine.add(found);
                }
                answer.put("id", found.getString("id"));
            }
        } else if (op.equals("gets")) {
            List<JSONObject> list = new ArrayList<JSONObject>(mine);
            Collections.reverse(list);
            answer.put("count", list.size());
            answer.put("data", list);
        } else if (op.equals("cancel")) {
            List<String> ids = Arrays.asList(str(in, "ids").split(","));
            for (java.util.Iterator<JSONObject> it = mine.iterator(); it.hasNext(); ) {
                if (ids.contains(it.next().getString("id"))) {
                    it.remove();
                }
            }
        } else {
            answer = failure(404, "no such service: " + kind + "/" + op);
        }
        r.json(answer);
    }

    /** An OData table of follows.json: its rows that the query picks, in the order asked. */
    private void followTable(Req r, String table, String key) throws IOException {
        long began = System.currentTimeMillis();
        ODataQuery query = new ODataQuery(r.param("query"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : follows.getJSONArray(key)) {
            if (query.test((JSONObject) o)) {
                rows.add((JSONObject) o);
            }
        }
        if (!r.param("order").trim().isEmpty()) {
            Collections.sort(rows, ODataQuery.ordering(r.param("order")));
        }
        r.json(SdkRoutes.page(r, table, r.param("fields"), rows, began));
    }

    private static String str(JSONObject in, String key) {
        return in.getString(key) == null ? "" : in.getString(key);
    }

    /** The userId of the body's usertoken (as SdkRoutes resolves it); without one answers -1 and gives null. */
    private String signedIn(Req r, JSONObject in) throws IOException {
        JSONObject account = SdkRoutes.signedIn(data, r, str(in, "usertoken"));
        return account == null ? null : account.getString("userId");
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
     * remd: every subject as a recommended theme (ThemeRecommendBean), the top ones first; themes
     * (HOME_URL1, order "time desc" or "time asc"): every subject by time; adv:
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
        if (op.equals("themes")) {
            // the theme list: every subject by time, order "time desc" (the default) or "time asc"
            final boolean asc = r.param("order").trim().equalsIgnoreCase("time asc");
            Collections.sort(all, new java.util.Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return asc ? a.getString("time").compareTo(b.getString("time")) : b.getString("time").compareTo(a.getString("time"));
                }
            });
        }
        JSONObject answer = result(true);
        switch (op) {
            case "remd":
            case "themes":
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

    // ---------------------------------------------------------------- column articles

    /** The subject column of columnid, or null. */
    private JSONObject column(String columnid) {
        for (Object s : subjects.getJSONArray("subjects")) {
            for (Object c : ((JSONObject) s).getJSONArray("columns")) {
                if (((JSONObject) c).getString("columnid").equals(columnid)) {
                    return (JSONObject) c;
                }
            }
        }
        return null;
    }

    /** A literature row (documents.json) by Id, or null. */
    private JSONObject literature(String id) {
        for (JSONObject rec : literatures()) {
            if (rec.getString("Id").equalsIgnoreCase(id)) {
                return rec;
            }
        }
        return null;
    }

    private List<JSONObject> literatures() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject rec : data.records) {
            if (rec.getJSONArray("Tables") != null && rec.getJSONArray("Tables").contains("literatures")) {
                out.add(rec);
            }
        }
        return out;
    }

    /**
     * A column article tapped (username, columnid, fileid, title): downurl, the article's reading
     * page, when the column lists that document; else result false.
     */
    private void columnArticle(Req r) throws IOException {
        JSONObject column = column(r.param("columnid"));
        boolean listed = false;
        if (column != null) {
            for (Object cell : cells(column.getString("keyword"))) {
                listed |= ((JSONObject) cell).getString("fileid").equals(r.param("fileid"));
            }
        }
        if (!listed) {
            r.json(failure(2, "该栏目没有这篇文献"));
            return;
        }
        JSONObject answer = result(true);
        answer.put("downurl", server.getBaseUrl() + "/remdread/" + r.param("fileid") + ".html");
        r.json(answer);
    }

    /** remdread/ID.html: the document as a plain HTML page: title, authors, source, year and issue, abstract. */
    private void readingPage(Req r) throws IOException {
        JSONObject d = r.rest.endsWith(".html") ? literature(r.rest.substring(0, r.rest.length() - 5)) : null;
        if (d == null) {
            r.send(404, "text/plain", "no such document".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>").append(WebPages.esc(d.getString("Title")))
                .append("</title>\n</head>\n<body>\n<h1>").append(WebPages.esc(d.getString("Title"))).append("</h1>\n<p>")
                .append(WebPages.esc(d.getString("Creator") == null ? "" : d.getString("Creator").replace(";", "；")))
                .append("</p>\n<p>").append(WebPages.esc(d.getString("Source"))).append(" ").append(WebPages.esc(d.getString("Year")));
        if (d.getString("Issue") != null) {
            html.append("年").append(WebPages.esc(d.getString("Issue"))).append("期");
        }
        html.append("</p>\n");
        if (d.getString("Summary") != null) {
            html.append("<h2>摘要</h2>\n<p>").append(WebPages.esc(d.getString("Summary"))).append("</p>\n");
        }
        html.append("</body>\n</html>\n");
        r.send(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- followed subject classes

    /** The subject class code of a document (subjects.json "classes" by its Subject), or "". */
    private String classOf(JSONObject rec) {
        String code = rec.getString("Subject") == null ? null : subjects.getJSONObject("classes").getString(rec.getString("Subject"));
        return code == null ? "" : code;
    }

    /** The documents of the classes codes name (a class or one above it), most downloaded first; every document when codes is empty. */
    private List<JSONObject> literatureOf(List<String> codes) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject rec : literatures()) {
            boolean in = codes.isEmpty();
            for (String c : codes) {
                in |= !c.isEmpty() && classOf(rec).startsWith(c);
            }
            if (in) {
                out.add(rec);
            }
        }
        Collections.sort(out, new java.util.Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("DownloadedTimes"), a.getLongValue("DownloadedTimes"));
            }
        });
        return out;
    }

    /**
     * hot (no user): the classes of subjects.json "classnames" with how many users follow each,
     * most followed first. remd (usertoken optional): "guess you like", the documents of the
     * classes the user follows (all documents without a user or a follow) as an OData page.
     * gets: the user's classes {sortcode, time}, newest first; add and cancel (code, or codes
     * "A,B"); chkation (code): [{val: "1"}] when followed, else "0".
     */
    private void subjectClasses(Req r, String op) throws IOException {
        JSONObject in = r.json != null ? r.json : new JSONObject();
        JSONObject answer = result(true);
        if (op.equals("hot")) {
            List<JSONObject> hot = new ArrayList<JSONObject>();
            for (Map.Entry<String, Object> e : subjects.getJSONObject("classnames").entrySet()) {
                int followers = 0;
                for (List<JSONObject> mine : classes.values()) {
                    for (JSONObject c : mine) {
                        followers += c.getString("sortcode").equals(e.getKey()) ? 1 : 0;
                    }
                }
                JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
                item.put("code", e.getKey());
                item.put("name", String.valueOf(e.getValue()));
                item.put("count", String.valueOf(followers));
                hot.add(item);
            }
            Collections.sort(hot, new java.util.Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    int c = Integer.compare(b.getIntValue("count"), a.getIntValue("count"));
                    return c != 0 ? c : a.getString("code").compareTo(b.getString("code"));
                }
            });
            answer.put("data", hot);
            r.json(answer);
            return;
        }
        if (op.equals("remd")) {
            String userId = data.sdkSessions.get(str(in, "usertoken"));
            List<String> codes = new ArrayList<String>();
            for (JSONObject c : userId == null ? new ArrayList<JSONObject>() : listOf(classes, userId)) {
                codes.add(c.getString("sortcode"));
            }
            List<JSONObject> docs = literatureOf(codes);
            JSONArray rows = new JSONArray();
            for (JSONObject rec : docs) {
                JSONArray cells = new JSONArray();
                for (String f : new String[] {"Title", "Creator", "Source", "Year", "Issue", "Date", "PriorityFileName", "IndustryCatagoryCode"}) {
                    JSONObject cell = new JSONObject(new LinkedHashMap<String, Object>());
                    cell.put("Name", f);
                    cell.put("Value", f.equals("IndustryCatagoryCode") ? classOf(rec)
                            : f.equals("PriorityFileName") ? rec.getString("FileName") : rec.getString(f) == null ? "" : rec.getString(f));
                    cells.add(cell);
                }
                JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
                row.put("Id", rec.getString("Id"));
                row.put("Type", rec.getString("Type"));
                row.put("Cells", cells);
                rows.add(row);
            }
            JSONObject page = new JSONObject(new LinkedHashMap<String, Object>());
            page.put("Count", rows.size());
            page.put("Start", 0);
            page.put("ErrorCode", 0);
            page.put("ErrorMessage", "");
            page.put("Rows", rows);
            r.json(page);
            return;
        }
        String userId = signedIn(r, in);
        if (userId == null) {
            return;
        }
        List<JSONObject> mine = listOf(classes, userId);
        List<String> codes = Arrays.asList(str(in, "code").split(","));
        switch (op) {
            case "gets": {
                List<JSONObject> list = new ArrayList<JSONObject>(mine);
                Collections.reverse(list);
                answer.put("count", list.size());
                answer.put("data", list);
                break;
            }
            case "add":
                for (String code : codes) {
                    boolean followed = false;
                    for (JSONObject c : mine) {
                        followed |= c.getString("sortcode").equals(code);
                    }
                    if (!code.isEmpty() && !followed) {
                        JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
                        c.put("sortcode", code);
                        c.put("time", DataSet.now());
                        mine.add(c);
                    }
                }
                break;
            case "cancel":
                for (java.util.Iterator<JSONObject> it = mine.iterator(); it.hasNext(); ) {
                    if (codes.contains(it.next().getString("sortcode"))) {
                        it.remove();
                    }
                }
                break;
            case "chkation": {
                boolean followed = false;
                for (JSONObject c : mine) {
                    followed |= c.getString("sortcode").equals(str(in, "code"));
                }
                JSONObject val = new JSONObject();
                val.put("val", followed ? "1" : "0");
                answer.put("data", Collections.singletonList(val));
                break;
            }
            default:
                answer = failure(404, "no such service: zjcls/" + op);
        }
        r.json(answer);
    }

    /** hotliterature (code "A,B"): the documents of those classes (all when none), most downloaded first (HotLiteratureBean). */
    private void hotLiterature(Req r) throws IOException {
        List<String> codes = new ArrayList<String>();
        for (String c : r.param("code").split(",")) {
            if (!c.trim().isEmpty()) {
                codes.add(c.trim());
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject rec : literatureOf(codes)) {
            JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
            String[][] fields = {{"fileid", "Id"}, {"typeid", "Type"}, {"filename", "Title"}, {"author", "Creator"},
                {"date", "Date"}, {"year", "Year"}, {"issue", "Issue"}, {"code", "SourceCode"}, {"source", "Source"},
                {"sourcech", "Source"}, {"time", "UpdateDate"}};
            for (String[] f : fields) {
                item.put(f[0], rec.getString(f[1]) == null ? "" : rec.getString(f[1]));
            }
            list.add(item);
        }
        JSONObject answer = result(true);
        answer.put("count", list.size());
        answer.put("data", list);
        r.json(answer);
    }

    // ---------------------------------------------------------------- scholar claims

    /** The scholar's name for an author code (CreatorCode matched by position with Creator), or null. */
    private String scholarName(String code) {
        for (JSONObject rec : literatures()) {
            if (rec.getString("CreatorCode") == null || rec.getString("Creator") == null) {
                continue;
            }
            List<String> codes = Arrays.asList(rec.getString("CreatorCode").split(";"));
            String[] names = rec.getString("Creator").split(";");
            int i = codes.indexOf(code);
            if (i >= 0 && i < names.length) {
                return names[i];
            }
        }
        return null;
    }

    /** The userId whose claim holds expcode, or null. */
    private String claimant(String expcode) {
        for (Map.Entry<String, JSONObject> e : claims.entrySet()) {
            if (e.getValue().getString("expcode").equals(expcode)) {
                return e.getKey();
            }
        }
        return null;
    }

    private static final String[] CLAIM = {"expcode", "realname", "workunit", "lastunit", "phone", "email", "cardnum"};
    private static final String[] APPEAL = {"expcode", "realname", "workunit", "phone", "email", "cause", "cardnum", "front", "back"};

    /**
     * expertstatus ([{expertcode}], no user): [{CODE: 1 and username when claimed, else 0}].
     * upload (multipart "file"): the proof picture's imageid. The rest need the user: addclaim
     * (expcode and details) claims an unclaimed scholar; getclaim, claim: the user's claim (count,
     * its details, status 1; claim also gives status 2 while an appeal waits, else 0); updateclaim
     * changes its details; cancelclaim (expcode) drops it; authappeal (expcode, details, cause,
     * cardnum, front and back imageids) appeals another user's claim; appealstatus: -2 none, 0
     * waiting; getappeal: its details; updateappeal changes them.
     */
    private void claim(Req r, String op) throws IOException {
        if (op.equals("expertstatus")) {
            JSONArray asked = JSON.parseArray(new String(r.body, StandardCharsets.UTF_8).trim());
            JSONArray list = new JSONArray();
            for (Object o : asked) {
                String code = ((JSONObject) o).getString("expertcode");
                String userId = claimant(code);
                JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
                item.put(code, userId == null ? 0 : 1);
                if (userId != null) {
                    item.put("username", data.accountById(userId).getString("loginId"));
                }
                list.add(item);
            }
            JSONObject answer = result(true);
            answer.put("data", list);
            r.json(answer);
            return;
        }
        if (op.equals("upload")) {
            if (r.fileBytes == null) {
                r.json(failure(2, "no file"));
                return;
            }
            String id = DataSet.newToken().substring(0, 16);
            proofs.put(id, r.fileBytes);
            JSONObject answer = result(true);
            answer.put("imageid", id);
            r.json(answer);
            return;
        }
        if (op.equals("expertnews")) {
            // no user: the claims made between begintime and endtime ("yyyy-MM-dd HH:mm:ss"),
            // newest first, as the home screen's scholar news (ExpertClaimNewsBean)
            JSONObject asked = r.json != null ? r.json : new JSONObject();
            List<JSONObject> news = new ArrayList<JSONObject>();
            for (Map.Entry<String, JSONObject> e : claims.entrySet()) {
                String time = e.getValue().getString("time");
                if (time.compareTo(str(asked, "begintime")) >= 0
                        && (str(asked, "endtime").isEmpty() || time.compareTo(str(asked, "endtime")) <= 0)) {
                    String code = e.getValue().getString("expcode");
                    JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
                    item.put("realname", str(e.getValue(), "realname").isEmpty() ? scholarName(code) : e.getValue().getString("realname"));
                    item.put("expcode", code);
                    item.put("username", data.accountById(e.getKey()).getString("loginId"));
                    item.put("time", time);
                    news.add(item);
                }
            }
            news.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
            JSONObject answer = result(true);
            answer.put("count", news.size());
            answer.put("data", new JSONArray(new ArrayList<Object>(news)));
            r.json(answer);
            return;
        }
        JSONObject in = r.json != null ? r.json : new JSONObject();
        String userId = signedIn(r, in);
        if (userId == null) {
            return;
        }
        JSONObject mine = claims.get(userId);
        JSONObject appeal = appeals.get(userId);
        JSONObject answer = result(true);
        switch (op) {
            case "addclaim": {
                String code = str(in, "expcode");
                if (scholarName(code) == null) {
                    answer = failure(2, "没有该学者");
                } else if (mine != null) {
                    answer = failure(3, "已认领学者");
                } else if (claimant(code) != null) {
                    answer = failure(4, "该学者已被认领，可申诉");
                } else {
                    JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
                    for (String k : CLAIM) {
                        c.put(k, str(in, k));
                    }
                    c.put("status", 1);
                    c.put("time", DataSet.now());
                    claims.put(userId, c);
                }
                break;
            }
            case "getclaim":
            case "claim":
                answer.put("count", mine == null ? 0 : 1);
                if (mine != null) {
                    answer.putAll(mine);
                } else {
                    answer.put("status", op.equals("claim") && appeal != null ? 2 : 0);
                }
                break;
            case "updateclaim":
            case "updateappeal": {
                JSONObject kept = op.equals("updateclaim") ? mine : appeal;
                if (kept == null) {
                    answer = failure(5, op.equals("updateclaim") ? "没有认领" : "没有申诉");
                    break;
                }
                for (String k : op.equals("updateclaim") ? CLAIM : APPEAL) {
                    if (!k.equals("expcode") && in.containsKey(k)) {
                        kept.put(k, str(in, k));
                    }
                }
                break;
            }
            case "cancelclaim":
                if (mine == null || !mine.getString("expcode").equals(str(in, "expcode"))) {
                    answer = failure(5, "没有认领该学者");
                } else {
                    claims.remove(userId);
                }
                break;
            case "authappeal": {
                String holder = claimant(str(in, "expcode"));
                if (holder == null || holder.equals(userId)) {
                    answer = failure(6, "该学者未被他人认领");
                } else if (appeal != null) {
                    answer = failure(7, "已有申诉");
                } else if (!proofs.containsKey(str(in, "front")) || !proofs.containsKey(str(in, "back"))) {
                    answer = failure(8, "请上传证件照片");
                } else {
                    JSONObject a = new JSONObject(new LinkedHashMap<String, Object>());
                    for (String k : APPEAL) {
                        a.put(k, str(in, k));
                    }
                    a.put("status", 0);
                    a.put("time", DataSet.now());
                    appeals.put(userId, a);
                }
                break;
            }
            case "appealstatus":
                answer.put("status", appeal == null ? -2 : appeal.getIntValue("status"));
                break;
            case "getauthstatus":
                // the user's identity confirmation: -1 refused, 0 waiting, 1 confirmed, else none.
                // The screen that sends one (addauth) is opened from no row the person view
                // shows, so none is ever sent and every user has none (-2).
                answer.put("status", -2);
                break;
            case "getappeal":
                if (appeal == null) {
                    answer = failure(5, "没有申诉");
                } else {
                    answer.putAll(appeal);
                }
                break;
            default:
                answer = failure(404, "no such service: auth/" + op);
        }
        r.json(answer);
    }

    // ---------------------------------------------------------------- offprints

    /**
     * The claimed scholar's own article as an offprint. journal (sourcecode, yearissue,
     * pagerange): the PDF itself, or status 500 with the reason as JSON in the "error" header;
     * article (fileid): downurl, a one-time address of the file. Only for a user whose claim
     * holds one of the document's authors, and only documents with a PDF file.
     */
    private void offprint(Req r, boolean journal) throws IOException {
        JSONObject in = r.json != null ? r.json : new JSONObject();
        String userId = data.sdkSessions.get(str(in, "usertoken"));
        JSONObject doc = null;
        for (JSONObject rec : literatures()) {
            if (journal ? str(in, "sourcecode").equalsIgnoreCase(String.valueOf(rec.getString("SourceCode")))
                    && str(in, "yearissue").equals(rec.getString("YearIssue")) && str(in, "pagerange").equals(rec.getString("PageRange"))
                    : str(in, "fileid").equalsIgnoreCase(rec.getString("Id"))) {
                doc = rec;
            }
        }
        JSONObject mine = userId == null ? null : claims.get(userId);
        JSONObject refused = null;
        if (userId == null || data.accountById(userId) == null) {
            refused = failure(-1, "用户未登录");
        } else if (doc == null || doc.getString("file") == null || !doc.getString("file").endsWith(".pdf")) {
            refused = failure(2, "没有该文献的PDF");
        } else if (mine == null || doc.getString("CreatorCode") == null
                || !Arrays.asList(doc.getString("CreatorCode").split(";")).contains(mine.getString("expcode"))) {
            refused = failure(3, "只能抽印本人认领学者的文献");
        }
        if (journal) {
            if (refused != null) {
                // a header carries ASCII only: the message's characters escaped (BrowserCompatible)
                r.setHeader("error", JSON.toJSONString(refused, com.alibaba.fastjson.serializer.SerializerFeature.BrowserCompatible));
                r.send(500, "text/plain", new byte[0]);
                return;
            }
            r.send(200, "application/pdf", data.file(doc.getString("file")));
            return;
        }
        if (refused != null) {
            r.json(refused);
            return;
        }
        String ticket = DataSet.newToken();
        offprints.put(ticket, doc.getString("Id"));
        JSONObject answer = result(true);
        answer.put("downurl", server.getBaseUrl() + "/distill/file/" + doc.getString("Id") + ".pdf?ticket=" + ticket);
        r.json(answer);
    }

    /** distill/file/ID.pdf?ticket=: the offprint's file, once. */
    private void offprintFile(Req r) throws IOException {
        String id = offprints.remove(r.param("ticket"));
        JSONObject doc = id == null || !r.rest.equalsIgnoreCase(id + ".pdf") ? null : literature(id);
        if (doc == null) {
            r.send(403, "text/plain", "no offprint ticket".getBytes(StandardCharsets.UTF_8));
            return;
        }
        r.send(200, "application/pdf", data.file(doc.getString("file")));
    }
}
