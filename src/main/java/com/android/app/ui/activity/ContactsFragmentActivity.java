/*
 * Hosts a stack of ContactsListFragment pages in one activity and turns the picked contacts into a
 * chat. initData reads the contacts type, chat type and target group from the intent map, then
 * pushes the first fragment. Fragments report the next level through onData, which moves pId into
 * lastPid before the next addFragmentToStack call. Back pops one fragment, or finishes at the
 * root, and resumes the page tagged lastPid. finishSelected runs the same chat-creation path as
 * ContactsChatActivity, but over this instance's public mSelectedContactsList instead of the
 * shared static list.
 */
package com.android.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.android.app.ui.fragment.ContactsListFragment;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.activity.ChatActivity;
import com.android.jmessage.entity.Event;
import com.android.jmessage.entity.EventType;
import com.android.jmessage.utils.ToastUtil;
import com.android.util.MapUtil;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactsFragmentActivity extends MyBaseActivity implements
		ContactsListFragment.OnDataListener {
	/**
	 * Null until onData first runs; passed to newInstance with pId.
	 */
	private String mName;
	/**
	 * The pId in effect before the latest onData call; the back-stack listener looks up the
	 * fragment tagged with it.
	 */
	private String lastPid;
	//固定会话ID
	private long mGroupId = 0;
	//记录聊天类型
	private int mChatType;
	/**
	 * Used both as the new fragment's argument and as its tag.
	 */
	private String pId;
	private int mContactsType;
	public List<Map<String, Object>> mSelectedContactsList = new ArrayList<>();
	
	@Override
	public int getRootViewId() {
		return R.layout.activity_contacts_lists;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Object recvObj = IntentUtil.getData(getIntent());
		// The intent must carry a map; unlike ContactsChatActivity, this class has no empty-map
		// fallback before the lookups.
		Map<String, Object> receiveMap = (Map<String, Object>)recvObj;


		mContactsType = MapUtil.getInt(receiveMap, "contacts_type");
		mChatType = MapUtil.getInt(receiveMap, "chat_type");
		// Only the key's presence decides; if it is absent, mGroupId stays 0, which makes chat
		// type 18 create a new group.
		if (receiveMap.containsKey("add_friend_group_id")) {
			mGroupId = MapUtil.getLong(receiveMap, "add_friend_group_id");
		}else {
			mGroupId = 0;
        }
		//加载fragment
		addFragmentToStack();

	}
	

	public void popFragmentFromStack() {
		FragmentManager fm = getSupportFragmentManager();
		fm.addOnBackStackChangedListener(onBackStackChangedListener);
		int count = fm.getBackStackEntryCount();
		// With more than one entry the top page is popped, for example 3 entries become 2. At one
		// entry the activity finishes, so the container is never left empty.
		if (count > 1) {
			fm.popBackStack();
		} else {
			this.finish();
		}
	}

	public void addFragmentToStack() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ContactsListFragment contactsListFragment = ContactsListFragment.newInstance(pId, mContactsType, mName);
		// Tagging with pId lets the back-stack listener find this page later by lastPid.
		ft.add(R.id.layout_fragment_container, contactsListFragment, pId);
		// Each page becomes one back-stack entry, which is what the count in popFragmentFromStack
		// measures.
		ft.addToBackStack(null);
		// Allows the commit even after state is saved, instead of throwing IllegalStateException.
		ft.commitAllowingStateLoss();
	}

	private FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			FragmentManager fm = getSupportFragmentManager();
			// Pages are added on top, not replaced, so the page below stays attached; onResume is
			// called directly to refresh it.
			Fragment fragment = fm.findFragmentByTag(lastPid);
			if (fragment != null) {
				fragment.onResume();
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		popFragmentFromStack();
	}

	@Override
	public void onData(String pid, String name) {
		// Shifts the levels: if pId was "A" and "B" arrives, lastPid becomes "A" and pId becomes
		// "B".
		lastPid = pId;
		pId = pid;
		mName = name;
	}
	
	public void finishSelected() {
		createChat();
	}
	
	
	private void createChat() {
		
		// Same 200 cap as the list activity, checked before the chat type.
		if (mSelectedContactsList.size() > 200) {
			UIUtils.showToast(this, getString(R.string.group_is_larger));
			return;
		}

		// Chat types other than 17 and 18 do nothing.
		if (mChatType == 17) {
			if (mSelectedContactsList.size() == 1) {
				// 生成一对一会话
				createSingleChat();
			} else {
				// 生成群聊会话
				createGroupChat();
			}
		}

		if (mChatType == 18) {
			if (mGroupId != 0) {
				addMembers(getSelectedMemberIds());
			} else {
				addMembersAndCreateGroup(getSelectedMemberIds());
			}
		}
	}
	

	private void createSingleChat() {
		Intent intent = new Intent(this, ChatActivity.class);
		// Reached only when exactly one contact is picked.
		Map<String, Object> selectMember = mSelectedContactsList.get(0);
		String memberId = MapUtil.getString(selectMember, "memberId");
		String name = MapUtil.getString(selectMember, "name");
		intent.putExtra("targetId", memberId);
		intent.putExtra("conv_title", name);
		// The creation event is posted only when no local single conversation exists yet.
		if (JMessageClient.getSingleConversation(memberId) == null) {
			Conversation conversation = Conversation.createSingleConversation(memberId);
			EventBus.getDefault().post(
					new Event.Builder()
							.setType(EventType.createConversation)
							.setConversation(conversation)
							.build());
		}
		startActivity(intent);
	}

	private void createGroupChat() {
		JMessageClient.createGroup("", "", new CreateGroupCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage, final long groupId) {
				if (0 == responseCode) {
					// 把自己和其他要建群的联系人都加入到群里面
					if (mSelectedContactsList.size() > 1) {
						final List<String> memberIds = getSelectedMemberIds();
						JMessageClient.addGroupMembers(groupId, memberIds, new BasicCallback() {

							@Override
							public void gotResult(int responseCode, String responseMessage) {
								if (0 == responseCode) {
									// The count includes one more than the picks; for example, two
									// picks give 3.
									createGroup(groupId, memberIds.size() + 1);
								} else if (responseCode == 810007) {
									ToastUtil.shortToast(mContext, "不能添加自己");
								} else {
									ToastUtil.shortToast(mContext, "添加失败");
								}
							}
						});
					}
				} else {
					ToastUtil.shortToast(mContext, responseMessage);
				}
			}
		});
	}

	/**
	 * Keeps empty ids, so its size matches the selection's size.
	 */
	private List<String> getSelectedMemberIds() {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < mSelectedContactsList.size(); i++) {
			Map<String, Object> entity = mSelectedContactsList.get(i);
			String userId = MapUtil.getString(entity, "memberId");
			result.add(userId);
		}
		return result;
	}

	private void createGroup(long groupId, int membersCount) {
		// Reuses the local conversation if present, so its title goes into the intent.
		Conversation conv = JMessageClient.getGroupConversation(groupId);
		// 本地还没有该群聊会话时创建并通知
		if (conv == null) {
			conv = Conversation.createGroupConversation(groupId);
			EventBus.getDefault()
					.post(new Event.Builder()
							.setType(EventType.createConversation).setConversation(conv)
							.build());
		}
		Intent intent = new Intent();
		intent.putExtra("fromGroup", true);
		intent.putExtra("conv_title", conv.getTitle());
		intent.putExtra("membersCount", membersCount);
		intent.putExtra("groupId", groupId);
		intent.setClass(mContext, ChatActivity.class);
		mContext.startActivity(intent);
		finish();
	}

	private void addMembers(final List<String> memberIds) {
		// Adds to the group read from the intent; reached only when mGroupId is not 0.
		JMessageClient.addGroupMembers(mGroupId, memberIds, new BasicCallback() {
			@Override
			public void gotResult(int status, String desc) {
				Log.d("debug", "gotResult: status = " + status + ",desc = " + desc);
				if (status == 0) {
					ToastUtil.shortToast(mContext, "添加成功");
					startChatActivity();
				} else {
					ToastUtil.shortToast(mContext, "添加失败");
				}
			}
		});
	}

	/**
	 * Reuses an existing ChatActivity in the task, sends no extras, and leaves this activity open.
	 */
	private void startChatActivity() {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private void addMembersAndCreateGroup(final List<String> memberIds) {
		// Creates an unnamed group, then adds the picks once creation succeeds; each failure shows
		// its own toast.
		JMessageClient.createGroup("", "", new CreateGroupCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage, final long newGroupId) {
				if (responseCode == 0) {
					JMessageClient.addGroupMembers(newGroupId, memberIds, new BasicCallback() {
						@Override
						public void gotResult(int addResponseCode, String addResponseMessage) {
							if (addResponseCode == 0) {
								Conversation conversation = Conversation.createGroupConversation(newGroupId);
								EventBus.getDefault().post(
										new Event.Builder()
												.setType(EventType.createConversation)
												.setConversation(conversation)
												.build());
								startChatActivity(newGroupId, conversation.getTitle(), memberIds.size());
							} else {
								ToastUtil.shortToast(mContext, "创建群组时添加成员失败");
							}
						}
					});
				} else {
					ToastUtil.shortToast(mContext, "创建群组失败");
				}
			}
		});
	}

	/**
	 * Adds one to the pick count, so three picks give membersCount 4, then finishes this activity.
	 */
	private void startChatActivity(long groupId, String conv_title, int size) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fromGroup", true);
		intent.putExtra("membersCount", size + 1);
		intent.putExtra("groupId", groupId);
		intent.putExtra("conv_title", conv_title);
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
		finish();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so that one press pops only one fragment level.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			popFragmentFromStack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These getters expose the values read in initData.
	 */
	public long getGroupId() {
		return mGroupId;
	}

	public int getChatType() {
		return mChatType;
	}
	
	public int getContactsType() {
		return mContactsType;
	}
	
}
