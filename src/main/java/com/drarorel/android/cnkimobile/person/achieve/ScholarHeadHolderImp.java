/*
 * Shows the claimed marker inside a header view when claimed, and removes it from layout
 * otherwise. A null view or a missing marker is ignored.
 */
package com.drarorel.android.cnkimobile.person.achieve;

import android.view.View;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;

public class ScholarHeadHolderImp implements ScholarHeadHolder {
    @Override
    public void setClainmStatus(View view, boolean isClaimed) {
        if (view == null)
            return;
        ImageView imageView = view.findViewById(R.id.is_claimed);
        if (imageView == null)
            return;
        imageView.setVisibility(isClaimed ? View.VISIBLE : View.GONE);
    }
}
