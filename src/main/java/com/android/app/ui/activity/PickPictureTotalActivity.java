package com.android.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选图第一步：按相册（图片所在目录）列出手机中的图片；点进相册后在 PickPictureActivity 中选图。
 * 选好的图片（extra "select_picture_list"）以结果码 8 返回。
 */
public class PickPictureTotalActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private static final int RESULT_PICKED = 8;

    private final Map<String, ArrayList<String>> mAlbums = new LinkedHashMap<String, ArrayList<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAlbums();
        final List<String> names = new ArrayList<String>(mAlbums.keySet());
        List<String> titles = new ArrayList<String>();
        for (String name : names) {
            titles.add(new File(name).getName() + "（" + mAlbums.get(name).size() + "）");
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PickPictureTotalActivity.this, PickPictureActivity.class);
                intent.putStringArrayListExtra("picture_list", mAlbums.get(names.get(position)));
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
        setContentView(listView);
    }

    private void loadAlbums() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                String dir = new File(path).getParent();
                ArrayList<String> list = mAlbums.get(dir);
                if (list == null) {
                    list = new ArrayList<String>();
                    mAlbums.put(dir, list);
                }
                list.add(path);
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PickPictureActivity 以结果码 11 返回选中的图片
        if (requestCode == REQUEST_PICK && resultCode == 11 && data != null) {
            setResult(RESULT_PICKED, data);
            finish();
        }
    }
}
