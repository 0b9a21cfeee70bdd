/*
 * Shows a scholar's research projects, monographs, other achievements and a combined achievement
 * summary, each in its own section. The scholar code is stored in setArguments, and initData sends
 * it with the expert-info request. The reply comes back to handler as a String in msg.obj and is
 * passed to parseData. parseData parses it into a ScholarInfoBean, shows or hides each section,
 * and collapses long sections to six lines through showExpand. onClick lets a section's arrow
 * remove that limit, and onDestroy drops any reply still queued on handler.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JsonParseAchieveLib;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;

/**
 * 知网成果库-学者详细-其他成果
 */
public class AchieveLib_OtherAchieveFragment extends BaseFragment {

	/**研究课题*/
	@ViewInject(R.id.ll_project)
	private LinearLayout ll_project;
	@ViewInject(R.id.tvResearchProject)
	private TextView tvResearchProject;
	@ViewInject(R.id.iv_research_project)
	private ImageView ivResearchProject;
	/**学术专著*/
	@ViewInject(R.id.ll_academic)
	private LinearLayout ll_academic;
	@ViewInject(R.id.tvAcademicMonograph)
	private TextView tvAcademicMonograph;
	@ViewInject(R.id.iv_academic_monograph)
	private ImageView ivAcademicMonograph;
	/**其他成果信息*/
	@ViewInject(R.id.ll_other)
	private LinearLayout ll_other;
	@ViewInject(R.id.tvOtherAchieveInfo)
	private TextView tvOtherAchieveInfo;
	@ViewInject(R.id.iv_other_achieve_info)
	private ImageView ivOtherAchieveInfo;
	@ViewInject(R.id.ll_achieveSummary)
	private LinearLayout ll_achieveSummary;
	@ViewInject(R.id.tvAchieveSummary)
	private TextView tvAchieveSummary;
	@ViewInject(R.id.iv_achieveSummary)
	private ImageView ivAchieveSummary;
	
	/**
	 * Empty-state view drawn into frameLayout, both when the reply string is empty and when the
	 * parsed bean has no section content.
	 */
	private GeneralNoContentView mNoContentView;
	
	private ScrollView scrollView;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	
	/**
	 * Loading indicator that lives in frameLayout; initView puts it in state 0 and parseData
	 * switches it to state 2 as soon as any reply arrives.
	 */
	private LoadDataProgress progress;
	@ViewInject(R.id.frameLayout)
	private FrameLayout frameLayout;
	
