/*
 * Adds tracking calls around app methods through AspectJ pointcuts and reports them to the Tracker
 * singleton. A rendered action is looked up by its parsed target in EventMapping and logged as a
 * JSSDK event or a click event. A rendered web view has its parsed params logged as a business
 * event. Home page refresh and load-more setup, and the home activity's layout lookup, are logged
 * as fixed click events. One instance is created when the class loads, and aspectOf hands it to
 * the advised code.
 */
package com.android.logger.aspectj;

import com.android.app.event.BasicProtocol;
import com.android.app.event.action.BaseAction;
import com.android.app.event.view.BaseView;
import com.android.logger.Tracker;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * <p>AOP埋点的切面类</p>
 */

@Aspect
public class TraceAspect {

    // 织入代码（ajc）取得切面实例的入口：每个类加载器一个单例。
    private static Throwable ajc$initFailureCause;
    private static TraceAspect ajc$perSingletonInstance;

    static {
        try {
            ajc$perSingletonInstance = new TraceAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    /**
     * Throws NoAspectBoundException carrying the failure from the static initializer when
     * construction failed, so callers never receive a null aspect.
     */
    public static TraceAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.android.logger.aspectj.TraceAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }


    private static final String TAG = "TraceAspect";

    /**
     * 切点：事件交互
     */
    @Pointcut("execution(* com.android.app.event.action.Action*.render(..))")
    public void methodAction() {

    }

    /**
     * 切点：点击上报
     */
    @Pointcut("execution(* com.android.app.event.action.view.ViewWebView.render(..))")
    public void methodViewWeb() {

    }

    /**
     * 切点：服务错误上报
     */
    @Pointcut("execution(* com.jalravel.umsapp.aphone.appid98.http.ExceptionHandler.handleException(..))")
    public void serverError() {

    }

    /**
     * Matches execution of either listener setter on HomePageFragment; pullDownRefresh tells the
     * two apart by method name.
     */
    @Pointcut("execution(* com.android.recommend.fragment.HomePageFragment.setRefreshListener(..))||" +
            "execution(* com.android.recommend.fragment.HomePageFragment.setLoadMoreListener(..))")
    public void refreshAndLoadMore() {

    }

    @Pointcut("execution(* com.android.app.ui.activity.HomeActivity.getRootViewId(..))")
    public void appLogin() {

    }

    /**
     * Runs before render, so the event is recorded even if render later throws; the target must be
     * a BaseAction or the cast fails.
     */
    @Before("methodAction()")
    public void handleAction(JoinPoint joinPoint) {
        String action = ((BaseAction) joinPoint.getTarget()).getActionString();

        // BasicProtocol parses the action string, and its target serves as the event code for the
        // EventMapping lookup.
        BasicProtocol protocol = new BasicProtocol(action);
        String eventName = protocol.getTarget();

        addEventData(eventName);
    }

    @After("methodViewWeb()")
    public void handleViewWeb(JoinPoint joinPoint) {
        // The web view's action string is parsed the same way, but only its params map is
        // reported.
        String view = ((BaseView) joinPoint.getTarget()).getActionString();
        BasicProtocol protocol = new BasicProtocol(view);
        Map<String, String> map = protocol.getParams();
        String eventName = protocol.getTarget();

        addBizData(map);
    }

    @Before("serverError()")
    public void handleServerError(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();

        if (args != null && args.length > 1) {
            Object error = args[1];
        }
    }

    @After("refreshAndLoadMore()")
    public void pullDownRefresh(JoinPoint joinPoint) {
        String methodName = joinPoint.getSignature().getName();
        String eventName = "";
        // The pointcut matches only these two setters, so one branch always sets the code:
        // setRefreshListener gives app_pull_down and setLoadMoreListener gives app_pull_up.
        if ("setRefreshListener".equals(methodName)) {
            eventName = "app_pull_down";
        } else if ("setLoadMoreListener".equals(methodName)) {
            eventName = "app_pull_up";
        }

        Tracker.getInstance().addClickEvent(eventName, "RecyclerView");
    }

    @After("appLogin()")
    public void appLogin(JoinPoint joinPoint) {
        Tracker.getInstance().addClickEvent("app_login", "AppLogin");
    }

    /**
     * 如果是交互事件则走JSSDK埋点，如果是点击上报尚不确定是选中还是点击，只需要做点击事件埋点
     * @param eventName 事件code
     */
    private void addEventData(String eventName) {
        // A code found in neither table is dropped without any tracking call.
        if (EventMapping.bizServiceMapping.containsKey(eventName)) {
            // JSSDK交互事件埋点
            Tracker.getInstance().addJssdkEvent(eventName);
        } else if (EventMapping.eventMapping.containsKey(eventName)) {
            // 如果没有为SDK事件，则作为点击事件进行埋点
            Tracker.getInstance().addClickEvent(eventName, null);
        }
    }

    private void addBizData(Map<String, String> extra) {
        Tracker.getInstance().addBusinessEvent(extra);
    }
}
