/*
 * Finds up to three recent journals from the user's subjects and fills in each one's latest year
 * and issue, then returns the list through a callback. Subject codes come from the local cache or
 * from the server's followed-subject list, and getJournalData asks for at most three journals.
 * When fewer come back, it requests the shortfall from the general pool with one extra call. Every
 * path then posts a message, and handleMessage fetches year data for one journal per message, in
 * list order, until onResult fires. Indexes and lists are never reset, so each instance serves a
 * single run.
 */
package com.drarorel.android.cnkimobile.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimoble.bean.CNKIFirstPubJournalBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class CNKIFirstPubLoopHandlerOldV1 extends Handler {
	private static final int what_begin_loop = 0x000b;
	private static final int what_continue_loop = 0x000c;
	/**
	 * Starts at -1 because handleMessage increments before use, so index 0 is fetched first and
	 * reaching the list size triggers the callback.
	 */
	private int mIndex = -1;

	private boolean mIsStop = false;

	private Context mContext = null;
	private boolean mIsLogin = false;
	private String mBackString = null;
	private CNKIFirstPubCallBack mCallBack = null;
	private List<CNKIFirstPubJournalBean> mFilledDataList = null;

	public CNKIFirstPubLoopHandlerOldV1(Context context, boolean isLogin, String backString, CNKIFirstPubCallBack callBack) {
		mContext = context;
		mIsLogin = isLogin;
		mBackString = backString;
		mCallBack = callBack;
		mFilledDataList = new ArrayList<>();
	}

	public interface CNKIFirstPubCallBack {
		void onResult(String backString, List<CNKIFirstPubJournalBean> filledDataList);
	}

	@Override
	public void handleMessage(Message msg) {
		if (mIsStop) {
			LogSuperUtil.i("cnki_first_pub", "轮询强制停止，mIndex=" + mIndex);
			return;
		}

		mIndex++;

		// When no journal was collected, the first message finds 0 == 0 and the callback receives
		// an empty list.
		if (mIndex == mFilledDataList.size()) {
			// 轮询完成，回调
			if (mCallBack != null) {
				mCallBack.onResult(mBackString, mFilledDataList);
			}
		} else {
			// 轮询取数
			HomeODataUtil.getJournalYearInfor(mFilledDataList.get(mIndex).Id, 1, new BaseODataUtil.ODataCallback() {

				@Override
				public void onSucc(String response) {
					LogSuperUtil.i("cnki_first_pub", "mIndex=" + mIndex + ",yearissue data=" + response);
					Map<String, String> keyValueMap = JsonParseMyLibraryUtil.getFieldKeyValueMap(response);
					mFilledDataList.get(mIndex).year = keyValueMap.get("Year");
					mFilledDataList.get(mIndex).issue = keyValueMap.get("Issue");

					sendEmptyMessage(what_continue_loop);
				}

				@Override
				public void onFail(String msg) {
					LogSuperUtil.i("cnki_first_pub", "msg=" + msg);

					sendEmptyMessage(what_continue_loop);
				}
			});
		}
	}

	/**
	 * 1.请求我的关注
	 */
	public void startGetData() {
		LogSuperUtil.i("cnki_first_pub", "mIsLogin=" + mIsLogin);
		// Without login, the subject codes come from the local cache instead of the server.
		if (!mIsLogin) {
			List<SubjectDataBean> subjectList = MyLibraryCacheDataManager.getSubjectCacheData();
			List<String> secondCodeList = new ArrayList<>();
			for (int i = 0; i < subjectList.size(); i++) {
				secondCodeList.add(subjectList.get(i).getCode());
			}

			LogSuperUtil.i("cnki_first_pub", "thirdCodeList=" + secondCodeList);

			getJournalData(secondCodeList);
			return;
		}

		MyLibraryAttentionRequestUtil.listSubjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
			@Override
			public void onSucc(String response) {
				LogSuperUtil.i("cnki_first_pub", "response=" + response);
				List<String> thirdCodeList = new ArrayList<>();
				try {
					JSONArray jsonArray = new JSONArray(response);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						if (object.has("sortcode")) {
							String vthirdLeveLDiscipline_Cd = object.getString("sortcode");
							thirdCodeList.add(vthirdLeveLDiscipline_Cd);
						}
					}
					getJournalData(thirdCodeList);
				} catch (Exception e) {
					sendEmptyMessage(what_begin_loop);
				}
			}

			@Override
			public void onFail(String msg) {
				LogSuperUtil.i("cnki_first_pub", "msg=" + msg);

				sendEmptyMessage(what_begin_loop);
			}
		});
	}

	/**
	 * 2.拼接讯服，拉取三个刊（不足时从总刊补充）
	 */
	private void getJournalData(List<String> thirdCodeList) {
		List<String> codeList = new ArrayList<>();// 二级学科
		// Each code is mapped with no de-duplication, so codeList can hold the same second-level
		// code more than once.
		for (int i = 0; i < thirdCodeList.size(); i++) {
			codeList.add(AttentionDBUtils.getSubjectSecondCode(mContext, thirdCodeList.get(i)));
		}

		String mAllFields = "Title,Id,IsPublishAhead,UpdateDate,SubColumnCode,IndustryCatagoryCode,IndustryCode,IndustryDbCode";
		// Only the first 3 rows are requested, from offset 0, and there is no paging.
		HomeODataUtil.getCNKIFirstPub(codeList, mAllFields, 0, 3, new BaseODataUtil.ODataCallback() {

			@Override
			public void onSucc(String response) {
				LogSuperUtil.i("cnki_first_pub", "最近3个期刊数据data=" + response, false);
				// When nothing comes back, lackCount stays 3, so all three are requested from
				// the general pool.
				int lackCount = 3;//默认还差3个
				JournalListBean bean = GsonUtils.fromJson(response, JournalListBean.class);
				if (bean != null && bean.Count > 0) {
					ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
					// Example: 1 row gives lackCount 2, so the supplementary call asks for 2 more.
					lackCount = 3 - rows.size();//还差N个
					for (int i = 0; i < rows.size(); i++) {
						CNKIFirstPubJournalBean filledBean = GsonUtils.parse2Class(rows.get(i).Cells, CNKIFirstPubJournalBean.class);
						// Id is passed through getValidText, and dbType is taken from the row's
						// Type rather than set to a fixed value.
						filledBean.Id = ODataFieldValueUtil.getValidText(filledBean.Id);
						filledBean.dbType = rows.get(i).Type;
						// Every returned row is added, with no check for repeats.
						mFilledDataList.add(filledBean);
					}
				}

				if (lackCount > 0) {
					LogSuperUtil.i("cnki_first_pub", "定制的学科中期刊数据不够，需要从总的另取"+lackCount);
					String allFields = "Title,Id,IsPublishAhead,UpdateDate,SubColumnCode,IndustryCatagoryCode,IndustryCode,IndustryDbCode";
					// 缺几个就从总刊取几个
					HomeODataUtil.getExtraCNKIFirstPubJournal(codeList, allFields, 0, lackCount, new BaseODataUtil.ODataCallback() {

						@Override
						public void onSucc(String response) {
							JournalListBean bean = GsonUtils.fromJson(response, JournalListBean.class);
							if (bean != null && bean.Count > 0) {
								ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
								for (int i = 0; i < rows.size(); i++) {
									CNKIFirstPubJournalBean filledBean = GsonUtils.parse2Class(rows.get(i).Cells, CNKIFirstPubJournalBean.class);
									filledBean.Id = ODataFieldValueUtil.getValidText(filledBean.Id);
									filledBean.dbType = rows.get(i).Type;
									mFilledDataList.add(filledBean);
								}
							}

							// The loop starts whatever this call returned, so the final list can
							// hold fewer than 3 journals.
							sendEmptyMessage(what_begin_loop);
						}

						@Override
						public void onFail(String msg) {
							sendEmptyMessage(what_begin_loop);
						}
					});
				} else {
					LogSuperUtil.i("cnki_first_pub", "期刊数据取够了3个，进入轮询获取最新年期代码");
					sendEmptyMessage(what_begin_loop);
				}
			}

			@Override
			public void onFail(String msg) {
				LogSuperUtil.i("cnki_first_pub", "msg=" + msg);

				sendEmptyMessage(what_begin_loop);
			}
		});
	}

	/**
	 * 3.停止期刊轮询
	 */
	public void stopLoop() {
		// Requests already sent are not cancelled; their replies still post messages, which
		// handleMessage then drops.
		mIsStop = true;
	}
}
