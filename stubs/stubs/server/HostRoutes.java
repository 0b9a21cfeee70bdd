// Loopback stand-in for the product's own servers (not the product's code): the host app's
// services. The configuration service hands out one address per service name (the UrlData keys)
// under /api/NAME; each answer is the Map the host's handlers read through MapUtil (errcode "0",
// or "200" for the contacts services, data ...), computed from the request and the data set.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class HostRoutes {

    private final LoopbackServer server;
    private final DataSet data;
    /** The service names handed out by the configuration service. */
    private final List<String> keys = new ArrayList<String>();
    private final Random random = new Random();

    HostRoutes(LoopbackServer server, DataSet data) {
        this.server = server;
        this.data = data;
        server.exact("/app/config/init", r -> {
            JSONObject answer = ok();
            answer.put("data", config());
            answer.put("header", data.app.getJSONObject("header"));
            r.json(answer);
        });
        server.prefix("/files/upload/", r -> {
            byte[] bytes = data.uploadBytes.get(r.rest);
            if (bytes == null) {
                r.send(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                // the name URL-encoded (a header holds no Chinese), as the host decodes it
                r.setHeader("Content-Disposition", "attachment; filename="
                        + URLEncoder.encode(data.uploads.get(r.rest).getString("fileName"), "UTF-8").replace("+", "%20"));
                r.send(200, "application/octet-stream", bytes);
            }
        });
        server.prefix("/files/app/", r -> {
            // patch and install packages named by app.json
            byte[] bytes = r.rest.contains("..") ? null : data.file("app/" + r.rest);
            r.send(bytes == null ? 404 : 200, "application/octet-stream",
                    bytes == null ? "no such file".getBytes(StandardCharsets.UTF_8) : bytes);
        });
        server.exact("/files/upload", authed((r, s) -> {
            // the caller's uploads
            JSONArray list = new JSONArray();
            for (JSONObject f : data.uploads.values()) {
                if (f.getString("owner").equals(owner(s))) {
                    list.add(f);
                }
            }
            JSONObject answer = ok();
            answer.put("data", list);
            r.json(answer);
        }));
        account();
        contacts();
        reminders();
        workbench();
        news();
        rooms();
        bizRooms();
    }

    private void key(String name, LoopbackServer.Route route) {
        keys.add(name);
        server.exact("/api/" + name, route);
    }

    /** The address table (every service name to its address) and the app's display settings. */
    private JSONObject config() {
        JSONObject config = new JSONObject(new LinkedHashMap<String, Object>());
        for (String k : keys) {
            config.put(k, server.getBaseUrl() + "/api/" + k);
        }
        config.put("header", data.app.getJSONObject("header"));
        config.put("loginType", data.app.getString("loginType"));
        config.put("myConfig", data.app.getJSONArray("myConfig"));
        return config;
    }

    private static JSONObject ok() {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("errcode", "0");
        o.put("errmsg", "");
        return o;
    }

    private static JSONObject ok200() {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("errcode", "200");
        o.put("errmsg", "");
        return o;
    }

    private static JSONObject error(String code, String msg) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("errcode", code);
        o.put("errmsg", msg);
        return o;
    }

    /** The caller's session from the Access-Token (or token) header, or null. */
    private JSONObject session(Req r) {
        String token = r.header("Access-Token");
        if (token.isEmpty()) {
            token = r.header("token");
        }
        return data.hostSessions.get(token);
    }

    private interface SessionRoute {
        void handle(Req r, JSONObject session) throws IOException;
    }

    /** A route for signed-in callers; the others get errcode 401, which sends the host to its login. */
    private LoopbackServer.Route authed(SessionRoute route) {
        return r -> {
            JSONObject s = session(r);
            if (s == null) {
                r.json(error("401", "登录已失效，请重新登录"));
            } else {
                route.handle(r, s);
            }
        };
    }

    /** The organisation the caller entered, or the one a spId/corpId parameter names. */
    private JSONObject corpOf(Req r, JSONObject s) {
        JSONObject c = data.corp(r.param("spId"));
        if (c == null) {
            c = data.corp(r.param("corpId"));
        }
        if (c == null) {
            c = data.corp(s.getString("corpId") == null ? "" : s.getString("corpId"));
        }
        return c;
    }

    private JSONObject corpList(JSONObject account) {
        JSONArray list = new JSONArray();
        for (Object o : account.getJSONArray("memberships")) {
            JSONObject m = (JSONObject) o;
            JSONObject c = data.corp(m.getString("corpId"));
            JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
            item.put("corpId", m.getString("corpId"));
            item.put("spId", m.getString("spId"));
            item.put("memberId", m.getString("memberId"));
            item.put("name", c.getString("name"));
            list.add(item);
        }
        JSONObject d = new JSONObject();
        d.put("list", list);
        return d;
    }

    private String newSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        data.smsCodes.put(mobile, code);
        System.out.println("[loopback server] SMS to " + mobile + ": verification code " + code);
        return code;
    }

    private boolean smsValid(String mobile, String code) {
        return !code.isEmpty() && code.equals(data.smsCodes.get(mobile));
    }

    // ---------------------------------------------------------------- sign-in and account

    private void account() {
        key("THEME_PATCH", r -> {
            // The newest patch for this app version that is newer than the one applied.
            String version = r.param("version");
            int applied = r.param("patchId").isEmpty() ? -1 : Integer.parseInt(r.param("patchId"));
            JSONObject best = null;
            for (Object o : data.app.getJSONArray("patches")) {
                JSONObject p = (JSONObject) o;
                if (version.equals(p.getString("version")) && p.getIntValue("id") > applied
                        && (best == null || p.getIntValue("id") > best.getIntValue("id"))) {
                    best = p;
                }
            }
            JSONObject answer = ok();
            JSONObject d = new JSONObject();
            if (best != null) {
                byte[] bytes = data.file("app/" + best.getString("file"));
                d.put("id", best.getIntValue("id"));
                d.put("url", server.getBaseUrl() + "/files/app/" + best.getString("file"));
                d.put("md5Str", bytes == null ? "" : md5(bytes));
                answer.put("incrementFlag", best.getBooleanValue("incrementFlag"));
            }
            answer.put("data", d);
            r.json(answer);
        });
        LoopbackServer.Route login = r -> {
            boolean sms = r.form.containsKey("verifyCode") || r.query.containsKey("verifyCode");
            String id = sms ? r.param("mobile") : r.param("loginId");
            JSONObject account = data.account(id);
            if (account == null) {
                r.json(error("1001", "账号不存在"));
                return;
            }
            boolean passed = sms ? smsValid(account.getString("mobile"), r.param("verifyCode"))
                    || (!r.param("password").isEmpty() && DataSet.passwordMatches(account, r.param("password")))
                    : DataSet.passwordMatches(account, r.param("password"));
            if (!passed) {
                r.json(error("1002", sms ? "验证码或密码错误" : "账号或密码错误"));
                return;
            }
            String token = DataSet.newToken();
            JSONObject s = new JSONObject();
            s.put("userId", account.getString("userId"));
            data.hostSessions.put(token, s);
            JSONObject d = new JSONObject(new LinkedHashMap<String, Object>());
            d.put("userId", account.getString("userId"));
            d.put("name", account.getString("name"));
            d.put("mobile", account.getString("mobile"));
            d.put("corpList", corpList(account).getJSONArray("list"));
            JSONObject answer = ok();
            if (sms) {
                JSONObject outer = new JSONObject();
                outer.put("data", d);
                answer.put("data", outer);
            } else {
                answer.put("data", d);
            }
            r.setHeader("Access-Token", token);
            r.json(answer);
        };
        key("USER_LOGIN", login);
        key("newLoginURL", login);
        key("USER_LOGOUT", r -> {
            String token = r.header("Access-Token").isEmpty() ? r.header("token") : r.header("Access-Token");
            data.hostSessions.remove(token);
            r.json(ok());
        });
        key("CORP_LIST", authed((r, s) -> {
            JSONObject answer = ok();
            answer.put("data", corpList(data.accountById(s.getString("userId"))).getJSONArray("list"));
            r.json(answer);
        }));
        key("CORP_ENTER_NEW", authed((r, s) -> {
            JSONObject account = data.accountById(s.getString("userId"));
            String memberId = null;
            String corpId = null;
            for (Object o : account.getJSONArray("memberships")) {
                JSONObject m = (JSONObject) o;
                if (m.getString("corpId").equals(r.param("corpId")) || m.getString("spId").equals(r.param("spId"))) {
                    memberId = m.getString("memberId");
                    corpId = m.getString("corpId");
                }
            }
            if (memberId == null) {
                r.json(error("4003", "不是该组织的成员"));
                return;
            }
            s.put("corpId", corpId);
            s.put("memberId", memberId);
            JSONObject d = new JSONObject(new LinkedHashMap<String, Object>());
            d.put("memberId", memberId);
            d.put("userId", account.getString("userId"));
            d.put("config", config());
            JSONObject answer = ok();
            answer.put("data", d);
            r.json(answer);
        }));
        LoopbackServer.Route info = authed((r, s) -> {
            String memberId = r.param("memberId").isEmpty() ? s.getString("memberId") : r.param("memberId");
            JSONObject[] found = memberId == null ? null : data.memberAnywhere(memberId);
            if (found == null) {
                r.json(error("4004", "成员不存在"));
                return;
            }
            JSONObject answer = ok();
            answer.put("memberId", memberId);
            answer.put("data", detail(found[0], found[1]));
            r.json(answer);
        });
        key("USER_INFO", info);
        key("MEMBER_DETAIL", info);
        key("MEMBER_AVATAR", authed((r, s) -> {
            setAvatar(s, r.param("avaUrl"));
            r.json(ok());
        }));
        key("MEMBER_UPLOAD_AVATAR", authed((r, s) -> {
            String url = r.fileBytes != null ? store(r, s).getString("url") : r.param("avatar");
            setAvatar(s, url);
            JSONObject answer = ok();
            JSONObject d = new JSONObject();
            d.put("url", url);
            answer.put("data", d);
            answer.put("url", url);
            r.json(answer);
        }));
        LoopbackServer.Route upload = r -> {
            JSONObject s = session(r);
            if (s == null) {
                r.json(error("4011", "登录已失效，请重新登录"));
                return;
            }
            if (r.fileBytes == null) {
                r.json(error("4000", "没有收到文件"));
                return;
            }
            JSONObject file = store(r, s);
            JSONObject answer = ok();
            answer.put("url", file.getString("url"));
            answer.put("data", file);
            r.json(answer);
        };
        // files, and the pictures and voice recordings the web pages and chats send
        key("APP_UPLOAD_FILE", upload);
        key("CHAT_MESSAGE_UPLOAD", upload);
        key("CHAT_MESSAGE_SEND_IMAGE", upload);
        key("CHAT_MESSAGE_SEND_VOICE", upload);
        key("APP_QR_SCAN", authed((r, s) -> {
            // a scanned code opens when it is a web address or one of the app's own addresses
            String text = r.param("qrText").trim();
            if (!text.matches("(?i)(https?|umsapp)://\\S+")) {
                r.json(error("4004", "无法识别的二维码"));
                return;
            }
            JSONObject d = new JSONObject();
            d.put("url", text);
            JSONObject answer = ok();
            answer.put("data", d);
            r.json(answer);
        }));
        key("APP_UPGRADE_NEW", r -> {
            JSONObject up = data.app.getJSONObject("upgrade");
            String current = r.header("X-APP-VERSION");
            // a newer version is offered only when its package is in the data set
            boolean have = !up.getString("file").isEmpty() && data.file("app/" + up.getString("file")) != null;
            String type = !have || compareVersions(current, up.getString("version")) >= 0 ? "none"
                    : compareVersions(current, up.getString("minVersion")) < 0 ? "mandatory" : "optional";
            JSONObject d = new JSONObject(new LinkedHashMap<String, Object>());
            d.put("type", type);
            d.put("version", up.getString("version"));
            if (!"none".equals(type)) {
                d.put("url", server.getBaseUrl() + "/files/app/" + up.getString("file"));
            }
            JSONObject answer = ok();
            answer.put("data", d);
            r.json(answer);
        });
        key("APP_LOG", r -> r.json(ok()));
        // the install page's address and its QR picture, for sharing the app
        key("INSTALL_QR_PATH", r -> {
            JSONObject d = new JSONObject(new LinkedHashMap<String, Object>());
            d.put("qrCodeUrl", server.getBaseUrl() + "/app/install-qr.png");
            d.put("downloadUrl", server.getBaseUrl() + "/app/install");
            JSONObject answer = ok();
            answer.put("data", d);
            r.json(answer);
        });
        server.exact("/app/install-qr.png", r -> r.send(200, "image/png", qrPng(server.getBaseUrl() + "/app/install")));
        server.exact("/app/install", r -> {
            // the app's name and newest version, and its package when the data set has one
            JSONObject up = data.app.getJSONObject("upgrade");
            String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>下载安装</title></head><body><h2>"
                    + WebPages.esc(data.app.getJSONObject("header").getString("title")) + " " + WebPages.esc(up.getString("version")) + "</h2>"
                    + (up.getString("file").isEmpty() ? "<p>安装包暂未提供</p>"
                    : "<p><a href=\"/files/app/" + WebPages.esc(up.getString("file")) + "\">下载安装包</a></p>")
                    + "</body></html>\n";
            r.send(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
        LoopbackServer.Route status = authed((r, s) -> {
            if (!r.param("imStatus").isEmpty()) {
                s.put("imStatus", r.param("imStatus"));
            }
            if (!r.param("status").isEmpty()) {
                s.put("pushStatus", r.param("status"));
            }
            r.json(ok());
        });
        key("CHAT_MESSAGE_JPUSH_STATUS", status);
        key("CHANGE_IM_STATE", status);
        LoopbackServer.Route smsCode = r -> {
            String mobile = r.param("mobile");
            if (!mobile.matches("1\\d{10}")) {
                r.json(error("4001", "手机号码格式不正确"));
                return;
            }
            newSmsCode(mobile);
            r.json(ok());
        };
        key("USER_SMS_VCODE", smsCode);
        key("SSO_USER_SMS_VCODE", r -> {
            // the single sign-on service answers with returnCode and msg
            String mobile = r.param("mobile");
            boolean valid = mobile.matches("1\\d{10}");
            if (valid) {
                newSmsCode(mobile);
            }
            JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
            answer.put("returnCode", valid ? "200" : "4001");
            answer.put("msg", valid ? "验证码已发送" : "手机号码格式不正确");
            r.json(answer);
        });
        // a wrong code is 4007: the host takes 4002 for an expired session
        key("USER_VALIDATE_VCODE", r -> r.json(smsValid(r.param("mobile"), r.param("vcode")) ? ok() : error("4007", "验证码不正确")));
        LoopbackServer.Route reset = r -> {
            JSONObject account = data.account(r.param("mobile"));
            if (account == null && !r.param("memberId").isEmpty()) {
                JSONObject[] found = data.memberAnywhere(r.param("memberId"));
                account = found == null ? null : data.accountById(found[1].getString("userId"));
            }
            String mobile = account != null ? account.getString("mobile") : r.param("mobile");
            if (!smsValid(mobile, r.param("vcode"))) {
                r.json(error("4007", "验证码不正确"));
                return;
            }
            if (r.param("password").length() < 6) {
                r.json(error("4005", "密码至少 6 位"));
                return;
            }
            if (account == null) {
                // a new account, not yet a member of any organisation
                account = new JSONObject();
                account.put("userId", "U" + (2000 + data.accounts.size()));
                account.put("loginId", mobile);
                account.put("mobile", mobile);
                account.put("name", mobile);
                account.put("email", "");
                account.put("memberships", new JSONArray());
                data.accounts.add(account);
            }
            account.put("password", r.param("password"));
            data.smsCodes.remove(mobile);
            r.json(ok());
        };
        key("USER_RESET_PASSWORD", reset);
        key("api_0011", reset);
        key("USER_UPDATE_PASSWORD", authed((r, s) -> {
            JSONObject account = data.accountById(s.getString("userId"));
            if (!DataSet.passwordMatches(account, r.param("oldPassword"))) {
                r.json(error("4006", "原密码不正确"));
                return;
            }
            if (r.param("password").length() < 6) {
                r.json(error("4005", "密码至少 6 位"));
                return;
            }
            account.put("password", r.param("password"));
            r.json(ok());
        }));
    }

    /** A QR code of the text, as a PNG picture (4 pixels a module). */
    private static byte[] qrPng(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
            BufferedImage img = new BufferedImage(m.getWidth() * 4, m.getHeight() * 4, BufferedImage.TYPE_BYTE_GRAY);
            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x / 4, y / 4) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private JSONObject store(Req r, JSONObject s) {
        String id = DataSet.newToken();
        JSONObject file = new JSONObject(new LinkedHashMap<String, Object>());
        file.put("fileId", id);
        file.put("fileName", r.fileName);
        file.put("size", r.fileBytes.length);
        file.put("owner", owner(s));
        file.put("time", System.currentTimeMillis());
        file.put("url", server.getBaseUrl() + "/files/upload/" + id);
        data.uploads.put(id, file);
        data.uploadBytes.put(id, r.fileBytes);
        return file;
    }

    private static String owner(JSONObject s) {
        return s.getString("memberId") == null ? s.getString("userId") : s.getString("memberId");
    }

    private void setAvatar(JSONObject s, String url) {
        JSONObject[] found = s.getString("memberId") == null ? null : data.memberAnywhere(s.getString("memberId"));
        if (found != null) {
            found[1].put("avatar", url);
        }
    }

    /** Compares dotted versions numerically; "" is the lowest. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : -1;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : -1;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static String md5(byte[] bytes) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- contacts

    /** A member as the contact lists read it. */
    private static JSONObject memberView(JSONObject corp, JSONObject m) {
        JSONObject v = new JSONObject(new LinkedHashMap<String, Object>());
        v.put("id", m.getString("memberId"));
        v.put("contactId", m.getString("memberId"));
        v.put("memberId", m.getString("memberId"));
        v.put("name", m.getString("name"));
        v.put("mobile", m.getString("mobile"));
        v.put("email", m.getString("email"));
        v.put("position", m.getString("position"));
        String avatar = m.getString("avatar") == null ? "" : m.getString("avatar");
        v.put("imageUrl", avatar);
        v.put("avatar", avatar);
        v.put("isIm", m.getString("isIm"));
        v.put("labelIdList", m.getJSONArray("labelIdList"));
        JSONObject d = DataSet.department(corp, m.getString("deptId"));
        v.put("deptId", m.getString("deptId"));
        v.put("deptName", d == null ? "" : d.getString("name"));
        return v;
    }

    private static JSONObject groupView(JSONObject d) {
        JSONObject v = new JSONObject(new LinkedHashMap<String, Object>());
        v.put("id", d.getString("id"));
        v.put("name", d.getString("name"));
        v.put("parentId", d.getString("parentId"));
        v.put("sort", d.getIntValue("sort"));
        v.put("permission", "true");
        v.put("imageUrl", "");
        return v;
    }

    /** A member's detail: the attribute rows of the organisation's attribute list. */
    private static JSONObject detail(JSONObject corp, JSONObject m) {
        JSONObject d = memberView(corp, m);
        JSONArray attrs = new JSONArray();
        JSONArray rows = new JSONArray();
        for (Object o : corp.getJSONArray("attributes")) {
            JSONObject a = (JSONObject) o;
            String value = m.getString(a.getString("field"));
            JSONObject attr = new JSONObject(new LinkedHashMap<String, Object>());
            attr.put("enName", a.getString("enName"));
            attr.put("name", a.getString("name"));
            attr.put("defaultValue", value == null ? "" : value);
            attrs.add(attr);
            JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
            row.put("name", a.getString("name"));
            row.put("value", value == null ? "" : value);
            rows.add(row);
        }
        d.put("attributeVOList", attrs);
        d.put("list", rows);
        return d;
    }

    private static boolean matches(JSONObject m, String key) {
        return m.getString("name").contains(key) || m.getString("mobile").contains(key);
    }

    /** Page (1-based) of a list; pageSize as sent. */
    private static JSONArray page(List<?> all, int page, int size) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static int intParam(Req r, String name, int def) {
        String v = r.param(name);
        return v.matches("\\d+") ? Integer.parseInt(v) : def;
    }

    private static JSONObject pageInfo(Req r, int total) {
        JSONObject p = r.json == null ? null : r.json.getJSONObject("page");
        JSONObject info = new JSONObject(new LinkedHashMap<String, Object>());
        info.put("page", p == null ? 1 : p.getIntValue("page"));
        info.put("pageSize", p == null ? total : p.getIntValue("pageSize"));
        info.put("total", total);
        return info;
    }

    private static JSONArray pageOf(Req r, List<?> all) {
        JSONObject p = r.json == null ? null : r.json.getJSONObject("page");
        if (p == null) {
            return new JSONArray(new ArrayList<Object>(all));
        }
        return page(all, Math.max(1, p.getIntValue("page")), Math.max(1, p.getIntValue("pageSize")));
    }

    /**
     * Answers (errcode "200") with the entries of corp's array that keep accepts, each as view makes
     * it, a page at a time (pageOf, pageInfo); none without corp or when search is false.
     */
    private static void answerPage(Req r, JSONObject corp, boolean search, String array,
            Predicate<JSONObject> keep, Function<JSONObject, Object> view) throws IOException {
        List<Object> all = new ArrayList<Object>();
        if (corp != null && search) {
            for (Object o : corp.getJSONArray(array)) {
                JSONObject item = (JSONObject) o;
                if (keep.test(item)) {
                    all.add(view.apply(item));
                }
            }
        }
        JSONObject answer = ok200();
        answer.put("data", pageOf(r, all));
        answer.put("page", pageInfo(r, all.size()));
        r.json(answer);
    }

    private void contacts() {
        key("DEPARTMENT_LIST", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            if (corp == null) {
                r.json(error("4003", "请先进入组织"));
                return;
            }
            String pId = r.param("pId").isEmpty() ? DataSet.root(corp).getString("id") : r.param("pId");
            int curPage = intParam(r, "curPage", 1);
            int size = intParam(r, "pageCount", 16);
            List<Object> rows = new ArrayList<Object>();
            String searchKey = r.param("searchKey");
            if (!searchKey.isEmpty()) {
                List<String> scope = DataSet.subtree(corp, pId);
                for (Object o : corp.getJSONArray("members")) {
                    JSONObject m = (JSONObject) o;
                    if (scope.contains(m.getString("deptId")) && matches(m, searchKey)) {
                        JSONObject v = memberView(corp, m);
                        v.put("type", "MEMBER");
                        rows.add(v);
                    }
                }
                JSONObject answer = ok();
                answer.put("list", page(rows, curPage, size));
                r.json(answer);
                return;
            }
            for (Object o : corp.getJSONArray("departments")) {
                JSONObject d = (JSONObject) o;
                if (d.getString("parentId").equals(pId)) {
                    JSONObject v = groupView(d);
                    v.put("type", "GROUP");
                    rows.add(v);
                }
            }
            for (Object o : corp.getJSONArray("members")) {
                JSONObject m = (JSONObject) o;
                if (m.getString("deptId").equals(pId)) {
                    JSONObject v = memberView(corp, m);
                    v.put("type", "MEMBER");
                    rows.add(v);
                }
            }
            JSONObject d = new JSONObject();
            d.put("list", page(rows, curPage, size));
            d.put("total", rows.size());
            JSONObject answer = ok();
            answer.put("data", d);
            r.json(answer);
        }));
        key("SUB_DEPARTMENT", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONArray list = new JSONArray();
            if (corp != null) {
                String groupId = r.param("groupId");
                for (Object o : corp.getJSONArray("departments")) {
                    JSONObject d = (JSONObject) o;
                    if (d.getString("parentId").equals(groupId)) {
                        list.add(groupView(d));
                    }
                }
            }
            JSONObject answer = ok200();
            answer.put("data", list);
            r.json(answer);
        }));
        key("SUB_MEMBER", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONArray ids = r.json == null ? null : r.json.getJSONArray("memberIdList");
            JSONArray list = new JSONArray();
            if (corp != null && ids != null) {
                for (Object id : ids) {
                    JSONObject m = DataSet.member(corp, String.valueOf(id));
                    if (m != null) {
                        JSONObject v = memberView(corp, m);
                        JSONArray groups = new JSONArray();
                        JSONObject d = DataSet.department(corp, m.getString("deptId"));
                        if (d != null) {
                            groups.add(groupView(d));
                        }
                        v.put("groupList", groups);
                        list.add(v);
                    }
                }
            }
            JSONObject answer = ok200();
            answer.put("data", list);
            r.json(answer);
        }));
        key("DEPART_MENBER", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONArray ids = r.json == null ? null : r.json.getJSONArray("idList");
            answerPage(r, corp, ids != null, "members", m -> ids.contains(m.getString("deptId")), m -> memberView(corp, m));
        }));
        key("CONTACT_SEARCH", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            String key = r.param("name");
            answerPage(r, corp, !key.isEmpty(), "members", m -> matches(m, key), m -> memberView(corp, m));
        }));
        key("contactSearchGroupsUrl", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            String key = r.param("searchKey");
            answerPage(r, corp, !key.isEmpty(), "departments", d -> d.getString("name").contains(key), d -> groupView(d));
        }));
        key("CONTACT_TAG_CONFIG", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONObject answer = ok200();
            answer.put("data", corp == null ? new JSONArray() : corp.getJSONArray("tags"));
            r.json(answer);
        }));
        key("CONTACT_DETAIL", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONObject m = corp == null ? null : DataSet.member(corp, r.param("id"));
            if (m == null) {
                r.json(error("404", "联系人不存在"));
                return;
            }
            JSONObject answer = ok200();
            answer.put("memberId", m.getString("memberId"));
            answer.put("data", detail(corp, m));
            r.json(answer);
        }));
        key("api_0013", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            if (corp == null) {
                r.json(error("4003", "请先进入组织"));
                return;
            }
            JSONObject answer = ok();
            answer.put("version", contactsVersion(corp));
            r.json(answer);
        }));
        key("api_0056", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            if (corp == null) {
                r.json(error("4003", "请先进入组织"));
                return;
            }
            // The organisation's contacts as one archive.
            JSONObject book = new JSONObject(new LinkedHashMap<String, Object>());
            book.put("version", contactsVersion(corp));
            book.put("departments", corp.getJSONArray("departments"));
            JSONArray members = new JSONArray();
            for (Object o : corp.getJSONArray("members")) {
                members.add(memberView(corp, (JSONObject) o));
            }
            book.put("members", members);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("contacts.json"));
            zip.write(book.toJSONString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            r.send(200, "application/zip", bytes.toByteArray());
        }));
        key("api_0057", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONArray ids = new JSONArray();
            if (corp != null) {
                for (Object o : corp.getJSONArray("departments")) {
                    ids.add(((JSONObject) o).getString("id"));
                }
            }
            JSONObject answer = ok();
            answer.put("data", ids);
            r.json(answer);
        }));
        key("api_0058", authed((r, s) -> {
            JSONObject answer = ok();
            answer.put("data", stars(corpOf(r, s), s.getString("memberId")));
            r.json(answer);
        }));
        LoopbackServer.Route star = authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            if (corp == null || DataSet.member(corp, r.param("contactId")) == null) {
                r.json(error("404", "联系人不存在"));
                return;
            }
            JSONArray stars = stars(corp, s.getString("memberId"));
            stars.remove(r.param("contactId"));
            if (r.ex.getRequestURI().getPath().endsWith("api_0017")) {
                stars.add(r.param("contactId"));
            }
            r.json(ok());
        });
        key("api_0017", star);
        key("api_0018", star);
        key("MEMBER_LIST_FAVORITE", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONArray all = corp == null ? null : corp.getJSONObject("favorites").getJSONArray(s.getString("memberId"));
            JSONObject answer = ok();
            answer.put("data", page(all == null ? new JSONArray() : all, intParam(r, "curPage", 1), intParam(r, "pageNum", 10)));
            r.json(answer);
        }));
    }

    private static JSONArray stars(JSONObject corp, String memberId) {
        if (corp == null || memberId == null) {
            return new JSONArray();
        }
        JSONObject all = corp.getJSONObject("stars");
        JSONArray list = all.getJSONArray(memberId);
        if (list == null) {
            list = new JSONArray();
            all.put(memberId, list);
        }
        return list;
    }

    /** Changes whenever the organisation's departments or members change. */
    private static String contactsVersion(JSONObject corp) {
        String text = JSON.toJSONString(corp.getJSONArray("departments")) + JSON.toJSONString(corp.getJSONArray("members"));
        return md5(text.getBytes(StandardCharsets.UTF_8)).substring(0, 12);
    }

    // ---------------------------------------------------------------- reminders

    private JSONArray people(JSONObject corp, List<String> ids) {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            JSONObject m = DataSet.member(corp, id);
            JSONObject p = new JSONObject(new LinkedHashMap<String, Object>());
            p.put("name", m == null ? id : m.getString("name"));
            p.put("icon", id);
            list.add(p);
        }
        return list;
    }

    private static List<String> strings(JSONObject alert, String key) {
        List<String> list = new ArrayList<String>();
        JSONArray a = alert.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            alert.put(key, a);
        }
        for (Object o : a) {
            list.add(String.valueOf(o));
        }
        return list;
    }

    /** A reminder as the list shows it to memberId. */
    private JSONObject alertView(JSONObject corp, JSONObject a, String memberId) {
        JSONObject v = new JSONObject(new LinkedHashMap<String, Object>());
        v.put("alertId", a.getString("alertId"));
        v.put("title", a.getString("title"));
        v.put("content", a.getString("content"));
        v.put("dateAlert", a.getLongValue("dateAlert"));
        v.put("dateCreate", a.getLongValue("dateCreate"));
        v.put("senderId", a.getString("senderId"));
        JSONObject sender = DataSet.member(corp, a.getString("senderId"));
        v.put("senderName", sender == null ? "" : sender.getString("name"));
        List<String> receivers = strings(a, "receivers");
        List<String> confirmed = strings(a, "confirmed");
        int unconfirmed = 0;
        for (String id : receivers) {
            if (!confirmed.contains(id)) {
                unconfirmed++;
            }
        }
        v.put("countUnconfirmed", unconfirmed);
        v.put("revoked", a.getBooleanValue("revoked") ? "1" : "0");
        v.put("unread", receivers.contains(memberId) && !strings(a, "received").contains(memberId) ? 1 : 0);
        return v;
    }

    private void reminders() {
        key("ALERT_LIST", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            String me = s.getString("memberId");
            String type = r.param("type");
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject a : data.alerts) {
                if (corp == null || !corp.getString("corpId").equals(a.getString("corpId")) || strings(a, "hidden").contains(me)) {
                    continue;
                }
                boolean sent = me != null && me.equals(a.getString("senderId"));
                boolean received = strings(a, "receivers").contains(me);
                if ("R".equals(type) ? received : "A".equals(type) ? sent || received : sent) {
                    mine.add(a);
                }
            }
            // newest first, then the page after startAlertId
            java.util.Collections.sort(mine, new java.util.Comparator<JSONObject>() {
                public int compare(JSONObject x, JSONObject y) {
                    return Long.compare(y.getLongValue("dateCreate"), x.getLongValue("dateCreate"));
                }
            });
            int from = 0;
            for (int i = 0; i < mine.size(); i++) {
                if (mine.get(i).getString("alertId").equals(r.param("startAlertId"))) {
                    from = i + 1;
                }
            }
            JSONArray list = new JSONArray();
            for (int i = from; i < Math.min(mine.size(), from + 20); i++) {
                list.add(alertView(corp, mine.get(i), me));
            }
            JSONObject answer = ok();
            answer.put("alerts", list);
            r.json(answer);
        }));
        key("ALERT_GET", authed((r, s) -> {
            JSONObject a = data.alert(r.param("alertId"));
            JSONObject corp = a == null ? null : data.corp(a.getString("corpId"));
            String me = s.getString("memberId");
            if (a == null || !(strings(a, "receivers").contains(me) || a.getString("senderId").equals(me))) {
                r.json(error("404", "提醒不存在"));
                return;
            }
            if (strings(a, "receivers").contains(me) && !strings(a, "received").contains(me)) {
                a.getJSONArray("received").add(me);
            }
            List<String> receivers = strings(a, "receivers");
            List<String> received = strings(a, "received");
            List<String> confirmed = strings(a, "confirmed");
            List<String> unreceived = new ArrayList<String>();
            List<String> unconfirmed = new ArrayList<String>();
            for (String id : receivers) {
                if (!received.contains(id)) {
                    unreceived.add(id);
                }
                if (!confirmed.contains(id)) {
                    unconfirmed.add(id);
                }
            }
            JSONObject answer = ok();
            answer.putAll(alertView(corp, a, me));
            answer.put("unreceivedMembers", people(corp, unreceived));
            answer.put("unconfirmedMembers", people(corp, unconfirmed));
            answer.put("confirmedMembers", people(corp, confirmed));
            r.json(answer);
        }));
        key("ALERT_SEND", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONArray receivers = new JSONArray();
            try {
                for (Object id : JSON.parseArray(r.param("receivers"))) {
                    if (corp != null && DataSet.member(corp, String.valueOf(id)) != null && !receivers.contains(String.valueOf(id))) {
                        receivers.add(String.valueOf(id));
                    }
                }
            } catch (RuntimeException e) {
                // no readable receiver list
            }
            if (corp == null || receivers.isEmpty()) {
                r.json(error("4007", "请选择接收人"));
                return;
            }
            if (r.param("title").trim().isEmpty()) {
                r.json(error("4008", "请填写提醒标题"));
                return;
            }
            JSONObject a = new JSONObject(new LinkedHashMap<String, Object>());
            a.put("alertId", data.nextAlertId());
            a.put("corpId", corp.getString("corpId"));
            a.put("senderId", s.getString("memberId"));
            a.put("title", r.param("title"));
            a.put("content", r.param("content"));
            a.put("dateAlert", Long.parseLong(r.param("dateAlert").matches("\\d+") ? r.param("dateAlert") : "0"));
            a.put("dateCreate", System.currentTimeMillis());
            a.put("receivers", receivers);
            a.put("received", new JSONArray());
            a.put("confirmed", new JSONArray());
            data.alerts.add(a);
            JSONObject answer = ok();
            JSONObject d = new JSONObject();
            d.put("alertId", a.getString("alertId"));
            answer.put("data", d);
            r.json(answer);
        }));
        LoopbackServer.Route mark = authed((r, s) -> {
            JSONObject a = data.alert(r.param("alertId"));
            String me = s.getString("memberId");
            String path = r.ex.getRequestURI().getPath();
            if (a == null) {
                r.json(error("404", "提醒不存在"));
                return;
            }
            if (path.endsWith("ALERT_CANCEL")) {
                if (!a.getString("senderId").equals(me)) {
                    r.json(error("4009", "只能撤回自己发送的提醒"));
                    return;
                }
                a.put("revoked", true);
            } else if (path.endsWith("ALERT_CONFIRM")) {
                if (!strings(a, "receivers").contains(me)) {
                    r.json(error("4009", "不是该提醒的接收人"));
                    return;
                }
                if (!strings(a, "confirmed").contains(me)) {
                    a.getJSONArray("confirmed").add(me);
                }
                if (!strings(a, "received").contains(me)) {
                    a.getJSONArray("received").add(me);
                }
            } else if (!strings(a, "hidden").contains(me)) {
                a.getJSONArray("hidden").add(me);
            }
            r.json(ok());
        });
        key("ALERT_CANCEL", mark);
        key("ALERT_CONFIRM", mark);
        key("ALERT_HIDE", mark);
    }

    // ---------------------------------------------------------------- group chats

    private static JSONObject room(JSONObject corp, String roomId) {
        for (Object o : corp.getJSONArray("rooms")) {
            if (((JSONObject) o).getString("roomId").equals(roomId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A group chat as the room list and room detail read it, seen by memberId. */
    private static JSONObject roomView(JSONObject corp, JSONObject room, String memberId) {
        JSONObject v = new JSONObject(new LinkedHashMap<String, Object>());
        v.put("roomId", room.getString("roomId"));
        v.put("name", room.getString("name"));
        v.put("icon", "");
        v.put("roomType", "G");
        v.put("message", "");
        v.put("unread", "0");
        v.put("sentTime", room.getString("sentTime"));
        v.put("status", "0");
        v.put("numMembers", String.valueOf(room.getJSONArray("members").size()));
        v.put("creator", room.getString("creator"));
        v.put("is_top", room.getJSONArray("top").contains(memberId) ? "1" : "0");
        v.put("no_disturb", room.getJSONArray("silent").contains(memberId) ? "1" : "0");
        JSONArray members = new JSONArray();
        for (Object id : room.getJSONArray("members")) {
            JSONObject m = DataSet.member(corp, String.valueOf(id));
            JSONObject p = new JSONObject(new LinkedHashMap<String, Object>());
            p.put("memberId", String.valueOf(id));
            p.put("name", m == null ? "" : m.getString("name"));
            p.put("icon", m == null || m.getString("avatar") == null ? "" : m.getString("avatar"));
            members.add(p);
        }
        v.put("members", members);
        return v;
    }

    private void rooms() {
        key("CHART_ROOM_LIST", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            String me = s.getString("memberId");
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (Object o : corp == null ? new JSONArray() : corp.getJSONArray("rooms")) {
                if (((JSONObject) o).getJSONArray("members").contains(me)) {
                    mine.add(roomView(corp, (JSONObject) o, me));
                }
            }
            // rooms set on top first, then the newest
            java.util.Collections.sort(mine, new java.util.Comparator<JSONObject>() {
                public int compare(JSONObject x, JSONObject y) {
                    int c = y.getString("is_top").compareTo(x.getString("is_top"));
                    return c != 0 ? c : Long.compare(y.getLongValue("sentTime"), x.getLongValue("sentTime"));
                }
            });
            JSONObject answer = ok();
            answer.put("rooms", page(mine, 1, intParam(r, "limit", 30)));
            r.json(answer);
        }));
        key("CHART_ROOM_CREATE", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONArray members = new JSONArray();
            members.add(s.getString("memberId"));
            try {
                for (Object id : JSON.parseArray(r.param("members"))) {
                    if (!members.contains(String.valueOf(id)) && DataSet.member(corp, String.valueOf(id)) != null) {
                        members.add(String.valueOf(id));
                    }
                }
            } catch (RuntimeException e) {
                // no readable member list
            }
            if (corp == null || members.size() < 2) {
                r.json(error("4010", "请至少选择一位成员"));
                return;
            }
            StringBuilder name = new StringBuilder();
            for (int i = 0; i < Math.min(3, members.size()); i++) {
                name.append(i == 0 ? "" : "、").append(DataSet.member(corp, members.getString(i)).getString("name"));
            }
            JSONObject room = new JSONObject(new LinkedHashMap<String, Object>());
            room.put("roomId", "R" + DataSet.newToken().substring(0, 8));
            room.put("name", name.toString());
            room.put("creator", s.getString("memberId"));
            room.put("members", members);
            room.put("top", new JSONArray());
            room.put("silent", new JSONArray());
            room.put("sentTime", System.currentTimeMillis());
            corp.getJSONArray("rooms").add(room);
            JSONObject answer = ok();
            answer.putAll(roomView(corp, room, s.getString("memberId")));
            r.json(answer);
        }));
        LoopbackServer.Route change = authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            String me = s.getString("memberId");
            JSONObject room = corp == null ? null : room(corp, r.param("roomId"));
            if (room == null || !room.getJSONArray("members").contains(me)) {
                r.json(error("404", "群聊不存在"));
                return;
            }
            String path = r.ex.getRequestURI().getPath();
            String op = path.substring(path.lastIndexOf('/') + 1);
            if (op.equals("CHART_ROOM_RENAME")) {
                if (r.param("name").trim().isEmpty()) {
                    r.json(error("4011", "群名称不能为空"));
                    return;
                }
                room.put("name", r.param("name").trim());
            } else if (op.endsWith("_TOP") || op.endsWith("_SILENT")) {
                JSONArray list = room.getJSONArray(op.endsWith("_TOP") ? "top" : "silent");
                list.remove(me);
                if (op.startsWith("CHART_ROOM_SET_")) {
                    list.add(me);
                }
            } else if (op.equals("CHART_ROOM_REMOVE_MEMBER")) {
                JSONArray gone;
                try {
                    gone = JSON.parseArray(r.param("members"));
                } catch (RuntimeException e) {
                    gone = new JSONArray();
                }
                // the creator removes anyone; a member only leaves
                if (!me.equals(room.getString("creator")) && !(gone.size() == 1 && me.equals(gone.getString(0)))) {
                    r.json(error("4009", "只有群主可以移除成员"));
                    return;
                }
                for (Object id : gone) {
                    room.getJSONArray("members").remove(String.valueOf(id));
                }
            } else {
                if (!me.equals(room.getString("creator"))) {
                    r.json(error("4009", "只有群主可以解散群聊"));
                    return;
                }
                corp.getJSONArray("rooms").remove(room);
            }
            JSONObject answer = ok();
            answer.put("resultMsg", "");
            r.json(answer);
        });
        for (String k : new String[] {"CHART_ROOM_RENAME", "CHART_ROOM_SET_TOP", "CHART_ROOM_UNSET_TOP", "CHART_ROOM_SET_SILENT",
                "CHART_ROOM_UNSET_SILENT", "CHART_ROOM_REMOVE_MEMBER", "CHART_ROOM_DELELE"}) {
            key(k, change);
        }
    }

    // ---------------------------------------------------------------- business message rooms

    /** A business room's messages, oldest first; readBy/hiddenBy hold the members' marks. */
    private static JSONObject bizRoom(JSONObject corp, String roomId) {
        for (Object o : corp.getJSONArray("bizRooms")) {
            if (((JSONObject) o).getString("roomId").equals(roomId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The member's read mark (last read messageId) of a business room, "" when none. */
    private static String readMark(JSONObject room, String memberId) {
        JSONObject marks = room.getJSONObject("readBy");
        return marks == null || marks.getString(memberId) == null ? "" : marks.getString(memberId);
    }

    private static void markRead(JSONObject room, String memberId) {
        JSONArray msgs = room.getJSONArray("messages");
        if (!msgs.isEmpty()) {
            if (room.getJSONObject("readBy") == null) {
                room.put("readBy", new JSONObject());
            }
            room.getJSONObject("readBy").put(memberId, msgs.getJSONObject(msgs.size() - 1).getString("messageId"));
        }
    }

    /** Index of messageId in the room, -1 when absent. */
    private static int indexOf(JSONArray msgs, String messageId) {
        for (int i = 0; i < msgs.size(); i++) {
            if (msgs.getJSONObject(i).getString("messageId").equals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    private void bizRooms() {
        key("BIZ_ROOM_LIST", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            String me = s.getString("memberId");
            JSONArray rooms = new JSONArray();
            for (Object o : corp == null ? new JSONArray() : corp.getJSONArray("bizRooms")) {
                JSONObject room = (JSONObject) o;
                JSONArray msgs = room.getJSONArray("messages");
                JSONArray hidden = room.getJSONArray("hiddenBy");
                int read = indexOf(msgs, readMark(room, me));
                // a hidden room comes back when a message newer than the hiding arrives
                if (msgs.isEmpty() || hidden != null && hidden.contains(me) && read == msgs.size() - 1) {
                    continue;
                }
                JSONObject last = msgs.getJSONObject(msgs.size() - 1);
                JSONObject v = new JSONObject(new LinkedHashMap<String, Object>());
                v.put("roomId", room.getString("roomId"));
                v.put("name", room.getString("name"));
                v.put("icon", room.getString("icon"));
                v.put("sentTime", last.getLongValue("sentTime"));
                // a text message's content is {"content": text}, a link's {"title": ...}
                v.put("message", JSON.parseObject(last.getString("content"))
                        .getString("text".equals(last.getString("messageType")) ? "content" : "title"));
                v.put("unread", msgs.size() - 1 - read);
                rooms.add(v);
            }
            JSONObject d = new JSONObject();
            d.put("rooms", page(rooms, 1, intParam(r, "limit", 30)));
            JSONObject answer = ok();
            answer.put("data", d);
            r.json(answer);
        }));
        LoopbackServer.Route messages = authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONObject room = corp == null ? null : bizRoom(corp, r.param("roomId"));
            if (room == null) {
                r.json(error("404", "会话不存在"));
                return;
            }
            String me = s.getString("memberId");
            JSONArray msgs = room.getJSONArray("messages");
            String path = r.ex.getRequestURI().getPath();
            JSONArray out = new JSONArray();
            if (path.endsWith("BIZ_MESSAGE_HISTORY")) {
                // up to 20 before messageId (or the newest), newest first
                int before = r.param("messageId").isEmpty() ? msgs.size() : Math.max(0, indexOf(msgs, r.param("messageId")));
                for (int i = before - 1; i >= Math.max(0, before - 20); i--) {
                    out.add(msgs.get(i));
                }
            } else if (path.endsWith("BIZ_MESSAGE_RECENT_LIST")) {
                // the newest 20, oldest first
                for (int i = Math.max(0, msgs.size() - 20); i < msgs.size(); i++) {
                    out.add(msgs.get(i));
                }
            } else {
                // the messages after messageId (or after the member's read mark), oldest first
                String after = r.param("messageId").isEmpty() ? readMark(room, me) : r.param("messageId");
                for (int i = indexOf(msgs, after) + 1; i < msgs.size(); i++) {
                    out.add(msgs.get(i));
                }
            }
            markRead(room, me);
            JSONObject d = new JSONObject();
            d.put("messages", out);
            JSONObject answer = ok();
            answer.put("data", d);
            r.json(answer);
        });
        key("BIZ_MESSAGE_HISTORY", messages);
        key("BIZ_MESSAGE_RECENT_LIST", messages);
        key("CHAT_MESSAGE_UNREAD_LIST", messages);
        key("BIZ_ROOM_HIDE", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONObject room = corp == null ? null : bizRoom(corp, r.param("roomId"));
            if (room == null) {
                r.json(error("404", "会话不存在"));
                return;
            }
            if (room.getJSONArray("hiddenBy") == null) {
                room.put("hiddenBy", new JSONArray());
            }
            room.getJSONArray("hiddenBy").add(s.getString("memberId"));
            markRead(room, s.getString("memberId"));
            r.json(ok());
        }));
    }

    // ---------------------------------------------------------------- news

    /** The organisation's news whose title holds the keyword, newest first, from start, at most limit. */
    private void news() {
        key("NEWS_SEARCH", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            String title = r.param("title");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (Object o : corp == null ? new JSONArray() : corp.getJSONArray("news")) {
                JSONObject n = (JSONObject) o;
                if (n.getString("title").contains(title)) {
                    found.add(n);
                }
            }
            found.sort((a, b) -> Long.compare(b.getLongValue("releaseTimestamp"), a.getLongValue("releaseTimestamp")));
            int start = Integer.parseInt(r.param("start"));
            JSONArray page = new JSONArray();
            for (int i = start; i < found.size() && i < start + Integer.parseInt(r.param("limit")); i++) {
                JSONObject n = found.get(i).clone();
                n.put("contentUrl", server.getBaseUrl() + "/news/page?id=" + n.remove("id"));
                n.remove("content");
                page.add(n);
            }
            JSONObject answer = ok200();
            answer.put("data", page);
            r.json(answer);
        }));
        // the page a news item's contentUrl opens: its title and text
        server.exact("/news/page", r -> {
            for (Object c : data.corps) {
                for (Object o : ((JSONObject) c).getJSONArray("news")) {
                    JSONObject n = (JSONObject) o;
                    if (n.getString("id").equals(r.param("id"))) {
                        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + WebPages.esc(n.getString("title"))
                                + "</title></head><body><h2>" + WebPages.esc(n.getString("title")) + "</h2><p>"
                                + WebPages.esc(n.getString("content")) + "</p></body></html>\n";
                        r.send(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
            }
            r.send(404, "text/plain", "no such news".getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---------------------------------------------------------------- workbench

    private void workbench() {
        key("BUSINESS_GROUPED_LIST", authed((r, s) -> {
            JSONObject corp = corpOf(r, s);
            JSONObject answer = ok();
            answer.put("bizGroups", corp == null ? new JSONArray() : corp.getJSONArray("workbench"));
            r.json(answer);
        }));
    }
}
