/*
 * Caches the current user's organization record and the organization home-page URL in one shared
 * instance, and decides from them whether that organization's home page is shown. setOrganInfo
 * works out the leader flag from whatever URL is held at that moment, so setOrganIndexUrl or
 * setIsUrlSucc must run before it. The show decision combines that flag with a switch stored per
 * organization and user, while the last decision and the last organization name are stored under
 * fixed keys that loginOut resets.
 */
package com.drarorel.android.cnkimoble.manager;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.LeaderOrganBean;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：机构信息的缓存操作的管理者
 */
public class OrganInfoManager {
    private static OrganInfoManager mInstance;
    private static final String URL_FAIL_DEFAULT = "fail_url";
    /**
     * Set from isLeaderOrgan in setOrganInfo, but setOrganSwitchShow overwrites it with the user's
     * choice; isIndexShow reads it.
     */
    private boolean mIsLeaderIndexShow; //表示当前机构的首页是否是领导机构
    private UserAccociateOrgInfoBean mOrganInfoBean; //当前用户的机构信息，从接口获取
    private String mOrganIndexUrl; //机构首页的Url地址
    private List<LeaderOrganBean> mLeaderOrganList = new ArrayList<>();
    private boolean mIsUrlSucc;

    public static synchronized OrganInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new OrganInfoManager();
        }
        return mInstance;
    }

    private OrganInfoManager() {

    }

    /**
     * 保存当前用户机构信息
     *
     * @param organInfoBean
     */
    public void setOrganInfo(UserAccociateOrgInfoBean organInfoBean) {
        this.mOrganInfoBean = organInfoBean;
        // Depends on mOrganIndexUrl as it is now; a URL set after this call does not change the
        // flag until setOrganInfo runs again.
        mIsLeaderIndexShow = isLeaderOrgan();
        // Must follow the assignment above, because the key is built from the new organization's
        // name.
        String organSwitchKey = getOrganSWitchKey();
        // A switch that was never stored reads as true, so a leader organization shows its home
        // page until the user turns it off.
        boolean switchFlag = SPUtil.getInstance().getBoolean(organSwitchKey,true);
        refreshLastIndexFlag(mIsLeaderIndexShow&&switchFlag);
        refreshLastOrgName(organInfoBean.orgname);
    }

    public UserAccociateOrgInfoBean getOrganInfoBean(){
        return mOrganInfoBean;
    }

    /**
     * 判断当前机构是否是领导机构
     */
    public boolean isLeaderOrgan() {
        LogSuperUtil.i("leadermanager","mOrganIndexUrl = " + mOrganIndexUrl);
        if (mOrganInfoBean != null) {
            //只有首页Url正确返回以后，才判断当前机构是领导机构
            if (!TextUtils.isEmpty(mOrganIndexUrl) && !mOrganIndexUrl.equals(URL_FAIL_DEFAULT)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 设置当前机构首页的显示与否
     * @param isShow true表示设置首页可见 false表示不可见
     */
    public void setOrganSwitchShow(boolean isShow) {
        LogSuperUtil.i("leadermanager","isShow = " + isShow);
        // Replaces the computed leader flag, so isIndexShow follows isShow directly until
        // setOrganInfo recomputes it.
        mIsLeaderIndexShow = isShow;
        String organSwitchKey = getOrganSWitchKey();
        SPUtil.getInstance().putBoolean(organSwitchKey, isShow);
        refreshLastIndexFlag(isShow);
    }
    /**
     * 判断当前机构是否需要显示首页
     */
    public boolean isIndexShow() {
        String organSwitchKey = getOrganSWitchKey();
        //默认是true
        boolean switchFlag = SPUtil.getInstance().getBoolean(organSwitchKey,true);
        LogSuperUtil.i("leadermanager","organSwitchKey = " + organSwitchKey + " switchFlag = " + switchFlag
        + " mIsLeaderIndexShow = " + mIsLeaderIndexShow);
        // Both parts must hold: for example, a leader organization whose stored switch is false
        // returns false.
        return mIsLeaderIndexShow&&switchFlag;
    }
    /**
     * Builds orgName + "_index_show_" + username, for example "Lib_index_show_amy"; with no
     * organization record and a null user name it becomes "_index_show_".
     */
    private String getOrganSWitchKey() {
        String username = MainActivity.getMyCnkiAccount().getUserName();
        String orgName = "";
        if (mOrganInfoBean != null) {
            orgName = mOrganInfoBean.orgname;
        }
        if (username == null) {
            username = "";
        }
        LogSuperUtil.i("leadermanager","orgName=" + orgName);
        return orgName+"_index_show_"+username;
    }

    public void setOrganIndexUrl(String organIndexUrl) {
        mOrganIndexUrl = organIndexUrl;
    }

    public String getOrganIndexUrl() {
        return mOrganIndexUrl;
    }

    private void setLeaderOrganList(List<LeaderOrganBean> lists){
        mLeaderOrganList.clear();
        mLeaderOrganList.addAll(lists);
    }

    /**
     * 刷新最新的机构名称
     * @param orgName
     */
    private void refreshLastOrgName(String orgName) {
        LogSuperUtil.i("leadermanager","记录最新的机构名="+orgName);
        SPUtil.getInstance().putString(getLastOrganNameKey(), orgName);
    }

    /**
     * 获取最新的机构名称，如果没有，返回空串
     * @return
     */
    public String getLastOrgName() {
        String orgName = SPUtil.getInstance().getString(getLastOrganNameKey());
        // Lets callers rely on a non-null result even when no name was ever stored.
        if(orgName==null){
            return "";
        }
        return orgName;
    }

    /**
     * 刷新最近一次用户是否开启首页
     * @param isShow 是否开启
     */
    private void refreshLastIndexFlag(boolean isShow) {
        SPUtil.getInstance().putBoolean(getLastIndexShowKey(), isShow);
    }

    /**
     * 获取最新一次用户是否开启首页过
     * @return
     */
    public boolean isLastIndexShow() {
        return SPUtil.getInstance().getBoolean(getLastIndexShowKey());
    }
    /**
     * Clears only the fixed-key records and the URL; the per-user switch keys and mOrganInfoBean
     * remain, and isLeaderOrgan returns false until a URL is set again.
     */
    public void loginOut() {
        SPUtil.getInstance().putBoolean(getLastIndexShowKey(),false);
        SPUtil.getInstance().putString(getLastOrganNameKey(),"");
        mOrganIndexUrl = null;
    }
    public void setIsUrlSucc(boolean succ) {
        mIsUrlSucc = succ;
        // On failure, the URL is replaced with the marker so that isLeaderOrgan rejects it; on
        // success, the URL already held is left as it is.
        if (!mIsUrlSucc) {
            mOrganIndexUrl = URL_FAIL_DEFAULT;
            return;
        }
    }
    public boolean isUrlSucc() {
        return mIsUrlSucc;
    }

    private String getLastIndexShowKey() {
        return "last_index_show";
    }

    private String getLastOrganNameKey() {
        return "last_organ_name";
    }
}
