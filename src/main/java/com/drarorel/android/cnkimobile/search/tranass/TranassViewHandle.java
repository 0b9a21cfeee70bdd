/*
 * Updates the search header when a second-level search menu item is chosen. By default it clears
 * the search box's left margin and shows the condition area and the advanced-search prompt. When
 * the chosen title equals the R.string.tranass text, it hides both and sets a 16dp left margin
 * instead.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.List;

/**
 * 翻译助手View的处理类
 * */
public class TranassViewHandle implements TranassView {

    /**搜索第一级菜单的条件区域**/
    private RelativeLayout mPropertyLayout;
    /**搜索第一级菜单的检索框**/
    private LinearLayout mSearchLayout;
    /**二级菜单的标题列表**/
    private List<String> mTitleList;
    /**高级检索**/
    private RelativeLayout mAdvancePrompt;
    /**上下文**/
    private Context mContext;

    public TranassViewHandle(RelativeLayout propertyLayout,
                             LinearLayout searchLayout, List<String> titleList,
                             RelativeLayout advancePrompt,Context context) {

        mPropertyLayout = propertyLayout;
        mSearchLayout = searchLayout;
        mTitleList = titleList;
        mAdvancePrompt = advancePrompt;
        mContext = context;
    }

    @Override
    public void handleSubMenu(int index) {

        // The search box's existing LayoutParams object is edited in place, and its margin is
        // reset to 0 before the context check.
        RelativeLayout.LayoutParams params = null;
        if(mSearchLayout != null){
            params = (RelativeLayout.LayoutParams)mSearchLayout.getLayoutParams();
            params.leftMargin = 0;
        }

        // With no context the margin is already reset but the visibility changes below are
        // skipped.
        if(mContext == null){
            return;
        }

        mPropertyLayout.setVisibility(View.VISIBLE);

        if(mAdvancePrompt != null){
            mAdvancePrompt.setVisibility(View.VISIBLE);
        }

        // An index of -1 or beyond the title list keeps the default state set above.
        if(index > -1&& index < mTitleList.size()){
            String text = mTitleList.get(index);
            // Compares with the application's resource string, so the match follows the current
            // locale's text.
            if(!TextUtils.isEmpty(text) && text.equals(CnkiApplication.getInstance().getResources().getString(R.string.tranass))){
                if(mPropertyLayout != null){
                    mPropertyLayout.setVisibility(View.GONE);
                    if(params != null){
                        // dip2px turns 16dp into pixels for the screen density.
                        params.leftMargin = ViewUtils.dip2px(mContext,16);
                    }
                    if(mAdvancePrompt != null){
                        mAdvancePrompt.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

}
