package com.drarorel.android.cnkimobile.viewutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.util.VerticalImageSpan;

/**
 * 在TextView文本中拼接图片抽象类
 */
public abstract class AbsTextViewAppendImage implements ITextViewAppendImage {

    /**
     * 拼接图片方法
     * @param context 上下文
     * @param text 要拼接的文字
     * @param start 替换文字开始位置
     * @param end 替换文字结束位置
     * @param bitmap 要拼接的图片
     * @param flag 拼接方式
     * @return 拼接好的富文本
     */
    @Override
    public SpannableString appendImage(Context context, String text, int start, int end, Bitmap bitmap, int flag) {
        // The span covers text[start, end), so those characters are drawn as the bitmap instead of
        // as text; start and end must lie within the text length or setSpan throws.
        VerticalImageSpan imageSpan = new VerticalImageSpan(context, bitmap) ;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(imageSpan,start,end,flag);
        return spannableString;
    }
    /**
     * 在TextView前部添加图片
     * @param context 上下文
     * @param view 要拼接图片的TextView
     * @param text 要拼接的文字
     * @param bitmap 要拼接的图片
     */
    public abstract void appendImageatHead(Context context,TextView view, String text, Bitmap bitmap);

    /**
     * 在TextView尾部添加图片
     * @param context 上下文
     * @param view 要拼接图片的TextView
     * @param text 要拼接的文字
     * @param bitmap 要拼接的图片
     */
    public abstract void appendImageAtTail(Context context,TextView view, String text, Bitmap bitmap);
}