	/**
	 * Scholar code taken from the arguments Bundle and sent with the expert-info request in
	 * getData.
	 */
	private String code;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(mActivity);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
		return inflater.inflate(R.layout.fragment_other_achieve, null);
	}

	@Override
	public void setArguments(Bundle args) {
		// args is read without a null check, and this must run before initData so that code is set
		// when the request goes out.
		super.setArguments(args);
		/**数据请求需要*/
		code = args.getString("code");//学者code
	}

	@Override
	protected void initView() {
		super.initView();
		// The progress view is added to frameLayout before the request starts, so it is on screen
		// while the fragment waits for handler.
		progress = new LoadDataProgress(mActivity);
		frameLayout.addView(progress);
		mNoContentView = new GeneralNoContentView();
		progress.setState(0);
	}

	@Override
	protected void initData() {
		super.initData();
		tvResearchProject.getLineCount();
		getData();
	}
	
	private void getData() {
		try {
			// The reply is delivered to handler; the trailing 0 is passed through unchanged to
			// AchieveLib's request.
			AchieveLibData.getExpertInfo(handler, code, 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null reply is treated like an empty one, because parseData begins with a
			// TextUtils.isEmpty check.
			String result = (String) msg.obj;
			/**解析数据*/
			parseData(result);
    	}
	};

	/**
	 * 解析数据
	 * @param result
	 */
	private void parseData(String result) {
		// Dismissed before any branch, so the loading state ends on the empty path, the parse path
		// and the no-content path alike.
		progress.setState(2);//加载状态消失
		
		// Becomes true as soon as any one of the four sections is shown; it then decides whether
		// the empty-state view is needed.
		boolean contentState = false;//内容格式（true：有内容）
    	
    	// With an empty reply, only the empty-state view is shown and no section is touched.
    	if (TextUtils.isEmpty(result)) {
			mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
			return;
		}
    	
    	JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
    	if (journalListBean!=null) {
    		ScholarInfoBean infoBean = JsonParseAchieveLib.parseScholarInfo(journalListBean);
    		if (infoBean!=null) {
				//研究课题
				if (!TextUtils.isEmpty(infoBean.projectRAW)) {
					ll_project.setVisibility(View.VISIBLE);
					// "$$" separates entries in the raw field; turning it into <br> puts each
					// entry on its own line once Html.fromHtml renders it, e.g. "A$$B" becomes
					// "A<br>B".
					String str = infoBean.projectRAW.replace("$$","<br>");
					tvResearchProject.setText(Html.fromHtml(str));
					showExpand(tvResearchProject, ivResearchProject);//判断是否展开（如果内容<=6行不展开）
					contentState = true;
				}else {
					ll_project.setVisibility(View.GONE);
				}
				//学术专著
				if (!TextUtils.isEmpty(infoBean.booksRAW)) {
					ll_academic.setVisibility(View.VISIBLE);
					String str = infoBean.booksRAW.replace("$$", "<br>");
					tvAcademicMonograph.setText(Html.fromHtml(str));
					showExpand(tvAcademicMonograph, ivAcademicMonograph);//判断是否展开（如果内容<=6行不展开）
					contentState = true;
				}else {
					ll_academic.setVisibility(View.GONE);
				}
				//其他成果信息
				if (!TextUtils.isEmpty(infoBean.articelRAW)) {
					ll_other.setVisibility(View.VISIBLE);
					String str = infoBean.articelRAW.replace("$$", "<br>");
					tvOtherAchieveInfo.setText(Html.fromHtml(str));
					showExpand(tvOtherAchieveInfo, ivOtherAchieveInfo);//判断是否展开（如果内容<=6行不展开）
					contentState = true;
				}else {
					ll_other.setVisibility(View.GONE);
				}
				// The summary section is shown when either field has text; it is hidden only when
				// both are empty.
				if (TextUtils.isEmpty(infoBean.summaryRAW)&&TextUtils.isEmpty(infoBean.achievementRAW)) {
					ll_achieveSummary.setVisibility(View.GONE);
				}else {
					ll_achieveSummary.setVisibility(View.VISIBLE);
					// An empty summary becomes "", so with achievement "X" and no summary the text
					// is "X<br>" and only X shows; with both it is achievement first, e.g.
					// "X<br>Y".
					String str = TextUtils.isEmpty(infoBean.summaryRAW) ? "" : infoBean.summaryRAW.replace("$$", "<br>");
					if (!TextUtils.isEmpty(infoBean.achievementRAW)) {
						String str2 = infoBean.achievementRAW.replace("$$", "<br>");
						tvAchieveSummary.setText(Html.fromHtml(str2+"<br>"+str));
					}else {
						tvAchieveSummary.setText(Html.fromHtml(str));
					}
					showExpand(tvAchieveSummary, ivAchieveSummary);//判断是否展开（如果内容<=6行不展开）
					contentState = true;
				}
				// Both branches make frameLayout visible and hide ll_nodata; only the no-content
				// branch also draws the empty-state view.
				if (!contentState) {
					frameLayout.setVisibility(View.VISIBLE);
					ll_nodata.setVisibility(View.GONE);
					mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
				}else {
					frameLayout.setVisibility(View.VISIBLE);
					ll_nodata.setVisibility(View.GONE);
				}
			}
    	}
		
	}
	
	/**
	 * A text of more than six lines is clamped to six and its arrow is shown so onClick can expand
	 * it. A text of exactly one line gets 10dp top and bottom margins. The cast requires
	 * tvContent's layout params to be LinearLayout.LayoutParams.
	 */
	private void showExpand(TextView tvContent,ImageView ivArrow) {
		if (tvContent.getLineCount()>6) {
			tvContent.setMaxLines(6);
			ivArrow.setVisibility(View.VISIBLE);
		}else {
			if (tvContent.getLineCount()==1) {
				LinearLayout.LayoutParams tvContentParams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
				int dip10 = CommonUtils.dip2px(CnkiApplication.getInstance(), 10);
				tvContentParams.setMargins(0, dip10, 0, dip10);
				tvContent.setLayoutParams(tvContentParams);
			}
			ivArrow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each arrow expands only its own section, by hiding itself and setting the line limit to
	 * Integer.MAX_VALUE; nothing collapses a section again.
	 */
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.iv_research_project:
			ivResearchProject.setVisibility(View.GONE);
			tvResearchProject.setMaxLines(Integer.MAX_VALUE);
			break;
		case R.id.iv_academic_monograph:
			ivAcademicMonograph.setVisibility(View.GONE);
			tvAcademicMonograph.setMaxLines(Integer.MAX_VALUE);
			break;
		case R.id.iv_other_achieve_info:
			ivOtherAchieveInfo.setVisibility(View.GONE);
			tvOtherAchieveInfo.setMaxLines(Integer.MAX_VALUE);
			break;
		case R.id.iv_achieveSummary:
			ivAchieveSummary.setVisibility(View.GONE);
			tvAchieveSummary.setMaxLines(Integer.MAX_VALUE);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing all queued messages keeps parseData from running against views that are being
		// torn down.
		handler.removeCallbacksAndMessages(null);
	}
}
