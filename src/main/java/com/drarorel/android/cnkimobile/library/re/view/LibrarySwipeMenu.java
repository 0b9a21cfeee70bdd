/*
 * Builds a horizontal strip of colored action buttons for a library list item. init creates one
 * view per MENU constant once and caches it in mTextViewCache. The show methods then clear the
 * strip and re-add a chosen subset of those same cached instances in a fixed order. Every button
 * click goes to the ISwipeMenuClickListener given to setListener, with null for the item
 * arguments, and does nothing while no listener is set. show() rebuilds the strip and also returns
 * the resource ids that getMore picks for the same input.
 */
package com.drarorel.android.cnkimobile.library.re.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.ISwipeMenuClickListener;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;

/**
 * 图书管理侧滑菜单栏
 */
public class LibrarySwipeMenu extends LinearLayout {

    /**
     * Each constant pairs an ARGB background color with a resource id. For the text buttons the id
     * is a string label. For MORE it is a drawable id, which no shown code reads, because MORE is
     * inflated from a layout rather than built by createTextView.
     */
    private enum MENU {
        HTML(0xFF3C95F9, R.string.html_read),
        CAJ(0xFF2772DB, R.string.caj_read),
        DETAIL(0xFF3F4C5C, R.string.detail),
        MORE(0xFFCACACA, R.drawable.dot_dot_dot),
        DELETE(0xFFFF3E0A, R.string.delete),
        SHARE(0xFFF9C037, R.string.text_share),
        SYNC(0xFF0096DB, R.string.sync),
        RENAME(0xFF00ADF6, R.string.rename);

        private int mColor;
        private int mResId;

        MENU(int color, int resId) {
            this.mColor = color;
            this.mResId = resId;
        }

        public int getColor() {
            return mColor;
        }

        public int getResId() {
            return mResId;
        }


    }

    /**
     * Holds one view per MENU constant, filled in init. The show methods reuse these instances, so
     * each one first calls removeAllViews. Android refuses to add a child that already has a
     * parent.
     */
    private ArrayMap<MENU, View> mTextViewCache = new ArrayMap<>();
    private Context mContext;
    /**
     * May be null. Every click handler checks it, so clicks made before setListener are ignored.
     */
    private ISwipeMenuClickListener mListener;

    public LibrarySwipeMenu(Context context) {
        super(context);
        init(context);
    }

    public LibrarySwipeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LibrarySwipeMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors. It runs after super, so the cache is filled before any
     * show method can read it.
     */
    private void init(Context context) {
        // Stored first because createTextView and createRelativeLayout both build their views from
        // mContext.
        this.mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        // init data
        mTextViewCache.clear();
        // MORE gets the inflated dot layout and the other seven constants get TextViews. That is
        // why casting any cache entry except MORE to TextView holds, as showMore does.
        for (int i = 0; i < MENU.values().length; i++) {
            if (MENU.values()[i] == MENU.MORE) {
                mTextViewCache.put(MENU.values()[i], createRelativeLayout(MENU.values()[i]));
            } else {
                mTextViewCache.put(MENU.values()[i], createTextView(MENU.values()[i]));
            }
        }
    }

