/*
 * Turns app activity into tracking records and stores them. Each insert method fills a bean with a
 * device, app and location header cached in the singleton, adds its own fields and a log type, and
 * saves the Gson JSON as a TrackerContent row. Writes, bulk deletes and full reads go to
 * ThreadPoolManager as Runnables, so calls return before the database work runs. Error, JS and
 * click records first call refreshUserInfo, which overwrites the shared user fields. Query results
 * arrive through OnQueryAllCallback.
 */
package com.android.logger.db;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;

import com.android.app.manager.UserInfoManager;
import com.android.custom.BaseApp;
import com.android.custom.MainApp;
import com.android.custom.util.AppUtils;
import com.android.custom.util.AssetsConfigHelper;
import com.android.custom.util.DeviceUtil;
import com.android.logger.activeandroid.query.Delete;
import com.android.logger.activeandroid.query.Select;
import com.android.logger.aspectj.EventMapping;
import com.android.logger.bean.BaseBean;
import com.android.logger.bean.BusinessBean;
import com.android.logger.bean.ErrorBean;
import com.android.logger.bean.EventBean;
import com.android.logger.bean.JssdkBean;
import com.android.logger.bean.PageBean;
import com.android.logger.manager.LocationManager;
import com.android.logger.manager.ThreadPoolManager;
import com.android.util.MapUtil;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TrackerDataManager {

    /**
     * Log type codes written into each record's logType: app header 1, business 2, page 3, click
     * 4, JS event 5, error 6. Only four of them are public.
     */
    public static final int TYPE_PAGE = 3;
    public static final int TYPE_BIZ = 2;
    public static final int TYPE_EVENT = 4;
    public static final int TYPE_JSSDK = 5;
    private static final int TYPE_APP = 1;
    private static final int TYPE_CRASH = 6;

    private final static String TAG = "TrackerDataManager";

    private static TrackerDataManager instance;
    private final String os;
    private final String type;
    private double latitude;
    private double longitude;
    private String brand;
    private String netType;
    private String deviceId;
    private String osVersion;
    private String version;
    private String pixel;
    private String appName;
    private String appId;
    private String isolation;
    private String address;
    private String spId;
    private String spName;
    /**
     * User identity fields, overwritten by refreshUserInfo and then copied into the record being
     * built. Page and business records never refresh or copy them.
     */
    private String memberId;
    private String name;
    private String corpId;
    private String userId;
    private String province;
    private String city;
    private Context mContext;
    /**
     * Holds no state, so one instance serves every deleteAll call.
     */
    private final DeleteTask deleteTask;

    /**
     * Location and device fields are read once here and never refreshed, so later moves or network
     * switches do not show up in records until the process restarts. User fields are read for
     * each record that carries them.
     */
    private TrackerDataManager() {
        os = "Android";
        type = "Android Phone";

        latitude = LocationManager.getInstance().getaMapLocation().getLatitude();
        longitude = LocationManager.getInstance().getaMapLocation().getLongitude();
        address = LocationManager.getInstance().getaMapLocation().getAddress();
        city = LocationManager.getInstance().getaMapLocation().getCity();
        province = LocationManager.getInstance().getaMapLocation().getProvince();

        mContext = MainApp.getContext();
        deleteTask = new DeleteTask();

        appId = AssetsConfigHelper.getInstance(BaseApp.getApp()).getAppId();
        isolation = AssetsConfigHelper.getInstance(BaseApp.getApp()).getIsolationId();
        appName = AppUtils.getAppName(mContext);
        // Brand and model are joined with an underscore, so brand A and model B give A_B.
        brand = DeviceUtil.getBrand() + "_" + DeviceUtil.getModel();
        deviceId = DeviceUtil.getDeviceId();

        netType = DeviceUtil.getNetworkType(mContext);
        osVersion = DeviceUtil.getOSVersion();
        pixel = DeviceUtil.getDevicePixel(mContext);
        version = AppUtils.getVersionName(mContext);
    }

    /**
     * The first call builds the manager, and the constructor's device and location reads happen
     * then. That moment fixes the snapshot every later record carries.
     */
    public static TrackerDataManager getInstance() {
        if (instance == null) {
            synchronized (TrackerDataManager.class) {
                if (instance == null) {
                    instance = new TrackerDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 插入数据库
     */
    private void insert(TrackerContent trackerContent) {
        // Each insert gets its own task so every record is saved exactly once.
        AddEventToDbTask task = new AddEventToDbTask();
        // The record must be attached before the task is queued, because run saves nothing when no
        // record is set.
        task.update(trackerContent);
        ThreadPoolManager.executeTask(task);
    }

    /**
     * Replaces the six shared user fields with the current values from UserInfoManager's map. Its
     * name entry later becomes memberName in records.
     */
    private void refreshUserInfo() {
        Map userInfo = UserInfoManager.getInstance().getUserInfo();
        memberId = MapUtil.getString(userInfo, "memberId");
        spId = MapUtil.getString(userInfo, "spId");
        spName = MapUtil.getString(userInfo, "spName");
        userId = MapUtil.getString(userInfo, "userId");
        corpId = MapUtil.getString(userInfo, "corpId");
        name = MapUtil.getString(userInfo, "name");
    }

    /**
     * 添加页面访问数据
     *
     * @param acticity 当前的activity对象
     * @param fragment 当前的fragment对象
     * @param duration 页面停留时长
     */
    public void insertPageInfo(Activity acticity, Fragment fragment, long duration) {
        PageBean pageBean = new PageBean();
        pageBean.setAppId(appId);
        pageBean.setAppName(appName);
        pageBean.setBrand(brand);
        pageBean.setDeviceId(deviceId);
        pageBean.setNetType(netType);
        pageBean.setOs(os);
        pageBean.setOsVersion(osVersion);
        pageBean.setPixel(pixel);
        pageBean.setVersion(version);
        pageBean.setCreateTime(System.currentTimeMillis());
        pageBean.setDataSource("App");
        pageBean.setCity(city);
        pageBean.setProvinces(province);
        pageBean.setLatitude(latitude);
        pageBean.setLongitude(longitude);
        pageBean.setIsolation(isolation);
        pageBean.setTimezone(TimeZone.getDefault().getDisplayName());
        pageBean.setServiceId(DeviceUtil.getDeviceUniqueId(mContext));
        // Page records carry no user fields, because this method never calls refreshUserInfo.
        pageBean.setLogType(TYPE_PAGE);


        // A fragment's class name wins over the activity. With fragment null and an activity
        // component class com.example.MainActivity, pageName is com.example.MainActivity, so
        // acticity must be non-null whenever fragment is null.
        String pageName = fragment == null ? acticity.getComponentName().getClassName() : fragment.getClass().getName();
        pageBean.setPageName(pageName);
        pageBean.setDuration(duration);
        // Gson turns the bean's fields into one JSON string, which is the only value stored in the
        // row.
        String content = new Gson().toJson(pageBean);
        insert(new TrackerContent(content));
    }

    /**
     * 插入错误报告
     */
    public void insertError(String errorCode, String errorPage, String cause) {
        ErrorBean errorBean = new ErrorBean();
        errorBean.setAppId(appId);
        errorBean.setAppName(appName);
        errorBean.setBrand(brand);
        errorBean.setDeviceId(deviceId);
        errorBean.setNetType(netType);
        errorBean.setOs(os);
        errorBean.setOsVersion(osVersion);
        errorBean.setPixel(pixel);
        errorBean.setVersion(version);
        errorBean.setCreateTime(System.currentTimeMillis());
        errorBean.setDataSource("App");

        errorBean.setCity(city);
        errorBean.setProvinces(province);
        errorBean.setLatitude(latitude);
        errorBean.setLongitude(longitude);
        errorBean.setTimezone(TimeZone.getDefault().getDisplayName());
        errorBean.setServiceId(DeviceUtil.getDeviceUniqueId(mContext));
        errorBean.setIsolation(isolation);
        errorBean.setLogType(TYPE_CRASH);

        // User fields are refreshed right before copying, so the error carries the user current at
        // insert time. errorPage is stored as errorName and cause as desc.
        refreshUserInfo();
        errorBean.setUserId(userId);
        errorBean.setSpId(spId);
        errorBean.setSpName(spName);
        errorBean.setMemberId(memberId);
        errorBean.setMemberName(name);

        errorBean.setErrorCode(errorCode);
        errorBean.setErrorName(errorPage);
        errorBean.setDesc(cause);

        String content = new Gson().toJson(errorBean);
        insert(new TrackerContent(content));
    }

    /**
     * 插入JS事件
     *
     * @param eventCode 事件编码
     */
    public void insertJssdkEvent(String eventCode) {
        JssdkBean jssdkBean = new JssdkBean();
        jssdkBean.setAppId(appId);
        jssdkBean.setAppName(appName);
        jssdkBean.setBrand(brand);
        jssdkBean.setDeviceId(deviceId);
        jssdkBean.setNetType(netType);
        jssdkBean.setOs(os);
        jssdkBean.setOsVersion(osVersion);
        jssdkBean.setPixel(pixel);
        jssdkBean.setVersion(version);
        jssdkBean.setCreateTime(System.currentTimeMillis());
        jssdkBean.setDataSource("App");
        jssdkBean.setCity(city);
        jssdkBean.setProvinces(province);
        jssdkBean.setLatitude(latitude);
        jssdkBean.setLongitude(longitude);
        jssdkBean.setTimezone(TimeZone.getDefault().getDisplayName());
        jssdkBean.setServiceId(DeviceUtil.getDeviceUniqueId(mContext));
        jssdkBean.setIsolation(isolation);
        jssdkBean.setLogType(TYPE_JSSDK);


        refreshUserInfo();
        jssdkBean.setUserId(userId);
        jssdkBean.setMemberId(memberId);
        jssdkBean.setMemberName(name);
        jssdkBean.setSpId(spId);
        jssdkBean.setSpName(spName);


        // actCode keeps the raw code and actName the label looked up in
        // EventMapping.bizServiceMapping. Click events use eventMapping instead.
        String eventName = EventMapping.bizServiceMapping.get(eventCode);
        jssdkBean.setActCode(eventCode);
        jssdkBean.setActName(eventName);
        // startTime is a second clock read, so it can differ slightly from the createTime set
        // above.
        jssdkBean.setStartTime(System.currentTimeMillis());
        String content = new Gson().toJson(jssdkBean);
        insert(new TrackerContent(content));
    }

    /**
     * 插入单击事件
     *
     * @param eventCode 事件ID
     * @param target    控件资源名id
     */
    public void insertClickEvent(String eventCode, String target) {
        EventBean eventBean = new EventBean();
        eventBean.setAppId(appId);
        eventBean.setAppName(appName);
        eventBean.setBrand(brand);
        eventBean.setDeviceId(deviceId);
        eventBean.setNetType(netType);
        eventBean.setOs(os);
        eventBean.setOsVersion(osVersion);
        eventBean.setPixel(pixel);
        eventBean.setVersion(version);
        eventBean.setEventCode(eventCode);
        // Click names come from EventMapping.eventMapping, not the bizServiceMapping used for JS
        // events.
        String eventName = EventMapping.eventMapping.get(eventCode);
        eventBean.setEventName(eventName);
        eventBean.setCreateTime(System.currentTimeMillis());
        eventBean.setCity(city);
        eventBean.setProvinces(province);
        eventBean.setLatitude(latitude);
        eventBean.setLongitude(longitude);
        // Click records set timestamp but neither dataSource nor timezone, unlike page, error and
        // JS records.
        eventBean.setTimestamp(System.currentTimeMillis());
        eventBean.setIsolation(isolation);

        refreshUserInfo();
        eventBean.setUserId(userId);
        eventBean.setSpId(spId);
        eventBean.setSpName(spName);
        eventBean.setMemberId(memberId);
        eventBean.setMemberName(name);
        eventBean.setServiceId(DeviceUtil.getDeviceUniqueId(mContext));
        eventBean.setTarget(target);
        eventBean.setLogType(TYPE_EVENT);
        String content = new Gson().toJson(eventBean);
        insert(new TrackerContent(content));
    }

    /**
     * Builds only the shared header with log type 1 and returns it to the caller without storing
     * it. User fields are never set.
     */
    public BaseBean getAppInfo() {
        BaseBean appBean = new BaseBean();
        appBean.setAppId(appId);
        appBean.setAppName(appName);
        appBean.setBrand(brand);
        appBean.setDeviceId(deviceId);
        appBean.setNetType(netType);
        appBean.setOs(os);
        appBean.setOsVersion(osVersion);
        appBean.setPixel(pixel);
        appBean.setVersion(version);
        appBean.setLogType(TYPE_APP);
        appBean.setCreateTime(System.currentTimeMillis());
        appBean.setDataSource("App");
        appBean.setCity(city);
        appBean.setProvinces(province);
        appBean.setLatitude(latitude);
        appBean.setLongitude(longitude);
        appBean.setIsolation(isolation);
        appBean.setTimezone(TimeZone.getDefault().getDisplayName());
        appBean.setServiceId(DeviceUtil.getDeviceUniqueId(mContext));
        return appBean;
    }

    /**
     * 插入业务事件
     *
     * @param bizInfo 业务信息，包含 appId、name、url
     */
    public void insertBizEvent(Map<String, String> bizInfo) {
        BusinessBean businessBean = new BusinessBean();
        businessBean.setAppId(appId);
        businessBean.setAppName(appName);
        businessBean.setBrand(brand);
        businessBean.setDeviceId(deviceId);
        businessBean.setNetType(netType);
        businessBean.setOs(os);
        businessBean.setOsVersion(osVersion);
        businessBean.setPixel(pixel);
        businessBean.setVersion(version);
        businessBean.setLogType(TYPE_BIZ);
        // Business id, name and url are read from the caller's map under the keys appId, name and
        // url. These records set no user fields, timezone, serviceId or dataSource.
        businessBean.setBusinessId(MapUtil.getString(bizInfo, "appId"));
        businessBean.setBusinessName(MapUtil.getString(bizInfo, "name"));
        businessBean.setBusinessUrl(MapUtil.getString(bizInfo, "url"));
        businessBean.setCreateTime(System.currentTimeMillis());
        businessBean.setCity(city);
        businessBean.setProvinces(province);
        businessBean.setLatitude(latitude);
        businessBean.setLongitude(longitude);
        businessBean.setIsolation(isolation);
        String content = new Gson().toJson(businessBean);
        insert(new TrackerContent(content));
    }

    /**
     * Queues removal of every stored row and returns at once. The rows are gone only once the task
     * has run.
     */
    public void deleteAll() {
        ThreadPoolManager.executeTask(deleteTask);
    }

    /**
     * A new task per call carries its own callback. The callback is invoked from QueryAllTask.run,
     * on whatever thread ThreadPoolManager uses.
     */
    public void loadAll(OnQueryAllCallback callback) {
        QueryAllTask queryAllTask = new QueryAllTask(callback);
        ThreadPoolManager.executeTask(queryAllTask);
    }

    /**
     * Receives every stored row in one list.
     */
    public interface OnQueryAllCallback {
        void onQueryComplete(List<TrackerContent> result);
    }

    class DeleteTask implements Runnable {
        @Override
        public void run() {
            // Deletes all rows of the tracker_content table, with no condition.
            new Delete().from(TrackerContent.class).execute();
        }
    }

    /**
     * Carries one record from insert to the pool; update sets it before the task is queued.
     */
    class AddEventToDbTask implements Runnable {

        private TrackerContent trackerContent;

        public void update(TrackerContent trackerContent) {
            this.trackerContent = trackerContent;
        }

        @Override
        public void run() {
            // Reads the field once into a local and saves only when a record was set.
            TrackerContent content = trackerContent;
            if (content != null) {
                content.save();
            }
        }

    }

    public class QueryAllTask implements Runnable {

        public OnQueryAllCallback callback;

        /**
         * Private, so only the manager's loadAll creates these tasks.
         */
        private QueryAllTask(OnQueryAllCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Loads every stored row, with no paging or filter. A null callback still runs the
            // query but discards the list.
            List<TrackerContent> result = new Select().from(TrackerContent.class).execute();

            if (callback != null) {
                callback.onQueryComplete(result);
            }
        }
    }
}
