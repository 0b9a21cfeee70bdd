/*
 * Shows the detail page for one patent-style record passed in the intent under "pager2", fills its
 * text views and hides each label and value pair whose field is empty. A list of similar records
 * is fetched page by page through JournalData.getSimilar; handler1 parses each reply into
 * ZhuanLi_DetailBean rows and appends them, and the list footer asks for the next page. Comments
 * are loaded on a background commentThread and handed to commentHandler on the main thread.
 * Posting a comment, liking and opening the full comment list all need a logged-in account, and
 * likes are throttled by TimeRecord.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.detail.AbsHandlePrize;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarZhuanLi_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ZhuanLi_DetailBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.TimeRecord;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

public class ZhuanLi_DetailActivity extends AbsHandlePrize implements
		View.OnClickListener {
	private ListView listview;  //相似专利列表控件
	private TextView title;   //标题文本框
	private TextView share;  //分享文本框
	private LinearLayout ll; //摘要布局文件
	private LinearLayout ll1; //相似专利布局文件
	private TextView creator; //申请人文本框
	private TextView publications_date; //申请日期文本框
	private TextView zhaiyao;  //摘要标题文本框
	private TextView laiyuan;  //来源标题文本框
	private TextView keywords; //关键词标题文本框
	private TextView creator1;  //申请人标题文本框
	private TextView zhaiyao1; //摘要文本框
	private TextView laiyuan1; //来源文本框
	private TextView keywords1;  //关键词文本框
	private TextView favorite;  //收藏文本框
	private TextView download;  //下载文本框
	private TextView preview; //预览文本框
	private TextView loadmore;//加载更多
	private ImageView back;  //返回按钮
	private Adapter_SimilarZhuanLi_ListView mAdapter; //相似专利适配器
	private ImageView iv_book; //封面
	private TextView book_title;  //标题  
	private TextView daoshi;  //导师文本框
	private TextView daoshi1;
	private TextView publications_download1; //下载次数
	private TextView publications_download3;  //被引次数
	/**
	 * Page number of the similar-record request, starting at 1 and raised by the footer only while
	 * more rows remain.
	 */
	private int currentPage = 1 ;
	private ZhuanLi_DetailBean bean;
	/**
	 * Backs the similar-record adapter and only ever grows, while listBean2 is a staging list that
	 * is filled and cleared on each reply.
	 */
	private ArrayList<ZhuanLi_DetailBean> dataBean2;
	private ArrayList<ZhuanLi_DetailBean> listBean2;                       
	private ListView_FooterView view_footer;
	/**
	 * Total row count reported by the server, used with currentPage to decide whether another page
	 * exists.
	 */
	private int count;
	private TimeRecord timeRecord;
	private long clickTime;
	private int initialCount;
	private RelativeLayout topbar;
	private ScrollView scroll;
	/**
	 * Fixed type id sent with every comment fetch, post and the full-comment screen.
	 */
	private String typeId = "CJFD";
	private EditText edit_issue;
	private TextView text_issue;
	private Handler issueHandler;
	
	private ListView commentListView;
	private ArrayList<JSONObject> commentList;
	private Adapter_Comment_ListView commentAdapter;
	private TextView commentLoadMore;
	private ShareWindow menuWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initPrize runs before initView, which logs prize_count's text, so that field must
		// already be bound; timeRecord is created last, but it is only read from prize clicks,
		// which come after onCreate returns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanli_detail);
		initPrize();
		initView();
		initData();
		handlePrize();
		timeRecord = new TimeRecord();
	}
	
	/**
	 * Left empty, so calls from the base class have no effect on this screen.
	 */
	@Override
	protected void setReadEnable(boolean enable) {
		
	}

	@Override
	protected void initPrize() {
		// prize and prize_count are fields inherited from AbsHandlePrize; binding them here lets
		// the base class update the like icon and count.
		prize = (ImageView) findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count = (TextView) findViewById(R.id.prize_count);
	}

	/**
	 * Left empty, so calls from the base class have no effect on this screen.
	 */
	@Override
	protected void setFavoriteEnable(boolean enable) {
		
	}

	private void initView() {
		ll = (LinearLayout) findViewById(R.id.ll);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		bean = getIntent().getParcelableExtra("pager2");
		// Every detail view and the similar list are set up only when the intent carries a bean,
		// so with no extra those fields stay null.
		if(bean!=null){
			System.out.println("vvvv"+bean.getTitle()+"v"+bean.getDate()+"v"+bean.getFileName());
			setTitle(bean.getTitle());
			String type = bean.getType();
			title = (TextView) findViewById(R.id.title);   //标题
			// '#' and '$' characters are stripped from the title before it is shown.
			title.setText(bean.getTitle().replace("#", "").replace("$", ""));
			publications_date = (TextView) findViewById(R.id.publications_date);  //日期
			publications_date.setText(getString(R.string.fabiao_time)+bean.getDate());
			publications_download1 = (TextView) findViewById(R.id.publications_download1); //下载次数
			publications_download3 = (TextView) findViewById(R.id.publications_download3); //被引次数
			//判断被引次数是否为0
			if(bean.getCitedTimes().isEmpty()){
				publications_download3.setText(getString(R.string.beiyin)+"0");
			}else{
				publications_download3.setText(getString(R.string.beiyin)+bean.getCitedTimes());
			}
			//判断下载次数是否为0
			if(bean.getDownloadedTimes().isEmpty()){
				publications_download1.setText(getString(R.string.xiazai)+"0");
			}else{
				publications_download1.setText(getString(R.string.xiazai)+bean.getDownloadedTimes());
			}
			creator = (TextView) findViewById(R.id.creator); 
			creator1 = (TextView) findViewById(R.id.creator1);
			//判断申请人是否为空
			if(bean.getCreator().isEmpty()){
				creator.setVisibility(View.GONE);
				creator1.setVisibility(View.GONE);
			}else{
				creator.setText(bean.getCreator());
			}
			zhaiyao = (TextView) findViewById(R.id.zhaiyao);
			zhaiyao1 = (TextView) findViewById(R.id.zhaiyao1);
			//判断摘要是否为空
			if(bean.getSummary().isEmpty()){
				zhaiyao1.setVisibility(View.GONE);
				zhaiyao.setVisibility(View.GONE);
			}else{
				zhaiyao1.setText(bean.getSummary());
			}
			laiyuan1 = (TextView) findViewById(R.id.laiyuan1);
			laiyuan = (TextView) findViewById(R.id.laiyuan);
			//判断来源是否为空
			if(bean.getSource().isEmpty()){
				laiyuan1.setVisibility(View.GONE);
				laiyuan.setVisibility(View.GONE);
			}else{
				laiyuan1.setText(bean.getSource());
			}
			keywords1 = (TextView) findViewById(R.id.keywords1);
			keywords = (TextView) findViewById(R.id.keywords);
			//判断关键词是否为空
			if(bean.getKeyWords().isEmpty()){
				keywords1.setVisibility(View.GONE);
				keywords.setVisibility(View.GONE);
			}else{
				keywords1.setText(bean.getKeyWords());
			}
			
			listBean2 = new ArrayList<ZhuanLi_DetailBean>();
			dataBean2 = new ArrayList<ZhuanLi_DetailBean>();
			try {
				// The first page is requested before the list and adapter exist; the reply arrives
				// later through handler1 on the main thread, after initView has finished.
				JournalData.getSimilar(handler1, bean.getId(), currentPage, bean.getType());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
			listview = (ListView) findViewById(R.id.listview);
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			// Giving the top bar focus in touch mode makes it the initially focused view rather
			// than another focusable view further down.
			topbar.setFocusable(true);
			topbar.setFocusableInTouchMode(true);
			topbar.requestFocus();
			scroll = (ScrollView) findViewById(R.id.scroll);
			// Posted so the scroll runs after the list has been laid out, which returns the
			// ScrollView to the top once the list's height is known.
			listview.post(new Runnable() { // 滚动到顶部
				@Override
				public void run() {
					scroll.scrollTo(0, 0);
				}
			});
			mAdapter = new Adapter_SimilarZhuanLi_ListView(getApplicationContext(),dataBean2);
			view_footer = new ListView_FooterView(getApplicationContext());
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		    view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
				
				@Override
				public void onFooterLoading() {
					// Each page is treated as four rows: with count 10, page 1 gives 4 < 10 and
					// loads page 2, page 2 gives 8 < 10 and loads page 3, and page 3 gives 12 <
					// 10, which is false, so the tip is shown and the footer is set to state 3.
					if(currentPage*4 < count){
						currentPage += 1;
						try {
							JournalData.getSimilar(handler1, bean.getId(), currentPage,bean.getType());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						//结束
						TipManager.getInstance().show(ZhuanLi_DetailActivity.this, "-10184");
						view_footer.setState(3);
					}
					
				}
			});
			listview.addFooterView(view_footer);
			listview.setAdapter(mAdapter);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// The footer view sits at position dataBean2.size(), so this check ignores
					// taps on it and only opens real rows, each in a new instance of this same
					// activity.
					if(position<dataBean2.size()){
						ZhuanLi_DetailBean bean = dataBean2.get(position);
						Intent intent = new Intent(getApplicationContext(),ZhuanLi_DetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("pager2", bean);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}
		
		MyLog.e("prize_count", prize_count.getText().toString());
		edit_issue = (EditText) findViewById(R.id.edit_issue);
		text_issue = (TextView) findViewById(R.id.text_issue);
		text_issue.setOnClickListener(this);
		
		 // The comment fetch starts in parallel with the view setup; its result is only applied on
		 // the main thread through commentHandler.
		 new commentThread().start();
		 commentListView = (ListView) findViewById(R.id.commentlistview);
		
		//回复更多
		 commentLoadMore = (TextView) findViewById(R.id.commentloadmore);
		 commentLoadMore.setOnClickListener(this);
	}
	/**
	 * Runs on the main thread once commentThread has filled commentList, and builds a new adapter
	 * each time so a reload replaces the old rows.
	 */
	private Handler commentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				// The "more" link is shown only when there are more than four comments, for
				// example five or more.
				if(commentList.size()>4){
					commentLoadMore.setVisibility(View.VISIBLE);
				}else{
					commentLoadMore.setVisibility(View.GONE);
				}
				commentAdapter = new Adapter_Comment_ListView(commentList,ZhuanLi_DetailActivity.this.getApplicationContext(),0);
				commentListView.setAdapter(commentAdapter);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			showShare();
			break;
		case R.id.prize:
			// 点赞
			clickTime = timeRecord.time();
			long pretime = timeRecord.getTime();
			// 两次点击间隔小于3.5秒时忽略
			if (pretime == 0) {
				timeRecord.setTime(clickTime);
			} else if (clickTime - pretime < 3500) {
				return;
			} else {
				timeRecord.setTime(clickTime);
			}

			// A user who is not logged in gets the login prompt and the like is not sent.
			if (!MainActivity.getMyCnkiAccount().isLogin()){
				MainActivity.getMyCnkiAccount().isLoginWithPrompt(
						ZhuanLi_DetailActivity.this);
			}else{
				onPrize();
			}
			break;	
		// 发表评论
		case R.id.text_issue:
			//检查登陆情况
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MainActivity.getMyCnkiAccount().isLoginWithPrompt(
						ZhuanLi_DetailActivity.this);
				return;
			} 
			// Only a fully empty input is rejected here; any other text, whitespace included, is
			// posted.
			if (edit_issue.getText().toString().equals("")) {
				TipManager.getInstance().show(ZhuanLi_DetailActivity.this, "-10046");
				return;
			} else {
				// A new handler is built for each post, and it runs only after a successful add:
				// it shows a tip, clears the input and reloads the comments.
				issueHandler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						TipManager.getInstance().show(ZhuanLi_DetailActivity.this, "-10045");
						edit_issue.setText("");
						
						//刷新
						new commentThread().start();
					};
				};
				// The network call runs off the main thread and reads the input text there; when
				// addComments returns false no message is sent, so the user sees nothing.
				new Thread() {
					@Override
					public void run() {
						super.run();
						CommentDeal commentDeal = new CommentDeal();
						Message msg = new Message();
						if (commentDeal.addComments(bean.getFileName(),
								typeId, bean.getTitle(), edit_issue
										.getText().toString())) {
							issueHandler.sendMessage(msg);
						}
					}
				}.start();
				break;
			}
		case R.id.commentloadmore:       //更多评论
			// Opens the full comment screen keyed by the record's file name and the same type id
			// used on this page.
			Intent intent = new Intent(getApplicationContext(),CommentDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fileId", bean.getFileName());
			bundle.putString("typeId", typeId);
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches the comments for the current record's file name on a background thread, stores them
	 * in commentList, and sends what = 1 so commentHandler can show them.
	 */
	public class commentThread extends Thread{
		@Override
		public void run() {
			super.run();
			CommentDeal comment = new CommentDeal();
			commentList = comment.getComment(bean.getFileName(),typeId);
			
			Message msg = new Message();
			msg.what = 1;
			commentHandler.sendMessage(msg);
		}
	}
	/**
	 * Receives each similar-record reply, stores the raw JSON under "result" in the "agency2"
	 * preferences even when parsing fails, then turns every row into a ZhuanLi_DetailBean.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			JournalListBean mreadBean = GsonUtils.fromJson(result,JournalListBean.class);
			SharedPreferences sp = getSharedPreferences("agency2", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("result", result);
			edit.commit();
			if (mreadBean != null) {
				// The total count is refreshed from every reply and is read by the footer's paging
				// check.
				count = mreadBean.Count;
				ArrayList<JournalListBean.JournalBean> datas = mreadBean.Rows;
				if (datas != null) {
					JournalListBean.JournalInfo blog;
					ArrayList<JournalListBean.JournalInfo> mDatas;
					for (JournalListBean.JournalBean bean : datas) {
						mDatas = bean.Cells;
						String type = bean.Type;  //获取类型
						ZhuanLi_DetailBean data = new ZhuanLi_DetailBean();
						data.setType(type);
						// Each cell is matched by its Name onto the bean setter of the same name;
						// cells with any other name are skipped.
						for (int i = 0; i < mDatas.size(); i++) {
							blog = mDatas.get(i);	
							if("Title".equals(blog.Name)) {
								data.setTitle(blog.Value);
	  						}else if("Summary".equals(blog.Name)) {
	  							data.setSummary(blog.Value);
	  						}else if("FileName".equals(blog.Name)) {
	  							data.setFileName(blog.Value);
	  						}else if("Creator".equals(blog.Name)) {
	  							data.setCreator(blog.Value);
	  						}else if("CitedTimes".equals(blog.Name)) {
	  							data.setCitedTimes(blog.Value);
	  						}else if("Date".equals(blog.Name)) {
	  							data.setDate(blog.Value);
	  						}else if("DownloadedTimes".equals(blog.Name)) {
	  							data.setDownloadedTimes(blog.Value);
	  						}else if("KeyWords".equals(blog.Name)) {
	  							data.setKeyWords(blog.Value);
	  						}else if("Source".equals(blog.Name)) {
	  							data.setSource(blog.Value);
	  						}else if("TableName".equals(blog.Name)) {
	  							data.setTableName(blog.Value);
	  						}else if("Id".equals(blog.Name)) {
	  							data.setId(blog.Value);
	  						}else if("Subject".equals(blog.Name)) {
	  							data.setSubject(blog.Value);
	  						}else if("Contributor".equals(blog.Name)) {
	  							data.setContributor(blog.Value);
	  						}
	  				}
					listBean2.add(data);
				}
					// The rows are staged in listBean2, appended to the adapter's list in one
					// step, and then cleared so the next page starts empty.
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					listBean2.clear();
					// A count of 0 or any count from 1 to 4 fits on a single page, so the footer
					// goes straight to state 3; larger counts set state 1 so more pages can be
					// loaded.
					if(count==0){
						view_footer.setState(3);
					}else if(count<=4&&count>0){
						view_footer.setState(3);
					}else{
						view_footer.setState(1);
					}
				}
			}	
		}; 
	};
	
	private void initData() {
	}

	@Override
	public void afterinit() {
	
	}
	/**
	 * On what = 1 it shows initialCount as the like count and then resets initialCount to 0.
	 */
	private Handler countHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what ==1){
				prize_count.setText(String.valueOf(initialCount));
				
				initialCount = 0;
			}
			super.handleMessage(msg);
		}
		
	};
	private void showShare(){
		// The click listener passed to the share window is empty, so taps inside the window
		// trigger no action from this class.
		menuWindow = new ShareWindow(ZhuanLi_DetailActivity.this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		menuWindow.showAtLocation((View) ZhuanLi_DetailActivity.this.findViewById(R.id.share), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The share popup is dismissed if it is still showing when the activity is destroyed; any
		// exception from dismiss is only printed, and the reference is then cleared.
		if (null != menuWindow && menuWindow.isShowing()) {
            try {
            	menuWindow.dismiss();
            }catch (Exception e){
            	e.printStackTrace();
            }
            menuWindow = null;
        }
	}
}
