/*
 * Keeps the book class tree read from UserData once, at construction, and a current-class index
 * that starts at zero; only the tree is exposed.
 */
package com.drarorel.android.cnkimobile.library.re.activity;

import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.person.UserData;

/**
 * 分类书籍结构定义
 */
public final class Classify {
	private int mCurClass;
	private BookClassRoot mClassTree;
	
	public Classify() {
		mCurClass = 0;
		mClassTree = UserData.getBookClassRoot();
	}
	
	public BookClassRoot getClassTree() {
		return mClassTree;
	}
}
