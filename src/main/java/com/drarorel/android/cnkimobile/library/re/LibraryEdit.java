/*
 * Drives the shelf search bar. At rest the edit box sits centred in its frame, with the cancel,
 * delete and split views hidden. A touch slides the box left and scales those views in, and cancel
 * slides it back. Every text change and every search action goes to a single IOnLibrarySearch
 * listener. The slide distance comes from sizes measured in the first layout pass, so animating
 * before that pass moves nothing. A root layout listener works out from the visible window height
 * whether the soft keyboard is open, and shows or hides the cursor to match.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 搜索View
 */
public class LibraryEdit extends Library implements View.OnClickListener{
    /**
     * These default pixel sizes are read in the layout listener set up in init, and they keep
     * being re-read until the edit box has a nonzero width. Until then they stay 0.
     */
    private int mSplitDefaultW,mSplitDefaultH;  //分割线
    private int mDeleteDefaultW,mDeleteDefaultH; //删除按钮
    private int mCancelDefaultW,mCancelDefaultH; //取消按钮
    /**
     * mEditDefaultLeft is the translation that centres the box, and mEditDefaultMariginLeft is the
     * box's left margin; startAnimator derives the slide distance from both.
     */
    private int mEditDefaultW,mEditDefaultMariginLeft,mEditDefaultLeft;//编辑框
    private int mFrameDefaultW; //边框
    /**
     * The animator runs from mMin to mMax, so value / mMax gives a progress fraction from 0 to 1
     * that drives both the translation and the scale.
     */
    private int mMin = 0,mMax = 100;
    private View mSplit;
    private EditText mEditText;
    private TextView mCancel;
    private ImageView mDelete;
    private RelativeLayout mFrame;
    /**
     * Holds the largest visible-frame bottom seen so far; a smaller current bottom is read as the
     * keyboard covering part of the window.
     */
    private int mVisibleHeight;
    private IOnLibrarySearch mListener;
    /**
     * Only afterTextChanged forwards, and it passes the live Editable. The setText calls in
     * onClick also pass through here, so clearing the box notifies the listener with empty text.
     */
    private TextWatcher mWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
           // mListener stays null until setOnLibrarySearchListener is called, so edits made before
           // then reach no one.
           if(mListener != null){
                mListener.onTextChanged(editable);
           }
        }
    };

    public LibraryEdit(Context context, View rootView) {
        super(context,rootView);
        init();
    }

    /**
     * Called once from the constructor: it looks up the bar's views by id, starts in the collapsed
     * state with the three side views hidden, and wires up the click, touch, text, layout and
     * editor-action listeners.
     */
    private void init(){
        mFrame = (RelativeLayout) getViewById(R.id.fragment_library_re_search);
        mEditText = (EditText)getViewById(R.id.fragment_library_re_search_edit);
        mEditText.setEnabled(true);
        mEditText.setFocusable(true);
        mCancel = (TextView) getViewById(R.id.fragment_library_re_search_cancel);
        mDelete = (ImageView) getViewById(R.id.fragment_library_re_search_delete);
        mSplit = getViewById(R.id.fragment_library_re_search_split);
        mCancel.setVisibility(View.GONE);
        mDelete.setVisibility(View.GONE);
        mSplit.setVisibility(View.GONE);
        mCancel.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        // Global layout can fire before measurement gives real sizes. The listener therefore
        // re-reads every size on each pass until the edit box width is nonzero, then removes
        // itself so the centring is applied only once.
        mFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mEditDefaultW = mEditText.getMeasuredWidth();
                mCancelDefaultH = mCancel.getMeasuredHeight();
                mCancelDefaultW = mCancel.getMeasuredWidth();
                mDeleteDefaultH = mDelete.getMeasuredHeight();
                mDeleteDefaultW = mDelete.getMeasuredWidth();
                mSplitDefaultH = mSplit.getMeasuredHeight();
                mSplitDefaultW = mSplit.getMeasuredWidth();
                RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
                mEditDefaultMariginLeft = lp.leftMargin;
                mFrameDefaultW = mFrame.getMeasuredWidth();
                if(mEditDefaultW != 0){
                    mFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Centres the box in its frame; for example, a 600 px frame and a 200 px box
                    // give 300 - 100 = 200 px of translation.
                    mEditDefaultLeft = mFrameDefaultW / 2 - mEditDefaultW / 2;
                    MyLog.v("library_focus", "mEditDefaultLeft = " + mEditDefaultLeft);
                    mEditText.setTranslationX(mEditDefaultLeft);
                }
            }
        });
        mEditText.addTextChangedListener(mWatcherListener);
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A positive translation means the bar is collapsed. In that case the touch starts
                // the expand animation and is consumed, so the edit box does not also handle it.
                // Once the bar is expanded the translation is 0, and touches pass to the edit box
                // as normal.
                if(mEditText.getTranslationX() > 0){
                    MyLog.v("library_focus","edittext on touch");
                    startAnimator(true);
                    return true;
                }else{
                    return false;
                }
            }
        });
        mFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Applies the same rule to touches on the surrounding frame, so a tap anywhere in
                // the collapsed bar expands it.
                if(mEditText.getTranslationX()>0) {
                    startAnimator(true);
                    return true;
                }else{
                    return false;
                }
            }
        });
        listenerSoftInput();
        addEditActionListener();
    }
    /**
     * Replaces any earlier listener, because only one is kept.
     */
    public void setOnLibrarySearchListener(IOnLibrarySearch listener){
        this.mListener = listener;
    }

    /**
     * Resizes the left compound drawable to a 16 dp square and sets it back together with the
     * other three drawables unchanged.
     */
    private void initSearchIconSize(){
        Drawable[] drawables = mEditText.getCompoundDrawables();
        // getCompoundDrawables gives left, top, right and bottom, and this check guards the
        // indexes 0 to 3 used below.
        if(drawables == null || drawables.length <= 3){
            return;
        }
        int size = ViewUtils.dip2px(mContext,16);
        if(drawables[0] != null)
            drawables[0].setBounds(0,0,size,size);
        mEditText.setCompoundDrawables(drawables[0],drawables[1],drawables[2],drawables[3]);
    }

    /**
     * Positions the left drawable so that it sits just left of the centred text. The text width is
     * measured directly, or, when the box is empty, estimated as the hint length times the text
     * size.
     */
    private void resetSearchIcon(String str){
        float width = 0;
        if(!TextUtils.isEmpty(str)){
            width = mEditText.getPaint().measureText(str);
        }else{
            CharSequence hint = mEditText.getHint();
            float textSize = mEditText.getTextSize();
            width = hint.length() * textSize;
        }
        Drawable[] drawables = mEditText.getCompoundDrawables();
        if(drawables == null || drawables.length <= 3){
            return;
        }
        int editWidth = mEditText.getWidth();
        int dip2px = ViewUtils.dip2px(mContext,12);
        // For example, with a box width of 600, 12 dp = 36 px and a text width of 200, left = 300
        // - 36 - 100 = 164. A result below 1 falls back to 4 dp so that the icon stays inside the
        // box.
        int left = editWidth / 2 - dip2px - ((int)width) / 2;
        if(left < 1)
            left = ViewUtils.dip2px(mContext,4);
        if(drawables[0] != null)
            drawables[0].setBounds(left,0,left + dip2px,dip2px);
        mEditText.setCompoundDrawables(drawables[0],drawables[1],drawables[2],drawables[3]);
    }

    /**
     * Describes onClick for the click-logging aspect and is built once in the static initializer
     * below.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints(){
        Factory factory = new Factory("LibraryEdit.java", LibraryEdit.class);
        onClickJoinPoint = factory.makeSJP("method-execution",factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.library.re.LibraryEdit", "android.view.View", "v", "", "void"), 158);
    }


    @Override
    public void onClick(View v) {
        // The join point is reported in the finally block, so every click is logged even when the
        // handler throws.
        JoinPoint joinPoint= Factory.makeJP(onClickJoinPoint, this, this,v);
        try{
        int id = v.getId();
        // Clearing the text first notifies the listener with empty text; focus, cursor and
        // keyboard are then dropped before the bar collapses.
        if (id == R.id.fragment_library_re_search_cancel) {//取消
                mEditText.setText("");
                mEditText.clearFocus();
                mEditText.setCursorVisible(false);
                InputMethodManager manger = (InputMethodManager) CnkiApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                manger.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
                startAnimator(false);
        } else if (id == R.id.fragment_library_re_search_delete) {//删除
                // Delete only empties the box; the bar stays expanded.
                mEditText.setText("");
        }
    }finally{
        ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
    }
}

    /**
     * 监听软键盘LayoutChange
     */
    private void listenerSoftInput(){
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                InputMethodManager manager = (InputMethodManager) CnkiApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                // Keeping the maximum lets the full-height layout set the baseline. For example, a
                // baseline bottom of 1920 and a current bottom of 1100 read as the keyboard being
                // open.
                mVisibleHeight = Math.max(mVisibleHeight, r.bottom);
                // When the input method manager is not active, the keyboard is treated as closed
                // whatever the height.
                if (manager.isActive())
                {
                    if(mVisibleHeight > r.bottom){
                        //打开
                        mEditText.setCursorVisible(true);
                    }else{
                        //关闭
                        mEditText.clearFocus();
                        mEditText.setCursorVisible(false);
                    }
                } else
                {
                    //关闭
                    mEditText.clearFocus();
                    mEditText.setCursorVisible(false);
                }
            }
        });
    }

    /**
     * Runs for 800 ms from mMin to mMax. When editAble is true it expands the bar (the box slides
     * left and the side views grow); when false it does the reverse.
     */
    private void startAnimator(final boolean editAble){
        ValueAnimator animator = ValueAnimator.ofInt(mMin,mMax);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // The slide distance is the centring offset minus the left margin. For example,
                // 200 and 20 give 180, so halfway through an expand (value 50) the translation is
                // 90 and the side views are at half scale.
                int left = mEditDefaultLeft - mEditDefaultMariginLeft;
                if(editAble){
                    float moveX = left * (1 - ((float)value / mMax));
                    mEditText.setTranslationX(moveX);
                    mDelete.setScaleX(((float) value / mMax));
                    mDelete.setScaleY(((float) value / mMax));
                    mSplit.setScaleX(((float) value / mMax));
                    mSplit.setScaleY(((float) value / mMax));
                    mCancel.setScaleX(((float)value / mMax));
                    mCancel.setScaleY(((float)value / mMax));
                }else{
                    float moveX = left * ((float)value / mMax);

                    mEditText.setTranslationX(moveX);
                    mDelete.setScaleX(1-((float) value / mMax));
                    mDelete.setScaleY(1-((float) value / mMax));
                    mSplit.setScaleX(1-((float) value / mMax));
                    mSplit.setScaleY(1-((float) value / mMax));
                    mCancel.setScaleX(1-((float)value / mMax));
                    mCancel.setScaleY(1-((float)value / mMax));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(editAble){
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
                    // After expanding, the box is widened so that it reaches the delete button's
                    // left edge, then it gets focus and the keyboard is forced open.
                    lp.width =  mDelete.getLeft() - mEditDefaultMariginLeft;
                    mEditText.setLayoutParams(lp);
                    mEditText.requestFocus();
                    InputMethodManager manager = (InputMethodManager) CnkiApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(mEditText,InputMethodManager.SHOW_FORCED);
                }else{
                    // The side views are hidden only once the collapse has finished, so that their
                    // shrinking stays visible.
                    mCancel.setVisibility(View.GONE);
                    mDelete.setVisibility(View.GONE);
                    mSplit.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // When expanding, the side views are made visible first so their growth can be
                // seen. When collapsing, the width is reset to wrap content first so that the box
                // slides at its natural size.
                if(editAble){
                    //显示
                    mCancel.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.VISIBLE);
                    mSplit.setVisibility(View.VISIBLE);
                }else{
                    //还原
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
                    lp.width =  RelativeLayout.LayoutParams.WRAP_CONTENT;
                    mEditText.setLayoutParams(lp);
                }
            }
        });
        animator.start();
    }

    private void addEditActionListener(){
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action, or an actionId of 0 (the value of TYPE_NULL), hides the
                // keyboard and sends the current text to the listener. Returning false lets the
                // default editor-action handling continue.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.TYPE_NULL){
                    InputMethodManager imm = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if(mListener != null){
                        mListener.onTextChanged(mEditText.getText());
                    }
                }
                return false;
            }
        });
    }
}
