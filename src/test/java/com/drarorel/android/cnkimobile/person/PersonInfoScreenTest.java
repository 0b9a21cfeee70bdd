package com.drarorel.android.cnkimobile.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.UserData;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.PersonInPutActivity;
import com.drarorel.android.cnkimoble.activity.PersonViewActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/** Saving the profile with a new nickname keeps the account's mobile on the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoScreenTest {

    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        SdkScreens.startApp();
        SdkScreens.openMainScreen();
        SdkScreens.signIn("wangfang", "Wf#2024");
    }

    @Test
    public void savingTheProfileKeepsTheMobile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonViewActivity.class)
                .putExtra("view", "PERSONINFO");
        PersonViewActivity screen = Robolectric.buildActivity(PersonViewActivity.class, intent).setup().get();
        ListView rows = screen.findViewById(R.id.person_info_listview1);
        // the nickname row opens its editor
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        PersonInPutActivity editor = Robolectric.buildActivity(PersonInPutActivity.class, edit).setup().get();
        EditText input = editor.getSupportFragmentManager().findFragmentById(R.id.person_input_content)
                .getView().findViewById(R.id.person_input_content);
        input.setText("芳草");
        editor.findViewById(R.id.person_input_topbar_complete).performClick();
        shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        screen.findViewById(R.id.tv_save).performClick();
        SdkScreens.waitUntil(() -> "个人信息保存成功".equals(ShadowToast.getTextOfLatestToast()));

        final String[] answer = {null};
        UserData.getUserInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = (String) msg.obj;
            }
        }, MainActivity.GetSyncUtility().getToken());
        SdkScreens.waitUntil(() -> answer[0] != null);
        JSONObject profile = new JSONObject(answer[0]);
        assertEquals("芳草", profile.getString("nickname"));
        assertEquals("13800000003", profile.getString("mobile"));
    }
}
