/*
 * Supplies a ViewPager with one page per layout resource id, inflating each page when the pager
 * asks for it and removing it when the pager discards it. Only the page whose layout is
 * layout_guide3 gets the caller's click listener, attached to its guide3_spot view.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.MyLog;

public class Adapter_ViewPager extends PagerAdapter {
    private Context context;
    private int[] arLayoutResId;
    private View.OnClickListener mListener;

    public Adapter_ViewPager(Context context, int[] arLayoutResId,
                             View.OnClickListener mListener) {
        this.context = context;
        this.arLayoutResId = arLayoutResId;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        // The page count equals the number of layout ids passed in.
        return arLayoutResId.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so a reference
        // comparison is enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(context, arLayoutResId[position], null);
        // A null listener leaves the spot without a click handler.
        if (R.layout.layout_guide3 == arLayoutResId[position] && null != mListener) {
            MyLog.v("guide", "setOnclideListener");
            view.findViewById(R.id.guide3_spot).setOnClickListener(mListener);
        }
        container.addView(view);
        return view;
    }

}
