/*
 * Form for appealing a change to scholar information. ll_select opens a PopupWindow listing the
 * appeal items from initList. Picking index 0, the head image, shows the head-image panel; any
 * other item shows the general appeal panel. Tapping the head image launches an image chooser
 * under SELECT_PICTURE. The picked URI is resolved to a file path and sent to a crop intent that
 * writes appeal.jpg into the account's user directory under PHOTO_RESULT, and refreshImg then
 * loads that file into ivHeadImg. Submit opens a dialog from CommonUtils.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.util.FilePathUtil;
import com.drarorel.android.cnkimoble.adapter.Adapter_PopWindowString;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;

/**
 * 学者信息修改申诉
 */

public class ScholarInfoAmendAppealActivity extends BaseActivity {

    /**
     * Its width sets the popup's width in showPopWindow.
     */
    @ViewInject(R.id.ll_select)
    private LinearLayout selectLayout;
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    /**
     * Shows the expanded icon while the popup is open, and onDismiss restores the collapse icon.
     */
    @ViewInject(R.id.iv_triangle)
    private ImageView triangle;
    @ViewInject(R.id.iv_headImg)
    private ImageView ivHeadImg;

    /**
     * Made visible by the first item pick. The two panels below it are alternated by
     * isModifyHeadImg.
     */
    @ViewInject(R.id.ll_appeal)
    private LinearLayout llAppeal;
    @ViewInject(R.id.ll_head_img)
    private LinearLayout llHeadImg;
    @ViewInject(R.id.ll_other_appeal)
    private LinearLayout llOtherAppeal;

    /**
     * Order matters: the item click treats index 0 as the head-image entry.
     */
    private ArrayList<String> popList;
    private PopupWindow popWindow;
    /**
     * Request codes used in onActivityResult to tell the image pick apart from the crop result.
     */
    private final int SELECT_PICTURE = 1;
    private final int PHOTO_RESULT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholar_info_amendment_appeal);
        initData();
    }

    private void initData() {
        ViewUtils.inject(this);
        initList();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_select) {
            triangle.setBackgroundResource(R.mipmap.expanded);
            showPopWindow(view);
        } else if (id == R.id.iv_headImg) {//点击头像上传图标，则跳转到本地相册
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            Intent.createChooser(intent, null);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // The chooser is titled by text_select_picture, and the picked image comes back under
            // SELECT_PICTURE.
            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.text_select_picture)), SELECT_PICTURE);
        } else if (id == R.id.tv_submit) {//点击提交，则弹出对话框
            showSubmitDialog();
        }
    }

    private void showSubmitDialog() {
        CommonUtils.showScholarInfoAppealDialog(mContext, new CommonUtils.DialogListener() {
            @Override
            public void leftClick(View view) {

            }

            @Override
            public void rightClick(View view) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. A null data intent, such as when nothing was picked,
        // skips cropping.
        switch (requestCode) {
            case SELECT_PICTURE:
                if (null != data) {
                    Uri uri = data.getData();//获取所选图片的Uri
                    photoZoom(uri);//跳转到裁剪界面
                }
                break;

            case PHOTO_RESULT:
                // Runs for any crop result code. refreshImg does nothing unless appeal.jpg exists.
                refreshImg();
                break;
        }
    }

    private void refreshImg() {
        // This is the same path photoZoom passes as the crop output, so both depend on the
        // account's user directory.
        File file = new File(MainActivity.getMyCnkiAccount().getUserDir(), "appeal.jpg");
        if (file.exists()) {
            Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
            ivHeadImg.setImageDrawable(drawable);
        }
    }

    public void photoZoom(Uri uri) {
        final String fileUrl = "file://" + getPath(uri);
        Uri imgUri = Uri.parse(fileUrl);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        Uri newUri = Uri.fromFile(new File(MainActivity.getMyCnkiAccount().getUserDir(), "appeal.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, newUri);
        startActivityForResult(intent, PHOTO_RESULT);
    }

    private String getPath(Uri uri) {
        String path = null;
        // KITKAT is API 19, which matches the split between the two FilePathUtil helpers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path = FilePathUtil.getPath_above19(mContext, uri);
        } else {
            path = FilePathUtil.getFilePath_below19(mContext, uri);
        }
        return path;
    }

    /**
     * The popup's width is that of selectLayout, and its height is 400dp converted to pixels. The
     * x offset -popupWidth + anchorWidth lines up the right edges. The anchor here is ll_select
     * itself, so for a width w the offset is -w + w = 0.
     */
    private void showPopWindow(View view) {
        View v = View.inflate(mContext, R.layout.pop_scholarinfoamendappeal, null);
        int width = selectLayout.getWidth();
        int height = com.drarorel.android.cnkimoble.view.ViewUtils.dip2px(mContext, 400.0F);
        popWindow = new PopupWindow(v, width, height);
        ListView listView1 = (ListView) v.findViewById(R.id.listview);

        Adapter_PopWindowString adapter = new Adapter_PopWindowString(mContext, popList);
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = popList.get(position);
                // An empty label leaves the previous text in tvContent.
                if (!TextUtils.isEmpty(s)) {
                    tvContent.setText(s);
                }
                if (position != 0) {
                    isModifyHeadImg(false);
                } else {
                    isModifyHeadImg(true);
                }
                // Dismissing triggers the OnDismissListener, which puts back the collapse icon.
                try {
                    popWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                triangle.setBackgroundResource(R.mipmap.collapse);
            }
        });
        // Focus and outside touch let a tap outside close the popup. PopupWindow needs a
        // background drawable for that on older Android releases, hence the empty BitmapDrawable.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        popWindow.showAsDropDown(view, -popWindow.getWidth() + view.getWidth(), 0);
    }

    private void isModifyHeadImg(boolean isModify) {
        // The appeal area is shown first, and then exactly one of its two panels is made visible.
        llAppeal.setVisibility(View.VISIBLE);
        if (isModify) {
            llHeadImg.setVisibility(View.VISIBLE);
            llOtherAppeal.setVisibility(View.GONE);
        } else {
            llHeadImg.setVisibility(View.GONE);
            llOtherAppeal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds 18 labels from string resources. Their positions are what the popup reports on click.
     */
    private void initList() {
        popList = new ArrayList<>();
        popList.add(getStringById(R.string.headImg));
        popList.add(getStringById(R.string.real_name));
        popList.add(getStringById(R.string.old_name_penname));
        popList.add(getStringById(R.string.work_place));
        popList.add(getStringById(R.string.previous_work_unit_));
        popList.add(getStringById(R.string.phone_num));
        popList.add(getStringById(R.string.e_mail_));
        popList.add(getStringById(R.string.research_area));
        popList.add(getStringById(R.string.research_field));
        popList.add(getStringById(R.string.distinction));
        popList.add(getStringById(R.string.date_of_birth));
        popList.add(getStringById(R.string.postal_address));
        popList.add(getStringById(R.string.postal_code));
        popList.add(getStringById(R.string.distinction));
        popList.add(getStringById(R.string.award_and_honor));
        popList.add(getStringById(R.string.get_research_fund));
        popList.add(getStringById(R.string.academic_tittle));
        popList.add(getStringById(R.string.personal_homepage_address));
    }

    /**
     * Resolves a string resource to text with the activity's current resources.
     */
    private String getStringById(int id) {
        return getResources().getString(id);
    }
}
