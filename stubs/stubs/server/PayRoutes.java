// Loopback stand-in for the product's own servers (not the product's code): the payment service
// that a page names to the host's pay action (domain "/pay", order "/order", result "/result").
// order answers the order string that the billing client takes (Alipay's app-pay form: app id,
// business content with the order's number, amount and subject, method, time) for an order of
// stubs/server-data/orders.json of that business type and app; result answers an order's state
// from the billing client's result (its out_trade_no): nothing can be paid here, so every order
// stays unpaid (WAIT_BUYER_PAY).
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

final class PayRoutes {

    private final JSONArray orders;

    PayRoutes(LoopbackServer server, DataSet data) throws IOException {
        orders = JSON.parseArray(new String(Files.readAllBytes(new File(data.dir, "orders.json").toPath()),
                StandardCharsets.UTF_8));
        server.exact("/pay/order", r -> order(r));
        server.exact("/pay/result", r -> result(r));
    }

    private JSONObject find(String orderId, Req r) {
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            if (order.getString("orderId").equals(orderId)
                    && order.getString("businessType").equals(r.param("businessType"))
                    && order.getString("appId").equals(r.param("appId"))) {
                return order;
            }
        }
        return null;
    }

    private void order(Req r) throws IOException {
        JSONObject order = find(r.param("orderId"), r);
        if (order == null) {
            r.json(error("4004", "订单不存在"));
            return;
        }
        JSONObject content = new JSONObject(new LinkedHashMap<String, Object>());
        content.put("out_trade_no", order.getString("orderId"));
        content.put("total_amount", order.getString("amount"));
        content.put("subject", order.getString("subject"));
        content.put("product_code", "QUICK_MSECURITY_PAY");
        JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
        data.put("orderStr", "app_id=" + enc(order.getString("appId")) + "&biz_content=" + enc(content.toJSONString())
                + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + enc(DataSet.now()) + "&version=1.0");
        JSONObject answer = error("0", "");
        answer.put("data", data);
        r.json(answer);
    }

    private void result(Req r) throws IOException {
        String orderId = "";
        try {
            JSONObject res = JSON.parseObject(r.param("res"));
            JSONObject response = JSON.parseObject(res.getString("result")).getJSONObject("alipay_trade_app_pay_response");
            orderId = response.getString("out_trade_no");
        } catch (RuntimeException e) {
            // no readable result: no order is named
        }
        JSONObject order = orderId == null ? null : find(orderId, r);
        if (order == null) {
            r.json(error("4004", "订单不存在"));
            return;
        }
        JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
        data.put("orderId", orderId);
        data.put("tradeStatus", "WAIT_BUYER_PAY");
        data.put("paid", false);
        JSONObject answer = error("0", "");
        answer.put("data", data);
        r.json(answer);
    }

    private static JSONObject error(String code, String msg) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("errcode", code);
        o.put("errmsg", msg);
        return o;
    }

    private static String enc(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
