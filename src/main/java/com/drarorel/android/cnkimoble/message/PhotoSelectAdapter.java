/*
 * Backs a photo-picking grid where position 0 is a camera tile and every later position shows one
 * image path from the list, shifted by one. The activity passed in receives camera taps, preview
 * taps and the running selection count. The adapter keeps the selection itself in a map keyed by
 * grid position, so list index i is stored under key i + 1. Checking a photo is refused when the
 * count limit is reached, when the file is missing or empty, or when it exceeds the byte limit.
 * setInitSelectPathList can preload a selection, and getSelectPathList turns the keys back into
 * paths in the order they were selected.
 */
package com.drarorel.android.cnkimoble.message;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @title 图片选择适配器
 */
public class PhotoSelectAdapter extends CommonBaseAdapter<String> {

    private static final int TYPE_COUNT = 2;
    /**
     * Keys are grid positions (list index + 1), and values are always true, so only the presence
     * of a key matters; LinkedHashMap keeps selection order for getSelectPathList.
     */
    private Map<Integer, Boolean> mSelectMap;
    private PhotoSelectActivity mActivity;
    /**
     * Read once at construction, so each tile is a quarter of the width the screen had then.
     */
    private float mScreenWidth;
    private int mMaxSelectCount;
    /**
     * The size check is strictly greater-than, so a file of exactly this many bytes is accepted.
     */
    private long mImgMaxByte;

    public PhotoSelectAdapter(PhotoSelectActivity activity, List<String> dataList, int maxSelectCount, long imgMaxByte) {
        super(activity, dataList);
        mActivity = activity;
        mSelectMap = new LinkedHashMap<>();

        mMaxSelectCount = maxSelectCount;
        mImgMaxByte = imgMaxByte;

        // Example: a 1080 px wide display gives 270 px per tile before margins are taken off.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // getItemViewType only yields 0 or 1, so the default branch is not reached.
        switch (getItemViewType(position)) {
            case 0:
                view = renderCameraView(position, convertView, parent);
                break;
            case 1:
                view = renderPictureView(position, convertView, parent);
                break;
            default:
                break;
        }
        return view;


    }

