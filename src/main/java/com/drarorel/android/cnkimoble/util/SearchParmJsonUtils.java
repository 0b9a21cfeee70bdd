/*
 * Loads one search configuration JSON and exposes its parts as lists for building search screens.
 * The single instance's constructor runs init, which puts the raw text into the static jsonData,
 * either from a SharedPreferences cache or from the bundled ODataObject.json asset. breakDownJson
 * then splits that text into four one-key JSON strings (models, kuaibao, zjcls, publication, with
 * any publication_extra entries appended to publication) and parses each models entry into
 * mModelsList. Model getters read mModelsList by index, while publication getters re-parse
 * publicationJson on every call. Index arguments must follow the order of the list they refer to.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.SearchParmJsonBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParmJsonUtils {
    public static final String KEYWORDS = "\'#keyword#\'";
    private static final String TAG = "SearchParmJsonUtils";
    /**
     * Raw configuration text, written only during init and read once by breakDownJson.
     */
    private static String jsonData;
    /**
     * Each of these wrapper strings starts empty and is replaced by breakDownJson with a one-key
     * object such as {"kuaibao":[...]}. An empty value tells the parse methods that splitting
     * never reached that key.
     */
    private static String kuaibaoJson = "";
    private static String modelsJson = "";
    private static String publicationJson = "";
    private static SearchParmJsonUtils searchParmInstance;
    private static String zxjclJson = "";
    /**
     * One Data bean per models entry, in JSON order. Every model getter's index refers to a
     * position in this list.
     */
    private ArrayList<SearchParmJsonBean.Data> mModelsList;

    /**
     * Reads the asset with a single read into a buffer sized by available(), then decodes it as
     * UTF-8 into jsonData. On IOException the stack trace is printed and jsonData keeps whatever
     * value it had before.
     */
    private void getConfigFileFromAssets(boolean latest) {
        try {
            InputStream stream = CnkiApplication.getInstance().getAssets().open("ODataObject.json");
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            jsonData = new String(buffer, "UTF-8");
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking creates the instance at most once. The first caller's thread runs
     * init, so the asset or cache read and the JSON parsing happen on that thread.
     */
    public static SearchParmJsonUtils getInstance() {
        if (searchParmInstance == null) {
            synchronized (SearchParmJsonUtils.class) {
                if (searchParmInstance == null) {
                    searchParmInstance = new SearchParmJsonUtils();
                }
            }
        }
        return searchParmInstance;
    }

    private SearchParmJsonUtils() {
        init();
    }


    private void init() {
        // The cached copy is used only when this flag is true, the stored version is above 10, and
        // the cached string is non-empty; every other case reads the asset. For example, a missing
        // version reads as -1 and loads the asset, version 12 with "" loads the asset, and version
        // 12 with text uses the cache.
        if (AttentionDBUtils.isSIMPLIFIED_CHINESEjson()) {
            SharedPreferences sp = CnkiApplication.getInstance().getSharedPreferences("configjson", Context.MODE_PRIVATE);
            long file_version = sp.getLong("search_config_version", -1);
            LogSuperUtil.i("journal_subscribe", "version=" + file_version);
            if (file_version > 10) {
                // Clears any earlier text before choosing between the cache and the asset.
                jsonData = null;
                String spConfigData = sp.getString("search_config_file", "");
                LogSuperUtil.i("senior_search", "spConfigData=" + spConfigData);
                if (TextUtils.isEmpty(spConfigData)) {
                    getConfigFileFromAssets(true);
                    LogSuperUtil.i("journal_subscribe", "读取最新配置文件");
                } else {
                    jsonData = spConfigData;
                    LogSuperUtil.i("journal_subscribe", "读取缓存配置文件");
                }
            } else {
                LogSuperUtil.i("senior_search", "getConfigFileFromAssets");
                LogSuperUtil.i("journal_subscribe", "读取最新配置文件");
                getConfigFileFromAssets(true);
            }
        } else {
            getConfigFileFromAssets(false);
        }
        // Must come after jsonData is chosen, because every getter depends on the strings and list
        // it fills.
        breakDownJson();
    }

    /**
     * Newlines are stripped before parsing. Each get(...) throws JSONException when its key is
     * absent, which stops the method at that point. Strings not yet assigned keep their previous
     * values, and mModelsList stays empty but not null, since it was created first.
     */
    private void breakDownJson() {
        this.mModelsList = new ArrayList();

        String jsonText = jsonData.replace("\n", "");
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            modelsJson = "{\"models\":" + jsonObject.get("models").toString() + "}";
            kuaibaoJson = "{\"kuaibao\":" + jsonObject.get("kuaibao").toString() + "}";
            zxjclJson = "{\"zjcls\":" + jsonObject.get("zjcls").toString() + "}";
            publicationJson = "{\"publication\":" + jsonObject.get("publication").toString() + "}";

            // This array belongs to jsonObject, so the extras are appended in place. With three
            // publication entries and two extra entries, publicationJson ends up holding five,
            // with the extras last.
            JSONArray classArrayAll = jsonObject.getJSONArray("publication");

            if (jsonObject.has("publication_extra")) {
                JSONArray extraClassArray = jsonObject.getJSONArray("publication_extra");
                if (extraClassArray != null) {
                    for (int i = 0; i < extraClassArray.length(); i++) {
                        classArrayAll.put(extraClassArray.getJSONObject(i));
                    }

                    // Rebuilt only when extras exist; otherwise the value set above already holds
                    // the plain publication array.
                    publicationJson = "{\"publication\":" + classArrayAll.toString() + "}";
                }
            }

            LogSuperUtil.i("journal_subscribe", "publicationJson=" + publicationJson);

            // Each element is re-serialized and converted by GsonUtils into a Data bean. Elements
            // that come back null are skipped, so a model's index in mModelsList can be lower than
            // its position in the JSON.
            JSONArray jsonArray = jsonObject.getJSONArray("models");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object obj = jsonArray.get(i);
                    SearchParmJsonBean.Data dataBean = GsonUtils.fromJson(obj.toString(), SearchParmJsonBean.Data.class);

                    if (dataBean != null) {
                        mModelsList.add(dataBean);
                    }
                }
            }
        } catch (JSONException e) {
            // The error is only logged. Callers then see whatever lists and strings were filled
            // before the failure.
            MyLog.i(TAG, "e=" + e);
        }
    }

    @Deprecated
    private SearchParmJsonBean parseModelsJsonData() {
        if (!modelsJson.isEmpty()) {
            LogSuperUtil.i("senior_search", "modelsJson=" + modelsJson);
            SearchParmJsonBean spBean = GsonUtils.fromJson(modelsJson, SearchParmJsonBean.class);
            LogSuperUtil.i("senior_search", "spBean=" + spBean);
            return spBean;
        }
        LogSuperUtil.i("senior_search", "spBean==null");
        return null;
    }

    /**
     * Parses publicationJson on every call, so each caller gets a fresh bean. It returns null when
     * the string is still empty.
     */
    private SearchParmJsonBean parsePublicationJsonData() {
        SearchParmJsonBean spBean = null;
        if (!publicationJson.isEmpty()) {
            spBean = GsonUtils.fromJson(publicationJson, SearchParmJsonBean.class);
        }
        return spBean;
    }

    public ArrayList<SearchParmJsonBean.Data> getPublicationData() {
        // The result is a new list built from the freshly parsed bean. Changing it does not affect
        // later calls.
        ArrayList<SearchParmJsonBean.Data> pubArray = new ArrayList();

        SearchParmJsonBean spBean = parsePublicationJsonData();
        ArrayList<SearchParmJsonBean.Data> allData = new ArrayList();
        allData.addAll(spBean.publication);

        for (int i = 0; i < allData.size(); i++) {
            pubArray.add(allData.get(i));
        }

        return pubArray;
    }

    /**
     * This getter and the two below produce one string per publication entry in the same order.
     * Position i in each of them matches index i of getPublicationData.
     */
    public ArrayList<String> getPublicationTitles() {
        SearchParmJsonBean spBean = parsePublicationJsonData();
        ArrayList<SearchParmJsonBean.Data> allData = new ArrayList();
        allData.addAll(spBean.publication);

        ArrayList<String> typechStrings = new ArrayList();
        for (int i = 0; i < allData.size(); i++) {
            typechStrings.add(allData.get(i).typech);
        }
        return typechStrings;
    }

    /**
     * Same order as getPublicationTitles, taking type instead of typech.
     */
    public ArrayList<String> getPublicationTypes() {
        SearchParmJsonBean spBean = parsePublicationJsonData();
        ArrayList<SearchParmJsonBean.Data> allData = new ArrayList();
        allData.addAll(spBean.publication);

        ArrayList<String> typeStrings = new ArrayList();
        for (int i = 0; i < allData.size(); i++) {
            typeStrings.add(allData.get(i).type);
        }
        return typeStrings;
    }

    /**
     * Same order as getPublicationTitles, taking queryfield.
     */
    public ArrayList<String> getPublicationFilds() {
        SearchParmJsonBean spBean = parsePublicationJsonData();
        ArrayList<SearchParmJsonBean.Data> allData = new ArrayList();
        allData.addAll(spBean.publication);

        ArrayList<String> fildsStrings = new ArrayList();
        for (int i = 0; i < allData.size(); i++) {
            fildsStrings.add(allData.get(i).queryfield);
        }
        return fildsStrings;
    }

    /**
     * Re-parses the entire publication JSON to read one entry. The index must be in 0..size-1, or
     * ArrayList.get throws IndexOutOfBoundsException. An entry with no searchproperty gives an
     * empty list.
     */
    public ArrayList<String> getPublicationMapByIndex(int index) {
        ArrayList<SearchParmJsonBean.Data> publicationData = getPublicationData();
        ArrayList<SearchParmJsonBean.SearchData> searchList = publicationData.get(index).searchproperty;
        ArrayList<String> mapList = new ArrayList();
        if (searchList != null) {
            for (SearchParmJsonBean.SearchData data : searchList) {
                mapList.add(data.mapping);
            }
        }
        return mapList;
    }

    /**
     * Positions in this list line up with getPublicationMapByIndex and getPublicationFilterByIndex
     * for the same index, because all three walk the same searchproperty list.
     */
    public ArrayList<String> getPublicationNameByIndex(int index) {
        ArrayList<SearchParmJsonBean.Data> publicationData = getPublicationData();
        ArrayList<SearchParmJsonBean.SearchData> searchList = publicationData.get(index).searchproperty;
        ArrayList<String> nameList = new ArrayList();
        if (searchList != null) {
            for (SearchParmJsonBean.SearchData data : searchList) {
                nameList.add(data.name);
            }
        }
        return nameList;
    }

    /**
     * Same precondition and order as getPublicationMapByIndex, collecting filter values.
     */
    public ArrayList<String> getPublicationFilterByIndex(int index) {
        ArrayList<SearchParmJsonBean.Data> publicationData = getPublicationData();
        ArrayList<SearchParmJsonBean.SearchData> searchList = publicationData.get(index).searchproperty;
        ArrayList<String> filterList = new ArrayList();
        if (searchList != null) {
            for (SearchParmJsonBean.SearchData data : searchList) {
                filterList.add(data.filter);
            }
        }
        return filterList;
    }

    @Deprecated
    public ArrayList<String> getAllTitles2() {
        // Reads models by re-parsing modelsJson instead of using mModelsList. It returns an empty
        // list when modelsJson is empty.
        SearchParmJsonBean spBean = parseModelsJsonData();
        ArrayList<SearchParmJsonBean.Data> allData = new ArrayList();
        if (spBean != null) {
            allData.addAll(spBean.models);
        }

        ArrayList<String> typechStrings = new ArrayList();
        for (int i = 0; i < allData.size(); i++) {
            typechStrings.add(allData.get(i).typech);
        }

        return typechStrings;
    }

    /**
     * @return  获取检索支持的数据库名称列表,用于标题数据
     * @see #getAllTypeTexts()
     */
    @Deprecated
    public ArrayList<String> getAllTitles() {
        ArrayList<String> typechStrings = new ArrayList();
        for (int i = 0; i < mModelsList.size(); i++) {
            String text = mModelsList.get(i).typech;
            typechStrings.add(text);
        }
        return typechStrings;
    }

    /**
     * get all data base(knowledge type) name text  value
     *
     * @return all data base(knowledge type) names in models
     */
    public ArrayList<String> getAllTypeTexts() {
        // Titles come back in mModelsList order, so title i belongs to the model the index-based
        // getters read at i.
        ArrayList<String> typeChsList = new ArrayList<>();
        for (int i = 0; i < mModelsList.size(); i ++) {
            String text = mModelsList.get(i).typech;
            typeChsList.add(text);
        }
        return typeChsList;
    }

    /**
     * @return  Models节点所有value List
     */
    @Deprecated
    private ArrayList<SearchParmJsonBean.Data> getData2() {
        SearchParmJsonBean spBean = parseModelsJsonData();

        ArrayList<SearchParmJsonBean.Data> allData = new ArrayList<SearchParmJsonBean.Data>();
        if (spBean != null) {
            allData.addAll(spBean.models);
        }

        return allData;
    }

    /**
     * 获取models节点的所有值
     * @return models节点所有value List
     */
    public ArrayList<SearchParmJsonBean.Data> getModelsDataList() {
        // Returns the live list, not a copy. Any change a caller makes is seen by every
        // index-based getter.
        return this.mModelsList;
    }

    @Deprecated
    public  ArrayList<String> getAllTypes() {
        ArrayList<SearchParmJsonBean.Data> data = getModelsDataList();
        ArrayList<String> typeStrings = new ArrayList();
        for (SearchParmJsonBean.Data d : data) {
            typeStrings.add(d.type);
        }
        return typeStrings;
    }

    /**
     * Tries an exact match first. If none is found, it falls back to a substring search, and
     * because that loop never breaks it returns the last model whose type contains the argument.
     * Example: types ["AB","XABY","CD"] with "AB" give 0; with "B" there is no exact match, 0 and
     * 1 contain it, and 1 is returned. It returns -1 when nothing matches.
     */
    public int findIndexInAllTypes(String type) {
        ArrayList<SearchParmJsonBean.Data> data = getModelsDataList();
        ArrayList<String> typeStrings = new ArrayList();
        for (SearchParmJsonBean.Data d : data) {
            typeStrings.add(d.type);
        }

        int index = typeStrings.indexOf(type);
        if (index == -1) {
            LogSuperUtil.i("senior_search", "can not find type=" + type, true);
            for (int i = 0; i < typeStrings.size(); i++) {
                if (typeStrings.get(i).contains(type)) {
                    index = i;
                }
            }
        }

        return index;
    }

    /**
     * @param index         Models节点中某一个value的index
     * @return              该index的值的SearchProperty中的mapping的值
     *
     * @see #getPropertyFieldListByIndex(int)
     */
    public ArrayList<String> getPropertyTextListByIndex(int index) {
        // Delegates, so an out-of-range index gives null here too.
        return  getSearchPropertyListByIndex(index);
    }

    /**
     * @param index         Models节点中某一个value的index
     * @return              该index的值的SearchProperty中的mapping的值
     * @see #getPropertyTextListByIndex(int)
     */
    @Deprecated
    public ArrayList<String> getSearchPropertyListByIndex(int index) {
        // Out-of-range indexes return null rather than an empty list. getEmptyPropertyItemId and
        // getEmptyPropertyItemTitle treat null the same as empty.
        if (index < 0 || index >= getModelsDataList().size()) {
            return null;
        }

        ArrayList<SearchParmJsonBean.SearchData> searchList = getModelsDataList().get(index).searchproperty;
        ArrayList<String> mapList = new ArrayList();
        if (searchList != null) {
            for (SearchParmJsonBean.SearchData data : searchList) {
                mapList.add(data.mapping);
            }
        }
        return mapList;
    }

    /**
     * @param index         Models节点中某一个value的index
     * @return              该index的值的SearchProperty中的name的值
     *
     * @see #getPropertyTextListByIndex(int)
     */
    public ArrayList<String> getPropertyFieldListByIndex(int index) {
        // Delegates, so the index must be in range.
        return getSearchpropertyNameByIndex(index);
    }

    /**
     * @param index         Models节点中某一个value的index
     * @return              该index的值的SearchProperty中的name的值
     *
     * @see #getPropertyFieldListByIndex(int)
     */
    @Deprecated
    public ArrayList<String> getSearchpropertyNameByIndex(int index) {
        // Has no range guard, unlike the mapping variant: an index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        ArrayList<SearchParmJsonBean.SearchData> searchList = getModelsDataList().get(index).searchproperty;
        ArrayList<String> nameList = new ArrayList();
        if (searchList != null) {
            for (SearchParmJsonBean.SearchData data : searchList) {
                nameList.add(data.name);
            }
        }
        return nameList;
    }

    public ArrayList<String> getSearchpropertyOrderPriorByIndex(int index) {
        ArrayList<SearchParmJsonBean.SearchData> searchList = getModelsDataList().get(index).searchproperty;
        ArrayList<String> priorList = new ArrayList();
        if (searchList != null) {
            for (SearchParmJsonBean.SearchData data : searchList) {
                // A null or empty order_prior becomes "" so the list keeps one entry per
                // searchproperty, in step with the name and mapping lists.
                if (TextUtils.isEmpty(data.order_prior)) {
                    priorList.add("");
                } else {
                    priorList.add(data.order_prior);
                }
            }
        }
        return priorList;
    }

    public String getQueryField(int index) {
        // Out-of-range indexes give "" instead of throwing.
        if (index < 0 || index >= getModelsDataList().size()) {
            return "";
        }

        return getModelsDataList().get(index).queryfield;
    }

    public ArrayList<String> getSearchFilterList(int index) {
        // Needs a valid model index. Filter j lines up with mapping j and name j for the same
        // model.
        ArrayList<SearchParmJsonBean.SearchData> searchList = getModelsDataList().get(index).searchproperty;
        ArrayList<String> filterList = new ArrayList();
        if (searchList != null) {
            for (SearchParmJsonBean.SearchData data : searchList) {
                filterList.add(data.filter);
            }
        }

        return filterList;
    }

    public ArrayList<String> getOrderTextList(int index) {
        // Needs a valid model index. This list and the two order getters below walk the same
        // orderproperty list, so their positions line up.
        ArrayList<SearchParmJsonBean.OrderData> orderList = getModelsDataList().get(index).orderproperty;
        ArrayList<String> mappingList = new ArrayList();
        if (orderList != null) {
            for (SearchParmJsonBean.OrderData data : orderList) {
                mappingList.add(data.mapping);
            }
        }

        return mappingList;
    }

    public ArrayList<String> getOrderDataNameByIndex(int index) {
        // Same index precondition and order as getOrderTextList, collecting name values.
        ArrayList<SearchParmJsonBean.OrderData> orderList = getModelsDataList().get(index).orderproperty;
        ArrayList<String> nameList = new ArrayList();
        if (orderList != null) {
            for (SearchParmJsonBean.OrderData data : orderList) {
                nameList.add(data.name);
            }
        }

        return nameList;
    }

    public ArrayList<String> getOrderFilterList(int index) {
        // Same index precondition and order as getOrderTextList, collecting filter values.
        ArrayList<SearchParmJsonBean.OrderData> orderList = getModelsDataList().get(index).orderproperty;
        ArrayList<String> filterList = new ArrayList();
        if (orderList != null) {
            for (SearchParmJsonBean.OrderData data : orderList) {
                filterList.add(data.filter);
            }
        }

        return filterList;
    }

    /**
     * Tab i is checked against model i, so spTabArray is expected in model order. A tab past the
     * last model gets null and counts as empty. A tab whose text equals the tranass string is
     * never reported. Example: three tabs and two models put index 2 into emptyPropertyIds unless
     * tab 2 is that string. Results are appended without clearing the caller's list.
     */
    public static void getEmptyPropertyItemId(ArrayList<String> spTabArray, ArrayList<Integer> emptyPropertyIds) {
        if (spTabArray != null && emptyPropertyIds != null) {
            for (int i = 0; i < spTabArray.size(); i++) {
                ArrayList<String> propertyList = getInstance().getSearchPropertyListByIndex(i);

                if ((propertyList == null || propertyList.size() < 1) &&
                        !CnkiApplication.getInstance().getResources().getString(R.string.tranass).equals(spTabArray.get(i))) {
                    emptyPropertyIds.add(i);
                }
            }
        }
    }

    /**
     * Same rule as getEmptyPropertyItemId, but it collects the tab titles instead of the indexes.
     */
    public static void getEmptyPropertyItemTitle(ArrayList<String> spTabArray, ArrayList<String> emptyPropertyTitles) {
        if (spTabArray != null && emptyPropertyTitles != null) {
            for (int i = 0; i < spTabArray.size(); i++) {
                ArrayList<String> propertyList = getInstance().getSearchPropertyListByIndex(i);

                if ((propertyList == null || propertyList.size() < 1 ) &&
                        !CnkiApplication.getInstance().getResources().getString(R.string.tranass).equals(spTabArray.get(i))) {
                    emptyPropertyTitles.add(spTabArray.get(i));
                }
            }
        }
    }
}
