/*
 * Caches home-page response strings in MySharedPreferences, each stored as a timestamp, a # and
 * the payload. Savers stamp the data with the current system time and write it under a key; for
 * most sections that key is first passed through UserCacheDataHelperManager. Readers fetch the
 * stored string, pass it through RiskControlManager, and split off the timestamp. They return the
 * payload only if it was saved no earlier than the caller's cutoff, and an empty string otherwise.
 * Pair readers return both the timestamp and the payload so the caller can judge them itself.
 */
package com.drarorel.android.cnkimoble.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;

public class HomeCacheDataManager {

    private static final String sp_key_custom_home_meeting = "sp_key_custom_home_meeting";
    private static final String home_theme_recommend = "home_theme_recommend";
    private static final String home_fastnews = "home_fastnews";

    private static final String sp_key_cnki_first_pub = "sp_key_cnki_first_pub";
    private static final String sp_key_latest_journal = "sp_key_latest_journal";

    private static final String sp_key_expert_claim_news = "sp_key_expert_claim_news";
    private static final String sp_key_expert_article_news = "sp_key_expert_article_news";
    private static final String sp_key_home_hot_litrature = "sp_key_home_hot_litrature";
    private static final String sp_key_home_guess_you_interested = "sp_key_home_guess_you_interested";
    private static final String sp_key_home_scholar_recommend = "sp_key_home_scholar_recommend";
    private static final String sp_key_home_adv = "sp_key_home_adv";

    /**
     * Only the first # is searched for, so a payload may itself contain #.
     */
    private static final String str_link_flag = "#";

    private static String addTimeStamp(String data) {
        // Example: with the clock at 123 and data abc, the stored value is 123#abc.
        String cacheData = DateUtil.getCurrentTimeBySystem() + str_link_flag + data;
        return cacheData;
    }

    /**
     *          生成可返回时间的Pair
     */
    private static Pair<Long, String> parseCache2DataPair(String data) {
        // Results by input: empty or null gives (0, empty) and text without # gives (0, empty).
        // 123#abc gives (123, abc). abc#x or #x gives (0, null), because the parse throws before
        // resData is reassigned.
        Pair<Long, String> timePair = null;
        long time = 0;
        String resData = "";
        if (!TextUtils.isEmpty(data)) {
            int flagindex = data.indexOf(str_link_flag);
            if (flagindex != -1) {
                // Cleared here so a corrupt timestamp yields null, while a missing or
                // separator-free entry yields an empty string.
                resData = null;
                try {
                    String timeStr = data.substring(0, flagindex);
                    time = Long.parseLong(timeStr);
                    resData = data.substring(flagindex + 1);
                } catch (Exception e) {
                }
            }
        }
        // Always returns a non-null pair, so callers may read first without a null check.
        timePair = new Pair<Long, String>(time, resData);
        return timePair;
    }



    /**
     * 保存首页配置接口缓存数据 自定义首页会议
     */
    public static void saveHomeMeeting2Cache(Context context, String data) {
        // Same stamping as saveCommon2Cache, applied directly to the meeting key.
        data = addTimeStamp(data);
        MySharedPreferences.getMySharedPreferences(context).setValue(sp_key_custom_home_meeting, data);
    }

    public static Pair<Long, String> getHomeMeetingFromCache(Context context) {
        return getCommonPairFromCache(context, sp_key_custom_home_meeting);
    }

    /**
     * Worked example: for data saved at 500, a defaultTime of 600 returns empty and 400 returns
     * the payload. Equal times pass because the test is strictly less-than.
     */
    public static String getHomeMeetingFromCache(Context context, long defaultTime) {
        Pair<Long, String> timeDataPair = getHomeMeetingFromCache(context);
        if (timeDataPair.first < defaultTime) {
            return "";
        } else {
            return timeDataPair.second;
        }
    }

    private static Pair<Long, String> getCommonPairFromCache(Context context, String buildingCacheKey) {
        MySharedPreferences mySharedPreferences = MySharedPreferences.getMySharedPreferences(context);
        String cache1 = mySharedPreferences.getValue(buildingCacheKey, "");
        // Risk control runs on the raw stored string, timestamp included, before the timestamp is
        // split off.
        String riskControllResult = getRiskControllResult(cache1);
        Pair<Long, String> timeDataPair = parseCache2DataPair(riskControllResult);
        return timeDataPair;
    }

    /**
     * Shared by all the cutoff readers below. An unreadable timestamp counts as 0, so any positive
     * cutoff returns empty, while a cutoff of 0 or less returns the payload, which is null for a
     * corrupt entry.
     */
    private static String getCommonDataFromCache(Context context, String buildingCacheKey, long defaultTime) {
        Pair<Long, String> timeDataPair = getCommonPairFromCache(context, buildingCacheKey);
        if (timeDataPair.first < defaultTime) {
            return "";
        } else {
            return timeDataPair.second;
        }
    }

    /**
     * 保存首页配置接口缓存数据 首页推荐主题
     */
    public static void saveHomeThemeRecommendcache(Context context, String originData) {
        saveCommon2Cache(context,originData,home_theme_recommend);
    }

    public static String getHomeThemeRecommendcache(Context context, long defaultTime) {
        return getCommonDataFromCache(context, home_theme_recommend, defaultTime);
    }



