/*
 * Supplies the title of each row to PopupListAdapter from a PopWindowBean. The parent builds the
 * rows and their dividers.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.bean.PopWindowBean;

import java.util.List;

/**
 * The choices of a sort popup, the chosen one (isSelect) drawn selected; no divider under the
 * last row.
 */
public class Adapter_PopWindow extends PopupListAdapter<PopWindowBean> {

    public Adapter_PopWindow(Context context, List<PopWindowBean> list) {
        super(context, list);
    }

    @Override
    protected void bindTitle(TextView title, PopWindowBean bean) {
        title.setText(bean.text);
        // The selected state lets selector drawables and colours in the row layout mark the
        // current choice. It is set on every bind, so a row that is no longer chosen is cleared.
        title.setSelected(bean.isSelect);
    }
}
