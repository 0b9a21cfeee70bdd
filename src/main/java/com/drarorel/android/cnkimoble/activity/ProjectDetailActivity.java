/*
 * Shows the details of one project, passed in as a serialized ProjectAttentionBean under the
 * intent extra "project_detail_bean". initView binds the text views and reads the bean, and
 * initData fills the views from it, prefixing most fields with a localized label. initData also
 * builds a link label whose tap behavior depends on whether the bean carries a URL. The bean is
 * only read in initView and is used without a check in initData, so initView has to run first.
 * initListener sets the title bar text and back handling.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionBean;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.URLSpanNoUnderline;

/**
 * 项目详情界面
 */
public class ProjectDetailActivity extends CommonBaseActivity {

    private TextView title;
    private TextView status;
    private TextView data;
    private TextView nature;
    private TextView contributor;
    private TextView mTvLinkname;
    private TextView mTvLinkTip;
    private TextView subject;
    private TextView enddata;

    /**
     * Assigned from the launching intent in initView; getSerializableExtra gives null when the
     * extra is absent, and initData dereferences it directly, so callers must always supply it.
     */
    ProjectAttentionBean mProjectBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_title_project_detail);
        status = (TextView) findViewById(R.id.tv_status_project_detail);
        data = (TextView) findViewById(R.id.tv_data_project_detail);
        enddata = (TextView) findViewById(R.id.tv_enddate_project_detail);
        nature = (TextView) findViewById(R.id.tv_nature_project_detail);
        contributor = (TextView) findViewById(R.id.tv_contributor_project_detail);
        mTvLinkname = (TextView) findViewById(R.id.tv_linkname_project_detail);
        mTvLinkTip = (TextView) findViewById(R.id.tv_linkname_tip_project_detail);
        subject = (TextView) findViewById(R.id.tv_subject_project_detail);
        mProjectBean = (ProjectAttentionBean) getIntent().getSerializableExtra("project_detail_bean");
    }

    @Override
    protected void initData() {
        title.setText(mProjectBean.Title);
        // The status text passes through getStateDesc, so a value like "#Open$" is shown as
        // "Open".
        status.setText(getStateDesc(mProjectBean.Status));
        data.setText(getString(R.string.publish_time)+"："+ mProjectBean.Date);
        enddata.setText(getString(R.string.end_time)+"："+mProjectBean.EndDate);
        nature.setText(getString(R.string.project_source)+"："+mProjectBean.Nature);
        contributor.setText(getString(R.string.publish_unit)+"："+mProjectBean.Contributor);
        // Unlike the fields above, no colon is added here, so any separator has to come from the
        // subject_ string resource itself.
        subject.setText(getString(R.string.subject_)+mProjectBean.SubjectName);
        String linkName = mProjectBean.LinkName;
        // With no link name, a generic click-to-watch label is used and the tip view is hidden
        // while keeping its space, since INVISIBLE is used rather than GONE.
        if (TextUtils.isEmpty(linkName)) {
            linkName = getResources().getString(R.string.click_to_watch);
            mTvLinkTip.setVisibility(View.INVISIBLE);
        }
        String linkUrl = mProjectBean.Link;
        // Without a URL the label is replaced by a not-found message. The span is still applied so
        // the text gets the same styling, but no LinkMovementMethod is set, so taps on it do
        // nothing.
        if (TextUtils.isEmpty(linkUrl)) {
            linkName = getResources().getString(R.string.no_souce_found);
            SpannableString spannableString = new SpannableString(linkName);
            int length = spannableString.length();
            spannableString.setSpan(new URLSpanNoUnderline(linkUrl), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvLinkname.setText(spannableString);
        } else {
            // With a URL, the whole label from index 0 to its length becomes one underline-free
            // link span, and LinkMovementMethod makes that span respond to taps.
            SpannableString spannableString = new SpannableString(linkName);
            int length = spannableString.length();
            spannableString.setSpan(new URLSpanNoUnderline(linkUrl), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvLinkname.setText(spannableString);
            mTvLinkname.setMovementMethod(LinkMovementMethod.getInstance());
        }
        LogSuperUtil.i("project_attention", "linkName=" + linkName+",linkUrl="+linkUrl);
    }


    @Override
    protected void initListener() {
        setCommonTitleLeft(R.string.project_detail);
        setCommonTitleBackListener();
    }

    /**
     * Removes every '#' and '$' from the status. The '$' is escaped because replaceAll treats its
     * first argument as a regular expression; a null status throws here.
     */
    private String getStateDesc(String str){
        String temp=str.replaceAll("#", "");
        temp=temp.replaceAll("\\$", "");
        return temp;
    }

}