    /**
     * 保存首页配置接口缓存数据 CNKI首发
     */
    public static void saveCnkiFirstPub2Cache(Context context, boolean login, String data) {
        // The saver builds the key with the login flag it is given, while getCnkiFirstPubFromCache
        // uses the overload without it. Both calls must yield the same name for a read to find
        // this entry.
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(login, sp_key_cnki_first_pub);
        saveCommon2Cache(context, data, prefixName);
    }

    public static String getCnkiFirstPubFromCache(Context context, long defaultTime) {
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName( sp_key_cnki_first_pub);
        return getCommonDataFromCache(context, prefixName, defaultTime);
    }

    public static void saveLatestJournal2Cache(Context context, boolean login, String data) {
        // Key pairing follows the same rule as saveCnkiFirstPub2Cache.
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(login, sp_key_latest_journal);
        saveCommon2Cache(context, data, prefixName);
    }

    public static String getLatestJournalFromCache(Context context, long defaultTime) {
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName( sp_key_latest_journal);
        return getCommonDataFromCache(context, prefixName, defaultTime);
    }

    public static void saveCommon2Cache(Context context, String data, String cacheKey) {
        // Overwrites any earlier value under cacheKey, so only the latest save and its time are
        // kept.
        data = addTimeStamp(data);
        MySharedPreferences.getMySharedPreferences(context).setValue(cacheKey, data);
    }

    /*****
     * 保存首发快讯数据
     */

    public static void saveHomeFastNewsCache(Context context, String dataHotSpotWithoutTime) {
        // The saver and both fast-news readers use the same one-argument key call.
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(home_fastnews);
        saveCommon2Cache(context, dataHotSpotWithoutTime, prefixName);
    }

    public static String getHomeFastNewsDataFromCache(Context context, long lastTime) {
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(home_fastnews);
        return getCommonDataFromCache(context, prefixName, lastTime);
    }

    /**
     * Returns the stamp with the payload so the caller can judge freshness itself; an empty cache
     * gives time 0.
     */
    public static Pair<Long, String> getHomeFastNewsPairFromCache(Context context) {
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(home_fastnews);
        return getCommonPairFromCache(context, prefixName);
    }

    /**
     * 保存专家人物 认领专家消息
     */
    public static void saveHomeExpertClaimNews2Cache(Context context, String originDataJson) {
        // Stored under the raw key, with no call to UserCacheDataHelperManager.
        saveCommon2Cache(context, originDataJson, sp_key_expert_claim_news);
    }

    public static String getHomeExpertClaimDataFromCache(Context context, long latestTime) {
        return getCommonDataFromCache(context, sp_key_expert_claim_news, latestTime);
    }


    /**
     * 保存专家人物 专家文章推荐-搜索专家文章
     */
    public static void saveHomeExpertArticleNews2Cache(Context context, String dataHotSpotNoTime) {
        // Uses the one-argument key call, as the matching reader does.
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(sp_key_expert_article_news);
        saveCommon2Cache(context, dataHotSpotNoTime, prefixName);
    }

    public static String getHomeExpertArticleNewsDataFromCache(Context context, long lastTime){
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(sp_key_expert_article_news);
        return getCommonDataFromCache(context, prefixName, lastTime);

    }

    /**
     * 保存热文推荐缓存数据
     */
    public static void saveHomeHotLiterature2Cache(Context context, boolean login, String data) {
        // Same key pairing rule as saveCnkiFirstPub2Cache: the saver passes login and the reader
        // does not.
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(login, sp_key_home_hot_litrature);
        saveCommon2Cache(context, data, prefixName);
    }

    public static String getHomeHotLiteratureFromCache(Context context, long defaultTime) {
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName( sp_key_home_hot_litrature);
        return getCommonDataFromCache(context, prefixName, defaultTime);
    }


    /**
     * 保存猜你喜欢缓存数据
     */
    public static void saveHomeGuessYouInterested2Cache(Context context, boolean login, String data) {
        // Same key pairing rule as saveCnkiFirstPub2Cache.
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(login, sp_key_home_guess_you_interested);
        saveCommon2Cache(context, data, prefixName);
    }

    public static String getHomeGuessYouInterestedFromCache(Context context, long defaultTime) {
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(sp_key_home_guess_you_interested);
        return getCommonDataFromCache(context, prefixName, defaultTime);
    }

    /**
     * 首页学者推荐缓存
     */
    public static void saveHomeScholarRecommend2Cache(Context context, boolean login, String data) {
        // Same key pairing rule as saveCnkiFirstPub2Cache.
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(login, sp_key_home_scholar_recommend);
        saveCommon2Cache(context, data, prefixName);
    }

    public static String getHomeScholarRecommendFromCache(Context context, long defaultTime) {
        String prefixName = UserCacheDataHelperManager.getUserCachePrefixName(sp_key_home_scholar_recommend);
        return getCommonDataFromCache(context, prefixName, defaultTime);
    }

    /**
     * 首页广告缓存
     */
    public static void saveHomeAdv2Cache(Context context, String advResp) {
        // Stored under the raw key, like the expert claim entry.
        saveCommon2Cache(context, advResp, sp_key_home_adv);
    }

    public static String getHomeAdvFromCache(Context context, long defaultTime) {
        return getCommonDataFromCache(context, sp_key_home_adv, defaultTime);
    }


    public static String getRiskControllResult(String response) {
        // Every read passes through here before parsing, so the value returned must keep the
        // timestamp#payload shape for the pair to be recovered.
        return RiskControlManager.getHomeRiskControllResult(response);
    }


}
