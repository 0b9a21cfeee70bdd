// Loopback stand-in for the product's own servers (not the product's code): the law site's entry
// page that the SDK's main tabs show in their WebViews (LawServerAddr), GET /lawsite/zgf/auth with
// puid, fid, timestamp, token and page. A plain UTF-8 HTML page (no scripts): without page, the
// site's home, the literature rows of the data set (documents.json); page "lib", the favourite
// documents of the user whom token names as an SDK session (usertoken); page "my", that user's
// account. A token that names no session is a visitor, who is asked to sign in; another page is
// not found.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class LawRoutes {

    private final DataSet data;

    LawRoutes(LoopbackServer server, DataSet data) {
        this.data = data;
        server.exact("/lawsite/zgf/auth", r -> auth(r));
    }

    private void auth(Req r) throws IOException {
        String page = r.param("page");
        JSONObject account = data.sdkAccount(r.param("token"));
        StringBuilder html = new StringBuilder();
        String head = page.isEmpty() ? "法律文献" : page.equals("lib") ? "我的收藏" : "我的账户";
        if (page.isEmpty()) {
            html.append("<ul>\n");
            for (JSONObject row : data.records) {
                JSONArray tables = row.getJSONArray("Tables");
                if (tables != null && tables.contains("literatures")) {
                    html.append("<li>").append(WebPages.esc(row.getString("Title"))).append(" | ")
                            .append(WebPages.esc(row.getString("Creator"))).append(" | ")
                            .append(WebPages.esc(row.getString("Source"))).append("</li>\n");
                }
            }
            html.append("</ul>\n");
        } else if (page.equals("lib")) {
            List<JSONObject> kept = account == null ? null : data.collections.get(account.getString("userId"));
            if (account == null) {
                html.append("<p>请先登录</p>\n");
            } else if (kept == null || kept.isEmpty()) {
                html.append("<p>暂无收藏</p>\n");
            } else {
                for (JSONObject c : kept) {
                    html.append("<p>").append(WebPages.esc(c.getString("title"))).append("</p>\n");
                }
            }
        } else if (page.equals("my")) {
            html.append(account == null ? "<p>未登录，请先登录</p>\n"
                    : "<p>" + WebPages.esc(account.getString("name")) + "（" + WebPages.esc(account.getString("loginId")) + "）</p>\n");
        } else {
            r.send(404, "text/html;charset=UTF-8", "<p>页面不存在</p>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String doc = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + head + "</title></head><body>\n<h2>"
                + head + "</h2>\n" + html + "</body></html>\n";
        r.send(200, "text/html;charset=UTF-8", doc.getBytes(StandardCharsets.UTF_8));
    }
}
