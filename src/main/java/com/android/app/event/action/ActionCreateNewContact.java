/*
 * Opens the system contact editor prefilled from the protocol parameters. render copies mobile,
 * name, company and job into fields, and createNewContacts builds an ACTION_INSERT intent on the
 * contacts provider and starts it from mContext.
 */
package com.android.app.event.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.Intents;
import android.text.TextUtils;

import com.android.util.MapUtil;

/**
 * 通知系统创建通讯录
 * 
 *
 */
public class ActionCreateNewContact extends BaseAction {

    private String phoneNumber;
    private String name;
    private String company;
    private String job;

    public ActionCreateNewContact(String protocol, Context contex) {
        super(protocol, contex);
    }

    @Override
    @HandleEventAction
    public void render() {
        phoneNumber = MapUtil.getString(protocolParam, "mobile");
        name = MapUtil.getString(protocolParam, "name");
        company = MapUtil.getString(protocolParam, "company");
        job = MapUtil.getString(protocolParam, "job");
        createNewContacts();
    }

    private void createNewContacts() {
        Intent intent = new Intent(Intent.ACTION_INSERT,
                Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        // Each setType call replaces the type set before it, so the raw_contact type is the one on
        // the intent when it starts.
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        // Empty or null values are left out of the extras, so the editor shows those inputs blank
        // rather than filled with empty text.
        if(!TextUtils.isEmpty(phoneNumber)){
            intent.putExtra(Intents.Insert.PHONE, phoneNumber);
        }
        if(!TextUtils.isEmpty(name)){
            intent.putExtra(Intents.Insert.NAME, name);
        }
        if(!TextUtils.isEmpty(company)){
            intent.putExtra(Intents.Insert.COMPANY, company);
        }
        if(!TextUtils.isEmpty(job)){
            intent.putExtra(Intents.Insert.JOB_TITLE, job);
        }
        mContext.startActivity(intent);
        return;
    }
}
