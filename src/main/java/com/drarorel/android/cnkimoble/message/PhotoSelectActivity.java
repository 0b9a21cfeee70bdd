/*
 * Lets the user pick PNG and JPEG images from external media storage in a grid, newest first, with
 * a selection cap and an optional byte limit handed to the adapter. onCreate must run in order:
 * views; then extras and an empty path list bound to the adapter; then listeners; then the query
 * that fills that same list; and only then the initial selection. Send returns the chosen paths
 * with result code 20. Preview opens PhotoPreviewActivity, and a send from there returns through
 * onActivityResult and is handled like the send button. toTakePhoto finishes with result code 19.
 */
package com.drarorel.android.cnkimoble.message;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_CUSTOM_SEND_TEXT = "key_custom_send_text";
    public static final String KEY_MAX_SELECT_COUNT = "key_max_select_count";           // 最大选择数量
    public static final String KEY_INIT_SELECTED_PATH_LIST = "key_init_selected_path_list";

    public static final String KEY_IMAGE_MAX_BYTE = "key_image_max_byte";

    public static final String PATH_LIST = "path_list";

    /**
     * The code PhotoPreviewActivity sets on send; onActivityResult requires it together with
     * REQUEST_CODE_PREVIEW.
     */
    public static final int RESULT_CODE_PREVIEW = 0x12;

    private static final int REQUEST_CODE_PREVIEW = 0x11;

    private TextView mTvBack;
    private GridView mGv;
    private TextView mTvSend;
    private TextView mTvPreview;

    private String mStrCustomSendText;
    private int mMaxSelectCount;                        // 最大选取数量

    private List<String> mPathList;
    private PhotoSelectAdapter mAdapter;
    private List<String> mInitSelectedPathList;

    private long mImgMaxByte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        initView();
        initData();
        initListener();
        getPhotoData();

        // This runs after getPhotoData, so the adapter already holds the loaded paths when the
        // initial selection is applied. It also runs with an empty list when the permission check
        // stopped the query.
        mAdapter.setInitSelectPathList(mInitSelectedPathList);
    }

    private void initView() {
        mTvBack = (TextView) findViewById(R.id.tv_back_photo_select);
        mGv = (GridView) findViewById(R.id.gv_photo_select);
        mTvSend = (TextView) findViewById(R.id.tv_send_photo_select);
        mTvPreview = (TextView) findViewById(R.id.tv_preview_photo_preview);
    }

    private void initData() {

        Intent intent = getIntent();
        mStrCustomSendText = intent.getStringExtra(KEY_CUSTOM_SEND_TEXT);
        // With no extra, at most 3 photos can be selected.
        mMaxSelectCount = intent.getIntExtra(KEY_MAX_SELECT_COUNT, 3);
        mInitSelectedPathList = intent.getStringArrayListExtra(KEY_INIT_SELECTED_PATH_LIST);
        // -1 is passed to the adapter when no byte limit was given.
        mImgMaxByte = intent.getLongExtra(KEY_IMAGE_MAX_BYTE, -1);

        // Puts the zero-selection label up before any pick; for example, custom text "Send" shows
        // "Send(0)".
        updateSelectCount(0);

        // The adapter reads this same list object, which getPhotoData appends to before notifying
        // it.
        mPathList = new ArrayList<>();
        mAdapter = new PhotoSelectAdapter(this, mPathList, mMaxSelectCount, mImgMaxByte);
        mGv.setAdapter(mAdapter);

    }

    private void initListener() {
        mTvBack.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mTvPreview.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back_photo_select) {
            finish();

        } else if (id == R.id.tv_send_photo_select) {
            sendPhoto();

        } else if (id == R.id.tv_preview_photo_preview) {
            previewPhoto(null);

        }
    }

    private void getPhotoData() {
        try {

            // No permission request is made here; without the permission a tip is shown and the
            // grid stays empty.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                TipManager.getInstance().show(this, "-10271");             // 没有存储权限
                return;
            }

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            ContentResolver mContentResolver = mContext.getContentResolver();
            // Two bound arguments match either MIME type, and DATE_TAKEN descending puts the
            // newest photos first.
            Cursor mCursor = mContentResolver.query(uri,
                    null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/png", "image/jpeg"},
                    MediaStore.Images.Media.DATE_TAKEN + " desc");
            try {
                int count = mCursor.getCount();
                if (count > 0) {

                    while (mCursor.moveToNext()) {
                        // DATA holds the file path. Rows whose file is missing or zero-length are
                        // dropped, such as an entry for a photo deleted from disk.
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            mPathList.add(path);
                        }
                    }

                    // The adapter is notified once, after every row is read, not once per row.
                    notifyDataChanged();
                }
            } finally {
                // finally closes the cursor on any exit from the loop, including an exception.
                if (mCursor != null) {
                    mCursor.close();
                }
            }
        } catch (Exception e) {
        }
    }

    private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    private void sendPhoto() {
        List<String> selectPathList = mAdapter.getSelectPathList();
        if (selectPathList.size() == 0) {
            showToast(R.string.message_please_select_one_photo);
        } else {
            Intent intent = new Intent();
            // putStringArrayListExtra needs an ArrayList, so the adapter's List is copied into
            // one.
            intent.putStringArrayListExtra(PATH_LIST, new ArrayList<>(selectPathList));
            setResult(20, intent);
            LogSuperUtil.i("message_chat", "关闭图片选择界面");
            finish();
        }
    }

    public void updateSelectCount(int selectCount) {
        // Same label rule as PhotoPreviewActivity.updateSendView: a null custom text gives
        // message_send with no count.
        mTvSend.setText(mStrCustomSendText == null ? getResources().getString(R.string.message_send) : mStrCustomSendText + "(" + selectCount + ")");
    }

    /**
     * 预览照片
     */
    public void previewPhoto(String currentPath) {

        List<String> selectPathList = mAdapter.getSelectPathList();

        // The preview button passes null, and that case needs at least one selection; a tapped
        // photo can be previewed with none.
        if (currentPath == null && selectPathList.size() == 0) {
            showToast(R.string.message_please_select_one_photo);
            return;
        }

        // isAllSelected stays true when previewing just the selection, or a tapped photo already
        // in it. currPos is then that photo's index; for example, selection [a,b,c] with b tapped
        // gives 1.
        boolean isAllSelected = true;
        int currPos = 0;
        ArrayList<String> list = new ArrayList<>(mAdapter.getSelectPathList());
        if (currentPath != null) {
            boolean hasThisPath = false;
            for (int i = 0; i < list.size(); i++) {
                if (currentPath.equals(list.get(i))) {
                    hasThisPath = true;
                    currPos = i;
                    break;
                }
            }
            // A tapped photo that is not selected goes to index 0, where currPos 0 shows it first;
            // for example, d with [a,b] gives [d,a,b]. The false flag then hides send and dots in
            // the preview.
            if (!hasThisPath) {
                list.add(0, currentPath);
                isAllSelected = false;
            }
        }

        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        intent.putExtra(PhotoPreviewActivity.KEY_CUSTOM_SEND_TEXT, mStrCustomSendText);
        intent.putExtra(PhotoPreviewActivity.KEY_IS_ALL_SELECTED, isAllSelected);
        intent.putExtra(PhotoPreviewActivity.KEY_DEFAULT_POSITION, currPos);
        intent.putStringArrayListExtra(PhotoPreviewActivity.KEY_PATH_LIST, list);

        // Only an all-selected preview shows a send button, so only that launch waits for a
        // result.
        if (isAllSelected) {
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogSuperUtil.i("select_photo", "resultCode=" + resultCode + ",data=" + data);
        // A back press from the preview sets no result, so resultCode stays RESULT_CANCELED and
        // nothing is sent.
        if (requestCode == REQUEST_CODE_PREVIEW && resultCode == RESULT_CODE_PREVIEW) {
            sendPhoto();
        }
    }

    /**
     * 去照相
     */
    public void toTakePhoto() {
        // Finishes with result code 19 and no Intent data.
        setResult(19);
        finish();
    }
}
