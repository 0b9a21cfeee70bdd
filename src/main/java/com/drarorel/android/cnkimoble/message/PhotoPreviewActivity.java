/*
 * Previews a list of image paths taken from the launching Intent in a pager, with a "pos/total"
 * title, an optional dot indicator and a send button. onCreate binds the views first, then reads
 * the extras, then wires the listeners; initData writes to the views, so it must run after
 * initView. When KEY_IS_ALL_SELECTED is false, the send button is hidden and the dots are never
 * set up. Send finishes with RESULT_CODE_PREVIEW and no data; back just finishes.
 */
package com.drarorel.android.cnkimoble.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.PointView;

import java.util.List;

public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These keys must match what the launcher puts in; PhotoSelectActivity.previewPhoto fills them
     * through these constants.
     */
    public static final String KEY_CUSTOM_SEND_TEXT = "key_custom_send_text";
    public static final String KEY_IS_ALL_SELECTED = "key_is_all_selected";
    public static final String KEY_DEFAULT_POSITION = "default_position";
    public static final String KEY_PATH_LIST = "path_list";

    private String mStrCustomSendText;
    private boolean mIsAllSelected;
    private int mDefaultPosition;
    private List<String> mUrlList;

    private ViewPager mViewPager;
    private PointView mPointView;
    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView mTvSend;
    private PhotoPreviewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_photo_preview);
        mTvTitle = (TextView) findViewById(R.id.tv_title_photo_preview);
        mTvBack = (TextView) findViewById(R.id.tv_back_photo_preview);
        mTvSend = (TextView) findViewById(R.id.tv_send_photo_preview);
        mPointView = (PointView) findViewById(R.id.pointview_photo_preview);

    }

    private void initData() {
        Intent intent = getIntent();
        mStrCustomSendText = intent.getStringExtra(KEY_CUSTOM_SEND_TEXT);
        // A missing flag defaults to true, giving the send button and dots.
        mIsAllSelected = intent.getBooleanExtra(KEY_IS_ALL_SELECTED, true);
        mDefaultPosition = intent.getIntExtra(KEY_DEFAULT_POSITION, 0);
        // KEY_PATH_LIST must be present: mUrlList is used below without a null check.
        mUrlList = intent.getStringArrayListExtra(KEY_PATH_LIST);

        LogSuperUtil.i("select_photo", "mDefaultPosition=" + mDefaultPosition);

        // setCurrentItem does not fire onPageSelected for position 0, which is already current, so
        // the title is set directly here.
        updatePositionView(mDefaultPosition);
        // The count is the whole list size; for example, three paths with custom text "Send" give
        // "Send(3)".
        updateSendView(mUrlList.size());

        mAdapter = new PhotoPreviewAdapter(mContext, mUrlList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mDefaultPosition);

        // Dots appear only for more than one page in an all-selected preview; a single image shows
        // none.
        if (mIsAllSelected && mUrlList.size() > 1) {                            // 显示小圆点
            mPointView.initPoint(mUrlList.size(), mDefaultPosition);
        }
    }

    private void initListener() {
        mTvBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePositionView(position);
                // mPointView is set up only under this same flag, so its index is only moved then.
                if (mIsAllSelected) {
                    mPointView.setCurrIndex(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTvSend.setOnClickListener(this);
    }

    /** 更新标题 */
    private void updatePositionView(int pos) {
        // Positions are zero-based, so page 0 of 4 reads "1/4".
        mTvTitle.setText((pos + 1) + "/" + mUrlList.size());
    }

    private void updateSendView(int size) {
        if (!mIsAllSelected) {
            mTvSend.setVisibility(View.GONE);
        } else {
            // By operator precedence, a null custom text gives the plain message_send string with
            // no count; otherwise the label is the custom text plus "(size)".
            mTvSend.setText(mStrCustomSendText == null ? getResources().getString(R.string.message_send) : mStrCustomSendText + "(" + size + ")");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_photo_preview:
                finish();
                break;
            case R.id.tv_send_photo_preview:
                // PhotoSelectActivity.onActivityResult answers this code by sending its own
                // current selection.
                setResult(PhotoSelectActivity.RESULT_CODE_PREVIEW);
                finish();
                break;
        }
    }

}
