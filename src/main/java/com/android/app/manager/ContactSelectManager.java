/*
 * Keeps in-memory selection state for contact-picking screens in one lazily created shared
 * instance: the chosen contact maps, a per-department count of selected members, the ids of
 * members already in a group chat, chosen chat UserInfo objects and the user picked after typing
 * @. The state lasts until the clear methods are called, and each list is cleared separately.
 */
package com.android.app.manager;

import cn.jpush.im.android.api.model.UserInfo;

import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.List;
import java.util.Map;

/**
 *	选择联系人管理
 */
public class ContactSelectManager {
	private static ContactSelectManager instance;
	private List<Map<String, String>> selectContactList = ObjectFactory
			.newArrayList();
	private Map<String, Integer> departSelectCount = ObjectFactory
			.newHashMap();
	private List<String> groupMemberIds = ObjectFactory.newArrayList();
	private UserInfo atUserInfo;
	
	private List<UserInfo> selectUserInfos = ObjectFactory.newArrayList();
	
	private ContactSelectManager() {
	}

	public static ContactSelectManager getInstance() {
		if (instance == null) {
			instance = new ContactSelectManager();
		}
		return instance;
	}

	public void addSelectMember(Map<String, String> item) {
		// contains uses Map.equals, so a second map with the same entries counts as already
		// selected and is not added.
		if (!selectContactList.contains(item)) {
			selectContactList.add(item);
		}
	}
	public void addSelectMembers(List<Map<String, String>> selectMembers){

		for(Map<String, String> item : selectMembers){
			if (!selectContactList.contains(item)) {
				selectContactList.add(item);
			}
		}
		
	}

	public void addGroupMember(String content) {
		if (!groupMemberIds.contains(content)) {
			groupMemberIds.add(content);
		}
	}

	public boolean isGroupMember(String memberId) {

		return groupMemberIds.contains(memberId);
	}

	public int groupChatMemberCount() {
		return groupMemberIds.size();
	}

	/**
	 * Removes the first entry equal to item by content, which need not be the same map object that
	 * was added.
	 */
	public void removeSelectMember(Map<String, String> item) {
		selectContactList.remove(item);
	}

	/**
	 * Resets only the chosen contacts and department counts; group member ids and chosen UserInfo
	 * objects are kept.
	 */
	public void clearSelected() {
		selectContactList.clear();
		departSelectCount.clear();
	}
	public void clearGroupMembers(){
		
		groupMemberIds.clear();
	}

	public boolean isSelectMember(Map<String, String> item) {
		return selectContactList.contains(item);
	}

	public void setDepartSelectCount(String departId, int count) {
		// An empty department id is ignored, so no count is ever stored under "".
		if ("".equals(departId)) {
			return;
		}
		departSelectCount.put(departId, count);
	}
	
	public int getDepartSelectCount(String departId) {
		int count = MapUtil.getInt(departSelectCount, departId);
		// A -1 from MapUtil.getInt is reported as 0, so callers never see a negative count.
		return count == -1 ? 0 : count;
	}
	
	public int getContactSelectCount() {
		return selectContactList.size();
	}
	
	/**
	 * Returns the live list, so changes made by the caller change the manager's selection.
	 */
	public List<Map<String, String>> getSelectContactList() {
		return selectContactList;
	}
	
	public void addUserInfo(UserInfo userInfo) {
		// Appends without checking for an existing entry, unlike addSelectMember; isAddUserInfo
		// lets callers check first.
		selectUserInfos.add(userInfo);
	}

	public void removeUserInfo(UserInfo userInfo) {
		selectUserInfos.remove(userInfo);
	}

	public boolean isAddUserInfo(UserInfo userInfo) {
		return selectUserInfos.contains(userInfo);
	}

	public List<UserInfo> getSelectUserInfos() {
		return selectUserInfos;
	}

	public void clearSelectUserInfos() {
		selectUserInfos.clear();
	}
	
	/**
	 * 记录输入@后的UserInfo
	 */
	public void setAtUserInfo(UserInfo userInfo) {
		this.atUserInfo = userInfo;
	}
	
	/**
	 * 获取输入@后的UserInfo
	 */
	public UserInfo getAtUserInfo() {
		return atUserInfo;
	}
}
