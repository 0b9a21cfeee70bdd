package com.drarorel.android.cnkimobile.library.oper;

/* SKELETON-D */
public class MyClassListViewOnItemClickListener {
}
