/*
 * A subclass of Adapter_SimilarChengGuo_ListView that only passes its context and
 * ChengGuo_DetailBean list straight to the parent.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;

import java.util.ArrayList;

/**
 * Other achievements of the same person or unit, shown like the similar achievements.
 */
public class Adapter_OtherAchievement extends Adapter_SimilarChengGuo_ListView {

    public Adapter_OtherAchievement(Context context, ArrayList<ChengGuo_DetailBean> list) {
        super(context, list);
    }
}
