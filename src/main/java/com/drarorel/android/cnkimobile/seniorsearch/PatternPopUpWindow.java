/*
 * A full-width PopupWindow that shows the seniorsearch_popupwindow layout over a semi-transparent
 * black background. The constructor inflates the content and makes the window focusable and
 * outside-touchable. A touch listener dismisses the window when a finger lifts above the top of
 * the pop_layout view.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;

public class PatternPopUpWindow extends PopupWindow {

    private Context mContext;

    public PatternPopUpWindow(Context c){
        this.mContext = c;
        init();
    }

    private void init(){
        final View popupView = LayoutInflater.from(mContext)
                .inflate(R.layout.seniorsearch_popupwindow,null);
        this.setContentView(popupView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // 0x80000000 in ARGB is black at about half alpha.
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // getTop is relative to pop_layout's parent while y is relative to popupView, so
                // the two match when pop_layout sits directly inside popupView.
                int height = popupView.findViewById(R.id.pop_layout).getTop();
                int y=(int) motionEvent.getY();
                if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        try
                        {
                            // Errors from dismiss are only logged.
                            PatternPopUpWindow.this.dismiss();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Consumes every touch that reaches popupView, whether or not it dismisses the
                // window.
                return true;
            }
        });
    }
}
