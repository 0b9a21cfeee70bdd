/*
 * Turns home page JSON responses into result beans. Each method reads the optional result and
 * count fields and maps every object in the optional data array through GsonUtils.parse2Class.
 * parseThemeRecoBean returns null on any failure, while parse2ResultBean always returns a bean and
 * marks a failure by setting result to false.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.base.CommonResultBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecommendBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecommendResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 解析首页相关数据
 */
public class JsonParseHomeUtil {

    /**
     * 解析主题推荐数据源
     * @param response
     * @return
     */
    public static ThemeRecommendResultBean parseThemeRecoBean(String response) {
        ThemeRecommendResultBean bean = null;
        try {
            JSONObject object = new JSONObject(response);
            bean = new ThemeRecommendResultBean();
            if (object.has("result")) {
                // result is read as a string here but as a boolean in parse2ResultBean.
                bean.result = object.getString("result");
            }
            if (object.has("count")) {
                bean.count = object.getInt("count");
            }
            if (object.has("data")) {
                JSONArray dataArray = object.getJSONArray("data");
                // The list is created only for a non-empty array, so an empty or absent data field
                // leaves bean.data null rather than an empty list.
                if(dataArray.length() > 0)bean.data = new ArrayList<ThemeRecommendBean>();
                for (int i = 0; i < dataArray.length(); i++) {
                    bean.data.add(GsonUtils.parse2Class(dataArray.getJSONObject(i),ThemeRecommendBean.class));
                }
            }
        } catch (Exception e) {
            bean = null;
            LogSuperUtil.i("themerecommand", "e=" + e,true);
        }
        return bean;
    }

    public static CommonResultBean parse2ResultBean(String response, final Class dataBean) {
        CommonResultBean resultBean = new CommonResultBean();
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("result")) {
                resultBean.result = object.getBoolean("result");
            }
            if (object.has("count")) {
                resultBean.count = object.getInt("count");
            }
            if (object.has("data")) {
                JSONArray dataArray = object.getJSONArray("data");
                if(dataArray.length() > 0)resultBean.dataList = new ArrayList();
                for (int i = 0; i < dataArray.length(); i++) {
                    resultBean.dataList.add(GsonUtils.parse2Class(dataArray.getJSONObject(i),dataBean));
                }
            }
        } catch (Exception e) {
            // Fields filled before the exception, such as count or part of dataList, are kept;
            // only result is reset.
            resultBean.result = false;
            LogSuperUtil.i("themerecommand", "e=" + e);
        }
        return resultBean;
    }
}
