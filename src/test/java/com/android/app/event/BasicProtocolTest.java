/*
 * Checks how BasicProtocol splits an event URL: the name comes before the first "/", the target
 * runs from there to the first "?", and the "&"-separated pairs after it are the parameters. Each
 * test builds one BasicProtocol from a literal string and reads it back through getName,
 * getTarget, getParam and getParams. The last test goes the other way, turning a map into a query
 * with mapToProtocol and then parsing that query back.
 */
package com.android.app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every page event is a umsapp:// URL; its name picks the factory, its target the handler and its
 * parameters are what the handler reads.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicProtocolTest {

    @Test
    public void nameTargetAndParametersAreSplitOut() {
        // The password value holds "#", and the test expects it kept as part of the value rather
        // than cut off as a URL fragment.
        BasicProtocol p = new BasicProtocol("umsapp://action/login?mobile=zhangwei&encryptedPassword=Zw#2024");

        assertEquals("action", p.getName());
        assertEquals("login", p.getTarget());
        assertEquals("zhangwei", p.getParam("mobile"));
        assertEquals("Zw#2024", p.getParam("encryptedPassword"));
    }

    @Test
    public void aUrlWithoutParametersHasTheWholeRestAsTarget() {
        BasicProtocol p = new BasicProtocol("umsapp://view/corp-list");

        assertEquals("view", p.getName());
        assertEquals("corp-list", p.getTarget());
        assertTrue(p.getParams().isEmpty());
    }

    @Test
    public void shortFormsAreReadAsTheirUmsappForms() {
        assertEquals("view", new BasicProtocol("view://login").getName());
        assertEquals("login", new BasicProtocol("view://login").getTarget());
        assertEquals("data", new BasicProtocol("data://remind-list").getName());
    }

    @Test
    public void valuesKeepTheirEqualsSignsAndHttpValuesAreDecoded() {
        BasicProtocol plain = new BasicProtocol("umsapp://view/webview?url=http://h/a?b=1&c=2&flag");
        // The percent-encoded value is expected to decode to the same URL that the plain form
        // carries.
        BasicProtocol encoded = new BasicProtocol("umsapp://view/webview?url=http%3A%2F%2Fh%2Fa%3Fb%3D1");

        assertEquals("webview", plain.getTarget());
        assertEquals("http://h/a?b=1", plain.getParam("url"));
        assertEquals("2", plain.getParam("c"));
        assertNull(plain.getParam("flag"));
        assertTrue(plain.getParams().containsKey("flag"));
        assertEquals("http://h/a?b=1", encoded.getParam("url"));
    }

    @Test
    public void anHttpValueWithAPlainPercentSignIsKeptAsGiven() {
        // "%of" is not a valid percent escape, so the value comes back unchanged and the following
        // "c" pair is still read.
        BasicProtocol p = new BasicProtocol("umsapp://view/webview?url=http://h/offers/50%off&c=2");

        assertEquals("http://h/offers/50%off", p.getParam("url"));
        assertEquals("2", p.getParam("c"));
    }

    @Test
    public void aMapBecomesAQueryThatParsesBack() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("corpId", "C01");
        m.put("spId", "SP01");

        // Entries are joined in the map's iteration order, which the LinkedHashMap fixes to
        // insertion order, behind a leading "?"; an empty map gives "".
        String query = BasicProtocol.mapToProtocol(m);
        BasicProtocol p = new BasicProtocol("umsapp://action/enter-corp" + query);

        assertEquals("?corpId=C01&spId=SP01", query);
        assertEquals("C01", p.getParam("corpId"));
        assertEquals("SP01", p.getParam("spId"));
        assertEquals("", BasicProtocol.mapToProtocol(new LinkedHashMap<String, Object>()));
    }
}
