/*
 * Shows the details of one conference, taken from the launching intent's "meet" extra. onCreate
 * inflates the layout, then initView binds every view and reads the bean, then initData fills each
 * view from the bean. initView must run first, since initData uses both the bound views and the
 * bean. Each optional field is hidden when its value is empty. The HTML introduction loads into a
 * WebView whose height toggles between a 160dp collapsed size and its full content height.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.view.ViewUtils;

public class MeetingActivity extends BaseActivity {
    private TextView title_cn, title_en;
    private TextView tv_place, tv_data, tv_sponsor, tv_range;
    private LinearLayout ll_range;
    private LinearLayout ll_tv, ll_link, ll_content;
    private TextView tv_name, tv_tel, tv_postalcode, tv_address, tv_fax, tv_email, tv_othertouch;
    /**
     * Set from the intent in initView and may be null, which makes initData return without filling
     * or hiding anything.
     */
    private MeetBean mMeetBean;
    private TextView tv;
    private ImageView iv;
    private ImageView back;
    private WebView mWebViewMeettingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metting_detail1);
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        iv = (ImageView) findViewById(R.id.iv);
        ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
        tv = (TextView) findViewById(R.id.tv);
        mWebViewMeettingContent = (WebView) findViewById(R.id.meetting_content);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getSerializableExtra yields null when no "meet" extra was passed, and the cast throws if
        // a different Serializable type was stored under that key.
        mMeetBean = (MeetBean) getIntent().getSerializableExtra("meet");
        title_cn = (TextView) findViewById(R.id.title_cn);
        title_en = (TextView) findViewById(R.id.title_en);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_sponsor = (TextView) findViewById(R.id.tv_sponsor);

        ll_range = (LinearLayout) findViewById(R.id.ll_range);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_range = (TextView) findViewById(R.id.tv_range);

        ll_link = (LinearLayout) findViewById(R.id.ll_link);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_postalcode = (TextView) findViewById(R.id.tv_postalcode);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_fax = (TextView) findViewById(R.id.tv_fax);
        tv_email = getViewbyId(R.id.tv_email);
        tv_othertouch = getViewbyId(R.id.tv_other);
    }

    private void initData() {
        // With no bean, every view keeps whatever the layout XML gives it.
        if (mMeetBean == null) return;
        if (!TextUtils.isEmpty(mMeetBean.CONFERENCENAME)) {
            title_cn.setText(mMeetBean.CONFERENCENAME);
        } else {
            title_cn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMeetBean.CONFERENCEENGLISHNAME)) {
            title_en.setText(mMeetBean.CONFERENCEENGLISHNAME);
        } else {
            title_en.setVisibility(View.GONE);
        }
        // Present parts are joined with two spaces. For example, COUNTRY "China", empty PROVINCE
        // and CITY "Beijing" give "China  Beijing". An empty CITY leaves trailing spaces, as in
        // "China  Hubei  ".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mMeetBean.COUNTRY)) sb.append(mMeetBean.COUNTRY + "  ");
        if (!TextUtils.isEmpty(mMeetBean.PROVINCE)) sb.append(mMeetBean.PROVINCE + "  ");
        if (!TextUtils.isEmpty(mMeetBean.CITY)) sb.append(mMeetBean.CITY);
        if (sb.length() != 0) {
            tv_place.setText(sb.toString());
        } else {
            tv_place.setVisibility(View.GONE);
        }
        // The date line needs both ends, so a missing begin or end date hides the whole line
        // rather than showing half a range.
        if (!TextUtils.isEmpty(mMeetBean.BEGINDATE) && !TextUtils.isEmpty(mMeetBean.ENDDATE)) {
            tv_data.setText(mMeetBean.BEGINDATE + " " + getResources().getString(R.string.posto) + " " + mMeetBean.ENDDATE);
        } else {
            tv_data.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMeetBean.SPONSORUNIT)) {
            // Only a single leading "|" is removed, so "||X" becomes "|X". The bean's own field is
            // overwritten, not just the displayed text.
            if (mMeetBean.SPONSORUNIT.startsWith("|")) {
                mMeetBean.SPONSORUNIT = mMeetBean.SPONSORUNIT.substring(1);
            }
            tv_sponsor.setText(mMeetBean.SPONSORUNIT);
        } else {
            tv_sponsor.setVisibility(View.GONE);
        }

        final String meetingContentStr = mMeetBean.INTRODUCE;
        if (!TextUtils.isEmpty(meetingContentStr)) {
            // A null base URL and null history URL are passed, so the HTML is rendered as given,
            // decoded as UTF-8.
            mWebViewMeettingContent.loadDataWithBaseURL(null, meetingContentStr, "text/html", "UTF-8", null);
            // The click handler decides from the WebView's current height. At or below 160dp
            // (converted to pixels by ViewUtils.dip2px), it is treated as collapsed and expands to
            // WRAP_CONTENT. Anything taller is set back to 160dp. Content whose full height is
            // under 160dp always passes the first test, so every click takes the expand branch.
            ll_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle between collapsed (160dp) and full height of the introduction
                    if (mWebViewMeettingContent.getHeight() <= ViewUtils.dip2px(MeetingActivity.this, 160)) {
                        mWebViewMeettingContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // The icon and the label are switched in the same branch as the height, so
                        // they always change together.
                        iv.setBackground(getResources().getDrawable(R.mipmap.top));
                        tv.setText(getResources().getString(R.string.pull_mes));
                    } else {
                        mWebViewMeettingContent.getLayoutParams().height = ViewUtils.dip2px(MeetingActivity.this, 160);
                        iv.setBackground(getResources().getDrawable(R.mipmap.down));
                        tv.setText(getResources().getString(R.string.pus_mes));
                    }
                }
            });
        } else {
            // With no introduction there is nothing to expand, so both the toggle row and the
            // content container are hidden.
            ll_tv.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mMeetBean.CONTENTARRANGE)) {
            // Unlike INTRODUCE, which goes to the WebView, this HTML is parsed into styled text
            // inside an ordinary TextView.
            tv_range.setText(Html.fromHtml(mMeetBean.CONTENTARRANGE));
        } else {
            ll_range.setVisibility(View.GONE);
            tv_range.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mMeetBean.LINKMAN)) {
            // Each contact line is its localized label, then ": ", then the value.
            tv_name.setText(getResources().getString(R.string.linkman) + ": " + mMeetBean.LINKMAN);
        } else {
            tv_name.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMeetBean.TELEPHONE)) {
            tv_tel.setText(getResources().getString(R.string.tel) + ": " + mMeetBean.TELEPHONE);
        } else {
            tv_tel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMeetBean.POSTALCODE)) {
            tv_postalcode.setText(getResources().getString(R.string.postal) + ": " + mMeetBean.POSTALCODE);
        } else {
            tv_postalcode.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMeetBean.ADDRESS)) {
            tv_address.setText(getResources().getString(R.string.address) + ": " + mMeetBean.ADDRESS);
        } else {
            tv_address.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMeetBean.FAX)) {
            tv_fax.setText(getResources().getString(R.string.fax) + ": " + mMeetBean.FAX);
        } else {
            tv_fax.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMeetBean.EMAIL)) {
            // The value is appended to the text the view already holds from the layout. Calling
            // initData more than once would therefore append it again. Visibility is forced to
            // VISIBLE, whatever the layout's default is.
            tv_email.setText(tv_email.getText().toString() + mMeetBean.EMAIL);
            tv_email.setVisibility(View.VISIBLE);
        } else {
            tv_email.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMeetBean.OTHERMODE)) {
            tv_othertouch.setText(tv_othertouch.getText().toString() + mMeetBean.OTHERMODE);
            tv_othertouch.setVisibility(View.VISIBLE);
        } else {
            tv_othertouch.setVisibility(View.GONE);
        }
        // Only the five fields above are checked. EMAIL and OTHERMODE take no part, so ll_link is
        // hidden whenever those five are empty, even if email or other contact has a value.
        if (TextUtils.isEmpty(mMeetBean.LINKMAN) && TextUtils.isEmpty(mMeetBean.TELEPHONE) && TextUtils.isEmpty(mMeetBean.POSTALCODE) && TextUtils.isEmpty(mMeetBean.ADDRESS) && TextUtils.isEmpty(mMeetBean.FAX)) {
            ll_link.setVisibility(View.GONE);
        }

    }
}
