/*
 * init takes the running PreService from the application and asks its message model for the audit
 * messages; the context argument is not used. A missing service is only logged.
 */
package com.drarorel.android.cnkimoble.manager;

import android.content.Context;

import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

/**
 * Brings the user's messages up to date when a push arrives or the personal page opens: the
 * background service's message model asks the server for the audit messages, and it tells the
 * screens (HasNewMessage) when there are new ones. Nothing happens while the service is not
 * running.
 */
public class MessageManager {

    public void init(Context context) {
        PreService preService = CnkiApplication.getApp().getPreService();
        // Returns before touching the message model, so nothing is asked of the server.
        if (preService == null) {
            LogSuperUtil.i("message_manager", "no pre service, messages not updated");
            return;
        }
        preService.getMessageModel().getAuditMsg();
    }
}
