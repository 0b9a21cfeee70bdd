/*
 * Static helpers that act on the shared UserData state, chiefly UserData.RELEVANCE_MODE and
 * UserData.mOrgAccountList. From the current mode they build the target OrgAccount and its id. The
 * same mode-to-id mapping ("1" location, "4" organ, "5" otherwise) appears in both getTargetOrgan
 * and getRelateId, so the two must change together. The update methods copy fresh details into the
 * first selected list entry whose id matches. Uploading is only requested, through an EventBus
 * event.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimobile.event.RelateAccountUpdateEvent;
import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 关联机构的辅助类
 * 功能包括：获取被选中的机构
 * 			更新机构列表中的状态信息
 * 			更新被选中机构的信息
 * 			上传机构列表到服务器
 */
public class RelateOrganHelper {

	/**
	 * 获取目标机构，当个人选中了定位或者手动选择关联机构的时候，需要手动生成OrgAccount对象，而不在列表中
	 */
	public static OrgAccount getTargetOrgan(List<OrgAccount> accounts) {
		// A new account is built on each call rather than taken from the list; any exception
		// yields null.
		OrgAccount orgAccount = new OrgAccount("","","");
		try {
			int list_size = accounts.size();
			String title = "";
			StringBuilder name = new StringBuilder();
			StringBuilder password = new StringBuilder();
			switch (UserData.RELEVANCE_MODE) {
				default:// 扩展IP,证书信任，扩展IP，证书信任
					orgAccount.setId("5");
					orgAccount.setSeletced(true);
					break;
				case UserData.MODE_LOCATION:// 定位关联后设定
					orgAccount.setId("1");

					double longitude = MainActivity.mLongitude;
					double latitude = MainActivity.mLatitude;
					String strLongitude = "";
					String strLatitude = "";
					// A coordinate within 0.001 of -1000, or any coordinate when mIsUserLocation
					// is false, stays an empty string; otherwise it is formatted with nine
					// decimals, e.g. 116.4 becomes "116.400000000".
					if (UserData.mIsUserLocation
							&& Math.abs(longitude - (-1000.f)) > 0.001) {
						strLongitude = String.format("%.9f", longitude);
					}
					if (UserData.mIsUserLocation
							&& Math.abs(latitude - (-1000.f)) > 0.001) {
						strLatitude = String.format("%.9f", latitude);
					}
					// In location mode the name carries the longitude and the password carries the
					// latitude.
					name.append(strLongitude);
					password.append(strLatitude);
					orgAccount.setSeletced(true);
					orgAccount.setLongitude(strLongitude);
					orgAccount.setLatitude(strLatitude);
					break;
				case UserData.MODE_ORGAN:
					orgAccount.setId("4");
					if(accounts.size()>0){
						// Names and passwords of selected entries are joined with commas, the
						// title ends as the last selected entry's title, and the account is marked
						// selected only if some entry is selected.
						for (int i = 0; i < list_size; i++) {
							if (accounts.get(i).getSeleted()) {
								if (i < list_size - 1) {
									name.append(accounts.get(i).getName()+",");
									password.append(accounts.get(i).getPassword()+",");
									title = accounts.get(i).getTitle();
								} else {
									name.append(accounts.get(i).getName());
									password.append(accounts.get(i).getPassword());
									title = accounts.get(i).getTitle();
								}
								orgAccount.setSeletced(true);
							}
						}
					}
					break;
			}
			orgAccount.setName(name.toString());
			orgAccount.setPassword(password.toString());
			orgAccount.setTitle(title);
		} catch (Exception e) {
			MyLog.e("relate","e="+e);
			return null;
		}
		return orgAccount;
	}

	/**
	 * 获取关联id
	 */
	public static String getRelateId(){
		// Must match the ids set in getTargetOrgan, since updateAccociateAccount finds its entry
		// by this value.
		String  id = "";
		switch (UserData.RELEVANCE_MODE) {
			default:// 扩展IP,证书信任，扩展IP，证书信任
				id = "5";
				break;
			case UserData.MODE_LOCATION:// 定位关联后设定
				id = "1";

				break;
			case UserData.MODE_ORGAN:
				id = "4";
				break;
		}
		return id;
	}

	/**
	 * 更新关联机构列表
	 * @param orgAccount
	 */
	public static void updateRelateAccountList(OrgAccount orgAccount) {
		// Only the first selected entry with the same id is updated.
		for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
			OrgAccount account = UserData.mOrgAccountList.get(i);
			if (account.getSeleted() && account.getId().equals(orgAccount.getId())) {
				account.setStatus(orgAccount.getStatus());
				account.setTitle(orgAccount.getTitle());
				account.setOrgname(orgAccount.getOrgname());
				account.setName(orgAccount.getName());
				account.setPassword(orgAccount.getPassword());
				account.setLongitude(orgAccount.getLongitude());
				account.setLatitude(orgAccount.getLatitude());
				break;
			}
		}
	}
	/**
	 * 更新关联机构列表表中账户信息
	 * @param userAccociateOrgInfoBean
	 */
	public static void updateAccociateAccount(UserAccociateOrgInfoBean userAccociateOrgInfoBean){
		// Matches by the current mode's id rather than by a passed id, and stores unitname as the
		// title.
		for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
			OrgAccount account = UserData.mOrgAccountList.get(i);
			if (account.getSeleted() && getRelateId().equals(account.getId())) {
				account.setTitle(userAccociateOrgInfoBean.unitname);
				account.setEnddate(userAccociateOrgInfoBean.enddate);
				account.setOrgname(userAccociateOrgInfoBean.orgname);
				break;
			}
		}
	}
	/**
	 * 更新关联机构列表表中账户信息
	 * @param userAccociateOrgInfoBean
	 */
	private static void updateAccociateAccount2(UserAccociateOrgInfoBean userAccociateOrgInfoBean){
		for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
			OrgAccount account = UserData.mOrgAccountList.get(i);
			if (account.getSeleted() && getRelateId().equals(account.getId())) {
				account.setTitle(userAccociateOrgInfoBean.unitname);
				account.setEnddate(userAccociateOrgInfoBean.enddate);
				account.setOrgname(userAccociateOrgInfoBean.orgname);
				break;
			}
		}
	}

	/**
	 * 上传机构列表到服务器
	 */
	public static void uploadAccountListInfo2Server(){
		// No upload happens here; whatever subscribes to RelateAccountUpdateEvent on the default
		// bus does that work.
		LogSuperUtil.i("relate","上传机构列表信息到服务器", 1);
		//调用上传方法
		EventBus.getDefault().post(new RelateAccountUpdateEvent());
	}

}
