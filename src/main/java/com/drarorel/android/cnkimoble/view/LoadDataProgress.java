/*
 * A full-size overlay frame that stacks a loading view, an error view, a "no title" view and a
 * scroll-to-top button, and shows at most one of them according to the code passed to setState.
 * The deprecated constants reuse the values of the newer ones, so setState treats each pair the
 * same. Taps on the "no title" area and the up button go to two optional listeners, and the up
 * button also hides every child afterwards.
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
 * 加载进度条
 */
public class LoadDataProgress extends FrameLayout implements View.OnClickListener {
    //正在加载
    public static final int LOADING_DATA = 0;
    //异常，重新加载
    public static final int STATE_NO_DATA_ERROR = 1;
    //消失
    public static final int STATE_DISMISS = 2;
    //暂无数据
    public static final int STATE_NO_DATA_ADD = 3;
    /**
     * Shows only the bottom-right up button.
     */
    public static final int TOUP = 4;

    /**
     * NO_DATA equals STATE_NO_DATA_ERROR (1), LOAD_SECCESS equals STATE_DISMISS (2), and NO_TITLE
     * equals STATE_NO_DATA_ADD (3), so old callers land in the same branches.
     */
    @Deprecated
    public static final int NO_DATA = 1;
    @Deprecated
    public static final int LOAD_SECCESS = 2;
    @Deprecated
    public static final int NO_TITLE = 3;

    private AddClickListener addClickListener;
    private AddToUpClickListener addToUpClickListener;
    private RelativeLayout rlNotitle;
    private TextView sure_tv;
    private Context context;
    private ImageView iv;//重新加载图片
    private ImageView notitle_iv;//去添加标题图片
    private ImageView up_iv;
    private View view_notitle;
    private View view_nodata;
    protected View view_loading;
    private View view_toup;
    private String TAG = getClass().getSimpleName();

    public LoadDataProgress(Context context) {
        this(context, null);
    }

    public LoadDataProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so init runs once per instance.
     */
    public LoadDataProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        view_loading = View.inflate(context, R.layout.progress_loading, null);
        // An empty click listener makes the loading view clickable, so while it is visible it
        // consumes taps instead of letting them reach the content underneath.
        view_loading.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view_nodata = View.inflate(context, R.layout.progress_nodata, null);
        view_notitle = View.inflate(context, R.layout.progress_notitle, null);
        view_toup = View.inflate(context, R.layout.progress_toup, null);
        up_iv = (ImageView) view_toup.findViewById(R.id.up_iv);
        iv = (ImageView) view_nodata.findViewById(R.id.iv);
        notitle_iv = (ImageView) view_notitle.findViewById(R.id.notitle_iv);
        rlNotitle = (RelativeLayout) view_notitle.findViewById(R.id.notitle_tv);
        rlNotitle.setOnClickListener(this);
        up_iv.setOnClickListener(this);
        // All four children start hidden, so nothing shows until setState is called.
        view_loading.setVisibility(GONE);
        view_nodata.setVisibility(GONE);
        view_notitle.setVisibility(GONE);
        view_toup.setVisibility(GONE);
        LayoutParams normalLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        normalLayoutParams.gravity = Gravity.CENTER;
        // The up button wraps its content and sits bottom-right, while the other three fill the
        // frame and are centered.
        LayoutParams upLayouParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        upLayouParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Children draw in the order they are added, so later ones are drawn on top.
        addView(view_loading, normalLayoutParams);
        addView(view_nodata, normalLayoutParams);
        addView(view_notitle, normalLayoutParams);
        addView(view_toup, upLayouParams);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.notitle_tv) {
            if (addClickListener != null) {
                addClickListener.addClick();
            }
        } else if (id == R.id.up_iv) {
            if (addToUpClickListener != null) {
                addToUpClickListener.addToUpClick();
            }
            // After reporting the tap, the button hides itself along with the others, since
            // LOAD_SECCESS has the dismiss value.
            setState(LOAD_SECCESS);
        }
    }

    public void setState(int state) {
        // Each branch sets all four children, so at most one stays visible. A code matching no
        // branch changes nothing.
        if (state == LOADING_DATA) {
            MyLog.v(TAG, "loading data");
            view_loading.setVisibility(VISIBLE);
            view_nodata.setVisibility(GONE);
            view_notitle.setVisibility(GONE);
            view_toup.setVisibility(GONE);
        } else if (state == STATE_NO_DATA_ERROR || state == NO_DATA) {
            MyLog.v(TAG, "NO_DATA");
            view_loading.setVisibility(GONE);
            view_notitle.setVisibility(GONE);
            view_nodata.setVisibility(VISIBLE);
            view_toup.setVisibility(GONE);
        } else if (state == STATE_DISMISS || state == LOAD_SECCESS) {
            MyLog.v(TAG, "LOAD_SECCESS");
            view_loading.setVisibility(GONE);
            view_nodata.setVisibility(GONE);
            view_notitle.setVisibility(GONE);
            view_toup.setVisibility(GONE);
        } else if (state == STATE_NO_DATA_ADD || state == NO_TITLE) {
            view_loading.setVisibility(GONE);
            view_nodata.setVisibility(GONE);
            view_toup.setVisibility(GONE);
            view_notitle.setVisibility(VISIBLE);
        } else if (state == TOUP) {
            view_loading.setVisibility(GONE);
            view_nodata.setVisibility(GONE);
            view_toup.setVisibility(VISIBLE);
            view_notitle.setVisibility(GONE);
        }
    }

    public void setDismissState() {
        setState(STATE_DISMISS);
    }

    public void setErrorState() {
        setState(STATE_NO_DATA_ERROR);
    }

    public void setLoadingState() {
        setState(LOADING_DATA);
    }

    public void setAddClickListener(AddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setAddToUpClickListener(AddToUpClickListener addToUpClickListener) {
        this.addToUpClickListener = addToUpClickListener;
    }


    public interface AddClickListener {
        void addClick();
    }

    public interface AddToUpClickListener {
        void addToUpClick();
    }
}
