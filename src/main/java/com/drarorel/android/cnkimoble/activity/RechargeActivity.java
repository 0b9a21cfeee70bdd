/*
 * Recharge screen that lists four payment methods and two tip texts with tappable parts. initView
 * binds the views and builds the tips' clickable spans, and initListener registers this activity
 * as the click handler for the payment rows. onClick then opens a separate activity for each
 * method through toActivity. In the first tip, a span over the link-text resource opens an invoice
 * page in HomeWebViewActivity. In the fourth tip, a span over the service phone number places a
 * call. Both spans are drawn blue with no underline.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

/**
 * 收费充值
 */
public class RechargeActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * These two tip views receive clickable spans in setTextLink.
     */
    private TextView mTvTip1;
    private TextView mTvTip4;
    /**
     * Payment rows; onClick sends each click on a row to the matching recharge activity.
     */
    private RelativeLayout mRlAlipay;
    private RelativeLayout mRlWechat;
    private RelativeLayout mRlCNKI;
    private RelativeLayout mRlMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setDefaultInit();
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.recharge);
        mTvTip1 = (TextView) findViewById(R.id.tv_tip1_recharge);
        mTvTip4 = (TextView) findViewById(R.id.tv_tip4_recharge);
        // Runs right after the two tip views are found, because setTextLink writes to them.
        setTextLink();

        mRlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay_recharge);
        mRlWechat = (RelativeLayout) findViewById(R.id.rl_wechat_recharge);
        mRlCNKI = (RelativeLayout) findViewById(R.id.rl_cnki_card_recharge);
        mRlMobile = (RelativeLayout) findViewById(R.id.rl_mobile_card_recharge);
    }


    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mRlAlipay.setOnClickListener(this);
        mRlWechat.setOnClickListener(this);
        mRlCNKI.setOnClickListener(this);
        mRlMobile.setOnClickListener(this);
    }


    /**
     * Finds each link substring inside its full sentence and spans exactly that range. For
     * example, if the link text "here" starts at index 10 of the tip, the span covers 10 to 14.
     * Each link resource must occur inside its sentence resource in every language so that indexOf
     * finds it. LinkMovementMethod is set on each TextView so the spans receive taps.
     */
    private void setTextLink() {
        String tip1String = getResources().getString(R.string.tip1_recharge);
        String linkString = getResources().getString(R.string.tip_recharge_link_text);

        SpannableString spannableString1 = new SpannableString(tip1String);
        int start = spannableString1.toString().indexOf(linkString);
        int end = start + linkString.length();
        int len = spannableString1.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        spannableString1.setSpan(new Clickable(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTip1.setText(spannableString1);
        mTvTip1.setMovementMethod(LinkMovementMethod.getInstance());

        String tip4String = getResources().getString(R.string.tip4_recharge);
        SpannableString spannableString4 = new SpannableString(tip4String);
        String serviceTelString = getResources().getString(R.string.custom_service_phone);
        int start4 = spannableString4.toString().indexOf(serviceTelString);
        int end4 = start4 + serviceTelString.length();
        spannableString4.setSpan(new PhoneClickableSpan(), start4, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTip4.setText(spannableString4);
        mTvTip4.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Maps each payment row id to its recharge method; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_alipay_recharge:
                rechargeByAlipay();
                break;
            case R.id.rl_wechat_recharge:
                rechargeByWechat();
                break;
            case R.id.rl_cnki_card_recharge:
                rechargeByCNKI();
                break;
            case R.id.rl_mobile_card_recharge:
                rechargeByMobile();
                break;
        }
    }

    private void rechargeByAlipay() {
        toActivity(RechargeByAlipayActivity.class);
    }

    private void rechargeByWechat() {
        toActivity(RechargeByWechatActivity.class);
    }

    private void rechargeByCNKI() {
        toActivity(RechargeByCNKIActivity.class);
    }

    private void rechargeByMobile() {
        toActivity(RechargeByMobileActivity.class);
    }

    /**
     * Span for the invoice link in the first tip.
     */
    private class Clickable extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // After the superclass applies its default link styling, the color is replaced with
            // the app's blue and the underline is removed.
            ds.setColor(getResources().getColor(R.color.common_blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, HomeWebViewActivity.class);
            // The page URL is the base URL from CnkiExpress plus a fixed invoice path, so it
            // changes along with that base URL.
            intent.putExtra("url", CnkiExpress.getBaseUrl() + "/recharge/chongzhi/InvoiceFor.aspx");
            startActivity(intent);
        }
    }


    /**
     * Span over the customer service number in the fourth tip. It uses the same blue,
     * underline-free style; these methods override ClickableSpan even without the annotation.
     */
    private class PhoneClickableSpan extends ClickableSpan {
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.common_blue));
            ds.setUnderlineText(false);
        }

        public void onClick(View widget) {
            Intent intent = new Intent();
            // ACTION_CALL dials straight away without the dialer asking first, and it needs the
            // CALL_PHONE permission. The number comes from the same resource that was used to
            // place the span.
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + getResources().getString(R.string.custom_service_phone));
            intent.setData(data);
            startActivity(intent);
        }

    }

    /**
     * Nothing to load here, because all content comes from resources set in initView.
     */
    @Override
    public void initData() {
    }

}
