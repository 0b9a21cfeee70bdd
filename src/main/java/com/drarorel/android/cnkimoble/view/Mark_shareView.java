/*
 * A scrolling share card for an excerpt. Each constructor inflates the layout a subclass names,
 * looks up the shared child views, and sets a minimum height on the top area so it fills the
 * screen above a fixed-height bottom strip. It then calls the subclass's layoutView hook, which
 * sets the QR colours and spacing. setData later fills the text through the subclass hooks and
 * sets the QR image, so it must be called after construction.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

public abstract class Mark_shareView extends ScrollView {

    private Context context;

    int upcolor;
    int downcolor;
    protected TextView tv_title;
    protected TextView tv_content;
    protected TextView tv_autor;
    protected TextView tv_time;
    protected ImageView ewm;
    protected LinearLayout line_top;
    protected LinearLayout rela;
    protected RelativeLayout rela_title_autor;

    /**
     * Field initializers run right after the ScrollView constructor returns and before initview,
     * so the scaling helpers used inside layoutView already have the screen size.
     */
    int w = this.getResources().getDisplayMetrics().widthPixels;
    int h = this.getResources().getDisplayMetrics().heightPixels;

    public Mark_shareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initview();
    }

    public Mark_shareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initview();
    }

    public Mark_shareView(Context context) {
        super(context);
        this.context = context;
        initview();
    }


    /**
     * Inflates the subclass layout into this view. Every id looked up below must exist in that
     * layout. layoutView runs last, so subclasses can use the views found here.
     */
    private void initview() {

        LayoutInflater.from(context).inflate(getLayout(), this);

        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_autor = (TextView) findViewById(R.id.tv_autor);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ewm = (ImageView) findViewById(R.id.ewm);
        line_top = (LinearLayout) findViewById(R.id.line_top);
        rela = (LinearLayout) findViewById(R.id.rela);
        // The sum is 167 dp, turned into pixels for the current screen.
        int erweimaheight = CommonUtils.dip2px(context, 13f + 140f + 14f);
        int h = context.getResources().getDisplayMetrics().heightPixels;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Stays -1 when the system dimension is not found, which makes the minimum height one
        // pixel larger than the screen minus the strip.
        int statusBarHeight = -1;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // For example, on a 1920-pixel-high screen with a 501-pixel strip and a 72-pixel status
        // bar, the minimum height is 1347.
        line_top.setMinimumHeight(h - erweimaheight - statusBarHeight);

        rela_title_autor = (RelativeLayout) findViewById(R.id.rela_title_autor);
        layoutView();

    }

    /**
     * Empty arguments are skipped, so those views keep whatever the layout or the hooks already
     * set. The QR bitmap uses upcolor and downcolor, which are set in layoutView. imgFirst and
     * imgSecond are not read here.
     */
    public void setData(String title, String autor, String time, String content, String imgFirst, String imgSecond) {

        if (!TextUtils.isEmpty(title)) {
            initTitle(title);

        }
        if (!TextUtils.isEmpty(autor)) {
            initautor(autor);
        }
        if (!TextUtils.isEmpty(time)) {
            // A time shorter than 10 characters is dropped entirely. A longer one keeps only its
            // first 10 characters, so a 19-character timestamp is cut to 10.
            if (time.length() >= 10)
                initTime(time.substring(0, 10));
        }
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }

        int erweimaSize = CommonUtils.dip2px(getContext(), 80f);
        Bitmap bmp =  CommonUtils.generateQr1(CnkiExpress.getBaseUrl() + "/mcnkidown/down_m.html",erweimaSize,erweimaSize,R.mipmap.gari,upcolor,downcolor);

        // Type 5 always shows a fixed drawable instead of the generated bitmap.
        if (this instanceof Mark_shareView_type5) {
            ewm.setImageResource(R.drawable.erweima5);
        } else {
            ewm.setImageBitmap(bmp);
        }

    }

    protected abstract void initTitle(String title);

    protected abstract void initautor(String author);

    protected abstract void initTime(String time);

    protected abstract void layoutView();

    /**
     * Scales a value from a 375-wide design to the screen width and truncates it. For example, 43
     * on a 1080-wide screen gives 123.
     */
    public int getWPxbypt(float px) {
        return (int) (px / 375f * w);
    }

    /**
     * Same scaling against a 667-high design. For example, 116 on a 1920-high screen gives 333.
     */
    public int getHPxbypt(float px) {
        return (int) (px / 667f * h);
    }

    /**
     * Called during construction, before any subclass field initializers have run.
     */
    protected abstract int getLayout();

}
