// Loopback stand-in for the product's own servers (not the product's code): the data set read
// from stubs/server-data (accounts, organisations with departments and members, reminders,
// documents and journals, app settings, document files) and what the requests write into memory
// (sessions, reminders, stars, uploads, synced records, SMS codes).
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class DataSet {

    final File dir;
    final JSONObject app;
    final JSONArray accounts;
    final JSONArray corps;
    final List<JSONObject> alerts = new ArrayList<JSONObject>();
    /** Documents and journals: the rows that the OData service searches. */
    final List<JSONObject> records = new ArrayList<JSONObject>();

    /** Host session token (Access-Token header) to {userId, corpId, memberId}. */
    final Map<String, JSONObject> hostSessions = new HashMap<String, JSONObject>();
    /** SDK user token to userId. */
    final Map<String, String> sdkSessions = new HashMap<String, String>();
    /** mobile to the last SMS code sent to it. */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Uploaded files by id: name, size, owner, time; bytes apart. */
    final Map<String, JSONObject> uploads = new LinkedHashMap<String, JSONObject>();
    final Map<String, byte[]> uploadBytes = new HashMap<String, byte[]>();
    /** The SDK's synced records (books, notes, classification ...) by userId. */
    final Map<String, List<JSONObject>> cloudInfo = new HashMap<String, List<JSONObject>>();
    /** The scholars each user follows (SDK), by userId. */
    final Map<String, List<JSONObject>> follows = new HashMap<String, List<JSONObject>>();
    /** The days (yyyy-MM-dd) each user signed in for points (SDK), by userId. */
    final Map<String, java.util.TreeSet<String>> signDays = new HashMap<String, java.util.TreeSet<String>>();
    /** The documents each user keeps as favourites (SDK), by userId. */
    final Map<String, List<JSONObject>> collections = new HashMap<String, List<JSONObject>>();
    int collectionSeq = 0;
    private int alertSeq = 1000;

    DataSet(File dir) throws IOException {
        this.dir = dir;
        app = JSON.parseObject(read("app.json"));
        accounts = JSON.parseArray(read("accounts.json"));
        corps = JSON.parseArray(read("corps.json"));
        for (Object o : JSON.parseArray(read("alerts.json"))) {
            alerts.add((JSONObject) o);
        }
        for (String name : new String[] {"documents.json", "journals.json", "sources.json", "types.json", "tranass.json"}) {
            for (Object o : JSON.parseArray(read(name))) {
                records.add((JSONObject) o);
            }
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    byte[] file(String name) throws IOException {
        File f = new File(new File(dir, "files"), name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    // ---- accounts

    /** The account whose loginId, mobile or email is login. */
    JSONObject account(String login) {
        for (Object o : accounts) {
            JSONObject a = (JSONObject) o;
            if (login.length() > 0 && (login.equals(a.getString("loginId")) || login.equals(a.getString("mobile"))
                    || login.equalsIgnoreCase(a.getString("email")))) {
                return a;
            }
        }
        return null;
    }

    JSONObject accountById(String userId) {
        for (Object o : accounts) {
            JSONObject a = (JSONObject) o;
            if (a.getString("userId").equals(userId)) {
                return a;
            }
        }
        return null;
    }

    /** The password as typed, or its MD5 or SHA-1 hex (clients may send it digested). */
    static boolean passwordMatches(JSONObject account, String given) {
        String pw = account.getString("password");
        return given.equals(pw) || given.equalsIgnoreCase(hex("MD5", pw)) || given.equalsIgnoreCase(hex("SHA-1", pw));
    }

    static String hex(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + (d.length * 2) + "x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- organisations

    /** The organisation with this corpId or spId. */
    JSONObject corp(String id) {
        for (Object o : corps) {
            JSONObject c = (JSONObject) o;
            if (id.length() > 0 && (id.equals(c.getString("corpId")) || id.equals(c.getString("spId")))) {
                return c;
            }
        }
        return null;
    }

    static JSONObject member(JSONObject corp, String memberId) {
        for (Object o : corp.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("memberId").equals(memberId)) {
                return m;
            }
        }
        return null;
    }

    /** The organisation and member record of a memberId, searched in every organisation. */
    JSONObject[] memberAnywhere(String memberId) {
        for (Object o : corps) {
            JSONObject m = member((JSONObject) o, memberId);
            if (m != null) {
                return new JSONObject[] {(JSONObject) o, m};
            }
        }
        return null;
    }

    static JSONObject department(JSONObject corp, String id) {
        for (Object o : corp.getJSONArray("departments")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("id").equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** The department and every department below it. */
    static List<String> subtree(JSONObject corp, String deptId) {
        List<String> ids = new ArrayList<String>();
        ids.add(deptId);
        for (int i = 0; i < ids.size(); i++) {
            for (Object o : corp.getJSONArray("departments")) {
                JSONObject d = (JSONObject) o;
                if (d.getString("parentId").equals(ids.get(i)) && !ids.contains(d.getString("id"))) {
                    ids.add(d.getString("id"));
                }
            }
        }
        return ids;
    }

    static JSONObject root(JSONObject corp) {
        for (Object o : corp.getJSONArray("departments")) {
            JSONObject d = (JSONObject) o;
            if ("0".equals(d.getString("parentId"))) {
                return d;
            }
        }
        return null;
    }

    // ---- reminders

    JSONObject alert(String alertId) {
        for (JSONObject a : alerts) {
            if (a.getString("alertId").equals(alertId)) {
                return a;
            }
        }
        return null;
    }

    String nextAlertId() {
        return "A" + (++alertSeq);
    }

    /** The account that an SDK session token (usertoken) names, or null. */
    JSONObject sdkAccount(String token) {
        String userId = sdkSessions.get(token);
        return userId == null ? null : accountById(userId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    List<JSONObject> cloud(String userId) {
        List<JSONObject> list = cloudInfo.get(userId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            cloudInfo.put(userId, list);
        }
        return list;
    }
}
