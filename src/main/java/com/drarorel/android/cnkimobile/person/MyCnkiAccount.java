/*
 * Holds the app-wide account state in one shared instance, created lazily through the holder class
 * Inner: login status and mode, credentials and profile fields that callers set and read back. A
 * status of 2 counts as logged in, and setStatus resets the handle returned by
 * getCompatAccountHandle so it can react to the change. Per-user storage lives under the root
 * directory from UserData, in a folder named by GeneralUtil.CalcMd5 of the handle's user name, and
 * the subfolder getters create their folder before returning its absolute path. Encrypt and
 * Decrypt are mirror routines that XOR with a repeating key and use Base64.
 */
package com.drarorel.android.cnkimobile.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;

import java.io.File;

public class MyCnkiAccount {
    /**
     * Instance log tag taken from the runtime class name; setLoginMode logs with it.
     */
    private String TAG =  getClass().getSimpleName();

    public final static int MANUAL_LOGIN = 0;   //手动登录
    public final static int AUTO_LOGIN   = 1;   //自动登录
    public static final String AES  =   "aes";
    /**
     * Starts at 0; isLogin and isLoginWithPrompt treat only 2 as logged in, and isOutLine checks
     * for 0.
     */
    private int mStatus;         //账号状态
    private int mLoginMode = MANUAL_LOGIN;  //登录类型
    private String mName;        //用户名
    private String mPwd;         //用户密码

    /**
     * Holds the last context passed to isLoginWithPrompt so the dialog's right-button listener can
     * start LoginActivity from it.
     */
    private Context mContext1;
    private String mOriginalName;

    private String mPhoneNum;         //个人设置信息  电话号码

    private String headUrl;//头像地址

    private boolean isThirdLogin;//是否第三方登录

    private String mRealName;     // 真实姓名
    private String mDistinction;  //区
    private String mAddress;      //地址
    private String mTelephone;    //电话号码
    private String mWrokPlace ;  // 工作单位
    private String mResearchField ; //研究方向
    private String mBirthday ;    //出生日期
    private String mEmail ;       //电子邮箱
    private String mMajor ;       //专业
    private String mUnitName;     //工作单位(同工作单位)
    private String mResearchArea ; //研究大类
    private String mNickName="";//昵称

    private String mAccociateIndustry="";

    /**
     * Created in the constructor, set to null by close, and rebuilt on demand by
     * getCompatAccountHandle.
     */
    private AbsCompatCankiAccount mCompactCountHandle;

    /**
     * Holder idiom: the JVM initialises Inner, and so builds the instance, only on the first
     * getInstance call, and class initialisation makes that happen once.
     */
    private static class Inner {
        private static final MyCnkiAccount instance = new MyCnkiAccount();
    }
    private MyCnkiAccount() {
        mStatus = 0;
        mCompactCountHandle = new CompatCnkiAccount();
    }

    public static MyCnkiAccount getInstance() {
        return Inner.instance;
    }

    /**
     * After close, the next getCompatAccountHandle call builds a new CompatCnkiAccount rather than
     * returning null.
     */
    public void close() {
        if(mCompactCountHandle != null)
            mCompactCountHandle.close();
        mCompactCountHandle = null;
    }

    public final static String IS_AUTO_LOGIN = "AutoLogin"; //是否自动登录
    public final static String USER_NAME = "UserName";
    public static final String ROOT_DIR =   "RootDir";
    public final static String THIRD_NAME = "ThirdName";//第三方名字
    public final static String THIRD_USER_ID = "ThirdUserId";//第三方登录ID
    public static final String PHONENUM = "PhoneNum";//手机号

    public void setLoginMode(int loginMode) {
        mLoginMode = loginMode;
        MyLog.v(TAG, "setLoginMode = " + mLoginMode);
    }

    public boolean isAutoLogin() {
        return AUTO_LOGIN == mLoginMode;
    }
    /**
     * True only when auto-login is set, the status is still 0 and a user name is present.
     */
    public boolean isOutLine(){
        return isAutoLogin() && mStatus == 0 && !TextUtils.isEmpty(mName);
    }

    public boolean hasUserInfo() {
        return mName != null && !mName.isEmpty();
    }

    public void setStatus(int s) {
        MyLog.v("readlocal", "status=" + s);
        mStatus = s;
        // Goes through getCompatAccountHandle instead of the field, so this still works after
        // close by recreating the handle.
        getCompatAccountHandle().reset(); // notify change
    }

    public int getStatus() {
        return mStatus;
    }

    public boolean isLogin() {return 2 == mStatus; }

    /**
     * Unlike isLogin, this also returns true in auto-login mode whatever the status is.
     */
    public boolean isLogin1() {
        if(2 == mStatus)
            return true;
        else if(isAutoLogin())
            return true;
        return false;
    }

