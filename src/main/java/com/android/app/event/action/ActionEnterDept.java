/*
 * Opens the group detail screen for the signed-in member's department. render reads memberId from
 * the cached user info, asks ContactsDB for that member's department map and passes the map to
 * GroupDetailActivity through IntentUtil. Before doing this, it reports its own execution to
 * TraceAspect.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.db.ContactsDB;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.GroupDetailActivity;
import com.android.framework.util.IntentUtil;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionEnterDept extends BaseAction{
    /**
     * Static join point describing render's execution. ajc$preClinit fills it when the class
     * loads, so it is set before any render call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private Map<String,String> deptMap = ObjectFactory.newHashMap();

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ActionEnterDept.java", ActionEnterDept.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionEnterDept", "", "", "", "void"),
                31);
    }

    public ActionEnterDept(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        // The join point is built and handed to TraceAspect before any work, so the trace is
        // recorded even if a later step throws.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        TraceAspect.aspectOf().handleAction(point);
        String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        // The empty map made at construction is discarded here, and the query's result goes to the
        // activity unchanged.
        deptMap = ContactsDB.getInstance(mContext).selectDeptBymemberId(memberId);
        IntentUtil.startActivity(mContext, GroupDetailActivity.class, deptMap);
    }
}
