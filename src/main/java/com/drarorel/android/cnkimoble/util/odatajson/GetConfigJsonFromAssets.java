/*
 * Reads the bundled JSON asset in full and decodes it as UTF-8. On an IOException it prints the
 * trace and returns null.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

import com.drarorel.android.cnkimoble.CnkiApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * @func 从assets中获取配置文件
 *     用途：cache中没有配置文件时，从包内获得一个。
 */
public class GetConfigJsonFromAssets implements GetConfigJson{

    /**
     * @func 获取配置文件中的内容
     * @return 配置文件内容
     */
    @Override
    public String getOdataObject() {
        String odata_json = null;
        InputStream is = null;
        try {
            String filename = "odataConfig_v2_0_1.json";
            is = CnkiApplication.getInstance().getAssets().open(filename);
            // The buffer is sized from available() and filled by a single read call.
            byte[] a = new byte[is.available()];
            is.read(a);
            odata_json = new String(a, "UTF-8");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when reading throws partway, because the close inside the try is
            // then skipped.
            try {
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return odata_json;
    }
}
