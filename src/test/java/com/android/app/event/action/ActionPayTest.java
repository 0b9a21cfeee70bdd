package com.android.app.event.action;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.android.app.HostTestSupport;
import com.android.app.event.EventProcessor;
import com.android.app.event.data.BaseData;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * Paying from a page: the pay action gets the order string from the payment service the page
 * names and hands it to the billing client, which answers unpaid; a result the billing client
 * reports as paid is checked with the service's result query, which knows no payment either.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionPayTest {

    private LoopbackServer server;
    private FragmentActivity activity;
    /**
     * A copy-on-write list is used because events may be delivered on another thread while the
     * test thread polls its size.
     */
    private final List<Object> paid = new CopyOnWriteArrayList<Object>();

    @Subscribe
    public void onData(BaseData data) {
        if ("umsapp://data/pay".equals(data.getName())) {
            paid.add(data.getData());
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        PayTask.setAnswerForTests(null);
        server.stop();
    }

    /** What the page's pay button sends for an order of the page's business. */
    private void pay(String orderId) {
        // domain points the action at the loopback server's /pay path, and orderUri and resultUri
        // name the order and result endpoints there.
        EventProcessor.getEventProcessor().addAction("umsapp://action/pay?type=1&orderId=" + orderId + "&domain="
                + server.getBaseUrl() + "/pay&orderUri=/order&resultUri=/result&businessType=vip&appId=A98", activity);
    }

    @Test
    public void anOrderIsHandedToTheBillingClientWhichAnswersUnpaid() throws Exception {
        // No answer is set here, so the billing client answers unpaid.
        pay("P20240001");
        HostTestSupport.waitUntil(() -> paid.size() == 1);

        // Status 6001 and the "cancelled" toast are what the unpaid answer leads to.
        assertEquals("6001", MapUtil.getString((Map<?, ?>) paid.get(0), "resultStatus"));
        assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportedPaymentIsCheckedWithTheResultQueryWhichFindsTheOrderUnpaid() throws Exception {
        // The reported answer mimics a paid result: status 9000 and a result JSON naming the order
        // and its amount.
        Map<String, String> reported = new HashMap<String, String>();
        reported.put("resultStatus", "9000");
        reported.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"P20240002\",\"total_amount\":\"30.00\"}}");
        PayTask.setAnswerForTests(reported);
        pay("P20240002");
        HostTestSupport.waitUntil(() -> paid.size() == 1);

        Map<?, ?> state = (Map<?, ?>) paid.get(0);
        // The pay data then holds the result query's answer, whose trade status shows the order is
        // still unpaid.
        assertEquals("P20240002", MapUtil.getString(state, "orderId"));
        assertEquals("WAIT_BUYER_PAY", MapUtil.getString(state, "tradeStatus"));
    }

    @Test
    public void anUnknownOrderIsNotCreated() throws Exception {
        // This order id is one the server does not know.
        pay("P20249999");
        HostTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("创建订单失败", ShadowToast.getTextOfLatestToast());
        // No pay data is sent when the order is not created.
        assertEquals(0, paid.size());
    }
}
