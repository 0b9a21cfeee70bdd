/*
 * Opens an image picker or the camera once camera and storage-read permissions are granted, and
 * can first set up a watermark query for uploads. render registers with ImageForJs for upload,
 * parses the "watermark" JSON into waterParams, and joins the getter fragments into a
 * "?x-oss-process=image/watermark" query passed to setOssWater. Each getter returns a comma-led
 * "key_value" fragment taken from waterParams, a default, or nothing. A missing permission is
 * requested, and the listener reruns render after a grant. The "mode" parameter then chooses
 * album, camera, multi-select or a chooser.
 */
package com.android.app.event.action;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.android.app.global.Protocol;
import com.android.app.manager.image.ImageForJs;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.util.MapUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * 拍照上传
 */
public class ActionPhotoSelect extends BaseAction {
    private static final String TAG = "ActionPhotoSelect";

    /**
     * This request code goes with the permission request; ActionQrScan and ActionRecordStart use
     * the same value.
     */
    private static final int PERMISSION_REQ_ID = 22;
    /**
     * All three permissions are requested together, but render checks only the first two before it
     * proceeds.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * It is only assigned when a non-empty watermark arrives, so a value from an earlier render on
     * this instance stays in place when a later call has no watermark.
     */
    public Map<String, Object> waterParams;

    public ActionPhotoSelect(String url, Context context) {
        super(url, context);
    }

