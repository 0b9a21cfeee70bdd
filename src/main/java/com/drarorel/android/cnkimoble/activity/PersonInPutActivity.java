/*
 * Hosts one input fragment chosen by the VIEWTYPE ordinal passed in the "viewtype" extra and
 * returns what the user entered to the caller. init uses PersonInputFragmentDistinct for
 * DISTINCTION and PersonInputFragment for every other type, passing the index and the starting
 * "content" through a Bundle. Without the extra, init finishes the activity after 300 ms through
 * mHandler. The complete button reads mFragment.getResult() and rejects empty text, emoji and, for
 * E_MAIL, malformed addresses; otherwise it sends the text and index back with result code 32.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.fragment.PersonInPutFragmentRoot;
import com.drarorel.android.cnkimobile.person.fragment.PersonInPutFragmentRoot.VIEWTYPE;
import com.drarorel.android.cnkimobile.person.fragment.PersonInputFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonInputFragmentDistinct;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 类作用描述 输入框
 */
public class PersonInPutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared with callers: CONTENT carries the text both in and out, NAME the title,
     * VIEW the VIEWTYPE ordinal.
     */
    public static final String CONTENT = "content";
    public static final String NAME = "name";
    public static final String VIEW = "viewtype";
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private FragmentManager fragmentManager;
    /**
     * The what value of the delayed message that makes mHandler close the activity.
     */
    public static final int FINISH = 0;
    private PersonInPutFragmentRoot mFragment;
    /**
     * -1 means no view type was passed; otherwise it is a VIEWTYPE ordinal that also selects
     * mViewType.
     */
    private int mViewIndex = -1;
    private VIEWTYPE mViewType;

    static {
        ajc$preClinit();
    }

    /**
     * Runs from the static block, after the null initializer of ajc$tjp_0 above it, so the part
     * built here is what onClick later passes to Factory.makeJP.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PersonInPutActivity.java", PersonInPutActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.PersonInPutActivity", "android.view.View", "v", "", "void"), 100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_input_activity);
        init();
    }

    private void init() {
        findViewById(R.id.person_input_topbar_back).setOnClickListener(this);
        findViewById(R.id.person_input_topbar_complete).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(NAME));
         mViewIndex  = getIntent().getIntExtra(VIEW, -1);
        if(mViewIndex != -1) {
            // An index outside 0..values().length-1 throws here.
            mViewType = VIEWTYPE.values()[mViewIndex];
            if(mViewIndex == VIEWTYPE.DISTINCTION.ordinal()) {
                mFragment = new PersonInputFragmentDistinct();
            } else {
                mFragment = new PersonInputFragment();
            }
            Bundle b = new Bundle();
            b.putInt(VIEW, mViewIndex);
            b.putString(CONTENT, getIntent().getStringExtra(CONTENT));
            mFragment.setArguments(b);
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction fr = fragmentManager.beginTransaction();
            fr.replace(R.id.person_input_content, mFragment);
            fr.commit();
        } else {
            // mHandler is a field initializer, so it already exists when onCreate calls init even
            // though it is declared below.
            mHandler.sendEmptyMessageDelayed(FINISH, 300);
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == FINISH) {
                finish();
            }
        };
    };
    
    @Override
    public void onClick(View v) {
    	JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);  
    	try {
			switch (v.getId()) {
			    case R.id.person_input_topbar_back :
			        if(mFragment != null){
			            // Lets the fragment react before the activity closes; with no fragment the
			            // back button only finishes.
			            mFragment.onBack();
			        }
			        finish();
			        break;
			    case R.id.person_input_topbar_complete :
			        
			        String content = "";
			        if(mFragment != null) {
			            content = mFragment.getResult();
			        }
			        // Empty also covers the case with no fragment, where content stays "".
			        if(TextUtils.isEmpty(content)) {
			            CommonUtils.show(mContext, R.string.please_enter_content);
			        } else if(CommonUtils.containsEmoji(content)) {
			            TipManager.getInstance().show(this, "-10206");
			        } else {
			            // mViewType is non-null here, because non-empty content needs mFragment
			            // and mFragment is only created together with mViewType. Only E_MAIL gets
			            // an extra check; other types fall through unchanged.
			            switch (mViewType) {
                            case E_MAIL :
                                if (!content.matches("[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?")) {
                                    TipManager.getInstance().show(this, "-10117");    
                                    return;
                                }
                                break;
                        }
			            // The launching intent is reused, so its original extras go back along
			            // with the new CONTENT and VIEW. Callers must look for result code 32, not
			            // RESULT_OK.
			            Intent intent = getIntent();
			            intent.putExtra(CONTENT, content);
			            intent.putExtra(VIEW, mViewIndex);
			            setResult(32, intent);
			            finish();
			        }
			        break;
			}
		} finally {
			// The finally block reports the click even after the early return on a bad address.
			ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
		}
    }

}
