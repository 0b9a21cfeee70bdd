/*
 * Displays a Word or Excel style document inside a TbsReaderView that fills the tbsView container,
 * opening it either from a local path or after downloading it from a URL. initData picks the route
 * from the intent's "type" value, and both routes end in displayFile, which needs the reader that
 * initView creates. For remote input, the extension taken from the URL names both the download
 * target under CURRENT_PATH/Government and the type handed to the reader. displayFile prepares the
 * reader's temp folder, asks preOpen whether the type can be shown, and opens the file only then.
 */
package com.android.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.custom.util.FileUtil;
import com.android.framework.util.IntentUtil;
import com.android.util.IoUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.Map;

/**
 * @desc 加载word或者excel
 */
public class OfficeOpenActivity extends MyBaseActivity implements TbsReaderView.ReaderCallback {

    /**
     * Created in initView and added full size to the tbsView container; displayFile and onDestroy
     * both use it, so it must exist before either runs.
     */
    private TbsReaderView mTbsReaderView;
    private RelativeLayout mRelativeLayout;
    /**
     * Holds either a remote URL or a local file path, depending on openType; it is read from the
     * intent map under "url".
     */
    private String officeUrl;
    /**
     * Extension of officeUrl, set only for remote opens; it names the downloaded file so the
     * reader later sees the same type, e.g. a URL ending in report.xlsx gives provisional.xlsx.
     */
    private String documentType;
    private String openType;

    /** TbsReaderView 使用的临时目录 TbsReaderTemp */
    private String tbsReaderTemp = FileUtil.CURRENT_PATH + "/TbsReaderTemp";

    @Override
    public int getRootViewId() {
        return R.layout.p_office_open;
    }

    /**
     * Required by TbsReaderView.ReaderCallback; reader actions are ignored here.
     */
    @Override
    public void onCallBackAction(Integer actionType, Object obj1, Object obj2) {

    }

    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
        // The activity serves as both the context and the reader callback.
        mTbsReaderView = new TbsReaderView(this,this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.tbsView);
        mRelativeLayout.addView(mTbsReaderView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.back_layout).setOnClickListener(onClickListener);
        setBackColor(mContext, mainView.findViewById(R.id.top_layout));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
       // The intent carries a map; a type other than "remote" or "local" leaves the screen empty,
       // because neither branch runs.
       Map<String,Object> paramInfo = (Map<String, Object>) IntentUtil.getData(getIntent());
       officeUrl = MapUtil.getString(paramInfo, "url");
       openType = MapUtil.getString(paramInfo, "type");
       if("remote".equals(openType)){
           documentType = getFileType(officeUrl);
           initOffice();
       }else if ("local".equals(openType)) {
           File officeFile = new File(officeUrl);
           displayFile(officeFile.toString(),officeFile.getName());
       }
    }
    
    private void initOffice() {
        try {
          HttpUtils httpUtils = new HttpUtils();
          //删除原来保存在本地的文件
          IoUtil.deleteFile(FileUtil.CURRENT_PATH+"/Government/provisional."+documentType);
          // The target is a fixed name per extension, so onSuccess rebuilds the same path to open
          // what was saved, and each remote open replaces the previous file of that type.
          httpUtils.download(officeUrl, FileUtil.CURRENT_PATH+"/Government/provisional."+documentType, true, false,new RequestCallBack<File>() {
                @Override
                public void onStart() {
                  showWaitDialog(getString(com.chad.library.R.string.loading));
                  MyLog.d("========pdf========onstart path is:"+FileUtil.CURRENT_PATH+"/Government/provisional."+documentType);
                 }
                
                @Override
                public void onLoading(long total, long current,boolean isUploading) {
                  MyLog.d("========pdf========onLoading");
                }
                
                @Override
                public void onFailure(HttpException exception,String msg) {
                  // On failure the wait dialog closes, a toast is shown, and nothing is displayed.
                  dismissLoadingDialog();
                  UIUtils.showToast(mContext, "加载失败");
                  MyLog.d("========pdf========onFailure:"+msg);
                }
                
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                  dismissLoadingDialog();
                  // The path is rebuilt rather than taken from responseInfo, so the name passed to
                  // displayFile ends in documentType.
                  File officeFile = new File(FileUtil.CURRENT_PATH+"/Government/provisional."+documentType);
                  displayFile(officeFile.toString(),officeFile.getName());
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the download are only logged.
            MyLog.d("error"+e.toString());
        }
    }

    private void displayFile(String officeFilePath, String fileName) {
        // mkdir creates only the last folder level; if it fails, this is only logged and opening
        // still goes ahead.
        File mkTbsReaderTemp = new File(tbsReaderTemp);
        if (!mkTbsReaderTemp.exists()) {
            MyLog.d("准备创建/TbsReaderTemp！！");
            if (!mkTbsReaderTemp.mkdir())
                MyLog.d("创建/TbsReaderTemp失败！！！！！");
        }

        Bundle bundle = new Bundle();
        MyLog.d("filePath"+officeFilePath);
        MyLog.d("tempPath"+tbsReaderTemp);
        bundle.putString("filePath", officeFilePath);
        bundle.putString("tempPath", tbsReaderTemp);
        // preOpen receives the extension of fileName, e.g. "provisional.docx" yields "docx";
        // openFile runs only when preOpen returns true, so an empty or unsupported extension
        // leaves the view blank.
        boolean result = mTbsReaderView.preOpen(getFileType(fileName), false);
        MyLog.d("查看文档---"+result);
        if (result) {
            mTbsReaderView.openFile(bundle);
        }
    }

    /**
     * 方法描述：getFileType方法, 获取文件类型
     * @param fileName
     * @return String
     */
    private String getFileType(String fileName) {
        String extension = "";

        if (TextUtils.isEmpty(fileName)) {
            MyLog.d("paramString---->null");
            return extension;
        }
        MyLog.d("paramString:"+fileName);
        // Takes the text after the final dot: "a.tar.gz" gives "gz", "file." gives "", and a name
        // with no dot returns "" below.
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex <= -1) {
            return extension;
        }
        extension = fileName.substring(dotIndex + 1);
        MyLog.d("paramString.substring(i + 1)------>"+extension);
        return extension;
    }

    @Override
    protected void onDestroy() {
        //关闭tbsReaderView
        super.onDestroy();
        // Stops the reader after the base teardown; this assumes initView created it.
        mTbsReaderView.onStop();
    }

    /**
     * Only the back button is wired to this listener, and it closes the activity.
     */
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

}
