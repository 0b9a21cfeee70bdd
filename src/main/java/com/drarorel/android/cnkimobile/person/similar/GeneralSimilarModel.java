/*
 * Fetches lists of similar documents through a bound PreService and turns the JSON replies into
 * SimilarInfo lists. Construction binds the service through the application context. setData
 * stores an id, type and page, and each getData call copies them into a TaskInfo. When the service
 * is already bound the task runs at once; otherwise it waits in mTask, guarded by mLock, until
 * onServiceConnected drains it. Each reply is routed by type to one of the parser methods, which
 * all read a JournalListBean and map each row's Cells to a SimilarInfo, and the list goes to the
 * caller's listener.
 */
package com.drarorel.android.cnkimobile.person.similar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.person.ModelEx;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_DetailBean;
import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;
import com.drarorel.android.cnkimoble.bean.ForeignLiteratureBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.OtherReferbookBean;
import com.drarorel.android.cnkimoble.bean.ZhuanLi_DetailBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class GeneralSimilarModel extends ModelEx {
	private String TAG = getClass().getSimpleName();

	private PreService mService;
	/**
	 * Only the connection callbacks set this flag. getData reads it to choose between running a
	 * task now and queuing it.
	 */
	private boolean bConnected = false;
	private SimilarConnection mServiceConnection;
	private Context mContext;
	private ReentrantLock mLock = new ReentrantLock();
	// Requests made before the service is bound wait here
	private SparseArray<TaskInfo> mTask;
	/**
	 * Latest values from setData. getData copies them into each TaskInfo, so they are read only
	 * when a request is made.
	 */
	private String mId;
	private String mType;
	private int mPage;

	public GeneralSimilarModel() {
		mTask = new SparseArray<TaskInfo>();
		init();
	}

	/**
	 * Receives the bind events for the PreService binding made in init.
	 */
	public class SimilarConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to PreService.PreServiceBind, so any other binder type would
			// throw a ClassCastException here.
			mService = ((PreService.PreServiceBind) service).getService();
			bConnected = true;
			// Drains every queued task. getTask takes the highest key first, so tasks queued as
			// keys 0, 1 and 2 run in the order 2, 1, 0.
			TaskInfo task = getTask();
			while (task != null) {
				getDataRemote(task);
				task = getTask();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			MyLog.v(TAG, name.getClassName());
			// Later getData calls queue again, and within this class only another
			// onServiceConnected drains that queue.
			bConnected = false;
		}

	}

	/**
	 * The key is the current size. Because getTask removes only the top key, the keys stay 0 to
	 * n-1. The lock keeps a put and a take from interleaving.
	 */
	private void addTask(TaskInfo task) {
		mLock.lock();
		try {
			mTask.put(mTask.size(), task);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Pops the entry with the highest key, size minus one, and returns null when the queue is
	 * empty. With entries at keys 0 and 1, it returns key 1 and leaves key 0.
	 */
	private TaskInfo getTask() {
		TaskInfo task = null;
		mLock.lock();
		try {
			if (mTask.size() > 0) {
				task = mTask.get(mTask.size() - 1, null);
				mTask.remove(mTask.size() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}
		return task;
	}

	@Override
	public void getData(String condition, IModel.OnCompleteListener l) {
		// Copies the current id, type and page, so a later setData does not change this request.
		TaskInfo task = new TaskInfo();
		task.mType = mType;
		task.mId = mId;
		task.mPage = mPage;
		task.mListener = l;
		// A task queued here runs only after onServiceConnected fires.
		if (bConnected) {
			getDataRemote(task);
		} else {
			addTask(task);
		}
	}

	/**
	 * The remote call reads the task's copies of type, id and page, so a setData made after
	 * queuing does not change what is fetched.
	 */
	private void getDataRemote(TaskInfo task) {
		final IModel.OnCompleteListener listener = task.mListener;
		final String type = task.mType;
		mService.getSimilarData(type, task.mId, task.mPage,
				new OnGetCompleteListener() {
					@Override
					public void onGetCompleteListener(String json) {
						// A null or empty reply returns early, so the listener is not called for
						// this request.
						if (TextUtils.isEmpty(json)) {
							return;
						}
						// Types are compared case-insensitively, except CHKD, which must match
						// exactly. A type matching none of the branches leaves infos null, and the
						// listener then receives null.
						ArrayList<SimilarInfo> infos = null;
						if (type.equalsIgnoreCase("XSKB_WWWX")) {
							infos = parserWWWX(json);
						} else if (type.equalsIgnoreCase("SCSD")) {
							infos = parserSCSD(json);
						} else if (type.equalsIgnoreCase("ACHIEVEMENT")) {
							infos = parserAchievement(json);
						} else if (type.equalsIgnoreCase("SCPD")) {
							infos = parserSCPD(json);
						} else if (type.equalsIgnoreCase("CRFD")) {
							infos = parserCRFD(json);
						} else if (type.equalsIgnoreCase("BASICEDU")
								|| type.equals("CHKD")) {
							infos = parserBASICEDU(json);
						}
						// The second argument passed to the listener is always null here.
						if (listener != null) {
							listener.onComplete(infos, null);
						}
					}
				});
	}

	/**
	 * Holds one request until it runs. Requests that arrive before the service is bound wait in
	 * mTask.
	 */
	private class TaskInfo {
		public String mId;
		public String mType;
		public int mPage;
		public IModel.OnCompleteListener mListener;
	}

	/**
	 * All six parsers follow the same pattern. Unparsable JSON yields an empty list, a bean
	 * without Rows yields null, and otherwise each row becomes one SimilarInfo in row order.
	 */
	private ArrayList<SimilarInfo> parserWWWX(String json) {
		ArrayList<SimilarInfo> infos = new ArrayList<SimilarInfo>();
		JournalListBean bean = getBean(json);
		if (bean == null) {
			return infos;
		}
		ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
		if (rows == null) {
			return null;
		}
		for (int i = 0; i < rows.size(); i++) {
			ForeignLiteratureBean subject = GsonUtils
					.parse2Class(rows.get(i).Cells,
							ForeignLiteratureBean.class);
			SimilarInfo info = new SimilarInfo();
			info.setAuthor(subject.Creator);
			info.setDate(subject.Date);
			info.setTitle(subject.Title);
			info.setSource(subject.Source);
			info.setType(subject.Type);
			info.setId(subject.Id);
			infos.add(info);
		}
		return infos;
	}

	private ArrayList<SimilarInfo> parserSCSD(String json) {
		ArrayList<SimilarInfo> infos = new ArrayList<SimilarInfo>();
		JournalListBean bean = getBean(json);
		if (bean == null) {
			return infos;
		}
		ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
		if (rows == null) {
			return null;
		}
		for (int i = 0; i < rows.size(); i++) {
			BiaoZhun_DetailBean subject = GsonUtils
					.parse2Class(rows.get(i).Cells,
							BiaoZhun_DetailBean.class);
			SimilarInfo info = new SimilarInfo();
			info.setAuthor(subject.getCreator());
			info.setDate(subject.getDate());
			info.setTitle(subject.getTitle());
			info.setSource(subject.getSource());
			info.setType(subject.getType());
			info.setId(subject.getId());
			infos.add(info);
		}
		return infos;
	}

	private ArrayList<SimilarInfo> parserAchievement(String json) {
		ArrayList<SimilarInfo> infos = new ArrayList<SimilarInfo>();
		JournalListBean bean = getBean(json);
		if (bean == null) {
			return infos;
		}
		ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
		if (rows == null) {
			return null;
		}
		for (int i = 0; i < rows.size(); i++) {
			ChengGuo_DetailBean subject = GsonUtils
					.parse2Class(rows.get(i).Cells,
							ChengGuo_DetailBean.class);
			SimilarInfo info = new SimilarInfo();
			info.setAuthor(subject.getCreator());
			info.setDate(subject.getDate());
			info.setTitle(subject.getTitle());
			info.setSource(subject.getSource());
			info.setType(subject.getType());
			info.setId(subject.getId());
			infos.add(info);
		}
		return infos;
	}

	private ArrayList<SimilarInfo> parserSCPD(String json) {
		ArrayList<SimilarInfo> infos = new ArrayList<SimilarInfo>();
		JournalListBean bean = getBean(json);
		if (bean == null) {
			return infos;
		}
		ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
		if (rows == null) {
			return null;
		}
		for (int i = 0; i < rows.size(); i++) {
			ZhuanLi_DetailBean subject = GsonUtils
					.parse2Class(rows.get(i).Cells,
							ZhuanLi_DetailBean.class);
			SimilarInfo info = new SimilarInfo();
			info.setAuthor(subject.getCreator());
			info.setDate(subject.getDate());
			info.setTitle(subject.getTitle());
			info.setSource(subject.getSource());
			info.setType(subject.getType());
			info.setId(subject.getId());
			infos.add(info);
		}
		return infos;
	}

	private ArrayList<SimilarInfo> parserCRFD(String json) {
		ArrayList<SimilarInfo> infos = new ArrayList<SimilarInfo>();
		JournalListBean bean = getBean(json);
		if (bean == null) {
			return infos;
		}
		ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
		if (rows == null) {
			return null;
		}
		for (int i = 0; i < rows.size(); i++) {
			OtherReferbookBean subject = GsonUtils
					.parse2Class(rows.get(i).Cells,
							OtherReferbookBean.class);
			// Unlike the other parsers, this one sets author to an empty string. The date comes
			// from PublishedYear, the source from Publisher and the id from Lemma.
			SimilarInfo info = new SimilarInfo();
			info.setAuthor("");
			info.setDate(subject.PublishedYear);
			info.setTitle(subject.BookTitle);
			info.setSource(subject.Publisher);
			info.setType(subject.Type);
			info.setId(subject.Lemma);
			infos.add(info);
		}
		return infos;
	}

	/**
	 * Serves both BASICEDU and CHKD replies.
	 */
	private ArrayList<SimilarInfo> parserBASICEDU(String json) {
		ArrayList<SimilarInfo> infos = new ArrayList<SimilarInfo>();
		JournalListBean bean = getBean(json);
		if (bean == null) {
			return infos;
		}
		ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
		if (rows == null) {
			return null;
		}
		for (int i = 0; i < rows.size(); i++) {
			LiteratureSimilarBean subject = GsonUtils
					.parse2Class(rows.get(i).Cells,
							LiteratureSimilarBean.class);
			SimilarInfo info = new SimilarInfo();
			info.setAuthor(subject.Creator);
			info.setDate(subject.Date);
			info.setTitle(subject.Title);
			info.setSource(subject.Source);
			info.setType(subject.Type);
			info.setId(subject.Id);
			infos.add(info);
		}
		return infos;
	}

	/**
	 * Only a JsonSyntaxException is caught, and it becomes null. The parsers turn that null into
	 * an empty list.
	 */
	private JournalListBean getBean(String json) {
		JournalListBean result = null;
		try {
			result = GsonUtils.fromJson(json, JournalListBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public <T> void setData(T object) {
		if (object instanceof JSONObject) {
			JSONObject jsonobj = (JSONObject) object;
			mId = jsonobj.optString("id");
			mType = jsonobj.optString("type");
			mPage = jsonobj.optInt("page");
		}
	}

	@Override
	public void getData(String condition, Object[] param) {
	}

	@Override
	public void init() {
		mContext = CnkiApplication.getInstance();
		if (mServiceConnection == null) {
			mServiceConnection = new SimilarConnection();
		}
		mContext.bindService(new Intent(mContext, PreService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void destroy() {
		mContext.unbindService(mServiceConnection);
	}

}
