/*
 * Builds a SpannableString of the given text with an image span set over the start to end range.
 */
package com.drarorel.android.cnkimobile.viewutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;

/**
 * 在TextView中拼接图片接口
 */
public interface ITextViewAppendImage {
    SpannableString appendImage(Context context, String text, int start, int end, Bitmap bitmap, int flag);
}
