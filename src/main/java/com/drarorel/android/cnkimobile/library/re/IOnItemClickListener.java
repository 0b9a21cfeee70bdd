/*
 * Click callback for the category grid that passes the clicked ClassListCell instead of a
 * position.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.view.View;
import android.widget.AdapterView;

/**
 * 书架复制移动 - 栏目目录GridView的列表点击监听
 */
public interface IOnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, ClassListCell item);
}
