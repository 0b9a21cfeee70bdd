/*
 * Handles a tap on a theme recommendation. performClick first records a read event through
 * CollectAgent, then dispatches on linktype to a search list, a web page, a text page, or an
 * asynchronous journal lookup. For the lookup, LiteratureData replies to themeHandler, and
 * parsejournal turns that result string into a journal detail screen launched from the
 * constructor's Activity.
 */
package com.drarorel.android.cnkimoble.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimoble.activity.HomeWebViewActivity;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.activity.ThemeList_Activity;
import com.drarorel.android.cnkimoble.activity.Theme_TextActivity;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecommendBean;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.uoicagent.CollectAgent;
import com.drarorel.android.uoicagent.ReadModel;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 主题推荐点击处理类
 */

public class HomeThemeItemClickDispatcher {
    private Activity mContext;

    public HomeThemeItemClickDispatcher(Activity mContext) {
        this.mContext = mContext;
    }

    public void performClick(ThemeRecommendBean themeRecommendBean) {
        // Sent for every click before the linktype check, so taps with an unknown linktype are
        // still counted; a null subjectid is sent as an empty string.
        ReadModel mReadModel = new ReadModel.Builder()
                .eventid(1)
                .subjectid(themeRecommendBean.subjectid == null ? "" : themeRecommendBean.subjectid)
                .build();
        CollectAgent.onReadEvent(mReadModel);
        LogSuperUtil.i("commonpush", "themeRecommendBean=" + themeRecommendBean.toString());
        // A null linktype throws NullPointerException here; only "0" to "3" open anything.
        String linkType = themeRecommendBean.linktype.toString();
        String summary = themeRecommendBean.summary;
        String keyword = themeRecommendBean.keyword;
        String title = themeRecommendBean.title;
        String url = themeRecommendBean.bimageid;
        String type = themeRecommendBean.type;
        if (linkType.equals("0")) {//联机检索类
            Intent intent1 = new Intent(mContext, ThemeList_Activity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("keywords", keyword);
            bundle1.putString("title", title);
            bundle1.putString("url", url);
            bundle1.putString("type", type);
            // Unlike the banner path, the search list also gets the query and the raw subjectid,
            // which may still be null even though the read event replaced it with "".
            bundle1.putString("query", themeRecommendBean.query);
            bundle1.putString("key_subjectid", themeRecommendBean.subjectid);
            intent1.putExtras(bundle1);
            mContext.startActivity(intent1);
        } else if (linkType.equals("1")) {//网页类
            Intent intent = new Intent(mContext, HomeWebViewActivity.class);
            // summary is passed unchanged as the page address, with no user parameter added.
            intent.putExtra("url", summary);
            mContext.startActivity(intent);
        } else if (linkType.equals("2")) {//文字内容推荐
            Intent intent2 = new Intent(mContext, Theme_TextActivity.class);
            intent2.putExtra("summary", summary);
            mContext.startActivity(intent2);
        } else if (linkType.equals("3")) {//文献类
            try {
                // type carries the journal id; the answer comes back later through themeHandler.
                LiteratureData.getJournalFromId(themeHandler, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void parsejournal(String resultStr) {
        List<JournalDetailBean> list = JsonParseUtil.parse2JournalList(resultStr);
        // Only the first parsed journal opens; an empty result opens nothing.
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
     * Bound by the no-argument Handler constructor to the Looper of the constructing thread; it
     * reads the reply from the "result" key.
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
