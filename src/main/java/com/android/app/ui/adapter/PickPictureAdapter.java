package com.android.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.custom.MyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的图片网格，每张可勾选。
 */
public class PickPictureAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mList;
    private final GridView mGridView;
    private final boolean[] mSelected;

    public PickPictureAdapter(Context context, List<String> list, GridView gridView) {
        mContext = context;
        mList = list;
        mGridView = gridView;
        mSelected = new boolean[list.size()];
    }

    /** 选中的位置，从小到大。 */
    public List<Integer> getSelectItems() {
        List<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < mSelected.length; i++) {
            if (mSelected[i]) {
                items.add(i);
            }
        }
        return items;
    }

    /** 按浏览页面返回的选择（大于 0 为选中）更新勾选。 */
    public void refresh(int[] selectedIds) {
        for (int i = 0; i < mSelected.length && i < selectedIds.length; i++) {
            mSelected[i] = selectedIds[i] > 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout cell;
        if (convertView == null) {
            cell = new FrameLayout(mContext);
            int size = mContext.getResources().getDisplayMetrics().widthPixels / Math.max(1, mGridView.getNumColumns());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox check = new CheckBox(mContext);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
        } else {
            cell = (FrameLayout) convertView;
        }
        ImageView image = (ImageView) cell.getChildAt(0);
        CheckBox check = (CheckBox) cell.getChildAt(1);
        MyManager.getAsyncImageManager().loadImage("file://" + mList.get(position), image);
        check.setOnCheckedChangeListener(null);
        check.setChecked(mSelected[position]);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSelected[position] = isChecked;
            }
        });
        return cell;
    }
}
