/*
 * Tracks which user names have signed in on this device, and on sign-in chooses between starting
 * the location service and running automatic organisation-account association. Names are kept as a
 * string set under "users" in a private preferences file. autoAccociatie reloads that set, checks
 * it with isFirstLogIn, and records the name. init must supply the Handler before the first-time
 * path runs, because that Handler is passed to LocationNetImp. mLock serialises the background
 * association with accociateLocation, since both change shared UserData fields.
 */
package com.drarorel.android.cnkimobile.person.firstsignin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.LocationNetImp;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class FistSignInWork {
    private String TAG = this.getClass().getSimpleName();
    private static final String MESSAGEMODEL = "Users";
    public static final int LOCATION_ORG = 8;
    private SharedPreferences mSharedPreferences;
    private Set<String> mAllUsers;
    private Handler mHandler;

    private ReentrantLock mLock = new ReentrantLock();

    public void close() {

    }

    public FistSignInWork(Context context) {
        mSharedPreferences = context.getSharedPreferences(MESSAGEMODEL, Context.MODE_PRIVATE);
    }

    public void init(Handler handler) {
        mHandler = handler;
    }

    private void getAllUsers() {
        // Copies the stored set because Android forbids modifying the instance getStringSet
        // returns. saveUser then adds names to this copy.
        mAllUsers = new HashSet<>(mSharedPreferences.getStringSet("users", new HashSet<String>()));
    }

    private void saveUser(String user) {
        if (mAllUsers == null) {
            mAllUsers = new HashSet<>();
        }
        MyLog.v(TAG, "saveUser = " + user);
        mAllUsers.add(user);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet("users", mAllUsers);
        // commit writes synchronously on the calling thread, so the name is stored before any
        // association starts.
        editor.commit();
    }

    public boolean isFirstLogIn(String user) {
        // A null or empty name counts as a first sign-in, and so does any name while the set has
        // never been loaded.
        if (TextUtils.isEmpty(user)) {
            return true;
        }
        boolean result = true;
        if (mAllUsers != null) {
            result = !mAllUsers.contains(user);// 查询当前用户是否是首次登录该客户端
        }
        return result;
    }

    /**
     * 自动帐号关联：非首次登录时启动定位服务，首次登录时在后台线程中根据定位关联帐号。
     *
     * @param userName
     */
    public void autoAccociatie(String userName) {
        MyLog.v(TAG, "autoAccociatie userName = " + userName);
        getAllUsers();
        if (!isFirstLogIn(userName)) { //非首次登录
            MainActivity.LocationService();// 开始GPS相关的开关启动
            saveUser(userName);
        } else {
            // The name is saved before the thread starts, so a later call with the same name takes
            // the non-first path.
            saveUser(userName);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mLock.lock();
                        UserData.mIsUseOrgAccount = true;// 自动帐号关联
                        LocationNetImp.LocationRelated(mHandler, LOCATION_ORG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mLock.unlock();
                    }
                }
            }).start();
        }
    }

    /**
     * 根据经纬度对帐号进行关联
     */
    public void accociateLocation() {
        try {
            mLock.lock();
            UserData.mIsUserLocation = true;
            UserData.mIsUserIP = false;
            UserData.mOrgAccountList.clear();
            SyncUtility syncUtility = MainActivity.GetSyncUtility();
            // Without a session token nothing is sent, but the flags and the cleared organisation
            // list above still take effect.
            if (!TextUtils.isEmpty(syncUtility.getToken())) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("usertoken", syncUtility.getToken());
                double lontitude = MainActivity.mLongitude;
                double latit = MainActivity.mLatitude;
                String lontitudeString = "";
                String latitString = "";
                // A coordinate within 0.001 of -1000 is sent as an empty string. Any other value
                // is formatted with a leading semicolon and nine decimals, so 116.4 becomes
                // ";116.400000000".
                if (UserData.mIsUserLocation && Math.abs(lontitude + 1000.0d) > 0.001) {
                    lontitudeString = String.format(";%.9f", lontitude);
                }
                if (UserData.mIsUserLocation && Math.abs(latit + 1000.0d) > 0.001) {
                    latitString = String.format(";%.9f", latit);
                }
                // Longitude goes under the orgname key and latitude under orgpwd in the JSON
                // passed to doRelateOrgLogin.
                jsonObject.put("orgname", lontitudeString);
                jsonObject.put("orgpwd", latitString);
                syncUtility.doRelateOrgLogin(jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

}
