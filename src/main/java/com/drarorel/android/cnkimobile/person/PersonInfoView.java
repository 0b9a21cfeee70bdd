/*
 * Runs the screen where a signed-in user edits their personal details and head image, and saves
 * them to the server. Two parallel cell lists hold the data: mInfos is the working copy bound to
 * the first list view, and mList is the last saved baseline. Comparing the two tells whether there
 * are unsaved edits. Row taps open an input activity, a date picker or an image picker, and their
 * results come back through onActivityResult into mInfos. On save, a pending head image is
 * uploaded first, and its URL then flows through handlerChangeInfo into the info upload. init must
 * run before any click handling because it creates the adapters and saveDialog.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.adapter.ListViewAdapter2;
import com.drarorel.android.cnkimobile.person.adapter.ListViewCell1;
import com.drarorel.android.cnkimobile.person.adapter.PersonInfoAdapter;
import com.drarorel.android.cnkimobile.person.adapter.SelectImageAdapter;
import com.drarorel.android.cnkimobile.person.fragment.PersonInPutFragmentRoot;
import com.drarorel.android.cnkimobile.person.util.FilePathUtil;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.PersonInPutActivity;
import com.drarorel.android.cnkimoble.activity.RelateOrganActivity;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.message.CountingHttpEntity;
import com.drarorel.android.cnkimoble.message.FileUpload;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.BitmapUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.customview.CnkiAlertDialog;
import com.drarorel.android.customview.DoubleDatePickerDialog;
import com.tbruyelle.rxpermissions.RxPermissionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoView extends BasePersonView {

    private ImageView mBack;

    /**
     * Request codes for the head-image flow, matched in onActivityResult: a gallery pick or a
     * camera capture each lead into a crop, whose result is PHOTO_RESULT.
     */
    private static final int SELECT_PICTURE = 1;

    private static final int TAKE_PHOTO = 2;

    private static final int PHOTO_RESULT = 3;

    /**
     * PERSONINFO is the request code for the field input activity; its result is accepted only
     * when the result code equals RESULTINFO and carries "viewtype" and "content" extras.
     */
    public static final int PERSONINFO = 31;

    public static final int RESULTINFO = 32;

    /**
     * Message what-codes handled by handlerChangeInfo: the info save response and the head image
     * upload response.
     */
    private static final int UPLOAD_INFO = 1001;

    private static final int UPLOAD_IMG = 1002;

    /**
     * Working copy shown by mAdapter1. When logged in, index 0 is the head image, then username,
     * nickname, real name, sex, birthday, email and company at 1 to 7; other methods address rows
     * by these fixed indices.
     */
    private ArrayList<ListViewCell1> mInfos = new ArrayList<ListViewCell1>();

    /**
     * Baseline of the last loaded or saved values, compared against mInfos by isInfoChanged and
     * overwritten by changeData on each save. When logged out it holds only the head row.
     */
    private List<ListViewCell1> mList = new ArrayList<ListViewCell1>();

    private PersonInfoAdapter mAdapter1;

    private ListViewAdapter2 mAdapter2;

    private ListView mListView1, mListView2;

    /**
     * Filled from mInfos by changeData during a save, then sent by changeUserInfo and stored
     * locally by updateLocalInfo; checkInfoIsComplete reads them too.
     */
    String realname = "";
    String nickName = "";
    String sex = "";
    String birthday = "";
    String phone = "";
    String email = "";
    String unitname = "";
    String major = "";

    /**
     * Set when a cropped head image has been stored locally; saveInfo clears it before uploading,
     * and the back button checks it to decide whether to prompt.
     */
    private boolean isUpdateImg;

    private ProgressDialog saveDialog;

    /**
     * Head image URL, first taken from the account in init and replaced by a non-empty upload
     * response; upLoadInfo sends it with every backslash turned into '@'.
     */
    private String imgurl = "";

    /**
     * Decoded copy of the user-dir head image, taken just before a new one is picked, so
     * recoverHeadImg can write it back.
     */
    private Bitmap oldHeadImg;

    /**
     * File name of the compressed head image inside the account's user directory; upLoadHeadImg
     * uploads that file.
     */
    private final String HEAD_IMG = "head.jpg";

    private IHeadImgDownLoad mHeadImgDownload;




    public PersonInfoView(BaseActivity activity, View view) {
        super(activity, view);

    }
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * builds this view, which lets upload callbacks hand results back here. For UPLOAD_IMG a
     * failed upload sends no obj; the cast of null yields null, imgurl is kept, and parseUpLoadImg
     * takes its failure branch.
     */
    private Handler handlerChangeInfo = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_INFO:
                    String result = msg.obj.toString();
                    parseResult(result);
                    break;

                case UPLOAD_IMG:
                    String uploaded = (String) msg.obj;
                    if (!TextUtils.isEmpty(uploaded)) {
                        imgurl = uploaded;
                    }
                    parseUpLoadImg(uploaded);
                    break;
            }
        }
    };

    /**
     * Back prompts with InfoSaveListener when there are edits or a pending image, and finishes
     * otherwise. Next step is only visible in the registration flow. Save shows the progress
     * dialog, which the result handlers later dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_info_topbar_back: {
                if (isInfoChanged() || isUpdateImg) {
                    CommonUtils.showAlterDialog(mActivity, R.string.tips, R.string.person_info_save_tips,
                            R.string.exist_immediately, R.string.save, new InfoSaveListener());
                } else {
                    mActivity.finish();
                }
            }
                break;

            case R.id.next_step: {
                // The checked fields are only filled by changeData during a save, so before any
                // save they hold their initial empty values and this check fails.
                if (!checkInfoIsComplete()) {
                    CommonUtils.show(mActivity, mActivity.getResources().getString(R.string.perfect_info));
                    return;
                }

                    Intent intent = new Intent(mActivity, RelateOrganActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mActivity.startActivity(intent);
            }
                break;

            case R.id.tv_save: {
                saveDialog.show();
                saveInfo();
            }
                break;
        }
    }

    /**
     * With a pending image, the upload runs first and its response reaches upLoadInfo through
     * handlerChangeInfo. Otherwise the info is sent at once, with the head URL taken from imgurl.
     */
    private void saveInfo() {
        if (isUpdateImg) {
            isUpdateImg = false;
            upLoadHeadImg();
        } else {
            upLoadInfo("");
        }
    }

    /**
     * Starts at index 1 so the head row is skipped, and stops at the shorter list. For example,
     * when logged out mList has one entry, the loop body never runs, and the result is false. A
     * null cell only counts as unchanged when the other side is also null.
     */
    private boolean isInfoChanged() {
        for (int i = 1; i < mInfos.size() && i < mList.size(); i++) {
            String content1 = mInfos.get(i).mContent;
            String content2 = mList.get(i).mContent;

            if (null == content1) {
                if (content1 != content2) {
                    return true;
                }
            } else {
                if (!content1.equals(content2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The head URL is pushed to the account, and RefreshUserHead is posted before deciding whether
     * to send. A request goes out when fields differ or any head URL is present. Since init copies
     * the account's URL into imgurl, a user with a head URL always triggers a request here.
     */
    private void upLoadInfo(String fileString) {
        String token = MainActivity.GetSyncUtility().getToken();
        String headImgUrl = "";
        if (!TextUtils.isEmpty(imgurl)) {
            headImgUrl = imgurl.replace("\\", "@");
        }
        MyCnkiAccount.getInstance().setHeadUrl(headImgUrl);
        EventBus.getDefault().post(new RefreshUserHead());
        if (isInfoChanged() || !TextUtils.isEmpty(headImgUrl)) {
            // Runs before the token check, so mList becomes the new baseline and the string fields
            // are filled even when no request follows.
            changeData();

            if(TextUtils.isEmpty(token)){
                TipManager.getInstance().show(mActivity,"-10216");
                return;
            }
            MyLog.v("userhead", "save imgurl = " + headImgUrl);
            // The response arrives at handlerChangeInfo as UPLOAD_INFO and is handled by
            // parseResult, which dismisses the dialog.
            com.drarorel.android.cnkimobile.data.UserData.changeUserInfo(handlerChangeInfo, token, realname, nickName,
                    sex, birthday, unitname, email, phone, major, headImgUrl, UPLOAD_INFO);

        }
        else {
            // Nothing to send: the dialog is closed, and the toast says either that the image was
            // saved or that there is nothing to save.
            if (isUpdateImg) {
                dismissSaveDialog();
                isUpdateImg = false;
                CommonUtils.show(CnkiApplication.getInstance(), R.string.personInfo_save_success);
            } else {
                dismissSaveDialog();
                CommonUtils.show(CnkiApplication.getInstance(), R.string.no_data_need_save);
            }
        }
    }

    /**
     * Copies each row of mInfos into its string field and into the same index of mList, using the
     * index map of mInfos. Each step is guarded by the list size, so a shorter list leaves the
     * later fields unchanged.
     */
    private void changeData() {
        // the mobile has no row: the account's own number is sent back unchanged
        phone = MyCnkiAccount.getInstance().getPhoneNum();
        if (null != mInfos) {
            int count = mInfos.size();
            if (count > 2) {
                nickName = mInfos.get(2).mContent;
                mList.get(2).mContent = nickName;
            }

            if (count > 3) {
                realname = mInfos.get(3).mContent;
                mList.get(3).mContent = realname;
            }

            if (count > 4) {
                sex = mInfos.get(4).mContent;
                mList.get(4).mContent = sex;
            }

            if (count > 5) {
                birthday = mInfos.get(5).mContent;
                mList.get(5).mContent = birthday;
            }

            if (count > 6) {
                email = mInfos.get(6).mContent;
                mList.get(6).mContent = email;
            }

            if (count > 7) {
                unitname = mInfos.get(7).mContent;
                mList.get(7).mContent = unitname;
            }

            if (count > 8) {
                major = mInfos.get(8).mContent;
                mList.get(8).mContent = major;
            }
        }
    }

    /**
     * Uploads the compressed head image that setUserHeadImage wrote to the user directory, as form
     * field "img", with the account name and token. The progress callbacks only log.
     */
    private void upLoadHeadImg() {
        // 将用户目录下的头像上传到服务器
        String userDir = MainActivity.getMyCnkiAccount().getUserDir();
        File file = new File(userDir, HEAD_IMG);
        final String compressPath = file.getAbsolutePath();
        String username = MainActivity.getMyCnkiAccount().getUserName();
        String usertoken = UserInfoUtil.getUserToken();
        MyLog.v("userhead", "compressPath = " + compressPath);
        new FileUpload().doUpload(username, usertoken, CnkiExpress.getBaseUrl() + "/FileUpload/doupload.ashx", compressPath,
                "img", new CountingHttpEntity.ProgressListener() {
                    @Override
                    public void transferBegin(int totalBytes) {
                      MyLog.v("userhead","transferBegin = " + totalBytes);
                    }

                    @Override
                    public void transferred(int transferedBytes) {
                        MyLog.v("userhead", "transferedBytes = " + transferedBytes);
                    }

                    // HTTP 200 forwards the response body as UPLOAD_IMG after a 1000 ms delay. Any
                    // other status sends UPLOAD_IMG with no body, which the handler treats as a
                    // failed upload.
                    @Override
                    public void transferEnd(int status, String entity) {
                        MyLog.v("userhead","statusCode=" + status + ",entity=" + entity);
                        if (HttpURLConnection.HTTP_OK == status) {
                            Message msg = handlerChangeInfo.obtainMessage();
                            msg.what = UPLOAD_IMG;
                            msg.obj = entity;
                            handlerChangeInfo.sendMessageDelayed(msg, 1000);
                        } else {
                            LogSuperUtil.e("message_chat", "图片上传失败");
                            Message msg = handlerChangeInfo.obtainMessage();
                            msg.what = UPLOAD_IMG;
                            handlerChangeInfo.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Called on any tap in the image-source dialog, before a new image can replace the file. If no
     * head file exists, oldHeadImg keeps whatever it held before.
     */
    private void saveOldHeadImg() {
        String userDir = MainActivity.getMyCnkiAccount().getUserDir();
        File file = new File(userDir, HEAD_IMG);
        if (file.exists()) {
            // 读取原来的头像，以便上传失败时恢复
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Full resolution (sample size 1) in RGB_565, which needs 2 bytes per pixel instead of
            // 4 for ARGB_8888.
            opts.inSampleSize = 1;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                oldHeadImg = BitmapFactory.decodeStream(fis, null, opts);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the saved bitmap back over the user-dir head file as JPEG at quality 100, creating
     * the directory if needed. It does nothing when no earlier image was captured.
     */
    private void recoverHeadImg() {
        if (oldHeadImg != null) {
            // 如果原来的图片存在，则恢复原来的图片，如果没有则不用恢复
            String userDir = MainActivity.getMyCnkiAccount().getUserDir();
            File file = new File(userDir, HEAD_IMG);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                oldHeadImg.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success, posts RefreshUserHead and redraws the first list on the UI thread, since adapter
     * changes must happen there. Failures are ignored.
     */
    private void downLoadImg(String imgurl1) {
        mHeadImgDownload = new HeadImgDownload();
        mHeadImgDownload.onDownload(new IHeadImgDownLoad.ICallBack() {
            @Override
            public void onSuccess(String path) {
                EventBus.getDefault().post(new RefreshUserHead());
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter1.notifyDataSetChanged();
                        }
                    });
                }

            }

            @Override
            public void onFailed(String code) {
            }
        });
    }

    /**
     * Runs only after the server reports success. It stores six of the fields on the account;
     * phone and major are not written back here.
     */
    private void updateLocalInfo() {
        MyCnkiAccount account = MainActivity.getMyCnkiAccount();
        account.setRealName(realname);
        account.setNickName(nickName);
        account.setDistinction(sex);
        account.setBirthday(birthday);
        account.setEmail(email);
        account.setUnitName(unitname);
    }

    /**
     * A non-empty upload response counts as success and continues with the info upload. An empty
     * or null one closes the dialog, shows a failure toast and restores the previous head file.
     */
    @SuppressWarnings("static-access")
    private void parseUpLoadImg(String result) {
        if (!TextUtils.isEmpty(result)) {
            upLoadInfo(result);
        } else {
            dismissSaveDialog();
            CommonUtils.show(CnkiApplication.getInstance(), R.string.headImg_upload_fail);
            recoverHeadImg();
        }
    }

    /**
     * Expects a JSON object with a boolean "result". Malformed text, or a missing or non-boolean
     * key, throws JSONException and is reported as a save failure.
     */
    private void parseResult(String result) {
        dismissSaveDialog();
        JSONObject object;
        try {
            object = new JSONObject(result);
            if (!object.getBoolean("result")) {
                CommonUtils.show(CnkiApplication.getInstance(), R.string.personInfo_save_fail);
            } else {
                CommonUtils.show(CnkiApplication.getInstance(), R.string.personInfo_save_success);
                updateLocalInfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.show(CnkiApplication.getInstance(), R.string.personInfo_save_fail);
        }
    }

    /**
     * Rebuilds both lists from scratch so that repeated calls do not append rows, then binds
     * views, listeners and the save dialog.
     */
    @Override
    public void init() {
        super.init();

        Resources r = CnkiApplication.getInstance().getResources();

        mInfos.clear();
        mList.clear();

        mInfos.add(new ListViewCell1(mActivity.getString(R.string.user_head_img), ""));

        mList.add(new ListViewCell1(mActivity.getString(R.string.user_head_img), ""));

        if (MainActivity.getMyCnkiAccount().isLogin()) {
            imgurl = MainActivity.getMyCnkiAccount().getHeadUrl();
            downLoadImg(imgurl);
            String name = MainActivity.getMyCnkiAccount().getUserName();
            if (CommonUtils.isValidPhoneNumber(name)) {
                // Masks the middle four digits of an 11-digit phone-number username: "12345678901"
                // becomes "123****8901". The masked form is stored in both lists, so it never
                // counts as an edit.
                name = name.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            mInfos.add(new ListViewCell1(r.getString(R.string.username), name));
            mInfos.add(new ListViewCell1(r.getString(R.string.nickname), MyCnkiAccount.getInstance().getNickName()));
            mInfos.add(new ListViewCell1(r.getString(R.string.real_name), MainActivity.getMyCnkiAccount().getRealName()));
            mInfos.add(new ListViewCell1(r.getString(R.string.distinction), MainActivity.getMyCnkiAccount().getDistinction()));
            mInfos.add(new ListViewCell1(r.getString(R.string.date_of_birth), MainActivity.getMyCnkiAccount().getBirthday()));
            mInfos.add(new ListViewCell1(r.getString(R.string.mail_box), MainActivity.getMyCnkiAccount().getEmail()));
            mInfos.add(new ListViewCell1(r.getString(R.string.company_name), MainActivity.getMyCnkiAccount().getUnitName()));

            mList.add(new ListViewCell1(r.getString(R.string.username), name));
            mList.add(new ListViewCell1(r.getString(R.string.nickname), MyCnkiAccount.getInstance().getNickName()));
            mList.add(new ListViewCell1(r.getString(R.string.real_name), MainActivity.getMyCnkiAccount().getRealName()));
            mList.add(new ListViewCell1(r.getString(R.string.distinction), MainActivity.getMyCnkiAccount().getDistinction()));
            mList.add(new ListViewCell1(r.getString(R.string.date_of_birth), MainActivity.getMyCnkiAccount().getBirthday()));
            mList.add(new ListViewCell1(r.getString(R.string.mail_box), MainActivity.getMyCnkiAccount().getEmail()));
            mList.add(new ListViewCell1(r.getString(R.string.company_name), MainActivity.getMyCnkiAccount().getUnitName()));
        } else {
            // The logged-out list has no nickname row, so the rows from real name onward sit one
            // index lower than in the logged-in list.
            mInfos.add(new ListViewCell1(r.getString(R.string.username), ""));
            mInfos.add(new ListViewCell1(r.getString(R.string.real_name), ""));
            mInfos.add(new ListViewCell1(r.getString(R.string.distinction), ""));
            mInfos.add(new ListViewCell1(r.getString(R.string.date_of_birth), ""));
            mInfos.add(new ListViewCell1(r.getString(R.string.mail_box), ""));
            mInfos.add(new ListViewCell1(r.getString(R.string.company_name), ""));
        }

        mBack = (ImageView) mRootView.findViewById(R.id.person_info_topbar_back);
        mBack.setOnClickListener(this);

        TextView nextStep = (TextView) mRootView.findViewById(R.id.next_step);
        nextStep.setOnClickListener(this);

        View save = mRootView.findViewById(R.id.tv_save);
        save.setOnClickListener(this);

        if (mActivity != null && !mActivity.isFinishing()) {
            // Shows next step only when the launching intent's "source" extra equals
            // PersonHomeViewHelper.REGISTER; a missing extra gives -1 and hides it.
            int i = mActivity.getIntent().getIntExtra("source", -1);
            if (i == PersonHomeViewHelper.REGISTER) {
                nextStep.setVisibility(View.VISIBLE);
            } else {
                nextStep.setVisibility(View.GONE);
            }
        }

        mListView1 = (ListView) mRootView.findViewById(R.id.person_info_listview1);
        mListView2 = (ListView) mRootView.findViewById(R.id.person_info_listview2);

        mListView1.setOnItemClickListener(new MyListView1Listener());
        mListView2.setOnItemClickListener(new MyListView2Listener());
        mAdapter1 = new PersonInfoAdapter(mActivity, mInfos);
        mAdapter2 = new ListViewAdapter2(mActivity, mList);

        mListView1.setAdapter(mAdapter1);

        // Created here, so the save paths in onClick and InfoSaveListener depend on init having
        // run.
        saveDialog = new ProgressDialog(mActivity);
        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.setMessage(CnkiApplication.getInstance().getResources().getString(R.string.saving_data));
    }

    /**
     * Closes the dialog only if it exists and is showing, so the several result paths can each
     * call this safely.
     */
    private void dismissSaveDialog() {
        if (saveDialog != null) {
            if (saveDialog.isShowing()) {
                DialogUtil.Dismiss(saveDialog);
            }
        }
    }

    /**
     * Needs external storage write permission first; without it a tip is shown and the camera is
     * not opened. The photo goes to head/head.jpg under the root dir, which the TAKE_PHOTO result
     * then reads.
     */
    private void showCameraAction() {
        int writeSD = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeSD != PermissionChecker.PERMISSION_GRANTED) {
            TipManager.getInstance().show(mActivity,"-10271");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有可处理拍照的应用
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            // Below Android N a plain file Uri is passed. From N on, a FileProvider Uri with the
            // package name plus ".fileprovider" as authority is used, with read permission granted
            // to the camera app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                File dir = new File(UserData.getRootDir() + "/head");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UserData.getRootDir() + "/head", "head.jpg")));
                mActivity.startActivityForResult(intent, TAKE_PHOTO);
            } else {
                File dir = new File(UserData.getRootDir() + "/head");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, "head.jpg");
                String authority = CnkiApplication.getInstance().getPackageName();
                Uri uriForFile = FileProvider.getUriForFile(mActivity, authority + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                mActivity.startActivityForResult(intent, TAKE_PHOTO);

            }
        }
    }
    /**
     * Opens the field input activity with the row's VIEWTYPE ordinal, current value and label. Its
     * reply comes back through onActivityResult as PERSONINFO/RESULTINFO.
     */
    private void startActivity(int viewType, ListViewCell1 cell) {
        Intent intent = new Intent(mActivity, PersonInPutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("viewtype", viewType);
        intent.putExtra("content", cell.mContent);
        intent.putExtra("name", cell.mName);
        mActivity.startActivityForResult(intent, PERSONINFO);
    }

    /*
     * 将选择的图片设置为用户头像
     */
    private void setUserHeadImage() {
        // 将图片设置成头像，保存成比较小的文件
        try {
            // Compresses the cropped temp image into the user directory (size limit argument 6 *
            // 1024 = 6144), deletes the temp file and then its directory, and refreshes the head
            // views. A compression error is only logged, and the steps after it still run.
            BitmapUtil.compressPictureLimitSize(UserData.getRootDir() + File.separator + "head" + File.separator
                    + "head.jpg", MainActivity.getMyCnkiAccount().getUserDir() + File.separator + "head.jpg", 6 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 将本地图片删除
        File file = new File(UserData.getRootDir() + "/head", "head.jpg");
        if (file.exists()) {
            file.delete();
        }
        File dir = new File(UserData.getRootDir() + "/head");
        if (dir.exists()) {
            // File.delete on a directory only succeeds when the directory is empty, so this
            // removes head/ only once head.jpg is gone.
            dir.delete();
        }
        PersonFragment.RefreshHeadImg();
        mAdapter1.notifyDataSetChanged();
    }

    /**
     * Resolves the picked Uri to a file path and asks a crop activity for a 1:1 image of 250 x 250
     * pixels, written to head/head.jpg, with PHOTO_RESULT as the request code. Any exception is
     * logged, and no crop starts.
     */
    public void photoZoom(Uri uri) {
        String path;
        try {
            path = getPath(uri);
            Uri uri2 = Uri.parse("file://" + path);
            MyLog.v("userhead","img path = " + uri2.toString());
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri2, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);//x:y=1:1
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            int dim = 250;
            intent.putExtra("outputX", dim);
            intent.putExtra("outputY", dim);
            intent.putExtra("return-data", true);
            String rootDir = UserData.getRootDir();
            File headDir = new File(rootDir + "/head");
            if (!headDir.exists()) {
                headDir.mkdirs();
            }
            // The output file is created up front so the crop activity has an existing target to
            // write into.
            File headFile = new File(headDir, "head.jpg");
            if(!headFile.exists()) {
                headFile.createNewFile();
            }
            MyLog.v("userhead","headFile = " + headFile.getAbsolutePath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile));
            mActivity.startActivityForResult(intent, PHOTO_RESULT);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.v("userhead","zoom error = " + e.getMessage());
        }

    }

    /**
     * KITKAT is API 19; FilePathUtil has separate resolvers for the content Uri forms at or above
     * and below it.
     */
    private String getPath(Uri uri) {
        String imagePath;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4以上使用这个方法处理
            imagePath = FilePathUtil.getPath_above19(mActivity, uri);
        } else {
            // 4.4以下使用这个方法处理
            imagePath = FilePathUtil.getFilePath_below19(mActivity, uri);
        }
        return imagePath;
    }

    /**
     * For the image chain, the camera (TAKE_PHOTO) and the gallery (SELECT_PICTURE) both lead to
     * photoZoom; its PHOTO_RESULT stores the image and marks it for upload. Results other than
     * RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_RESULT: {
                    data.getExtras();
                    setUserHeadImage();
                    isUpdateImg = true;
                }
                    break;

                case TAKE_PHOTO: {
                    File file = new File(UserData.getRootDir() + "/head", "head.jpg");
                    photoZoom(Uri.fromFile(file));
                }
                    break;

                case SELECT_PICTURE: {
                    photoZoom(data.getData());
                }
                    break;
            }
        }
        // Checked outside the RESULT_OK block because the input activity answers with the custom
        // RESULTINFO code.
        if (requestCode == PERSONINFO && resultCode == RESULTINFO) {

            String content = data.getStringExtra("content");
            refreshinfo(data.getIntExtra("viewtype", -1), content);

        }
    }

    /**
     * 刷新数据
     */
    private void refreshinfo(int viewtype, String content) {
        // -1 is the default when the "viewtype" extra is missing. Other values are used as an
        // index into VIEWTYPE.values(), and each case writes the content to a fixed row of mInfos
        // or mList and refreshes that list's adapter.
        if (-1 == viewtype)
            return;
        switch (PersonInPutFragmentRoot.VIEWTYPE.values()[viewtype]) {
            case DISTINCTION:
                if (null != mInfos) {
                    if (mInfos.size() > 4) {
                        mInfos.get(4).mContent = content;
                        mAdapter1.notifyDataSetChanged();
                    }
                }
                break;

            case REAL_NAME:
                if (null != mInfos) {
                    if (mInfos.size() > 3) {
                        mInfos.get(3).mContent = content;
                        mAdapter1.notifyDataSetChanged();
                    }
                }
                break;

            case NICKNAME:
                if (null != mInfos) {
                    if (mInfos.size() > 2) {
                        mInfos.get(2).mContent = content;
                        mAdapter1.notifyDataSetChanged();
                    }
                }
                break;
            case POSTAL_ADDRESS:
                if (null != mInfos) {
                    if (mInfos.size() > 4) {
                        mInfos.get(4).mContent = content;
                        mAdapter1.notifyDataSetChanged();
                    }
                }
                break;
            case TELEPHONE:
                if (null != mInfos) {
                    if (mInfos.size() > 5) {
                        mInfos.get(5).mContent = content;
                        mAdapter1.notifyDataSetChanged();
                    }
                }
                break;
            case E_MAIL:
                if (null != mInfos) {
                    if (mInfos.size() > 6) {
                        mInfos.get(6).mContent = content;
                        mAdapter1.notifyDataSetChanged();
                    }
                }
                break;
            case COMPANY_NAME:
                if (null != mInfos) {
                    if (mInfos.size() > 7) {
                        mInfos.get(7).mContent = content;
                        mAdapter1.notifyDataSetChanged();
                    }
                }
                break;
            case FOCUS_AREA:
                if (null != mInfos) {
                    if (mInfos.size() > 8) {
                        mInfos.get(8).mContent = content;
                        mAdapter1.notifyDataSetChanged();
                    }
                }
                break;
            // These three types write to rows 0 to 2 of mList and refresh mAdapter2, not the
            // displayed mInfos.
            case WORK_PLACE:
                if (null != mList) {
                    if (mList.size() > 0) {
                        mList.get(0).mContent = content;
                        mAdapter2.notifyDataSetChanged();
                    }
                }
                break;
            case RESEARCH_FIELD:
                if (null != mList) {
                    if (mList.size() > 1) {
                        mList.get(1).mContent = content;
                        mAdapter2.notifyDataSetChanged();
                    }
                }
                break;
            case RESEARCH_AREA:
                if (null != mList) {
                    if (mList.size() > 2) {
                        mList.get(2).mContent = content;
                        mAdapter2.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Maps tapped positions to the mInfos row layout. Position 0 opens the image picker and
     * position 5 a date picker; 1 has no case, so the username is not editable.
     */
    private class MyListView1Listener implements AdapterView.OnItemClickListener {
        private static final int OVERLAY_PERMISSION_REQ_CODE = 17;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0: {
                    selectImage2();
                }
                    break;

                case 2: {
                    startActivity(PersonInPutFragmentRoot.VIEWTYPE.NICKNAME.ordinal(), mInfos.get(position));
                }
                    break;

                case 3: {
                    startActivity(PersonInPutFragmentRoot.VIEWTYPE.REAL_NAME.ordinal(), mInfos.get(position));
                }
                    break;

                case 4: {
                    startActivity(PersonInPutFragmentRoot.VIEWTYPE.DISTINCTION.ordinal(), mInfos.get(position));
                }
                    break;

                case 5:
                    String bir =  mInfos.get(5).mContent;
                    Date dat =new Date();
                    // An empty birthday starts the picker at 1990-01-01. If parsing fails, dat
                    // keeps the current date.
                    if(TextUtils.isEmpty(bir)){
                        bir ="1990-01-01";
                    }
                    //时间格式化工具
                    SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        dat=simpleDateFormat.parse(bir);
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                    //初始化时间工具
                    Calendar calendar = Calendar.getInstance();
                    if(null != dat) {
                        calendar.setTime(dat);
                    }
                    new DoubleDatePickerDialog(mActivity, AlertDialog.THEME_HOLO_LIGHT, new DoubleDatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker startDatePicker, int startYear,
                                              int startMonthOfYear, int startDayOfMonth,
                                              DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                            // DatePicker months are zero-based, so a start date of year 1990,
                            // month index 0, day 5 is formatted as "1990-01-05".
                            String c = String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1, startDayOfMonth);
                            // Replaces the cell instead of editing it; mList still holds its own
                            // cell with the old value, which keeps isInfoChanged able to see the
                            // edit.
                            mInfos.set(5, new ListViewCell1(mActivity.getString(R.string.date_of_birth), c));
                            mAdapter1.notifyDataSetChanged();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), true , R.string.date_of_birth).show();
                    break;

                case 6: {
                    startActivity(PersonInPutFragmentRoot.VIEWTYPE.E_MAIL.ordinal(), mInfos.get(position));
                }
                    break;

                case 7: {
                    startActivity(PersonInPutFragmentRoot.VIEWTYPE.COMPANY_NAME.ordinal(), mInfos.get(position));
                }
                    break;

                case 8: {
                    startActivity(PersonInPutFragmentRoot.VIEWTYPE.FOCUS_AREA.ordinal(), mInfos.get(position));
                }
                    break;
            }
        }

        private void selectImage2() {
            showSelectImageDialog();
        }

        /**
         * Shows three options: camera, gallery and cancel. Any tap dismisses the dialog and
         * snapshots the current head image; cancel (position 2) has no case beyond that.
         */
        private void showSelectImageDialog() {
            CnkiAlertDialog.show(mActivity, R.layout.layout_show_select_image, new CnkiAlertDialog.CallBack() {
                @Override
                public void callBack(View view, final AlertDialog dialog, int i) {
                    ListView listView = (ListView) view.findViewById(R.id.layout_select_image_listview);
                    ArrayList<String> sourceList = new ArrayList<String>();
                    sourceList.add(CnkiApplication.getInstance().getResources().getString(R.string.text_photo_from_camera));
                    sourceList.add(CnkiApplication.getInstance().getResources().getString(R.string.text_photo_from_gallery));
                    sourceList.add(CnkiApplication.getInstance().getResources().getString(R.string.alert_dialog_cancel));
                    SelectImageAdapter adapter = new SelectImageAdapter(sourceList, mActivity);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            DialogUtil.Dismiss(dialog);
                            saveOldHeadImg();
                            switch (position) {
                                case 0:
                                    // The camera is opened only after the CAMERA runtime
                                    // permission is granted. A single denial shows a toast, and a
                                    // permanent denial points to the settings dialog.
                                    RxPermissionManager.executePermission(mActivity, Manifest.permission.CAMERA, new RxPermissionManager.RxPermissionRequestCallback() {
                                        @Override
                                        public void granted(String permissionName) {
                                            showCameraAction();
                                        }

                                        @Override
                                        public void deniedOnce(String permissionName) {
                                            Toast.makeText(CnkiApplication.getInstance(), "您禁止了摄像头权限", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void deniedWithNeverAskAgain(String permissionName) {
                                            RxPermissionManager.showPermissionSettingDialog(mActivity, CnkiApplication.getInstance().getResources().getString(R.string.permission_camera_denied));
                                        }
                                    });
                                    break;
                                case 1: {
                                    // Lets the user pick any image through a chooser; the result
                                    // comes back as SELECT_PICTURE with the picked Uri in the
                                    // data.
                                    Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                    getIntent.setType("image/*");
                                    Intent.createChooser(getIntent, null);
                                    getIntent.putExtra("outputFormat", "JPEG");
                                    mActivity.startActivityForResult(Intent.createChooser(getIntent, mActivity.getResources().getString(R.string.text_select_picture)), SELECT_PICTURE);
                                }
                                break;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Positions 0 to 2 open the input activity for the matching rows of mList.
     */
    private class MyListView2Listener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0: {
                    startActivity(PersonInPutFragmentRoot.VIEWTYPE.WORK_PLACE.ordinal(),
                            mList.get(position));
                }
                    break;

                case 1: {
                    startActivity(PersonInPutFragmentRoot.VIEWTYPE.RESEARCH_FIELD.ordinal(),
                            mList.get(position));
                }
                    break;

                case 2: {
                    startActivity(PersonInPutFragmentRoot.VIEWTYPE.RESEARCH_AREA.ordinal(),
                            mList.get(position));
                }
                    break;

            }
        }
    }

    /**
     * Left button leaves without saving, first writing back the earlier head image when a new one
     * was pending. Right button saves exactly as the save button does.
     */
    private class InfoSaveListener implements CommonUtils.DialogListener {
        @Override
        public void leftClick(View view) {
            if (isUpdateImg) {
                recoverHeadImg();
                PersonFragment.RefreshHeadImg();
            }
            mActivity.finish();
        }

        @Override
        public void rightClick(View view) {
            saveDialog.show();
            saveInfo();
        }
    }

    /**
     * Both null and empty values count as missing. Phone is filled from the account by changeData,
     * while the other four come from the edited rows.
     */
    private boolean checkInfoIsComplete() {
        if (realname == null || sex == null || birthday == null || phone == null || unitname == null){
            return false;
        }
        if (realname.equals("") || sex.equals("") || birthday.equals("") || phone.equals("") || unitname.equals("")) {
            return false;
        }
        return true;
    }
}
