/*
 * Shows error and notice popups for the app, choosing a style for each error code from a table of
 * tips. init queues getTips through CnkiTask, which parses JSON (given, or read from the bundled
 * tips.json asset) into mTipsBean; until that is set, code-based show calls do nothing. A show
 * call resolves the code's entry, reads its style number sy, dismisses the tip held in mTip and
 * builds a new one via getTip. getTip picks a builder, passes it the context, listener and message
 * array, and lets Direct assemble the Tip. One shared instance is reached through getInstance,
 * which registers it with FunctionManager.
 */
package com.drarorel.android.cnkimobile.tip;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.TipsBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *
 * 类功能描述:弹出信息提示管理类，根据错误信息生成不同样式提示框
 */


public class TipManager extends AbsTipManager{
    /**
     * Holder class: the JVM creates the single instance only when Inner is first touched, which is
     * the first getInstance call.
     */
    private static class Inner{
        public static final TipManager instance = new TipManager();
    }
    /**
     * Set once the instance is registered with FunctionManager; close clears it so the next
     * getInstance registers again.
     */
    private boolean mRegister = false;
    /**
     * Held weakly so the long-lived manager does not keep a finished Activity in memory; getTip
     * reads it back with get().
     */
    private WeakReference<Context> mContext;
    private static String
            mJsonFile = "tips.json";//Json文件资源
    /**
     * The tip last shown; each new show dismisses it before replacing it.
     */
    private Tip mTip;
    private String TAG = getClass().getSimpleName();

    private TipManager(){
    }
    /**
     *功能描述:根据Code码提示框
     *@param errorCode 错误码
     *@param listener  信息监听器
     */
    public void show(Context context,String errorCode,IListener listener, Object... objs){
        MyLog.v(TAG,"show");
        if(!isActivityAlive(context)){
            return;
        }
        mContext = new WeakReference<Context>(context);
        // Tips are loaded by the job init queues; before mTipsBean is set no code can be resolved,
        // so the call is dropped.
        if(null == mTipsBean){
            LogSuperUtil.i("password_modify","null == mTipsBean");
            return;
        }
        TipsBean.MsgBean msgBean = initMsgByCode(errorCode,objs);
        if (null == msgBean) return;
        // sy stays -1 when the entry's style is missing or not a number: "2" gives style 2, while
        // "x" throws, is caught and leaves -1, so nothing is shown.
        int sy = -1;
        try{
            sy = Integer.valueOf(msgBean.sy);
        }catch (Exception e){
            e.printStackTrace();
        }
        MyLog.v(TAG,"mMsg.size = " + mMsg.length + " sy = " + sy);
        if(-1 == sy) return;
        if(null != mTip){
            mTip.dimiss();
            MyLog.v(TAG,"mTip dimiss");
        }
        mTip = getTip(sy,listener);
        // getTip returns null for any style but 1, 2, 4 or 7, so unknown styles show nothing, and
        // the old tip has already been dismissed.
        if(null == mTip)return;
        mTip.show();
    }

    /**
     * 获取一个没有code的提示窗口
     */
    private void show(String msg){
        if(null != mTip){
            mTip.dimiss();
        }
        // Replaces the message array that getTip hands to the builder, so this text is the only
        // message.
        mMsg = new Object[]{msg};
        mTip = getTip(4,null);
        if(null == mTip) return;
        mTip.show();
    }

    public void show(Context context,String errorCode){
        // With two nulls the four-argument overload is picked without varargs expansion, so
        // listener and objs are both null.
        show(context,errorCode,null,null);
    }

    public void show(Context context,String errorCode,Object... objs){
        show(context,errorCode,null,objs);
    }

