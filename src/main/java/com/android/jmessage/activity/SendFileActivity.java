package com.android.jmessage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.android.app.event.EventProcessor;
import com.android.custom.util.GetPathFromUri4kitkat;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.io.File;
import java.util.Map;

/**
 * 选择文件：用系统的文件选择器选一个文件（数据中的 fileType 为扩展名时只列该类文件），
 * 把 path、name、size 以 umsapp://data/select-file 发给网页。
 */
public class SendFileActivity extends Activity {

    private static final int REQUEST_CHOOSE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fileType = MapUtil.getString((Map<?, ?>) IntentUtil.getData(getIntent()), "fileType");
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mime == null ? "*/*" : mime);
        startActivityForResult(intent, REQUEST_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = GetPathFromUri4kitkat.getPath(this, data.getData());
            if (path != null) {
                File file = new File(path);
                Map<String, Object> result = ObjectFactory.newHashMap();
                result.put("path", path);
                result.put("name", file.getName());
                result.put("size", file.length());
                EventProcessor.getEventProcessor().addAction("umsapp://data/select-file", result, this);
            }
        }
        finish();
    }
}
