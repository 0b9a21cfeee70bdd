/*
 * Builds the whole chooser in code: a weighted preview area over a row of five style buttons, a
 * row of four share targets and a cancel button. Each style tap creates a new note view of that
 * type, puts it in the preview in place of the old one, and fills it from the stored title, author
 * and text with today's date, so data set earlier survives a change of style. A target tap records
 * the current preview view and the platform in static fields before calling the listener. Those
 * fields are how the share step gets its input.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.library.oper.reader.ShareObject;
import com.drarorel.android.cnkimoble.bean.MyNoteObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Chooses how a passage is shared as a picture: the passage is shown in one of the five note
 * styles (Mark_shareView_type1 to 5, switched by the buttons below it), then a share target is
 * tapped. The chosen picture is kept for Mark_ShareView_Share, and the share listener hears the
 * target (wechat, moments, qq or weibo). Cancel goes to the cancel listener.
 */
public class Mark_ShareView_Choose extends LinearLayout {

    public interface onShareClick {
        void onClick(String platform);
    }

    public static final String PLATFORM_WECHAT = "wechat";
    public static final String PLATFORM_MOMENTS = "moments";
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_WEIBO = "weibo";

    /**
     * The picture and target chosen last, read by Mark_ShareView_Share.
     */
    static Mark_shareView sChosenView;
    static String sChosenPlatform;

    private final FrameLayout mPreview;
    private Mark_shareView mCurrentView;
    /**
     * Title, author and passage start empty, so the first preview, built in the constructor, never
     * receives null.
     */
    private String mTitle = "";
    private String mAuthor = "";
    private String mContent = "";
    private onShareClick mOnShareClick;
    private OnClickListener mOnCancelClick;

    public Mark_ShareView_Choose(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        mPreview = new FrameLayout(context);
        // Zero height with weight 1 lets the preview take whatever height the button rows leave.
        addView(mPreview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout styles = new LinearLayout(context);
        styles.setOrientation(HORIZONTAL);
        for (int i = 1; i <= 5; i++) {
            // The anonymous listener needs a final copy of i to capture the style number, because
            // i itself changes on each loop pass.
            final int type = i;
            TextView style = button(context, String.valueOf(i));
            style.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStyle(type);
                }
            });
            styles.addView(style, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(styles);

        LinearLayout targets = new LinearLayout(context);
        targets.setOrientation(HORIZONTAL);
        targets.addView(target(context, "微信", PLATFORM_WECHAT), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        targets.addView(target(context, "朋友圈", PLATFORM_MOMENTS), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        targets.addView(target(context, "QQ", PLATFORM_QQ), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        targets.addView(target(context, "微博", PLATFORM_WEIBO), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(targets);

        TextView cancel = button(context, "取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelClick != null) {
                    mOnCancelClick.onClick(v);
                }
            }
        });
        addView(cancel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The first style is shown at once, so mCurrentView is never null when updateData or a
        // target tap runs.
        showStyle(1);
    }

    /**
     * The passage of a book: the book's title and the passage.
     */
    public void setShareObject(ShareObject shareObject, String text) {
        // The passage text comes from the caller, not from shareObject.
        mTitle = shareObject.getTitle();
        mContent = text;
        updateData();
    }

    public void setNoteObject(MyNoteObject note) {
        // For a note, the file title becomes the heading and the note's own title becomes the
        // passage text.
        mTitle = note.getFileTitle();
        mContent = note.getTitle();
        updateData();
    }

    public void setOnShareListenr(onShareClick listener) {
        mOnShareClick = listener;
    }

    public void setOnCannelClick(OnClickListener listener) {
        mOnCancelClick = listener;
    }

    private void showStyle(int type) {
        Context context = getContext();
        switch (type) {
            case 2:
                mCurrentView = new Mark_shareView_type2(context);
                break;
            case 3:
                mCurrentView = new Mark_shareView_type3(context);
                break;
            case 4:
                mCurrentView = new Mark_shareView_type4(context);
                break;
            case 5:
                mCurrentView = new Mark_shareView_type5(context);
                break;
            // Any number outside 2 to 5 falls back to the first style.
            default:
                mCurrentView = new Mark_shareView_type1(context);
                break;
        }
        // Only one note view stays in the preview. A view recorded by an earlier target tap is no
        // longer the one shown.
        mPreview.removeAllViews();
        mPreview.addView(mCurrentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        updateData();
    }

    private void updateData() {
        // The date is worked out again on each update, so switching styles shows the current day
        // in year-month-day form.
        String time = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The two last arguments are always null from this class.
        mCurrentView.setData(mTitle, mAuthor, time, mContent, null, null);
    }

    private TextView target(Context context, String label, final String platform) {
        TextView target = button(context, label);
        target.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static fields are written before the listener runs, so a listener that
                // creates Mark_ShareView_Share at once finds this view and platform.
                sChosenView = mCurrentView;
                sChosenPlatform = platform;
                if (mOnShareClick != null) {
                    mOnShareClick.onClick(platform);
                }
            }
        });
        return target;
    }

    private static TextView button(Context context, String label) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.DKGRAY);
        int padding = ViewUtils.dip2px(context, 12);
        button.setPadding(0, padding, 0, padding);
        return button;
    }
}
