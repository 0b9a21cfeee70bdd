/*
 * Shows a full-size overlay in one of five states: loading, no data, no title, a back-to-top
 * button, or nothing. It does this by making at most one of four inflated children visible at a
 * time. init() inflates the children, hides them and stacks them in this FrameLayout. setState()
 * is the switch callers drive. onClick() forwards taps on the no-title area and the up button to
 * the listeners the host registered, and an up tap also clears the overlay.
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
import com.drarorel.android.cnkimoble.util.MyLog;

/**
 * 按状态显示不同提示
 */
public class LoadMsgProgress extends FrameLayout implements View.OnClickListener
{
    /**
     * ----------------------------常量----------------------------
     */

    /**
     * 缓冲
     */
    public static final int    LOADING_DATA  = 0;
    /**
     * 无内容显示
     */
    public static final int    NO_DATA       = 1;
    /**
     * 加载成功
     */
    public static final int    LOAD_SECCESS  = 2;
    /**
     * 无标题
     */
    public static final int    NO_TITLE      = 3;
    /**
     * 回到顶部按钮
     */
    public static final int    TOUP          = 4;
    /**
     * tag
     */
    private String             TAG           = getClass().getSimpleName();
    private Context            context;
    /**
     * Public so callers can reach the loading child directly, though setState() overwrites its
     * visibility on every recognised state.
     */
    public View                view_loading;
    private View               view_nodata, view_notitle, view_toup;
    private ImageView          iv, notitle_iv, up_iv;
    private TextView           sure_tv;
    /**
     * Both listeners may stay null; onClick() checks each before calling, so a tap with no
     * listener set only performs the built-in state change, if any.
     */
    private AddClickListener   addClickListener;
    private AddToUpClickListener addToUpClickListener;

    /**
     * Holds the child with id notitle_tv from the no-title layout, cast to RelativeLayout, so the
     * layout must declare that id on a RelativeLayout or init() throws a ClassCastException.
     */
    private RelativeLayout rlNotitle;

    public interface AddClickListener
    {
        void addClick();
    }

    public interface AddToUpClickListener
    {
        void addToUpClick();
    }

    public LoadMsgProgress(Context context)
    {
        this(context, null);
    }

    public LoadMsgProgress(Context context, AttributeSet attr)
    {
        this(context, attr, 0);
    }

    /**
     * The shorter constructors chain into this one, so init() runs exactly once per instance
     * however the view is created.
     */
    public LoadMsgProgress(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        this.context = context;
        // context must be assigned before init(), which inflates every child with it.
        init();
    }

    private void init()
    {
        // Inflating with a null root leaves each child without layout params of its own, so the
        // params built below are passed to addView instead.
        view_loading = View.inflate(context, R.layout.progress_loading, null);
        view_nodata = View.inflate(context, R.layout.progress_nomsg, null);
        view_notitle = View.inflate(context, R.layout.progress_notitle, null);
        view_toup = View.inflate(context, R.layout.progress_toup, null);

        up_iv = (ImageView) view_toup.findViewById(R.id.up_iv);

        iv = (ImageView) view_nodata.findViewById(R.id.iv);

        notitle_iv = (ImageView) view_notitle.findViewById(R.id.notitle_iv);

        rlNotitle = (RelativeLayout) view_notitle.findViewById(R.id.notitle_tv);
        // Only these two children are clickable, and both route into this class's onClick(), which
        // tells them apart by id.
        rlNotitle.setOnClickListener(this);
        up_iv.setOnClickListener(this);

        // Everything starts hidden, so the overlay shows nothing until setState() is first called.
        view_loading.setVisibility(GONE);
        view_nodata.setVisibility(GONE);
        view_notitle.setVisibility(GONE);
        view_toup.setVisibility(GONE);

        // The three message views fill this layout and centre their content.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        /** 顶部button在屏幕右下角，需要另外设置layoutparams */
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With this gravity the back-to-top button sits in the bottom-right corner instead of
        // covering the screen.
        params1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // In a FrameLayout, add order is drawing order: the up button goes last so it draws above
        // the other three whenever it is visible.
        addView(view_loading, params);
        addView(view_nodata, params);
        addView(view_notitle, params);
        addView(view_toup, params1);
    }

    @Override
    public void onClick(View v)
    {
        // Taps on any other id match no case and do nothing.
        switch (v.getId())
        {
            // A no-title tap only notifies the listener; the no-title view stays shown until the
            // caller changes state.
            case R.id.notitle_tv:
                if (null != addClickListener)
                    addClickListener.addClick();
                break;
            case R.id.up_iv:
                if (null != addToUpClickListener)
                    addToUpClickListener.addToUpClick();
                // Uses LoadProgress's constant, whose value 2 equals this class's LOAD_SECCESS, so
                // every child is hidden only after the listener returns. A listener that calls
                // setState() itself is therefore overridden.
                setState(LoadProgress.LOAD_SECCESS);
                break;
        }
    }

    /**
     * Each recognised state sets all four children, so the result never depends on the previous
     * state: LOAD_SECCESS shows none, and each other state shows exactly one. A value outside 0–4
     * matches no branch and leaves visibility as it was.
     */
    public void setState(int state)
    {
        if (state == LOADING_DATA)
        {
            // Only the first three states log; NO_TITLE and TOUP switch views without logging.
            MyLog.v(TAG, "loading data");
            view_loading.setVisibility(VISIBLE);
            view_nodata.setVisibility(GONE);
            view_notitle.setVisibility(GONE);
            view_toup.setVisibility(GONE);
        }
        else if (state == NO_DATA)
        {
            MyLog.v(TAG, "NO_DATA");
            view_loading.setVisibility(GONE);
            view_notitle.setVisibility(GONE);
            view_nodata.setVisibility(VISIBLE);
            view_toup.setVisibility(GONE);
        }
        else if (state == LOAD_SECCESS)
        {
            MyLog.v(TAG, "LOAD_SECCESS");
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
