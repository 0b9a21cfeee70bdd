/*
 * A single-line EditText with a tip icon on the left and a clear icon on the right. The clear icon
 * shows only while the text has non-blank content, and tapping the right edge empties the field.
 * The constructor reads both drawables from attributes, onSizeChanged does the setup that depends
 * on size, and the TextWatcher callbacks switch the right icon on and off.
 */
package com.android.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalravel.umsapp.aphone.appid98.R;

public class ClearEditText extends EditText implements TextWatcher {

    /**
     * 提示图标
     */
    private Drawable tipDrawable;
    /**
     * 清除的按钮
     */
    private Drawable clearDrawable;

    /**
     * 控件宽高
     */
    private int mWidth, mHeight;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Setup runs only once a size is known, so the icon bounds can depend on the height.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        addTextChangedListener(this);
        setMaxLines(1);
        setSingleLine();
        setPadding(dp2px(10), dp2px(5), dp2px(10), dp2px(5));
        setCompoundDrawablePadding(dp2px(5));
        int height = getMeasuredHeight();
        Log.e("debugdebug",  "init: "+getHeight());
        if (tipDrawable != null) {
            // Each icon is a square half the measured height, so a 96px-high field gets 48x48
            // icons.
            tipDrawable.setBounds(new Rect(0, 0, (int) (height * 0.5), (int) (height * 0.5)));
        }
        if (clearDrawable != null) {
            clearDrawable.setBounds(new Rect(0, 0, (int) (height * 0.5), (int) (height * 0.5)));
        }
        // Resets the compound drawables to the tip icon alone. The clear icon returns on the next
        // text change.
        setCompoundDrawables(tipDrawable, null, null, null);
    }

    /**
     * 读属性
     */
    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        // Attributes are read by raw index: 1 is the tip icon and 0 is the clear icon.
        tipDrawable = array.getDrawable(1);
        clearDrawable = array.getDrawable(0);
        array.recycle();
    }

    /**
     * 输入变化时的操作
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Blank text counts as empty, so "   " shows no clear icon.
        if (s.toString().trim().length() > 0) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearDrawable, getCompoundDrawables()[3]);
        } else {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //清空按钮左边
            int cancelBound = getWidth() - getTotalPaddingRight() - getPaddingRight();
            //清空按钮右边
            int right = getWidth();
            //点击位置
            int x = (int) event.getX();
            if (getCompoundDrawables()[2] != null && x > cancelBound && x < right) {
                // setText("") also triggers afterTextChanged, which removes the icon as well.
                setText("");
                setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
            }
        }
        // The event still goes to EditText so cursor and focus handling proceed.
        return super.onTouchEvent(event);
    }


    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
