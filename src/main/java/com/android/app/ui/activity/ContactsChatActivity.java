/*
 * Lets the user tick contacts in multi-choice lists, then either hands the picks back or builds a
 * chat from them. The picks live in the shared static MainApp.mSelectedContactsList, so they carry
 * over when a GROUP row opens another instance of this activity one level down. Each instance
 * reads its settings from the intent map in handleIntentData and fills its lists through updateUI
 * and updateSearchUI. Pressing complete routes by origin to the remind screen, to a web-view
 * action, or to createChat, which opens a single chat, creates a group, or adds members to a group
 * through chained JMessageClient callbacks before starting ChatActivity.
 */
package com.android.app.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.android.app.event.EventProcessor;
import com.android.app.ui.adapter.ContactsChatAdapter;
import com.android.custom.MainApp;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.activity.ChatActivity;
import com.android.jmessage.entity.Event;
import com.android.jmessage.entity.EventType;
import com.android.jmessage.utils.ToastUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactsChatActivity extends BaseContactsActivity {
	private static final String TAG = "ContactsChatActivity";
	/**
	 * Intent map kept for the life of the activity; doItemClick edits and forwards it when opening
	 * a group, so the child instance gets the same from, chat_type and add_friend_group_id values.
	 */
	private Map<String, Object> receiveMap;
	private boolean isFromRemind = false;
	private boolean isFromWebView = false;
	/**
	 * Zero means no target group: for chat type 18, createChat then creates a new group instead of
	 * adding to this one.
	 */
	private long groupId = 0;
	private int chatType;

	@Override
	protected void initDiffView(View view) {
		// Shows the shared pick count against 200, the cap createChat enforces; for example, three
		// picks show "(3/200)".
		contactsTitleView.setText("(" + MainApp.mSelectedContactsList.size()
				+ "/200)");

		contactsListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		searchContactsListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		rightFirstTxtView.setVisibility(View.VISIBLE);
		rightFirstTxtView.setText(R.string.complete);
		// Stays disabled until a MEMBER click leaves at least one pick in the shared list.
		rightFirstTxtView.setEnabled(false);

		setContactsChatListener();
	}

	@Override
	protected void handleIntentData(Map<String, Object> paramMap) {
		receiveMap = paramMap;

		// Swaps in an empty map so that later lookups and the put calls in doItemClick have a map
		// to work on.
		if (receiveMap == null) {
			receiveMap = ObjectFactory.newHashMap();
		}

		pId = MapUtil.getString(receiveMap, "pId");
		chatType = MapUtil.getInt(receiveMap, "chat_type");
		// Only the key's presence decides; if the key is absent, groupId is reset to 0 rather than
		// kept from earlier.
		if (receiveMap.containsKey("add_friend_group_id")) {
			groupId = MapUtil.getLong(receiveMap, "add_friend_group_id");
		}else {
			groupId = 0;
        }

		String from = MapUtil.getString(receiveMap, "from");
		// Any other or missing value leaves both flags false, so finishSelected falls through to
		// createChat.
		if ("fromRemind".equals(from)) {
			isFromRemind = true;
		} else if ("fromWebview".equals(from)) {
			isFromWebView = true;
		}
	}

	@Override
	public List<String> getSelectedList() {
		List<String> selectedIds = new ArrayList<String>();
		// Entries with an empty or missing memberId are skipped, so the result can be shorter than
		// the shared list.
		for (Map<String, Object> member : MainApp.mSelectedContactsList) {
			String memberId = MapUtil.getString(member, "memberId");
			if (!TextUtils.isEmpty(memberId)) {
				selectedIds.add(memberId);
			}
		}
		return selectedIds;
	}

	@Override
	public void updateUI(List<Map<String, Object>> dataList, int type) {
		// Rows are appended, not replaced, so repeated calls add to the rows already held.
		contactDataList.addAll(dataList);

		// The adapter is built once and given groupId; later calls only hand it the grown list.
		if (contactAdapter == null) {
			contactAdapter = new ContactsChatAdapter(mContext, contactDataList,
					R.layout.item_contacts_chat_list_view,
					ListView.CHOICE_MODE_MULTIPLE);

			((ContactsChatAdapter) contactAdapter).setGroupId(groupId);

			contactsListView.setAdapter(contactAdapter);
		} else {
			contactAdapter.setDataList(contactDataList);
		}
		// Clears check marks on rows that are no longer picked, for example after returning from a
		// child level.
		setSelectedItemState();
	}

	/**
	 * Only unchecks rows; it never checks any. List position is the data index plus one, so data
	 * row 0 maps to list position 1.
	 */
	protected void setSelectedItemState() {
		for (int i = 0; i < contactDataList.size(); i++) {
			Map<String, Object> data = contactDataList.get(i);
			String memberId = MapUtil.getString(data, "memberId");
			if (!getSelectedList().contains(memberId)) {
				contactsListView.setItemChecked(i + 1, false);
			}
		}
	}

	@Override
	public void updateSearchUI(List<Map<String, Object>> searchList) {
		searchContactDataList.addAll(searchList);
		if (searchContactAdapter == null) {
			// The first search adapter is built on searchList itself, while later calls pass the
			// accumulated searchContactDataList.
			searchContactAdapter = new ContactsChatAdapter(mContext,
					searchList, R.layout.item_contacts_chat_list_view,
					ListView.CHOICE_MODE_MULTIPLE);
			searchContactsListView.setAdapter(searchContactAdapter);
		} else {
			searchContactAdapter.setDataList(searchContactDataList);
		}

		// Runs after the adapter is set, so check states apply to the current search rows.
		refreshSearchContactsSelectedItem();
	}

	private void setContactsChatListener() {
		rightFirstTxtView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishSelected();
			}
		});

		rightSecondTxtView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both lists share one click path. The cast needs row views that implement
				// Checkable, or it throws ClassCastException.
				doItemClick(parent, (Checkable) view, position, id);
			}
		});

		searchContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				doItemClick(parent, (Checkable) view, position, id);
			}
		});
	}


	private void doItemClick(AdapterView<?> parent, Checkable checkable, int position, long id) {
		// The row is read from the clicked list's own adapter, so the position is valid for either
		// list.
		Map<String, Object> item = (Map) parent.getItemAtPosition(position);
		String type = MapUtil.getString(item, "type");
		// GROUP rows open a new instance of this activity for that group; the selection stays in
		// MainApp. MEMBER rows toggle a pick.
		if ("GROUP".equals(type)) {
			cancelSearchContact();
			receiveMap.remove("pId");
			String newPid = MapUtil.getString(item, "id");
			receiveMap.put("pId", newPid);
			// groupId is put back so that the child instance targets the same group, even when the
			// value is 0.
			receiveMap.put("add_friend_group_id", groupId);
			IntentUtil.startActivity(mContext, ContactsChatActivity.class, receiveMap);
		} else if ("MEMBER".equals(type)) {
			// In multiple-choice mode the list flips the row's checked state before calling the
			// listener, so this is the state after the click.
			boolean isChecked = checkable.isChecked();
			if (isChecked) {
				MainApp.mSelectedContactsList.add(item);
			} else {
				// Removal matches by map equality, so it drops the same row map that was added on
				// check.
				MainApp.mSelectedContactsList.remove(item);
			}
			rightFirstTxtView.setEnabled(MainApp.mSelectedContactsList.size() > 0);

			contactsTitleView.setText("(" + MainApp.mSelectedContactsList.size()
					+ "/200)");
			// The names are collected only for this debug log.
			Log.d(TAG, "finish : ==== " + getSelectedContacts());
		}
	}

	private List<String> getSelectedContacts() {
		List<String> selectedContacts = new ArrayList<String>();
		for (int i = 0; i < MainApp.mSelectedContactsList.size(); i++) {
			Map<String, Object> entity = MainApp.mSelectedContactsList.get(i);
			String userName = MapUtil.getString(entity, "name");
			selectedContacts.add(userName);
		}
		return selectedContacts;
	}

	/**
	 * The remind flag is checked first; handleIntentData sets at most one of the two flags.
	 */
	private void finishSelected() {
		if (isFromRemind) {
			// The shared selection is not cleared on this path before the activity finishes.
			IntentUtil.startActivity(mContext, SendRemindActivity.class);
			finish();
		} else if (isFromWebView) {
			for (Map<String, Object> selectedContact : ObjectFactory.<Map<String, Object>>newLinkedList()) {
				Map<String, Object> data = ObjectFactory.newHashMap();
				data.put("name", MapUtil.getString(selectedContact, "name"));
				data.put("gender", MapUtil.getString(selectedContact, "gender"));
				data.put("mobile", MapUtil.getString(selectedContact, "mobile"));
				data.put("avatar", MapUtil.getString(selectedContact, "avatar"));
				data.put("email", MapUtil.getString(selectedContact, "email"));
			}
			// Posts the shared list to the contact-select action, then clears it and closes the
			// picker.
			EventProcessor.getEventProcessor().addAction(
					"umsapp://data/contact-select",
					MainApp.mSelectedContactsList, mContext);
			MainApp.mSelectedContactsList.clear();
			finish();
		} else {
			createChat();
		}
	}

	private void createChat() {

		// Checked before the chat type; for example, 201 picks show the toast and stop here.
		if (MainApp.mSelectedContactsList.size() > 200) {
			UIUtils.showToast(this, getString(R.string.group_is_larger));
			return;
		}

		// Chat types other than 17 and 18 make complete do nothing.
		if (chatType == 17) {
			// Exactly one pick gives a single chat; any other count goes to createGroupChat, which
			// only goes on with more than one.
			if (MainApp.mSelectedContactsList.size() == 1) {
				// 生成一对一会话
				createSingleChat();
			} else {
				// 生成群聊会话
				createGroupChat();
			}
		}

		if (chatType == 18) {
			if (groupId != 0) {
				addMembers(getSelectedMemberIds());
			} else {
				addMembersAndCreateGroup(getSelectedMemberIds());
			}
		}
	}

	private void addMembersAndCreateGroup(final List<String> memberIds) {
		// Two async steps: create a group with an empty name and description, then add the members
		// once that succeeds. Either failure shows a toast and keeps this screen.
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
								// Passes the pick count; startChatActivity adds one, so three
								// picks give membersCount 4.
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
	 * CLEAR_TOP together with finish() ensures this picker does not stay behind the new chat.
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

	private void addMembers(final List<String> memberIds) {
		JMessageClient.addGroupMembers(groupId, memberIds, new BasicCallback() {
			@Override
			public void gotResult(int status, String desc) {
				Log.d(TAG, "gotResult: status = " + status + ",desc = " + desc);
				if (status == 0) {
					ToastUtil.shortToast(mContext, "添加成功");
					// The no-argument overload sends no extras and leaves this activity open.
					startChatActivity();
				} else {
					ToastUtil.shortToast(mContext, "添加失败");
				}
			}
		});
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses a ChatActivity already in the task, delivering the intent
	 * to it instead of creating a new one.
	 */
	private void startChatActivity() {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Called only when exactly one pick exists, so get(0) is safe to call here.
	 */
	private void createSingleChat() {
		Intent intent = new Intent(this, ChatActivity.class);
		Map<String, Object> selectMember = MainApp.mSelectedContactsList.get(0);
		String memberId = MapUtil.getString(selectMember, "memberId");
		String name = MapUtil.getString(selectMember, "name");
		intent.putExtra("targetId", memberId);
		intent.putExtra("conv_title", name);
		// The creation event is posted only when no local conversation exists, so listeners don't
		// get a second one for the same member.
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
					if (MainApp.mSelectedContactsList.size() > 1) {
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
	 * Unlike getSelectedList, this keeps empty ids, so its size always equals the shared list's
	 * size.
	 */
	private List<String> getSelectedMemberIds() {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < MainApp.mSelectedContactsList.size(); i++) {
			Map<String, Object> entity = MainApp.mSelectedContactsList.get(i);
			String userId = MapUtil.getString(entity, "memberId");
			result.add(userId);
		}
		return result;
	}

	private void createGroup(long groupId, int membersCount) {
		// Reuses the local conversation if one exists, so its title goes into the intent.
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


	@Override
	protected void onResume() {
		// Refreshes the counter on return, because a child instance opened from a GROUP row may
		// have changed the shared list.
		super.onResume();
		contactsTitleView.setText("("
				+ MainApp.mSelectedContactsList.size() + "/200)");
	}

	public static enum GroupEditType {
		/**
		 * Each constant carries a lowercase string that getValue returns.
		 */
		CREATE("create"), EDIT("edit");
		private final String value;

		GroupEditType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
