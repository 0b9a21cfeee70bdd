// Loopback stand-in for the product's own servers (not the product's code): the web pages of the
// SDK's mobile site, under the SDK's base address (CnkiExpress.getBaseUrl()). One page so far: the
// search result list that the host's search screen shows in SdkSearchFragment's WebView,
// GET /hnlgbj/search/list?keyword=K&field=F&type=T, a plain UTF-8 HTML page (no scripts) of the
// literature rows of the data set (documents.json) whose field F contains K.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WebPages {

    /** The search page's field names and the data set's fields they search. */
    private static final Map<String, String> FIELDS = new HashMap<String, String>();

    static {
        FIELDS.put("title", "Title");
        FIELDS.put("author", "Creator");
        FIELDS.put("keyword", "KeyWords");
        FIELDS.put("source", "Source");
    }

    private final DataSet data;

    WebPages(LoopbackServer server, DataSet data) {
        this.data = data;
        server.exact("/hnlgbj/search/list", r -> searchList(r));
    }

    /**
     * Values are trimmed (the host's address ends in a space). A field name not in FIELDS finds
     * nothing. "type" is ignored: the data set gives no basis for what its numbers stand for.
     */
    private void searchList(Req r) throws IOException {
        String keyword = r.param("keyword").trim();
        String field = FIELDS.get(r.param("field").trim().toLowerCase(Locale.ROOT));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : data.records) {
            JSONArray tables = row.getJSONArray("Tables");
            String value = field == null ? null : row.getString(field);
            if (keyword.length() > 0 && tables != null && tables.contains("literatures") && value != null
                    && value.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                found.add(row);
            }
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(esc(keyword)).append("</title></head><body>\n");
        if (found.isEmpty()) {
            html.append("<p>没有找到与“").append(esc(keyword)).append("”相关的文献</p>\n");
        } else {
            html.append("<p>共找到 ").append(found.size()).append(" 条结果</p>\n<ul>\n");
            for (JSONObject row : found) {
                html.append("<li><h3>").append(esc(row.getString("Title"))).append("</h3><p>")
                        .append(esc(row.getString("Creator"))).append(" | ")
                        .append(esc(row.getString("Source"))).append(" | ")
                        .append(esc(row.getString("Year"))).append("</p></li>\n");
            }
            html.append("</ul>\n");
        }
        html.append("</body></html>\n");
        r.send(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The text as HTML: null as nothing, markup characters as entities. */
    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
