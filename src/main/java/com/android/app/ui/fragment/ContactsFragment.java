/*
 * Runs the contacts tab, which has three views: a server-backed directory list headed by the root
 * group and the user's own department, a keyword search over people and departments, and a browser
 * of the phone's own address book. initData first fills the header maps and the common-user list
 * from the local ContactsDB; when a row is missing, it sends an HTTP request whose handler saves
 * the reply back to that database. Pull-to-refresh, onHiddenChanged and the EventBus subscription
 * reload the common users through refreshHandler, refreshContacts and updateContacts. A search
 * sends a people request, and its success triggers the department request, after which
 * refreshContactSearch shows up to three rows of each. The address book is read through an
 * AsyncQueryHandler only after both contacts permissions are granted, and its rows are then
 * filtered in memory as the user types.
 */
package com.android.app.ui.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.app.db.ContactsDB;
import com.android.app.global.UrlData;
import com.android.app.helper.ZxEvent;
import com.android.app.helper.ZxEventType;
import com.android.app.manager.ContactTagManager;
import com.android.app.manager.UserInfoManager;
import com.android.app.model.ContactTagItem;
import com.android.app.ui.activity.ContactDetailActivity;
import com.android.app.ui.activity.ContactsGroupsActivity;
import com.android.app.ui.activity.ContactsPersonnelActivity;
import com.android.app.ui.activity.GroupDetailActivity;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.app.ui.adapter.ContactSortAdapter;
import com.android.app.ui.adapter.ContactSortLocalAdapter;
import com.android.app.ui.adapter.ContactsAdapter;
import com.android.app.ui.adapter.SearchGoupSqlAdapter;
import com.android.app.ui.adapter.SearchSqlAdapter;
import com.android.app.ui.view.pxlist.IndexableXListView;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.BaseApp;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.AssetsConfigHelper;
import com.android.custom.util.StringUtil;
import com.android.framework.util.IntentUtil;
import com.android.logger.manager.ThreadPoolManager;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 通讯录界面
 * 
 */
public class ContactsFragment extends MyBaseFragment {

	private static final String TAG = "ContactsFragment";
	private TextView centertitleContact;
	private TextView contactsCount;
	private RelativeLayout contactsLayout;
	private DisplayMetrics displayMetrics;
	private TranslateAnimation mTitleAniIn;
	private TranslateAnimation mTitleAniOut;
	private TranslateAnimation mContactAniIn;
	private TranslateAnimation mContactAniOut;
	private TextView cancelSearch;
	private IndexableXListView contactsList;
	private ListView contactsSearchList;
	private SearchSqlAdapter mSqlAdapter;
	private Context mContext;
	private ContactsDB mContactDB;
	private RelativeLayout contactsTitleLayout;
	private ContactSortAdapter contactAdapter;
	/**
	 * Message code handled by refreshContacts; it leads to showContacts, which reloads the common
	 * users from the database.
	 */
	private final int TYPE_CONTACT_REF = 3;
	/**
	 * Message code handled by refreshHandler; it wipes the cached data and then asks the server
	 * for the user's own department again.
	 */
	private final int TYPE_CLEAR_CACHE = 4;
	private EditText searchInput;
	/**
	 * Set by setSearchHintCenter to a third of the search field's usable width. A focused field
	 * uses a left padding of 15, and this value is put back when focus leaves.
	 */
	private int searchPaddingLeft = 0;
	private RelativeLayout rlEmpty;
	private RelativeLayout rlLoading;
	private View searchBackground;
	private LinearLayout backTitleLayout;
	/**
	 * Extras passed to GroupDetailActivity when the my_dept row is clicked: deptId, name and
	 * deptName, plus permission when the data came from the server.
	 */
	private Map<String, String> deptMap;
	/**
	 * Rows shown below the header row of contactsList; onItemClick maps list position p to index p
	 * - 2.
	 */
	private List<Map<String, String>> commonUserList;
	private TextView contact;
	private RelativeLayout localContactsLayout;
	private EditText localSearchInput;
	private TextView localCancelSearch;
	private IndexableXListView localContactsList;
	private ListView localContactsSearchList;
	private ContactSortLocalAdapter localContactAdapter;
	private TextView localContactsCount;
	/**
	 * Rebuilt from scratch on every change to the local search text, then wrapped in a new
	 * adapter.
	 */
	private List<Map<String, String>> localSearchContactData;
	private ContactsAdapter localSearchContactAdapter;
	private View localSearchBackground;
	/**
	 * Sent to refreshHandler by initData and onHiddenChanged.
	 */
	private final int REF_CONTACT_SUCCESS = 1;
	private AsyncQueryHandler asyncQuery;
	/**
	 * Filled by onQueryComplete, one map per phone row with the keys name, mobile and pinyin; it
	 * stays null until the first address-book query completes.
	 */
	private List<Map<String, String>> localContactData;
	private ListView lvGroupContactSearch;
	private TextView tvGotoMore;
	private TextView tvTitleGroup;
	private TextView tvGotoMoreGroup;
	private LinearLayout llSearchContent;
	private View footGroup;
	private View headerGroup;
	/**
	 * getSimpleSpell and getWholeSpell split sort keys on runs of these characters, so only the
	 * pieces between them are kept.
	 */
	String chReg = "[\\u4E00-\\u9FA5]+";// 目的是匹配所有的中文，不包括标点
	/**
	 * Allows only one next-page request at a time; contactSearchNextHandler clears it when a reply
	 * arrives.
	 */
	private boolean isRequestingNext = false;
	/**
	 * One-based page number sent by both search requests; initSearchInfo resets it to 1.
	 */
	private int currentSearchPageIndex = 1;
	/**
	 * Trimmed text of the last submitted search; the footers also pass it to the screens that show
	 * the full result lists.
	 */
	private String keyWord = "";
	private TextView tvTitle;
	private TextView tvContactsCount;
	/**
	 * Header and footer views are inflated once and reused; refreshContactSearch removes them
	 * before adding them again, so a list never holds two copies.
	 */
	private View header;
	private View foot;

	private String rootGroupId;
	private String myGroupId;
	/**
	 * Server totals kept as text and later read with Integer.parseInt to decide whether a "more"
	 * footer is shown.
	 */
	private String total, totalGroups;
	/**
	 * Static and public, so all instances share one map, and initData replaces it on each call.
	 * This class writes the root group name under fullName and the user's department name under
	 * name, then notifies contactAdapter.
	 */
	public static Map<String, String> deptMapFirst;
	/**
	 * Read from the assets config and sent as businessType in every request this class makes.
	 */
	private String isolationId;
	private SearchGoupSqlAdapter searchGoupSqlAdapter;
	private ImageView ivLoading;

	@Override
	public int getRootViewId() {
		// mContext and mContactDB are assigned here rather than in initView, so every later method
		// depends on this having run first.
		mContext = getActivity();
		mContactDB = ContactsDB.getInstance(mContext);
		return R.layout.f_contact_layout;
	}

