// Loopback stand-in for the product's own servers (not the product's code): the SDK's usage
// statistics, literature/module/add under URL_USER_TOKEN_CLOUD (served as "/url_user_token_cloud",
// see SdkRoutes). A signed-in user's event (the JSON body's usertoken, type, a four-digit event
// code, and baseos) is kept in memory with the time received and printed on the server's standard
// output; without a signed-in user the answer is code -1 (用户未登录).
package stubs.server;

import static stubs.server.SdkRoutes.failure;
import static stubs.server.SdkRoutes.result;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class StatisticsRoutes {

    private final DataSet data;
    private final List<JSONObject> events = new ArrayList<JSONObject>();

    StatisticsRoutes(LoopbackServer server, DataSet data) {
        this.data = data;
        server.exact("/url_user_token_cloud/literature/module/add", r -> add(r));
    }

    private void add(Req r) throws IOException {
        JSONObject account = SdkRoutes.signedIn(data, r, r.param("usertoken"));
        if (account == null) {
            return;
        }
        String type = r.param("type");
        if (!type.matches("\\d{4}")) {
            r.json(failure(2, "统计类型无效"));
            return;
        }
        JSONObject e = new JSONObject(new LinkedHashMap<String, Object>());
        e.put("userId", account.getString("userId"));
        e.put("type", type);
        e.put("baseos", r.param("baseos"));
        e.put("time", DataSet.now());
        events.add(e);
        System.out.println("[loopback server] statistics " + type + " of " + account.getString("userId"));
        r.json(result(true));
    }
}
