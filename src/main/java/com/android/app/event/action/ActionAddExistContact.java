/*
 * Reads mobile, name, company and job from the action's parameters and opens the system contacts
 * editor with an insert-or-edit intent prefilled with them. The user can then merge the data into
 * an existing contact or create a new one. If no app on the device can handle the intent, a
 * failure toast is shown instead.
 */
package com.android.app.event.action;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.util.MapUtil;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

/**
 * 跳转到本地通讯录，将联系人添加到已有联系人
 */

public class ActionAddExistContact extends BaseAction {
    private String phoneNumber;
    private String name;
    private String company;
    private String job;

    public ActionAddExistContact(String actionStr, Context context) {
        super(actionStr, context);
    }

    @Override
    public void render() {
        phoneNumber = MapUtil.getString(protocolParam, "mobile");
        name = MapUtil.getString(protocolParam, "name");
        company = MapUtil.getString(protocolParam, "company");
        job = MapUtil.getString(protocolParam, "job");
        addExistContact();
    }

    private void addExistContact() {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        //设置intent的类型，如果是向联系人添加东西的话，就设置为vnd.android.cursor.item/contact
        intent.setType("vnd.android.cursor.item/contact");
        //添加电话号码,后面的常量，代表类型为工作电话类型
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        // Empty or null values are left out, so the editor opens without blank fields. The work
        // phone type above is set even when no number is present.
        if (!TextUtils.isEmpty(phoneNumber)) intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        if (!TextUtils.isEmpty(name)) intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        if (!TextUtils.isEmpty(company))
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        if (!TextUtils.isEmpty(job)) intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, job);
        //发送intent
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        } else {
            UIUtils.showToast(mContext, mContext.getString(R.string.add_exist_contact_failed));
        }
    }
}
