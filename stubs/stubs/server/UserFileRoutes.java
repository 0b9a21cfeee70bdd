// Loopback stand-in for the product's own servers (not the product's code): the SDK bookshelf's
// cloud copy of the user's own (local) files, userfile/* under URL_USER_TOKEN_CLOUD (served as
// "/url_user_token_cloud", see SdkRoutes), kept per signed-in user in memory. The user is the one
// the "usertoken" header names. upload takes the whole file as the request body (headers filename,
// the file's id, and length), add and update record or change its details (title, suffix, size,
// class ids, read duration), del marks files deleted ("all" for every one), open tells the
// stored file's length, download answers its bytes, synctime the newest change and get the files
// changed after a synctime, deleted ones with isdelete 1. Answers are the JSON SyncLocalFileImp,
// AbsSyncLocalFile and SyncLocalExecute read.
package stubs.server;

import static stubs.server.SdkRoutes.result;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class UserFileRoutes {

    private final DataSet data;
    /** Per user: the file records by file name in lower case, and the files' bytes. */
    private final Map<String, Map<String, JSONObject>> records = new HashMap<String, Map<String, JSONObject>>();
    private final Map<String, Map<String, byte[]>> contents = new HashMap<String, Map<String, byte[]>>();
    private long lastChange;

    /** The details add and update take from the posted JSON. */
    private static final String[] DETAILS = {"title", "suffix", "classid", "firstclassid", "version", "platform"};

    UserFileRoutes(LoopbackServer server, DataSet data) {
        this.data = data;
        server.prefix("/url_user_token_cloud/userfile/", r -> userFile(r, r.rest));
    }

    private void userFile(Req r, String op) throws IOException {
        String token = r.header("usertoken");
        JSONObject account = data.sdkAccount(token);
        if (account == null) {
            if (op.equals("download")) {
                r.setHeader("error", "-1");
                r.send(500, "text/plain", new byte[0]);
            } else {
                r.json(failure(-1, "用户未登录"));
            }
            return;
        }
        String userId = account.getString("userId");
        Map<String, JSONObject> files = records.get(userId);
        if (files == null) {
            files = new LinkedHashMap<String, JSONObject>();
            records.put(userId, files);
            contents.put(userId, new HashMap<String, byte[]>());
        }
        Map<String, byte[]> bytes = contents.get(userId);
        JSONObject in = r.json != null ? r.json : new JSONObject();
        switch (op) {
            case "upload": {
                // the whole file is the body; it replaces what was stored under the name
                String name = r.header("filename").toLowerCase();
                if (name.isEmpty()) {
                    r.json(failure(2, "缺少文件名"));
                    return;
                }
                bytes.put(name, r.body);
                JSONObject answer = result(true);
                answer.put("length", r.body.length);
                r.json(answer);
                return;
            }
            case "open": {
                // the stored file's length, 0 when none is stored, so that the SDK uploads it
                byte[] stored = bytes.get(r.header("filename").toLowerCase());
                JSONObject answer = result(true);
                answer.put("length", stored == null ? 0 : stored.length);
                r.json(answer);
                return;
            }
            case "add":
            case "update": {
                String name = in.getString("filename") == null ? "" : in.getString("filename").toLowerCase();
                JSONObject rec = files.get(name);
                if (op.equals("add") && !bytes.containsKey(name)) {
                    r.json(failure(3, "文件未上传"));
                    return;
                }
                if (op.equals("update") && (rec == null || rec.getIntValue("isdelete") == 1)) {
                    r.json(failure(4, "文件不存在"));
                    return;
                }
                String now = DataSet.now();
                if (rec == null || rec.getIntValue("isdelete") == 1) {
                    rec = new JSONObject(new LinkedHashMap<String, Object>());
                    rec.put("filename", name);
                    rec.put("time", now);
                    files.put(name, rec);
                }
                for (String k : DETAILS) {
                    if (in.containsKey(k)) {
                        rec.put(k, in.getString(k) == null ? "" : in.getString(k));
                    }
                }
                if (in.containsKey("filesize")) {
                    rec.put("filesize", in.getLongValue("filesize"));
                }
                if (in.containsKey("readduration")) {
                    rec.put("readduration", in.getIntValue("readduration"));
                }
                rec.put("isdelete", 0);
                rec.put("updatetime", now);
                rec.put("synctime", changeTime());
                r.json(result(true));
                return;
            }
            case "del": {
                String list = in.getString("files") == null ? "" : in.getString("files");
                long time = changeTime();
                for (JSONObject rec : files.values()) {
                    boolean named = list.equals("all");
                    for (String name : list.split(",")) {
                        named |= name.trim().equalsIgnoreCase(rec.getString("filename"));
                    }
                    if (named && rec.getIntValue("isdelete") == 0) {
                        rec.put("isdelete", 1);
                        rec.put("updatetime", DataSet.now());
                        rec.put("synctime", time);
                    }
                }
                r.json(result(true));
                return;
            }
            case "download": {
                // the file's bytes; a file not stored is answered 500 with the reason in "error"
                String name = r.header("filename").toLowerCase();
                JSONObject rec = files.get(name);
                byte[] stored = bytes.get(name);
                if (rec == null || rec.getIntValue("isdelete") == 1 || stored == null) {
                    r.setHeader("error", "4");
                    r.send(500, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                r.send(200, "application/octet-stream", stored);
                return;
            }
            case "synctime": {
                JSONObject answer = result(true);
                answer.put("synctime", newest(files));
                r.json(answer);
                return;
            }
            case "get": {
                // the files changed after synctime (every file without one)
                String since = r.param("synctime");
                long after = since.matches("-?\\d+") ? Long.parseLong(since) : -1;
                JSONArray list = new JSONArray();
                for (JSONObject rec : files.values()) {
                    if (rec.getLongValue("synctime") > after) {
                        JSONObject out = new JSONObject(new LinkedHashMap<String, Object>());
                        out.putAll(rec);
                        out.remove("synctime");
                        list.add(out);
                    }
                }
                JSONObject answer = result(true);
                answer.put("synctime", newest(files));
                answer.put("data", list);
                r.json(answer);
                return;
            }
            default:
                r.send(404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A change time in milliseconds, later than every one handed out before. */
    private long changeTime() {
        lastChange = Math.max(System.currentTimeMillis(), lastChange + 1);
        return lastChange;
    }

    /** The newest change time among a user's files, 0 for none. */
    private static long newest(Map<String, JSONObject> files) {
        long t = 0;
        for (JSONObject rec : files.values()) {
            t = Math.max(t, rec.getLongValue("synctime"));
        }
        return t;
    }

    private static JSONObject failure(int code, String message) {
        JSONObject o = result(false);
        o.put("errorcode", code);
        o.put("message", message);
        return o;
    }
}
