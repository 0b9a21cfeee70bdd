// Loopback stand-in for the object storage service (an outside server; not the product's code)
// that the served OSS client uploads to: the temporary-credential service on the app server
// (/oss/sts-token, issuing a key id, key secret and security token that expire after oss.json's
// tokenSeconds) and the storage of oss.json's bucket, reached under its own address (the setting
// umsapp.oss), where an object's key is its path. Uploads (PUT) and signed downloads must carry a
// signature made with an issued, unexpired credential (OSS header signature: HMAC-SHA1 over the
// verb, Content-MD5, Content-Type, Date, the x-oss- headers and /bucket/key); the bucket is
// public-read, so a page loads an object at its address without one. The bucket starts with
// oss.json's objects (their bytes from files/); what is uploaded is kept in memory.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hands out temporary credentials, then checks requests against them and keeps a bucket's objects
 * in memory, with the starting objects read from oss.json. Before any PUT or signed request goes
 * further, it must pass refusal, which rebuilds the signature from the stored secret.
 */
final class OssRoutes {

    /**
     * oss.json: bucket, the key folders it keeps (each served as a path prefix), tokenSeconds, and
     * the objects it holds at the start (key, file, type).
     */
    private final JSONObject conf;
    /** Issued credentials by key id: secret, token, expires (millis). */
    private final Map<String, JSONObject> credentials = new HashMap<String, JSONObject>();
    /** Stored objects by key: bytes apart from their Content-Type and Content-Disposition. */
    private final Map<String, byte[]> objects = new HashMap<String, byte[]>();
    private final Map<String, String[]> heads = new HashMap<String, String[]>();

    OssRoutes(LoopbackServer server, DataSet data) throws IOException {
        conf = JSON.parseObject(new String(Files.readAllBytes(new File(data.dir, "oss.json").toPath()),
                StandardCharsets.UTF_8));
        for (Object o : conf.getJSONArray("objects")) {
            JSONObject object = (JSONObject) o;
            objects.put(object.getString("key"), data.file(object.getString("file")));
            heads.put(object.getString("key"), new String[] {object.getString("type"), ""});
        }
        server.exact("/oss/sts-token", r -> token(r));
        for (Object folder : conf.getJSONArray("folders")) {
            server.prefix("/" + folder, r -> object(r));
        }
    }

    /** A new temporary credential, in the form the client's credential provider reads. */
    private void token(Req r) throws IOException {
        JSONObject c = new JSONObject();
        c.put("secret", DataSet.newToken());
        c.put("token", DataSet.newToken() + DataSet.newToken());
        c.put("expires", System.currentTimeMillis() + conf.getLongValue("tokenSeconds") * 1000);
        String id = "STS." + DataSet.newToken().substring(0, 16);
        credentials.put(id, c);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject answer = new JSONObject();
        answer.put("StatusCode", 200);
        answer.put("AccessKeyId", id);
        answer.put("AccessKeySecret", c.getString("secret"));
        answer.put("SecurityToken", c.getString("token"));
        answer.put("Expiration", iso.format(new Date(c.getLongValue("expires"))));
        r.json(answer);
    }

    private void object(Req r) throws IOException {
        String key = r.ex.getRequestURI().getPath().substring(1);
        boolean signed = !r.header("Authorization").isEmpty();
        // Every method other than PUT is answered as a download. This differs from the real
        // service, which deletes an object on DELETE and answers HEAD without a body.
        if (r.method.equals("PUT") || signed) {
            String refused = refusal(r, key);
            if (refused != null) {
                error(r, 403, refused, key);
                return;
            }
        }
        if (r.method.equals("PUT")) {
            objects.put(key, r.body);
            // Only Content-Type and Content-Disposition are kept. The real service also stores
            // x-oss-meta- headers and returns them on download.
            heads.put(key, new String[] {r.header("Content-Type"), r.header("Content-Disposition")});
            r.setHeader("ETag", etag(r.body));
            r.send(200, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes = objects.get(key);
        if (bytes == null) {
            error(r, 404, "NoSuchKey", key);
            return;
        }
        String[] head = heads.get(key);
        if (!head[1].isEmpty()) {
            r.setHeader("Content-Disposition", head[1]);
        }
        r.setHeader("ETag", etag(bytes));
        r.send(200, head[0].isEmpty() ? "application/octet-stream" : head[0], bytes);
    }

    /** Why the request's signature is refused, or null when an issued credential signed it. */
    private String refusal(Req r, String key) {
        String auth = r.header("Authorization");
        int colon = auth.lastIndexOf(':');
        if (!auth.startsWith("OSS ") || colon < 4) {
            return "AccessDenied";
        }
        JSONObject c = credentials.get(auth.substring(4, colon));
        if (c == null) {
            return "InvalidAccessKeyId";
        }
        // Unlike the real service, the Date header is never compared with the clock. Content-MD5
        // is never checked against the body either, so a stale Date or a wrong digest is not
        // refused here.
        if (c.getLongValue("expires") < System.currentTimeMillis()) {
            return "SecurityTokenExpired";
        }
        if (!c.getString("token").equals(r.header("x-oss-security-token"))) {
            return "InvalidSecurityToken";
        }
        StringBuilder canonical = new StringBuilder(r.method).append('\n')
                .append(r.header("Content-MD5")).append('\n')
                .append(r.header("Content-Type")).append('\n')
                .append(r.header("Date")).append('\n');
        Map<String, String> ossHeaders = new TreeMap<String, String>();
        for (Map.Entry<String, List<String>> h : r.ex.getRequestHeaders().entrySet()) {
            String name = h.getKey().toLowerCase(Locale.US);
            if (name.startsWith("x-oss-")) {
                ossHeaders.put(name, h.getValue().get(0).trim());
            }
        }
        for (Map.Entry<String, String> h : ossHeaders.entrySet()) {
            canonical.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        // The resource ends at the key, with no query sub-resources. The real service adds those
        // to the signed string.
        canonical.append('/').append(conf.getString("bucket")).append('/').append(key);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(c.getString("secret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(
                    mac.doFinal(canonical.toString().getBytes(StandardCharsets.UTF_8)));
            return expected.equals(auth.substring(colon + 1)) ? null : "SignatureDoesNotMatch";
        } catch (Exception e) {
            return "SignatureDoesNotMatch";
        }
    }

    private static String etag(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The service's error answer, the XML that the client reads into its ServiceException. */
    private static void error(Req r, int status, String code, String key) throws IOException {
        String requestId = DataSet.newToken().substring(0, 24).toUpperCase(Locale.US);
        r.setHeader("x-oss-request-id", requestId);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + code + ": " + WebPages.esc(key) + "</Message>\n  <RequestId>" + requestId
                + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n";
        r.send(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
