/*
 * Turns a tapped home banner into navigation. performClick reads the bean's linktype and opens a
 * search list, a web page or a text page, or for "3" asks LiteratureData for a journal and returns
 * at once. The reply later reaches themeHandler, which passes its result string to parsejournal to
 * open the journal detail screen. Every screen, including the delayed one, is started from the
 * Activity given to the constructor.
 */
package com.drarorel.android.cnkimoble.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimoble.activity.HomeWebViewActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.activity.ThemeList_Activity;
import com.drarorel.android.cnkimoble.activity.Theme_TextActivity;
import com.drarorel.android.cnkimoble.bean.HomeAdvBean;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.util.Aes;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 首页广告点击分发类
 */

public class HomeAdvItemClickDispatcher {
    private Activity mContext;

    public HomeAdvItemClickDispatcher(Activity mContext) {
        this.mContext = mContext;
    }

    public void performClick(HomeAdvBean homeAdvBean) {
        LogSuperUtil.i("themerecommand", "homeAdvBean=" + homeAdvBean.toString());
        // toString on linktype throws NullPointerException when it is null; values other than "0"
        // to "3" fall through and nothing opens.
        String linkType = homeAdvBean.linktype.toString();
        String summary = homeAdvBean.summary;
        String keyword = homeAdvBean.keyword;
        String title = homeAdvBean.title;
        String bimageid = homeAdvBean.bimageid;
        String type = homeAdvBean.type;
        if (linkType.equals("0")) {//联机检索类
            Intent intent1 = new Intent(mContext, ThemeList_Activity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("keywords", keyword);
            bundle1.putString("title", title);
            bundle1.putString("url", bimageid);
            bundle1.putString("type", type);
            intent1.putExtras(bundle1);
            mContext.startActivity(intent1);
        } else if (linkType.equals("1")) {//网页类
            Intent intent = new Intent(mContext, HomeWebViewActivity.class);
            String p = null;
            // Logged-in and offline accounts both send their identity; anyone else gets the
            // literal value "nologin".
            if (MainActivity.getMyCnkiAccount().isLogin()
                    || MainActivity.getMyCnkiAccount().isOutLine()) {
                String userName = MainActivity.getMyCnkiAccount().getUserName();
                String userPhone = MainActivity.getMyCnkiAccount().getPhoneNum();
                // The phone is added only when non-empty, e.g. user "abc" with phone "123" gives
                // "abc,123", and without a phone just "abc".
                String userInfo = userName;
                if (!TextUtils.isEmpty(userPhone)) {
                    userInfo = userName + "," + userPhone;
                }
                try {
                    p = Aes.encrypt(userInfo, "AES_KEY_16_BYTES", "0123456789ABCDEF");
                    p = URLEncoder.encode(p, "utf-8");
                    LogSuperUtil.i("themerecommand", "p=" + p);
                } catch (Exception e) {
                    LogSuperUtil.i("themerecommand", "e=" + e);
                }
            } else {
                p = "nologin";
            }
            if (p != null) {
                // For example a summary x becomes x?p=nologin for a user who is not signed in.
                summary = summary + "?p=" + p;
            }
            LogSuperUtil.i("themerecommand", "summary=" + summary);
            intent.putExtra("url", summary);
            mContext.startActivity(intent);
        } else if (linkType.equals("2")) {//文字内容推荐
            Intent intent2 = new Intent(mContext, Theme_TextActivity.class);
            intent2.putExtra("summary", summary);
            mContext.startActivity(intent2);
        } else if (linkType.equals("3")) {//文献类
            try {
                // Here the bean's type field carries the journal id, and the answer is posted to
                // themeHandler rather than returned.
                LiteratureData.getJournalFromId(themeHandler, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void parsejournal(String resultStr) {
        List<JournalDetailBean> list = JsonParseUtil.parse2JournalList(resultStr);
        // Only the first parsed journal is opened; an empty list opens nothing.
        if (list.size() != 0) {
            JournalDetailBean journalInfo = list.get(0);
            String PCID = journalInfo.getId();
            Intent intent = new Intent(mContext, SourceJournalDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", PCID);
            bundle.putString("type", "JournalInfo");
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * dispatcher, so parsejournal runs there; the reply is read from the "result" key.
     */
    private Handler themeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String resultStr = b.getString("result");
            parsejournal(resultStr);
        }

    };
}