    @Deprecated
    public boolean isNoLogin() {return 0 == mStatus; }

    /**
     * Returns true at once when the status is 2. Otherwise it may show a dialog and returns false
     * straight away, without waiting for the user's choice. The cast requires the context to be an
     * Activity or null; any other Context type throws ClassCastException.
     */
    public boolean isLoginWithPrompt(Context mContext ) {
        if(2 != mStatus) {
            mContext1 = mContext;
            Activity v = (Activity) mContext;
            if(  v != null && !v.isFinishing() )
                CommonUtils.showAlterDialog( mContext ,
                    "" ,
                    mContext.getString(R.string.text_login_prompt ) ,
                    mContext.getString(R.string.alert_dialog_cancel ) , mContext.getString(R.string.text_login_now ),
                    new CommonUtils.DialogListener() {
                        @Override
                        public void leftClick( View v ) {

                        }
                        @Override
                        public void rightClick( View v ) {
                            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing LoginActivity in
                            // the task to the front instead of stacking a new copy.
                            Intent mIntent = new Intent( mContext1 , LoginActivity.class );
                            mIntent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
                            mContext1.startActivity( mIntent );
                        }
                } );
            return false;
        } else return true;
    }

    public void setOrignalName(String oname) {
        mOriginalName = oname;
    }

    public String getOrignalName() {
        return mOriginalName;
    }
    public void setUserName(String s) {
        MyLog.v("logout", "set user name s = " + s);

        mName = s;
    }
    public String getNickName(){
        return mNickName;
    }
    public void setNickName(String mNickName){
        this.mNickName = mNickName;
    }
    /**
     * Returns the first non-empty value of nickname, real name and user name. For example, a
     * nickname of "" and a real name of "Li" give "Li"; if all three are empty the result is "".
     */
    public String getContactName(){
        if (!TextUtils.isEmpty(mNickName))
            return mNickName;
        if (!TextUtils.isEmpty(mRealName))
            return mRealName;
        if (!TextUtils.isEmpty(mName))
            return mName;
        return "";
    }

    public String getUserName() {
        return mName;
    }

    public String getChatUserName(){
        return  mName;
    }

    public void setUserPwd(String s) {
        mPwd = s;
    }

    public String getUserPwd() {
        return mPwd;
    }

