/*
 * Switches the user into the organization named by an action string. render reads corpId, spId and
 * spName and posts an enter request. On success EnterCorpHandler wipes local activity and contact
 * data, stores the new ids, URL config and access token, and restarts at HomeActivity. Alongside,
 * the member id is registered and logged in with JMessage, the IM state is reported to the server,
 * and the JMessage nickname and avatar are set from cached contact details or a fresh user-info
 * request. The fields carry values between these asynchronous steps.
 */
package com.android.app.event.action;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.android.app.db.ContactsDB;
import com.android.app.db.MyDataBase;
import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.app.global.UrlData;
import com.android.app.manager.UrlDataManager;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.HomeActivity;
import com.android.common.http.HttpConfig;
import com.android.common.http.HttpController;
import com.android.common.http.HttpHandler;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.BaseApp;
import com.android.custom.MainApp;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.AssetsConfigHelper;
import com.android.jmessage.database.UserEntry;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionEnterCorp extends BaseAction {
  /**
   * corpId, spId and spName are set by render and read by the response handler; spId and memberId
   * are rewritten from stored user info in setJpushNickName.
   */
  private String corpId;
  private String spId;
  private String memberId;
  private String spName;
  private static final String TAG = "ActionEnterCorp";
  private Context mContext;

  /**
   * render 方法的追踪切点
   */
  private static final JoinPoint.StaticPart RENDER_JOIN_POINT;

  static {
    Factory factory = new Factory("ActionEnterCorp.java", ActionEnterCorp.class);
    RENDER_JOIN_POINT = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionEnterCorp", "", "", "", "void"),
        77);
  }

  public ActionEnterCorp(String actionSeting, Context context) {
    super(actionSeting, context);
    this.mContext = context;
  }

  @Override
  public void render() {
    JoinPoint point = Factory.makeJP(RENDER_JOIN_POINT, this, this);
    TraceAspect.aspectOf().handleAction(point);
    // The global context is set before parsing, and the parameters come from parsing actionString,
    // not from protocolParam.
    Protocol.setGlobalContext(mContext);
    BasicProtocol protocol = new BasicProtocol(actionString);
    Map params = protocol.getParams();
    corpId = MapUtil.getString(params, "corpId");
    spId = MapUtil.getString(params, "spId");
    spName = MapUtil.getString(params, "spName");
    requestEnterCorp();
  }

  /**
   * 请求进入组织接口
   */
  private void requestEnterCorp() {
    // The endpoint is the CORP_ENTER_NEW entry of the URL table; the body is the JSON of corpId,
    // spId and the configured app id, and EnterCorpHandler receives the reply.
    String url = MapUtil.getString(UrlData.getUrlData(), "CORP_ENTER_NEW");
    Map params = new HashMap();
    params.put("corpId", corpId);
    params.put("spId", spId);
    params.put("appId", MapUtil.getString(AssetsConfigHelper.getInstance(mContext).getMap(), "umsapp.app.id"));
    EnterCorpHandler httpHandler = new EnterCorpHandler(mContext);
    HttpAsyncTask task = TaskFactory.createTask(httpHandler, url, JSON.toJSONString(params));
    HttpController.getInstance().execute(task);
  }

  /**
   * 组织控制请求句柄
   */
  class EnterCorpHandler extends BaseHttpHandler {
    private Context context;

    public EnterCorpHandler(Context context) {
      super(context, true, "进入组织");
      this.context = context;
    }

    @Override
    protected void onMessageHandle(Message msg) {
      Map resultMap = (Map) msg.obj;
      String errcode = MapUtil.getString(resultMap, "errcode");
      Map data = MapUtil.getMap(resultMap, "data");
      // Only errcode "0" counts as success; any other code, a missing one included, dismisses the
      // progress and shows the localized failure toast.
      if ("0".equals(errcode)) {
        // 清除本地活动参与相关数据库
        MyDataBase.getInstance(context).clearMyDataBase();
        // 清除上一组织的通讯录信息
        ContactsDB.getInstance(context).clearContactDb();
        // 保存用户已登录的状态
        MyManager.getMyPreference().write("isLogin", true);
        String memberId = MapUtil.getString(data, "memberId");
        String userId = MapUtil.getString(data, "userId");
        // 保存用户信息
        Map userInfo = UserInfoManager.getInstance().getUserInfo();
        userInfo.put("memberId", memberId);
        userInfo.put("userId", userId);
        userInfo.put("spId", spId);
        userInfo.put("corpId", corpId);
        userInfo.put("spName", spName);
        userInfo.put("check", "true");
        // memberId and userId come from the response while spId, corpId and spName come from the
        // action; setJpushNickName later reads this stored map back.
        UserInfoManager.getInstance().resetUserInfo(context, userInfo);
        UrlDataManager.getInstance().resetUrlInfo(context, MapUtil.getMap(data, "config"));

        // The token is taken from HttpConfig's header map before the JMessage steps begin.
        saveAccessToken();
        // JMessage registration runs asynchronously; HomeActivity is started without waiting for
        // it.
        jmessageRegister(memberId);

        EventProcessor.getEventProcessor().addAction("umsapp://action/start-locate", MainApp.getApp());
        showLoadingHandler.sendEmptyMessage(DISMISS_PROGRESS);
        Protocol.clearFragmentTag();
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK drops the current back stack, so the user cannot go back to the
        // screen that chose the organization.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
      } else {
        showLoadingHandler.sendEmptyMessage(DISMISS_PROGRESS);
        UIUtils.showToast(context, context.getResources().getString(R.string.enter_corp_failed));
      }
    }


    @Override
    protected void onExceptionHandle(Message msg) {
      super.onExceptionHandle(msg);
      // After the base handling, the server's "errmsg" text is toasted and the progress is
      // dismissed.
      Map errMsgMap = (Map) msg.obj;
      String errMsg = MapUtil.getString(errMsgMap, "errmsg");
      UIUtils.showToast(context, errMsg);
      showLoadingHandler.sendEmptyMessage(DISMISS_PROGRESS);
    }

  }

  /**
   * jmessage 注册
   *
   * @param memberId
   */
  private void jmessageRegister(final String memberId) {
    final String uId = memberId;
    Log.i(TAG, "jmessageRegister: ----->" + memberId);
    JMessageClient.register(memberId, "111111", new BasicCallback() {
      @Override
      public void gotResult(int i, String s) {
        Log.d(TAG, "register: i = " + i + ", s = ");
        // Login and the IM state sync follow only when registration returns 0 or 898001; any other
        // result ends the chain, so no nickname is set.
        if (i == 0 || i == 898001) {
          jmessageLogin(uId);
          syncImRegisterState(uId);
        }
      }
    });
  }


  private void jmessageLogin(final String username) {
    JMessageClient.login(username, "111111", new BasicCallback() {
      @Override
      public void gotResult(int i, String s) {
        // The broadcast and the nickname update run whatever result the login returns.
        Intent intent = new Intent();
        intent.setAction("com.jmessage.login.notification");
        mContext.sendBroadcast(intent);
        setJpushNickName();
      }
    });
  }

  /**
   * Makes no follow-up; the IM state sync reply only reaches the base handler.
   */
  private HttpHandler syncImRegisterHandler = new HttpHandler() {
    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
    }
  };

  /**
   * im服务器端注册，同步im注册状态
   *
   * @param memberId
   */
  private void syncImRegisterState(final String memberId) {
    // Reports imStatus "1" for this member and the current spId.
    String url = MapUtil.getString(UrlData.getUrlData(), "CHANGE_IM_STATE");
    Map<String, String> map = ObjectFactory.newHashMap();
    map.put("memberId", memberId);
    map.put("spId", spId);
    map.put("imStatus", "1");
    HttpAsyncTask task = TaskFactory.createTask(syncImRegisterHandler, url, map);
    HttpController.getInstance().execute(task);
  }

  /**
   * 获取token, 进行保存
   */
  private void saveAccessToken() {
    // Looks for the exact key "Access-Token" in the header map and writes its value to
    // preferences; if the key is absent nothing is written and the stored token stays as it was.
    Map map = HttpConfig.getHeaderMap();
    Iterator iter = map.keySet().iterator();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      if ("Access-Token".equals(key)) {
        MyLog.d("===========ACCESSTOKEN============" + MapUtil.getString(map, key));
        MyManager.getMyPreference().write("Access-Token", MapUtil.getString(map, key));
      }
    }
  }


  private void setJpushNickName() {
    Map userMap = UserInfoManager.getInstance().getUserInfo();
    // Sets the memberId and spId fields from stored user info; refreshAvatarAndName and
    // userInfoHandler read them later.
    memberId = MapUtil.getString(userMap, "memberId");
    spId = MapUtil.getString(userMap, "spId");
    String contactDetail = MapUtil.getString(ContactsDB.getInstance(mContext).getContactDetail(memberId), "contactDetail");
    // A cached contact detail for this member supplies the name and avatar; an empty result falls
    // back to asking the server.
    if(!"".equals(contactDetail)) {
      Map<String, Object> map = JSON.parseObject(contactDetail, Map.class);
      setJMessageUser(MapUtil.getString(map, "name"), MapUtil.getString(map, "avatar"));
    }else {
      refreshAvatarAndName();
    }
  }

  private BaseHttpHandler userInfoHandler = new BaseHttpHandler() {
    @Override
    protected void onMessageHandle(Message msg) {
      // Sends the returned name and avatar to JMessage, adds them to the user info, and caches
      // them with the URL table's "myConfig" list and the response's "list" as this member's
      // contact detail, so the next setJpushNickName can skip the request.
      Map resultMap = (Map) msg.obj;
      Map dataPart = MapUtil.getMap(resultMap, "data");
      String postUrl = MapUtil.getString(dataPart, "avatar");
      String name = MapUtil.getString(dataPart, "name");
      setJMessageUser(name, postUrl);
      Map userInfo = UserInfoManager.getInstance().getUserInfo();
      userInfo.put("avatar", postUrl);
      userInfo.put("name", name);
      UserInfoManager.getInstance().resetUserInfo(mContext, userInfo);
      //存储自己信息到本地
      Map allInfo = ObjectFactory.newHashMap();
      allInfo.put("avatar", postUrl);
      allInfo.put("name", name);
      allInfo.put("myConfig", MapUtil.getList(UrlDataManager.getInstance().getUrlInfo(), "myConfig"));
      allInfo.put("list", MapUtil.getList(dataPart, "list"));
      ContactsDB.getInstance(mContext).saveContactDetail(memberId, JSON.toJSONString(allInfo));
    }

    @Override
    protected void onExceptionHandle(Message msg) {
      super.onExceptionHandle(msg);

    }
  };

  /**
   * 获取自己头像昵称
   */
  private void refreshAvatarAndName() {
    // Requests USER_INFO for the memberId and spId fields set by setJpushNickName, plus the
    // configured isolation id.
    String isolationId = MapUtil.getString(AssetsConfigHelper.getInstance(BaseApp.getApp()).getMap(), "umsapp.isolation.id");
    String url = MapUtil.getString(UrlData.getUrlData(), "USER_INFO");
    Map<String, String> map = ObjectFactory.newHashMap();
    map.put("memberId", memberId);
    map.put("spId", spId);
    map.put("isolationId", isolationId);
    HttpAsyncTask task = TaskFactory.createTask(userInfoHandler, url, map);
    HttpController.getInstance().execute(task);
  }


  /**
   * 设置极光用户昵称、头像
   *
   * @param nickName
   */
  private void setJMessageUser(String nickName, String address) {

    // The avatar URL is stored in the JMessage address field; nickname and address are updated by
    // two separate calls whose results are only logged.
    UserInfo myInfo = JMessageClient.getMyInfo();
    String username = myInfo.getUserName();
    String appKey = myInfo.getAppKey();
    myInfo.setNickname(nickName);
    myInfo.setAddress(address);
    Log.d(TAG, "setJMessageUser: Nickname = " + myInfo.getNickname() + ", userID = " + myInfo.getUserID());
    Log.d(TAG, "setJMessageUser: username = " + myInfo.getUserName());
    JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
      @Override
      public void gotResult(int i, String s) {
        Log.d(TAG, "nickname gotResult: i= " + i + ",s = " + s);
      }
    });
    JMessageClient.updateMyInfo(UserInfo.Field.address, myInfo, new BasicCallback() {
      @Override
      public void gotResult(int i, String s) {
        Log.d(TAG, "address gotResult: i= " + i + ",s = " + s);
      }
    });
    try {
      Log.d(TAG, "login:username= " + username + ",appKey = " + appKey);
      // Adds a local UserEntry row for this username and app key only when none exists yet; any
      // exception here is swallowed.
      if (UserEntry.getUser(username, appKey) == null) {
        new UserEntry(username, appKey).save();
      }
    } catch (Exception e) {
    }
  }
}