    @Override
    public void render() {
        // Each failing check requests the whole permission array. With &&, storage is checked only
        // once the camera is granted, and a refusal leaves render without opening anything.
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)) {
            Protocol.setGlobalContext(mContext);
            // Upload handling is set up before the watermark is configured and before the picker
            // opens.
            ImageForJs.getInstance((MyBaseActivity) mContext).setUploadFile();

            if (!protocolParam.isEmpty()) {
                String watermark = MapUtil.getString(protocolParam, "watermark");//水印（json）
                // An empty watermark string skips parsing and leaves waterParams unchanged.
                if (!"".equals(watermark)) {
                    waterParams = JSON.parseObject(watermark, Map.class);
                }

                // For example, waterParams {"text":"A"} yields
                // "?x-oss-process=image/watermark,text_QQ==,x_24,color_ffffff,size_24,shadow_60,g_se",
                // because the optional fragments with no value add nothing and the defaulted ones
                // fill in.
                if (waterParams != null && waterParams.size() > 0) {
                    StringBuilder waterParam = new StringBuilder();
                    waterParam.append("?x-oss-process=image");

                    //水印参数
                    String watermarkParam = "/watermark";

                    String text = getOSSText();
                    String alpha = getAlpha();
                    String edgeX = getEdgeX();
                    String edgeY = getEdgeY();
                    String voffset = getVoffset();
                    String fontType = getFontType();
                    String textColor = getTextColor();
                    String fontSize = getFontSize();
                    String shadow = getShadow();
                    String rotate = getRotate();
                    String fill = getFill();
                    String position = getPosition();

                    waterParam.append(watermarkParam).append(text).append(alpha).append(edgeX).append(edgeY)
                            .append(voffset).append(fontType).append(textColor).append(fontSize)
                            .append(shadow).append(rotate).append(fill).append(position);

                    // ?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q,t_90,x_24,y_20,voffset_40,type_b63yt5L2T,color_ff0000,size_24,shadow_87,rotate_50,fill_1,g_nw
                    ImageForJs.getInstance((MyBaseActivity) mContext).setOssWater(waterParam.toString());
                }
            }

            // Any value other than 1, 2 or 3 falls through to chooseImage.
            int mode = MapUtil.getInt(protocolParam, "mode");//相册/拍照;1-从相册选;2-拍照;3-多图片选择
            if (1 == mode) {
                ((MyBaseActivity) mContext).pickPhoto();
            } else if (2 == mode) {
                ((MyBaseActivity) mContext).takePhoto();
            } else if (3 == mode) {
                ImageForJs.getInstance((MyBaseActivity) mContext).selectPictures();
            } else {
                ((MyBaseActivity) mContext).chooseImage();
            }


        }
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it registers the listener,
     * requests every entry of REQUESTED_PERMISSIONS rather than just this one, and returns false
     * so render stops; mContext must be a MyBaseActivity.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            ((MyBaseActivity) mContext).setPermissionsListener(permissionsListener);
            ActivityCompat.requestPermissions((MyBaseActivity) mContext, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }

        return true;
    }

    private MyBaseActivity.PermissionsListener permissionsListener = new MyBaseActivity.PermissionsListener() {

        @Override
        public void permission(boolean isPermission) {
            //授权后重新执行
            if (isPermission) {
                // The rerun repeats the full check, so a second permission that is still missing
                // triggers another request.
                render();
            }
        }
    };

    //    g_nw：表示水印图片位于图片左上角，g_north：表示水印图片位于图片上方中间位置。
    public String getPosition() {
        StringBuilder g = new StringBuilder();
        // With no position this defaults to ",g_se"; otherwise it is ",g_" plus the raw value, so
        // "nw" gives ",g_nw".
        String position = MapUtil.getString(waterParams, "position");//位置
        if ("".equals(position)) {
            g.append(",g_se");//右下角
        } else {
            g.append(",g_").append(MapUtil.getString(waterParams, "position"));
        }
        return g.toString();
    }

    //?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q,fill_0
    public String getFill() {
        StringBuilder fill = new StringBuilder();
        // The fragment is omitted when "fill" is empty, and a present value is passed through
        // unchecked.
        String _fill = MapUtil.getString(waterParams, "fill");
        if (!"".equals(_fill)) {
            fill.append(",fill_").append(MapUtil.getString(waterParams, "fill"));//当指定画框宽度w和高度h之后，超出的部分采取的填充效果。0：按原比例内切効；1：重复效果
        }
        return fill.toString();
    }

    //?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q,rotate_10 //文字顺时针旋转10度
    public String getRotate() {
        StringBuilder rotate = new StringBuilder();
        // The fragment is omitted when "rotate" is empty, and a present value is appended
        // verbatim.
        String rotateValue = MapUtil.getString(waterParams, "rotate");
        if (!"".equals(rotateValue)) {
            rotate.append(",rotate_").append(MapUtil.getString(waterParams, "rotate"));//旋转角度[0~360],顺时针旋转
        }
        return rotate.toString();
    }

    //?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q,shadow_50
    public String getShadow() {
        StringBuilder shadow = new StringBuilder();
        String _shadow = MapUtil.getString(waterParams, "shadow");
        // With no value this defaults to ",shadow_60".
        if ("".equals(_shadow)) {
            shadow.append(",shadow_60");
        } else {
            shadow.append(",shadow_").append(MapUtil.getString(waterParams, "shadow"));
        }
        return shadow.toString();
    }

    //?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q,size_10
    public String getFontSize() {
        StringBuilder size = new StringBuilder();
        // The key read is "fontSize", and it defaults to ",size_24".
        String _size = MapUtil.getString(waterParams, "fontSize");
        if ("".equals(_size)) {
            size.append(",size_24");
        } else {
            size.append(",size_").append(MapUtil.getString(waterParams, "fontSize"));
        }
        return size.toString();
    }

    //?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q,color_FF0000
    public String getTextColor() {
        StringBuilder color = new StringBuilder();
        // The key read is "textNormalColor", and it defaults to ",color_ffffff".
        String _color = MapUtil.getString(waterParams, "textNormalColor");
        if ("".equals(_color)) {
            color.append(",color_ffffff");//ffffff为白色
        } else {
            color.append(",color_").append(MapUtil.getString(waterParams, "textNormalColor"));
        }
        return color.toString();
    }

    //?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q,type_d3F5LXplbmhlaQ
    public String getFontType() {
        StringBuilder type = new StringBuilder();
        String fontType = MapUtil.getString(waterParams, "fontType");
        // Unlike text, the value is appended verbatim, so the caller must supply it already in the
        // encoded form the query expects.
        if (!"".equals(fontType)) {
            type.append(",type_").append(MapUtil.getString(waterParams, "fontType"));//wqy-zenhei.TTF="d3F5LXplbmhlaQ"
        }
        return type.toString();
    }

    //?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q,voffset_50
    public String getVoffset() {
        StringBuilder voffset = new StringBuilder();
        String _voffset = MapUtil.getString(waterParams, "voffset");
        // The fragment is omitted when "voffset" is empty; there is no default.
        if (!"".equals(_voffset)) {
            voffset.append(",voffset_").append(MapUtil.getString(waterParams, "voffset"));//整体平移效果
        }
        return voffset.toString();
    }

    //?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q,y_60
    public String getEdgeY() {
        StringBuilder y = new StringBuilder();
        // The key read is "verticalEdgeY", and it has no default, while x falls back to 24.
        String _y = MapUtil.getString(waterParams, "verticalEdgeY");
        if (!"".equals(_y)) {
            y.append(",y_").append(MapUtil.getString(waterParams, "verticalEdgeY"));
        }

        return y.toString();
    }

    //?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q,x_30
    public String getEdgeX() {
        StringBuilder x = new StringBuilder();
        // The key read is "horizontalEdgeX", and it defaults to ",x_24".
        String _x = MapUtil.getString(waterParams, "horizontalEdgeX");
        if ("".equals(_x)) {
            x.append(",x_24");
        } else {
            x.append(",x_").append(MapUtil.getString(waterParams, "horizontalEdgeX"));
        }
        return x.toString();
    }


    //?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q,t_90
    public String getAlpha() {
        StringBuilder t = new StringBuilder();
        String _t = MapUtil.getString(waterParams, "alpha");
        // The "alpha" key is emitted under the "t_" prefix and is omitted when empty.
        if (!"".equals(_t)) {
            t.append(",t_").append(_t);
        }
        return t.toString();
    }

    //    文字：?x-oss-process=image/watermark,text_aej/bGl2ZXRlc3Q
    public String getOSSText() {
        StringBuilder text = new StringBuilder();
        String _text = MapUtil.getString(waterParams, "text");
        if (!"".equals(_text)) {
            // _text base64
            text.append(",text_").append(Base64.encodeToString(_text.getBytes(), Base64.NO_WRAP).replace("+", "-").replace("/", "_"));
        } else {
            // Without custom text, the current minute is used, formatted in the fixed GMT+08 zone
            // whatever the device zone is, then encoded the same way.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            Date date = new Date();
            String formatDate = formatter.format(date);
            text.append(",text_").append(Base64.encodeToString(formatDate.getBytes(), Base64.NO_WRAP).replace("+", "-").replace("/", "_"));
        }
        return text.toString();
    }
}