    public void setPhoneNum(String s) {
        mPhoneNum = s;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setRealName(String s){
        mRealName = s;
    }

    public String getRealName(){
        return mRealName;
    }

    public void setDistinction(String s){
        mDistinction = s;
    }

    public String getDistinction(){
        return mDistinction;
    }
    public void setAddress(String s){
        mAddress = s;
    }

    public String getAddress(){
        return mAddress;
    }

    public void setTelephone(String s){
        mTelephone = s;
    }

    public String getTelephone(){
        return mTelephone;
    }
    public void setWorkPlace(String s){
        mWrokPlace = s;
    }

    public void setResearchField(String s){
        mResearchField = s;
    }

    public String getResearchField(){
        return mResearchField;
    }
    public void setResearchArea(String s){
        mResearchArea = s;
    }

    public String getResearchArea(){
        return mResearchArea;
    }
    public void setBirthday(String s){
        mBirthday = s;
    }

    public String getBirthday(){
        return mBirthday;
    }
    public void setEmail(String s){
        mEmail = s;
    }

    public String getEmail(){
        return mEmail;
    }
    public void setMajor(String s){
        mMajor = s;
    }

    public String getMajor(){
        return mMajor;
    }
    public void setUnitName(String s){
        mUnitName = s;
    }
    public String getUnitName(){
        return mUnitName;
    }

    public String getAccociateIndustry() {
        return mAccociateIndustry;
    }

    public void setAccociateOrgIndustry(String s) {
        mAccociateIndustry = s;
    }

    public String getUserPwdEncrypt() {
        return Encrypt(mPwd , ENCRYPT_KEY );
    }

    public final static String ENCRYPT_KEY = "";

    /**
     * Each plaintext byte is XORed with the key byte at index i % keyLen, and the result is
     * Base64-encoded with DEFAULT flags, which add line breaks. Example: text bytes 0x41 0x42 0x43
     * with key bytes 0x01 0x02 give 0x40 0x40 0x42.
     */
    public static String Encrypt(String plainText, String key) {
        byte[] bPlaintext = plainText.getBytes();
        byte[] bKey = key.getBytes();
        int intTextLen = bPlaintext.length;
        int intKeyLen = bKey.length;
        byte[] bSource = new byte[intTextLen];

        for (int i = 0; i < intTextLen; i++) {
            bSource[i] = (byte) (bPlaintext[i] ^ bKey[i % intKeyLen]);
        }

        return Base64.encodeToString(bSource, Base64.DEFAULT);
    }

    /**
     * Reverses Encrypt: it decodes the Base64 and applies the same XOR. Because XOR is its own
     * inverse, decrypting with the same key returns the original text, as long as both sides use
     * the same default charset.
     */
    public static String Decrypt(String _src, String key) {
        byte[] bSource = Base64.decode(_src, Base64.DEFAULT);
        byte[] bKey = key.getBytes();
        int intKeyLen = bKey.length;
        int intTextLen = bSource.length;
        byte[] bPlaintext = new byte[intTextLen];

        for (int i = 0; i < intTextLen; i++) {
            bPlaintext[i] = (byte) (bSource[i] ^ bKey[i % intKeyLen]);
        }
        return new String(bPlaintext);
    }


    public AbsCompatCankiAccount getCompatAccountHandle() {
        if(null == mCompactCountHandle)
            mCompactCountHandle = new CompatCnkiAccount();
        return mCompactCountHandle;
    }


    public final static String USER_PWD = "";

    public final static String     HEAD_URL   = "HeadUrl";


    /**
     * 获取用户的根目录
     * @return
     */
    public String getUserDir() {
        // An empty name gives the shared root itself and creates no per-user folder. The name here
        // comes from the compat handle, not from mName.
        if(TextUtils.isEmpty( getCompatAccountHandle().getUserName() ) )
            return UserData.getRootDir( );
        File dir = new File( UserData.getRootDir(),
                GeneralUtil.CalcMd5( getCompatAccountHandle().getUserName()  )
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath() ;
    }

    /**
     * Same layout as getUserDir() but for an explicit name, so callers can reach another user's
     * folder.
     */
    public String getUserDir(String name) {
        if(TextUtils.isEmpty( name )  )
            return UserData.getRootDir();
        File dir = new File( UserData.getRootDir(),
                GeneralUtil.CalcMd5( name)
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath() ;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHeadUrl(){
        return headUrl;
    }

    public void setIsThirdLogin(boolean isThirdLogin) {
        this.isThirdLogin = isThirdLogin;
    }

    public boolean getIsThirdLogin(){
        return isThirdLogin;
    }


    /**
     * 获取用户文档
     * @param userName
     * @return
     */
    public String getUserDocumentsDir(String userName){
        // An empty userName resolves to a Documents folder directly under the shared root.
        File dir = new File( getUserDir(userName) ,
                "Documents"
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath( );
    }

    public String getUserDocumentsDir(){
        File dir = new File( getUserDir() ,
                "Documents"
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath( );
    }

    public String getUsersharePicsDir(){
        File dir = new File( getUserDir(),
                "sharePic"
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath( );
    }

    public String getUserProfileDir() {
        // The path holds a slash, so mkdirs creates both the Library and Profile levels.
        File dir = new File( getUserDir() ,
                "Library/Profile"
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath( );
    }

    public String getUserBookProfileDir() {
        File dir = new File( getUserDir() ,
                "Library/BookProfile"
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath( );
    }

    public String getUserBreakReadDir() {
        File dir = new File( getUserDir() ,
                "Library/Break"
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath( );
    }

    public String getUserCameraDir() {
        File dir = new File( getUserDir() ,
                "img/camera"
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath( );
    }

    public String getUserImgCompressDir() {
        File dir = new File( getUserDir() ,
                "img/compress"
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath( );
    }

    public String getUserMessageImgDownloadDir() {
        File dir = new File( getUserDir() ,
                "img/download_img_message"
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath( );
    }

    public String getUserMessageImgThumbnailDir() {
        File dir = new File( getUserDir() ,
                "img/thumbnail_img_message"
        );
        if( !dir.exists() )
            dir.mkdirs();
        return dir.getAbsolutePath( );
    }


    @Override
    public String toString() {
        return "MyCnkiAccount{" +
                "TAG='" + TAG + '\'' +
                ", mStatus=" + mStatus +
                ", mLoginMode=" + mLoginMode +
                ", mName='" + mName + '\'' +
                ", mPhoneNum='" + mPhoneNum + '\'' +
                ", mRealName='" + mRealName + '\'' +
                ", mDistinction='" + mDistinction + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mTelephone='" + mTelephone + '\'' +
                ", mWrokPlace='" + mWrokPlace + '\'' +
                ", mResearchField='" + mResearchField + '\'' +
                ", mBirthday='" + mBirthday + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mMajor='" + mMajor + '\'' +
                ", mUnitName='" + mUnitName + '\'' +
                ", mResearchArea='" + mResearchArea + '\'' +
                ", mContext1=" + mContext1 +
                ", headUrl='" + headUrl + '\'' +
                ", isThirdLogin=" + isThirdLogin +
                ", mName=" + mName +
                '}';
    }
}
