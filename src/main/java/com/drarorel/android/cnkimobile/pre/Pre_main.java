/*
 * Lays a login prompt over the activity's main content unless a stored account has auto-login on,
 * and removes the prompt once any of its buttons is tapped. The constructor does all of the setup.
 * mHandler removes the overlay 300 ms after a click, on the looper of the thread that created this
 * object.
 */
package com.drarorel.android.cnkimobile.pre;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;

public class Pre_main implements View.OnClickListener {

    private static final int REMOVEVIEW = 40;

    private FrameLayout frameLayout;
    private Activity mActivity;

    /**
     * The null checks make a REMOVEVIEW message harmless when no overlay was added.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REMOVEVIEW:
                    if(frameLayout != null && tempView != null){
                        frameLayout.removeView(tempView);
                    }
                    break;
                default:break;
            }
        }
    };

    public Pre_main(Activity activity) {
        this.mActivity = activity;
        init();
    }

    private View tempView;

    private void init() {
        // Setup needs the view with id main_root; without it, nothing is added.
        View contentView = mActivity.getWindow().getDecorView().findViewById(R.id.main_root);
        if(contentView == null) {
            return;
        }

        // A stored user with auto-login enabled skips the overlay entirely.
        if (MainActivity.getMyCnkiAccount().hasUserInfo() && MainActivity.getMyCnkiAccount().isAutoLogin()) {
            return;
        }

        ViewParent viewParent = contentView.getParent();
        // The overlay is added only when main_root's parent is a FrameLayout, so it stacks on top
        // of the content.
        if(viewParent instanceof FrameLayout) {
            frameLayout = (FrameLayout) viewParent;
            tempView = LayoutInflater.from(mActivity).inflate(R.layout.pre_entry_main,null,false);

            frameLayout.addView(tempView);

            tempView.findViewById(R.id.pre_entry_longin).setOnClickListener(this);
            tempView.findViewById(R.id.pre_entry_close).setOnClickListener(this);
            tempView.findViewById(R.id.pre_entry_preview).setOnClickListener(this);

            int drawableSize = mActivity.getResources().getDimensionPixelSize(R.dimen.dp16);
            TextView careView = (TextView) tempView.findViewById(R.id.pre_entry_tips);
            Drawable[] drawables = careView.getCompoundDrawables();
            // getCompoundDrawables returns left, top, right and bottom. The left icon gets
            // explicit square bounds of the dp16 size because setCompoundDrawables uses the bounds
            // as set.
            if(drawables.length > 3 && drawables[0] != null) {
                drawables[0].setBounds(0, 0, drawableSize, drawableSize);
                careView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() ==  R.id.pre_entry_longin){
            //去登录
            Intent mainIt = new Intent(mActivity,LoginActivity.class);
            mainIt.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mActivity.startActivity(mainIt);
        }
        // Every tapped button, login included, schedules removal of the overlay; the login intent
        // brings an existing LoginActivity to the front instead of stacking a new one.
        mHandler.sendEmptyMessageDelayed(REMOVEVIEW,300);
    }
}
