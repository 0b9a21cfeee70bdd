/*
 * Lets the user pick which meetings to follow: the top flow layout shows followed codes and the
 * bottom one shows the remaining codes returned by AttentionDBUtils.getData1 for "1". onCreate
 * builds the views, fills unSelectList from the database, then getData loads the followed codes,
 * and refreshData lays out both lists. When logged in, the codes come from the server, which also
 * stores each code's record id in mNameIdMap; otherwise they come from local records. Tapping a
 * tag moves it to the other layout, updates attentionList, unSelectList and the empty hint
 * together, saves the change locally or through a server request, and posts a sticky
 * MeetAttentionEvent.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.event.MeetAttentionEvent;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.ScrollFlowLayout;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>会议关注设置类</p>
 *
 */
public class MeetAttentionActivity extends BaseActivity implements View.OnClickListener {
	private ScrollFlowLayout upflowlayout;//上方
	private ScrollFlowLayout bottomflowlayout;//下方
	/**
	 * Shared margin params reused for every tag added to either layout, with each margin scaled
	 * through ViewUtils.scale.
	 */
	private ViewGroup.MarginLayoutParams lp;//布局参数
	private Context context;
	private TextView mTvNoAttention;
	private LoadDataProgress mProgress;
	/**
	 * Codes currently followed, in the order their tags were added to the top layout.
	 */
	private ArrayList<String> attentionList;
	/**
	 * Database codes that are not followed; refreshData strips followed codes from it before
	 * drawing the bottom layout.
	 */
	private ArrayList<String> unSelectList;
	/**
	 * Maps a code to its server record id; it is filled only on logged-in paths and is read when
	 * cancelling.
	 */
	private HashMap<String, String> mNameIdMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_attention);
		context = this;
		// initView and initData must run before getData, because its callbacks touch mProgress,
		// the layouts, the lists and the map.
		initView();
		initData();
		initListener();
		getData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = ViewUtils.scale(context, 15);
		lp.rightMargin = ViewUtils.scale(context, 10);
		lp.topMargin = ViewUtils.scale(context, 10);
		lp.bottomMargin = ViewUtils.scale(context, 10);
		upflowlayout = (ScrollFlowLayout) findViewById(R.id.upflowlayout);
		bottomflowlayout = (ScrollFlowLayout) findViewById(R.id.bottomflowlayout);
		mTvNoAttention = (TextView) findViewById(R.id.tv_no_attention_meet_attention);
		FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.framelayout_meet_attention);
		mProgress = new LoadDataProgress(this);
		// Starts at state 0; getData later sets 2 on success and 1 on a failed request or parse
		// error.
		mProgress.setState(0);
		mFrameLayout.addView(mProgress);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		unSelectList = new ArrayList<>();
		unSelectList.addAll(getMeetList());
		attentionList = new ArrayList<>();
		mNameIdMap = new HashMap<>();
	}

	/**
	 * 该方法用于获取该界面下的会议数据（登录或者未登录统一使用）
	 */
	private List<String> getMeetList() {
		List<String> data = new ArrayList<>();
		List<DataBean> dataBasic = AttentionDBUtils.getData1(mContext, "1");
		// One code per DataBean, keeping the database order.
		for (int i = 0; i < dataBasic.size(); i++) {
			data.add(dataBasic.get(i).getCode());
		}
		return data;
	}

	/**
	 * 初始化事件
	 */
	private void initListener() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back_meet_attention);
		iv_back.setOnClickListener(this);
	}

	/**
	 * 获取关注数据（登录时从服务器，未登录时从本地）
	 */
	private void getData() {
		// Logged-in users read their followed meetings from the server; otherwise local records
		// are used.
		if (MainActivity.getMyCnkiAccount().isLogin()) {
			MyLibraryAttentionRequestUtil.listMeetAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
				@Override
				public void onSucc(String result) {
					LogSuperUtil.i("meet_attention", "result=" + result);
					// A JSONException, such as a missing "sortcode" or "id", keeps the codes
					// parsed so far but skips refreshData, so no tags are drawn.
					try {
						JSONArray mJsonArray = new JSONArray(result);
						for (int a = 0; a < mJsonArray.length(); a++) {
							JSONObject mJsonObject = (JSONObject) mJsonArray.get(a);
							String code = mJsonObject.getString("sortcode");
							attentionList.add(code);
							mNameIdMap.put(code, mJsonObject.getString("id"));
						}
						refreshData();
						mProgress.setState(2);
					} catch (JSONException e) {
						e.printStackTrace();
						mProgress.setState(1);
					}
				}

				@Override
				public void onFail(String msg) {
					LogSuperUtil.i("meet_attention", "msg=" + msg);
					mProgress.setState(1);
					// A null message falls back to the no-network text.
					if (msg == null) {
						msg = getResources().getString(R.string.no_network);
					}
					CommonUtils.show(mContext, msg);
				}
			});
		} else {
			// The local path has nothing to wait for, so the progress view is set to state 2 at
			// once.
			mProgress.setState(2);
			attentionList.addAll(SearchRecordUtil.getAttentionList(context, "meet_code"));
			refreshData();
		}
	}

	/**
	 * 按关注状态填充上下两个流布局，并显示或隐藏暂无关注提示
	 */
	private void refreshData() {
		// The layouts are only appended to here, never cleared.
		setNoAttentionVisible(attentionList.size());
		for (int a = 0; a < attentionList.size(); a++) {
			String code = attentionList.get(a);
			// Removing each followed code keeps every code in a single layout; for example,
			// database codes [A, B, C] with followed [B] give top B and bottom A, C. A followed
			// code missing from the database still shows on top, and the remove does nothing.
			unSelectList.remove(code);
			addText2Select(code);
		}
		for (int a = 0; a < unSelectList.size(); a++) {
			String code = unSelectList.get(a);
			addText2UnSelect(code);
		}
	}

	/**
	 * 把未选中的添加到下方流布局
	 */
	private void addText2UnSelect(final String sortcode) {
		TextView TextView = new TextView(this);
		String name=AttentionDBUtils.getNameByCode(mContext, sortcode);
		LogSuperUtil.i("meet_attention","name="+name+",sortcode="+sortcode);
		TextView.setText(name);
		TextView.setTextColor(Color.rgb(42, 131, 211));
		TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The local path is used only when logged out and either not in outline mode or
				// without a network. Logged in, or logged out in outline mode with a network, both
				// go through the server.
				if (!MainActivity.getMyCnkiAccount().isLogin() && (!MainActivity.getMyCnkiAccount().isOutLine() || !CommonUtils.isNetworkConnected(mContext))) {
					bottomflowlayout.removeView(v);
					addText2Select(sortcode);
					attentionList.add(sortcode);
					unSelectList.remove(sortcode);
					setNoAttentionVisible(attentionList.size());
					SearchRecordUtil.putAttention(context, "meet_code", sortcode);
					triggerAttentionEvent(new MeetAttentionEvent());
				} else {
					// Disabling the tag blocks repeat taps while the request is pending; every
					// callback re-enables it.
					v.setClickable(false);
					MyLibraryAttentionRequestUtil.addMeetAttentioned(sortcode, new MyLibraryAttentionRequestUtil.XCommonCallback() {
						@Override
						public void onSucc(String response) {
							LogSuperUtil.i("meet_attention", "response="+response);
							// Only a "result" field equal to the string "true" counts as success;
							// the returned id is stored so the follow can be cancelled later.
							if("true".equals(JsonUtil.getFieldValue(response, "result"))){
								v.setClickable(true);
								bottomflowlayout.removeView(v);
								mNameIdMap.put(sortcode,JsonUtil.getFieldValue(response, "id"));
								addText2Select(sortcode);
								attentionList.add(sortcode);
								unSelectList.remove(sortcode);
								setNoAttentionVisible(attentionList.size());
								triggerAttentionEvent(new MeetAttentionEvent());
							}else{
								v.setClickable(true);
								// If TipManager shows nothing for the response, the fixed "-10063"
								// tip is shown instead.
								if(!TipManager.getInstance().show(MeetAttentionActivity.this,new JSONTokener(response))) {
									TipManager.getInstance().show(MeetAttentionActivity.this, "-10063");
								}
							}
						}

						@Override
						public void onFail(String msg) {
							LogSuperUtil.i("meet_attention", "msg="+msg);
							v.setClickable(true);
							TipManager.getInstance().show(MeetAttentionActivity.this, "-10063");
						}
					});
				}
			}
		});
		TextView.setBackgroundResource(R.drawable.attention_textview_bg);
		bottomflowlayout.addView(TextView, lp);
	}

	/**
	 * 把选中的添加到上方流布局
	 */
	private void addText2Select(final String sortcode) {
		final String name=AttentionDBUtils.getNameByCode(mContext, sortcode);
		LogSuperUtil.i("meet_attention","name="+name+",sortcode="+sortcode);
		TextView TextView = new TextView(this);
		TextView.setText(name);
		TextView.setTextColor(Color.rgb(42, 131, 211));
		TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Logged in, the server record id from mNameIdMap is sent, and the tag moves only
				// after the request succeeds.
				if (MainActivity.getMyCnkiAccount().isLogin()) {
					v.setClickable(false);
					String id=mNameIdMap.get(sortcode);
					LogSuperUtil.i("meet_attention","id="+id);
					MyLibraryAttentionRequestUtil.cancleMeetAttentioned(id, new MyLibraryAttentionRequestUtil.XCommonCallback() {
						@Override
						public void onSucc(String response) {
							v.setClickable(true);
							upflowlayout.removeView(v);
							addText2UnSelect(sortcode);
							attentionList.remove(sortcode);
							unSelectList.add(sortcode);
							setNoAttentionVisible(attentionList.size());
							triggerAttentionEvent(new MeetAttentionEvent());
						}

						@Override
						public void onFail(String msg) {
							v.setClickable(true);
							LogSuperUtil.i("meet_attention", "msg="+msg);
							// On failure the tag stays in the top layout and the lists are
							// unchanged.
							CommonUtils.show(context, getString(R.string.cancle_failure));
						}
					});
				} else {
					// Logged out in outline mode, the tag is not moved and a tip is shown;
					// otherwise the follow is removed locally.
					if (MainActivity.getMyCnkiAccount().isOutLine()) {
						TipManager.getInstance().show(mContext, "-10158");
					} else {
						upflowlayout.removeView(v);
						addText2UnSelect(sortcode);
						attentionList.remove(sortcode);
						unSelectList.add(sortcode);
						setNoAttentionVisible(attentionList.size());
						SearchRecordUtil.deleteAttention(context, "meet_code", sortcode);
						triggerAttentionEvent(new MeetAttentionEvent());
					}
				}
			}
		});
		TextView.setBackgroundResource(R.drawable.attention_textview_bg);
		upflowlayout.addView(TextView, lp);
	}

	@Override
	public void onClick(View v) {
			// Only the back button is registered with this listener, and it closes the screen.
			switch (v.getId()) {
				case R.id.iv_back_meet_attention:
					finish();
					break;
			}

	}

	/**
	 * 描    述：判断是否关注过会议，显示或者隐藏提示
	 */
	private void setNoAttentionVisible(int size) {
		int visibility;
		// Any positive count hides the "no attention" hint, and zero shows it.
		if (size > 0) {
			visibility = View.GONE;
		} else {
			visibility = View.VISIBLE;
		}
		mTvNoAttention.setVisibility(visibility);
	}

	/**
	 * @name 触发会议关注事件
	 */
	private void triggerAttentionEvent(final MeetAttentionEvent event) {
		// Posted sticky so subscribers that register later still get the latest event.
		EventBus.getDefault().postSticky(event);
	}
}
