/*
 * Lists scholar profiles with claim or appeal buttons and drives the follow-up requests. A click
 * stores the row's holder, code and bean in adapter fields. A claim is handed to the
 * ClaimListener, while an appeal asks AchieveLibData for the claim status through MyHandler.
 * MyHandler sends replies whose what is APPEAL_STATUS to parseAppealStatus2, which opens
 * AppealActivity or shows a notice. All other replies go to parseClaimData, which on success shows
 * a dialog and switches the stored row to the claimed layout; because the fields are shared, a
 * reply always uses the values of the latest click.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.person.sholar.ClaimListener;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.AppealActivity;
import com.drarorel.android.cnkimoble.activity.CreateAchieveLibraryActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.customview.RoundImageView;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Adapter_Claim extends BaseAdapter {
	/**
	 * Passed to obtainClaimStatus as the message code, so MyHandler can tell status replies from
	 * claim replies.
	 */
	private final int APPEAL_STATUS = 1001;
	private MyHandler handler;
	/**
	 * Row of the last click, stored by setHolder and read by parseClaimData; getView's local
	 * holder shadows this field.
	 */
	ViewHolder holder;
	private ArrayList<ScholarInfoBean> list;
	private Context context;
	private ClaimListener mClaimListener;
	private Dialog dialog;
	/**
	 * Read once when the adapter is built, so a token that changes later is not seen by
	 * getAppealStatus.
	 */
	private String token = MainActivity.GetSyncUtility().getToken();
	private String code;
	private ScholarInfoBean appealBean;
	/**
	 * Records which button was clicked last; parseAppealStatus2 checks it for status 0.
	 */
	private STATUS mStatus;
	private enum STATUS {
		CLAIM, APPEAL;
	}

	public Adapter_Claim(Context context, ArrayList<ScholarInfoBean> list) {
		this.context = context;
		this.list = list;
		handler = new MyHandler(context);
	}

	public void setClaimListener(ClaimListener claimListener) {
		this.mClaimListener = claimListener;
	}

	@Override
	public int getCount() {
		if (null != list) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_claim, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.researchField = (TextView) convertView
					.findViewById(R.id.tv_research_field);
			holder.publication = (TextView) convertView
					.findViewById(R.id.tv_publication);
			holder.download = (TextView) convertView
					.findViewById(R.id.tv_download);
			holder.cited = (TextView) convertView.findViewById(R.id.tv_cited);
			holder.ll_appeal = (LinearLayout) convertView
					.findViewById(R.id.ll_appeal);
			holder.ll_claim = (LinearLayout) convertView
					.findViewById(R.id.ll_claim);
			holder.headImg = (RoundImageView) convertView.findViewById(R.id.iv_headImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScholarInfoBean bean = list.get(position);
		// Status 1 selects the claimed layout with the appeal button; any other value shows the
		// claim button.
		if (bean != null && !bean.equals("")) {
			holder.name.setText(bean.expertName);
			holder.unit.setText("(" + bean.unitLevel1 + ")");
			holder.researchField.setText(CnkiApplication.getInstance()
					.getResources().getString(R.string.research_field)
					+ "："
					+ bean.researchFiled);
			holder.publication.setText(bean.articelCNT);
			holder.download.setText(bean.downloadCNT);
			holder.cited.setText(bean.citedCNT);

			// 是否认领
			boolean isAppeal = (bean.status == 1);
			setLayout(holder, isAppeal);
		}

		// Listeners are replaced on every bind, outside the bean check, so a reused row's buttons
		// act on the bean now at this position.
		holder.ll_appeal.setOnClickListener(new MyOnClickListener(context,
				holder, "appeal", bean));
		holder.ll_claim.setOnClickListener(new MyOnClickListener(context,
				holder, "claim", bean));

		return convertView;
	}

	/**
	 * Shows exactly one of the two buttons with the matching head image; a null holder, such as
	 * one not yet stored by a click, is ignored.
	 */
	private void setLayout(ViewHolder holder, boolean isAppeal) {

		if (null == holder) {
			return;
		}

		if (isAppeal) {
			// 已经认领
			holder.ll_appeal.setVisibility(View.VISIBLE);
			holder.ll_claim.setVisibility(View.GONE);
			holder.headImg.setImageResource(R.mipmap.scholar_claim);
		} else {
			// 未认领
			holder.ll_appeal.setVisibility(View.GONE);
			holder.ll_claim.setVisibility(View.VISIBLE);
			holder.headImg.setImageResource(R.mipmap.scholar_unclaimed);
		}
	}

	private void setHolder(ViewHolder holder) {
		this.holder = holder;
	}

	// Static join point of MyOnClickListener.onClick, kept here because an inner class may not
	// hold static members.
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		// Fills ajc$tjp_0 once when the class loads, before any click can need it.
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
	    Factory factory = new Factory("Adapter_Claim.java", MyOnClickListener.class);
	    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.adapter.Adapter_Claim$MyOnClickListener", "android.view.View", "view", "", "void"), 153);
	}

	private class MyOnClickListener implements View.OnClickListener {
		private Context context;
		private ViewHolder holder;
		private String text;
		private ScholarInfoBean bean;

		public MyOnClickListener(Context context, ViewHolder holder,
				String text, ScholarInfoBean bean) {
			this.context = context;
			this.holder = holder;
			this.text = text;
			this.bean = bean;
		}

	    @Override
	    public void onClick(View v) {
	        // Builds the join point for this click from the static part, this listener and the
	        // clicked view.
	        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);

	        try {
	        	// The context must be an Activity here; a finished activity makes the click do
	        	// nothing.
	        	if (CommonUtils.isActivityExist((Activity)context)) {
	    			setHolder(holder);
	    			if (((Activity) context).getComponentName().toString().contains("CreateAchieveLibraryActivity")) {
	    				// Inside CreateAchieveLibraryActivity the dialog is cleared, so
	    				// parseClaimData has nothing to dismiss.
	    				dialog = null;
	    			}
	    			// These adapter fields are overwritten on each click and read later by the
	    			// reply handlers and gotoAppeal.
	    			code = bean.code;
	    			appealBean = bean;
	    			// The text values match the strings given to the listeners in getView.
	    			if ("claim".equals(text)) {
	    				// 认领
	    				mStatus = STATUS.CLAIM;
	    				MyLog.v("authentication", "claim");
	    				 if (null != mClaimListener) {
	    				 mClaimListener.onClaim(bean);
	    				 }
	    			} else if ("appeal".equals(text)
	    					&& CommonUtils.isActivityExist((Activity)context)) {
	    				// 申诉
	    				mStatus = STATUS.APPEAL;
	    				getAppealStatus();
	    			}
	    		}
	        } finally {
	            // In finally, so the click is reported to ViewClickedEventAspect even when the
	            // handling above throws.
	            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
	        }
	    }

	}

	/**
	 * Buttons of the claim-success dialog; the left button does nothing.
	 */
	private class ALSuccessDialog implements CommonUtils.DialogListener {
		private Context context;

		public ALSuccessDialog(Context context) {
			this.context = context;
		}

		@Override
		public void leftClick(View v) {
		}

		@Override
		public void rightClick(View v) {
			if (!CommonUtils.isActivityExist((Activity)context)) {
				return;
			}
			String name = ((Activity) context).getComponentName().toString();
			// Only when hosted by CreateAchieveLibraryActivity does it switch to fragment 4 and
			// pass the code of the last clicked scholar.
			if (name.contains("CreateAchieveLibraryActivity")) {
				// 切换到点击成功界面
				((CreateAchieveLibraryActivity) context).switchFragment(4);
				((CreateAchieveLibraryActivity) context).setCode(code);
			}
		}
	}

	private void getAppealStatus() {
		try {
			// Any exception is printed and swallowed, so no reply reaches the handler and the
			// click shows nothing.
			AchieveLibData.obtainClaimStatus(handler, token, APPEAL_STATUS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Deprecated
	private void parseAppealStatus(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean iscorrect = jsonObject.getBoolean("result");
				if (iscorrect) {
					int status = jsonObject.getInt("status");
					switch (status) {
					// -1 表示最近一次申诉的结果为未通过，
					case 0:
					case 1:
						// 0表示待审核，1表示已认领
						CommonUtils.show(context, R.string.in_appeal);
						break;
					case -2:
					case -1:
						// -2表示未申诉认领，可进行申诉认领
						Intent intent = new Intent(context,
								AppealActivity.class);
						intent.putExtra("bean", appealBean);
						intent.putExtra("code", code);
						context.startActivity(intent);
						break;
					default:
						break;
					}
				} else {
					TipManager.getInstance().show(context,
							new JSONTokener(result));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
	}
	
	private void parseAppealStatus2(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean iscorrect = jsonObject.getBoolean("result");
				if (iscorrect) {
					int status = jsonObject.getInt("status");
					// Example: {"result":true,"status":3} opens AppealActivity, status 2 shows
					// in_appeal, and any unknown status does nothing; malformed JSON or a missing
					// key is printed and nothing is shown.
					switch (status) {
					case 0: // 未申诉认领
						if (STATUS.APPEAL == mStatus) {
							gotoAppeal();
						}
						break;
					case 1: // 已认领
					case 3: // 审核未通过
						gotoAppeal();
						break;
					case 2: // 申诉认领中
						CommonUtils.show(context, R.string.in_appeal);
						break;
					default:
						break;
					}
				} else {
					TipManager.getInstance().show(context,
							new JSONTokener(result));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void gotoAppeal() {
		Intent intent = new Intent(context, AppealActivity.class);
		// REORDER_TO_FRONT brings an existing AppealActivity forward instead of stacking a second
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("bean", appealBean);
		intent.putExtra("code", code);
		context.startActivity(intent);
	}

	private void parseClaimData(String result) {
		// Dismisses a showing dialog before the result is handled, whatever the outcome.
		if (null != dialog && dialog.isShowing()) {
			DialogUtil.Dismiss(dialog);
		}

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean iscorrect = jsonObject.getBoolean("result");
				if (iscorrect) {
					CommonUtils.showAchieveLibClaimSuccessDialog(context,
							new ALSuccessDialog(context));
					// 认领成功后UI变化
					setLayout(holder, true);

				} else {
					// A reply without errorcode throws JSONException and falls to the generic
					// message below.
					String errorcode = jsonObject.getString("errorcode");

					CommonUtils.show(context, "claim error:" + errorcode);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtils.show(context, "claim error: jsonobject");
			}

		}
	}

	class ViewHolder {
		TextView name;
		TextView unit;
		TextView researchField;
		TextView publication;
		TextView download;
		TextView cited;
		RoundImageView headImg;
		LinearLayout ll_appeal;
		LinearLayout ll_claim;
	}

	public class MyHandler extends WeakHandler {

		@SuppressWarnings("unchecked")
		public MyHandler(Object target) {
			super(target);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.obj must be a String or null; a null or empty result makes either parser return
			// without action.
			String result = (String) msg.obj;
			MyLog.v("authentication", "result = " + result);

			switch (msg.what) {
			case APPEAL_STATUS:
				parseAppealStatus2(result);
				break;
			default:
				parseClaimData(result);
				break;
			}

		}
	}
}
