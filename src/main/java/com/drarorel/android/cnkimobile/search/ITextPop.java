/*
 * A popup of text items: it holds a current item, selects by index, sets its text, and reports
 * picks through OnItemSelected with the position and item.
 */
package com.drarorel.android.cnkimobile.search;

import android.view.View;

/**
 * @ClassName ITextPop
 * @Description 获取Text接口
 */

public interface ITextPop<T extends IText>{

    T getCurrentItem();

    interface OnItemSelected<TT extends IText>{
        void onItemSelected(int position, TT item);
    }

    void setOnItemSelected(OnItemSelected listener);

    void setOnClickListener(View.OnClickListener listener);

    void setSelected(int index);

    void setText(String text);

}
