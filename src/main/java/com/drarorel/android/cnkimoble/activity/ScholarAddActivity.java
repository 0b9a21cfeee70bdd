/*
 * Lets a user browse scholars by subject and follow or unfollow them. A horizontal tab row lists
 * top-level subjects from AttentionDBUtils.getData1, and a vertical tab column lists the
 * sub-subjects of the chosen one. Selecting a sub-subject fetches scholars page by page through
 * JournalData.getExpertInfo, parses each response into WriterBean rows and appends them to
 * adapterList. codeList holds the codes of followed scholars and is shared with the adapter to
 * draw each row's follow state. A logged-in user follows through CrectorData calls answered on
 * mHandlerAttention, while a logged-out user follows through the local MyLibraryCacheDataManager;
 * both paths post a WriterAttentionEvent.
 */
package com.drarorel.android.cnkimoble.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.CrectorData;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.event.WriterAttentionEvent;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Scholar_Add;
import com.drarorel.android.cnkimoble.bean.AttentCrectorBean;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.DeletCrectorBean;
import com.drarorel.android.cnkimoble.bean.InterCrectorBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.UserBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.AbsScrollTab;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.cnkimoble.view.VerticalScrollTab;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScholarAddActivity extends BaseActivity implements View.OnClickListener {
	private ScrollTab scrollTab;
	private VerticalScrollTab verticalScrollTab;
	private ListView listview;
	private ViewGroup.MarginLayoutParams lp;
	public LoadDataProgress progress;

	private ArrayList<DataBean> firstData;
	private ArrayList<DataBean> secondData;
	private ArrayList<WriterBean> thirdData;
	private ArrayList<String> scrollTabList;
	private ArrayList<String> verticalTabList;
	private ArrayList<WriterBean> adapterList;
	private ListView_FooterView view_footer1;
	private Adapter_Scholar_Add adapter;
	/**
	 * Total row count reported by the most recent expert-info response; the footer compares it
	 * with currentPage1 * 9 to decide whether another page exists.
	 */
	private int count1;
	/**
	 * Last page requested for the current sub-subject; getThirdData resets it to 1 and the footer
	 * listener increments it.
	 */
	private int currentPage1;
	private Button dingzhi;
	/**
	 * Subject code resolved in getThirdData and reused by the footer listener, so later pages
	 * query the same subject as the first.
	 */
	String ztdm_code;
	/**
	 * str holds the "_._"-joined attention record of the scholar last followed or unfollowed;
	 * mHandlerAttention stores or removes it under usname once the server replies.
	 */
	private String ustoken,str;
	private DeletCrectorBean deletBean;
	private AttentCrectorBean attBean;
	private UserBean usbean;
	private InterCrectorBean interCrectorBean;
	private Context context;
	private ArrayList<String> flowlayoutList;
	/**
	 * Codes of followed scholars, passed by reference to the adapter, so it must be cleared and
	 * refilled in place rather than replaced.
	 */
	private ArrayList<String> codeList;
	public static final String[] dataArray = { "12801", "12804", "12805", "12806","12807","12802","12803"};

	private String usname;
	/**
	 * Receives follow and unfollow replies from CrectorData as JSON strings in msg.obj; it updates
	 * the local attention record, the stored dingzhi button and the tip shown. JSON parse errors
	 * are only printed.
	 */
	private Handler mHandlerAttention = new Handler() {
		public void handleMessage(Message msg) {
			String mResult = (String) msg.obj;
			switch (msg.what) {
			// Handled as the unfollow reply: a "true" result removes str from the local record,
			// deselects the button and posts a non-attention event. Any other result shows tip
			// "-10061", and a reply without "result" shows nothing.
			case 0:
				JSONObject previousResultjsonObject;
				try {
					previousResultjsonObject = new JSONObject(mResult);
					if (previousResultjsonObject.has("result")) {
						if(previousResultjsonObject.getString("result").equals("true")){
							SearchRecordUtil.deleteAttention(getApplicationContext(), usname, str);
							dingzhi.setSelected(false);
							TipManager.getInstance().show(ScholarAddActivity.this, "-10060");
							triggerEvent(false);
						}else {
							TipManager.getInstance().show(ScholarAddActivity.this, "-10061");
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			// Handled as the follow reply: a "true" result stores str, selects the button and
			// posts an attention event. Otherwise the reply is first offered to TipManager as
			// JSON, and tip "-10063" is shown only when that returns false.
			case 1:
				try {
					JSONObject resultjsonObject = new JSONObject(mResult);
					if (resultjsonObject.has("result")) {
						if(resultjsonObject.getString("result").equals("true")){
							SearchRecordUtil.putAttention(getApplicationContext(), usname, str);
							SharedPreferences userDetail = getSharedPreferences("attention", MODE_PRIVATE);
							String selectId=userDetail.getString(usname, "");
							dingzhi.setSelected(true);
							TipManager.getInstance().show(ScholarAddActivity.this, "-10059");
							triggerEvent(true);
						} else {
							if(msg.obj != null) {
								if (!TipManager.getInstance().show(ScholarAddActivity.this, new JSONTokener(mResult.toString()))) {
									TipManager.getInstance().show(ScholarAddActivity.this, "-10063");
								}
							}
						}
					} else {
						// A reply with no "result" key at all falls back to tip "-10063".
						TipManager.getInstance().show(ScholarAddActivity.this, "-10063");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			// what 3 carries no payload to parse and only shows tip "-10063".
			case 3:
				TipManager.getInstance().show(ScholarAddActivity.this, "-10063");
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregister in onDestroy; without it the bus would keep
		// calling a destroyed activity.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_crector_add);
		context = this;
		this.initView();
		this.initData();
	}

	private void initView() {
		codeList = new ArrayList<>();
		attBean = new AttentCrectorBean();
		deletBean = new DeletCrectorBean();
		// Chooses where the initial followed codes come from: the server list for a logged-in
		// user, the local creator cache otherwise.
		if(MainActivity.getMyCnkiAccount().isLogin()) {
	        getMyAttentionData();
	    } else {
		    fillCodeList();
		}
		FrameLayout frameLayout=(FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(context);
		frameLayout.addView(progress);
		ImageView back = (ImageView) findViewById(R.id.back);
		ImageView search = (ImageView) findViewById(R.id.search);
		
		scrollTab =  (ScrollTab) findViewById(R.id.scrollTab);
		scrollTab.setTabTextColor(Color.rgb(0x66, 0x66, 0x66));
		scrollTab.setTabTextSize(28);
		scrollTab.setTabSelectColor(Color.rgb(42,131,211));
		verticalScrollTab = (VerticalScrollTab) findViewById(R.id.verticalScrollTab);
		scrollTab.setTabBackgroundResource(R.drawable.selector_attention_scrolltab);
		verticalScrollTab.setTabBackgroundResource(R.drawable.selector_left_blue);
		verticalScrollTab.setTabTextColor(Color.rgb(0x66, 0x66, 0x66));
		verticalScrollTab.setTabTextSize(28);
		verticalScrollTab.setTabSelectColor(Color.rgb(42,131,211));
		
		listview = (ListView) findViewById(R.id.listview);
		firstData = new ArrayList<DataBean>();
		secondData = new ArrayList<DataBean>();
		thirdData = new ArrayList<WriterBean>(); 
		// Top-level subjects read under key "1"; their names become the horizontal tabs in the
		// same order, so a tab position is an index into firstData.
		firstData = AttentionDBUtils.getData1(ScholarAddActivity.this, "1");
		verticalTabList = new ArrayList<String>();
		adapterList = new ArrayList<WriterBean>();
		currentPage1 = 1;
		view_footer1 = new ListView_FooterView(getApplicationContext());
		view_footer1.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	    view_footer1.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			// 加载下一页
			@Override
			public void onFooterLoading() {
				// Assumes pages of 9 rows. With count1 = 20, page 1 gives 9 < 20 and loads page 2,
				// then 18 < 20 loads page 3, then 27 < 20 fails and the footer switches to state 3
				// with tip "-10184".
				if (currentPage1 * 9 < count1) {
					currentPage1++;
					JournalData.getExpertInfo(ztdm_code, currentPage1, new OkHttpUtil.MyOkHttpCallBack() {
						@Override
						public void onSucc(String result) {
							LogSuperUtil.i("scholar_search","result="+result);
							parseExpertInfosData(result);
						}
						
						@Override
						public void onFail(String result) {
							LogSuperUtil.i("scholar_search","result="+result);
							// A failed later page clears every row already shown, not just the new
							// page, and switches the progress view to the empty state.
							adapterList.clear();
							adapter.notifyDataSetChanged();//刷新数据
		                    progress.setState(1);//空内容   
						}
					});
				} else {
					TipManager.getInstance().show(ScholarAddActivity.this, "-10184");
					view_footer1.setState(3);// 没数据咯
				}
			}
		});
	    
	    // The adapter receives adapterList and codeList by reference, so changes to either take
	    // effect on the next notifyDataSetChanged.
	    adapter = new Adapter_Scholar_Add(context, adapterList, codeList,new AdapterCallBack1() {

			@Override
			public void unFocus(WriterBean wrbean, View clicked) {
				deletBean.setCode(wrbean.getCode());
				deletBean.setUsertoken(ustoken);
				// Builds the attention record as name, publish, reference, download, code,
				// contributor and investigation joined by "_._", e.g.
				// "A_._12_._30_._40_._C1_._U_._F"; focus builds the same order, so the stored and
				// deleted strings match.
				str=wrbean.getName()+"_._"+wrbean.getPublish()+"_._"+wrbean.getReference()+"_._"+wrbean.getDownload()+"_._"+wrbean.getCode()+"_._"+wrbean.getContributor()+"_._"+wrbean.getInvest();
				CrectorData.deletCrectorData(mHandlerAttention, deletBean);
				// The clicked row's button is kept so mHandlerAttention can flip its selected
				// state when the reply arrives.
				dingzhi = (Button) clicked.findViewById(R.id.dingzhi);
			}

			@Override
			public void focus(WriterBean rbean, View clicked) {
				if(MainActivity.getMyCnkiAccount().isLogin()) {
				    attBean.setCode(rbean.getCode());
					attBean.setContributor(rbean.getContributor());
					attBean.setInvestigation(rbean.getInvest());
					attBean.setName(rbean.getName());
					attBean.setUsertoken(ustoken);
					str=rbean.getName()+"_._"+rbean.getPublish()+"_._"+rbean.getReference()+"_._"+rbean.getDownload()+"_._"+rbean.getCode()+"_._"+rbean.getContributor()+"_._"+rbean.getInvest();
					CrectorData.getCrectorData(mHandlerAttention, attBean);
					dingzhi = (Button) clicked.findViewById(R.id.dingzhi);
				} else {
				    // Logged-out follows go only to the local cache, after which codeList is
				    // rebuilt from that cache so the row redraws as followed.
				    MyLibraryCacheDataManager.addCreator2Cache(rbean);
				    refreshSelectState();
				    triggerEvent(true);
				}
			}
		});
	    // The footer is added once here and hidden until parseExpertInfosData sets state 1 after a
	    // page arrives.
	    view_footer1.setNoFooter();
	    listview.addFooterView(view_footer1);
	    listview.setAdapter(adapter);
	    listview.setFocusable(false);
	    
	    
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		scrollTabList = new ArrayList<String>();
		for (int i = 0; i < firstData.size(); i++) {
			Log.i("Tag","name"+firstData.get(i).getName());
			scrollTabList.add(firstData.get(i).getName());
		}
		
		scrollTab.addItemViews(scrollTabList);
		scrollTab.setOnTabItemClickListener(new AbsScrollTab.OnTabItemClickListener() {
			@Override
			public void tabItemOnclick(int position) {
				updateData(position);
			}
		});

		verticalScrollTab.setOnTabItemClickListener(new com.drarorel.android.cnkimoble.view.VerticalScrollTab.OnTabItemClickListener() {
			@Override
			public void tabItemOnclick(int position) {
				getThirdData(position);
			}
		});
	
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer view takes position adapterList.size(), so this check keeps taps on
				// the footer from reading past the list.
				if (position < adapterList.size()) {
					WriterBean bean = adapterList.get(position);
					Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
					Bundle data = new Bundle();
					data.putString("code", bean.getCode());
					intent.putExtras(data);
					startActivity(intent);
				}
			}
		});
	
	}

	
	/**
	 * Any WriterAttentionEvent, including the ones this activity posts after a follow change,
	 * refetches the followed codes from the server.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(WriterAttentionEvent event) {
        getMyAttentionData();
	}
	
	private void initData() {
		updateData(0);
	}
	
	/**
	 * Maps a creator response whose cells use "Name", "Code", "Investigation", "Contributor",
	 * "CitedTimes", "DownloadedTimes" and "LiteratureNumber" into WriterBean rows, following the
	 * same count and append rules as parseExpertInfosData.
	 */
	private void parseCreatorsData(String result) {
		try {
			JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
	    	if (null != bean) {
	    		count1 = bean.Count;
	    		if(count1==0){
	    			adapterList.clear();
	    			view_footer1.setState(3);// 没数据咯
	                adapter.notifyDataSetChanged();//刷新数据
	                progress.setState(1);//空内容    
	                return;
	    		}
	    		List<JournalListBean.JournalBean> beanList = bean.Rows;
	    		if (null != beanList) {
	    			for (JournalListBean.JournalBean info: beanList) {
		    			List<JournalListBean.JournalInfo> infoList = info.Cells;
		    			WriterBean record = new WriterBean();
		    			for (JournalListBean.JournalInfo proInfo: infoList) {
		    				if ("Name".equals(proInfo.Name)) {
		    					String name = ODataFieldValueUtil.getNotNull(proInfo.Value);
			 					String name1 = name.replace("#", "");
								String name2 = name1.replace("$", "");
		    					record.setName(name2);
		    				} else if ("Code".equals(proInfo.Name)) {
		    					record.setCode(proInfo.Value);
		    				} else if ("Investigation".equals(proInfo.Name)) {
		    					record.setInvest(proInfo.Value);
		    				} else if ("Contributor".equals(proInfo.Name)) {
		    					record.setContributor(proInfo.Value);
		    				} else if ("CitedTimes".equals(proInfo.Name)) {
		    					record.setReference(proInfo.Value);
		    				} else if ("DownloadedTimes".equals(proInfo.Name)) {
		    					record.setDownload(proInfo.Value);
		    				} else if ("LiteratureNumber".equals(proInfo.Name)) {
		    					record.setPublish(proInfo.Value);
		    				}
		    			}
		    			thirdData.add(record);
		    		}
		    		
		    		adapterList.addAll(thirdData);
		    		thirdData.clear();
		    		adapter.notifyDataSetChanged();
		    		view_footer1.setState(1);
		    		progress.setState(2);// 有内容
		    		return;
				}
			}
			
			adapterList.clear();
    		adapter.notifyDataSetChanged();//刷新数据
            progress.setState(1);//空内容 
			
    	} catch (Exception e) {
    		e.printStackTrace();
		}
	}
	
	/**
	 * Parses one expert-info page and appends its rows to the list. A Count of 0 clears the list
	 * and shows the empty state; a missing Rows array also clears it. Any exception, such as a row
	 * with null Cells, is printed and leaves the list as it was.
	 */
	private void parseExpertInfosData(String result) {
		try {
			JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
	    	if (null != bean) {
	    		// count1 is overwritten by every page, so the paging check uses the latest
	    		// reported total.
	    		count1 = bean.Count;
	    		if(count1==0){
	    			adapterList.clear();
	    			view_footer1.setState(3);// 没数据咯
	                adapter.notifyDataSetChanged();//刷新数据
	                progress.setState(1);//空内容    
	                return;
	    		}
	    		List<JournalListBean.JournalBean> beanList = bean.Rows;
	    		if (null != beanList) {
	    			for (JournalListBean.JournalBean info: beanList) {
		    			List<JournalListBean.JournalInfo> infoList = info.Cells;
		    			WriterBean record = new WriterBean();
		    			// Cells are matched by Name, and cells with other names are skipped; a row
		    			// lacking a field keeps that WriterBean property unset.
		    			for (JournalListBean.JournalInfo proInfo: infoList) {
		    				if ("EXPERTNAME".equals(proInfo.Name)) {
		    					String name = ODataFieldValueUtil.getNotNull(proInfo.Value);
			 					// '#' and '$' are stripped from names before they are shown and
			 					// before they become part of the attention key; a null name is "".
			 					String name1 = name.replace("#", "");
								String name2 = name1.replace("$", "");
		    					record.setName(name2);
		    				} else if ("EXPERTCODE".equals(proInfo.Name)) {
		    					record.setCode(proInfo.Value);
		    				} else if ("RESEARCHFIELD168".equals(proInfo.Name)) {
		    					record.setInvest(proInfo.Value);
		    				} else if ("UNITLEVEL1".equals(proInfo.Name)) {
		    					record.setContributor(proInfo.Value);
		    				} else if ("CITEDCNT".equals(proInfo.Name)) {
		    					record.setReference(proInfo.Value);
		    				} else if ("DOWNLOADCNT".equals(proInfo.Name)) {
		    					record.setDownload(proInfo.Value);
		    				} else if ("ARTICLECNT".equals(proInfo.Name)) {
		    					record.setPublish(proInfo.Value);
		    				}
		    			}
		    			thirdData.add(record);
		    		}
		    		
		    		// thirdData only stages the rows of this page; it is appended to adapterList
		    		// and emptied, so page 2 adds after page 1 instead of replacing it.
		    		adapterList.addAll(thirdData);
		    		thirdData.clear();
		    		adapter.notifyDataSetChanged();
		    		// Footer state 1 re-enables the load-more trigger once a page has arrived.
		    		view_footer1.setState(1);
		    		progress.setState(2);// 有内容
		    		return;
				}
			}
			
			adapterList.clear();
    		adapter.notifyDataSetChanged();//刷新数据
            progress.setState(1);//空内容 
			
    	} catch (Exception e) {
    		e.printStackTrace();
		}
	}
	
	/**
	 * Out-of-range tab positions are ignored. Otherwise the sub-subjects of firstData[id] are
	 * loaded from the database, the vertical tabs are rebuilt and the first one is selected, and
	 * its scholars are fetched.
	 */
	private void updateData(int id) {
		if (null == firstData || id >= firstData.size() || id < 0) {
			return;
		}

		secondData.clear();
		verticalTabList.clear();
		secondData.addAll(AttentionDBUtils.getData(context, firstData.get(id).getCode()));
		for(int i=0;i<secondData.size();i++){
			verticalTabList.add(secondData.get(i).getName());
		}
		
		// Old tab views are removed first, so switching top tabs replaces the vertical tabs
		// instead of adding to them.
		verticalScrollTab.removeAllItemViews();
		verticalScrollTab.addItemViews(verticalTabList);
		verticalScrollTab.setCurrentItem(0);
		 
		getThirdData(0);
	}
	
	/**
	 * position must be an index into secondData, which updateData fills before calling this.
	 */
	private void getThirdData(int position) {
		// Progress state 0 is set before the subject code is checked, so an empty code leaves the
		// loading state up and the previous rows unchanged.
		progress.setState(0);// 显示加载条，并执行刷新数据
		String subjectCode = secondData.get(position).getCode();
		// The sub-subject code is translated through the database into the code the expert query
		// takes, stored in ztdm_code for later pages.
		ztdm_code = AttentionDBUtils.getSubjectZtdmCode(context, subjectCode);
		if (TextUtils.isEmpty(ztdm_code)) {
			return;
		}

		LogSuperUtil.i("mycreator", "subjectCode=" + subjectCode + ",ztdm_code=" + ztdm_code);
		thirdData.clear();
		adapterList.clear();
		adapter.notifyDataSetChanged();//刷新数据
		// Paging state is reset before page 1 is requested, so a later footer load continues from
		// page 2 of this subject.
		currentPage1 = 1;
		view_footer1.setNoFooter();
		JournalData.getExpertInfo(ztdm_code, 1, new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String result) {
				LogSuperUtil.i("scholar_search","result="+result);
				parseExpertInfosData(result);
			}
			
			@Override
			public void onFail(String result) {
				LogSuperUtil.i("scholar_search","result="+result);
				adapterList.clear();
				adapter.notifyDataSetChanged();//刷新数据
                progress.setState(1);//空内容   
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			// If CommonUtils.isInStack reports true the activity just finishes; otherwise
			// MainActivity is started first, then this one finishes.
			if (CommonUtils.isInStack(context)) {
				finish();
			} else {
				startActivity(new Intent(context, MainActivity.class));
				finish();
			}
			break;
		case R.id.search:
			startActivity(new Intent(context, Scholar_searchActivity.class));
			break;
		}
	}

	/**
	 * Reads the user name and token, then asks the server for the followed-scholar list, answered
	 * on handler0. Nothing is requested when the token is empty, so codeList keeps its current
	 * contents.
	 */
	private void getMyAttentionData() {
		LogSuperUtil.i("writer_attention", "获取我关注的作者", 1);
		
		usname=MainActivity.getMyCnkiAccount().getUserName();
		ustoken=MainActivity.GetSyncUtility().getToken();
		usbean=new UserBean();
		if(!TextUtils.isEmpty(ustoken)){
			usbean.setUsertoken(ustoken);
			CrectorData.getListCrectorData(handler0, usbean,0);
		}
	}

	/**
	 * Rebuilds codeList from the "data" array of the reply. Each element is parsed with Gson into
	 * InterCrectorBean and its code is added once, so repeated codes appear only once. A reply
	 * without "data" leaves codeList unchanged.
	 */
	private Handler handler0=new Handler(){
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			LogSuperUtil.i("writer_attention", "result=" + result);
			Gson gson=new Gson();
			JSONObject json;
			JSONArray arr;
			try {
				json = new JSONObject(result);
				if(json.has("data")){
					// Cleared only once "data" is known to exist, so a reply without it does not
					// wipe the current follow marks.
					codeList.clear();
					arr = new JSONArray(json.getString("data"));
		    		for(int i=0;i<arr.length();i++){
		    			WriterBean listBean = new WriterBean();
		    			JSONObject jobj = (JSONObject) arr.get(i);
						interCrectorBean = new InterCrectorBean();
						String s=jobj.toString();
						interCrectorBean = gson.fromJson(s, InterCrectorBean.class);
			    		Log.i("Tag","code"+interCrectorBean.getCode());
			    		if(!codeList.contains(interCrectorBean.getCode())){
			    			codeList.add(interCrectorBean.getCode());
							adapter.notifyDataSetChanged();
						}
		    		}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Callback given to Adapter_Scholar_Add for follow and unfollow taps; the implementation here
	 * looks up R.id.dingzhi inside clicked, so clicked must be a row view containing that button.
	 */
	public interface AdapterCallBack1 {//定义接口
        public void unFocus(WriterBean wrbean,View clicked);
        public void focus(WriterBean rbean,View clicked);
	}

	/**
	 * Used after a logged-out follow: codeList is refilled from the local cache and the list
	 * redrawn.
	 */
	private void refreshSelectState() {
	    fillCodeList();
	    notifyDataChanged();
	}
	
	/**
	 * Copies every cached creator code into codeList without filtering repeats, unlike handler0,
	 * which skips codes already present.
	 */
	private void fillCodeList() {
	    codeList.clear();
	    List<WriterBean> list = MyLibraryCacheDataManager.getCreatorCacheDataList();
        for (int i = 0; i < list.size(); i++) {
            codeList.add(list.get(i).getCode());
        }
	}
	
	/**
	 * Posted sticky, so EventBus keeps the latest event for subscribers registered later with
	 * sticky=true; this activity's own subscriber is not sticky and receives it only at posting
	 * time.
	 */
	private void triggerEvent(boolean attent) {
	    EventBus.getDefault().postSticky(new WriterAttentionEvent(attent));
	}
	
	private void notifyDataChanged() {
	    adapter.notifyDataSetChanged();
	}
}
