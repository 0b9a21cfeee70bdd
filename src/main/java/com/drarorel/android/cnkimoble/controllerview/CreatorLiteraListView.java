/*
 * Supplies the creator-specific parts of a literature list to BaseLiteraListView: the request
 * address, parsing of the server reply into creator beans, the query filter and title for each
 * creator, navigation to the full list, the visitor's cached creators, and the bean class and
 * cache key. Each override that receives a BaseLiteraListItemBean casts it to
 * CreatorLiteraListItemBean.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.AchieveLib_AllAchieveActivity;
import com.drarorel.android.cnkimoble.bean.BaseLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.CreatorLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.MyLibraryServerAddr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreatorLiteraListView extends BaseLiteraListView {
    public CreatorLiteraListView(Context context) {
        super(context);
    }

    public CreatorLiteraListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreatorLiteraListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getLiteRequestUrl() {
        return MyLibraryServerAddr.url_my_scholar;
    }

    @Override
    protected List<BaseLiteraListItemBean> parse2LiteDataList(String result) {
        LogSuperUtil.i("creator_literature_list", "作者数据=" + result);
        List<BaseLiteraListItemBean> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("data")) {
                JSONArray array_data = json.getJSONArray("data");
                for (int iIndex = 0; iIndex < array_data.length(); iIndex++) { // 遍历范围
                    JSONObject itemjson = array_data.getJSONObject(iIndex); // 单元JSON对象
                    CreatorLiteraListItemBean itembean = new CreatorLiteraListItemBean();
                    itembean.name = itemjson.getString("name");
                    itembean.code = itemjson.getString("code");
                    itembean.contributor = itemjson.getString("contributor");
                    itembean.investigation = itemjson.getString("investigation");
                    list.add(itembean);
                }
            }
        } catch (Exception e) {
        }

        return list;
    }

    @Override
    protected String getCustomQuery(BaseLiteraListItemBean creator) {
        StringBuilder sb = new StringBuilder();
        sb.append("CreatorCode eq '?");
        sb.append(((CreatorLiteraListItemBean) creator).code);
        sb.append("'");
        return sb.toString();
    }

    @Override
    protected String getTitleText(BaseLiteraListItemBean bean) {
        return getString(R.string.from_creator_) + ((CreatorLiteraListItemBean) bean).name;
    }

    @Override
    protected void lookAllLiterature(BaseLiteraListItemBean itemBean) {
        Intent intent = new Intent(mContext, AchieveLib_AllAchieveActivity.class);
        intent.putExtra("code", ((CreatorLiteraListItemBean) itemBean).code);
        mContext.startActivity(intent);
    }

    @Override
    protected List<BaseLiteraListItemBean> getVisitorAttentionDataList() {
        List<BaseLiteraListItemBean> creatorList = new ArrayList<>();
        List<WriterBean> mcreatorList = MyLibraryCacheDataManager.getCreatorCacheDataList();
        for (int iIndex = 0; iIndex < mcreatorList.size(); iIndex++){
            CreatorLiteraListItemBean itembean = new CreatorLiteraListItemBean();
            itembean.code = mcreatorList.get(iIndex).getCode();
            itembean.name = mcreatorList.get(iIndex).getName();
            creatorList.add(itembean);
        }
        return creatorList;
    }

    @Override
    protected Class getBeanClass() {
        return CreatorLiteraListItemBean.class;
    }

    @Override
    protected String getCacheLiteKey() {
        return "key_cache_data_fastnews_creator";
    }

}
