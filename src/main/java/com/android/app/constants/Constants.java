/*
 * Holds the fixed folder under external storage where received chat files are saved.
 */
package com.android.app.constants;

import android.os.Environment;

public class Constants {

    /** 收到的聊天文件的保存目录。 */
    public static final String FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/CorpUMSApp/recvFiles/";
}
