/*
 * Collects a feedback report: the user picks one of seven type chips, writes a description and an
 * optional contact, and may attach photos from a picker screen or the camera. Every chosen photo
 * is compressed at once into the account's compression directory. Source and compressed paths are
 * kept as parallel lists, and the compressed paths drive the three thumbnail slots. Commit
 * validates the input, then either posts the report directly or first uploads each compressed
 * photo. UploadPicHandler waits until every upload has ended, then calls commitAllInfo, which
 * joins the server-side names into the posted JSON.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.message.CountingHttpEntity;
import com.drarorel.android.cnkimoble.message.FileUpload;
import com.drarorel.android.cnkimoble.message.PhotoPreviewActivity;
import com.drarorel.android.cnkimoble.message.PhotoSelectActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.BitmapUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PackageInfoUtil;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.cnkimoble.view.RoundTextView;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FeedBackActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Result codes that PhotoSelectActivity sends back here: 19 asks this screen to open the
     * camera, and 20 carries the full selected path list.
     */
    public static final int RESULT_CODE_SELECT_PHOTO = 20;
    public static final int RESULT_CODE_TAKE_PHOTO = 19;
    /**
     * Request codes that let onActivityResult tell a picker result from a camera result.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 17;
    private static final int REQUEST_CODE_CAPTURE = 18;
    private List<RoundTextView> mTypeTextViewList;
    private RoundTextView mTvType1;
    private RoundTextView mTvType2;
    private RoundTextView mTvType3;
    private RoundTextView mTvType4;
    private RoundTextView mTvType5;
    private RoundTextView mTvType6;
    private RoundTextView mTvType10;
    /**
     * Stays 0 until a chip is tapped, then holds 1 to 6 or 10, as mapped in onSelectType;
     * commitFeedBack refuses to submit while it is 0.
     */
    private int mIntType;
    private EditText mEtQuestionDesc;
    /**
     * Trimmed description captured at commit time; commitAllInfo reads this copy rather than the
     * live EditText.
     */
    private String mStrQuestionDesc;
    private EditText mEtContactDesc;
    private TextView mTvCommit;
    private ImageView mIvAddPic;
    private List<ImageView> mIvList;
    private ImageView mIvPic1;
    private ImageView mIvPic2;
    private ImageView mIvPic3;
    private String mStrCustomSendText;
    /**
     * Parallel to mSourcePicPathList: entry i is the compressed copy of source entry i, because
     * commandHandleSourcePath appends to it each time a source path is appended.
     */
    private List<String> mCompressPicPathList;
    private List<String> mSourcePicPathList;
    private RelativeLayout mRlPic1;
    private List<RelativeLayout> mPicRlList;
    private RelativeLayout mRlPic2;
    private RelativeLayout mRlPic3;
    private List<ImageView> mIvDelList;
    private ImageView mIvDel1;
    private ImageView mIvDel2;
    private ImageView mIvDel3;
    private ProgressDialog mProgressDialog;
    /**
     * Built anew in each commitFeedBack, and commitAllInfo reads its entity list, so commitAllInfo
     * must not run before a commit has created it.
     */
    private FeedBackActivity.UploadPicHandler mHandlerUploadPic;
    /**
     * Absolute path the camera app is told to write into; it is saved in the instance state so it
     * survives the activity being recreated while the camera is in front.
     */
    private String mStrCameraResult;
    /**
     * Receives message 11 from onActivityResult after a capture. Unlike a picker result, which
     * replaces both lists, it appends the captured file to the existing selection, compresses it
     * and rebuilds the slots.
     */
    private Handler mHandlerCamera = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mSourcePicPathList.add(mStrCameraResult);
            commandHandleSourcePath(mStrCameraResult);
            refreshPic();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera path before the views are set up, so a capture result that
        // arrives after recreation still finds its file.
        if (savedInstanceState != null) {
            mStrCameraResult = savedInstanceState.getString("camera_result");
        }
        setContentView(R.layout.activity_feedback);
        setDefaultInit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_result", mStrCameraResult);
    }

    /**
     * Exercises the same backslash-to-'@' rewrite that commitAllInfo applies to uploaded names,
     * and logs the result.
     */
    private void test() {
        String headerPic = "2019\\2\\22\\9B73264AAE0A34C6CE3229853807D8ADA4AD1D5B_636864010794818750.jpg";

        // The Java literal "\\\\" is the regex \\, which matches one backslash, so each backslash
        // in the path becomes '@'.
        headerPic = headerPic.replaceAll("\\\\","@");

        String test = headerPic+"enhengwoqu";
        LogSuperUtil.d("advertise","testStr="+test);

        int i = 3;
        int j = 2;
        LogSuperUtil.d("advertise","i="+i+",j="+j);
    }

    // 初始化组件
    @Override
    protected void initView() {
        setCommonTitleBarTitle(R.string.feedback);
        mTvType1 = (RoundTextView) findViewById(R.id.tv_type1_feedback);
        mTvType2 = (RoundTextView) findViewById(R.id.tv_type2_feedback);
        mTvType3 = (RoundTextView) findViewById(R.id.tv_type3_feedback);
        mTvType4 = (RoundTextView) findViewById(R.id.tv_type4_feedback);
        mTvType5 = (RoundTextView) findViewById(R.id.tv_type5_feedback);
        mTvType6 = (RoundTextView) findViewById(R.id.tv_type6_feedback);
        mTvType10 = (RoundTextView) findViewById(R.id.tv_type10_feedback);
        mEtQuestionDesc = (EditText) findViewById(R.id.et_question_desc_feedback);
        mEtContactDesc = (EditText) findViewById(R.id.et_contact_feedback);
        mTvCommit = (TextView) findViewById(R.id.tv_commit_feedback);

        mIvAddPic = (ImageView) findViewById(R.id.iv_add_pic_feedback);

        mIvPic1 = (ImageView) findViewById(R.id.iv_pic1_feedback);
        mRlPic1 = (RelativeLayout) findViewById(R.id.rl_pic1_feedback);
        // All three photo slots start hidden; refreshPic hides again any slot beyond the current
        // photo count.
        mRlPic1.setVisibility(View.GONE);

        mIvPic2 = (ImageView) findViewById(R.id.iv_pic2_feedback);
        mRlPic2 = (RelativeLayout) findViewById(R.id.rl_pic2_feedback);
        mRlPic2.setVisibility(View.GONE);

        mIvPic3 = (ImageView) findViewById(R.id.iv_pic3_feedback);
        mRlPic3 = (RelativeLayout) findViewById(R.id.rl_pic3_feedback);
        mRlPic3.setVisibility(View.GONE);

        mIvDel1 = (ImageView) findViewById(R.id.iv_del_pic1_feedback);
        mIvDel2 = (ImageView) findViewById(R.id.iv_del_pic2_feedback);
        mIvDel3 = (ImageView) findViewById(R.id.iv_del_pic3_feedback);
    }

    // 初始化数据
    @Override
    protected void initData() {
        // Passed to the picker and preview screens as the key_custom_send_text extra.
        mStrCustomSendText = getResources().getString(R.string.text_ok);

        //问题描述hint字体14dp
        SpannableString qT = new SpannableString(getResources().getString(R.string.feedback_question_desc));
        // The second argument true makes the size 14 dip rather than 14 pixels, so the hint scales
        // with screen density.
        AbsoluteSizeSpan qH = new AbsoluteSizeSpan(14, true);
        qT.setSpan(qH, 0, qT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtQuestionDesc.setHint(new SpannedString(qT));

        //联系方式hint字体14dp，海外区域使用另一提示
        int strRes = R.string.feedback_contact_desc;
        // Region 1 keeps the default contact hint; every other region value gets the overseas
        // wording.
        if (UserData.getRegion() != 1)
            strRes = R.string.feedback_contact_desc_oversea;
        SpannableString cT = new SpannableString(getResources().getString(strRes));
        AbsoluteSizeSpan cH = new AbsoluteSizeSpan(14, true);
        cT.setSpan(cH, 0, cT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtContactDesc.setHint(new SpannedString(cT));

        // The dim alpha is only a visual cue. The button stays clickable, and commitFeedBack does
        // the actual validation.
        mTvCommit.setAlpha(0.6f);

        // The order must match the indexes that onClick passes to onSelectType; the last entry is
        // the chip mapped to type 10.
        mTypeTextViewList = new ArrayList<>();
        mTypeTextViewList.add(mTvType1);
        mTypeTextViewList.add(mTvType2);
        mTypeTextViewList.add(mTvType3);
        mTypeTextViewList.add(mTvType4);
        mTypeTextViewList.add(mTvType5);
        mTypeTextViewList.add(mTvType6);
        mTypeTextViewList.add(mTvType10);

        // Index i in mIvList, mPicRlList and mIvDelList refers to the same photo slot, and it
        // matches index i of the compressed path list.
        mIvList = new ArrayList<>();
        mIvList.add(mIvPic1);
        mIvList.add(mIvPic2);
        mIvList.add(mIvPic3);

        mCompressPicPathList = new ArrayList<>();
        mSourcePicPathList = new ArrayList<>();

        mPicRlList = new ArrayList<>();
        mPicRlList.add(mRlPic1);
        mPicRlList.add(mRlPic2);
        mPicRlList.add(mRlPic3);

        mIvDelList = new ArrayList<>();
        mIvDelList.add(mIvDel1);
        mIvDelList.add(mIvDel2);
        mIvDelList.add(mIvDel3);
    }

    // 初始化监听事件
    @Override
    protected void initListener() {
        setCommonTitleBackListener();
        mTvType1.setOnClickListener(this);
        mTvType2.setOnClickListener(this);
        mTvType3.setOnClickListener(this);
        mTvType4.setOnClickListener(this);
        mTvType5.setOnClickListener(this);
        mTvType6.setOnClickListener(this);
        mTvType10.setOnClickListener(this);
        mIvAddPic.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);

        mEtQuestionDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as in onSelectType: full opacity only when the trimmed text is
                // non-empty and a type has been chosen.
                String trim = s.toString().trim();
                if (!TextUtils.isEmpty(trim) && mIntType > 0) {
                    mTvCommit.setAlpha(1.0f);
                } else {
                    mTvCommit.setAlpha(0.6f);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Chips map to indexes 0 to 6 in mTypeTextViewList order; onSelectType turns the index
        // into the submitted type number.
        switch (view.getId()) {
            case R.id.tv_type1_feedback:
                onSelectType(0);
                break;
            case R.id.tv_type2_feedback:
                onSelectType(1);
                break;
            case R.id.tv_type3_feedback:
                onSelectType(2);
                break;
            case R.id.tv_type4_feedback:
                onSelectType(3);
                break;
            case R.id.tv_type5_feedback:
                onSelectType(4);
                break;
            case R.id.tv_type6_feedback:
                onSelectType(5);
                break;
            case R.id.tv_type10_feedback:
                onSelectType(6);
                break;
            case R.id.iv_add_pic_feedback:
                toPickPicture();
                break;
            case R.id.tv_commit_feedback:
                commitFeedBack();
                break;
        }
    }

    private void toPickPicture() {
        Intent intent = new Intent(mContext, PhotoSelectActivity.class);
        intent.putExtra("key_custom_send_text", mStrCustomSendText);
        // Sends a copy of the current source selection so the picker can preselect it; the picker
        // returns the whole new selection, not just additions.
        intent.putStringArrayListExtra("key_init_selected_path_list", new ArrayList<String>(mSourcePicPathList));
        intent.putExtra("key_image_max_byte", 15 * 1024 * 1024);  // 15MB
        startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results come from the picker. One asks for the camera instead of returning paths;
        // the other returns paths in data.
        if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
            // 选择界面要求拍照
            if (resultCode == RESULT_CODE_TAKE_PHOTO) {
                toCapture();
                // 从选择界面选完相片点send后返回
                // data保存选择的相片路径
            } else if (resultCode == RESULT_CODE_SELECT_PHOTO) {
                if (data == null) return;
                handleResultSelectPhoto(data);
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            // 拍照后返回, 只返回一张
            File file = new File(mStrCameraResult);
            if (file.exists()) {
                long length = file.length();
                if (length <= 0) {
                    return;
                }

                try {
                    // Registers the new JPEG with the media store. Any exception is only logged,
                    // so a failed scan does not stop the photo from being attached.
                    MediaScannerConnection.scanFile(this, new String[]{mStrCameraResult}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                } catch (Exception e) {
                    LogSuperUtil.e("advertise", "e=" + e);
                }

                // Hands the attach step to mHandlerCamera, so it runs in a later message loop pass
                // instead of inside onActivityResult.
                mHandlerCamera.sendEmptyMessage(11);
            }
        }

    }

    private void toCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //获取用户图片存储目录
        String userCameraDir = MainActivity.getMyCnkiAccount().getUserCameraDir();
        //以当前时间命名图片
        CharSequence date = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
        String imgName = date + ".jpg";
        // The stored string and the EXTRA_OUTPUT Uri name the same file, directory plus separator
        // plus name, so onActivityResult can check what the camera wrote.
        mStrCameraResult = userCameraDir + File.separator + imgName;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(userCameraDir, imgName)));
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    private void handleResultSelectPhoto(Intent data) {
        final ArrayList<String> selectPathList = data.getStringArrayListExtra("path_list");
        // Both lists are cleared and rebuilt from the returned selection, so photos dropped in the
        // picker disappear here too, and every kept photo is compressed again.
        mSourcePicPathList.clear();
        mCompressPicPathList.clear();
        for (int i = 0; i < selectPathList.size(); i++) {
            String strSelectPath = selectPathList.get(i);
            mSourcePicPathList.add(strSelectPath);
            commandHandleSourcePath(strSelectPath);
        }

        // 刷新ivList的数量相关
        refreshPic();
    }

    private void commandHandleSourcePath(String strSelectPath) {
        //获取用户图片压缩存储目录
        String userImgCompressDir = MainActivity.getMyCnkiAccount().getUserImgCompressDir();
        LogSuperUtil.i("advertise", "图片源路径=" + strSelectPath + ",图片压缩目标目录=" + userImgCompressDir);

        // 构造图片压缩路径 -- start
        String uniqueName = BitmapUtil.getPicCompressUniqueName(strSelectPath);
        String compressPicPath = userImgCompressDir + File.separator + uniqueName;
        mCompressPicPathList.add(compressPicPath);
        LogSuperUtil.i("advertise", "压缩后图片路径=" + compressPicPath + ",图片名称=" + uniqueName);

        // 构造图片压缩路径 -- end

        BitmapUtil.compressPictureLimitSize(strSelectPath, compressPicPath, 5 * 1024 * 1024);
    }

    private void refreshPic() {
        // Hides the slots past the photo count. For example, with one compressed path, slots 1 and
        // 2 become GONE.
        for (int i = mCompressPicPathList.size(); i < mIvList.size(); i++) {
            mPicRlList.get(i).setVisibility(View.GONE);
        }

        // Rebinds every occupied slot on each refresh, so the listeners always carry the slot's
        // current position and path.
        for (int i = 0; i < mCompressPicPathList.size(); i++) {
            String compressPath = mCompressPicPathList.get(i);
            loadImage(i, compressPath);
        }

        // The add button disappears only when exactly three compressed paths exist, the number of
        // slots available.
        if (mCompressPicPathList.size() == 3) {
            mIvAddPic.setVisibility(View.GONE);
        } else {
            mIvAddPic.setVisibility(View.VISIBLE);
        }
    }


    private void loadImage(final int position, final String compressPath) {
        // Tapping a thumbnail opens the preview on that slot's compressed path.
        mIvList.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewPhoto(compressPath);
            }
        });

        mIvDelList.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compressed path is removed by value and the source path by the captured
                // position, which keeps the lists parallel. After deleting slot 0 out of three,
                // refreshPic rebinds slots 0 and 1 to the remaining paths and hides slot 2.
                mCompressPicPathList.remove(compressPath);
                mSourcePicPathList.remove(position);
                refreshPic();
            }
        });

        LogSuperUtil.i("advertise", "compressPath=" + compressPath);

        int widthPx = ScreenInfomationLoader.getInstance().dpToPx(66);
        int heightPx = ScreenInfomationLoader.getInstance().dpToPx(66);
    }

    private void uploadAllImages() {
        // Starts one upload per compressed path in list order, so the handler's entity list
        // follows the same order.
        for (int i = 0; i < mCompressPicPathList.size(); i++) {
            String compressPicPath = mCompressPicPathList.get(i);
            uploadItemImage(compressPicPath);
        }
    }

    private void uploadItemImage(String finalImagePath) {
        String chatUserName = MainActivity.getMyCnkiAccount().getChatUserName();
        String userToken = UserInfoUtil.getUserToken();

        // Empty user names and tokens fall back to the literals "user" and "token" rather than
        // being sent empty.
        final String finalUserName = TextUtils.isEmpty(chatUserName) ? "user" : chatUserName;
        final String finalToken = TextUtils.isEmpty(userToken) ? "token" : userToken;
        final String uploadFileUrl = CnkiExpress.getBaseUrl() + "/FileUpload/doupload.ashx";
        final String type = "img"; // 消息图片类型

        final UploadPicEntity uploadPicEntity = new UploadPicEntity();
        // The entity is registered before doUpload starts, so the handler's count check sees it
        // even when the upload ends quickly.
        mHandlerUploadPic.addUploadPicEntity(uploadPicEntity);

        uploadPicEntity.localPath = finalImagePath;
        final FileUpload fileUpload = new FileUpload();
        fileUpload.doUpload(finalUserName, finalToken, uploadFileUrl, finalImagePath, type, new CountingHttpEntity.ProgressListener() {
            @Override
            public void transferBegin(int filesize) {
                // Byte counts reported by the upload's progress listener; none of the shown code
                // reads them back.
                uploadPicEntity.totalLen = filesize;
            }

            @Override
            public void transferred(int transferLen) {
                uploadPicEntity.transferLen = transferLen;
            }

            @Override
            public void transferEnd(int statusCode, String entity) {
                LogSuperUtil.i("advertise", "statusCode=" + statusCode + ",entity=" + entity+",上传压缩图片的本地路径="+uploadPicEntity.localPath);
                // Only HTTP 200 stores the response body as the server name. Any other status
                // leaves respName null, and commitAllInfo then skips the photo.
                if (statusCode == 200) {
                    uploadPicEntity.respName = entity;
                } else {
                    LogSuperUtil.e("advertise", "图片上传失败");
                    uploadPicEntity.respName = null;
                }
                // Marks the upload as ended whether it failed or not, then message 11 makes the
                // handler check whether every upload has ended.
                uploadPicEntity.finished = true;

                mHandlerUploadPic.sendEmptyMessage(11);
            }
        });
    }

    public void previewPhoto(String perCompressPath) {
        // A null path with no photos only shows a toast. A null path with photos opens the preview
        // at position 0, with all photos marked as selected.
        if (perCompressPath == null && mCompressPicPathList.size() == 0) {
            showToast(R.string.message_please_select_one_photo);
            return;
        }

        ArrayList<String> pathList = new ArrayList<>(mCompressPicPathList);
        int defaultPosition = 0;
        boolean isAllSelected = true;
        // With the list [a, b], tapping b gives position 1. A path c that is not in the list
        // yields [c, a, b] at position 0, with isAllSelected false.
        if (perCompressPath != null) {
            defaultPosition = -1;
            //寻找点击的图的下标
            for (int i = 0; i < pathList.size(); i++) {
                String find_path = pathList.get(i);
                if (perCompressPath.equals(find_path)) {
                    defaultPosition = i;
                    break;
                }
            }

            //如果没有找到指定图的对应的下标，则先插入待预览的图到首位，并设置预览page为首位
            if (defaultPosition == -1) {
                defaultPosition = 0;
                //预览的图不在已选列表中
                isAllSelected = false;
                pathList.add(0, perCompressPath);
            }
        }

        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        intent.putExtra("key_custom_send_text", mStrCustomSendText);
        intent.putExtra("key_is_all_selected", isAllSelected);
        intent.putExtra("default_position", defaultPosition);
        intent.putStringArrayListExtra("path_list", pathList);

        startActivity(intent);
    }

    private void onSelectType(int selectIndex) {
        // Only the chosen chip gets the red-on-pink colors; every other chip is reset to the
        // default white and gray look.
        for (int i = 0; i < mTypeTextViewList.size(); i++) {
            if (selectIndex == i) {
                mTypeTextViewList.get(i).setTextView(Color.parseColor("#FEF5F5"), Color.parseColor("#E71212"), Color.parseColor("#EDB3B3"));
            } else {
                mTypeTextViewList.get(i).setTextView(getResources().getColor(R.color.white), getResources().getColor(R.color.gray_33), Color.parseColor("#E6E6E6"));
            }
        }

        // Indexes 0 to 5 become types 1 to 6, and the last index (6) becomes type 10. Index 2, for
        // example, is sent as type 3.
        if (selectIndex == mTypeTextViewList.size() - 1) {
            mIntType = 10;
        } else {
            mIntType = (selectIndex + 1);
        }

        // 如果已经选择，判断问题描述是否输入，来决定提交颜色是否可点击
        String trim = mEtQuestionDesc.getText().toString().trim();
        if (!TextUtils.isEmpty(trim) && mIntType > 0) {
            mTvCommit.setAlpha(1.0f);
        } else {
            mTvCommit.setAlpha(0.6f);
        }
    }

    /**
     * 提交反馈信息
     */
    private void commitFeedBack() {
        // Checks run in order: type chosen, non-empty trimmed description, no emoji. The first
        // failure shows its message and stops.
        if (mIntType == 0) {
            showToast(R.string.feedback_please_select_type);
            return;
        }

        mStrQuestionDesc = mEtQuestionDesc.getText().toString().trim();
        if (mStrQuestionDesc.length() == 0) {
            showToast(R.string.feedback_please_add_question_desc);
            return;
        }

        //检查编辑内容是否存在emoji表情
        if (CommonUtils.containsEmoji(mStrQuestionDesc)) {
            TipManager.getInstance().show(this, "-10206");
            return;
        }

        // A fresh handler drops the entities of any earlier attempt. The non-cancelable dialog
        // stays up until commitAllInfo's request callback dismisses it.
        mHandlerUploadPic = new FeedBackActivity.UploadPicHandler();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false); // 不可取消
        mProgressDialog.setMessage(getString(R.string.feedback_is_committing));
        mProgressDialog.show();

        //分步骤上传图片信息，如果有图需要逐个图片上传，没图单独提交结果
        if (mCompressPicPathList.size() > 0) {
            uploadAllImages();
        } else {
            commitAllInfo();
        }
    }

    /**
     * Collects one entity per uploading photo and calls commitAllInfo once, after every photo's
     * upload has ended.
     */
    private class UploadPicHandler extends Handler {
        /**
         * One entity per started upload, in start order; commitAllInfo reads this field directly.
         */
        private List<UploadPicEntity> mUploadEntitList;
        /**
         * mIsCommitted ensures commitAllInfo runs once, even though every finished upload sends
         * its own message.
         */
        private boolean mIsAllUploaded = true;
        private boolean mIsCommitted;

        public UploadPicHandler() {
            mUploadEntitList = new ArrayList<>();
        }

        @Override
        public void handleMessage(Message msg) {
            //必须等待所有图片上传完成才可以提交文件
            if (mUploadEntitList.size() != mCompressPicPathList.size()) {
                LogSuperUtil.e("advertise", "so fast");
                return;
            }

            // Stops at the first entity still uploading. A failed upload counts as finished, so a
            // failure cannot block the commit.
            for (int i = 0; i < mUploadEntitList.size(); i++) {
                UploadPicEntity uploadPicEntity = mUploadEntitList.get(i);
                // 上传是否已结束
                if (uploadPicEntity.finished) {
                    mIsAllUploaded = true;
                } else {
                    mIsAllUploaded = false;
                    break;
                }
            }

            if (mIsAllUploaded && !mIsCommitted) {
                mIsCommitted = true;
                commitAllInfo();
            }
        }

        public void addUploadPicEntity(UploadPicEntity uploadPicEntity) {
            mUploadEntitList.add(uploadPicEntity);
        }

        public List<UploadPicEntity> getUploadEntityList() {
            return mUploadEntitList;
        }
    }

    private void commitAllInfo() {
        String userName = UserInfoUtil.getUserName();

        String imageurls = "";
        for (int i = 0; i < mHandlerUploadPic.mUploadEntitList.size(); i++) {
            UploadPicEntity perUploadPicEntity = mHandlerUploadPic.mUploadEntitList.get(i);
            String imgPath = perUploadPicEntity.respName;
            if (!TextUtils.isEmpty(imgPath)) {
                String headerPic = imgPath.replaceAll("\\\\","@");
                if (i < mHandlerUploadPic.mUploadEntitList.size() - 1) {
                    imageurls += headerPic + ";";
                } else {
                    imageurls += headerPic;
                }
            }
        }
        String type = mIntType + "";
        String content = mStrQuestionDesc;

        String contact = mEtContactDesc.getText().toString().trim();
        String platform = "android";
        String version = PackageInfoUtil.getVersionName() + "";
        // The device manufacturer is sent in lower case as the client field.
        String client = Build.MANUFACTURER.toLowerCase();

        // Arguments are given as alternating key and value pairs that become the fields of the
        // posted JSON.
        String postJson = JsonUtil.toJson("username", userName,
                "type", type,
                "content", content,
                "imageurl", imageurls,
                "contact", contact,
                "platform", platform,
                "version", version,
                "client", client);
        LogSuperUtil.i("advertise", "postJson=" + postJson);
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/feedback/add";
        OkHttpUtil.getInstance().post(url, postJson, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("advertise", "result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success means a "result" field equal to true, which toasts and closes the
                    // screen. A missing field, false, or a parse error shows the failure toast.
                    if (jsonObject.has("result")) {
                        boolean success = jsonObject.getBoolean("result");
                        if (success) {
                            showToast(R.string.feedback_commit_succ);
                            finish();
                        } else showToast(R.string.feedback_commit_fail);
                    } else {
                        showToast(R.string.feedback_commit_fail);
                    }
                } catch (Exception e) {
                    showToast(R.string.feedback_commit_fail);
                    LogSuperUtil.i("advertise", "e=" + e);
                }

                // The dialog is dismissed on every success-callback path, parse failure included,
                // and again in onFail.
                DialogUtil.Dismiss(mProgressDialog);
            }

            @Override
            public void onFail(String msg) {
                showToast(R.string.feedback_commit_fail);
                LogSuperUtil.i("advertise", "msg=" + msg);
                DialogUtil.Dismiss(mProgressDialog);
            }
        });
    }

    /**
     * Per-upload record: written by the progress listener, read by UploadPicHandler to detect
     * completion and by commitAllInfo for the server name.
     */
    private class UploadPicEntity {
        public String localPath;  //压缩图片本地路径
        public int totalLen;
        public int transferLen;
        public String respName; // 上传的服务器地址
        /**
         * Volatile, and written after respName, so a thread that reads true here also sees the
         * respName set before it.
         */
        public volatile boolean finished;
    }


}
