package com.android.app.event.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.app.db.MyDataBase;
import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.manager.UserInfoManager;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionGetDataCache extends BaseAction {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ActionGetDataCache.java", ActionGetDataCache.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionGetDataCache", "", "", "",
                        "void"), 37);
    }

    public ActionGetDataCache(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        TraceAspect.aspectOf().handleAction(point);
        BasicProtocol basicProtocol = new BasicProtocol(actionString);
        Map<String, String> params = basicProtocol.getParams();
        String cacheKey = MapUtil.getString(params, "cacheKey");
        Map<String, Object> userInfo = UserInfoManager.getInstance().getUserInfo();
        String memberId = MapUtil.getString(userInfo, "memberId");
        String spId = MapUtil.getString(userInfo, "spId");
        // The lookup is scoped to the current member and spId, so one cacheKey can hold separate
        // entries per user. The returned map must not be null, since isEmpty is called on it next.
        Map<String, String> httpCache = MyDataBase.getInstance(mContext).getHttpCache(cacheKey, memberId, spId);
        if (!httpCache.isEmpty()) {
            String cacheData = MapUtil.getString(httpCache, "httpCacheData");
            // The stored text must be a JSON object. The parsed map is then changed in place to
            // carry the key it was found under.
            Map map = JSON.parseObject(cacheData, Map.class);
            map.put("cacheKey", cacheKey);
            EventProcessor.getEventProcessor().addAction("umsapp://data/get-data-cache", map, mContext);
        } else {
            // A miss is answered with an empty map rather than no reply, so the page can tell that
            // the cache is absent.
            EventProcessor.getEventProcessor().addAction("umsapp://data/get-data-cache", ObjectFactory.newHashMap(), mContext);
        }
    }
}
