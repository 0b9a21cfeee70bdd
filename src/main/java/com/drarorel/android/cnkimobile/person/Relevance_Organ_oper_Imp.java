/*
 * Builds JSON request bodies that link the signed-in user to organisation accounts, sends them
 * through the sync utility or the cloud helper's "/users/relevanceorg" and "/users/switchorg"
 * posts, and edits the organisation account list held in UserData. Each body-building method first
 * reads the user token from MainActivity.GetSyncUtility(). When the token is empty it sends
 * nothing and returns false, null or nothing. The link bodies carry "usertoken" plus
 * "orgname"/"orgpwd", which hold account credentials, ";"-prefixed coordinates or empty strings,
 * depending on how the link is made. The instance methods work on the same list object as
 * UserData.mOrgAccountList, and removals keep UserData.mCurrentOrgAccount on the same entry.
 */
package com.drarorel.android.cnkimobile.person;

import android.os.Handler;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.SyncUtility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Relevance_Organ_oper_Imp {

	/**
	 * Same list object as UserData.mOrgAccountList, because the constructor assigns the reference.
	 * Adds and removes made through this class therefore change the shared static list.
	 */
	private List<OrgAccount> mData;

	private String TAG = getClass().getSimpleName();

	public Relevance_Organ_oper_Imp() {
		mData = UserData.mOrgAccountList;
	}

	/**
	 * Returns the shared list itself, so changes the caller makes show up in
	 * UserData.mOrgAccountList too.
	 */
	public List<OrgAccount> getOrgAccountList() {
		return mData;
	}

	public OrgAccount getOrgAccount(int position) {
		// Out-of-range values are rejected and the caller gets null.
		if (0 <= position && position < mData.size())
			return mData.get(position);
		return null;
	}

	/**
	 * 测试机构账号
	 * <p>
	 * usertoken 是用户的令牌token orgname 是机构账号名称 orgpwd 是机构账号密码 <p>
	 * 没有用户令牌时返回false，否则返回true
	 *
	 * @param position 待验证的机构账号的序号
	 */
	public boolean testOrganAccount(int position, Handler handler, int code) {
		SyncUtility utility = MainActivity.GetSyncUtility();
		// With no token no request is made, and false tells the caller nothing was sent.
		if (TextUtils.isEmpty(utility.getToken())) return false;
		JSONObject data = new JSONObject();
		try {
			data.put("usertoken", utility.getToken());
			// When no accounts are stored and the current index is 0, empty credentials are sent
			// instead of reading mData. In every other case position must be a valid index into
			// mData, or mData.get throws IndexOutOfBoundsException.
			if (UserData.mCurrentOrgAccount == 0 && UserData.mOrgAccountList.size() == 0) {
				data.put("orgname", "");
				data.put("orgpwd", "");
			} else {
				data.put("orgname", mData.get(position).getName());
				data.put("orgpwd", mData.get(position).getPassword());
			}
			// The outcome of the test goes to doTestOrgLogin along with handler and code; this
			// method does not wait for it.
			utility.doTestOrgLogin(data.toString(), handler, code);
		} catch (JSONException e) {
			e.printStackTrace();
			LogSuperUtil.i("mycrash", "e=" + e);
		}
		// True is returned even when building the JSON failed, so it only reports that a token was
		// present.
		return true;
	}

	/**
	 * Sends name, password, title and a fixed "test" field through doRelateOrgLogin rather than
	 * doTestOrgLogin. No handler is passed, so the caller gets no direct result. Without a token
	 * it returns without sending anything.
	 */
	public void testOrganAccount(OrgAccount account) {
		SyncUtility utility = MainActivity.GetSyncUtility();
		if (TextUtils.isEmpty(utility.getToken())) return;
		JSONObject data = new JSONObject();
		try {
			data.put("usertoken", utility.getToken());
			data.put("orgname", account.getName());
			data.put("orgpwd", account.getPassword());
			data.put("orgtitle", account.getTitle());
			data.put("test", "test");
			utility.doRelateOrgLogin(data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 测试机构账号
	 * <p>
	 * usertoken 是用户的令牌token orgname 是机构账号名称 orgpwd 是机构账号密码 <p>
	 * 没有用户令牌时返回false，否则返回true
	 *
	 * @param account 待验证的机构账号
	 */
	public boolean testOrganAccount(OrgAccount account, Handler handler, int code) {
		// Same request as the index-based overload, but the credentials come straight from
		// account, which must be non-null, and there is no empty-list branch.
		SyncUtility utility = MainActivity.GetSyncUtility();
		if (TextUtils.isEmpty(utility.getToken())) return false;
		JSONObject data = new JSONObject();
		try {
			data.put("usertoken", utility.getToken());
			data.put("orgname", account.getName());
			data.put("orgpwd", account.getPassword());
			utility.doTestOrgLogin(data.toString(), handler, code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 接收验证码
	 */
	public void getVerifyReply() {
		// Sends only the token through doCommitAnswer, the same call commitOrgAnswer uses with an
		// added answer field.
		SyncUtility utility = MainActivity.GetSyncUtility();
		if (TextUtils.isEmpty(utility.getToken())) return;
		JSONObject data = new JSONObject();
		try {
			data.put("usertoken", utility.getToken());
			utility.doCommitAnswer(data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交验证码
	 */
	public void commitOrgAnswer(String answer) {
		// Posts the token and the given answer through doCommitAnswer and returns early when there
		// is no token. A JSON error is logged under the "relate" tag and not thrown.
		SyncUtility utility = MainActivity.GetSyncUtility();
		JSONObject data = new JSONObject();
		try {
			if (TextUtils.isEmpty(MainActivity.GetSyncUtility().getToken())) return;
			data.put("usertoken", utility.getToken());
			data.put("answer", answer);
			utility.doCommitAnswer(data.toString());
		} catch (JSONException e) {
			LogSuperUtil.i("relate", "e=" + e, true);
		}
	}

	/**
	 * 提交机构账号登录信息
	 * usertoken 是用户的令牌token
	 * orgname 是机构账号名称
	 * orgpwd 是机构账号密码
	 */
	@Statistics(type = "0501")
	public void relateOrganAccountWithVerify(List<OrgAccount> beanList, double lon, double lat, int source) {
		// createOrganJson returns null only when there is no token, and then nothing is posted.
		JSONObject data = createOrganJson(beanList, lon, lat, source);
		if (data != null) {
			MainActivity.GetSyncUtility().doRelateOrgLogin(data.toString());
		}
	}

	/**
	 * Posts caller-built postData unchanged, with no token check here. The body must therefore be
	 * complete already, such as the string createOrganJsonNew returns. The listener receives the
	 * response.
	 */
	public static void relateOrgan(String postData, BaseHelper.OnDataListener listener) {
		CnkiApplication.getApp().getCAJCloudHelper().post("/users/relevanceorg", null, postData, null, listener);
	}

	public static void switchRelateOrgan(String postData, BaseHelper.OnDataListener listener) {
		// Same pattern as relateOrgan but against "/users/switchorg"; the body is logged before
		// posting.
		LogSuperUtil.i("relate", "postData=" + postData, true);
		CnkiApplication.getApp().getCAJCloudHelper().post("/users/switchorg", null, postData, null, listener);
	}

	public static void relateOrganByLocation(double lon, double lat, BaseHelper.OnDataListener listener) {
		SyncUtility utility = MainActivity.GetSyncUtility();
		if (TextUtils.isEmpty(utility.getToken())) return;
		JSONObject data = new JSONObject();
		try {
			data.put("usertoken", utility.getToken());
			// -1000 marks an unknown coordinate
			String lonStr = Math.abs(lon - -1000.0) > 0.001 ? String.format(";%.9f", lon) : "";
			String latStr = Math.abs(lat - -1000.0) > 0.001 ? String.format(";%.9f", lat) : "";
			data.put("orgname", lonStr);
			data.put("orgpwd", latStr);
			String postData = data.toString();
			CnkiApplication.getApp().getCAJCloudHelper().post("/users/relevanceorg", null, postData, null, listener);
		} catch (Exception e) {
			LogSuperUtil.i("relate", "e=" + e, true);
		}
	}

	/**
	 * Sends the token with empty orgname and orgpwd; this method adds no address or location data
	 * to the body.
	 */
	public static void relateOrganByIP(BaseHelper.OnDataListener listener) {
		SyncUtility utility = MainActivity.GetSyncUtility();
		if (TextUtils.isEmpty(utility.getToken())) return;
		JSONObject data = new JSONObject();
		try {
			data.put("usertoken", utility.getToken());
			data.put("orgname", "");
			data.put("orgpwd", "");
			String postData = data.toString();
			CnkiApplication.getApp().getCAJCloudHelper().post("/users/relevanceorg", null, postData, null, listener);
		} catch (Exception e) {
			LogSuperUtil.i("relate", "e=" + e, true);
		}
	}

	/**
	 * Sends name and password as given, with no ";" prefix. A failure while building or posting is
	 * ignored without logging.
	 */
	public static void relateOrganByAccount(String name, String password, BaseHelper.OnDataListener listener) {
		SyncUtility utility = MainActivity.GetSyncUtility();
		if (TextUtils.isEmpty(utility.getToken())) return;
		JSONObject data = new JSONObject();
		try {
			data.put("usertoken", utility.getToken());
			data.put("orgname", name);
			data.put("orgpwd", password);
			String postData = data.toString();
			CnkiApplication.getApp().getCAJCloudHelper().post("/users/relevanceorg", null, postData, null, listener);
		} catch (Exception e) {
		}
	}


	/**
	 * 得到Post中需要的Json字符串
	 * 注意：当机构账号的id为"1"时，orgname和orgpwd前面都加上拼接符号";"。
	 *
	 * @return 没有用户令牌时返回null
	 */
	public static String createOrganJsonNew(OrgAccount account) {
		SyncUtility utility = MainActivity.GetSyncUtility();
		if (TextUtils.isEmpty(utility.getToken())) return null;
		JSONObject data = new JSONObject();
		try {
			data.put("usertoken", utility.getToken());
			// A null id simply yields the unprefixed form, because the comparison is called on the
			// literal "1". Example: id "1" with name "abc" gives orgname ";abc", while any other
			// id gives "abc".
			boolean isMultiple = "1".equals(account.getId());
			data.put("orgname", isMultiple ? ";" + account.getName() : account.getName());
			data.put("orgpwd", isMultiple ? ";" + account.getPassword() : account.getPassword());
			data.put("orgtitle", account.getTitle());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put fails, the partly filled object is still returned, so null means only that the
		// token was missing.
		return data.toString();
	}

	/**
	 * 得到Post中需要的Json字符串
	 * 注意：source为1或RELEVANCE_MODE为3时使用选中的机构账号；RELEVANCE_MODE为2时，
	 * orgname和orgpwd为前面加“;”的经纬度。
	 *
	 * @return 没有用户令牌时返回null
	 */
	private JSONObject createOrganJson(List<OrgAccount> beanList, double lon, double lat, int source) {
		SyncUtility utility = MainActivity.GetSyncUtility();
		if (TextUtils.isEmpty(utility.getToken())) return null;
		JSONObject data = new JSONObject();
		try {
			data.put("usertoken", utility.getToken());
			data.put("source", source);
			int length = beanList.size();
			// Source 1 ignores RELEVANCE_MODE: it always builds the body from the selected
			// accounts and returns here.
			if (1 == source) {
				if (beanList.size() > 0) {
					StringBuilder name = new StringBuilder();
					StringBuilder pwd = new StringBuilder();
					String title = "";
					// A comma follows each selected entry that is not last in the list, and title
					// ends up as the last selected entry's title. Example: entries A, B and C with
					// A and C selected: i=0 appends "A,", i=1 is skipped, i=2 appends "C", so
					// orgname is "A,C" and the passwords are joined the same way.
					for (int i = 0; i < length; i++) {
						if (beanList.get(i).getSeleted()) {
							if (i < length - 1) {
								name.append(beanList.get(i).getName() + ",");
								pwd.append(beanList.get(i).getPassword() + ",");
								title = beanList.get(i).getTitle();
							} else {
								name.append(beanList.get(i).getName());
								pwd.append(beanList.get(i).getPassword());
								title = beanList.get(i).getTitle();
							}
						}
					}
					data.put("orgname", name.toString());
					data.put("orgpwd", pwd.toString());
					data.put("orgtitle", title);
				} else {
					// With an empty list, both fields are empty strings and no orgtitle key is
					// added.
					data.put("orgname", "");
					data.put("orgpwd", "");
				}
				return data;
			}
			// For other sources, the global RELEVANCE_MODE chooses the body: location mode sends
			// coordinates, organ mode sends the selected accounts, and any other mode sends empty
			// fields.
			switch (UserData.RELEVANCE_MODE) {
				case UserData.MODE_LOCATION:
					// Coordinates are sent only when UserData.mIsUserLocation is set and the value
					// is more than 0.001 away from -1000. They use the same ";" plus nine-decimal
					// format as relateOrganByLocation.
					String lonStr = (UserData.mIsUserLocation && Math.abs(lon - -1000.0) > 0.001) ? String.format(";%.9f", lon) : "";
					String latStr = (UserData.mIsUserLocation && Math.abs(lat - -1000.0) > 0.001) ? String.format(";%.9f", lat) : "";
					data.put("orgname", lonStr);
					data.put("orgpwd", latStr);
					break;
				case UserData.MODE_ORGAN:
					if (beanList.size() > 0) {
						StringBuilder name = new StringBuilder();
						StringBuilder pwd = new StringBuilder();
						String title = "";
						for (int i = 0; i < length; i++) {
							if (beanList.get(i).getSeleted()) {
								if (i < length - 1) {
									name.append(beanList.get(i).getName() + ",");
									pwd.append(beanList.get(i).getPassword() + ",");
									title = beanList.get(i).getTitle();
								} else {
									name.append(beanList.get(i).getName());
									pwd.append(beanList.get(i).getPassword());
									title = beanList.get(i).getTitle();
								}
							}
						}
						data.put("orgname", name.toString());
						data.put("orgpwd", pwd.toString());
						data.put("orgtitle", title);
					} else {
						data.put("orgname", "");
						data.put("orgpwd", "");
					}
					break;
				default:
					data.put("orgname", "");
					data.put("orgpwd", "");

					if (1 == source) {
						StringBuilder name = new StringBuilder();
						StringBuilder pwd = new StringBuilder();
						String title = "";
						for (int i = 0; i < length; i++) {
							if (beanList.get(i).getSeleted()) {
								if (i < length - 1) {
									name.append(beanList.get(i).getName() + ",");
									pwd.append(beanList.get(i).getPassword() + ",");
									title = beanList.get(i).getTitle();
								} else {
									name.append(beanList.get(i).getName());
									pwd.append(beanList.get(i).getPassword());
									title = beanList.get(i).getTitle();
								}
							}
						}
						data.put("orgname", name.toString());
						data.put("orgpwd", pwd.toString());
						data.put("orgtitle", title);
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 添加更多机构账号
	 */
	public boolean addMoreOrganAccount(OrgAccount bean) {
		// The same object can be added twice; removeOrganAcount later removes only its first
		// occurrence. The method always returns true.
		mData.add(bean);
		return true;
	}

	public boolean autoIpSignIn() {
		return true;
	}

	public boolean autoRelevanceLoaction() {
		return true;
	}

	public int getCurrentOrganAcountId() {
		return UserData.mCurrentOrgAccount;
	}

	/**
	 * Stores position without a range check; getOrgAccount returns null for an index outside the
	 * list.
	 */
	public boolean setCurrentOrigan(int position) {
		UserData.mCurrentOrgAccount = position;
		return true;
	}

	public boolean useOrganAccount() {
		return UserData.mIsUseOrgAccount;
	}

	public boolean setOrganEnable(boolean enable) {
		// useOrganAccount reads this flag back.
		UserData.mIsUseOrgAccount = enable;
		return true;
	}

	/**
	 * Sets the canTest flag on every account in the shared list and always returns true.
	 */
	public boolean setOrganAccountTestAble(boolean b) {
		for (int i = 0; i < mData.size(); i++)
			mData.get(i).setCanTest(b);
		return true;
	}

	public boolean removeOrganAcount(OrgAccount bean) {
		// indexOf finds the first equal entry, or -1 when the bean is absent. Example: with
		// current index 3, removing entry 1 lowers it to 2, so it still names the same account;
		// removing entry 5 leaves it at 3.
		int position = mData.indexOf(bean);
		// Removing the current account resets the current index to 0; removing an earlier one
		// shifts the index down by one.
		if (position == UserData.mCurrentOrgAccount)
			UserData.mCurrentOrgAccount = 0;
		else if (-1 < position && position < UserData.mCurrentOrgAccount)
			UserData.mCurrentOrgAccount--;
		// A bean not found in the list (-1) removes nothing, yet true is still returned.
		if (-1 < position && position < mData.size())
			mData.remove(position);
		return true;
	}
}
