/*
 * Shows a scholar's detail sections: introduction, former unit, research direction, projects,
 * books, resume, honours and keywords. initData puts a LoadDataProgress into frameLayout and
 * requests the details through DetailInfoHandler. That handler sets the progress state to 2 and
 * passes the reply string to parseData. Each non-empty field has "$$" turned into <br>, is
 * rendered as HTML, and goes through showExpand, which folds long text to six lines behind an
 * expand arrow; empty fields hide their whole row. The mIsHaveData flag set by showExpand then
 * decides whether frameLayout or the no-data panel is shown.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JsonParseAchieveLib;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;

/**
 * 学者成果馆详情Activity
 */
public class ScholarDetailInfoActivity extends BaseActivity {

    /**
     * Expand arrows, one per section. Each is visible only when its text exceeds six lines, and
     * tapping one expands its text and hides the arrow.
     */
    @ViewInject(R.id.iv_personal_intro)
    private ImageView ivPersonIntro;
    @ViewInject(R.id.iv_old_unit)
    private ImageView ivOldUnit;
    @ViewInject(R.id.iv_research_direction)
    private ImageView ivResearchDir;
    @ViewInject(R.id.iv_research_project)
    private ImageView ivResearchProject;
    @ViewInject(R.id.iv_academic)
    private ImageView iv_academic;
    @ViewInject(R.id.iv_record)
    private ImageView iv_record;
    @ViewInject(R.id.iv_honor)
    private ImageView ivHonor;
    @ViewInject(R.id.iv_scholar_focus)
    private ImageView iv_scholar_focus;

    /**
     * Section rows, hidden by parseData when the matching bean field is empty.
     */
    @ViewInject(R.id.ll_personal_intro)
    private LinearLayout ll_personal_intro;
    @ViewInject(R.id.ll_old_unit)
    private LinearLayout ll_old_unit;
    @ViewInject(R.id.ll_research_direction)
    private LinearLayout ll_research_direction;
    @ViewInject(R.id.ll_research_project)
    private LinearLayout ll_research_project;
    @ViewInject(R.id.ll_academic)
    private LinearLayout ll_academic;
    @ViewInject(R.id.ll_record)
    private LinearLayout ll_record;
    @ViewInject(R.id.ll_honor)
    private LinearLayout ll_honor;
    @ViewInject(R.id.ll_scholar_focus)
    private LinearLayout ll_scholar_focus;
    /**
     * Text views that receive each field as HTML. showExpand caps them at six lines, and
     * setMaxLine lifts that cap.
     */
    @ViewInject(R.id.tv_introduction)
    private TextView introduction;
    @ViewInject(R.id.tv_old_unit)
    private TextView oldUnit;
    @ViewInject(R.id.tv_research_direction)
    private TextView researchDir;
    @ViewInject(R.id.tv_research_project)
    private TextView researchProject;
    @ViewInject(R.id.tv_academic)
    private TextView tv_academic;
    @ViewInject(R.id.tv_record)
    private TextView tv_record;
    @ViewInject(R.id.tv_honor)
    private TextView honor;
    @ViewInject(R.id.tv_scholar_focus)
    private TextView tv_scholar_focus;
    /**
     * Receives the progress view in initData. isHavedata swaps it with ll_nodata.
     */
    @ViewInject(R.id.frameLayout)
    private FrameLayout frameLayout;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;

    /**
     * Read from the "id" extra and sent as the expert identifier of the detail request.
     */
    private String scholarId;

    /**
     * Passed with the request, but DetailInfoHandler never checks msg.what, so any message it
     * receives is parsed.
     */
    private final int SCHOLAR_DETAIL_INFO = 10010;
    private DetailInfoHandler mDetailInfoHandler;

