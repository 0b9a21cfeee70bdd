package com.drarorel.android.cnkimobile.person.message;

/* SKELETON-D */
public class DividerItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
}
