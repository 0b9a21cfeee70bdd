/*
 * Static entry point of event collection. init records the context and token provider, makes sure
 * the app files directory exists, stores its path in FilePath, creates a random session id and a
 * single-thread executor, and registers a ReadModelImpl for EventType.READMODEL on that executor.
 * Events enter through onEvent, which queues work on the same executor, so registration and each
 * later event run one at a time in submission order. Calls made before init find no executor and
 * are dropped.
 */
package com.drarorel.android.uoicagent;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CollectAgent {
    private static final String TAG = "CollectAgent";
    private static Context mContext;
    private static ExecutorService singleThreadExecutor;
    public interface  onGetTouken{
         String getToken();
    }
    public static String FilePath;
    /**
     * Event type to handler, filled on the executor thread; init registers only READMODEL, so
     * other types find no handler and are dropped.
     */
    private static Map<EventType,EventModel> map = new HashMap<>();
    private static String mSessionId;//当前会话id
    /**
     * Also read by DataUpload.post to fill the CloudAuth header, so init must run before any
     * upload.
     */
    public static CollectAgent.onGetTouken ongetTouken;

    public interface cacheListenr{
        void onSucceed();
        void onFailed(String ErrStr);
    }

    /**
     * 获取一个Context
     *
     * @return Context
     */
    public static Context getmContext() {
        return mContext;
    }

    /**
     * 应用启动初始化
     *
     * @param context 上下文
     *ongetTouken 获取服务器要求的token
     * @return boolean
     */
    public static boolean init(Context context,onGetTouken ongetTouken){
        CollectAgent.ongetTouken = ongetTouken;
        mContext = context;
        String filesDirPath = mContext.getFilesDir().getPath();
        File filesDir = new File(filesDirPath);
        if (!filesDir.exists())
            filesDir.mkdir();
        FilePath = filesDirPath;
        // Computed before the handler is queued, so the ReadModelImpl built on the executor gets
        // this same id.
        mSessionId = randomString(16);
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //模块初始化
                map.put(EventType.READMODEL, new ReadModelImpl(mSessionId));
            }
        });

        return true;
    }
    /**
     * Makes length/2 random bytes and prints each as two lowercase hex digits, so 16 gives 8 bytes
     * and 16 characters; an odd length yields one character fewer, and null comes back if SHA1PRNG
     * is unavailable.
     */
    private static String randomString(int length){
        byte[] bytes = new byte[length/2];
        SecureRandom random;
        try {
            random = SecureRandom.getInstance("SHA1PRNG");
            random.nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (int i=0;i<length/2;i++){
                sb.append(String.format("%02x", bytes[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void LOG(String str){
    }

    public static void onReadShareEvent(String fn,String type,int subjectid,int sourceid){
        // Null or empty fn and type become empty strings, subjectid is sent as text, and the start
        // time is the moment of the call.
        ReadModel readModel = new ReadModel.Builder().eventid(6)
                                            .fn(TextUtils.isEmpty(fn)?"":fn)
                                            .type(TextUtils.isEmpty(type)?"":type)
                                             .subjectid(""+subjectid)
                                             .sourceid(sourceid)
                                             .starttime(System.currentTimeMillis())
                                             .build();
        onReadEvent(readModel);

    }
    /**
     * 阅读页收集信息在这里汇总事件分析
     */
    public static  void onReadEvent(BaseModel readModel){
        if(readModel!=null)
        onEvent(EventType.READMODEL,readModel.getJsonStr(),null);
    }
    /**
     * 阅读页收集信息在这里汇总事件分析
     */
    public static  void onReadEvent(BaseModel readModel,cacheListenr netListenr){
        // Unlike the one-argument form, this sends only when userid is non-empty; otherwise the
        // listener is never called.
        if(!TextUtils.isEmpty(readModel.userid))
            onEvent(EventType.READMODEL,readModel.getJsonStr(),netListenr);
    }


    /**
     * 统一事件处理方法
     *
     * @param eventType     事件类型
     * @param jsonStr       打点信息
     */
    public static void onEvent(final EventType eventType, final String jsonStr, final cacheListenr netListenr) {
        if (null != singleThreadExecutor) {
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    EventModel eventModel = map.get(eventType);
                    if (null != eventModel)
                        eventModel.addEvent(jsonStr,netListenr);
                }
            });
        }
    }

}
