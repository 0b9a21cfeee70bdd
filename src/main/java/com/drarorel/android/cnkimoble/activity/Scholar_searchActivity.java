/*
 * Runs a scholar search screen: it sends the typed name to a paged search, turns each result row
 * into a WriterBean, and lists the results with a follow button per row. search() starts a query
 * at page 1; the footer's loading listener asks for later pages, and both paths feed
 * parseSearchResult, which appends to dataBean. The adapter shares dataBean and codeList with this
 * activity, so changing those lists and calling notifyDataSetChanged is how the screen refreshes.
 * Follow and unfollow requests report to attentionHandler, which posts a WriterAttentionEvent;
 * this activity also receives it, and it reloads codeList through listHandler.
 */
package com.drarorel.android.cnkimoble.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.data.CrectorData;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.event.WriterAttentionEvent;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Scholar_Search;
import com.drarorel.android.cnkimoble.bean.AttentCrectorBean;
import com.drarorel.android.cnkimoble.bean.DeletCrectorBean;
import com.drarorel.android.cnkimoble.bean.InterCrectorBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.UserBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Must be started after MainActivity has an account and a sync utility, because initData reads the
 * user name and token from them.
 */
public class Scholar_searchActivity extends BaseActivity implements View.OnClickListener{
    private ListView listview;
    private EditText edit_search;
    private InterCrectorBean interCrectorBean;
    private UserBean usbean;
    private Adapter_Scholar_Search adapter;
    private RelativeLayout activity_libaray_search_topbar;	
    private String ustoken;
    private InputMethodManager imm;
    /**
     * Set to the row's button each time a follow or unfollow request is sent, so attentionHandler
     * updates the row that sent the last request.
     */
    private TextView dingzhi;
    private AttentCrectorBean attBean;
    private String usname;
    /**
     * Describes the last scholar clicked, as seven fields joined by "_._". attentionHandler hands
     * it to SearchRecordUtil when the server confirms the change.
     */
    private String attentionInfo;
    private DeletCrectorBean deletBean;
    private LinearLayout closekey;
    private TextView text_search;
    /**
     * Holds beans for one page while they are parsed; they are copied into dataBean and then this
     * list is cleared.
     */
    private ArrayList<WriterBean> listBean;
    /**
     * Every result loaded so far for the current query, shared with the adapter. search() clears
     * it for each new query.
     */
    private ArrayList<WriterBean> dataBean;
    public LoadDataProgress progress;
    FrameLayout frameLayout;
    private ListView_FooterView view_footer1;
    /**
     * Last page requested; together with count1 and a page size of 9 it decides whether the footer
     * may load more.
     */
    private int currentPage1;
    /**
     * Trimmed query from the last search; later pages reuse it even if the text box has since
     * changed.
     */
    private String search_str;
    /**
     * Total hit count reported by the last parsed response, not the number of rows loaded.
     */
    private int count1;
    /** 已有关注标识 */
    private ArrayList<String> codeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent, so attention events can reach this activity until
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_crector_search);
        // initView must run first: initData uses the progress view, the list view and the three
        // lists created there.
        initView();
        initData();
    }
    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(getApplicationContext());
        frameLayout.addView(progress);
        frameLayout.setOnClickListener(this);
        imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        activity_libaray_search_topbar = (RelativeLayout) findViewById(R.id.activity_libaray_search_topbar);
        activity_libaray_search_topbar.setOnClickListener(this);
        listBean = new ArrayList<>();
        dataBean = new ArrayList<>();
        codeList =new ArrayList<>();
        currentPage1 = 1;
        listview = (ListView) findViewById(R.id.crector_listview);
        edit_search = (EditText) findViewById(R.id.activity_edit_search);
        text_search = (TextView) findViewById(R.id.text_search);
        closekey = (LinearLayout) findViewById(R.id.closekey);
        text_search.setOnClickListener(this);
    	edit_search.setFocusable(true);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) { 
        // Only a press starts this check. Every event is still passed to super, so the touch is
        // handled normally whether or not the keyboard closes.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
            View v = getCurrentFocus();  
            if (isShouldHideInput(v, event)) { 
                hideSoftInput(v.getWindowToken()); 
            } 
        } 
        return super.dispatchTouchEvent(event);
    } 
     
    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds in window coordinates. The comparisons are strict, so a touch exactly on an edge
     * counts as outside. A null or non-text focus returns false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) { 
        if (v != null && (v instanceof EditText)) { 
            int[] leftTop = { 0, 0 };  
            v.getLocationInWindow(leftTop); 
            int left = leftTop[0]; 
            int top = leftTop[1]; 
            int bottom = top + v.getHeight(); 
            int right = left + v.getWidth(); 
            if (event.getX() > left && event.getX() < right 
                    && event.getY() > top && event.getY() < bottom) {  
                // 保留当前焦点
                return false; 
            } else { 
                return true; 
            } 
        } 
        return false; 
    } 
     
    private void hideSoftInput(IBinder token) { 
        // A view that is not attached to a window may give a null token, and then nothing is
        // hidden.
        if (token != null) { 
            InputMethodManager im =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS); 
        } 
    } 
    
    private void initData() {
    	usname=MainActivity.getMyCnkiAccount().getUserName();
		ustoken = MainActivity.GetSyncUtility().getToken();
        attBean = new AttentCrectorBean();
        deletBean = new DeletCrectorBean();
        usbean = new UserBean();
        // The list of followed scholars is loaded only with a login token; otherwise codeList
        // stays empty and no row shows as followed.
        if(!TextUtils.isEmpty(ustoken)) {
            usbean.setUsertoken(ustoken);
            CrectorData.getListCrectorData(listHandler, usbean, 0);
        }
        adapter = new Adapter_Scholar_Search(getApplicationContext(), dataBean,codeList,new AdapterCallBack() {

			@Override
			public void focus(WriterBean bean, View view) {
				attBean.setCode(bean.getCode());
	            attBean.setContributor(bean.getContributor());
	            attBean.setInvestigation(bean.getInvest());        
	            attBean.setName(bean.getName());
	            attBean.setUsertoken(ustoken);
				// Builds the same string as unFocus, so the record added on follow matches the one
				// removed on unfollow.
				attentionInfo = bean.getName() + "_._" + bean.getPublish() + "_._" + bean
	                    .getReference() + "_._" + bean.getDownload() + "_._" + bean
	                    .getCode() + "_._" + bean.getContributor() + "_._" + bean.getInvest();
				CrectorData.getCrectorData(attentionHandler, attBean);
				// Kept so the handler can toggle this row's selected state once the server
				// replies.
				dingzhi=(Button)view.findViewById(R.id.dingzhi);
			}

			@Override
			public void unFocus(WriterBean bean, View view) {
				deletBean.setCode(bean.getCode());
	            deletBean.setUsertoken(ustoken);
				attentionInfo = bean.getName() + "_._" + bean.getPublish() + "_._" + bean
	                    .getReference() + "_._" + bean.getDownload() + "_._" + bean
	                    .getCode() + "_._" + bean.getContributor() + "_._" + bean.getInvest();
				CrectorData.deletCrectorData(attentionHandler,deletBean);
                 dingzhi=(Button)view.findViewById(R.id.dingzhi);
			}
        });
        view_footer1 = new ListView_FooterView(getApplicationContext());
        view_footer1.setFooterProgressBarDrawable(getResources().getDrawable(
                R.drawable.progress_circular));
        view_footer1.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // Pages hold 9 rows. With count1 = 20: page 1 gives 9 < 20, so page 2 loads; then
                // 18 < 20, so page 3 loads; then 27 >= 20, so the tip is shown and the footer
                // stops.
                if (currentPage1 * 9 < count1) {
                    currentPage1++;
                    JournalData.getSameCreator(search_str, currentPage1,new OkHttpUtil.MyOkHttpCallBack() {
						@Override
						public void onSucc(String result) {
							LogSuperUtil.i("scholar_search", "result=" + result);
							parseSearchResult(result);
						}
						@Override
						public void onFail(String result) {
							LogSuperUtil.i("Tag", "result=" + result);
						}
					});
                } else {
                    TipManager.getInstance().show(
                            Scholar_searchActivity.this, "-10184");
                    view_footer1.setState(3);
                }
            }
        });
        // The footer starts in its no-more state until a search returns rows.
        view_footer1.setState(3);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits after the last row, so a click at position dataBean.size() or
				// beyond is ignored.
				if (position < dataBean.size()) {
                    WriterBean bean = dataBean.get(position);
                    Intent intent = new Intent(mContext,
                            ScholarHomePageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("code", bean.getCode());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
			}
		});
    }
   
    /**
     * Parses one search page. count1 takes the total from the response, and each row's cells are
     * matched by Name into one WriterBean; cells with other names are skipped. The new beans are
     * appended to dataBean. Then the progress view and footer are set: count1 == 0 ends paging,
     * and a null bean or null Rows ends paging too, with the progress state chosen by whether any
     * rows are already shown.
     */
    private void parseSearchResult(String result){
    	System.out.println(result);
		   JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
		   if (journalListBean != null){
			   count1 = journalListBean.Count;
			   ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
			   if (rows != null){
				   ArrayList<JournalListBean.JournalInfo> celllist;
					JournalListBean.JournalInfo celldata;
					for (JournalListBean.JournalBean journalBean : rows) {
						celllist = journalBean.Cells;
						WriterBean bean = new WriterBean();
						for (int i = 0; i < celllist.size(); i++) {
							celldata = celllist.get(i);
							if ("EXPERTNAME".equals(celldata.Name)) {
								bean.setName(ODataFieldValueUtil.getValidText(celldata.Value));
							}else if ("EXPERTCODE".equals(celldata.Name)) {
								bean.setCode(celldata.Value);
							}else if ("RESEARCHFIELD168".equals(celldata.Name)) {
								bean.setInvest(celldata.Value);
							}else if ("UNITLEVEL1".equals(celldata.Name)) {
								bean.setContributor(ODataFieldValueUtil.getValidText(celldata.Value));
							}else if ("CITEDCNT".equals(celldata.Name)) {
								bean.setReference(celldata.Value);
							}else if ("DOWNLOADCNT".equals(celldata.Name)) {
								bean.setDownload(celldata.Value);
							}else if ("ARTICLECNT".equals(celldata.Name)) {
								bean.setPublish(celldata.Value);
							}
						}
						listBean.add(bean);
					}
					// Appending instead of replacing is what lets footer pages add to the first
					// page. search() clears dataBean before a new query.
					dataBean.addAll(listBean);
					adapter.notifyDataSetChanged();
					progress.setState(2);
				    listBean.clear();
					// count1 is the total from the server, so a page with rows but a zero total
					// still stops paging.
					if (count1 == 0) {
                        view_footer1.setState(3);
                        progress.setState(1);
                    } else {
                        view_footer1.setState(1);
                        progress.setState(2);
                    }
			   }else{
				   if (dataBean.size() == 0) {
	                    progress.setState(1);
	                    view_footer1.setState(3);
	                } else {
	                    progress.setState(2);
	                    view_footer1.setState(3);
	                }
			   }
		          
		   }else{
			   if (dataBean.size() == 0) {
                   progress.setState(1);
                   view_footer1.setState(3);
               } else {
                   progress.setState(2);
                   view_footer1.setState(3);
               }  
		   }
		   
	}
    
	/**
	 * Given to the adapter so a row's follow button can send the request from this activity with
	 * the current token and bean.
	 */
	public interface AdapterCallBack {

        public void focus(WriterBean bean, View view);

        public void unFocus(WriterBean bean, View view);
    }
	
 	/**
 	 * Reads the followed-scholar response, in which "data" holds a JSON array as a string. Each
 	 * element's code is added to codeList only if absent, so a repeated response adds no duplicate
 	 * codes. On a JSON error the stack trace is printed and codeList keeps whatever was added
 	 * before the error.
 	 */
 	private Handler listHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject res = null;
            Gson gson = new Gson();
            String data = (String) msg.obj;
            try {
                res = new JSONObject(data);
                if(res.has("data")) {
                    JSONArray array = new JSONArray(res.getString("data"));
                    for (int i = 0; i < array.length(); i++) {
                        WriterBean bean = new WriterBean();
                        JSONObject object = (JSONObject) array.get(i);
                        interCrectorBean = new InterCrectorBean();
                        interCrectorBean = gson.fromJson(object.toString(),InterCrectorBean.class);
                        Log.i("Tag", "code" + interCrectorBean.getCode());
                        if (!codeList.contains(interCrectorBean.getCode())) {
                            codeList.add(interCrectorBean.getCode());
                            adapter.notifyDataSetChanged();
                        }
                        }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    
    // 关注博主handler
    private Handler attentionHandler = new Handler() {
		// On success, both branches update the stored attention record, the row button, the tip
		// and the event. The event clears and reloads codeList, so every row's follow state comes
		// from the server again.
		public void handleMessage(android.os.Message msg) {
			String result = (String) msg.obj;
			JSONObject res = null;
			boolean hasAttention = false;
			switch (msg.what) {
			// 取消关注
			case 0:
				try {
					res = new JSONObject(result);
					if (res.has("result")) {
						if (res.getString("result").equals("true")) {
							SearchRecordUtil.deleteAttention(
									getApplicationContext(), usname, attentionInfo);
							dingzhi.setSelected(hasAttention);
							TipManager.getInstance().show(
									Scholar_searchActivity.this, "-10060");
							triggerAttentionEvent(hasAttention);
						} else {
							TipManager.getInstance().show(
									Scholar_searchActivity.this, "-10061");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 添加关注
			case 1:
				try {
					res = new JSONObject(result);
					if (res.has("result")) {
						if (res.getString("result").equals("true")) {
							SearchRecordUtil.putAttention(getApplicationContext(),
									usname, attentionInfo);
							SharedPreferences pref = getSharedPreferences(
									"attention", MODE_PRIVATE);
							pref.getString(usname, "");
							dingzhi.setSelected(true);
							TipManager.getInstance().show(
									Scholar_searchActivity.this, "-10059");
							triggerAttentionEvent(true);
						} else {
							// When the server says no, TipManager first tries a message taken from
							// the raw response. The generic tip is shown only if that call returns
							// false.
							if (msg.obj != null
									&& !TipManager.getInstance().show(
											Scholar_searchActivity.this,
											new JSONTokener(msg.obj + ""))) {
								TipManager.getInstance().show(
										Scholar_searchActivity.this, "-10063");
							}
						}
					} else {
						TipManager.getInstance().show(Scholar_searchActivity.this,
								"-10063");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				TipManager.getInstance().show(Scholar_searchActivity.this,
						"-10063");
			default:
				break;
			}
		};
	};
	
    @Override
    public void onClick(View v) {
        // Tapping the top bar closes the screen. Tapping the search text starts a new query.
        switch (v.getId()) {
        case R.id.activity_libaray_search_topbar:
            Scholar_searchActivity.this.finish();
            break;
        case R.id.text_search:
        	search();
            break;
        default:
            break;
        }
    }

	@Statistics(type = "0201")
	private void search(){
		// The text is trimmed, so input made only of spaces counts as empty and only shows a
		// toast.
		search_str = edit_search.getText().toString().trim();
		if (search_str.isEmpty()) {
			CommonUtils.showToast(this, getString(R.string.please_input_search_condition));
		} else {
			progress.setState(0);
			dataBean.clear();
			// The footer is removed and added back below, so the list never holds it twice across
			// repeated searches.
			listview.removeFooterView(view_footer1);
			currentPage1 = 1;
			JournalData.getSameCreator(search_str, 1,new OkHttpUtil.MyOkHttpCallBack() {
				@Override
				public void onSucc(String result) {
					LogSuperUtil.i("scholar_search", "result=" + result);
					parseSearchResult(result);
				}
				@Override
				public void onFail(String result) {
					LogSuperUtil.i("Tag", "result=" + result);
					// If nothing is shown, the empty state appears; otherwise rows from before
					// stay visible. Either way paging stops.
					progress.setState(dataBean.size() == 0 ? 1 : 2);
					view_footer1.setState(3);
				}
			});
			// Set right after the request is sent, so the footer shows this state until
			// parseSearchResult or onFail sets another.
			view_footer1.setState(4);
			listview.addFooterView(view_footer1);
			adapter.notifyDataSetChanged();					
		}
	}
	
    /**
     * 关注/取消关注
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriterAttentionEvent event) {
        // Clearing first lets followed codes that were removed disappear once the reload returns.
        // Until then no row shows as followed.
        codeList.clear();
        CrectorData.getListCrectorData(listHandler, usbean, 0);
    }

    private void triggerAttentionEvent(boolean flag) {
        // Posted sticky, so EventBus also keeps this event as the latest WriterAttentionEvent.
        // This activity is registered, so it receives its own post and reloads codeList.
        EventBus.getDefault().postSticky(new WriterAttentionEvent(flag));
    }
    
    private void showToast(String content) {
        CommonUtils.show(this.mContext, content);
    }
    
    @Override
    protected void onDestroy() {
        // Unregistering here stops later attention events from reaching this activity and its
        // handlers once it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
 }
