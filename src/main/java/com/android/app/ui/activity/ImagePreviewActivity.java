/*
 * Shows a swipeable full-screen pager of images whose URLs arrive as a JSON array in the launching
 * intent's data, starting at a given index, with a page counter and a save button. initData parses
 * the URLs, clamps the start index, and sets up a horizontal LinearLayoutManager with a
 * PagerSnapHelper so each swipe settles on a single image. The counter is refreshed whenever
 * scrolling comes to rest. Saving downloads the fully visible image through OkHttpUtils into the
 * public DCIM directory and then asks the media scanner to index it. The urls and layoutManager
 * fields are shared by initData, the scroll listener and onClick, so onClick relies on initData
 * having run first.
 */
package com.android.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.app.ui.adapter.ImagePreviewAdapter;
import com.android.custom.util.FileUtil;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 图片轮播
 */

public class ImagePreviewActivity extends MyBaseActivity implements View.OnClickListener {
    private final static String TAG = ImagePreviewActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<String> urls = new ArrayList<>();
    private TextView pageTxtView;
    private ImageView backImgView;
    private TextView saveTxtView;
    /**
     * Absolute path of the public DCIM directory, set in initData and used as the download target
     * folder.
     */
    private String destDir;

    @Override
    public int getRootViewId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv_images_preview);
        backImgView = (ImageView) findViewById(R.id.iv_preview_back);
        pageTxtView = (TextView) findViewById(R.id.tv_images_page);
        saveTxtView = (TextView) findViewById(R.id.tv_image_save);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        File destDirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        destDir = destDirFile.getAbsolutePath();

        Map params = (Map) IntentUtil.getData(getIntent());
        String urlsJsonStr = MapUtil.getString(params, "urls");
        int position = MapUtil.getInt(params, "index");

        try {
            // A null result or any parse exception both leave an empty list, so the size() calls
            // below never see null.
            urls = JSON.parseArray(urlsJsonStr, String.class);
            if (urls == null) {
                urls = new ArrayList<>();
            }
        } catch (Exception e) {
            urls = new ArrayList<>();
        }

        // 滑动位置校准
        if (position < 0 || position >= urls.size()) {
            // For example, index 5 with three URLs falls back to 0; with an empty list every index
            // becomes 0.
            position = 0;
        }

        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Snapping lets a single page fill the view once scrolling stops, which is what lets
        // findFirstCompletelyVisibleItemPosition name the current image.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);

        ImagePreviewAdapter adapter = new ImagePreviewAdapter(urls);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(position);

        backImgView.setOnClickListener(this);
        saveTxtView.setOnClickListener(this);

        // The counter is 1-based: starting at position 0 of four images, it shows 1 and 4 through
        // the two-argument cur_page_count format.
        pageTxtView.setText(String.format(getResources().getString(R.string.cur_page_count), position + 1, urls.size()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The counter updates only when scrolling goes idle, so during a drag it keeps
                // showing the previous page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int posit = layoutManager.findFirstCompletelyVisibleItemPosition();
                    pageTxtView.setText(String.format(getResources().getString(R.string.cur_page_count), posit + 1, urls.size()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_preview_back:
                finish();
                break;
            case R.id.tv_image_save:
                // This returns -1 when no item is completely visible, for example while a swipe is
                // still settling.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                // 无完整可见的图片时不保存
                if (position < 0 || position >= urls.size()) {
                    break;
                }
                String url = urls.get(position);
                saveImageToSdcard(url);
                break;
        }
    }

    private void saveImageToSdcard(String url) {
        String fileName = FileUtil.getFileName(url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(destDir, fileName) {

                    // Progress is ignored, so no download progress is shown.
                    @Override
                    public void inProgress(float progress, long total, int id) {
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        UIUtils.showToast(mContext, R.string.download_file_failed);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        UIUtils.showToast(mContext, R.string.download_file_succeed);
                        // 通知媒体文件库更新地址
                        Uri uri = Uri.fromFile(response);
                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new
                        // file so it appears in gallery apps.
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                });
    }
}
