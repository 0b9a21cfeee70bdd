/*
 * A subclass that only adds a constructor to Adapter_CommentDetail_ListView. It accepts an extra
 * int but passes only the list and the context to the parent.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/**
 * The comments under an older detail screen, shown like the comment detail list (the comment
 * JSON objects as the comment server gives them). The older screens all pass type 0, which
 * changes nothing in the rows.
 */
public class Adapter_Comment_ListView extends Adapter_CommentDetail_ListView {

    public Adapter_Comment_ListView(List<JSONObject> list, Context context, int type) {
        super(list, context);
    }
}
