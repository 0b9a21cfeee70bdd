// Loopback stand-in for the product's own servers (not the product's code): the SDK's institution
// account, device and app report services under URL_USER_TOKEN_CLOUD (served as
// "/url_user_token_cloud", see SdkRoutes). The institutions come from stubs/server-data/orgs.json:
// each has an id (the SDK's orgname, with a password: the institution account), a name (unitname),
// IP ranges, a location, its members' login ids with their audit status ("1" accepted, "0" waiting,
// "-1" refused), notices and, for some, a question to answer before a non-member is related.
// Relating (relevanceorg, bindorg) finds the institution by the request's address (blank orgname
// and orgpwd), by ";longitude"/";latitude" (nearest within its radius) or by its account; what a
// user is related to, the current one (switchorg), the user's settings (userset), devices
// (userdevice, unbinddevice), QR sign-ins (chkqrcode, scanlogin), crash reports and usage reports
// are kept in memory. Answers are the JSON that SyncUtility, PreService, Relevance_Organ_oper_Imp,
// the institution screens, LocationNetImp, OrganMsgActivity, ScanLoginActivity and
// UnbindDeviceActivity read. Outside sign-ins (ecplogin, ecpbinduser, thirdlogin) are SignInRoutes'.
// The institution's index page (org/web gives its address, orgweb/ID.html) lists its notices.
// A scanned institution code (users/orgidenticode, an institution's identicode) relates as its account does.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class OrgRoutes {

    private static final String BASE = "/url_user_token_cloud/";

    private final DataSet data;
    private final JSONArray orgs;
    /** Per user: the institutions related to (id to time), in the order related. */
    private final Map<String, Map<String, String>> bindings = new HashMap<String, Map<String, String>>();
    /** Per user: the current institution (the last related or switched to). */
    private final Map<String, String> current = new HashMap<String, String>();
    /** Per user: the institution whose question the user was asked. */
    private final Map<String, String> asked = new HashMap<String, String>();
    /** Per user: settings by key (userset). */
    private final Map<String, Map<String, String>> settings = new HashMap<String, Map<String, String>>();
    /** Per user: devices by devicenum, in the order registered. */
    private final Map<String, Map<String, JSONObject>> devices = new HashMap<String, Map<String, JSONObject>>();
    /** QR codes used to sign in: code to {userId, usertoken, time}. */
    private final Map<String, JSONObject> qrcodes = new HashMap<String, JSONObject>();
    /** Crash reports and usage reports as sent. */
    private final List<JSONObject> crashes = new ArrayList<JSONObject>();
    private final List<JSONObject> statists = new ArrayList<JSONObject>();
    private final Random random = new Random();
    private final LoopbackServer server;

    OrgRoutes(LoopbackServer server, DataSet data) throws IOException {
        this.data = data;
        this.server = server;
        orgs = JSON.parseArray(new String(Files.readAllBytes(new File(data.dir, "orgs.json").toPath()),
                StandardCharsets.UTF_8));
        for (String p : new String[] {"users/relevanceorg", "users/bindorg"}) {
            server.exact(BASE + p, r -> relate(r, in(r)));
        }
        server.exact(BASE + "users/orgreply", r -> reply(r, in(r)));
        server.exact(BASE + "users/switchorg", r -> switchOrg(r, in(r)));
        server.exact(BASE + "users/orginfo", r -> orgInfo(r, in(r)));
        server.exact(BASE + "users/orgstatus", r -> orgStatus(r, in(r)));
        server.exact(BASE + "users/chkaudit", r -> audits(r, in(r), false));
        server.exact(BASE + "users/autitmsg", r -> audits(r, in(r), true));
        server.exact(BASE + "users/lbslogin", r -> found(r, nearest(number(in(r), "longitude"), number(in(r), "latitude")),
                "附近没有机构"));
        server.exact(BASE + "users/userset", r -> setting(r, in(r), true));
        server.exact(BASE + "users/getuserset", r -> setting(r, in(r), false));
        server.exact(BASE + "org/notice", r -> notices(r, in(r)));
        server.exact(BASE + "users/userdevice", r -> device(r, in(r)));
        server.exact(BASE + "users/unbindcode", r -> unbindCode(r, in(r)));
        server.exact(BASE + "users/unbinddevice", r -> unbindDevice(r, in(r)));
        server.exact(BASE + "users/chkqrcode", r -> checkQrcode(r, in(r)));
        server.exact(BASE + "users/scanlogin", r -> scanLogin(r, in(r)));
        server.exact(BASE + "app/crash", r -> crash(r));
        server.exact(BASE + "app/statist", r -> statist(r, in(r)));
        server.exact(BASE + "org/web", r -> indexUrl(r, in(r)));
        server.exact(BASE + "users/orgidenticode", r -> {
            // a scanned institution code (identicode, orgs.json): relates the user as the account does
            JSONObject account = signedIn(r, in(r));
            if (account == null) {
                return;
            }
            String code = str(in(r), "identicode");
            JSONObject found = null;
            for (Object o : orgs) {
                if (!code.isEmpty() && code.equals(((JSONObject) o).getString("identicode"))) {
                    found = (JSONObject) o;
                }
            }
            r.json(relateTo(account, found, "机构识别码无效"));
        });
        server.prefix("/orgweb/", r -> indexPage(r));
    }

    private static JSONObject in(Req r) {
        return r.json != null ? r.json : new JSONObject();
    }

    private static String str(JSONObject in, String key) {
        return in.getString(key) == null ? "" : in.getString(key).trim();
    }

    private static double number(JSONObject in, String key) {
        return parse(str(in, key));
    }

    /** The account of the body's usertoken (as SdkRoutes resolves it), or null. */
    private JSONObject user(JSONObject in) {
        return data.sdkAccount(str(in, "usertoken"));
    }

    /** The account of the body's usertoken; without one answers -1 (用户未登录) and gives null. */
    private JSONObject signedIn(Req r, JSONObject in) throws IOException {
        return SdkRoutes.signedIn(data, r, str(in, "usertoken"));
    }

    private static <V> Map<String, V> mapOf(Map<String, Map<String, V>> map, String userId) {
        Map<String, V> m = map.get(userId);
        if (m == null) {
            m = new LinkedHashMap<String, V>();
            map.put(userId, m);
        }
        return m;
    }

    // ---------------------------------------------------------------- finding an institution

    private JSONObject org(String id) {
        for (Object o : orgs) {
            if (((JSONObject) o).getString("id").equalsIgnoreCase(id == null ? "" : id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** a.b.c.d as a number, -1 for anything else. */
    private static long ip(String s) {
        String[] parts = s.trim().split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long n = 0;
        try {
            for (String p : parts) {
                n = n * 256 + Integer.parseInt(p);
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return n;
    }

    /** The institution one of whose IP ranges ("from-to") holds the request's address. */
    private JSONObject byAddress(Req r) {
        long addr = ip(r.ex.getRemoteAddress().getAddress().getHostAddress());
        for (Object o : orgs) {
            for (Object range : ((JSONObject) o).getJSONArray("ipRanges")) {
                String[] ends = ((String) range).split("-");
                if (addr >= 0 && ip(ends[0]) <= addr && addr <= ip(ends[ends.length - 1])) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** The institution nearest to the point, if the point is within its radius (metres). */
    private JSONObject nearest(double lon, double lat) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : orgs) {
            JSONObject at = ((JSONObject) o).getJSONObject("location");
            double d = distance(lon, lat, at.getDoubleValue("longitude"), at.getDoubleValue("latitude"));
            if (d <= at.getDoubleValue("radius") && d < bestDistance) {
                best = (JSONObject) o;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The first of the comma-separated institution accounts whose password is right. */
    private JSONObject byAccount(String names, String passwords) {
        String[] n = names.split(",");
        String[] p = passwords.split(",", -1);
        for (int i = 0; i < n.length; i++) {
            JSONObject org = org(n[i].trim());
            if (org != null && i < p.length && org.getString("password").equals(p[i].trim())) {
                return org;
            }
        }
        return null;
    }

    /** The member entry of a login id in an institution, or null. */
    private static JSONObject member(JSONObject org, String loginId) {
        for (Object o : org.getJSONArray("members")) {
            if (((JSONObject) o).getString("loginId").equals(loginId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- relating

    /**
     * relevanceorg and bindorg: blank orgname and orgpwd relate the institution of the request's
     * address, ";lon" and ";lat" the one nearest the point, otherwise the institution accounts.
     * A refused or waiting member is told so (status -1, 1); a non-member of an institution with a
     * question is asked it (status 2); otherwise the user is related (binded).
     */
    private void relate(Req r, JSONObject in) throws IOException {
        JSONObject account = signedIn(r, in);
        if (account == null) {
            return;
        }
        String name = str(in, "orgname");
        String pwd = str(in, "orgpwd");
        JSONObject org;
        String missing;
        if (name.isEmpty() && pwd.isEmpty()) {
            org = byAddress(r);
            missing = "本机地址不在任何机构的 IP 范围内";
        } else if (name.startsWith(";") && pwd.startsWith(";")
                && !Double.isNaN(parse(name.substring(1))) && !Double.isNaN(parse(pwd.substring(1)))) {
            org = nearest(parse(name.substring(1)), parse(pwd.substring(1)));
            missing = "附近没有机构";
        } else {
            // the location entry's account is sent with ";" before name and password
            boolean marked = name.startsWith(";") && pwd.startsWith(";");
            org = byAccount(marked ? name.substring(1) : name, marked ? pwd.substring(1) : pwd);
            missing = "机构账号或密码错误";
        }
        r.json(relateTo(account, org, missing));
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private JSONObject relateTo(JSONObject account, JSONObject org, String missing) {
        if (org == null) {
            JSONObject answer = result(true);
            answer.put("binded", false);
            answer.put("errorcode", "3");
            answer.put("message", missing);
            answer.put("errmsg", missing);
            return answer;
        }
        String userId = account.getString("userId");
        JSONObject m = member(org, account.getString("loginId"));
        String status = m == null ? "" : m.getString("status");
        JSONObject answer;
        if (status.equals("-1")) {
            answer = failure(4, "机构未通过您的关联申请");
            answer.put("status", "-1");
        } else if (status.equals("0")) {
            answer = failure(5, "关联申请正在等待机构审核");
            answer.put("status", "1");
        } else if (m == null && org.getString("question") != null) {
            asked.put(userId, org.getString("id"));
            answer = failure(6, org.getString("question"));
            answer.put("status", "2");
        } else {
            bind(userId, org);
            answer = result(true);
            answer.put("binded", true);
            answer.put("unitname", org.getString("name"));
            answer.put("enddate", org.getString("enddate"));
        }
        answer.put("orgname", org.getString("id"));
        if (answer.containsKey("message")) {
            answer.put("errmsg", answer.getString("message"));
        }
        return answer;
    }

    private void bind(String userId, JSONObject org) {
        mapOf(bindings, userId).put(org.getString("id"), DataSet.now());
        current.put(userId, org.getString("id"));
        asked.remove(userId);
    }

    /**
     * orgreply: the answer to an institution's question, for the institution account sent
     * (orgname, orgpwd) or the one the signed-in user was asked; a right answer relates the user.
     */
    private void reply(Req r, JSONObject in) throws IOException {
        JSONObject account = user(in);
        JSONObject org = str(in, "orgname").isEmpty()
                ? (account == null ? null : org(asked.get(account.getString("userId"))))
                : byAccount(str(in, "orgname"), str(in, "orgpwd"));
        if (org == null || org.getString("question") == null) {
            r.json(failure(3, "没有待回答的机构问题"));
            return;
        }
        JSONObject answer = result(true);
        boolean right = str(in, "answer").equals(org.getString("answer"));
        answer.put("binded", right);
        answer.put("message", right ? "" : org.getString("question"));
        if (right && account != null) {
            bind(account.getString("userId"), org);
        }
        r.json(answer);
    }

    /** switchorg: makes a related institution (orgname) the current one. */
    private void switchOrg(Req r, JSONObject in) throws IOException {
        JSONObject account = signedIn(r, in);
        if (account == null) {
            return;
        }
        JSONObject org = org(str(in, "orgname"));
        if (org == null || !mapOf(bindings, account.getString("userId")).containsKey(org.getString("id"))) {
            r.json(failure(7, "未关联该机构"));
            return;
        }
        current.put(account.getString("userId"), org.getString("id"));
        r.json(result(true));
    }

    private JSONObject describe(JSONObject org, String time) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("orgname", org.getString("id"));
        o.put("unitname", org.getString("name"));
        o.put("industry", org.getString("industry"));
        o.put("time", time);
        o.put("enddate", org.getString("enddate"));
        return o;
    }

    /** orginfo: every institution the user is related to. */
    private void orgInfo(Req r, JSONObject in) throws IOException {
        JSONObject account = signedIn(r, in);
        if (account == null) {
            return;
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> e : mapOf(bindings, account.getString("userId")).entrySet()) {
            list.add(describe(org(e.getKey()), e.getValue()));
        }
        JSONObject answer = result(true);
        answer.put("data", list);
        r.json(answer);
    }

    /** orgstatus: the current institution, with the days left until its end date. */
    private void orgStatus(Req r, JSONObject in) throws IOException {
        JSONObject account = signedIn(r, in);
        if (account == null) {
            return;
        }
        String userId = account.getString("userId");
        String id = current.get(userId);
        if (id == null) {
            r.json(failure(8, "未关联机构"));
            return;
        }
        JSONObject org = org(id);
        JSONObject answer = describe(org, mapOf(bindings, userId).get(id));
        answer.putAll(result(true));
        int days = 0;
        try {
            long end = new SimpleDateFormat("yyyy-MM-dd").parse(org.getString("enddate")).getTime() + 86400000L;
            days = (int) Math.max(0, (end - System.currentTimeMillis()) / 86400000L);
        } catch (ParseException e) {
            days = 0;
        }
        answer.put("days", days);
        r.json(answer);
    }

    /**
     * chkaudit: the institutions where the user's membership waits for audit; autitmsg: those that
     * decided it (status 1 accepted, -1 refused), with the request's address.
     */
    private void audits(Req r, JSONObject in, boolean decided) throws IOException {
        long began = System.currentTimeMillis();
        JSONObject account = signedIn(r, in);
        if (account == null) {
            return;
        }
        JSONArray list = new JSONArray();
        for (Object o : orgs) {
            JSONObject org = (JSONObject) o;
            JSONObject m = member(org, account.getString("loginId"));
            if (m != null && m.getString("status").equals("0") != decided) {
                JSONObject a = new JSONObject(new LinkedHashMap<String, Object>());
                a.put("orgname", org.getString("id"));
                a.put("unitname", org.getString("name"));
                if (decided) {
                    a.put("status", m.getString("status"));
                    a.put("time", m.getString("time"));
                }
                list.add(a);
            }
        }
        JSONObject answer = result(true);
        answer.put("data", list);
        if (decided) {
            answer.put("ip", r.ex.getRemoteAddress().getAddress().getHostAddress());
            answer.put("ProcessingTime", System.currentTimeMillis() - began);
        }
        r.json(answer);
    }

    /** lbslogin: the institution found (its account as username, unitName). */
    private void found(Req r, JSONObject org, String missing) throws IOException {
        if (org == null) {
            r.json(failure(3, missing));
            return;
        }
        JSONObject answer = result(true);
        answer.put("username", org.getString("id"));
        answer.put("unitName", org.getString("name"));
        r.json(answer);
    }

    /** userset stores the content under key for the user; getuserset answers it as data. */
    private void setting(Req r, JSONObject in, boolean store) throws IOException {
        JSONObject account = signedIn(r, in);
        if (account == null) {
            return;
        }
        Map<String, String> mine = mapOf(settings, account.getString("userId"));
        String key = str(in, "key");
        if (store) {
            mine.put(key, in.getString("content") == null ? "" : in.getString("content"));
            r.json(result(true));
        } else if (!mine.containsKey(key)) {
            r.json(failure(404, "没有该设置"));
        } else {
            JSONObject answer = result(true);
            answer.put("data", mine.get(key));
            r.json(answer);
        }
    }

    /** org/notice: the institution's (org) notices later than time, newest first. */
    private void notices(Req r, JSONObject in) throws IOException {
        JSONObject org = org(str(in, "org"));
        String after = str(in, "time");
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (org != null) {
            for (Object o : org.getJSONArray("notices")) {
                JSONObject n = (JSONObject) o;
                if (after.isEmpty() || n.getString("time").compareTo(after) > 0) {
                    list.add(n);
                }
            }
        }
        list.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        JSONObject answer = result(true);
        answer.put("count", list.size());
        answer.put("data", list);
        r.json(answer);
    }

    // ---------------------------------------------------------------- devices and QR sign-in

    /** userdevice: registers the sending device (devicenum, devicetoken, manu) for the user. */
    private void device(Req r, JSONObject in) throws IOException {
        JSONObject account = signedIn(r, in);
        if (account == null) {
            return;
        }
        String num = str(in, "devicenum");
        if (num.isEmpty()) {
            r.json(failure(2, "缺少设备号"));
            return;
        }
        JSONObject d = new JSONObject(new LinkedHashMap<String, Object>());
        d.put("devicenum", num);
        d.put("devicetoken", str(in, "devicetoken"));
        d.put("manu", str(in, "manu"));
        d.put("time", DataSet.now());
        Map<String, JSONObject> mine = mapOf(devices, account.getString("userId"));
        mine.remove(num);
        mine.put(num, d);
        r.json(result(true));
    }

    /** unbindcode: an SMS code to the account's mobile (phonenum), printed on standard output. */
    private void unbindCode(Req r, JSONObject in) throws IOException {
        String phone = str(in, "phonenum");
        if (phone.isEmpty() || data.account(phone) == null) {
            r.json(failure(2, "该手机号未注册"));
            return;
        }
        String sent = String.format("%06d", random.nextInt(1000000));
        data.smsCodes.put(phone, sent);
        System.out.println("[loopback server] SMS to " + phone + ": verification code " + sent);
        r.json(result(true));
    }

    /** unbinddevice: with the SMS code, removes the earliest registered device of the account. */
    private void unbindDevice(Req r, JSONObject in) throws IOException {
        String phone = str(in, "phonenum");
        JSONObject account = data.account(str(in, "username"));
        if (str(in, "code").isEmpty() || !str(in, "code").equals(data.smsCodes.get(phone))) {
            r.json(failure(5, "验证码不正确"));
            return;
        }
        if (account == null || !phone.equals(account.getString("mobile"))) {
            r.json(failure(2, "手机号与账号不符"));
            return;
        }
        Map<String, JSONObject> mine = mapOf(devices, account.getString("userId"));
        if (mine.isEmpty()) {
            r.json(failure(9, "该账号没有绑定的设备"));
            return;
        }
        data.smsCodes.remove(phone);
        mine.remove(mine.keySet().iterator().next());
        r.json(result(true));
    }

    /** chkqrcode: a code is valid until it has been used to sign in. */
    private void checkQrcode(Req r, JSONObject in) throws IOException {
        String code = str(in, "qrcode");
        JSONObject answer = result(true);
        answer.put("validcode", !code.isEmpty() && !qrcodes.containsKey(code));
        r.json(answer);
    }

    /** scanlogin: signs the code's page in as the signed-in user, with a session of its own. */
    private void scanLogin(Req r, JSONObject in) throws IOException {
        JSONObject account = signedIn(r, in);
        if (account == null) {
            return;
        }
        String code = str(in, "qrcode");
        if (code.isEmpty() || qrcodes.containsKey(code)) {
            JSONObject answer = failure(10, "二维码已失效");
            answer.put("islogin", false);
            r.json(answer);
            return;
        }
        String token = DataSet.newToken();
        data.sdkSessions.put(token, account.getString("userId"));
        JSONObject q = new JSONObject(new LinkedHashMap<String, Object>());
        q.put("userId", account.getString("userId"));
        q.put("usertoken", token);
        q.put("time", DataSet.now());
        qrcodes.put(code, q);
        JSONObject answer = result(true);
        answer.put("islogin", true);
        r.json(answer);
    }

    // ---------------------------------------------------------------- index page

    /** org/web (org): the address of the institution's index page, which the SDK's institution tab shows. */
    private void indexUrl(Req r, JSONObject in) throws IOException {
        JSONObject org = org(str(in, "org"));
        if (org == null) {
            r.json(failure(2, "没有该机构"));
            return;
        }
        JSONObject answer = result(true);
        answer.put("url", server.getBaseUrl() + "/orgweb/" + org.getString("id") + ".html");
        r.json(answer);
    }

    /** orgweb/ID.html: the institution's index page: its name, industry, end date and notices, newest first. */
    private void indexPage(Req r) throws IOException {
        JSONObject org = org(r.rest.replaceFirst("\\.html$", ""));
        if (org == null) {
            r.send(404, "text/plain", "no such institution".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : org.getJSONArray("notices")) {
            list.add((JSONObject) o);
        }
        list.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(WebPages.esc(org.getString("name"))).append("</title></head><body>\n<h1>").append(WebPages.esc(org.getString("name")))
                .append("</h1>\n<p>").append(WebPages.esc(org.getString("industry"))).append(" | 服务至 ").append(WebPages.esc(org.getString("enddate")))
                .append("</p>\n<ul>\n");
        for (JSONObject n : list) {
            html.append("<li><p>").append(WebPages.esc(n.getString("content"))).append("</p><p>").append(WebPages.esc(n.getString("time"))).append("</p></li>\n");
        }
        html.append("</ul>\n</body></html>\n");
        r.send(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- app reports

    /** app/crash: the report as sent (the file or text body), kept in memory. */
    private void crash(Req r) throws IOException {
        if (r.body.length == 0) {
            r.json(failure(2, "报告为空"));
            return;
        }
        JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
        c.put("time", DataSet.now());
        c.put("report", new String(r.body, StandardCharsets.UTF_8));
        crashes.add(c);
        System.out.println("[loopback server] crash report of " + r.body.length + " bytes");
        r.json(result(true));
    }

    /** app/statist: a usage report (username, clientid, platform, version, waittime), kept in memory. */
    private void statist(Req r, JSONObject in) throws IOException {
        JSONObject s = new JSONObject(new LinkedHashMap<String, Object>());
        for (String k : new String[] {"username", "clientid", "platform", "version", "waittime"}) {
            s.put(k, str(in, k));
        }
        s.put("time", DataSet.now());
        statists.add(s);
        r.json(result(true));
    }
}
