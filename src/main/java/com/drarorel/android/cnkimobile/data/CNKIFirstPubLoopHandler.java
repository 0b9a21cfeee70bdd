/*
 * Finds up to three distinct journals from the user's subjects and fills in each one's latest year
 * and issue before handing the list to a callback. startGetData collects subject codes, either
 * from the local cache or from the server's followed-subject list. getJournalData turns them into
 * ztdm codes, and getMoreData pages through journals for those codes, falling back to
 * getExtraMoreData for other subjects when too few are found. Every path ends by posting a
 * message, and handleMessage then fetches year data for one journal per message until onResult
 * fires. Offsets, indexes and lists are never reset, so each instance serves a single run.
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
import com.drarorel.android.cnkimoble.util.ODataParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNKIFirstPubLoopHandler extends Handler {
	/**
	 * handleMessage never reads msg.what, so both codes are handled the same way; the two names
	 * only mark which step posted the message.
	 */
	private static final int what_begin_loop = 0x000b;
	private static final int what_continue_loop = 0x000c;
	/**
	 * Starts at -1 because handleMessage increments before use, so the first message targets index
	 * 0 and the message after the last journal sees mIndex equal to the list size and fires the
	 * callback.
	 */
	private int mIndex = -1;
	/**
	 * Once stopLoop sets this, every later message is dropped and onResult is never called.
	 */
	private boolean mIsStop = false;

	private Context mContext = null;
	private boolean mIsLogin = false;
	private String mBackString = null;
	private CNKIFirstPubCallBack mCallBack = null;
	private List<CNKIFirstPubJournalBean> mFilledDataList = null;

	private boolean mIsLogWritable = false;// 日志输出开关
	private int mPageCount = 20;// 单次请求条数
	private String fields_literature = null;// 拉取一个刊的字段
	/**
	 * Offset into the subject results, which grows by mPageCount each time a full page still
	 * leaves fewer than 3 distinct journals.
	 */
	private int mStart = 0;// 分页起始位置
	/**
	 * A separate offset for the supplementary query, so paging through other subjects does not
	 * disturb mStart.
	 */
	private int mExtraStrart = 0;

	private List<String> mZtdmCodeList = null;// 定制学科的中图代码列表
	private List<String> mExtraZtdmCodeList = null;
	/**
	 * Used as the de-duplication key and capped at 3; it grows in step with mFilledDataList, so
	 * both lists always have the same size.
	 */
	private List<String> mSourceCodeList = null;// 已取到的期刊代码列表
	private List<String> mSubjectSecondCodeList = null;// 已定制的二级学科代码

	public CNKIFirstPubLoopHandler(Context context, boolean isLogin, String backString, CNKIFirstPubCallBack callBack) {
		mContext = context;
		mIsLogin = isLogin;
		mBackString = backString;
		mCallBack = callBack;
		mFilledDataList = new ArrayList<>();


		mZtdmCodeList = new ArrayList<>();
		mExtraZtdmCodeList = new ArrayList<>();
		mSourceCodeList = new ArrayList<>();
		mSubjectSecondCodeList = new ArrayList<>();
		fields_literature = "UpdateDate,SourceCode,SubjectCode,Title,Id,IsPublishAhead,SubColumnCode,IndustryCatagoryCode";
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

		// If startup failed and nothing was collected, the first message finds 0 == 0 and delivers
		// an empty list right away.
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
					LogSuperUtil.i("cnki_first_pub", "mIndex=" + mIndex + ",yearissue data=" + ODataParseUtil.getLiteData(response, true), mIsLogWritable);
					Map<String, String> keyValueMap = JsonParseMyLibraryUtil.getFieldKeyValueMap(response);
					mFilledDataList.get(mIndex).year = keyValueMap.get("Year");
					mFilledDataList.get(mIndex).issue = keyValueMap.get("Issue");
					// This overwrites the Title taken from the journal list with the one from the
					// year record.
					mFilledDataList.get(mIndex).Title = keyValueMap.get("Title");//兜底

					sendEmptyMessage(what_continue_loop);
				}

				@Override
				public void onFail(String msg) {
					LogSuperUtil.i("cnki_first_pub", "msg=" + msg, true);

					// A failure still moves the loop on, and that journal keeps a null year and
					// issue.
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
					// Only entries that have a sortcode contribute codes; a parse error skips
					// straight to the loop with an empty list, so the caller gets no journals.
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
				LogSuperUtil.i("cnki_first_pub", "msg=" + msg, true);

				sendEmptyMessage(what_begin_loop);
			}
		});
	}

	/**
	 * 2.拼接讯服，拉取三个刊
	 */
	private void getJournalData(List<String> thirdCodeList) {
		List<String> codeList = new ArrayList<>();// 二级学科对应的中图代码

		for (int i = 0; i < thirdCodeList.size(); i++) {
			String subjectSecondCode = AttentionDBUtils.getSubjectSecondCode(mContext, thirdCodeList.get(i));
			// Several third-level codes can map to the same second-level code, and keeping each
			// second-level code only once means its ztdm code is queried once.
			if (!mSubjectSecondCodeList.contains(subjectSecondCode)) {
				mSubjectSecondCodeList.add(subjectSecondCode);
				codeList.add(AttentionDBUtils.getSubjectZtdmCode(mContext, subjectSecondCode));
			}
		}

		mZtdmCodeList = codeList;
		getMoreData();
	}

	/**
	 * 3.分页请求期刊，满3个则进入轮询；不足则补充请求
	 */
	private void getMoreData() {
		final int pageCount = mPageCount;
		HomeODataUtil.getCNKIFirstPub(mZtdmCodeList, fields_literature, mStart, pageCount, new BaseODataUtil.ODataCallback() {

			@Override
			public void onSucc(String response) {
				LogSuperUtil.i("cnki_first_pub", "mIsLogin=" + mIsLogin + ",最近3个期刊数据data=" + ODataParseUtil.getLiteData(response, true), mIsLogWritable);

				int lackCount = 3;// 无数据时默认缺3个
				JournalListBean bean = GsonUtils.fromJson(response, JournalListBean.class);
				if (bean != null && bean.Count > 0) {
					ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
					// This counts rows on the page, not journals actually added, so with a 20-row
					// page it is -17 and duplicates lead to paging; with only 2 rows it is 1 and
					// the supplementary query is used.
					lackCount = 3 - rows.size();// 还差N个
					for (int i = 0; i < rows.size(); i++) {
						CNKIFirstPubJournalBean filledBean = GsonUtils.parse2Class(rows.get(i).Cells, CNKIFirstPubJournalBean.class);
						filledBean.Id = filledBean.SourceCode;// 使用SourceCode作为ID
						filledBean.dbType = "JournalInfo";

						// 判断是否唯一。满3个就停止追加
						boolean canAdd = mSourceCodeList.size() < 3 && !mSourceCodeList.contains(filledBean.SourceCode);
						if (canAdd) {
							mSourceCodeList.add(filledBean.SourceCode);
							mFilledDataList.add(filledBean);

							if (mSourceCodeList.size() == 3) {
								break;
							}
						}
					}
				}

				LogSuperUtil.i("cnki_first_pub", "mIsLogin=" + mIsLogin + ",已解析到的期刊数目=" + mSourceCodeList.size(), mIsLogWritable);
				// Example: a short page of 2 rows with 2 new journals gives lackCount 1 and size
				// 2, so the first branch runs; a full page where only 2 were new gives a negative
				// lackCount, so the next page at mStart + 20 is requested.
				if (lackCount > 0 && (mSourceCodeList.size() < 3)) {
					getExtraMoreData(lackCount);
				} else if (mSourceCodeList.size() < 3) {
					// 尚不够3个，分页更多
					mStart += mPageCount;
					getMoreData();
				} else {
					LogSuperUtil.i("cnki_first_pub", "期刊数据取够了3个，进入轮询获取最新年期代码", mIsLogWritable);
					sendEmptyMessage(what_begin_loop);
				}
			}

			@Override
			public void onFail(String msg) {
				LogSuperUtil.i("cnki_first_pub", "msg=" + msg, true);

				sendEmptyMessage(what_begin_loop);
			}
		});
	}

	/**
	 * 3.1 定制学科中期刊不够3个，从其他学科分页补充
	 */
	private void getExtraMoreData(int lackCount) {
		// 拿到总的二级学科
		List<String> allSecondCodeList = AttentionDBUtils.getTargetCodeList(mContext, mSubjectSecondCodeList, true, true);
		// 拿到总的三级学科
		List<String> allThirdCodeList = AttentionDBUtils.getTargetCodeList(mContext, allSecondCodeList, false, true);
		LogSuperUtil.i("cnki_first_pub", "总的二级学科代码数量=" + allThirdCodeList.size(), mIsLogWritable);
		// This drops entries equal to a code in mSubjectSecondCodeList before the ztdm lookup.
		allThirdCodeList.removeAll(mSubjectSecondCodeList);// 排除当前二级学科
		LogSuperUtil.i("cnki_first_pub", "除去当前定制的后的二级学科代码数量=" + allThirdCodeList.size(), mIsLogWritable);
		List<String> subjectZtdmCodeList = AttentionDBUtils.getSubjectZtdmCodeList(mContext, allThirdCodeList, true);

		LogSuperUtil.i("cnki_first_pub", "定制的学科中期刊数据不够，需要从总的另取" + mPageCount, mIsLogWritable);
		String extraAllFields = "UpdateDate,SourceCode,SubjectCode,Title,Id,IsPublishAhead,SubColumnCode,IndustryCatagoryCode";
		HomeODataUtil.getCNKIFirstPub(subjectZtdmCodeList, extraAllFields, mExtraStrart, mPageCount, new BaseODataUtil.ODataCallback() {

			@Override
			public void onSucc(String response) {
				LogSuperUtil.i("cnki_first_pub", "mIsLogin=" + mIsLogin + ",额外最近3个期刊数据data=" + ODataParseUtil.getLiteData(response, false), mIsLogWritable);

				int totalCount = 0;
				JournalListBean bean = GsonUtils.fromJson(response, JournalListBean.class);
				if (bean != null && bean.Count > 0) {
					// 回参总个数
					totalCount = bean.Count;
					ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
					for (int i = 0; i < rows.size(); i++) {
						CNKIFirstPubJournalBean filledBean = GsonUtils.parse2Class(rows.get(i).Cells, CNKIFirstPubJournalBean.class);
						filledBean.Id = filledBean.SourceCode;// 使用SourceCode作为ID
						filledBean.dbType = "JournalInfo";

						// 判断是否唯一。满3个就停止追加
						boolean canAdd = mSourceCodeList.size() < 3 && !mSourceCodeList.contains(filledBean.SourceCode);
						if (canAdd) {
							mSourceCodeList.add(filledBean.SourceCode);
							mFilledDataList.add(filledBean);

							if (mSourceCodeList.size() == 3) {
								break;
							}
						}
					}
				}

				// Paging stops once a response is empty or unparsable (totalCount stays 0) or once
				// 3 journals are held, so the loop always starts even if fewer than 3 were found.
				if ((totalCount > 0) && (mSourceCodeList.size() < 3)) {
					// 尚不够3个，分页更多
					mExtraStrart += mPageCount;
					getExtraMoreData(mPageCount);
				} else {
					// 已够3个或无更多数据，进入轮询
					sendEmptyMessage(what_begin_loop);
				}
			}

			@Override
			public void onFail(String msg) {
				sendEmptyMessage(what_begin_loop);
			}
		});
	}

	/**
	 * 4.停止期刊轮询
	 */
	public void stopLoop() {
		// Requests already sent are not cancelled; their callbacks still post messages, which
		// handleMessage then drops.
		mIsStop = true;
		// This also turns off the optional log output that is switched by mIsLogWritable.
		mIsLogWritable = false;
	}
}
