// Loopback stand-in for the product's own servers (not the product's code): a plain stand-in for
// the outside sign-in service (QQ, WeChat, Weibo ids). No sign-in service is rebuilt here and no
// platform is asked: a third-party id (thirdname and thirduserid) is bound to an account of the
// data set by a table (stubs/server-data/thirdparty.json) and, in memory, by what requests bind.
// users/ecplogin signs the bound account in (else answers isExist "false"), users/ecpbinduser binds
// the id to the account whose name and password it is given, and users/thirdlogin (sign-in without
// binding) gives an unbound id an account of its own, bound to it. Answers are the JSON that
// SyncUtility's ThirdAccountLogin, ThirdBind and ThirdLogin read.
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
import java.util.HashMap;
import java.util.Map;

final class SignInRoutes {

    private static final String BASE = "/url_user_token_cloud/users/";

    private final DataSet data;
    /** "thirdname/thirduserid" to the userId of the bound account. */
    private final Map<String, String> bound = new HashMap<String, String>();

    SignInRoutes(LoopbackServer server, DataSet data) throws IOException {
        this.data = data;
        JSONArray table = JSON.parseArray(new String(Files.readAllBytes(new File(data.dir, "thirdparty.json").toPath()),
                StandardCharsets.UTF_8));
        for (Object o : table) {
            JSONObject row = (JSONObject) o;
            bound.put(key(row.getString("thirdname"), row.getString("thirduserid")),
                    data.account(row.getString("loginId")).getString("userId"));
        }
        server.exact(BASE + "ecplogin", this::signIn);
        server.exact(BASE + "ecpbinduser", this::bind);
        server.exact(BASE + "thirdlogin", this::withoutBinding);
    }

    private static String key(String thirdname, String thirduserid) {
        return thirdname + "/" + thirduserid;
    }

    private synchronized void signIn(Req r) throws IOException {
        String userId = bound.get(key(r.param("thirdname"), r.param("thirduserid")));
        if (userId == null) {
            JSONObject answer = failure(10, "该账号未绑定");
            answer.put("isExist", "false");
            r.json(answer);
            return;
        }
        String token = DataSet.newToken();
        data.sdkSessions.put(token, userId);
        JSONObject answer = result(true);
        answer.put("usertoken", token);
        answer.put("username", data.accountById(userId).getString("loginId"));
        r.json(answer);
    }

    private synchronized void bind(Req r) throws IOException {
        JSONObject account = data.account(r.param("username"));
        if (r.param("thirduserid").isEmpty() || account == null || !DataSet.passwordMatches(account, r.param("password"))) {
            r.json(failure(1, "用户名或密码错误"));
            return;
        }
        bound.put(key(r.param("thirdname"), r.param("thirduserid")), account.getString("userId"));
        r.json(result(true));
    }

    private synchronized void withoutBinding(Req r) throws IOException {
        String thirdname = r.param("thirdname");
        String thirduserid = r.param("thirduserid");
        if (thirdname.isEmpty() || thirduserid.isEmpty()) {
            r.json(failure(2, "第三方账号无效"));
            return;
        }
        String userId = bound.get(key(thirdname, thirduserid));
        if (userId == null) {
            JSONObject account = new JSONObject();
            userId = "U" + (2000 + data.accounts.size());
            account.put("userId", userId);
            account.put("loginId", thirdname + "_" + thirduserid);
            account.put("mobile", "");
            account.put("name", thirdname + "_" + thirduserid);
            account.put("email", "");
            account.put("password", DataSet.newToken());
            account.put("memberships", new JSONArray());
            data.accounts.add(account);
            bound.put(key(thirdname, thirduserid), userId);
        }
        JSONObject answer = result(true);
        answer.put("username", data.accountById(userId).getString("loginId"));
        r.json(answer);
    }
}
