/*
 * Lets the user photograph the front and back of an ID card, preview both shots, and submit them
 * with a typed card number for identity confirmation. Each side is captured by the camera app into
 * a fixed file in the app's files directory. On submit, both files upload at once. Every server
 * reply comes back through one handler, tagged by a message code. Each successful upload stores an
 * image id, and when both ids are present the card number and ids are sent. The photo files are
 * deleted when the screen is destroyed.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.event.IdConfirmEvent;
import com.drarorel.android.cnkimobile.person.util.FilePathUtil;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证界面
 */
public class IdentifyAuthenticActivity extends BaseActivity {
    /**
     * Sync token read in initData and sent with the ID-info request and the confirmation request.
     */
    private String token;
    /**
     * Either POSITIVE_PHOTO or NEGATIVE_PHOTO; tells setImg which preview to fill. It is saved in
     * onSaveInstanceState because the activity can be recreated while the camera app is open.
     */
    private int currentPhoto;
    private Activity mActivity;

    @ViewInject(R.id.iv_positive)
    private ImageView positiveImg;
    @ViewInject(R.id.iv_positiveClear)
    private ImageView positiveClear;
    @ViewInject(R.id.iv_negative)
    private ImageView negativeImg;
    @ViewInject(R.id.iv_negativeClear)
    private ImageView negativeClear;
    @ViewInject(R.id.ll_positive)
    private LinearLayout llPositive;
    @ViewInject(R.id.ll_negative)
    private LinearLayout llNegative;
    @ViewInject(R.id.tv_positive_tip)
    private TextView positiveTip;
    @ViewInject(R.id.tv_negative_tip)
    private TextView negativeTip;
    @ViewInject(R.id.et_id_num)
    private EditText etIdNum;

    /**
     * Local files of the captured front and back photos. They are set only when the camera returns
     * RESULT_OK, submit requires both to be non-empty, and onDestroy deletes them.
     */
    private String fontPath,backPath;
    /**
     * Target file of the capture in progress; useCamera sets it before launching the camera, and
     * onActivityResult reads it.
     */
    private String picPath;
    /**
     * Image ids taken from upload replies. Submit clears them, so judgeAddID waits for both
     * uploads of the current round.
     */
    private String fontId,backId;
    /**
     * Which side the capture in progress belongs to; saved across recreation together with
     * picPath.
     */
    private boolean isFont;
    /**
     * External storage root, recorded by useCamera; photoZoom writes its cropped output there.
     */
    private String sdPath;
    public final int TYPE_TAKE_PHOTO = 1;

    public final int CODE_TAKE_PHOTO = 1;

    private final int PHOTO_RESULT = 3;

    /**
     * Values for currentPhoto.
     */
    private final int POSITIVE_PHOTO = 4;
    private final int NEGATIVE_PHOTO = 5;

    /**
     * Message codes on the shared handler; FONT and BACK let the replies of the two concurrent
     * uploads be told apart.
     */
    private final int FONT = 1001;
    private final int BACK = 1002;
    private final int CONFIRM_INFO = 1003;
    private final int WHAT_ID_INFO = 1004;

