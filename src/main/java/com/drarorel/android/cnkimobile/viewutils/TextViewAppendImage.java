package com.drarorel.android.cnkimobile.viewutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 在TextView中拼接图片实现类
 */
public class TextViewAppendImage extends AbsTextViewAppendImage {

    /**
     * 在文本后面拼接图片
     * @param context 上下文
     * @param view 要拼接图片的TextView
     * @param text 要拼接的文字
     * @param bitmap 要拼接的图片
     */
    @Override
    public void appendImageAtTail(Context context,TextView view, String text, Bitmap bitmap) {
        // The whole text is replaced by the image, so the caller's text only sets the span length;
        // an empty text yields a zero-length span and no visible image.
        SpannableString spannableString = appendImage(context,text,0,text.length(),bitmap,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(spannableString);
    }

    /**
     * 在文本前部拼接图片
     * @param context 上下文
     * @param view 要拼接图片的TextView
     * @param text 要拼接的文字
     * @param bitmap 要拼接的图片
     */
    @Override
    public void appendImageatHead(Context context,TextView view, String text, Bitmap bitmap) {
        // The current content is read before setText replaces it; as a plain String it loses any
        // spans already in the view.
        String temp = view.getText().toString();
        SpannableString spannableString = appendImage(context,text,0,text.length(),bitmap,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        if (!TextUtils.isEmpty(temp)) {
            // Appended after the image so the old text follows it; skipped when empty so nothing
            // extra is added.
            view.append(temp);
        }
    }
}
