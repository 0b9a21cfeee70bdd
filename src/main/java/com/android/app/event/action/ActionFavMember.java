/*
 * Toggles a contact's favorite mark. render takes contactId from protocolParam, asks ContactsDB
 * whether that contact is already collected, builds a FavoriteManager and then deletes or adds the
 * entry under the USER collect type. The handler given to FavoriteManager only defers to the base
 * Handler, so no outcome is reported back.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.app.db.ContactsDB;
import com.android.app.manager.FavoriteManager;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 标记收藏该成员或取消收藏
 *
 */
public class ActionFavMember extends BaseAction {
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	private String contactId;
	private FavoriteManager favoriteManager;
	/**
	 * Holds the database answer from the latest render. It starts false, so nothing is treated as
	 * a favorite until render has queried.
	 */
	private boolean contactIsCollect = false;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("ActionFavMember.java", ActionFavMember.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionFavMember", "", "", "", "void"),
				35);
	}

	public ActionFavMember(String actionString, Context context) {
		super(actionString, context);
	}

	@Override
	public void render() {
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
		TraceAspect.aspectOf().handleAction(point);
		contactId = MapUtil.getString(protocolParam, "contactId");
		contactIsCollect = ContactsDB.getInstance(mContext).isCollect(contactId);
		// A new manager is made on each render. It has to exist before contactCollect, because
		// both addCollect and delCollect dereference it.
		favoriteManager = new FavoriteManager(mContext, favoriteHandler);
		contactCollect(contactIsCollect);
	}

	private Handler favoriteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	/**
	 * Acts on the state read from the database. true means the contact is already collected, so it
	 * is removed; false means it is added.
	 */
	private void contactCollect(boolean isFav) {
		if (isFav) {
			delCollect();
		} else {
			addCollect();
		}
	}

	private void addCollect() {
		favoriteManager.addContact(FavoriteManager.CollectEnum.USER.getValue(), contactId);
	}

	private void delCollect() {
		favoriteManager.deleteConllect(FavoriteManager.CollectEnum.USER.getValue(), contactId);
	}


}
