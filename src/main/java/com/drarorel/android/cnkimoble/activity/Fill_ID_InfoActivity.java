/*
 * Collects an identity number and camera photos of the front and back of an identity card, shows
 * each photo as a preview, and on submit uploads both images. Each click on a card side sets
 * isFont and currentPhoto before the camera starts; the camera writes to a fixed file for that
 * side, and onActivityResult stores that path and decodes it into the matching preview. Uploads
 * run through AchieveLibData with the handler, whose replies come back tagged FONT or BACK and
 * fill fontId and backId. The typed number and both ids are returned to the caller as the activity
 * result when the screen closes.
 */
package com.drarorel.android.cnkimoble.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.person.util.FilePathUtil;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class Fill_ID_InfoActivity extends BaseActivity {

    /**
     * Receives upload replies; it is created in initData and all its pending messages are dropped
     * in onDestroy.
     */
    private MyHandler handler;
    private Activity mActivity;
    private String token;
    @ViewInject(R.id.et_id_num)
    private EditText etIdNum;
    @ViewInject(R.id.ll_positive)
    private LinearLayout llPositive;
    @ViewInject(R.id.ll_negative)
    private LinearLayout llNegative;
    @ViewInject(R.id.tv_positive_tip)
    private TextView positiveTip;
    @ViewInject(R.id.tv_negative_tip)
    private TextView negativeTip;
    private Dialog dialog;
    private static int REQUEST_THUMBNAIL = 1;
    public final int TYPE_TAKE_PHOTO = 1;
    public final int CODE_TAKE_PHOTO = 1;
    /**
     * Request code for the full-size camera capture started in useCamera.
     */
    private static final int REQUEST_ORIGINAL = 2;
    /**
     * Request code for the crop started by photoZoom; its result is read from head.jpg under
     * sdPath.
     */
    private final int PHOTO_RESULT = 3;
    /**
     * POSITIVE_PHOTO and NEGATIVE_PHOTO are the values of currentPhoto, which setImg uses to pick
     * the preview that receives a decoded bitmap.
     */
    private final int POSITIVE_PHOTO = 4;
    private final int NEGATIVE_PHOTO = 5;
    private String sdPath;
    private String picPath;
    /**
     * True while the front side is being shot; it picks the file name in useCamera and the path
     * field that receives picPath in onActivityResult.
     */
    private boolean isFont;
    /**
     * Set only when the camera returns RESULT_OK, and submit needs both fontPath and backPath to
     * be non-empty.
     */
    private String fontPath;
    private String backPath;
    @ViewInject(R.id.iv_positive)
    private ImageView positiveImg;
    @ViewInject(R.id.iv_positiveClear)
    private ImageView positiveClear;
    private int currentPhoto;
    @ViewInject(R.id.iv_negative)
    private ImageView negativeImg;
    @ViewInject(R.id.iv_negativeClear)
    private ImageView negativeClear;
    /**
     * FONT and BACK are passed as the upload request code and come back as msg.what, so the
     * handler can tell the two replies apart.
     */
    private final int FONT = 1001;
    private final int BACK = 1002;
    private final int CONFIRM_INFO = 1003;
    private final int ID_INFO = 1004;
    /**
     * Filled from successful upload replies and reset to "" at each submit; null until the first
     * submit.
     */
    private String fontId;
    private String backId;
    private long backTime = 0;
    private String fontImg = "fontImg";
    private String backImg = "backImg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera runs in front of this screen, so if the activity is recreated meanwhile these
        // restore the side and target file, letting onActivityResult still file the photo under
        // the right side.
        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("camera_result");
            isFont = savedInstanceState.getBoolean("camera_is_font");
            currentPhoto = savedInstanceState.getInt("camera_current_photo");
        }
        setContentView(R.layout.activity_fill_id_info);
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_result", picPath);
        outState.putBoolean("camera_is_font", isFont);
        outState.putInt("camera_current_photo", currentPhoto);
    }

    private void initData() {
        token = MainActivity.GetSyncUtility().getToken();
        mActivity = this;
        // Fills the @ViewInject fields; it must run after setContentView so the views exist.
        ViewUtils.inject(this);
        handler = new MyHandler(mActivity);
    }

    /**
     * Both uploads report independently and in any order, so the dialog closes only once both ids
     * are non-empty; a failed upload closes it at once.
     */
    private void judgeAddID() {
        if (!TextUtils.isEmpty(fontId) && !TextUtils.isEmpty(backId)) {
            DialogUtil.Dismiss(dialog);
            CommonUtils.show(mActivity, CnkiApplication.getInstance().getResources().getString(R.string.identity_info_submit));
        }
    }

    /**
     * Reply for the front image upload; on success stores its id, otherwise closes the dialog and
     * shows the message followed by the error code. Malformed JSON closes the dialog too.
     */
    private void parseImageFont(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing "result" key throws JSONException, which closes the dialog in the catch
            // below. On failure the message and the code are joined with no separator, so "failed"
            // and "101" show as "failed101".
            if (jsonObject.getBoolean("result")) {
                fontId = jsonObject.getString("imageid");
                judgeAddID();
            } else {
                DialogUtil.Dismiss(dialog);
                String errorcode = jsonObject.getString("message");
                CommonUtils.show(mActivity, errorcode + jsonObject.getString("errorcode"));
            }
        } catch (JSONException e) {
            DialogUtil.Dismiss(dialog);
            e.printStackTrace();
        }
    }

    /**
     * Same handling as parseImageFont, but the id is stored as backId.
     */
    private void parseImageBack(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("result")) {
                backId = jsonObject.getString("imageid");
                judgeAddID();
            } else {
                DialogUtil.Dismiss(dialog);
                String errorcode = jsonObject.getString("message");
                CommonUtils.show(mActivity, errorcode + jsonObject.getString("errorcode"));
            }
        } catch (JSONException e) {
            DialogUtil.Dismiss(dialog);
            e.printStackTrace();
        }
    }

    /**
     * Handles a CONFIRM_INFO reply; unlike the upload replies it touches no dialog, and a JSON
     * error is only printed.
     */
    private void parseData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("result")) {
                String cardnum = jsonObject.getString("cardnum");
                String front = jsonObject.getString("front");
                String back = jsonObject.getString("back");
                String cause = jsonObject.getString("cause");
            } else {
                String errorcode = jsonObject.getString("message");
                CommonUtils.show(mActivity, errorcode + jsonObject.getString("errorcode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Both ways out of the screen set the result first, so the caller gets the number and ids
        // even when the user leaves without submitting.
        setResult();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        setResult();
        super.onBackPressed();
    }

    /**
     * Ids are null if nothing was submitted and "" while a submit is still waiting on its replies.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("cardnum", etIdNum.getText().toString());
        intent.putExtra("front", fontId);
        intent.putExtra("back", backId);
        setResult(Activity.RESULT_OK, intent);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_positive:
                // isFont and currentPhoto must be set before useCamera, because the file name and
                // later the target preview are chosen from them.
                isFont = true;
                currentPhoto = POSITIVE_PHOTO;
                useCamera();
                break;
            case R.id.ll_negative:
                isFont = false;
                currentPhoto = NEGATIVE_PHOTO;
                useCamera();
                break;
            case R.id.tv_submit:
                // Submit needs a number and a captured photo for each side; otherwise a hint is
                // shown and nothing is uploaded.
                if (TextUtils.isEmpty(String.valueOf(etIdNum.getText())) || TextUtils.isEmpty(fontPath) || TextUtils.isEmpty(backPath)) {
                    CommonUtils.show(mActivity, R.string.please_enter_full_content);
                    return;
                }
                // Clearing the ids first makes judgeAddID wait for both new replies instead of
                // counting an id from an earlier submit.
                fontId = "";
                backId = "";
                dialog = CommonUtils.showClaimingDialog(mContext, R.string.data_saving_tips);
                // The two uploads start back to back and their replies can arrive in either order.
                uploadPic(fontPath, FONT);
                uploadPic(backPath, BACK);
                break;
            case R.id.iv_positiveClear:
                // Puts the front preview back to its placeholder and hides its clear button.
                setPositiveLayout(false);
                break;
            case R.id.iv_negativeClear:
                setNegativeLayout(false);
                break;
        }
    }

    /**
     * Any exception while starting the upload is printed and the method returns normally.
     */
    private void uploadPic(String filePath, int requestCode) {
        try {
            AchieveLibData.uploadPic(handler, filePath, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void useCamera() {
        try {
            // Without write access to external storage a tip is shown and the camera is not
            // started.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                TipManager.getInstance().show(this, "-10271");
                return;
            }
            // Kept for the crop output head.jpg used by photoZoom and onActivityResult.
            sdPath = Environment.getExternalStorageDirectory().getPath();
            String path;
            if (isFont) {
                // Each side has one fixed file in the app's files directory, so a new shot of the
                // front overwrites the last font.png.
                path = getFilesDir() + "/font.png";
            } else {
                path = getFilesDir() + "/back.png";
            }
            picPath = path;

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app gets a content uri from FileProvider, whose authority is the package
            // name plus ".fileprovider", and the flags let it write the full-size image there.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Because EXTRA_OUTPUT is set, the photo is read from picPath in onActivityResult
            // rather than from the returned intent.
            startActivityForResult(intent, REQUEST_ORIGINAL);
        } catch (Exception e) {
        }
    }

    /**
     * Starts a square crop of 250 by 250 pixels, written to head.jpg at the root of the external
     * storage.
     */
    public void photoZoom(Uri uri) {
        Uri data = Uri.parse("file://" + getPath(uri));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);// 输出图片大小
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sdPath, "head.jpg")));
        startActivityForResult(intent, PHOTO_RESULT);
    }

    /**
     * API 19 (KITKAT) and newer use getPath_above19; older versions use getFilePath_below19.
     */
    private String getPath(Uri uri) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? FilePathUtil.getPath_above19(mActivity, uri) : FilePathUtil
                .getFilePath_below19(mActivity, uri);
    }


    private void setImg(String path) {
        File file = new File(path);
        Bitmap bitmap = null;
        try {
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Sampling by 2 halves both sides and RGB_565 uses 2 bytes per pixel, so a 4000 by
                // 3000 photo decodes to 2000 by 1500, about 6,000,000 bytes.
                options.inSampleSize = 2;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A missing or undecodable file leaves bitmap null, and both previews stay as they were.
        if (bitmap != null) {
            // Any other currentPhoto value, such as 0 before any click, changes nothing.
            switch (currentPhoto) {
                case POSITIVE_PHOTO:
                    positiveImg.setVisibility(View.VISIBLE);
                    positiveImg.setBackground(new BitmapDrawable(bitmap));
                    setPositiveLayout(true);
                    break;
                case NEGATIVE_PHOTO:
                    negativeImg.setVisibility(View.VISIBLE);
                    negativeImg.setBackground(new BitmapDrawable(bitmap));
                    setNegativeLayout(true);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves fontPath and backPath as they were, so an earlier photo of
        // that side still counts for submit.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ORIGINAL:
                    // isFont still holds the side chosen at click time, or the one restored in
                    // onCreate.
                    if (isFont) {
                        fontPath = picPath;
                        setImg(fontPath);
                    } else {
                        backPath = picPath;
                        setImg(backPath);
                    }
                    break;
                case PHOTO_RESULT:
                    // The crop result is decoded from head.jpg under sdPath, and currentPhoto
                    // picks the preview.
                    setImg(sdPath + "/head.jpg");
                    break;
            }
        }
    }

    /**
     * True marks a side as captured by showing the clear button and a retake tip; false restores
     * the placeholder image, tip and dark text color.
     */
    private void setPositiveLayout(boolean b) {
        if (b) {
            positiveClear.setVisibility(View.VISIBLE);
            positiveTip.setText(R.string.click_take_photo_again);
            positiveTip.setTextColor(getResources().getColor(R.color.top_bar));
        } else {
            positiveClear.setVisibility(View.INVISIBLE);
            positiveTip.setText(R.string.add_ID_positive_view);
            positiveTip.setTextColor(Color.parseColor("#1a1a1a"));
            positiveImg.setBackgroundResource(R.mipmap.idcard_font);
        }
    }

    private void setNegativeLayout(boolean b) {
        if (b) {
            negativeClear.setVisibility(View.VISIBLE);
            negativeTip.setText(R.string.click_take_photo_again);
            negativeTip.setTextColor(getResources().getColor(R.color.top_bar));
        } else {
            negativeClear.setVisibility(View.INVISIBLE);
            negativeTip.setText(R.string.add_ID_positive_view);
            negativeTip.setTextColor(Color.parseColor("#1a1a1a"));
            negativeImg.setBackgroundResource(R.mipmap.idcard_backgraound);
        }
    }

    /**
     * Routes replies by msg.what; msg.obj is cast to String, so the sender must put the response
     * text there.
     */
    private class MyHandler extends WeakHandler {


        public MyHandler(Object o) {
            super(o);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case FONT:
                    parseImageFont(result);
                    break;
                case BACK:
                    parseImageBack(result);
                    break;
                case CONFIRM_INFO:
                    parseData(result);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending replies keeps them from being parsed after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        // The card photos are kept only while the screen is open.
        for (String path : new String[]{fontPath, backPath}) {
            if (path != null) {
                new File(path).delete();
            }
        }
    }
}