    public boolean show(Context context, JSONTokener jsonTokener){
        if(!isActivityAlive(context)){
            return false;
        }
        if(null == jsonTokener){
            return  false;
        }
        try{
            // Reads one JSON value; only an object is handled, with errorcode and message set to
            // null when absent or JSON null. Any other value or a parse error returns false.
            Object object = jsonTokener.nextValue();
            if(null == object) return false;
            if(object instanceof JSONObject){
                JSONObject json = (JSONObject) object;
                String code = json.isNull("errorcode")?null:json.getString("errorcode");//错误编号
                String message = json.isNull("message")?null:json.getString("message");//错误信息
                return show(context, code,message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean show(Context context,String code,String msg)
    {
        mContext = new WeakReference<>(context);
        if(!isActivityAlive(context)){
            return false;
        }
        boolean emptyMsg = TextUtils.isEmpty(msg);
        // No code: show the message as free text, or return false if it is empty too. A known code
        // uses its configured style.
        if(TextUtils.isEmpty(code))
        {
            if(!emptyMsg)
            {
                show(msg);
                return true;
            }
            return false;
        }else if(isContainsCode(code)) {
            show(context, code);
            return true;
        }
        //json中没有code的提示语,将code的提示当做message展示
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(code);
        if(!emptyMsg)
        {
            if (!msg.equals(code)) {
                stringBuilder.append("\n");
                stringBuilder.append(msg);
            }
        }else{
            String unknow = CnkiApplication.getInstance().getResources().getString(R.string.error_unknown);
            stringBuilder.append("\n");
            stringBuilder.append(unknow);
        }
        show(stringBuilder.toString());
        return true;
    }

    public void show(Context context,String errorCode,IListener listener){
        show(context,errorCode,listener,null);
    }
    /**
     * 获取当前Activity状态,防止Activity结束后弹出Tip.
     */
    private boolean isActivityAlive(Context context){
        // Only an Activity is checked for finishing or destroyed; any other context counts as
        // alive.
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if(null == context || activity.isFinishing()
                    || activity.isDestroyed())
            {
                return false;
            }
        }
        return true;
    }

    /**
     *  根据sy字段值，获取对应样式的提示
     */
    private Tip getTip(int sy,IListener listener){
        Tip tip = null;
        TipBuilder tipBuilder;
        // Styles 1 (toast), 2, 4 (message without code) and 7 each map to one builder; Direct's
        // constructor() returns the built Tip.
        switch (sy){
            case 1://toast
                tipBuilder = new ToastTipBuild();
                tipBuilder.setWindow(mContext.get(),listener,mMsg);
                tip = new Direct(tipBuilder).constructor();
                break;
            case 2:
                tipBuilder = new Style2TipBuild();
                tipBuilder.setWindow(mContext.get(),listener,mMsg);
                tip = new Direct(tipBuilder).constructor();
                break;
            case 4://无码提示框
                tipBuilder = new Style4TipBuild();
                tipBuilder.setWindow(mContext.get(),listener,mMsg);
                tip = new Direct(tipBuilder).constructor();
                break;
            case 7:
                tipBuilder = new Style7TipBuild();
                tipBuilder.setWindow(mContext.get(),listener,mMsg);
                tip = new Direct(tipBuilder).constructor();
                break;
            default:
                break;
        }
        return tip;
    }
    //后台线程读取json文件，生成TipsBean
    public void getTips(final String jsonStr){
        MyLog.v(TAG,"getTips");
        String jsonString;
        // Null or empty input falls back to the bundled asset; the parsed result replaces any
        // earlier table.
        if(TextUtils.isEmpty(jsonStr)){
            jsonString = getTipsFromAssets();
        }else{
            jsonString = jsonStr;
        }
        mTipsBean = GsonUtils.fromJson(jsonString, TipsBean.class);
        MyLog.v(TAG,"mTipsBean = " + mTipsBean);
    }

    /**
     * 判断错误码是否含有该Code的信息提示
     */
    public boolean isContainsCode(String code){
        if(null == mTipsBean) return false;
        if(null == mTipsBean.errorcode) return false;
        return mTipsBean.errorcode.containsKey(code);
    }
    /**
     * 从本地assets中读取提示信息
     */
    private String getTipsFromAssets(){
        byte[] buffer;
        String json = null;
        InputStream is = null;
        try {
            is = CnkiApplication.getInstance().getAssets().open(mJsonFile);
            // available() is taken as the file length and a single read fills the buffer, which is
            // decoded as UTF-8.
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            json = new String(buffer, "UTF-8");
            is.close();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(null != is){
                try {
                    is.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        // Turns each literal {\n} marker in the file text into the JSON escape \n, so parsing
        // yields a real line break.
        json = json.replace("{\\n}","\\n");
        return json;
    }

    /**
     * 初始化提示信息
     */
    public void init(String json)
    {
        // Queues getTips with the json argument; the matching handler is the one
        // TipManagerFuncManager stores under this owner's name plus ".getTips.getTips".
        CnkiTask.addJob(this,"getTips","getTips",new Object[]{json});
    }

    /**
     * 注销提示信息管理
     */
    public void close(){
        FunctionManager.getInstance().unregister(this);
        mRegister = false;
    }

    public static TipManager getInstance(){
        // A registration exception is swallowed, yet mRegister is still set, so registration is
        // tried once until close is called.
        if(!Inner.instance.mRegister) {
            try {
                FunctionManager.getInstance().register(Inner.instance);
            }catch (Exception e){}
            Inner.instance.mRegister = true;
        }
        return Inner.instance;
    }
}