	@Override
	public void initView(View v, Bundle savedInstanceState) {
		System.out.println("========initView=========");
		// The metrics must be filled before setSearchHintCenter runs below, because that method
		// reads widthPixels.
		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		centertitleContact = (TextView) v
				.findViewById(R.id.centertitle_contact);
		contact = (TextView) v.findViewById(R.id.contact);
		contactsTitleLayout = (RelativeLayout) v
				.findViewById(R.id.contacts_title);
		backTitleLayout = (LinearLayout) v.findViewById(R.id.title_back);
		searchBackground = v.findViewById(R.id.search_background);
		searchBackground.setOnClickListener(onClickListener);
		localSearchBackground = v
				.findViewById(R.id.local_search_background);
		localSearchBackground.setOnClickListener(onClickListener);
		cancelSearch = (TextView) v.findViewById(R.id.cancel_search);
		localCancelSearch = (TextView) v.findViewById(R.id.local_cancel_search);
		searchInput = (EditText) v.findViewById(R.id.et_search_keyword);
		localSearchInput = (EditText) v.findViewById(R.id.local_search_keyword);
		setSearchHintCenter();
		contactsLayout = (RelativeLayout) v.findViewById(R.id.main_tab_contacts);
		localContactsLayout = (RelativeLayout) v
				.findViewById(R.id.local_contact_layout);
		contactsList = (IndexableXListView) v
				.findViewById(R.id.contacts_listview);
		localContactsList = (IndexableXListView) v
				.findViewById(R.id.local_contacts_listview);
		rlEmpty = (RelativeLayout) v.findViewById(R.id.rl_empty);
		rlLoading = (RelativeLayout) v.findViewById(R.id.rl_loading);
		// Fast-scroll is on and load-more is off for both indexed lists, so pull-to-refresh is the
		// only list gesture handled here.
		contactsList.setFastScrollEnabled(true);
		contactsList.setPullLoadEnable(false);
		localContactsList.setFastScrollEnabled(true);
		localContactsList.setPullLoadEnable(false);
		// A ColorDrawable with no color is transparent, so the main list draws no visible divider.
		contactsList.setDivider(new ColorDrawable());
		contactsSearchList = (ListView) v
				.findViewById(R.id.myListView_contactSearch);
		localContactsSearchList = (ListView) v
				.findViewById(R.id.local_MyListView_contactSearch);
		// The touch, item-click and click listeners are shared by several views and decide what to
		// do from the view id.
		contactsList.setOnTouchListener(onTouchListener);
		contactsList.setXListViewListener(xlistListener);
		contactsList.setOnItemClickListener(onItemClickListener);
		localContactsList.setOnTouchListener(onTouchListener);
		localContactsList.setXListViewListener(localxlistListener);
		contactsSearchList.setOnTouchListener(onTouchListener);
		contactsSearchList.setOnScrollListener(onScrollListener);
		localContactsSearchList.setOnTouchListener(onTouchListener);
		searchInput.setOnEditorActionListener(onEditorActionListener);
		searchInput.setOnFocusChangeListener(onFocusChangeListener);// 焦点监听
		localSearchInput.addTextChangedListener(localSearchTextWatcher);
		localSearchInput.setOnFocusChangeListener(localOnFocusChangeListener);
		cancelSearch.setFocusableInTouchMode(true);// 获得焦点
		localCancelSearch.setFocusableInTouchMode(true);
		localSearchInput.setOnKeyListener(onKeyListener);
		contactsTitleLayout.setOnClickListener(onClickListener);
		contact.setOnClickListener(onClickListener);
		backTitleLayout.setOnClickListener(onClickListener);
		// Slides the title up by its own height (offset 0 to -1.0 of itself) over 500 ms when a
		// search field gains focus; mTitleAniIn plays the reverse.
		mTitleAniOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		mTitleAniIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mTitleAniOut.setDuration(500);
		mTitleAniIn.setDuration(500);
		// Moves the content from 10% of its height below its place back to rest, while
		// mContactAniIn starts 10% above; both last 500 ms.
		mContactAniOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mContactAniIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mContactAniOut.setDuration(500);
		mContactAniIn.setDuration(500);

		setBackColor(mContext, contactsTitleLayout);
		ivLoading = (ImageView) v.findViewById(R.id.iv_loading);
		// 获得动画对象
		AnimationDrawable mAnimation = (AnimationDrawable) ivLoading
				.getDrawable();
		// 开始动画
		mAnimation.start();
		//加载搜索其它视图
		lvGroupContactSearch = (ListView) v
				.findViewById(R.id.lv_group_contactSearch);
		llSearchContent = (LinearLayout) v
				.findViewById(R.id.ll_search_content);
		// Inflated with no parent so the view can be added as a list header; its tv_title is set
		// to the people section title for each search.
		header = LayoutInflater.from(mContext).inflate(
				R.layout.layout_contacts_header, null);
		tvTitle = header.findViewById(R.id.tv_title);

		foot = View.inflate(getContext(), R.layout.layout_contacts_foot, null);
		tvGotoMore = foot.findViewById(R.id.tv_goto_more);
		// The people footer opens the full people result list for the current keyWord.
		foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), ContactsPersonnelActivity.class);
				intent.putExtra("keyWord",keyWord);
				startActivity(intent);
			}
		});

		headerGroup = LayoutInflater.from(mContext).inflate(
				R.layout.layout_contacts_header, null);
		tvTitleGroup = headerGroup.findViewById(R.id.tv_title);

		footGroup = View.inflate(getContext(), R.layout.layout_contacts_foot, null);
		tvGotoMoreGroup = footGroup.findViewById(R.id.tv_goto_more);
		// The department footer opens the full department result list for the same keyWord.
		footGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), ContactsGroupsActivity.class);
				intent.putExtra("keyWord",keyWord);
				startActivity(intent);
			}
		});

		// Paired with the unregister call in onDestroy; onEvent is delivered on the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Fresh maps and lists on each call, so data from an earlier initData does not carry over.
		deptMap = ObjectFactory.newHashMap();
		deptMapFirst = ObjectFactory.newHashMap();
		commonUserList = ObjectFactory.newArrayList();
		groupList = ObjectFactory.newArrayList();

		AssetsConfigHelper assetsConfigHelper = AssetsConfigHelper
				.getInstance(BaseApp.getApp());
		isolationId = assetsConfigHelper.getIsolationId();

		// REF_CONTACT_SUCCESS stops the refresh animation and reloads common users from the
		// database.
		refreshHandler.sendEmptyMessage(REF_CONTACT_SUCCESS);
		// sendEmptyMessage only queues the message, so this adapter already exists when
		// refreshHandler later calls showContacts.
		contactAdapter = new ContactSortAdapter(mContext, onClickListener);
		contactsList.setAdapter(contactAdapter);
		//保存本地数据库中获取到的根群组名称和Id
		Map rootDepartment = mContactDB.getRootDepartment();
		// The root group comes from the database when saved; otherwise requestRootName fetches it,
		// and groupPermissionHandler saves it so the next launch finds it here.
		if (rootDepartment.isEmpty()) {
			requestRootName();
		} else {
			String rootName = MapUtil.getString(rootDepartment, "deptName");
			rootGroupId = MapUtil.getString(rootDepartment, "deptId");
			deptMapFirst.put("fullName", rootName);
			if (contactAdapter != null) {
				contactAdapter.notifyDataSetChanged();
			}
		}

		Map userInfo = UserInfoManager.getInstance().getUserInfo();
		String memberId = MapUtil.getString(userInfo, "memberId");

		//保存本地数据库中获取到的个人部门信息
		Map memberInfo = mContactDB.getMemberInfo(memberId);
		// An empty member row means the user's department is not known locally; requestMyGroup
		// fetches it and myGroupHandler saves it.
		if (memberInfo.isEmpty()) {
			requestMyGroup();
		} else {
			String deptName = MapUtil.getString(memberInfo, "deptName");
			myGroupId = MapUtil.getString(memberInfo, "deptId");
			deptMap.put("deptId", myGroupId);
			deptMap.put("name", deptName);
			deptMap.put("deptName", deptName);
			deptMapFirst.put("name", deptName);
			if (contactAdapter != null) {
				contactAdapter.notifyDataSetChanged();
			}
		}

		// Fills contactAdapter from the database right away; the queued refresh message reloads it
		// again afterwards.
		showContacts();

		ContactsDB.getInstance(mContext).updateCommonUsers();

		// Sent on every initData, so tag settings are refreshed from the server each time the view
		// is built.
		requestContactTags();
	}

	/**
	 * Turns the tag-config reply into ContactTagItem objects. On a pool thread it then overrides
	 * each item's checked flag from the saved JSON array of tag ids and hands the list to
	 * ContactTagManager. A reply whose errcode is not "200" is ignored.
	 */
	private BaseHttpHandler tagsHandler = new BaseHttpHandler() {

		@Override
		protected void onMessageHandle(Message msg) {
			Map obj = (Map) msg.obj;
			String errcode = MapUtil.getString(obj, "errcode");
			if ("200".equals(errcode)) {
				List dataList = MapUtil.getList(obj, "data");
				final List<ContactTagItem> tagItems = new ArrayList<>();
				for (Object data : dataList) {
					int tagId = MapUtil.getInt((Map) data, "tagId");
					String tagName = MapUtil.getString((Map) data, "tagName");
					int display = MapUtil.getInt((Map) data, "display");
					int filter = MapUtil.getInt((Map) data, "filter");
					int selected = MapUtil.getInt((Map) data, "selected");
					// The last argument starts the item checked when the server marks it selected
					// (selected == 1).
					ContactTagItem tagItem = new ContactTagItem(tagId, tagName, display, filter, selected, selected == 1);
					tagItems.add(tagItem);
				}

				// The preference read and the JSON parsing run on a background thread; tagItems is
				// final so the task can capture it.
				ThreadPoolManager.executeTask(new Runnable() {
					@Override
					public void run() {
						String tagString = MyManager.getMyPreference().read("tagCheckedId", "");
						Log.e("dedddd", "tagCheckedString = " + tagString);
						List checkedList = null;
						// A missing or malformed preference makes the parse fail and leaves
						// checkedList null, so the server's selected flags stay as they are.
						try {
							checkedList = JSON.parseArray(tagString, Integer.class);
						} catch (Exception e) {
						}
						Log.e("dedddd","checkedIdList = " + checkedList);

						// Example: with saved ids [2, 5] and items with ids 2, 3 and 5, items 2
						// and 5 are checked and 3 is unchecked. An empty saved list leaves every
						// flag as the server set it.
						if (checkedList != null && checkedList.size() > 0) {
							for (int i = 0; i < tagItems.size(); i++) {
								if (checkedList.contains(tagItems.get(i).getTagId())) {
									tagItems.get(i).setChecked(true);
								} else {
									tagItems.get(i).setChecked(false);
								}
							}
						}
						Log.e("dedddd", "tagItems = " + tagItems);
						ContactTagManager.getInstance().setData(tagItems);
					}
				});
			}
		}

		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
		}
	};

	/**
	 * Posts businessType, spId and tagType "4" as a JSON body to the CONTACT_TAG_CONFIG URL;
	 * tagsHandler handles the reply.
	 */
	private void requestContactTags() {
		String url = MapUtil.getString(UrlData.getUrlData(), "CONTACT_TAG_CONFIG");
		Map userInfo = UserInfoManager.getInstance().getUserInfo();
		String spId = MapUtil.getString(userInfo, "spId");
		JSONObject object = new JSONObject();
		object.put("businessType", isolationId);
		object.put("spId", spId);
		object.put("tagType", "4");
		HttpAsyncTask task = TaskFactory.createTask(tagsHandler, url, object.toJSONString());
		HttpController.getInstance().execute(task);
	}

	/**
	 * Starts an asynchronous query of the phone-number rows, so a contact with two numbers yields
	 * two rows, sorted by primary sort key with localized collation. asyncQuery must be assigned
	 * before this is called; the rows arrive in MyAsyncQueryHandler.onQueryComplete.
	 */
	private void initQuery() {
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID, // 查询id
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,// 查询姓名
				ContactsContract.CommonDataKinds.Phone.NUMBER,// 查询号码
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, // 查询排序字段
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 查询联系人id
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // 查询头像id
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY // 查询lookup key

		};

		// onQueryComplete reads neither the token 0 nor the null cookie.
		asyncQuery.startQuery(0, // 自定义的token，在回调的onQueryComplete参数中可以接收到
				null, // cookie，同上
				uri, // 表名（uri）
				projection, // 返回字段列表
				null, // where语句
				null, // where的值
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
						+ " COLLATE LOCALIZED asc"); // 排序

	}

	/** 隐藏软键盘 */
	public static void hideKeyboard(Context ctx, View v) {
		// Passing the view's window token lets the call close the keyboard whichever field opened
		// it.
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * showSoftInput acts only on a view that can receive input; the focus listeners call this
	 * right after their field gains focus.
	 */
	public static void showKeyboard(Context ctx, View v) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);

	}

	/**
	 * Adds a centered 18sp text footer to the search list. The null check makes it happen only
	 * once, and isAdded guards the getActivity call.
	 */
	private void initSearchListFootView() {
		if (isAdded() && tvContactsCount == null) {
			tvContactsCount = new TextView(getActivity());
			AbsListView.LayoutParams lp = new AbsListView
					.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			tvContactsCount.setGravity(Gravity.CENTER);
			tvContactsCount.setLayoutParams(lp);
			tvContactsCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			contactsSearchList.addFooterView(tvContactsCount);
		}
	}

	/**
	 * Filters localContactData in memory on every change and builds a new result adapter;
	 * afterTextChanged then switches between the full local list and the results.
	 */
	private TextWatcher localSearchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String filterStr = s.toString();
			localSearchContactData = new ArrayList<Map<String, String>>();
			// Input that starts with a digit, '+' or '/' is treated as a phone query. Dashes and
			// whitespace are removed first, so "138-00 1" matches a stored mobile containing
			// "138001", and the raw text is also checked against the name.
			if (filterStr.matches("^([0-9]|[/+]).*")) {//如果是以数字开始
				String phoneQuery = filterStr.replaceAll("\\-|\\s", "");
				for (Map<String, String> data : localContactData) {
					String mobile = MapUtil.getString(data, "mobile");
					String name = MapUtil.getString(data, "name");
					if (mobile.contains(phoneQuery) || name.contains(filterStr)) {
						// The duplicate check uses Map equality, so two rows with the same name,
						// number and sort key are listed once.
						if (!localSearchContactData.contains(data)) {
							localSearchContactData.add(data);
						}
					}
				}
			} else {
				// Other input is compared in lower case with the name, the sort key without
				// spaces, and the letters built from it by getSimpleSpell and getWholeSpell.
				for (Map<String, String> data : localContactData) {
					String name = MapUtil.getString(data, "name").toLowerCase(
							Locale.CHINESE);
					String pinyin = MapUtil.getString(data, "pinyin")
							.toLowerCase(Locale.CHINESE).replace(" ", "");
					String simpleSpell = getSimpleSpell(MapUtil.getString(
							data, "pinyin")).toLowerCase(Locale.CHINESE);
					String wholeSpell = getWholeSpell(MapUtil.getString(
							data, "pinyin")).toLowerCase(Locale.CHINESE);
					String textLower = filterStr.toLowerCase(Locale.CHINESE);
					if (name.contains(textLower) || pinyin.contains(textLower)
							|| simpleSpell.contains(textLower)
							|| wholeSpell.contains(textLower)) {
						if (!localSearchContactData.contains(data)) {
							localSearchContactData.add(data);
						}
					}
				}
			}
			// A new adapter is created on each change, and the item-click listener is set again
			// with it.
			localSearchContactAdapter = new ContactsAdapter(
					mContext, localSearchContactData);
			localContactsSearchList.setAdapter(localSearchContactAdapter);
			localContactsSearchList.setDividerHeight(0);
			localContactsSearchList
					.setOnItemClickListener(onItemClickListener);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Non-empty text hides the full local list and shows the results. Empty text brings
			// back the overlay and both full lists and makes the results invisible.
			if (s.length() > 0) {
				localSearchBackground.setVisibility(View.GONE);
				localContactsSearchList.setVisibility(View.VISIBLE);
				localContactsSearchList.setFocusableInTouchMode(true);
				localContactsList.setVisibility(View.GONE);
			} else {
				localSearchBackground.setVisibility(View.VISIBLE);
				localContactsSearchList.setVisibility(View.INVISIBLE);
				contactsList.setVisibility(View.VISIBLE);
				localContactsList.setVisibility(View.VISIBLE);
				localContactsList.setFocusableInTouchMode(true);
			}
		}
	};

	/**
	 * Handles the title, the header rows, the back and local-contact switches and the two dim
	 * overlays, choosing by view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.contacts_title:
					// Scrolling by zero stops any fling in progress, so the setSelection(0) below
					// lands at the top.
					contactsList.smoothScrollBy(0, 0);
					keyBoardCancle();
					searchInput.clearFocus();
					contactsList.setSelection(0);
					break;
				// my_dept and group_click_layout get this listener only in onItemClick, when the
				// header row is tapped.
				case R.id.my_dept:
					IntentUtil.startActivity(mContext, GroupDetailActivity.class, deptMap);
					break;
				// Opens the root group under its localized label with rootGroupId, which is still
				// null until the root department has been loaded or fetched.
				case R.id.group_click_layout:
					Map groupInroduce = ObjectFactory.newHashMap();
					groupInroduce.put("deptName", mContext
							.getResources().getString(R.string.contacts_group));
					groupInroduce.put("deptId", rootGroupId);
					IntentUtil.startActivity(mContext, GroupDetailActivity.class,
							groupInroduce);
					break;
				// Goes through the permission check; the local view is shown only after the query
				// completes.
				case R.id.local_contact_click:
					showLocalContact();
					break;
				// Goes back from the local view to the directory. It shows the local-contact entry
				// again in whichever of the first two visible rows contains it, then restores the
				// title and layouts.
				case R.id.contact:
					String centertitle = mContext.getResources().getString(
							R.string.contact);
					if (contactsList.getChildAt(1)
							.findViewById(R.id.local_contact_click) != null) {
						contactsList.getChildAt(1)
								.findViewById(R.id.local_contact_click)
								.setVisibility(View.VISIBLE);
					}
					if (contactsList.getChildAt(0)
							.findViewById(R.id.local_contact_click) != null) {
						contactsList.getChildAt(0)
								.findViewById(R.id.local_contact_click)
								.setVisibility(View.VISIBLE);
					}
					centertitleContact.setText(centertitle);
					contactsLayout.setVisibility(View.VISIBLE);
					backTitleLayout.setVisibility(View.GONE);
					localContactsLayout.setVisibility(View.GONE);
					contact.setVisibility(View.GONE);
					break;
				// Same switch back as the contact case, but only child 1 is updated, and any
				// failure there is ignored.
				case R.id.title_back:
					String centertitle2 = mContext.getResources().getString(
							R.string.contact);
					centertitleContact.setText(centertitle2);
					contactsLayout.setVisibility(View.VISIBLE);
					backTitleLayout.setVisibility(View.GONE);
					localContactsLayout.setVisibility(View.GONE);
					contact.setVisibility(View.GONE);
					try {
						contactsList.getChildAt(1)
								.findViewById(R.id.local_contact_click)
								.setVisibility(View.VISIBLE);
					} catch (Exception e) {
					}
					break;
				// Tapping the dim overlay hides the keyboard and clears focus; losing focus runs
				// the reset branch of onFocusChangeListener.
				case R.id.search_background:
					keyBoardCancle();
					searchInput.clearFocus();
					contactsList.setSelection(0);
					break;
				case R.id.local_search_background:
					keyBoardCancle();
					localSearchInput.clearFocus();
					localContactsList.setSelection(0);
					break;

			}
		}
	};

	/**
	 * Installed on the host activity by checkSelfPermission. On a grant it calls showLocalContact
	 * again, which checks both permissions once more before querying.
	 */
	private MyBaseActivity.PermissionsListener permissionsListener = new MyBaseActivity.PermissionsListener() {
		@Override
		public void permission(boolean granted) {
				if (granted) {
					showLocalContact();
				}
			}
		};

		/**
		 * Request code handed to requestPermissions for the contacts permissions.
		 */
		private final int PERMISSION_REQ_ID = 22;
		/**
		 * Both permissions are always requested together, whichever one is missing.
		 */
		private final String[] REQUESTED_PERMISSIONS = {
				android.Manifest.permission.WRITE_CONTACTS,
				android.Manifest.permission.READ_CONTACTS
		};
		// 联系人读取权限
		private void showLocalContact() {
			// && short-circuits: if write access is missing, a single request for both is made and
			// read access is not checked until the next call.
			if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID)
					&& checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)
					) {

				// A new query handler is made for every load, so results from an older handler can
				// still arrive and overwrite localContactData.
				asyncQuery = new MyAsyncQueryHandler(mContext.getContentResolver());
				initQuery();
			}

		}

	/**
	 * Returns true when the permission is already granted. Otherwise it registers
	 * permissionsListener, requests the whole array and returns false, so the caller stops and the
	 * listener resumes the work. getActivity must be a MyBaseActivity or the cast throws.
	 */
	private boolean checkSelfPermission(String permission, int requestCode) {
		if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
			((MyBaseActivity) getActivity()).setPermissionsListener(permissionsListener);
			ActivityCompat.requestPermissions(getActivity(), REQUESTED_PERMISSIONS, requestCode);
			return false;
		}
		return true;
	}

	/**
	 * Skips the reload when the fragment is not attached, since refresh messages can arrive after
	 * it has been detached.
	 */
	private void showContacts() {
		if(isAdded()){
			updateContacts();
		}
	}

	/**
	 * Reads the common users from the database. An empty result leaves the adapter showing its
	 * previous data.
	 */
	private void updateContacts() {
		commonUserList = ContactsDB.getInstance(mContext)
				.getCommonlyUsers();
		if (contactAdapter != null && !commonUserList.isEmpty()) {
			contactAdapter.setContactData(commonUserList);
		}
	}

	/**
	 * A touch on these lists only hides the keyboard; returning false lets scrolling and item
	 * clicks carry on.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.contacts_listview:
			case R.id.myListView_contactSearch:
				keyBoardCancle();
				break;
			case R.id.local_MyListView_contactSearch:
				keyBoardCancle();
				break;
			}
			return false;
		}
	};

	/**
	 * Opens ContactDetailActivity for a tapped contact and tags the map with enterdetail so the
	 * detail screen knows its source; the header row only gets its buttons wired.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.contacts_listview:
				// Position 1 is the row that holds group_click_layout, my_dept and
				// local_contact_click; tapping it attaches listeners to those inner views so later
				// taps on them respond.
				if (position == 1) {
					view.findViewById(R.id.group_click_layout).setOnClickListener(onClickListener);
					view.findViewById(R.id.my_dept).setOnClickListener(onClickListener);
					//其他常用联系人
					view.findViewById(R.id.local_contact_click).setOnClickListener(onClickListener);
				} else {
					// Common users start at position 2. With 5 users the valid positions are 2 to
					// 6 and mCount is 6, so any higher position is ignored.
					int mCount = commonUserList.size() + 1;
					if (position > mCount) {
						return;
					}
					Map<String, String> result = commonUserList.get(position - 2);
					result.put("enterdetail", "contact");
					IntentUtil.startActivity(mActivity, ContactDetailActivity.class, result);
				}
				break;
			// The local search list has no header, so position maps straight to the list index.
			case R.id.local_MyListView_contactSearch:
				if (position > localSearchContactData.size()) {
					return;
				}
				Map<String, String> result = localSearchContactData.get(position);//更改localSearchContactData集合内的数据。
				result.put("enterdetail", "localContact");
				IntentUtil.startActivity(mActivity, ContactDetailActivity.class, result);
				break;
			case R.id.local_contacts_listview:
				if (position > localContactData.size()) {
					return;
				}
				// The full local list has one leading row before the data, hence position - 1.
				Map<String, String> localContact = localContactData.get(position - 1);
				localContact.put("enterdetail", "localContact");
				IntentUtil.startActivity(mActivity, ContactDetailActivity.class, localContact);
				break;
			}
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE &&
					view.getLastVisiblePosition() < view.getCount()) {
			} else {
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	// 刷新通讯录联系人列表及清除缓存
	public Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Stops the pull header and hands off to refreshContacts, which reloads the common
			// users from the database.
			case REF_CONTACT_SUCCESS:
				contactsList.stopRefresh();
				refreshContacts.sendEmptyMessage(TYPE_CONTACT_REF);
				break;
			// Reached 500 ms after a pull: wipes the cached data, then requests the user's
			// department again so myGroupHandler refills deptMap and saves it.
			case TYPE_CLEAR_CACHE:
				ContactsDB.getInstance(mContext).clearCacheData();
				requestMyGroup();
				contactsList.stopRefresh();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * When contactChangeFlag is set (default true), a show or hide triggers one reload and clears
	 * the flag, so later toggles skip the reload until something sets it again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		boolean contactChangeFlag = MyManager.getMyPreference().read(
				"contactChangeFlag", true);
		if (contactChangeFlag) {
			refreshHandler.sendEmptyMessage(REF_CONTACT_SUCCESS);
			MyManager.getMyPreference().write("contactChangeFlag", false);
		}
	}

	/**
	 * Separate handler that turns TYPE_CONTACT_REF into a showContacts call.
	 */
	private Handler refreshContacts = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TYPE_CONTACT_REF:
				showContacts();
				break;
			}
		}
	};
	private IndexableXListView.IXListViewListener xlistListener = new IndexableXListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// TYPE_CLEAR_CACHE is sent 500 ms after a pull so the refresh header is shown briefly
			// before the cache is cleared.
			refreshHandler.sendEmptyMessageDelayed(TYPE_CLEAR_CACHE, 500);
		}

		@Override
		public void onLoadMore() {

		}
	};
	/**
	 * Pulling the local list runs the address-book query again; stopRefresh is called right away,
	 * not when the query finishes.
	 */
	private IndexableXListView.IXListViewListener localxlistListener = new IndexableXListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			asyncQuery = new MyAsyncQueryHandler(
					mContext.getContentResolver());
			initQuery();
			localContactsList.stopRefresh();
		}

		@Override
		public void onLoadMore() {

		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 异步查询联系人数据库类
	 * 
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		/**
		 * AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete on the
		 * looper of the thread that built this handler.
		 */
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * Rebuilds localContactData from the cursor, creates or updates the local adapter and its
		 * count footer, and closes the cursor. It then switches the screen to the local-contacts
		 * view even when no rows came back.
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			localContactData = ObjectFactory.newArrayList();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst(); // 游标移动到第一项
				// moveToPosition(i) sets the row on each pass, so the moveToFirst above does not
				// change which rows are read.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// Column indexes follow the projection in initQuery: 1 is the display name, 2
					// the number, 3 the sort key. The other projected columns are not read.
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					Map<String, String> localContacts = new HashMap<String, String>();
					localContacts.put("name", name);
					localContacts.put("mobile", number);
					localContacts.put("pinyin", sortKey);
					localContactData.add(localContacts);
				}
				// The first result builds the adapter and count footer; later results only update
				// the data and the footer text, so the footer is never added twice.
				if (localContactAdapter == null) {
					if(isAdded()){

						localContactAdapter = new ContactSortLocalAdapter(mContext,
								localContactData);
						int count = localContactData.size();
						String contactsCountText = getActivity().getResources().getString(
								R.string.contacts_count, String.valueOf(count));
						localContactsCount = new TextView(getActivity());
						localContactsCount.setText(contactsCountText);
						// The footer is added before setAdapter, which older platform versions
						// require for footers.
						localContactsList.addFooterView(localContactsCount);
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.FILL_PARENT,
								AbsListView.LayoutParams.WRAP_CONTENT);
						localContactsCount.setGravity(Gravity.CENTER);
						localContactsCount.setLayoutParams(lp);
						localContactsCount.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 18);
						localContactsList.setAdapter(localContactAdapter);
						localContactsList.setDividerHeight(0);
						localContactsList.setOnItemClickListener(onItemClickListener);
					}
				} else {//适配器已存在，更新数据
					if(isAdded()){
						int count = localContactData.size();
						String contactsCountText = getResources().getString(
								R.string.contacts_count, String.valueOf(count));
						localContactsCount.setText(contactsCountText);
						localContactAdapter
								.setContactData(localContactData);
						localContactAdapter.notifyDataSetChanged();
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			// No rows at all is taken as a sign that access was refused, so the permission-denied
			// text is shown.
			if (localContactData.size() == 0) {
				String localContactPermitDeny = getResources().getString(
						R.string.local_contact_permit_deny);
				UIUtils.showToast(mContext, localContactPermitDeny);
			}
			// Hides the local-contact entry in the first visible row of the directory while the
			// local view is open.
			if (contactsList.getChildAt(0).findViewById(R.id.local_contact_click) != null) {
				contactsList.getChildAt(0)
						.findViewById(R.id.local_contact_click)
						.setVisibility(View.INVISIBLE);
			}
			contactsLayout.setVisibility(View.GONE);
			backTitleLayout.setVisibility(View.VISIBLE);
			String centertitle = mContext.getResources().getString(
					R.string.local_contact);
			centertitleContact.setText(centertitle);
			contact.setVisibility(View.VISIBLE);
			localContactsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts a new search from page 1 with an empty people list.
	 */
	private void initSearchInfo() {
		currentSearchPageIndex = 1;
		searchList = ObjectFactory.newArrayList();
	}

	/**
	 * Adds a later page of people to searchList and pushes the whole list to mSqlAdapter; rows are
	 * added only when searchList already holds some. isRequestingNext is cleared whatever the
	 * errcode, so another page can be requested.
	 */
	private BaseHttpHandler contactSearchNextHandler = new BaseHttpHandler() {
		@Override
		protected void onMessageHandle(Message msg) {
			Map obj = (Map) msg.obj;
			String errcode = MapUtil.getString(obj, "errcode");
			contactsSearchList.setVisibility(View.GONE);
			if ("200".equals(errcode)) {
				List data = MapUtil.getList(obj, "data");

				if (searchList.size() > 0) {
					contactsSearchList.setVisibility(View.VISIBLE);
					searchList.addAll(data);
					if (mSqlAdapter != null) {
						mSqlAdapter.setContactData(searchList);
						mSqlAdapter.notifyDataSetChanged();
					}
					contactsSearchList.setDividerHeight(0);
				}
			}
			isRequestingNext = false;
		}

		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
		}
	};

	//搜索人员数据
	private List<Map<String, String>> searchList;
	/**
	 * Department results from contactSearchGroupsHandler; refreshContactSearch previews the first
	 * three.
	 */
	private List<Map<String, String>> searchGroupsList;

	/**
	 * Handles the first page of people. On success it stores the rows and the total, then chains
	 * the department request; the result lists are built only when the department reply arrives.
	 */
	private BaseHttpHandler contactSearchHandler = new BaseHttpHandler() {
		@Override
		protected void onMessageHandle(Message msg) {
			Map obj = (Map) msg.obj;
			String errcode = MapUtil.getString(obj, "errcode");
			contactsSearchList.setVisibility(View.GONE);
			rlLoading.setVisibility(View.GONE);
			if ("200".equals(errcode)) {
				// The department request is sent before searchList and total are assigned; both
				// are set before this method returns.
				requestSearchGroupsList(contactSearchGroupsHandler);//请求搜索部门
				searchList = MapUtil.getList(obj, "data");
				Map<String,Object> page = (Map<String, Object>) obj.get("page");
				// The total stays text, for example "57", and refreshContactSearch parses it to
				// decide on the "more" footer.
				total = String.valueOf(page.get("total"));
			} else {
				rlEmpty.setVisibility(View.VISIBLE);
				rlLoading.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
			rlLoading.setVisibility(View.GONE);
			contactsSearchList.setVisibility(View.GONE);
			rlEmpty.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Handles the department reply. It stores the rows and total, builds both previews, and shows
	 * the empty view when neither list has rows or the request fails.
	 */
	private BaseHttpHandler contactSearchGroupsHandler = new BaseHttpHandler() {//搜索部门的
		@Override
		protected void onMessageHandle(Message msg) {
			if (msg != null) {
				Map obj = (Map) msg.obj;
				String errcode = MapUtil.getString(obj, "errcode");
				if ("200".equals(errcode)) {
					searchGroupsList = MapUtil.getList(obj, "data");
					Map<String, Object> page = (Map<String, Object>) obj.get("page");
					totalGroups = String.valueOf(page.get("total"));
					Log.i(TAG, "onMessageHandle: ----->" + totalGroups);
					refreshContactSearch();
					// Only the case where both people and departments are empty needs action: the
					// empty view replaces the loading view.
					if (searchList.size() != 0 || searchGroupsList.size() != 0) {

					} else {
						rlEmpty.setVisibility(View.VISIBLE);
						rlLoading.setVisibility(View.GONE);
					}
				} else {
					rlEmpty.setVisibility(View.VISIBLE);
					rlLoading.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
			rlEmpty.setVisibility(View.VISIBLE);
			rlLoading.setVisibility(View.GONE);
		}
	};

	/**
	 * Moves to the next page and requests it unless a request is already waiting. For example,
	 * from page 1 it asks for page 2 with pageSize 20.
	 */
	private void requestNextSearchData() {
		if (!isRequestingNext) {
			currentSearchPageIndex++;
			isRequestingNext = true;
			requestSearchList(contactSearchNextHandler);
		}
	}

	/**
	 * 通讯录搜索人员
	 */
	private void requestSearchList(BaseHttpHandler handler) {
		Map userInfo = UserInfoManager.getInstance().getUserInfo();
		String memberId = MapUtil.getString(userInfo, "memberId");
		String spId = MapUtil.getString(userInfo, "spId");
		String url;
		JSONObject obj = new JSONObject();
				url = MapUtil.getString(UrlData.getUrlData(), "CONTACT_SEARCH");

		obj.put("spId", spId);
		obj.put("businessType", isolationId);
		obj.put("name", keyWord);//关键字
		obj.put("isApp", "1");//是否是APP请求
		obj.put("view", "true");
		obj.put("memberId", memberId);

		// 分页信息
		JSONObject pageObj = new JSONObject();
		pageObj.put("page", currentSearchPageIndex);
		pageObj.put("pageSize", "20");
		obj.put("page", pageObj);
		HttpAsyncTask task = TaskFactory.createTask(handler, url, obj.toJSONString());
		HttpController.getInstance().execute(task);
	}

	/**
	 * Built the same way as the people search, but the keyword goes under searchKey and the URL
	 * comes from contactSearchGroupsUrl. It shares currentSearchPageIndex, so after a fresh search
	 * it asks for page 1.
	 */
	private void requestSearchGroupsList(BaseHttpHandler handler) {
		Map userInfo = UserInfoManager.getInstance().getUserInfo();
		String memberId = MapUtil.getString(userInfo, "memberId");
		String spId = MapUtil.getString(userInfo, "spId");
		String url;
		url = MapUtil.getString(UrlData.getUrlData(), "contactSearchGroupsUrl");
		JSONObject obj = new JSONObject();
		obj.put("spId", spId);
		obj.put("businessType", isolationId);
		obj.put("searchKey", keyWord);//关键字
		obj.put("isApp", "1");//是否是APP请求
		obj.put("view", "true");
		obj.put("memberId", memberId);

		// 分页信息
		JSONObject pageObj = new JSONObject();
		pageObj.put("page", currentSearchPageIndex);
		pageObj.put("pageSize", "20");
		obj.put("page", pageObj);
		HttpAsyncTask task = TaskFactory.createTask(handler, url, obj.toJSONString());
		HttpController.getInstance().execute(task);
	}

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 判断actionId是否为搜索键
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// 获得输入内容
				keyWord = searchInput.getText().toString().trim();
				// Only a non-empty keyword switches the screen to the loading state; an empty one
				// still sends the request below.
				if (keyWord.length() > 0) {
					searchBackground.setVisibility(View.GONE);
					contactsSearchList.setVisibility(View.GONE);
					contactsSearchList.setFocusableInTouchMode(false);
					rlLoading.setVisibility(View.VISIBLE);
					contactsList.setVisibility(View.GONE);
					rlEmpty.setVisibility(View.GONE);
				}
				Log.i(TAG, "onEditorAction: -----》搜索被点击咯");
				// The page reset must come before the request so the request asks for page 1.
				initSearchInfo();
				requestSearchList(contactSearchHandler);//第一次进行搜索时候
				// searchList is the fresh list from initSearchInfo; clearing searchGroupsList
				// drops the departments from the previous search until the new reply arrives.
				if (searchList != null) {
					searchList.clear();
				}
				if (searchGroupsList != null){
					searchGroupsList.clear();
				}
				// Returning true consumes the search action, so the editor does not handle it
				// again.
				return true;
			}
			return false;
		}
	};

	/**
	 * Down-arrow or Enter keeps focus in the field, hides the keyboard and consumes the key; other
	 * keys pass through. Only localSearchInput registers this listener.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch (v.getId()) {
				case R.id.et_search_keyword:
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_ENTER) {
						searchInput.requestFocus();// 获得焦点
						keyBoardCancle();
						return true;
					}
					break;
				case R.id.local_search_keyword:
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_ENTER) {
						localSearchInput.requestFocus();// 获得焦点
						keyBoardCancle();
						return true;
					}
					break;
			}
			return false;
		}
	};

	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(final View v, boolean hasFocus) {
				// Clears any running slide first, so a half-finished animation does not conflict
				// with the new one.
				contactsLayout.clearAnimation();
				contactsTitleLayout.clearAnimation();

				if (hasFocus) {
					cancelSearch.setVisibility(View.VISIBLE);// 设定显示取消文字
					// A left padding of 15 moves the hint from the center to the left edge; the
					// bottom padding is copied from the top padding.
					searchInput.setPadding(15, searchInput.getPaddingTop(),
							searchInput.getPaddingRight(),
							searchInput.getPaddingTop());
					contactsTitleLayout.startAnimation(mTitleAniOut);
					// run() is called directly, so these steps happen at once on the calling
					// thread, just after the title animation starts.
					new TimerTask() {
						@Override
						public void run() {
							contactsLayout.setAnimation(mContactAniOut);
							contactsTitleLayout.setVisibility(View.GONE);
							searchBackground.setVisibility(View.VISIBLE);
						}
					}.run();
					showKeyboard(mContext, v);
				} else {
					cancelSearch.setVisibility(View.GONE);
					searchInput.setPadding(searchPaddingLeft,
							searchInput.getPaddingTop(),
							searchInput.getPaddingRight(),
							searchInput.getPaddingTop());
					contactsTitleLayout.startAnimation(mTitleAniIn);
					searchBackground.setVisibility(View.VISIBLE);
					new TimerTask() {
						@Override
						public void run() {
							contactsLayout.setAnimation(mContactAniIn);
							contactsTitleLayout.setVisibility(View.VISIBLE);
							searchBackground.setVisibility(View.VISIBLE);
						}
					}.run();
					// Losing focus ends the search. The text is cleared, the results, empty,
					// loading and department views are hidden, and the directory comes back;
					// searchBackground is shown several times here but ends GONE.
					searchInput.setText("");
					searchBackground.setVisibility(View.VISIBLE);
					contactsSearchList.setVisibility(View.INVISIBLE);
					contactsList.setVisibility(View.VISIBLE);
					contactsList.setFocusableInTouchMode(true);
					hideKeyboard(mContext, v);// 隐藏键盘
					searchBackground.setVisibility(View.GONE);
					rlEmpty.setVisibility(View.GONE);
					rlLoading.setVisibility(View.GONE);
					lvGroupContactSearch.setVisibility(View.GONE);
				}
		}
	};

	private View.OnFocusChangeListener localOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(final View v, boolean hasFocus) {
			// Same slide-and-padding handling as onFocusChangeListener, applied to the
			// local-contacts layout and its search field.
			if (hasFocus) {
				localCancelSearch.setVisibility(View.VISIBLE);// 设定显示取消文字
				localSearchInput.setPadding(15,
						localSearchInput.getPaddingTop(),
						localSearchInput.getPaddingRight(),
						localSearchInput.getPaddingTop());
				contactsTitleLayout.startAnimation(mTitleAniOut);
				new TimerTask() {

					@Override
					public void run() {
						contactsTitleLayout.setVisibility(View.GONE);
						localContactsLayout.setAnimation(mContactAniOut);
						localSearchBackground.setVisibility(View.VISIBLE);
					}
				}.run();

				showKeyboard(mContext, v);// 编辑框获取焦点，并显示软件盘

			} else {
				localCancelSearch.setVisibility(View.GONE);
				localSearchInput.setPadding(searchPaddingLeft,
						localSearchInput.getPaddingTop(),
						localSearchInput.getPaddingRight(),
						localSearchInput.getPaddingTop());
				contactsTitleLayout.startAnimation(mTitleAniIn);
				new TimerTask() {

					@Override
					public void run() {
						localContactsLayout.setAnimation(mContactAniIn);
						contactsTitleLayout.setVisibility(View.VISIBLE);
						localSearchBackground.setVisibility(View.VISIBLE);
					}
				}.run();
				localSearchInput.setText("");
				hideKeyboard(mContext, v);// 隐藏键盘
				localSearchBackground.setVisibility(View.GONE);
				// Hides the full local list when no address-book rows were loaded.
				if (localContactData.size() == 0
						|| localContactData.isEmpty()) {
					localContactsList.setVisibility(View.GONE);
				}

			}
		}
	};

	/**
	 * Rebuilds the people and department previews. Headers and footers are removed first because
	 * both ListViews keep them between searches. Each list then gets up to three rows and a title
	 * header, plus a "more" footer only when the server total is above 3.
	 */
	private void refreshContactSearch() {//数据来源
		//清空数据源
		newsSearchGroupsList.clear();
		newsSearchGroupsList.clear();
		if (searchGroupsList.size() <=0 && searchList.size()<0){
			rlEmpty.setVisibility(View.VISIBLE);
			return;
		}
		llSearchContent.setVisibility(View.VISIBLE);
		contactsSearchList.removeHeaderView(header);
		contactsSearchList.removeFooterView(foot);
		lvGroupContactSearch.removeHeaderView(headerGroup);
		lvGroupContactSearch.removeFooterView(footGroup);
		if (searchList != null && searchList.size() > 0) {//搜索的联系人
			newsSearchList.clear();
			// Copies up to three rows: 7 results copy indexes 0 to 2, and 2 results copy both.
			for (int i = 0; i < (searchList.size() > 3 ? 3 : searchList.size()); i++) {
				newsSearchList.add(searchList.get(i));
			}
			tvTitle.setText("人员");
			// With total "57" the footer reads 查看更多人员（57）; with a total of 3 or less no footer is
			// added.
			if (Integer.parseInt(total) > 3) {
				tvGotoMore.setText("查看更多人员（"+total+"）");
				contactsSearchList.addFooterView(foot);
			}
			contactsSearchList.addHeaderView(header);
			contactsSearchList.setFocusableInTouchMode(true);
			contactsSearchList.setVisibility(View.VISIBLE);
			mSqlAdapter = new SearchSqlAdapter(getActivity(), newsSearchList,keyWord);
			contactsSearchList.setDividerHeight(0);
		}
		if (searchGroupsList.size() > 0) {//搜索的部门
			for (int i = 0; i < (searchGroupsList.size() > 3 ? 3 : searchGroupsList.size()); i++) {
				newsSearchGroupsList.add(searchGroupsList.get(i));
			}
			tvTitleGroup.setText("部门");
			if (Integer.parseInt(totalGroups) > 3) {//只有大于3时才显示更多
				tvGotoMoreGroup.setText("查看更多部门（"+totalGroups+"）");
				lvGroupContactSearch.addFooterView(footGroup);
			}
			searchGoupSqlAdapter = new SearchGoupSqlAdapter(getActivity(), newsSearchGroupsList,keyWord);
			lvGroupContactSearch.setDividerHeight(0);
			lvGroupContactSearch.addHeaderView(headerGroup);
		}
		rlLoading.setVisibility(View.GONE);
		rlEmpty.setVisibility(View.GONE);

		// Adapters are set after the headers and footers are added, so both show up in the lists.
		lvGroupContactSearch.setAdapter(searchGoupSqlAdapter);
		contactsSearchList.setAdapter(mSqlAdapter);
	}

	private List<Map<String, String>> newsSearchList = new ArrayList<>();
	private List<Map<String, String>> newsSearchGroupsList = new ArrayList<>();

	/**
	 * Removes spaces, splits on runs of Chinese characters and keeps the first letter of each
	 * remaining piece. For example, "ab 中 cd 文" becomes "ab中cd文", splits into ab and cd, and gives
	 * "ac"; null or empty input gives "".
	 */
	private String getSimpleSpell(String spell) {
		StringBuffer sb = new StringBuffer();
		if (spell == null || spell.length() <= 0) {
			return sb.toString();
		}
		String[] array = spell.replace(" ", "").split(chReg);
		for (String a : array) {
			if (a.length() > 0) {
				sb.append(a.charAt(0));
			}

		}
		return sb.toString();
	}

	/**
	 * Same split as getSimpleSpell but keeps whole pieces, so "ab 中 cd 文" gives "abcd"; empty
	 * pieces from a leading Chinese run are skipped.
	 */
	private String getWholeSpell(String spell) {
		StringBuffer sb = new StringBuffer();
		if (spell == null || spell.length() <= 0) {
			return sb.toString();
		}
		String[] array = spell.replace(" ", "").split(chReg);
		for (String a : array) {
			if (a.length() > 0) {
				sb.append(a);
			}

		}
		return sb.toString();
	}

	/**
	 * Places the hint near the center by giving it a left padding of a third of the width left
	 * after the margins. For example, a 1080 px screen with 30 px margins on each side gives (1080
	 * - 60) / 3 = 340 px. The field's layout params must be RelativeLayout params.
	 */
	private void setSearchHintCenter() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchInput
				.getLayoutParams();
		int left = params.leftMargin;
		int right = params.rightMargin;
		int maxLength = displayMetrics.widthPixels - left - right;
		searchPaddingLeft = (maxLength / 3);
		searchInput.setPadding(searchPaddingLeft, searchInput.getPaddingTop(),
				searchInput.getPaddingRight(), searchInput.getPaddingTop());
	}

	/**
	 * Asks SUB_DEPARTMENT for the children of group "0" without members; groupPermissionHandler
	 * treats the first group returned as the root.
	 */
	private void requestRootName() {
		Map userInfo = UserInfoManager.getInstance().getUserInfo();
		String spId = MapUtil.getString(userInfo, "spId");
		String memberId = MapUtil.getString(userInfo, "memberId");
		String url = MapUtil.getString(UrlData.getUrlData(), "SUB_DEPARTMENT");

		JSONObject object = new JSONObject();
		object.put("spId", spId);
		object.put("businessType", isolationId);
		object.put("groupId", "0");
		object.put("needMember", "false");
		object.put("memberId", memberId);
		object.put("view", "true");

		HttpAsyncTask task = TaskFactory.createTask(groupPermissionHandler, url, object.toJSONString());
		HttpController.getInstance().execute(task);
	}

	/**
	 * Stores the root name and id in deptMapFirst and rootGroupId, refreshes the adapter, and
	 * saves the row so initData can read it from the database next time. An empty or failed reply
	 * changes nothing.
	 */
	private BaseHttpHandler groupPermissionHandler = new BaseHttpHandler() {
		@Override
		protected void onMessageHandle(Message msg) {
			Map object = (Map) msg.obj;
			String errcode = MapUtil.getString(object, "errcode");
			if ("200".equals(errcode)) {
				List<Map<String, String>> data = MapUtil.getList(object, "data");
				if (!data.isEmpty()) {
					Map groupMap = (Map) data.get(0);
					String rootName = MapUtil.getString(groupMap, "name");
					rootGroupId = MapUtil.getString(groupMap, "id");
					deptMapFirst.put("fullName", rootName);
					Map<String, String> rootDepartment = ObjectFactory.newHashMap();
					rootDepartment.put("deptId", rootGroupId);
					rootDepartment.put("deptName", rootName);
					rootDepartment.put("parentId", "");
					rootDepartment.put("sort", "0");
					if (contactAdapter != null) {
						contactAdapter.notifyDataSetChanged();
					}
					mContactDB.saveRootDepartment(rootDepartment);
				}
			}
		}
	};

	/**
	 * Looks up this member through SUB_MEMBER with a one-element memberIdList; myGroupHandler
	 * handles the reply.
	 */
	private void requestMyGroup() {
		Map userInfo = UserInfoManager.getInstance().getUserInfo();
		String spId = MapUtil.getString(userInfo, "spId");
		String memberId = MapUtil.getString(userInfo, "memberId");
		JSONObject object = new JSONObject();
		object.put("businessType", isolationId);
		object.put("spId", spId);
		object.put("view", "true");
		List<Object> list = ObjectFactory.newArrayList();
		list.add(memberId);
		object.put("memberIdList", new JSONArray(list));
		String url = MapUtil.getString(UrlData.getUrlData(), "SUB_MEMBER");
		HttpAsyncTask task = TaskFactory.createTask(myGroupHandler, url, object.toJSONString());
		HttpController.getInstance().execute(task);
	}

	/**
	 * Takes the first group of the first member returned as the user's department and fills
	 * deptMap and deptMapFirst. It then saves the member id, department, mobile and avatar so
	 * initData can skip this request next time.
	 */
	private BaseHttpHandler myGroupHandler = new BaseHttpHandler() {
		@Override
		protected void onMessageHandle(Message msg) {
			Map object = (Map) msg.obj;
			String errcode = MapUtil.getString(object, "errcode");
			if ("200".equals(errcode)) {
				List<Map<String, String>> data = MapUtil.getList(object, "data");
				if (!data.isEmpty()) {
					Map memberMap = (Map) data.get(0);
					// This local list is separate from the groupList field declared below.
					List<Map<String, String>> groupList = MapUtil.getList(memberMap, "groupList");
					if (!groupList.isEmpty()) {
						Map groupMap = (Map) groupList.get(0);
						String deptName = MapUtil.getString(groupMap, "name");
						myGroupId = MapUtil.getString(groupMap, "id");
						deptMap.put("deptId", myGroupId);
						deptMap.put("name", deptName);
						deptMap.put("deptName", deptName);
						// permission is set to "true" only on this server path, not when deptMap
						// is filled from the database.
						deptMap.put("permission", "true");
						deptMapFirst.put("name", deptName);
						if (contactAdapter != null) {
							contactAdapter.notifyDataSetChanged();
						}

						Map userInfo = UserInfoManager.getInstance().getUserInfo();
						String memberId = MapUtil.getString(userInfo, "memberId");
						String mobile = MapUtil.getString(memberMap, "mobile");
						// The avatar is taken from the group entry's imageUrl, not from the member
						// entry.
						String avatar = MapUtil.getString(groupMap, "imageUrl");

						Map<String, String> memberInfo = ObjectFactory.newHashMap();
						memberInfo.put("memberId", memberId);
						memberInfo.put("deptId", myGroupId);
						memberInfo.put("deptName", deptName);
						memberInfo.put("mobile", mobile);
						memberInfo.put("avatar", avatar);

						mContactDB.saveMemberInfo(memberInfo);
					}
				}
			}
		}
	};
	/**
	 * Set to an empty list by initData.
	 */
	private List<Map<String, String>> groupList;

	/**
	 * Asks DEPART_MENBER for the members of myGroupId; myGroupId must be set before the call, or a
	 * null id is sent in idList.
	 */
	private void requestCommonUserList() {
		Map userInfo = UserInfoManager.getInstance().getUserInfo();
		String spId = MapUtil.getString(userInfo, "spId");
		String memberId = MapUtil.getString(userInfo, "memberId");
		JSONObject object = new JSONObject();
		object.put("businessType", isolationId);
		object.put("spId", spId);
		object.put("memberId", memberId);
		object.put("view", "true");
		List<Object> list = ObjectFactory.newArrayList();
		list.add(myGroupId);
		object.put("idList", new JSONArray(list));
		String url = MapUtil.getString(UrlData.getUrlData(), "DEPART_MENBER");
		HttpAsyncTask task = TaskFactory.createTask(subjectMemberHandler, url, object.toJSONString());
		HttpController.getInstance().execute(task);
	}

	/**
	 * Turns each member into the locally stored contact shape (pinyin from the name, clickCount
	 * "1", the raw labelIdList string) and saves each row. It then reads the list back from the
	 * database so the adapter shows the stored rows.
	 */
	private BaseHttpHandler subjectMemberHandler = new BaseHttpHandler() {
		@Override
		protected void onMessageHandle(Message msg) {
			Map object = (Map) msg.obj;
			String errcode = MapUtil.getString(object, "errcode");
			if ("200".equals(errcode)) {
				List<Map<String, String>> contactData = MapUtil.getList(object, "data");
				Log.e(TAG,"contactData = " + contactData);
				if (!contactData.isEmpty()) {
					commonUserList = ObjectFactory.newArrayList();
					for (Map list : contactData) {
						Map<String, String> contact = ObjectFactory.newHashMap();
						String name = MapUtil.getString(list, "name");
						contact.put("contactId", MapUtil.getString(list,"id"));
						contact.put("memberId", MapUtil.getString(list,"memberId"));
						contact.put("avatar", MapUtil.getString(list,"imageUrl"));
						contact.put("name", name);
						contact.put("mobile", MapUtil.getString(list,"mobile"));
						contact.put("pinyin", StringUtil.cn2py(name));
						contact.put("clickCount", "1");
						contact.put("isIm", MapUtil.getString(list, "isIm"));
						//本地数据库用于存储获取到的用户标签信息，便于对不同标签的联系人进行筛选显示
						String labelIdListString = MapUtil.getString(list, "labelIdList");
						Log.e(TAG,"labelidListstring = " + labelIdListString);
						contact.put("labelIdList",labelIdListString);
						commonUserList.add(contact);
						ContactsDB.getInstance(mContext).saveCommonlyUser(contact);
					}
					// Reading back from the database replaces the list built above, so the adapter
					// shows the database's contents, including any rows saved earlier.
					commonUserList = ContactsDB.getInstance(mContext).getCommonlyUsers();
					Log.e(TAG, "commonUserList = " + commonUserList);
					//动态显示常用联系人数据
					if (contactAdapter != null) {
						contactAdapter.setContactData(commonUserList);
						contactAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Removes the EventBus registration made in initView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread, so updateContacts can update the adapter directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ZxEvent event) {
		// Only ADD_TOP_CONTACTS events reload the common contacts; other types are ignored here.
		if (event.getType() == ZxEventType.ADD_TOP_CONTACTS) {
			updateContacts();
		}
	}
}