    private ProgressDialog submitDialog;
    private static int REQUEST_THUMBNAIL = 1;// 缩略图
    /**
     * Request code for a full-size capture written to picPath; onActivityResult branches on it.
     */
    private static int REQUEST_ORIGINAL = 2;// 原图

    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring these before initData means a camera result delivered after recreation still
        // goes to the right side and file.
        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("camera_result");
            isFont = savedInstanceState.getBoolean("camera_is_font");
            currentPhoto = savedInstanceState.getInt("camera_current_photo");
        }
        // The layout must be set before initData, because ViewUtils.inject there binds the
        // @ViewInject fields to its views.
        setContentView(R.layout.activity_identity_authentication);
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_result", picPath);
        outState.putBoolean("camera_is_font", isFont);
        outState.putInt("camera_current_photo", currentPhoto);
    }

    private void initData(){
        mActivity = this;
        token = MainActivity.GetSyncUtility().getToken();
        submitDialog = new ProgressDialog(mActivity);
        submitDialog.setCanceledOnTouchOutside(false);
        String tip = CnkiApplication.getInstance().getResources().getString(R.string.submitting_data);
        submitDialog.setMessage(tip);
        ViewUtils.inject(this);
        // The handler must exist before getIdInfo, because that request posts its reply to it.
        handler = new MyHandler(mActivity);
        getIdInfo();
    }

    /*
     * 获取用户证件信息
     */
    private void getIdInfo(){
        try {
            AchieveLibData.getConfirmInfo(handler, token, WHAT_ID_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every server reply. msg.obj is cast to String for all codes, so each sender must
     * post the JSON text as a String.
     */
    private class MyHandler extends WeakHandler {

        public MyHandler(Object target) {
            super(target);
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
                    parseComfirmInfo(result);
                    break;
                case WHAT_ID_INFO:
                    parseIdInfo(result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called after each successful upload. The two replies can arrive in either order, so the
     * confirmation is sent only once both ids are non-empty. Example: the back reply arrives
     * first, so backId is set while fontId is still "" and nothing happens; the front reply then
     * sets fontId and triggers addIDConfirmInfo.
     */
    private void judgeAddID(){
        if(!TextUtils.isEmpty(fontId) && !TextUtils.isEmpty(backId)){
            addIDConfirmInfo();
        }
    }

    /**
     * If "result" is true, the front image id is stored. If it is false or the JSON is malformed,
     * the submit dialog is closed; on a false result the server message and error code are also
     * shown. In both failure cases fontId stays "", so no confirmation is sent this round.
     */
    private void parseImageFont(String result) {
        LogSuperUtil.i("scholar_home_page","result="+result);
        JSONObject object;
        try {
            object = new JSONObject(result);
            boolean resultBool = object.getBoolean("result");
            if (resultBool) {
                //获取图片上传后imageId
                String imageId = object.getString("imageid");
                LogSuperUtil.i("scholar_home_page","imageid="+imageId);
                fontId = parse2ImageId(imageId);
                //如果两张都上传了，把张imageid 和学号提交给后台
                judgeAddID();
            }else{
                DialogUtil.Dismiss(submitDialog);
                String errCode = object.getString("errorcode");
                String errMsg = object.getString("message");
                CommonUtils.show(mActivity,errMsg + errCode);
            }
        } catch (JSONException e) {
            DialogUtil.Dismiss(submitDialog);
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last '='. For example, "x?id=42" gives "42". A null value or one
     * without '=' gives "", which judgeAddID treats as not uploaded.
     */
    private String parse2ImageId(String imgId){
        String imageId = "";
        if(imgId != null){
            int index = imgId.lastIndexOf("=");
            if(index != -1){
                imageId=imgId.substring(index + 1);
            }
        }
        return imageId;
    }

    /**
     * Same handling as parseImageFont, but it stores backId.
     */
    private void parseImageBack(String result) {
        LogSuperUtil.i("scholar_home_page","result="+result);
        JSONObject object;
        try {
            object = new JSONObject(result);
            boolean resultBool = object.getBoolean("result");
            if (resultBool) {
                String imageId = object.getString("imageid");
                LogSuperUtil.i("scholar_home_page","imageid="+imageId);
                backId = parse2ImageId(imageId);
                judgeAddID();
            }else{
                DialogUtil.Dismiss(submitDialog);
                String errCode = object.getString("errorcode");
                String errMsg = object.getString("message");
                CommonUtils.show(mActivity,errMsg + errCode);
            }
        } catch (JSONException e) {
            DialogUtil.Dismiss(submitDialog);
            e.printStackTrace();
        }
    }

    /**
     * When "result" is true, the "cause" text is shown as a toast. A false result shows nothing,
     * and malformed JSON is only printed.
     */
    private void parseIdInfo(String result) {
        LogSuperUtil.i("scholar_home_page","result="+result);
        JSONObject object;
        String number,front,back,cause;
        try {
            object = new JSONObject(result);
            boolean resultBool = object.getBoolean("result");
            if (resultBool) {
                number = object.getString("cardnum");
                front = object.getString("front");
                back = object.getString("back");
                cause = object.getString("cause");
                CommonUtils.show(mActivity,cause);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is closed first, so it closes on every outcome, including malformed JSON. On
     * success an IdConfirmEvent is posted on the default EventBus and a confirmation message is
     * shown. On failure, an error code known to TipManager gets its prepared tip, and any other
     * code shows the server message followed by the code.
     */
    private void parseComfirmInfo(String result) {
        LogSuperUtil.i("scholar_home_page","result="+result);
        DialogUtil.Dismiss(submitDialog);
        JSONObject object;
        try {
            object = new JSONObject(result);
            boolean resultBool = object.getBoolean("result");
            if (resultBool) {
                EventBus.getDefault().post(new IdConfirmEvent());
                CommonUtils.show(CnkiApplication.getInstance(),R.string.identity_authentication_submit);
            }else{
                TipManager tip = TipManager.getInstance();
                String errCode = object.getString("errorcode");
                if(tip.isContainsCode(errCode)){
                    tip.show(mContext,errCode);
                }else{
                    String errMsg = object.getString("message");
                    CommonUtils.show(mActivity,errMsg + errCode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches clicks by view id. Tapping a side sets isFont and currentPhoto before useCamera,
     * so the result is stored for that side.
     */
    public void onClick(View view){
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_positive) {
            isFont = true;
            currentPhoto = POSITIVE_PHOTO;
            useCamera();
        } else if (id == R.id.ll_negative) {
            isFont = false;
            currentPhoto = NEGATIVE_PHOTO;
            useCamera();
        } else if (id == R.id.tv_submit) {
            //judge id number, fontPath and backPath is empty
            boolean isNumNull = TextUtils.isEmpty(String.valueOf(etIdNum.getText()));
            // This local only holds the empty check for fontPath and hides the field inside this
            // block, so the field's value is not changed here.
            boolean isFont = TextUtils.isEmpty(fontPath);
            boolean isBack = TextUtils.isEmpty(backPath);
            if(isNumNull || isFont || isBack) {
                CommonUtils.show(mActivity,R.string.please_enter_full_content);
                return;
            }
            // The dialog stays up until an upload fails or parseComfirmInfo handles the
            // confirmation reply.
            submitDialog.show();
            // Clearing the ids stops ids from an earlier submit from letting judgeAddID fire
            // before both uploads of this round have replied.
            fontId="";backId="";
            // Both uploads start at once; their replies come back tagged FONT and BACK.
            uploadPic(fontPath,FONT);
            uploadPic(backPath,BACK);
        } else if (id == R.id.iv_positiveClear) {
            // Puts the front preview back to its placeholder state.
            setPositiveLayout(false);
        } else if (id == R.id.iv_negativeClear) {
            setNegativeLayout(false);
        }
    }

    /**
     * Starts an upload whose reply is posted to the handler under the given message code. A thrown
     * exception is only printed, so no reply comes for that side.
     */
    private void uploadPic(String path,int what){
        MyLog.v("achievement", "path="+path);
        try {
            AchieveLibData.uploadPic(handler,path,what);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current card number text with both image ids; the reply arrives as CONFIRM_INFO.
     */
    private void addIDConfirmInfo(){
        try {
            String cardNum = String.valueOf(etIdNum.getText());
            AchieveLibData.addIDConfirmInfo(handler,token,cardNum,
                    fontId, backId, CONFIRM_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each side uses one fixed file, so retaking a photo overwrites the earlier shot of that side.
     * The file is exposed through FileProvider under the authority packageName + ".fileprovider",
     * with read and write grants, so the camera app can write into the private files directory.
     */
    private void useCamera(){
        sdPath = android.os.Environment.getExternalStorageDirectory().getPath();
        if(isFont){
            picPath = getFilesDir()+"/font.png";
        }else{
            picPath = getFilesDir()+"/back.png";
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(picPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Because EXTRA_OUTPUT is set, the camera writes the full-size image to picPath instead of
        // returning a thumbnail.
        startActivityForResult(intent,REQUEST_ORIGINAL);
    }

    /**
     * Resolves the URI to a file path and asks a crop activity for a 1:1 crop scaled to 250x250,
     * written to head.jpg under sdPath. The result comes back as PHOTO_RESULT, and
     * onActivityResult previews it.
     */
    public void photoZoom(Uri uri) {
        String path = getPath(uri);
        Uri inUri = Uri.parse("file://" + path);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inUri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sdPath, "head.jpg")));

        startActivityForResult(intent, PHOTO_RESULT);
    }

    /**
     * 获取路径
     * @param uriOld
     * @return
     */
    private String getPath(Uri uriOld) {
        // Chooses the path helper by API level; KITKAT is API 19.
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path = FilePathUtil.getPath_above19(mActivity, uriOld);
        } else {
            path = FilePathUtil.getFilePath_below19(mActivity, uriOld);
        }
        return path;
    }

    /**
     * Decodes at full size (inSampleSize 1) in RGB_565, which uses 2 bytes per pixel. A 4000x3000
     * photo therefore takes about 24 MB. If the file is missing or decoding fails, the bitmap is
     * null and the preview is left unchanged.
     */
    private void setImg(String filePath){
        // 设置图片
        File file = new File(filePath);
        Bitmap bitmap = null;
        try {
            if (file.exists()) {// 判断文件是否存在(是否成功保存图片）
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;

                bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, opts);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // currentPhoto, not the file path, decides which preview gets the image.
            switch (currentPhoto){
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
        if(resultCode == RESULT_OK){
            if(requestCode != REQUEST_ORIGINAL){
                if (requestCode == PHOTO_RESULT) {
                    // This local hides the field, so the pending capture target is left untouched.
                    String picPath = sdPath+"/head.jpg";
                    setImg(picPath);
                }
            }else{
                if(isFont){
                    fontPath = picPath;
                    setImg(fontPath);
                }else{
                    backPath = picPath;
                    setImg(backPath);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 证件照片只在本界面打开期间保留
        for (String path : new String[]{fontPath, backPath}) {
            if (path != null) {
                new File(path).delete();
            }
        }
    }

    /**
     * With true, it shows the clear button and the retake tip. With false, it hides the clear
     * button, restores the tip and placeholder image, and uses INVISIBLE so the button keeps its
     * space in the layout.
     */
    private void setPositiveLayout(boolean isTakePhoto){
        if(isTakePhoto){//已拍照
            positiveClear.setVisibility(View.VISIBLE);
            positiveTip.setText(R.string.click_take_photo_again);
            positiveTip.setTextColor(getResources().getColor(R.color.top_bar));
        }else{//初始状态
            positiveClear.setVisibility(View.INVISIBLE);
            positiveTip.setText(R.string.add_ID_positive_view);
            positiveTip.setTextColor(Color.parseColor("#1a1a1a"));
            positiveImg.setBackgroundResource(R.mipmap.idcard_font);
        }
    }

    /**
     * Mirrors setPositiveLayout for the back side, using the back placeholder image.
     */
    private void setNegativeLayout(boolean isTakePhoto){
        if(isTakePhoto){//已拍照
            negativeClear.setVisibility(View.VISIBLE);
            negativeTip.setText(R.string.click_take_photo_again);
            negativeTip.setTextColor(getResources().getColor(R.color.top_bar));
        }else{//初始状态
            negativeClear.setVisibility(View.INVISIBLE);
            negativeTip.setText(R.string.add_ID_positive_view);
            negativeTip.setTextColor(Color.parseColor("#1a1a1a"));
            negativeImg.setBackgroundResource(R.mipmap.idcard_backgraound);
        }
    }
}
