/*
 * Serves as a RelativeLayout base that inflates a layout chosen by the subclass, attaches it as a
 * child, and then hands control to the subclass through initView, initData and initListener in
 * that order, all from inside the constructor. It also offers small text helpers that forward to
 * CommonTextUtil, LiteratureTextDescUtil and the context's resources, plus a destroy flag that
 * subclasses can check.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimoble.util.CommonTextUtil;

/**
 * 公共的控制模块
 */
public abstract class BaseControllerView extends RelativeLayout {

    protected View mControllerview;
    protected Context mContext;
    protected boolean mIsDestroy = false;


    public BaseControllerView(Context context) {
        super(context);
        init(context);
    }

    public BaseControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor leads here, so the abstract hooks run before any subclass constructor body
     * or field initializer; inside them, subclass fields still hold their defaults (null, 0,
     * false).
     */
    private void init(final Context context){
        mContext = context;
        // Inflating with a null root drops the width and height declared on the layout's root,
        // which is why they are set below.
        mControllerview = View.inflate(mContext, getLayoutResId(), null);
        addView(mControllerview);

        initView();
        initData();
        initListener();

        // addView without params gave the child this RelativeLayout's default params, so the cast
        // holds; these are then widened to full width while height follows the content.
        LayoutParams params = (LayoutParams) mControllerview.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
    }

    /**设置布局文件id*/
    protected abstract int getLayoutResId();

    /**设置监听事件*/
    protected abstract void initListener();

    /**初始化数据*/
    protected abstract void initData();

    /**初始化组件*/
    protected abstract void initView();

    protected String ignoreEmpty(String text){
        return CommonTextUtil.ignoreEmpty(text);
    }

    protected String getYearIssueString(String year, String issue) {
        return LiteratureTextDescUtil.getLiteratureYearIssueDesc(mContext, year, issue);
    }

    protected String getIssueString() {
        return CommonTextUtil.getIssueString(mContext);
    }

    protected String getString(int resid){
        return mContext.getResources().getString(resid);
    }

    protected String getAuthorDesc(String authorOri) {
        return LiteratureTextDescUtil.getLiteratureAuthorDesc(mContext, authorOri);
    }

    protected String getSubClassify(String subClassifyOri) {
        return LiteratureTextDescUtil.getLiteratureSubClassify(mContext, subClassifyOri);
    }

    /**
     * Only sets mIsDestroy; subclasses running delayed work can check it before touching views.
     */
    protected void onDestroy(){
        mIsDestroy = true;
    }

}
