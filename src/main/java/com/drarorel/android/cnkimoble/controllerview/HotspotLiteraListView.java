/*
 * Hotspot variant of BaseLiteraListView. It supplies the hotspot request URL, parses the server's
 * JSON into HotspotLiteraListItemBean entries, and gives each entry's search expression, display
 * title and "view all" action. For visitors, followed hotspots are built from the local hotspot
 * cache, and a fixed key is supplied for caching.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.util.AttributeSet;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.hot.HotTopicManager;
import com.drarorel.android.cnkimoble.bean.BaseLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.HotTopic;
import com.drarorel.android.cnkimoble.bean.HotspotLiteraListItemBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.MyLibraryServerAddr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotspotLiteraListView extends BaseLiteraListView {

    public HotspotLiteraListView(Context context) {
        super(context);
    }

    public HotspotLiteraListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotspotLiteraListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getLiteRequestUrl() {
        return MyLibraryServerAddr.url_hotspot;
    }

    @Override
    protected List<BaseLiteraListItemBean> parse2LiteDataList(String result) {
        LogSuperUtil.i("hotspot_literature_list", "response="+result);
        List<BaseLiteraListItemBean> dataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply without "data" yields an empty list.
            if(!jsonObject.has("data")) return dataList;
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for(int i=0;i<jsonArray.length();i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                HotspotLiteraListItemBean bean = new HotspotLiteraListItemBean();
                // getString throws on any missing field; the exception is swallowed and the beans
                // already added are kept, so one bad item cuts the list short at that point.
                bean.spotid = item.getString("spotid");
                bean.title = item.getString("title");
                bean.expression = item.getString("expression");
                bean.seaformal = item.getString("seaformal");
                bean.sortcode = item.getString("sortcode");
                bean.time = item.getString("time");
                dataList.add(bean);
            }
        } catch (Exception e) {}
        return dataList;
    }

    @Override
    protected String getCustomQuery(BaseLiteraListItemBean bean) {
        // The cast assumes every bean was made by this class's parser or by
        // getVisitorAttentionDataList; anything else throws ClassCastException.
        HotspotLiteraListItemBean bean1 = (HotspotLiteraListItemBean)bean;
        return bean1.seaformal;
    }

    @Override
    protected String getTitleText(BaseLiteraListItemBean bean) {
        HotspotLiteraListItemBean bean1 = (HotspotLiteraListItemBean)bean;
        // The hotspot title is prefixed with a localized string.
        return getResources().getString(R.string.from_hotspot_)+bean1.title;
    }

    @Override
    protected void lookAllLiterature(BaseLiteraListItemBean bean) {
        HotspotLiteraListItemBean bean1 = (HotspotLiteraListItemBean)bean;
        String seaformal = bean1.seaformal;
        HotTopicManager.getInstance().toHotspotDetail(seaformal, mContext);
    }

    @Override
    protected List<BaseLiteraListItemBean> getVisitorAttentionDataList() {
        // Beans built from the cache carry only seaformal and title; every other field stays
        // unset.
        List<HotTopic> dataList = MyLibraryCacheDataManager.getHotspotCacheDataList();
        List<BaseLiteraListItemBean> dataList1 = new ArrayList<>();
        for(int i=0;i<dataList.size();i++) {
            HotspotLiteraListItemBean bean = new HotspotLiteraListItemBean();
            bean.seaformal = dataList.get(i).seaformal;
            bean.title = dataList.get(i).title;
            dataList1.add(bean);
        }
        return dataList1;
    }

    @Override
    protected Class getBeanClass() {
        return HotspotLiteraListItemBean.class;
    }

    @Override
    protected String getCacheLiteKey() {
        return "key_cache_data_fastnews_hotspot";
    }
}
