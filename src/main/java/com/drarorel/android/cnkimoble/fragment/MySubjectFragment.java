package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.CommonFillDataLoopHandler;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.SubjectAttentionEvent;
import com.drarorel.android.cnkimoble.activity.SearchResult_Attention;
import com.drarorel.android.cnkimoble.activity.SubjectAddActivity;
import com.drarorel.android.cnkimoble.adapter.AllLiteratureAdapter;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.message.CommonTimeComparator;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySubjectFragment extends BaseFragment {
	private View mContentView;//总的view
	private FrameLayout mFrameLayout;//主体区域的帧布局（框架布局）
	private LoadDataProgress mProgress;//数据加载视图（用于显示加载中、出错等状态）
	private ListView mListview;//列表
	private GeneralNoContentView mNoContentView;
	private AllLiteratureAdapter mAdapter;//列表适配器
	private List<SubjectDataBean> mDataList;
	private Context context;
	private boolean mIsUIValid = false;//用户可见 && 有效性
	private PullToRefreshView swipeRefreshLayout;
	private String mBackString;//刷新碎片外循环回调

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		context = mActivity;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, boolean isAttachToRoot) {
		mIsUIValid = true;
		mContentView = View.inflate(context, R.layout.fragment_my_subject, null);
		return mContentView;
	}

	@Override
	public void initView() {
		mFrameLayout = (FrameLayout)mContentView.findViewById(R.id.frameLayout_my_subject);
		mProgress = new LoadDataProgress(context);
		mNoContentView = new GeneralNoContentView();
		mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
			@Override
			public void addClick() {
				Intent i = new Intent(context, SubjectAddActivity.class);
				startActivity(i);
			}
		});
		mFrameLayout.addView(mProgress);

		mListview = (ListView)mContentView.findViewById(R.id.listview);
		swipeRefreshLayout = (PullToRefreshView) mContentView.findViewById(R.id.refresh_view_subject_fragment);
		swipeRefreshLayout.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				LogSuperUtil.i("allattention","开始刷新");
				mUserDataGetManager.startGetUserData();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isUserVisible() && (!isVisibleToUser)) {
			mIsUIValid = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
		getServerData();
	}

	@Override
	public void initData() {
		mDataList = new ArrayList<>();
		mAdapter = new AllLiteratureAdapter(mActivity,this,mDataList);
		mListview.setAdapter(mAdapter);
		initListener();

		mUserDataGetManager = new CommonUserDataGetManager() {
			@Override
			public void getLoginedData() {
				mDataList.clear();
				List<SubjectDataBean> cacheList = MyLibraryCacheDataManager.getSubjectCacheData();
				LogSuperUtil.i("allattention","cacheList.size="+cacheList.size());
				mDataList.addAll(cacheList);
				sortDataList();
				mAdapter.notifyDataSetChanged();

				MyLibraryAttentionRequestUtil.listSubjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
					@Override
					public void onSucc(String jsonData) {
						LogSuperUtil.i("allattention","jsonData="+jsonData);
						List<SubjectDataBean> dataObjectList = new ArrayList<>();
						try {
							JSONArray jsonArray = new JSONArray(jsonData);
							for(int i=0;i<jsonArray.length();i++){
								JSONObject j = (JSONObject)jsonArray.get(i);
								String sortcode = j.getString("sortcode");
								SubjectDataBean bean = new SubjectDataBean();
								bean.setCode(sortcode);
								dataObjectList.add(bean);
							}
							fillData(dataObjectList);
						} catch (JSONException e) {
							LogSuperUtil.i("allattention","e="+e);
							notifyDataChanged();
							stopSwipeRerefsh();
						}
					}

					@Override
					public void onFail(String msg) {
						LogSuperUtil.i("allattention","msg="+msg);
						if (mDataList.size() == 0){//加载出错，列表无数据时；则显示后台出错界面
							mProgress.setState(1);
						}else {
							mProgress.setDismissState();
							CommonUtils.show(R.string.net_exception);
						}
						stopSwipeRerefsh();
					}
				});
			}

			@Override
			public void getVisitorData() {
				mDataList.clear();
				List<SubjectDataBean> cacheList = MyLibraryCacheDataManager.getSubjectCacheData();
				LogSuperUtil.i("allattention","cacheList.size="+cacheList.size());
				mDataList.addAll(cacheList);
				sortDataList();
				mAdapter.notifyDataSetChanged();
				fillData(cacheList);//填核心刊数等信息
			}

			@Override
			public void getOutlineData() {
				mDataList.clear();
				List<SubjectDataBean> cacheList = MyLibraryCacheDataManager.getSubjectCacheData();
				LogSuperUtil.i("allattention","cacheList.size="+cacheList.size());
				mDataList.addAll(cacheList);
				sortDataList();
				notifyDataChanged();
				stopSwipeRerefsh();
			}
		};
		swipeRefreshLayout.setHeaderRefreshing();
		getServerData();
	}

	private void stopSwipeRerefsh() {
		swipeRefreshLayout.onHeaderRefreshComplete();
	}

	private void sortDataList() {
		Collections.sort(mDataList, new CommonTimeComparator<SubjectDataBean>(-1){

			@Override
			public long compareTime(SubjectDataBean t, SubjectDataBean s) {
				return DateUtil.getTimeFromFormat1(t.time) - DateUtil.getTimeFromFormat1(s.time);
			}
		});

	}

	private void initListener() {
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String title = mDataList.get(position).getName();
				Intent intent = new Intent(context, SearchResult_Attention.class);
				intent.putExtra("title",title);
				startActivity(intent);
			}
		});
	}

	private CommonUserDataGetManager mUserDataGetManager;
	private void getServerData() {
		if (isUserVisible() && mIsUIValid){
			LogSuperUtil.i("allattention","startGetUserData");
			mUserDataGetManager.startGetUserData();
		}else {
			LogSuperUtil.i("allattention","isUserVisible()="+isUserVisible()+",mIsUIValid="+mIsUIValid);
		}
	}

	private void refreshProgress(int state) {
		mProgress.setState(state);
	}

	public void notifyDataChanged(){
		if (mDataList.size() == 0){
			refreshProgress(2);
			mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.ADD_SUBSCRIBE);
		}else {
			mProgress.setState(2);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void fillData(List<SubjectDataBean> lists) {
		for(int i=0;i<lists.size();i++){
			SubjectDataBean bean = lists.get(i);
			String code = bean.getCode();
			SubjectDataBean dbBean = AttentionDBUtils.getSubjectBeanByCode(mActivity,code);
			bean.setName(dbBean.getName());
			bean.setPathname(dbBean.getPathname());
			ArrayList<DataBean> datas = AttentionDBUtils.getData(context,code);
			String child = "";
			for(int j=0;j<datas.size();j++){
				String sutdentName = datas.get(j).getName();
				child += sutdentName;
				if(j<datas.size()-1){
					child += ",";
				}
			}
			LogSuperUtil.i("allattention","name="+dbBean.getName()+"(code="+code+"),child="+child);
			bean.child = child;
		}

		//刷新碎片List
		mBackString = "" + DateUtil.getCurrentTimeBySystem();
		CommonFillDataLoopHandler handler = new CommonFillDataLoopHandler() {
			@Override
			protected String getODataCustomQuery(Object o) {
				return "CODE eq '"+ ((SubjectDataBean)o).getCode()+"'";
			}

			@Override
			protected void fillData(Object o, String response) {
				LogSuperUtil.i("allattention","response="+response);
				JournalListBean info = GsonUtils.fromJson(response, JournalListBean.class);

				if (info == null || info.Count == 0){
				}else {
					List<JournalListBean.JournalInfo> lists = info.Rows.get(0).Cells;
					SubjectDataBean cBean = (SubjectDataBean)o;
					for (JournalListBean.JournalInfo infos : lists){
						if (infos.Name.equals("ALLCOUNT")){
							cBean.totalCount = Integer.parseInt(infos.Value);
							continue;
						}
						if (infos.Name.equals("UPDATECOUNT")){
							cBean.updateCount = Integer.parseInt(infos.Value);
						}
					}
				}
			}

			@Override
			protected String getODataFields() {
				return "CODE,ID,ALLCOUNT,UPDATECOUNT,FOREIGNALLCOUNT,FOREIGNUPDATECOUNT,NAME,PATHNAME";
			}

			@Override
			protected String getODataDataBase() {
				return "XKCLS";
			}

			@Override
			protected String getOrder() {
				return "";
			}

			@Override
			protected String getGroup() {
				return "";
			}
		};
		handler.setFlagAndCallBack(mBackString, new CommonFillDataLoopHandler.CommonFillDataLoopCallBack() {
			@Override
			public void onResult(String tag, List objectList) {
				if (!mBackString.equals(tag)){
					return;
				}
				mDataList.clear();
				mDataList.addAll(objectList);
				sortDataList();
				notifyDataChanged();

				MyLibraryCacheDataManager.saveSubjectData2Cache(mDataList);

				stopSwipeRerefsh();
			}
		});
		handler.setLiteData(lists,1);
		handler.startLoop();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SubjectAttentionEvent event) {
		mIsUIValid = true;
		getServerData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginEvent event) {
		mIsUIValid = true;
		getServerData();
	}

	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
