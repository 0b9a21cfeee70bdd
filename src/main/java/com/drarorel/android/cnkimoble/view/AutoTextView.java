/*
 * Rotates short notices inside a ViewSwitcher, sliding each new one up into place. The first
 * setText call stores the list and starts a daemon Timer whose task posts to myHandler. The
 * handler advances mIndex, splits the entry at commas into a type and a text, and refreshTextView
 * fills the hidden child and shows it. Later setText calls only swap the list and raise mIsReset,
 * which makes the next tick wait out the rest of the period. Detaching cancels the task and
 * attaching schedules a new one.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoTextView extends ViewSwitcher implements ViewSwitcher.ViewFactory{
    
    private Context mContext;
    private int mIndex = -1;
    private TranslateAnimation minTranup;
    private TranslateAnimation moutTranout;
    private List<String> mStringList;
    private long mPeriodTime;//会议消息的间隔时间
    private int mRecycleTime;//消息翻转的一次时间
    /**
     * Daemon thread, so it does not keep the process alive; the same Timer receives each new task
     * after a detach.
     */
    Timer timer = new Timer(true);
    private MyTimerTask myTimerTask;
    private boolean mIsReset = false;//重置状态的标识
    private long mTimeStamp;//定时一次后的时刻
    
    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.auto3d);
        // Read before init because createTransAnim uses it as the animation duration; 500 ms when
        // the attribute is absent.
        mRecycleTime = mTypedArray.getInt(R.styleable.auto3d_mrecycleTime,500);
        mTypedArray.recycle();
        this.mContext = context;
        init();
    }
    
    private void init(){
        setFactory(this);
        
        // Offsets are absolute pixels: the incoming view rises from 100 px below, the outgoing one
        // leaves to 100 px above.
        minTranup = createTransAnim(0f,0f,100f,0f);
        moutTranout = createTransAnim(0f,0f,0f,-100f);
        
        setInAnimation(minTranup);
        setOutAnimation(moutTranout);
    }
    
    /**
     * 创建动画效果
     * */
    private TranslateAnimation createTransAnim(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta) {
    
    	TranslateAnimation mTranAnim = new TranslateAnimation(fromXDelta,toXDelta,fromYDelta,toYDelta);
    	mTranAnim.setDuration(mRecycleTime);
    	mTranAnim.setFillAfter(false);
    	mTranAnim.setInterpolator(new AccelerateInterpolator()); 
    	return mTranAnim;
	}

    @Override
    public View makeView() {
        	View view = View.inflate(mContext, R.layout.layout_notice_home, null);
        	// Keeps the switcher hidden until refreshTextView first shows an entry.
        	setVisibility(View.GONE);
        return view;
    }
    
    /**
     * 从String 集合中遍历设置
     * */
    public void setText(List<String> mlList,int timeDuration) {
    	// The period covers the display time plus one animation, so 3 seconds with a 500 ms
    	// animation gives 3500 ms.
    	mPeriodTime = timeDuration*1000+mRecycleTime;
    	//如果是初始化,则开始启动定时
    	if(mStringList==null){
    		mStringList = new ArrayList<String>();
    		myTimerTask = new MyTimerTask(); 
    		LogSuperUtil.i("home_meet", "\u542f\u52a8\u4efb\u52a1\u8ba1\u65f6\u5668");
    		timer.schedule(myTimerTask, 0, mPeriodTime);
    	}else{//否则重置定时
    		mIsReset = true;
    		LogSuperUtil.i("home_meet", "\u91cd\u7f6e\u72b6\u6001\uff0c\u4efb\u52a1\u81ea\u7531\u6267\u884c");
    	}
    	mStringList.clear();
    	mStringList.addAll(mlList);
    }

    public String getText1(){
    	LogSuperUtil.i("home_meet", "mStringList="+mStringList);
    	if(mStringList==null||mStringList.size()<1){
    		return null;
    	}
    	// Wraps to 0 past the end and maps the starting -1 to 0; the returned entry still carries
    	// its type prefix.
    	mIndex = mIndex>=mStringList.size()?0:mIndex;
    	return mStringList.get(Math.max(mIndex,0));
    }

    public class MyTimerTask extends TimerTask {  
        public void run() {
        	// Runs on the Timer thread, so it only posts to myHandler and touches no views.
        	if(mIsReset){
        		LogSuperUtil.i("home_meet", "\u73b0\u5728\u662f\u91cd\u7f6e\u72b6\u6001,\u7a0d\u540e\u6267\u884c\u4efb\u52a1");
        		mIsReset = false;
        		long nowStamp = System.currentTimeMillis();//此刻时间
        		long duration = nowStamp - mTimeStamp;//间隔
        		// A reset tick shows nothing itself; it delays one message by the period minus the
        		// time since the last normal tick, e.g. 3500 - 2000 = 1500 ms, and leaves
        		// mTimeStamp unchanged.
        		long available = mPeriodTime - duration;//到设定时间还有多久
        		LogSuperUtil.i("home_meet", "\u4e0a\u6b21\u4efb\u52a1\u89e6\u53d1\u65f6\u95f4="+mTimeStamp+",nowStamp="+nowStamp);
        		LogSuperUtil.i("home_meet", "\u8ddd\u4e0a\u6b21\u4efb\u52a1\u89e6\u53d1\u5df2\u8fc7\u53bb"+duration+"\u6beb\u79d2,\u5728"+available+"\u6beb\u79d2\u540e\u89e6\u53d1\u4efb\u52a1");
        		myHandler.sendEmptyMessageDelayed(11, available);
        	}else{
        		mTimeStamp = System.currentTimeMillis();//记录时刻
            	Message msg = new Message();  
                myHandler.sendMessage(msg);  
        	}
        } 
    };  
    
    /**
     * Bound to the looper of the thread that constructs the view; handleMessage ignores msg.what,
     * so the delayed message and the plain one act alike.
     */
    Handler myHandler = new Handler() {  
    	  public void handleMessage(Message msg) {   
    	        	// Advanced before the empty check, and an entry without a comma is skipped
    	        	// while still using up its turn.
    	        	mIndex++;
    	        	long time = System.currentTimeMillis();
    	        	if(mStringList.isEmpty()){
    	        		return;
    	        	}
    	        	mIndex = mIndex>=mStringList.size()?0:mIndex;
    	        	String[] arr = mStringList.get(mIndex).split(",");
    	        	if(arr.length>1){
       	        	 	refreshTextView(arr[0],arr[1]);
    	        	}
    	}   
    };
    
    /**
     * 刷新显示，类别(是会议还是课题)，内容
     * */
	private void refreshTextView(String type,String meeting) {
		// Types 1 and 2 become localized labels; any other type is shown as given.
		if("1".equals(type)){
			type = getResources().getString(R.string.conference);
		}else if("2".equals(type)){
			type = getResources().getString(R.string.project);
		}
		// Writes into the hidden child so the text is in place before showNext animates it in.
		TextView tvType = (TextView) getNextView().findViewById(R.id.tv_type_notice);
		tvType.setText(type);
		TextView tvMeeting = (TextView) getNextView().findViewById(R.id.tv_title_notice);
		tvMeeting.setText(meeting);
		showNext();
		setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A task cancelled at detach is replaced, so the rotation goes on after reattachment.
		if(mStringList!=null&&myTimerTask==null){
			myTimerTask = new MyTimerTask();
			// Starting after one full period avoids an immediate switch on reattachment.
			timer.schedule(myTimerTask, mPeriodTime, mPeriodTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if(myTimerTask!=null)
			myTimerTask.cancel();
		// Nulled so onAttachedToWindow schedules a fresh task, since a cancelled TimerTask cannot
		// be scheduled again.
		myTimerTask = null;
		super.onDetachedFromWindow();
	}
}
