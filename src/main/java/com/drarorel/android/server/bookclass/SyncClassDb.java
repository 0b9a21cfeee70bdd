/*
 * Keeps the user's class tree in step with a cloud service by posting JSON requests through the
 * application's cloud helper. Every request method first needs a logged-in account and a non-empty
 * sync token, and otherwise returns without calling any listener. autoSyncClass chooses the
 * direction from mLastSyncClassTime. Below 1 it flattens the inherited mClassTree and uploads it.
 * Otherwise it downloads every class and rebuilds mClassTree. Because getLastSyncTime's listener
 * writes that field, calling getLastSyncTime before autoSyncClass decides which path runs.
 */
package com.drarorel.android.server.bookclass;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;
import com.drarorel.android.server.BaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SyncClassDb extends AbsSyncClassDb {
	/**
	 * Converts between the tree and a flat list. It is only assigned in autoSyncClass, and
	 * getAllClass's callback uses it, so autoSyncClass must run before that callback.
	 */
	private IConvertClassTree<List<SyncClassCell>> mConvertClassTree;
	/**
	 * Stays 0 until the synctime reply arrives, and is set to -1 when no time is known.
	 */
	private long mLastSyncClassTime = 0l;
	@Override
	public void autoSyncClass() {
		mConvertClassTree = new ConvertClassTreeList();
			// Example: a failed synctime query leaves -1, which is below 1, so the local tree is
			// uploaded. A server time of 1500 leads to a full download instead.
			if (mLastSyncClassTime < 1) {
				if (mClassTree != null) {
					// The callback only logs the server reply. If addClass returns early at a
					// guard, the callback never runs and no completion is reported.
					addClass(mConvertClassTree.convertClassTree2Collection(mClassTree), new BaseHelper.OnDataListener() {
						@Override
						public void onData(BaseHelper.DataHolder dh) {
							if (dh == null) {
								return;
							}
							try {
								String addRes = dh.getString();
								MyLog.v("sync_class", "add res = " + addRes);

							} catch (BaseHelper.NullOrEmptyException e) {
								e.printStackTrace();
							} catch (BaseHelper.NetworkUnreachableException e) {
								e.printStackTrace();
							} catch (BaseHelper.NetworkTimeoutException e) {
								e.printStackTrace();
							} catch (BaseHelper.ServerErrorException e) {
								e.printStackTrace();
							} catch (BaseHelper.RejectedExecutionException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Runs in finally, so completion is reported even when getString
								// throws. A null holder returns before the try and reports
								// nothing.
								if (mSyncCompleteListener != null) {
									MyLog.v("sync_class", "mSyncCompleteListener is not null");
									mSyncCompleteListener.onClassSyncComplete();
								} else {
									MyLog.v("sync_class", "mSyncCompleteListener is null");
								}
							}
						}
					});
				}
			} else {
				getAllClass();
			}
	}

	@Override
	public void setOnClassSyncCompleteListener(IClassSync.OnClassSyncComplete l) {
		mSyncCompleteListener = l;
	}

	private void saveLastSyncTime(long synctime) {
	}

	/**
	 * Reads a per-user value under the user name plus a fixed suffix. It gives -1 both when no
	 * user name is set and when nothing is stored.
	 */
	private long getLastSyncTimeFromLocal() {
		String userName = MyCnkiAccount.getInstance().getUserName();
		if (TextUtils.isEmpty(userName)) {
			return -1l;
		}
		String key = userName + "symcTime";
		return MySharedPreferences.getMySharedPreferences().getLongValue(key, -1l);
	}

	@Override
	public void addClass(List<SyncClassCell> cellList, BaseHelper.OnDataListener onListener) {
		// Each guard returns silently, so the caller's onListener is never invoked in these cases.
		if (MyCnkiAccount.getInstance().isLogin() == false) {
			return;
		}
		String ut = MainActivity.GetSyncUtility().getToken();
		if(TextUtils.isEmpty(ut)){
			return;
		}

		if (cellList == null) {
			return;
		}
		JSONObject json = new JSONObject();
		Iterator<SyncClassCell> iter = cellList.iterator();
		JSONArray jArr = new JSONArray();
		// Kept across iterations but only read straight after a successful parse.
		int cateCode = 0;
		while (iter.hasNext()) {
			SyncClassCell cell = iter.next();
			if (cell == null) {
				continue;
			}
			try {
				JSONObject cateJson = new JSONObject();
				String codeStr = cell.getCode();
				// Example: code "5" parses to 5 and the cell is skipped, "12" is sent, and "abc"
				// is not numeric so it is sent as is. If the numeric string cannot be parsed as an
				// int, the exception is printed and the cell is still sent.
				if (CommonUtils.isNumeric(codeStr)) {
					try {
						cateCode = Integer.parseInt(codeStr);
						// numeric codes below 11 are not sent
						if (cateCode < 11) {
							continue;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// If a put throws, only this cell is left out of the array.
				cateJson.put("code", cell.getCode());
				cateJson.put("title", cell.getTitle());
				cateJson.put("parentcode", cell.getParentCode());
				jArr.put(cateJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			json.put("usertoken", ut);
			json.put("data", jArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyLog.v("sync_class", "add post = " + jArr);
		// The body has the form {"usertoken": token, "data": [{code, title, parentcode}, ...]}.
		// Only the array is logged, not the token.
		CnkiApplication.getApp().getCAJCloudHelper().post("/cloudclass/add", null, json.toString(), null,
				onListener);
	}

	@Override
	public void deleteClass(List<String> codeList, BaseHelper.OnDataListener onListener) {
		if (MyCnkiAccount.getInstance().isLogin() == false) {
			return;
		}
		String ut = MainActivity.GetSyncUtility().getToken();
		if(TextUtils.isEmpty(ut)){
			return;
		}
		if (codeList == null) {
			return;
		}
		JSONObject json = new JSONObject();
		StringBuilder sb = new StringBuilder();
		// Joins the non-empty codes with commas. Example: ["a", "", "b"] becomes "a,b", because
		// the comma depends on the index, not on how many codes were appended.
		for (int i = 0; i < codeList.size(); i++) {
			String code = codeList.get(i);
			if (TextUtils.isEmpty(code)) {
				continue;
			}
			if (i != 0) {
				sb.append(",");
			}
			sb.append(code);
		}
		try {
			json.put("usertoken", ut);
			json.put("code", sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		CnkiApplication.getApp().getCAJCloudHelper().post("/cloudclass/delete", null, json.toString(),
				null, onListener);
	}

	@Override
	public void updateClass(SyncClassCell cateCell, BaseHelper.OnDataListener onListener) {
		if (MyCnkiAccount.getInstance().isLogin() == false) {
			return;
		}
		String ut = MainActivity.GetSyncUtility().getToken();
		if(TextUtils.isEmpty(ut)){
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", ut);
			json.put("code", cateCell.getCode());
			json.put("title", cateCell.getTitle());
			json.put("parentcode", cateCell.getParentCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the other posts, this one passes the cell itself in the fourth argument.
		CnkiApplication.getApp().getCAJCloudHelper().post("/cloudclass/update", null, json.toString(),
				cateCell, onListener);
	}

	@Override
	protected void getAllClass() {
		MyLog.v("sync_class", "getAllClass");
		if (MyCnkiAccount.getInstance().isLogin() == false) {
			return;
		}
		String ut = MainActivity.GetSyncUtility().getToken();
		if(TextUtils.isEmpty(ut)){
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", ut);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply is handled asynchronously. mClassTree changes only when the reply parses as a
		// JSON object whose result is not false.
		CnkiApplication.getApp().getCAJCloudHelper().post("/cloudclass/get", null, json.toString(), null,
				new BaseHelper.OnDataListener() {
					@Override
					public void onData(BaseHelper.DataHolder dh) {
						if (dh == null) {
							return;
						}
						try {
							String retString = dh.getString();
							if (TextUtils.isEmpty(retString)) {
								return;
							}
							// nextValue can return an array or a plain value. The cast below then
							// throws, and json stays null.
							Object reply = new JSONTokener(retString).nextValue();

							// 使用JSONObject作为强制类型转换的类
							if (reply == null) {
								return;
							}
							JSONObject json = null;
							try {
								json = JSONObject.class.cast(reply);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (json == null) {
								return;
							}
							// A reply without a "result" key counts as success.
							boolean result = true;
							if (json.has("result")) {
								result = json.getBoolean("result");
							}
							// result:boolvalue
							if (result == false) {
								return;
							}
							// Defaults to 0 when absent, and is stamped on every parsed cell.
							long synctime = 0;
							if (json.has("synctime")) {
								synctime = json.getLong("synctime");
							}
							// 使用此列表创建树
							List<SyncClassCell> dataList = new ArrayList<SyncClassCell>();
							if (json.has("data")) {
								JSONArray dataArr = json.getJSONArray("data");

								if (dataArr != null) {
									for (int i = 0; i < dataArr.length(); i++) {
										JSONObject cellJson = dataArr.getJSONObject(i);
										if (cellJson == null) {
											continue;
										}
										// Only code, parentcode and title are kept, and other keys
										// are ignored. getString coerces numeric values to text,
										// so a numeric code arrives as a string.
										Iterator<String> itr = cellJson.keys();
										SyncClassCell cell = new SyncClassCell();
										cell.setSyncTime(synctime);
										while (itr.hasNext()) {
											String key = itr.next();

											String value = cellJson.getString(key);
											switch (key) {
											case "code":
												cell.setCode(value);
												break;
											case "parentcode":
												cell.setParentCode(value);
												break;
											case "title":
												cell.setTitle(value);
												break;
											default:
												break;
											}
										}
										dataList.add(cell);
									}
								}

							}

							// 更新根节点
							mConvertClassTree.converCollection2ClassRoot(mClassTree, dataList);
							if (mSyncCompleteListener != null) {
								mSyncCompleteListener.onClassSyncComplete();
							}
						} catch (BaseHelper.NullOrEmptyException e) {
							e.printStackTrace();
						} catch (BaseHelper.NetworkUnreachableException e) {
							e.printStackTrace();
						} catch (BaseHelper.NetworkTimeoutException e) {
							e.printStackTrace();
						} catch (BaseHelper.ServerErrorException e) {
							e.printStackTrace();
						} catch (BaseHelper.RejectedExecutionException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void getLastSyncTime(final AbsClassSync.OnGetSyncClassTime onGetClassTime) {
		if (MyCnkiAccount.getInstance().isLogin() == false) {
			return;
		}

		//内存中存在同步时间
		if (mLastSyncClassTime > 1l) {
			// Only a cached value greater than 1 skips the network. Example: a value of exactly 1
			// is re-queried here, yet autoSyncClass still treats it as known and downloads.
			if (onGetClassTime != null) {
				onGetClassTime.onGetClassSyncTime(mLastSyncClassTime);
			}
			return;
		}
		
		String ut = MainActivity.GetSyncUtility().getToken();
		if(TextUtils.isEmpty(ut)){
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", ut);
		} catch (Exception e) {
			e.printStackTrace();
		}

		CnkiApplication.getApp().getCAJCloudHelper().post("/cloudclass/synctime", null, json.toString(), null,
				new OnGetDbClassTimeListener(onGetClassTime));
	}

	private class OnGetDbClassTimeListener implements BaseHelper.OnDataListener {
		private AbsClassSync.OnGetSyncClassTime mOnGetDbClassTime;

		public OnGetDbClassTimeListener(AbsClassSync.OnGetSyncClassTime onGetSyncClassTime) {
			mOnGetDbClassTime = onGetSyncClassTime;
		}

		@Override
		public void onData(BaseHelper.DataHolder dh) {
			// Resetting to -1 first means every failure path below reports -1, not a stale time.
			mLastSyncClassTime = -1l;

			if (dh == null) {
				mLastSyncClassTime = -1l;
				if (mOnGetDbClassTime != null) {
					mOnGetDbClassTime.onGetClassSyncTime(mLastSyncClassTime);
				}
				return;
			}
			try {
				String jsonRes = dh.getString();
				if (TextUtils.isEmpty(jsonRes)) {
					mLastSyncClassTime = -1l;
					if (mOnGetDbClassTime != null) {
						mOnGetDbClassTime.onGetClassSyncTime(mLastSyncClassTime);
					}
					return;
				}
				Object reply = new JSONTokener(jsonRes).nextValue();
				JSONObject json = null;
				try {
					json = JSONObject.class.cast(reply);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the cast failed, json is null and this call throws. The outer catch then
				// falls through to the final report of -1.
				if (!json.has("result")) {
					//没有返回值，说明库中不存在
					if (mOnGetDbClassTime != null) {
						mOnGetDbClassTime.onGetClassSyncTime(mLastSyncClassTime);
					}
					return;
				}
				boolean result = json.getBoolean("result");
				// result:boolvalue
				if (result == false) {
					mLastSyncClassTime = -1l;
					if (mOnGetDbClassTime != null) {
						mOnGetDbClassTime.onGetClassSyncTime(mLastSyncClassTime);
					}
					return;
				}
				// With result true but no synctime key, the value stays -1.
				if (json.has("synctime")) {
					mLastSyncClassTime = json.getLong("synctime");
				} 
			} catch (BaseHelper.NullOrEmptyException e) {
				e.printStackTrace();
			} catch (BaseHelper.NetworkUnreachableException e) {
				e.printStackTrace();
			} catch (BaseHelper.NetworkTimeoutException e) {
				e.printStackTrace();
			} catch (BaseHelper.ServerErrorException e) {
				e.printStackTrace();
			} catch (BaseHelper.RejectedExecutionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Reached after success or after any caught exception, so the callback fires exactly
			// once per reply.
			if (mOnGetDbClassTime != null) {
				mOnGetDbClassTime.onGetClassSyncTime(mLastSyncClassTime);
			}
		}
	}

	@Override
	public void clearClass(BaseHelper.OnDataListener onListener) {
		// The body carries only the token, with no codes, and the outcome goes straight to the
		// caller's listener.
		if (MyCnkiAccount.getInstance().isLogin() == false) {
			return;
		}
		String ut = MainActivity.GetSyncUtility().getToken();
		if(TextUtils.isEmpty(ut)){
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", ut);
		} catch (Exception e) {
			e.printStackTrace();
		}

		CnkiApplication.getApp().getCAJCloudHelper().post("/cloudclass/clear", null, json.toString(), null,
				onListener);
	}
}
