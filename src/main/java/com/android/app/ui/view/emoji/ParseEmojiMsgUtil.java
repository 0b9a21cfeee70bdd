/*
 * Converts "[e]0x<hex>[/e]" markers for display and back. getExpressionString keeps each marker
 * that has a mipmap named "emoji_0x" plus the lowercase hex and covers it with a 20 dp ImageSpan,
 * and it replaces markers without such a resource by the character itself. convertToMsg turns
 * every marker back into its character.
 */
package com.android.app.ui.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字形式的 emoji（[e]0x码点[/e]）与显示之间的转换。图片取应用资源中名为 emoji_0x码点 的 mipmap，
 * 没有时显示该 emoji 字符本身。
 */
public class ParseEmojiMsgUtil {

    private static final Pattern EMOJI = Pattern.compile("\\[e\\]0x([0-9a-fA-F]+)\\[/e\\]");

    /** 把文字形式的 emoji 显示为图片（或字符）。 */
    public static SpannableString getExpressionString(Context context, String text) {
        if (text == null) {
            text = "";
        }
        StringBuilder plain = new StringBuilder();
        Matcher matcher = EMOJI.matcher(text);
        int last = 0;
        // Each entry holds a start, an end and a resource id, measured in the output text, because
        // earlier replacements can shift offsets relative to the input.
        java.util.List<int[]> images = new java.util.ArrayList<int[]>();
        while (matcher.find()) {
            plain.append(text, last, matcher.start());
            String code = matcher.group(1).toLowerCase();
            int resId = context.getResources().getIdentifier("emoji_0x" + code, "mipmap", context.getPackageName());
            if (resId != 0) {
                // The span covers the marker text, which is kept; for "hi[e]0x1f600[/e]" it runs
                // from 2 to 16, because the marker is 14 chars long.
                images.add(new int[]{plain.length(), plain.length() + matcher.group().length(), resId});
                plain.append(matcher.group());
            } else {
                plain.append(emoji(matcher));
            }
            last = matcher.end();
        }
        plain.append(text.substring(last));
        SpannableString spannable = new SpannableString(plain);
        for (int[] image : images) {
            Drawable drawable = context.getResources().getDrawable(image[2]);
            // A 20 dp square, which is 60 px at density 3.
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable), image[0], image[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** 输入框内容转回消息文字：图片 emoji 还原为 emoji 字符。 */
    public static String convertToMsg(CharSequence text, Context context) {
        Matcher matcher = EMOJI.matcher(text.toString());
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement makes the replacement literal, so a "$" or "\" in it is not read as
            // a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(emoji(matcher)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /** 当前匹配的标记对应的 emoji 字符；码点无效时保留标记原文。 */
    private static String emoji(Matcher matcher) {
        try {
            // Overlong hex makes parseInt throw NumberFormatException, and values above 0x10FFFF
            // make toChars throw; both are IllegalArgumentException, so the marker text is
            // returned unchanged.
            return new String(Character.toChars(Integer.parseInt(matcher.group(1), 16)));
        } catch (IllegalArgumentException e) {
            return matcher.group();
        }
    }
}