    /**
     * 相机view
     */
    private View renderCameraView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolderCamera holder;
        if (null == convertView) {
            view = View.inflate(mContext, R.layout.item_gridview_photo_camera, null);
            holder = new ViewHolderCamera();
            holder.rl = (RelativeLayout) view.findViewById(R.id.rl_item_photo_camera);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolderCamera) view.getTag();
        }

        // The cast relies on the camera tile's parent in its layout being a LinearLayout; with 5
        // px side margins, 270 - 5 - 5 gives a 260 px wide tile, so tile plus margins fills a
        // quarter of the screen.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rl.getLayoutParams();
        layoutParams.width = ((int) mScreenWidth / 4) - layoutParams.rightMargin - layoutParams.leftMargin;
        layoutParams.height = ((int) mScreenWidth / 4) - layoutParams.topMargin - layoutParams.bottomMargin;
        holder.rl.setLayoutParams(layoutParams);

        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.toTakePhoto();
            }
        });

        return view;
    }

    /**
     * 照片view
     */
    private View renderPictureView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // The camera tile takes position 0, so the photo at grid position 3 is list item 2;
        // position 0 never reaches this method.
        final String url = mDataList.get(position - 1);
        if (null == convertView) {
            view = View.inflate(mContext, R.layout.item_gridview_photo_select, null);
            holder = new ViewHolder();
            holder.mIv = (ImageView) view.findViewById(R.id.iv_item_photo_select);
            holder.mCb = (CheckBox) view.findViewById(R.id.cb_item_photo_select);
            holder.mIvShade = (ImageView) view.findViewById(R.id.iv_shade_item_photo_select);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The old listener is removed before setChecked so that restoring state on a recycled view
        // does not fire the previous row's listener and change mSelectMap.
        holder.mCb.setOnCheckedChangeListener(null);
        boolean selected = mSelectMap.containsKey(position);
        // The shade covers unselected photos and is hidden over selected ones.
        holder.mIvShade.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
        holder.mCb.setChecked(selected);

        final ViewHolder finalHolder = holder;
        holder.mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // With a limit of 9 and 9 selected, the tenth check is undone; that
                    // setChecked(false) calls this listener again with isChecked false, which
                    // finds no key and only logs.
                    if (mSelectMap.size() >= mMaxSelectCount) {
                        buttonView.setChecked(false);
                        String format = mActivity.getResources().getString(R.string.message_img_max_count);
                        CommonUtils.show(mContext, String.format(format, mMaxSelectCount));
                    } else {
                        File imgFile = new File(url);
                        long imgByte;
                        // A missing file is given zero bytes, so it takes the same invalid-image
                        // branch as an empty file.
                        if (!imgFile.exists()) {
                            imgByte = 0;
                        } else {
                            imgByte = imgFile.length();
                        }
                        if (imgByte == 0) {
                            buttonView.setChecked(false);
                            CommonUtils.show(mContext, R.string.message_invalid_image);

                        } else if (mImgMaxByte != -1L && imgByte > mImgMaxByte) {
                            // -1 means no size limit
                            buttonView.setChecked(false);
                            CommonUtils.show(mContext, R.string.message_img_byte_beyond_limit);

                        } else {
                            LogSuperUtil.i("select_photo", "选择" + "position=" + position);
                            mSelectMap.put(position, true);
                            finalHolder.mIvShade.setVisibility(View.INVISIBLE);

                        }
                    }
                } else {
                    if (mSelectMap.containsKey(position)) {
                        mSelectMap.remove(position);
                        finalHolder.mIvShade.setVisibility(View.VISIBLE);
                    } else {
                        LogSuperUtil.i("select_photo", "还有这种操作？");
                    }
                }
                // Runs after every change, including undone ones, so the activity's count always
                // matches the map size.
                mActivity.updateSelectCount(mSelectMap.size());
            }
        });

        holder.mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image previews it, separately from ticking the checkbox.
                mActivity.previewPhoto(url);
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mIv.getLayoutParams();
        layoutParams.width = ((int) mScreenWidth / 4) - layoutParams.rightMargin - layoutParams.leftMargin;
        layoutParams.height = ((int) mScreenWidth / 4) - layoutParams.topMargin - layoutParams.bottomMargin;
        holder.mIv.setLayoutParams(layoutParams);

        ImageLoadUtils.getInstance().glideLoad(mContext, url, holder.mIv);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mIvShade.getLayoutParams();
        // The shade is sized with the image's margins, not its own, so it covers the same area as
        // the image.
        params.width = ((int) mScreenWidth / 4) - layoutParams.rightMargin - layoutParams.leftMargin;
        params.height = ((int) mScreenWidth / 4) - layoutParams.topMargin - layoutParams.bottomMargin;
        holder.mIvShade.setLayoutParams(params);

        return view;
    }

    /**
     * 获取被选择的图片路径
     */
    public List<String> getSelectPathList() {
        LogSuperUtil.i("select_photo", "mSelectMap.size()=" + mSelectMap.size());
        // Keys come back in insertion order, and key - 1 turns each grid position back into a list
        // index.
        Iterator<Integer> iterator = mSelectMap.keySet().iterator();
        List<String> selectedPathList = new ArrayList<>();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            selectedPathList.add(mDataList.get(key - 1));
            LogSuperUtil.i("select_photo", "pos=" + key + "has been selected");
        }
        return selectedPathList;
    }

    /**
     * 预先设置选中的图片路径
     */
    public void setInitSelectPathList(List<String> selectPathList) {
        // A null list is ignored with no refresh; paths not in the data list are skipped, a
        // repeated path sets the same key once, and indexOf matches only the first equal path.
        // Preloaded paths do not go through the count or size checks made on tap.
        if (selectPathList != null) {
            for (int i = 0; i < selectPathList.size(); i++) {
                String imgPath = selectPathList.get(i);
                int index = mDataList.indexOf(imgPath);
                if (index >= 0) {
                    mSelectMap.put(index + 1, true);
                }
            }
            // Redraws the grid so the preloaded checkboxes and shades show, then reports the new
            // count.
            notifyDataSetChanged();
            mActivity.updateSelectCount(mSelectMap.size());
        }
    }

    @Override
    public int getCount() {
        // The camera tile comes before the photos, so photo i of the list is at position i + 1.
        return mDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first grid cell is the camera tile.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep camera and photo views in separate recycling pools, so the holder
        // cast on a convertView always matches its layout.
        return TYPE_COUNT;
    }

    /**
     * Caches the camera tile's root layout in the view tag so recycled views skip findViewById.
     */
    private class ViewHolderCamera {
        public RelativeLayout rl;
    }

    /**
     * Holds the image, checkbox and shade of one photo cell, stored in the view's tag for reuse.
     */
    private class ViewHolder {
        public ImageView mIv;
        public CheckBox mCb;

        public ImageView mIvShade;
    }
}
