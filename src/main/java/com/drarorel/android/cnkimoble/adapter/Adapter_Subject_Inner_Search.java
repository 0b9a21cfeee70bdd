/*
 * Shows subject search results by handing the context and list straight to SearchAllSubjectAdapter
 * and adding nothing, so its rows look and behave exactly the same.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.SubjectDataBean;

import java.util.ArrayList;

/**
 * The subjects found by the search inside the subject page, shown like the subjects of the all-subject search.
 */
public class Adapter_Subject_Inner_Search extends SearchAllSubjectAdapter {

    public Adapter_Subject_Inner_Search(Context context, ArrayList<SubjectDataBean> list) {
        super(context, list);
    }
}
