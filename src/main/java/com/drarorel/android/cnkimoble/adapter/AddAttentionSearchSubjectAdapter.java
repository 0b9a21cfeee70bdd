/*
 * Passes its context and subject list unchanged to SearchAllSubjectAdapter and adds no behaviour,
 * so its rows look and act the same.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.SubjectDataBean;

import java.util.ArrayList;

/**
 * The subjects found when adding an attention, shown like the subjects of the all-subject search.
 */
public class AddAttentionSearchSubjectAdapter extends SearchAllSubjectAdapter {

    public AddAttentionSearchSubjectAdapter(Context context, ArrayList<SubjectDataBean> list) {
        super(context, list);
    }
}
