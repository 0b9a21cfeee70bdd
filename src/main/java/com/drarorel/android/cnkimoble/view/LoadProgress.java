/*
 * Shows a full-size overlay in one of five states: loading, no data, no title, a back-to-top
 * button in the bottom-right corner, or nothing. setState() makes at most one of four inflated
 * children visible. init() inflates and hides the children, then stacks them in this FrameLayout.
 * onClick() forwards taps on the no-title area and the up button to optional listeners, and in
 * both cases then clears the overlay. The class is marked deprecated.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

/**
 * 显示进度条，失败，空白
 */
@Deprecated
public class LoadProgress extends FrameLayout implements View.OnClickListener
{
    /**
     * ----------------------------常量----------------------------
     */

    /**
     * 缓冲
     */
    public static final int  LOADING_DATA  = 0;
    /**
     * 无内容显示
     */
    public static final int  NO_DATA       = 1;
    /**
     * 加载成功
     */
    public static final int  LOAD_SECCESS  = 2;
    /**
     * 无标题
     */
    public static final int  NO_TITLE      = 3;
    /**
     * 回到顶部按钮
     */
    public static final int  TOUP          = 4;

    private Context          context;
    public View              view_loading;
    private View             view_nodata, view_notitle, view_toup;
    private ImageView        iv, up_iv, notitle_iv;
    private TextView         sure_tv;
    /**
     * Looked up by id notitle_tv and cast to RelativeLayout, so the no-title layout must declare
     * that id on a RelativeLayout or init() throws a ClassCastException.
     */
    private RelativeLayout   notitle_tv;
    private AddClickListener addClickListener;
    /**
     * Either listener may be null; onClick() checks before calling and still changes state.
     */
    private AddToUpClickListener addToUpClickListener;

    public interface AddClickListener
    {
        void addClick();
    }

    public interface AddToUpClickListener
    {
        void addToUpClick();
    }

    public LoadProgress(Context context)
    {
        this(context, null);
    }

    public LoadProgress(Context context, AttributeSet attr)
    {
        this(context, attr, 0);
    }

    /**
     * The other constructors chain here, so init() runs once per instance.
     */
    public LoadProgress(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        this.context = context;
        init();
    }

    private void init()
    {
        // A null root gives the inflated children no parent params, so addView below decides their
        // placement.
        view_loading = View.inflate(context, R.layout.progress_nowloading, null);
        view_nodata = View.inflate(context, R.layout.progress_nodata, null);
        view_notitle = View.inflate(context, R.layout.progress_notitle, null);
        view_toup = View.inflate(context, R.layout.progress_toup, null);
        up_iv = (ImageView) view_toup.findViewById(R.id.up_iv);
        iv = (ImageView) view_nodata.findViewById(R.id.iv);
        notitle_iv = (ImageView) view_notitle.findViewById(R.id.notitle_iv);
        notitle_tv = (RelativeLayout) view_notitle.findViewById(R.id.notitle_tv);
        notitle_tv.setOnClickListener(this);
        // Both clickable children route to onClick(), which distinguishes them by id.
        up_iv.setOnClickListener(this);

        // All children start hidden until the first setState() call.
        view_loading.setVisibility(GONE);
        view_nodata.setVisibility(GONE);
        view_notitle.setVisibility(GONE);
        view_toup.setVisibility(GONE);

        // The message views fill the layout and centre their content.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        /** 顶部button在屏幕右下角，需要另外设置layoutparams */
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The loading child is added without the prepared params, so it takes the FrameLayout's
        // default params instead of the centred ones used for the next two views.
        addView(view_loading);
        addView(view_nodata, params);
        addView(view_notitle, params);
        // Added last, so the up button draws above the other children when visible.
        addView(view_toup, params1);
    }

    @Override
    public void onClick(View v)
    {
        // Ids other than these two fall through and are ignored.
        switch (v.getId())
        {
            case R.id.notitle_tv:
                if (null != addClickListener)
                    addClickListener.addClick();
                // Both taps end in LOAD_SECCESS, hiding every child after the listener returns, so
                // a listener that sets another state itself is overridden.
                setState(LoadProgress.LOAD_SECCESS);
                break;
            case R.id.up_iv:
                if (null != addToUpClickListener)
                    addToUpClickListener.addToUpClick();
                setState(LoadProgress.LOAD_SECCESS);
                break;
        }
    }

    /**
     * Every recognised state writes all four visibilities, so the outcome is independent of the
     * previous state. LOAD_SECCESS hides all four, and each other state shows one. Unknown values
     * change nothing.
     */
    public void setState(int state)
    {
        if (state == LOADING_DATA)
        {
            view_loading.setVisibility(VISIBLE);
            view_nodata.setVisibility(GONE);
            view_notitle.setVisibility(GONE);
            view_toup.setVisibility(GONE);
        }
        else if (state == NO_DATA)
        {
            view_loading.setVisibility(GONE);
            view_notitle.setVisibility(GONE);
            view_nodata.setVisibility(VISIBLE);
            view_toup.setVisibility(GONE);
        }
        else if (state == LOAD_SECCESS)
        {
            view_loading.setVisibility(GONE);
            view_nodata.setVisibility(GONE);
            view_notitle.setVisibility(GONE);
            view_toup.setVisibility(GONE);
        }
        else if (state == NO_TITLE)
        {
            view_loading.setVisibility(GONE);
            view_nodata.setVisibility(GONE);
            view_toup.setVisibility(GONE);
            view_notitle.setVisibility(VISIBLE);
        }
        else if (state == TOUP)
        {
            view_loading.setVisibility(GONE);
            view_nodata.setVisibility(GONE);
            view_toup.setVisibility(VISIBLE);
            view_notitle.setVisibility(GONE);
        }
    }

    public void setAddClickListener(AddClickListener addClickListener)
    {
        this.addClickListener = addClickListener;
    }

    public void setAddToUpClickListener(AddToUpClickListener addToUpClickListener)
    {
        this.addToUpClickListener = addToUpClickListener;
    }
}
