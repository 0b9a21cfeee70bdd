/*
 * Provides an image view that flips a chosen flag on each click and swaps its image to match. The
 * flag starts true, but the image is not changed until the first click. Each click is reported to
 * ViewClickedEventAspect through a join point built from a static part that all instances share.
 * The report sits in a finally block, so it runs even if setting the image throws.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MyImageView extends ImageView implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private boolean isChoosed;

    // Static join point describing onClick, reported to the click logging aspect
    static {
        Factory factory = new Factory("MyImageView.java", MyImageView.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.seniorsearch.MyImageView",
                        "android.view.View", "v", "", "void"), 42);
    }

    public MyImageView(Context context) {
        super(context);
        init();
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        // The view listens to its own clicks; if another listener is set later, it replaces this
        // one and toggling stops.
        setOnClickListener(this);
        isChoosed = true;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this,view);
        try {
            // The flag flips before the image is chosen, so the first click makes it false and
            // shows the red image.
            isChoosed = !isChoosed;
            if (isChoosed) {
                setImageResource(R.drawable.activity_organ_account_view_bk);
            } else {
                setImageResource(R.drawable.adapter_add_tv_red);
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
    }

    public boolean getIsChoosed() {
        return this.isChoosed;
    }

}