    public void setListener(ISwipeMenuClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Styles every button the same way: label and white text color read from the application's
     * resources rather than mContext, the constant's color as background, 16sp text, centered,
     * full height and wrap_content width. The switch then sets the line limit and the click
     * forwarding for each constant.
     */
    private TextView createTextView(MENU menu) {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        Resources resources = CnkiApplication.getInstance().getResources();
        textView.setText(resources.getString(menu.getResId()));
        textView.setTextColor(resources.getColor(R.color.white));
        textView.setBackgroundColor(menu.getColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        // The padding from ViewUtils.dip2px for 12.5f is applied left and right only. Vertical
        // size comes from MATCH_PARENT height.
        int padding = ViewUtils.dip2px(mContext, 12.5f);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);

        switch (menu) {
            case HTML:
                // HTML alone allows two lines and gets a fixed width from 72.5f. Its label can
                // wrap inside that width, while the other buttons stay single-line and size to
                // their text.
                textView.setMaxLines(2);
                textView.setWidth(ViewUtils.dip2px(mContext, 72.5f));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onHtmlClick(v, null);
                        }
                    }
                });
                break;
            case CAJ:
                textView.setMaxLines(1);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onCajClick(v, null);
                        }
                    }
                });
                break;
            case DETAIL:
                textView.setMaxLines(1);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onDetailClick(v, null);
                        }
                    }
                });
                break;
            case DELETE:
                textView.setMaxLines(1);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onDeleteClick(v, null);
                        }
                    }
                });
                break;
            case SHARE:
                textView.setMaxLines(1);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Share is the only callback given a third argument, -1, next to the
                            // view and null.
                            mListener.onShareClick(v, null, -1);
                        }
                    }
                });
                break;
            case SYNC:
                textView.setMaxLines(1);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onSyncClick(v, null);
                        }
                    }
                });
                break;
            case RENAME:
                textView.setMaxLines(1);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onRenameClick(v, null);
                        }
                    }
                });
                break;

            // Reached only by MORE, which init never passes here, so in practice every text button
            // takes one of the named cases.
            default:
                textView.setMaxLines(1);
                break;
        }
        return textView;
    }

    /**
     * Inflates the dot layout with no parent, so the width and height come from the params passed
     * to addView later. Only MORE gets a click handler, and onMoreClick receives null for both
     * extra arguments.
     */
    private View createRelativeLayout(MENU menu) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_dot_dot_dot, null, false);
        switch (menu) {
            case MORE:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onMoreClick(v, null, null);
                        }
                    }
                });
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Shows only Delete and Share, then measures both with unspecified specs. This sets their
     * measured sizes at once, before the next layout pass.
     */
    public void showMore() {
        removeAllViews();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        TextView delete = (TextView) mTextViewCache.get(MENU.DELETE);
        TextView share = (TextView) mTextViewCache.get(MENU.SHARE);

        addView(delete, params);
        addView(share, params);
        delete.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        share.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Fixed order: HTML, CAJ, DETAIL, MORE. No measure runs after the views are added here, so the
     * logged width is from the strip's last measure pass, not from these children.
     */
    public void showViewWidthCaj() {
        removeAllViews();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(mTextViewCache.get(MENU.HTML), params);
        addView(mTextViewCache.get(MENU.CAJ), params);
        addView(mTextViewCache.get(MENU.DETAIL), params);
        addView(mTextViewCache.get(MENU.MORE), params);
        MyLog.v("swipe", this.getMeasuredWidth());
    }

    /**
     * Same as showViewWidthCaj, except that DELETE replaces CAJ and comes after DETAIL.
     */
    public void showViewWidthOutCaj() {
        removeAllViews();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(mTextViewCache.get(MENU.HTML), params);
        addView(mTextViewCache.get(MENU.DETAIL), params);
        addView(mTextViewCache.get(MENU.DELETE), params);
        addView(mTextViewCache.get(MENU.MORE), params);
    }


    /**
     * Chooses the buttons from the item's type and flags. COMMON with hasHtml true and hasCaj
     * false gives HTML, DETAIL, DELETE, MORE. COMMON with hasHtml false and hasCaj true gives
     * RENAME, CAJ, DETAIL, DELETE, SHARE. MORE appears only for COMMON with HTML.
     */
    private void showView(BooksManager.LOCALTYPE localType, boolean hasCaj, boolean hasHtml, boolean isInOtherAccount) {
        removeAllViews();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        MyLog.v("html", "localType = " + localType);
        // localType must not be null, because a Java switch on a null enum throws
        // NullPointerException.
        switch (localType) {
            case COMMON:
                if (hasHtml) {
                    addView(mTextViewCache.get(MENU.HTML), params);
                    if (hasCaj) {
                        addView(mTextViewCache.get(MENU.CAJ), params);
                        addView(mTextViewCache.get(MENU.DETAIL), params);
                    } else {
                        addView(mTextViewCache.get(MENU.DETAIL), params);
                        addView(mTextViewCache.get(MENU.DELETE), params);
                    }
                    addView(mTextViewCache.get(MENU.MORE), params);
                } else {
                    addView(mTextViewCache.get(MENU.RENAME), params);
                    if (hasCaj) {
                        addView(mTextViewCache.get(MENU.CAJ), params);
                        addView(mTextViewCache.get(MENU.DETAIL), params);
                        addView(mTextViewCache.get(MENU.DELETE), params);
                    } else {
                        addView(mTextViewCache.get(MENU.DETAIL), params);
                        addView(mTextViewCache.get(MENU.DELETE), params);
                    }
                    addView(mTextViewCache.get(MENU.SHARE), params);
                }
                break;
            // FOREIGN, NONE and the default branch all produce the same three buttons: RENAME,
            // DELETE, SHARE.
            case FOREIGN:
                addView(mTextViewCache.get(MENU.RENAME), params);
                addView(mTextViewCache.get(MENU.DELETE), params);
                addView(mTextViewCache.get(MENU.SHARE), params);
                break;
            case SCAN:
                // A SCAN item puts CAJ in front only when hasCaj is true. Otherwise it matches
                // FOREIGN.
                if (hasCaj) {
                    addView(mTextViewCache.get(MENU.CAJ), params);
                }
                addView(mTextViewCache.get(MENU.RENAME), params);
                addView(mTextViewCache.get(MENU.DELETE), params);
                addView(mTextViewCache.get(MENU.SHARE), params);
                break;
            case FULLPRINT:
            case OFFPRINT:
            case DIVIDUAL:
            case WIFI:
                // SYNC is shown only for these four types, and only when isInOtherAccount is
                // false. RENAME, DELETE and SHARE follow in every case.
                if (!isInOtherAccount) {
                    addView(mTextViewCache.get(MENU.SYNC), params);
                }
                addView(mTextViewCache.get(MENU.RENAME), params);
                addView(mTextViewCache.get(MENU.DELETE), params);
                addView(mTextViewCache.get(MENU.SHARE), params);
                break;
            case NONE:
                addView(mTextViewCache.get(MENU.RENAME), params);
                addView(mTextViewCache.get(MENU.DELETE), params);
                addView(mTextViewCache.get(MENU.SHARE), params);
                break;
            default:
                addView(mTextViewCache.get(MENU.RENAME), params);
                addView(mTextViewCache.get(MENU.DELETE), params);
                addView(mTextViewCache.get(MENU.SHARE), params);
                break;
        }
    }

    /**
     * Builds a new list of string resource ids on each call. COMMON with HTML and CAJ gives
     * rename, delete, share. COMMON with HTML only gives rename, share. COMMON without HTML gives
     * only rename. SCAN with CAJ gives delete. Every other type gives an empty list.
     */
    private ArrayList<Integer> getMore(BooksManager.LOCALTYPE localType, boolean hasCaj, boolean hasHtml) {
        ArrayList<Integer> resIds = new ArrayList<>();
        switch (localType) {
            case COMMON:
                resIds.add(MENU.RENAME.getResId());
                if (hasHtml) {
                    if (hasCaj) {
                        resIds.add(MENU.DELETE.getResId());
                    }
                    resIds.add(MENU.SHARE.getResId());

                }
                break;
            case SCAN:
                if (hasCaj) {
                    resIds.add(MENU.DELETE.getResId());
                }
                break;
            case FULLPRINT:
            case OFFPRINT:
            case DIVIDUAL:
                break;
            case FOREIGN:
            case NONE:
                // The list is still empty at this point, so these branches return an empty list.
                resIds.clear();
                break;
            default:
                resIds.clear();
                break;
        }
        return resIds;
    }

    /**
     * Rebuilds the strip before computing the list. The list depends only on localType, hasCaj and
     * hasHtml, not on isInOtherAccount.
     */
    public ArrayList<Integer> show(BooksManager.LOCALTYPE localType, boolean hasCaj, boolean hasHtml, boolean isInOtherAccount) {
        showView(localType, hasCaj, hasHtml, isInOtherAccount);
        return getMore(localType, hasCaj, hasHtml);
    }


}
