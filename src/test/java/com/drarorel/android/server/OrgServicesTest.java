/*
 * Checks the institution services against the loopback server, with the SDK started fresh and a
 * new sync utility for each test. Relating by IP runs first in its test, and the status request
 * that follows must replace the bean kept by OrganInfoManager. The location test sets the static
 * coordinates that the location request reads, and signOut puts them back afterwards so that no
 * position leaks into later tests.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.drarorel.android.cnkimobile.person.Relevance_Organ_oper_Imp;
import com.drarorel.android.cnkimobile.person.net.LocationInnerData;
import com.drarorel.android.cnkimobile.person.net.LocationNetImp;
import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The institution services: relating by this machine's address relates the institution whose IP
 * range holds 127.0.0.1, which the person centre's status request then reports; the location
 * sign-in finds the institution nearest the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgServicesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
    }

    @Before
    public void startSdk() {
        SdkLoopback.initSdk();
        MainActivity.msSync = new SyncUtility();
    }

    @After
    public void signOut() {
        MainActivity.msSync = null;
        MainActivity.mLongitude = -1000.0;
        // Both coordinates go back to -1000.0, so a later test never sees the position set below.
        MainActivity.mLatitude = -1000.0;
    }

    @Test
    public void relatingByAddressIsReportedAsTheCurrentInstitution() throws Exception {
        assertTrue(MainActivity.msSync.login("zhangwei", "Zw#2024"));
        final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
        // A failure while reading the holder is queued as its text, so the poll below still gets
        // an answer, and the JSON parse then fails and shows it.
        Relevance_Organ_oper_Imp.relateOrganByIP(holder -> {
            try {
                replies.add(holder.getString());
            } catch (Exception e) {
                replies.add(String.valueOf(e));
            }
        });
        // If there is no reply within 20 seconds, poll returns null and the parse fails.
        JSONObject reply = new JSONObject(replies.poll(20, TimeUnit.SECONDS));
        assertTrue(reply.toString(), reply.getBoolean("binded"));
        assertEquals("青禾大学图书馆", reply.getString("unitname"));

        // OrganInfoManager keeps the bean that an earlier test class left until this answer replaces it
        UserAccociateOrgInfoBean before = OrganInfoManager.getInstance().getOrganInfoBean();
        new PreService().getAccociateOrgInfo();
        // The bean is compared by reference, so any new bean ends the wait, even one whose fields
        // equal the old one's.
        SdkScreens.waitUntil(() -> OrganInfoManager.getInstance().getOrganInfoBean() != before);
        UserAccociateOrgInfoBean current = OrganInfoManager.getInstance().getOrganInfoBean();
        assertEquals("qhlib", current.orgname);
        assertEquals("青禾大学图书馆", current.unitname);
        assertEquals("2027-06-30", current.enddate);
    }

    @Test
    public void theLocationSignInFindsTheNearestInstitution() throws Exception {
        MainActivity.mLongitude = 114.3102;
        // These are the phone's coordinates as the location request reads them from MainActivity.
        MainActivity.mLatitude = 30.5901;
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        // The request is given the inbox's handler and 7, and the inbox's next(7) reads the answer
        // whose obj holds the result.
        LocationNetImp.LocationRelated(inbox.handler, 7);
        Message m = inbox.next(7);
        LocationInnerData found = (LocationInnerData) m.obj;
        assertEquals(LocationInnerData.TRUE, found.getResult());
        // The nearest institution is identified by its account name and its unit name.
        assertEquals("jhky", found.getUserName());
        assertEquals("江汉科技情报研究所", found.getUnitName());
    }
}
