/*
 * Gives the swipe-capable BaseSearchResultAdapter the same two TextView helpers: each sets the
 * text and shows the view, or hides it with GONE when the text is empty. setHtmlTextView first
 * converts the string with CommonUtils and renders it through Html.fromHtml, so markup shows as
 * styling.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.util.CommonUtils;

public abstract class AbsGeneralSearchResultAdapter extends BaseSearchResultAdapter {

    public AbsGeneralSearchResultAdapter(Context context) {
        super(context);
    }

    protected void setHtmlTextView(TextView view, String str) {
        String htmlStyleText = CommonUtils.String2HtmlStyle(str);
        if (TextUtils.isEmpty(htmlStyleText)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(Html.fromHtml(htmlStyleText));
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void setTextView(TextView view, String str) {
        if (TextUtils.isEmpty(str)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(str);
            view.setVisibility(View.VISIBLE);
        }
    }
}
