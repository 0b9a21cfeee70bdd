/*
 * Shows a PDF in a PDFView, either from a local path given in the intent or after downloading it
 * from a URL to CURRENT_PATH/Government/provisional.pdf. initData picks the route from the
 * intent's "type" value. Both routes end in readPdf, which needs the view that initView finds. The
 * page to start on is pageNumber, which onPageChanged keeps updated.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.android.custom.util.FileUtil;
import com.android.custom.util.TitleNavigationColorUtil;
import com.android.framework.util.IntentUtil;
import com.android.util.IoUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Map;

public class PdfReadActivity extends MyBaseActivity implements OnPageChangeListener{
    /**
     * Assigned in getRootViewId, so initView's use of it relies on that method running first.
     */
    private Context mContext;
    private PDFView pdfview;
    private String pdfUrl;
    private String openType;
    /**
     * Starts at 1 and holds the last page reported to onPageChanged; readPdf opens the file at
     * this page.
     */
    private int pageNumber = 1;

    @Override
    public int getRootViewId() {
        mContext = this;
        return R.layout.p_pdf_reader;
    }

    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
        TitleNavigationColorUtil.Translucent(mContext);
        pdfview = (PDFView) findViewById(R.id.pdfview);
        findViewById(R.id.back_layout).setOnClickListener(onClickListener);
        setBackColor(mContext, mainView.findViewById(R.id.top_layout));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Any type other than "remote" or "local" loads nothing.
        Map<String,Object> paramInfo = (Map<String, Object>) IntentUtil.getData(getIntent());
        openType = MapUtil.getString(paramInfo, "type");
        pdfUrl = MapUtil.getString(paramInfo, "url");
        if("remote".equals(openType)){
            downloadPdf();
        }else if("local".equals(openType)){
            File localFile = new File(pdfUrl);
            readPdf(localFile);
        }
    }

    private void downloadPdf() {
        try {
            HttpUtils httpUtils = new HttpUtils();
            //删除原来保存在本地的文件
            IoUtil.deleteFile(FileUtil.CURRENT_PATH+"/Government/provisional.pdf");
            // The old copy is deleted first, and onSuccess reopens the same fixed path, so each
            // remote open replaces the previous file.
            httpUtils.download(pdfUrl, FileUtil.CURRENT_PATH+"/Government/provisional.pdf", true, false, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    showWaitDialog(getString(com.chad.library.R.string.loading));
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onFailure(HttpException exception, String msg) {
                    // On failure the dialog closes and a toast is shown; no PDF is loaded.
                    dismissLoadingDialog();
                    UIUtils.showToast(mContext, "加载失败");
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    dismissLoadingDialog();
                    File pdfFile = new File(FileUtil.CURRENT_PATH + "/Government/provisional.pdf");
                    readPdf(pdfFile);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the download are only logged.
            MyLog.d("error"+e.toString());
        }
    }

    private void readPdf(File pdfFile) {
        // Each call loads the file afresh, starting at pageNumber.
        pdfview.fromFile(pdfFile).defaultPage(pageNumber).load();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //删除原来保存在本地的文件
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/provisional.pdf");
        if(pdfFile.exists()){
            pdfFile.delete();
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling.
        super.onBackPressed();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_layout:
                    finish();
                    break;
            }
        }
    };

    /**
     * Keeps pageNumber in step with the view, so a later readPdf reopens at the same page.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
    }
}
