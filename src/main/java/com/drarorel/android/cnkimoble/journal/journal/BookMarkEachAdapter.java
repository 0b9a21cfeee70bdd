/*
 * Binds bookmark beans to list rows: title, year for journals, a download-state label, a cover
 * image and a checkbox shown only in edit mode. Checked rows live in a map keyed by adapter
 * position, filled by each row's checkbox listener and by the select-all and cancel methods, which
 * then redraw every row. Callers read the selection through getMap; rows react to setEdited only
 * when they are bound again.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.journal.bean.BookMarkBean;
import com.drarorel.android.cnkimoble.journal.imageload.GlideLoadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookMarkEachAdapter extends BaseQuickAdapter<BookMarkBean, BaseViewHolder> {
    /**
     * Keys are adapter positions; the checks here use containsKey, so presence, not the value,
     * marks a row selected. getMap hands out this live map.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private boolean isEdited;
    /**
     * Largest data size seen while binding; it only grows. With 12 items bound and the list later
     * cut to 8, it stays 12, and before any row is bound it is 0.
     */
    private int dataSize = 0;

    private boolean isAllSelected = false;

    public BookMarkEachAdapter(@LayoutRes int layoutResId, @Nullable List<BookMarkBean> data) {
        super(layoutResId, data);
    }

    public Map<Integer, Boolean> getMap() {
        return map;
    }

    /**
     * Copies into the existing map, so a map obtained earlier from getMap stays current.
     */
    public void setMap(Map<Integer, Boolean> map) {
        this.map.clear();
        this.map.putAll(map);
    }

    public void setEmptyMap() {
        this.map.clear();
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    @Override
    protected void convert(final BaseViewHolder helper, BookMarkBean item) {
        if (dataSize < getData().size()) {
            dataSize = getData().size();
        }

        helper.setText(R.id.title, item.getBookmarkTitle());
        if (item.getType().equals("journal")) {
            // setGone's flag means visible, so the year is shown only for journal items.
            helper.setGone(R.id.tv_publish_year, true);
            helper.setText(R.id.tv_publish_year, item.getPublishyear());

        } else {
            helper.setGone(R.id.tv_publish_year, false);
        }

        // -1 shows the "click to download" label, 0 shows "downloading", 1 hides it; any other
        // value leaves the label as the recycled row had it.
        switch (item.getDownloadState()) {
            case -1:
                helper.setVisible(R.id.tv_download_state, true);
                helper.setText(R.id.tv_download_state, "点击下载");
                break;
            case 0:
                helper.setVisible(R.id.tv_download_state, true);
                helper.setText(R.id.tv_download_state, "下载中");
                break;
            case 1:
                helper.setVisible(R.id.tv_download_state, false);
                break;
            default:
                break;
        }

        GlideLoadUtils.getInstance().glideLoad(mContext, item.getBookmarkImageResource(),
                (ImageView) helper.getView(R.id.iv_icon), R.drawable.book_loadingbg);

        final CheckBox cb = helper.getView(R.id.cb_bookmark);

        // The listener is replaced before setChecked below, so the programmatic check writes this
        // row's position; an old listener left on a recycled view would write the previous row's
        // position instead.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    map.put(helper.getAdapterPosition(), true);
                } else {
                    map.remove(helper.getAdapterPosition());
                }
            }
        });

        // 编辑状态
        if (isEdited) {
            cb.setVisibility(View.VISIBLE);
            // Under select-all every bound row is checked, and its listener then records the
            // position in the map.
            if (isAllSelected || map.containsKey(helper.getAdapterPosition())) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        } else {
            // Binding any row outside edit mode ends select-all.
            isAllSelected = false;
            cb.setVisibility(View.GONE);
        }
    }

    public void clickAllSelected() {
        isAllSelected = true;
        // Marks positions 0 to dataSize-1; with dataSize 5, keys 0 to 4 are added and existing
        // keys are kept.
        for (int i = 0; i < dataSize; i++) {
            if (!map.containsKey(i)) {
                map.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public void clickCancelAllSelected() {
        isAllSelected = false;
        // Clearing before the redraw means rows rebound in edit mode come up unchecked.
        map.clear();
        notifyDataSetChanged();
    }
}
