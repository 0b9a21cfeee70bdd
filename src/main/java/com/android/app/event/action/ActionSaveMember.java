/*
 * Copies a contact from the app's contacts table into the phone's address book. render looks the
 * contact up by contactId and checks the phone book for its mobile number. Only when the number is
 * absent does it insert a new raw contact with name, phone and email rows. A toast reports
 * success, failure or that the contact is already there.
 */
package com.android.app.event.action;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.android.app.db.ContactsDB;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

/**
 * 保存成员到本地通讯录
 * 传入 contactId
 */
public class ActionSaveMember extends BaseAction {

    /**
     * Filled by render from the app's contact row and then passed to addLocalContact.
     */
    private String localUserName;
    private String localPhoneNum;
    private String localEmail;

    public ActionSaveMember(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        String contactId = MapUtil.getString(protocolParam, "contactId");

        Map<String, String> userMap = ContactsDB.getInstance(mContext).selectContactById(contactId);
        localUserName = MapUtil.getString(userMap, "name");
        localPhoneNum = MapUtil.getString(userMap, "mobile");
        localEmail = MapUtil.getString(userMap, "email");

        // The check returns true when the number is not yet in the phone book, so true is the
        // branch that inserts.
        if (getContactNameFromPhoneBook(mContext, localPhoneNum)) {
            try {
                addLocalContact(localUserName, localPhoneNum, localEmail);
                Toast.makeText(mContext, R.string.add_localcontact_success, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, R.string.add_localcontact_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.add_already, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 不能仅根据电话号码去手机通讯录查询名字，如果是一个电话号码对应多个名字将只是查询到第一个名字。
     * 通讯录中没有该号码时返回 true
     */
    public boolean getContactNameFromPhoneBook(Context context, String phoneNum) {
        // Stays empty when no phone entry matches, which makes the method return true.
        String contactName = "";
        ContentResolver cr = context.getContentResolver();
        // The NUMBER column is compared with plain equality, so the same number stored in another
        // format, for example with spaces, does not match.
        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                new String[]{phoneNum},
                null);
        // Only the first matching row is read. A match whose display name is empty also leaves
        // contactName empty and so returns true.
        if (pCur.moveToFirst()) {
            int index = pCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            contactName = pCur.getString(index);
        }
        pCur.close();
        return "".equals(contactName);
    }

    /**
     * 添加手机联系人
     */
    private void addLocalContact(String usernName, String phone, String email) throws Exception {
        Uri rawContractUri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver cr = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        Uri rawContractInsertUri = cr.insert(rawContractUri, contentValues);
        // The new raw contact's id is parsed from the returned URI and links the three data rows
        // below.
        long rawContractId = ContentUris.parseId(rawContractInsertUri);

        Uri baseInsertUri = Uri.parse("content://com.android.contacts/data");
        // Each data row is tied to the raw contact by raw_contact_id. Its mimetype picks the kind
        // of row (name, phone or email) and data1 holds the value.
        contentValues.put("raw_contact_id", rawContractId);
        contentValues.put("mimetype", "vnd.android.cursor.item/name");
        contentValues.put("data1", usernName);
        cr.insert(baseInsertUri, contentValues);
        contentValues.clear();

        contentValues.put("raw_contact_id", rawContractId);
        contentValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
        contentValues.put("data1", phone);
        cr.insert(baseInsertUri, contentValues);
        contentValues.clear();

        contentValues.put("raw_contact_id", rawContractId);
        contentValues.put("mimetype", "vnd.android.cursor.item/email_v2");
        contentValues.put("data1", email);
        cr.insert(baseInsertUri, contentValues);
    }


}
