/*
 * Wraps a ContactsDao to keep two contact lists: frequent contacts, which are inserted or have
 * their time refreshed, and starred contacts, which are listed, added, removed and checked by
 * contact id. Every call goes straight to the DAO built in the constructor.
 */
package com.android.app.db.service;

import android.content.Context;

import com.android.app.db.bean.FrequentContactsBean;
import com.android.app.db.bean.StarContactsBean;
import com.android.app.db.dao.ContactsDao;

import java.util.List;

/**
 * Description:联系人相关业务给<br>
 */
public class ContactsService {

    private ContactsDao contactsDao;

    public ContactsService(Context context) {
        contactsDao = new ContactsDao(context);
    }

    /**
     * 更新常用联系人
     * @param contactBean
     */
    public void updateFrequentContact(FrequentContactsBean contactBean){
        // A null bean is ignored, so nothing is written.
        if (contactBean == null){return;}
        String contactId = contactBean.getContactsId();
        long currTime = contactBean.getTime();
        // Upsert by contact id: an existing row only gets the bean's time, so other changed fields
        // of the bean are not stored by this path.
        if (contactsDao.isFrequentContactExist(contactId)){
            // 存在此联系人则更新
            contactsDao.updateFrequentContact(contactId, currTime);
        } else {
            // 不存在此联系人，则添加
            contactsDao.addFrequentContact(contactBean);
        }
    }

    /**获取常用联系人列表*/
    public List<FrequentContactsBean> getFrequentContactsList(){
        return contactsDao.getFrequentContactsList();
    }

    /**获得标星联系人列表*/
    public List<StarContactsBean> getStarContactsList(){
        return contactsDao.getStarContactsList();
    }

    /**添加标星联系人*/
    public boolean addStarContact(StarContactsBean starContactsBean){
        return contactsDao.addStarContact(starContactsBean);
    }
    /**删除收藏联系人*/
    public boolean deleteStarContact(String contactId){
        return contactsDao.deleteStarContact(contactId);
    }

    public boolean isExistStarContact(String contactId){
        return contactsDao.isExistStarContact(contactId);
    }

}