    private LoadDataProgress progress;
    /**
     * Starts false, only showExpand sets it true, and nothing resets it. After a parse, it is true
     * exactly when at least one section had text.
     */
    private boolean mIsHaveData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholar_detail_msg);
        // Injection must come before initData, which uses frameLayout straight away.
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        progress = new LoadDataProgress(mContext);
        frameLayout.addView(progress);
        // The progress view goes to state 1 here, to 0 when the request is sent, and to 2 when a
        // reply is handled.
        progress.setState(1);
        mDetailInfoHandler = new DetailInfoHandler(mContext);
        scholarId = getIntent().getStringExtra("id");
        getDetailInfo();
    }

    /**
     * Each arrow expands only its own section and then disappears. Nothing folds a section back.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_personal_intro) {
            setMaxLine(introduction);
            ivPersonIntro.setVisibility(View.GONE);
        } else if (id == R.id.iv_old_unit) {
            setMaxLine(oldUnit);
            ivOldUnit.setVisibility(View.GONE);
        } else if (id == R.id.iv_research_direction) {
            setMaxLine(researchDir);
            ivResearchDir.setVisibility(View.GONE);
        } else if (id == R.id.iv_research_project) {
            setMaxLine(researchProject);
            ivResearchProject.setVisibility(View.GONE);
        } else if (id == R.id.iv_academic) {
            setMaxLine(tv_academic);
            iv_academic.setVisibility(View.GONE);
        } else if (id == R.id.iv_record) {
            setMaxLine(tv_record);
            iv_record.setVisibility(View.GONE);
        } else if (id == R.id.iv_honor) {
            setMaxLine(honor);
            ivHonor.setVisibility(View.GONE);
        } else if (id == R.id.iv_scholar_focus) {
            setMaxLine(tv_scholar_focus);
            iv_scholar_focus.setVisibility(View.GONE);
        }
    }

    private void setMaxLine(TextView textView) {
        // Integer.MAX_VALUE effectively removes the six-line cap set by showExpand.
        textView.setMaxLines(Integer.MAX_VALUE);
    }

    private void getDetailInfo() {
        progress.setState(0);
        try {
            // If this throws, the exception is only logged and the progress view stays in state 0.
            AchieveLibData.getExpertDetailInfo(mDetailInfoHandler, scholarId, SCHOLAR_DETAIL_INFO);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result from parseScholarInfo changes nothing further. The progress is already in
     * state 2, and neither the content nor the no-data panel is toggled.
     */
    private void parseData(String data) {
        JournalListBean listBean = GsonUtils.fromJson(data, JournalListBean.class);
        ScholarInfoBean bean;
        if ((bean = JsonParseAchieveLib.parseScholarInfo(listBean)) != null && !bean.equals("")) {
            if (!TextUtils.isEmpty(bean.baseInfo)) {
                // "$$" separates entries inside a field. For example "A$$B" becomes "A<br>B",
                // which Html.fromHtml shows on two lines.
                String baseInfo = bean.baseInfo.replace("$$", "<br>");
                introduction.setText(Html.fromHtml(baseInfo));
                showExpand(introduction, ivPersonIntro);
            } else {
                ll_personal_intro.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.formerCompany)) {
                String formerCompany = bean.formerCompany.replace("$$", "<br>");
                oldUnit.setText(Html.fromHtml(formerCompany));
                showExpand(oldUnit, ivOldUnit);
            } else {
                ll_old_unit.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.researchDir)) {
                String researchDir = bean.researchDir.replace("$$", "<br>");
                this.researchDir.setText(Html.fromHtml(researchDir));
                showExpand(this.researchDir, ivResearchDir);
            } else {
                ll_research_direction.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.projectRAW)) {
                String researchProject = bean.projectRAW.replace("$$", "<br>");
                this.researchProject.setText(Html.fromHtml(researchProject));
                showExpand(this.researchProject, ivResearchProject);
            } else {
                ll_research_project.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.booksRAW)) {
                String booksRAW = bean.booksRAW.replace("$$", "<br>");
                this.tv_academic.setText(Html.fromHtml(booksRAW));
                showExpand(tv_academic, iv_academic);
            } else {
                ll_academic.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.resume)) {
                String record = bean.resume.replace("$$", "<br>");
                this.tv_record.setText(Html.fromHtml(record));
                showExpand(tv_record, iv_record);
            } else {
                ll_record.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.honourRaw)) {
                String honour = bean.honourRaw.replace("$$", "<br>");
                this.honor.setText(Html.fromHtml(honour));
                showExpand(this.honor, ivHonor);
            } else {
                ll_honor.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.keyword)) {
                String keyword = bean.keyword.replace("$$", "<br>");
                tv_scholar_focus.setText(Html.fromHtml(keyword));
                showExpand(tv_scholar_focus,iv_scholar_focus);
            } else {
                ll_scholar_focus.setVisibility(View.GONE);
            }

            // Shows frameLayout if any section had text, otherwise the no-data panel.
            isHavedata(mIsHaveData);
        }
    }

    private void isHavedata(boolean hasDate) {
        if (!hasDate) {
            frameLayout.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            ll_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * getLineCount reflects the view's current text layout. For example, 9 lines are capped to 6
     * and the arrow is shown, while 3 lines stay as they are and the arrow is hidden. Exactly one
     * line also gets margins of 16dp on the left and 10dp top and bottom; the cast needs the text
     * view to sit in a LinearLayout.
     */
    private void showExpand(TextView textView, ImageView imageView) {
        //超过6行时折叠为6行
        if (textView.getLineCount() > 6) {
            textView.setMaxLines(6);
            imageView.setVisibility(View.VISIBLE);
        } else {
            //只有一行时调整边距
            if (textView.getLineCount() == 1) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                int yy = CommonUtils.dip2px(mContext, 10.0F);
                lp.setMargins(CommonUtils.dip2px(mContext, 16.0F), yy, 0, yy);
                textView.setLayoutParams(lp);
            }
            imageView.setVisibility(View.GONE);
        }
        // Reached for every non-empty section, whichever branch ran.
        mIsHaveData = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDetailInfoHandler != null) {
            // Drops pending replies so that parseData cannot run against destroyed views.
            mDetailInfoHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Non-static so it can reach progress and parseData. msg.obj is cast to String, and any other
     * type would throw ClassCastException.
     */
    private class DetailInfoHandler extends WeakHandler {
        public DetailInfoHandler(Object context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progress.setState(2);

            String data = (String) msg.obj;
            parseData(data);
        }
    }
}
