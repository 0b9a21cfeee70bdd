/*
 * Shows a full-screen dialog with a grid of year choices from the list given to setArguments, and
 * hands the picked values to a host fragment. setArguments must run before onActivityCreated,
 * because initData builds the adapter from mList. setFragment must supply a FilterListener before
 * either button is tapped. onResume starts a polling thread that waits for the grid to be laid
 * out; if less than 148 dp remains below it, the thread computes a smaller grid height and asks
 * MyHandler to apply it.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_YearFilter;
import com.drarorel.android.cnkimoble.bean.PopWindowBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

public class YearFilterFragment extends DialogFragment implements View.OnClickListener {
    private ArrayList<PopWindowBean> mList;
    private LinearLayout llTop;
    private GridView gridView;
    /**
     * The application context, used for screen height, dp conversion and the adapter.
     */
    private Context context = CnkiApplication.getInstance();
    private Adapter_YearFilter adapter;
    private MyHandler mHandler;
    private int screenHeight;
    private int gvHeight;
    /**
     * volatile so the polling thread sees the false written by onPause or by itself.
     */
    private volatile boolean threadFlag = true;
    private TextView tvPubTime;
    private Fragment fragment;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The list is read as a Serializable under the key "list".
        mList = (ArrayList<PopWindowBean>) args.getSerializable("list");
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_yearfilter, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        initView(view);
        tvPubTime = (TextView) view.findViewById(R.id.tv);
        llTop = (LinearLayout) view.findViewById(R.id.ll_top);
        // An ACTION_UP above llTop's top or below its bottom dismisses the dialog. Returning true
        // keeps the root view receiving the gesture through to ACTION_UP.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int height = llTop.getTop();
                int y = (int) event.getY();
                final int height1 = llTop.getBottom();
                int y1 = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    } else if (y1 > height1) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        threadFlag = true;
        // Busy-loops until the grid reports a positive bottom or onPause clears the flag. For
        // example, with screenHeight 1920, bottom 1600 and 148 dp equal to 444 px, 320 < 444, so
        // the grid shrinks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (threadFlag) {
                    int bottom = gridView.getBottom();
                    if (bottom > 0) {
                        threadFlag = false;
                        boolean b = screenHeight - bottom < CommonUtils.dip2px(context, 148);
                        if (b) {
                            // The new height is what remains after llTop's top, the title's bottom
                            // and the 148 dp margin, for example 1920 - 100 - 60 - 444 = 1316 px.
                            gvHeight = screenHeight - llTop.getTop() - tvPubTime.getBottom() - CommonUtils.dip2px(context, 148);
                            // Layout changes are posted to MyHandler because this runs off the
                            // thread that created the views.
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a polling loop that has not yet seen a laid-out grid.
        threadFlag = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initView(View view) {
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        gridView = (GridView) view.findViewById(R.id.gridview);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    private void initData() {
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Created here on the main thread, before onResume starts the polling thread that sends it
        // messages.
        mHandler = new MyHandler(context);
        threadFlag = true;
        adapter = new Adapter_YearFilter(CnkiApplication.getInstance(), mList);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Cancel passes null to the listener, and OK passes the adapter's selected strings; both
        // then dismiss the dialog.
        ArrayList<String> results = null;
        switch (v.getId()) {
            case R.id.tv_cancel:
                break;
            case R.id.tv_ok:
                results = adapter.getArrayList();
                break;
        }
        ((FilterListener) fragment).filterComplete(results);
        dismiss();
    }

    public interface FilterListener {
        void filterComplete(ArrayList<String> list);
    }

    private class MyHandler extends WeakHandler {
        public MyHandler(Object referent) {
            super(referent);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replaces the grid's params with full width and the computed gvHeight; these are
            // LinearLayout params.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gvHeight);
            gridView.setLayoutParams(llp);
        }
    }
}
