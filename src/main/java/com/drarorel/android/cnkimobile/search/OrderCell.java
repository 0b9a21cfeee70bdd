package com.drarorel.android.cnkimobile.search;

/**
 * One entry in the order popup: its label, whether it is the current choice, and its
 * direction.
 */
public class OrderCell {
    private String mName;
    private boolean mSelected;
    private boolean mOrder;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public boolean ismSelected() {
        return mSelected;
    }

    public void setmSelected(boolean bSelected) {
        mSelected = bSelected;
    }

    public boolean ismOrder() {
        return mOrder;
    }

    public void setmOrder(boolean mOrder) {
        this.mOrder = mOrder;
    }
}
