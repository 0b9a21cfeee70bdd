/*
 * Shows the name and type icon of a file attached to a message, and opens the local copy of that
 * file. initData reads a property map from the launching intent and parses its "content" JSON
 * string for the file's name and format. It then builds the file's local path from CURRENT_PATH,
 * the current user's corpId and memberId, and the message's "messageId". A single click listener
 * handles both buttons: open passes that path to FileUtil.openFile, and back finishes the
 * activity.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.app.manager.UserInfoManager;
import com.android.custom.util.FileUtil;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.util.Map;

/**
 * Function:文件详情
 */
public class FileDetailActivity extends MyBaseActivity{
    private Map<String, Object> propertyMap;// 文件属性
    private ImageView fileIcon;// 文件图标
    private TextView fileNameText;// 文件名值
    /**
     * Set to the activity itself in initView; it is then used for the title colour and for opening
     * the file.
     */
    private Context mContext;
    private String filePath;// 文件路径


    @Override
    public int getRootViewId() {
        return R.layout.p_file_detail;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mContext = this;
        fileIcon = (ImageView) rootView.findViewById(R.id.file_icon);
        fileNameText = (TextView) rootView.findViewById(R.id.file_name);
        rootView.findViewById(R.id.title_back).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.file_open_btn).setOnClickListener(onClickListener);
        setBackColor(mContext, (RelativeLayout) rootView.findViewById(R.id.top_layout));// 设置导航栏颜色
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        propertyMap = (Map<String, Object>) IntentUtil.getData(getIntent());
        // The "content" entry holds a JSON string rather than a map, so fastjson parses it before
        // name and format can be read.
        Map<String, Object> content = JSON.parseObject(MapUtil.getString(propertyMap, "content"), Map.class);
        String fileName = MapUtil.getString(content, "name");
        String format = MapUtil.getString(content, "format");
        fileIcon.setImageResource(FileUtil.getFileIconResId(format));
        fileNameText.setText(fileName);
        String infoId = MapUtil.getString(propertyMap, "messageId");
        Map<String, Object> infoData = UserInfoManager.getInstance().getUserInfo();
        String corpId = MapUtil.getString(infoData, "corpId");
        String memberId = MapUtil.getString(infoData, "memberId");
        // Example: corpId "c1", memberId "m2", messageId "42" and name "a.pdf" give CURRENT_PATH +
        // "/Government/c1_m2/42/a.pdf".
        String saveDir = FileUtil.CURRENT_PATH + "/Government/" + corpId + "_" + memberId + "/" + infoId + "/";
        filePath = saveDir + fileName;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both buttons and branches on the clicked view's id.
            int i = v.getId();
            if (i == R.id.file_open_btn) {
                File file = new File(filePath);
                FileUtil.openFile(mContext, file);

            } else if (i == R.id.title_back) {
                finish();

            }
        }
    };
}
