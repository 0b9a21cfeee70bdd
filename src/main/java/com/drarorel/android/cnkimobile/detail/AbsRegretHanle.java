/*
 * Builds on the praise screen to mark a document with one of six type codes, "1" to "6". For each
 * code it inflates layout_view2bitmap, puts that code's label in it and renders it to a bitmap
 * through CommonUtils. onGetData adds that image to the end of the title, first shortening the
 * title to fit, and for code "2" hides the download and HTML-read entries. doCopy puts the label
 * at the head of the text shown in a copy dialog and copies "[label]" plus the text to the
 * clipboard. Both paths use mAppendImage, which is created in onCreate, and subclasses must assign
 * title, llDownload and llHtmlRead.
 */
package com.drarorel.android.cnkimobile.detail;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.viewutils.AbsTextViewAppendImage;
import com.drarorel.android.cnkimobile.viewutils.TextViewAppendImage;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.ViewUtils;

public abstract class AbsRegretHanle extends AbsHandlePrize {

    protected LinearLayout ll_qute, llHtmlRead,llDownload;
    /**
     * Created in onCreate, so neither onGetData nor doCopy may run before it.
     */
    private AbsTextViewAppendImage mAppendImage;
    protected TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppendImage = new TextViewAppendImage();

    }

    /**
     * A null or empty type returns before any view is touched, so the title keeps no label and the
     * bottom bar is unchanged.
     */
    protected void onGetData(String type){
        if (TextUtils.isEmpty(type)){
            return;
        }
        titleAppendImage(type);
        handleBottomBar(type);

    }


    private void titleAppendImage(String type){
        // There is nothing to attach the label to when the title is empty.
        if (TextUtils.isEmpty(title.getText().toString())){
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_view2bitmap, null);
        TextView tvRegretType = (TextView) view.findViewById(R.id.regret_type);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvRegretType.getLayoutParams();
        // The left margin is set before the view is turned into a bitmap, so it separates the
        // label from the title text.
        layoutParams.leftMargin = ViewUtils.dip2px(this,10);

        Resources instance = CnkiApplication.getInstance().getResources();

        // Each case repeats the same steps with its own label string. Any other code leaves the
        // title as it is.
        switch (type) {
            case "1":
                tvRegretType.setText(R.string.erratad);
                Bitmap bitmap = CommonUtils.viewiew2Bitmap(view);


                // The title is shortened before the image goes on. measureTitle gets the label
                // view's measured width, read after the bitmap call, as the room to keep free.
                measureTitle(view.getMeasuredWidth());

                mAppendImage.appendImageAtTail(this,title, instance.getString(R.string.erratad),bitmap);

                break;
            case "2":
                tvRegretType.setText(R.string.withdraw);
                bitmap = CommonUtils.viewiew2Bitmap(view);

                measureTitle(view.getMeasuredWidth());

                mAppendImage.appendImageAtTail(this,title, instance.getString(R.string.withdraw),bitmap);
                break;
            case "3":
                tvRegretType.setText(R.string.unerrata);
                bitmap = CommonUtils.viewiew2Bitmap(view);

                measureTitle(view.getMeasuredWidth());

                mAppendImage.appendImageAtTail(this,title, instance.getString(R.string.unerrata),bitmap);
                break;
            case "4":
                tvRegretType.setText(R.string.retraction);
                bitmap = CommonUtils.viewiew2Bitmap(view);

                measureTitle(view.getMeasuredWidth());

                mAppendImage.appendImageAtTail(this,title, instance.getString(R.string.retraction),bitmap);
                break;
            case "5":
                tvRegretType.setText(R.string.replace_entire);
                bitmap = CommonUtils.viewiew2Bitmap(view);

                measureTitle(view.getMeasuredWidth());

                mAppendImage.appendImageAtTail(this,title, instance.getString(R.string.replace_entire),bitmap);
                break;
            case "6":
                tvRegretType.setText(R.string.follow);
                bitmap = CommonUtils.viewiew2Bitmap(view);

                measureTitle(view.getMeasuredWidth());

                mAppendImage.appendImageAtTail(this,title, instance.getString(R.string.follow),bitmap);
                break;
            default:
                break;
        }


    }

    /**
     * Only code "2" changes the bar, and it hides both entries. This method never makes them
     * visible again.
     */
    private void handleBottomBar(String type) {

        switch (type) {
            case "1":
                break;
            case "2":
                llDownload.setVisibility(View.GONE);
                llHtmlRead.setVisibility(View.GONE);
                break;
            case "3":
                break;
            case "4":
                break;
            case "5":
                break;
            case "6":
                break;
            default:
                break;
        }

    }


    /**
     * Drops one character at a time from the end of the title until the text, the image width and
     * two ellipsis widths fit inside twice the title's content width. For example, with 300 px of
     * content width the budget is 600; with an image of 60 and dots of 10, the text is cut until
     * it is under 520.
     */
    private void measureTitle(int width) {


        String titleStr = title.getText().toString();

        TextPaint paint = title.getPaint();

        //...宽度
        float dotWidth = paint.measureText("...");
        float textWidth = paint.measureText(titleStr);

        // Uses the laid-out width, so the title view must already have been measured for this
        // budget to make sense.
        int titleViewWidth = (title.getWidth() - title.getPaddingLeft() - title.getPaddingRight())*2;
        boolean flag = false;


        //如果添加完图片和省略号后的标题宽度超出文本内容的区域，则对原始字符串操作
        while (true) {


            // The empty-string check ends the loop before substring could be asked for a negative
            // length.
            if (titleStr.isEmpty() || textWidth + width + 2 * dotWidth < titleViewWidth) {

                break;
            }



            titleStr = titleStr.substring(0, titleStr.length() - 1);
            textWidth = paint.measureText(titleStr);
            flag = true;
        }

        // "..." is added only when at least one character was cut, and the 2 * dotWidth in the
        // loop keeps room for it.
        if (flag) {
            titleStr += "...";
        }

        title.setText(titleStr);
    }


    /**
     * txt is shown in the dialog with the label image at its head. The clipboard gets "[" + label
     * + "]" + txt, or just txt when type is empty or not one of the six codes.
     */
    protected void doCopy(String txt,String type){

        View view = View.inflate(this, R.layout.copy_dialog,null);
        TextView content = (TextView) view.findViewById(R.id.content);
        final TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        content.setText(txt);

        View viewView = LayoutInflater.from(this).inflate(R.layout.layout_view2bitmap, null);
        TextView tvRegretType = (TextView) viewView.findViewById(R.id.regret_type);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvRegretType.getLayoutParams();
        // A right margin here, not a left one, because this label goes in front of the text.
        layoutParams.rightMargin = ViewUtils.dip2px(this, 10);

        // Stays null for an empty or unknown type, and then neither the image nor the bracketed
        // prefix is added.
        String withDocType = null;
        StringBuilder sb = new StringBuilder();
        Bitmap bitmap = null;
        Resources instance = CnkiApplication.getInstance().getResources();

        if (!TextUtils.isEmpty(type)) {

            switch (type) {

                case "1":
                    tvRegretType.setText(R.string.erratad);
                    bitmap = CommonUtils.viewiew2Bitmap(viewView);
                    withDocType = instance.getString(R.string.erratad);
                    break;
                case "2":
                    tvRegretType.setText(R.string.withdraw);
                    bitmap = CommonUtils.viewiew2Bitmap(viewView);
                    withDocType = instance.getString(R.string.withdraw);
                    break;
                case "3":
                    tvRegretType.setText(R.string.unerrata);
                    bitmap = CommonUtils.viewiew2Bitmap(viewView);
                    withDocType = instance.getString(R.string.unerrata);
                    break;
                case "4":
                    tvRegretType.setText(R.string.retraction);
                    bitmap = CommonUtils.viewiew2Bitmap(viewView);
                    withDocType = instance.getString(R.string.retraction);
                    break;
                case "5":
                    tvRegretType.setText(R.string.replace_entire);
                    bitmap = CommonUtils.viewiew2Bitmap(viewView);
                    withDocType = instance.getString(R.string.replace_entire);
                    break;
                case "6":
                    tvRegretType.setText(R.string.follow);
                    bitmap = CommonUtils.viewiew2Bitmap(viewView);
                    withDocType = instance.getString(R.string.follow);
                    break;
                default:
                    break;

            }

        }

        if (!TextUtils.isEmpty(withDocType)) {

            mAppendImage.appendImageatHead(this,content, withDocType,bitmap);
            sb.append("[").append(withDocType).append("]");

        }

        sb.append(txt);

        // The text is copied before the dialog is shown, so the copy stands whether or not the
        // dialog is dismissed.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("copy", sb.toString()));


        // Declared final so the OK listener can reach it and dismiss it.
        final Dialog dialog = CommonUtils.showCopyDialog(this, view);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A failure while dismissing is only printed.
                try {

                    dialog.dismiss();
                }catch (Exception e){

                    e.printStackTrace();
                }
            }
        });

    }


}
