/*
 * Posts a "download finished" notification titled with the book title read from the given map; a
 * null map posts nothing.
 */
package com.drarorel.android.server.notify;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.CnkiApplication;

/**
 * 功能：下载完毕通知
 */
public class BooksDownloadNotify extends AbsNotify<CnkiTreeMap<String, Object>> {

	/**
	 * 通知id
	 */
	private static final int NOTIFYID = 110;

	public BooksDownloadNotify(Context conext) {
		super(conext);
	}

	/**
	 * The same builder is reused and every field is set again on each call. Because the id is
	 * always NOTIFYID, a later download replaces the earlier notification instead of adding
	 * another.
	 */
	@Override
	public void sendNotify(CnkiTreeMap<String, Object> uInfo) {

		if (null == uInfo) {
			return;
		}

		String title = BooksManager.getTitle(uInfo);

		Resources res = CnkiApplication.getInstance().getResources();

		mBuilder.setContentTitle(title)
				.setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.gari))
				.setSmallIcon(R.mipmap.gari)
				.setWhen(System.currentTimeMillis())
				.setTicker(res.getString(R.string.text_download_success))
				.setContentText(res.getString(R.string.text_download_success))
				.setDefaults(Notification.DEFAULT_SOUND);
		mManager.notify(NOTIFYID, mBuilder.build());
	}

}
