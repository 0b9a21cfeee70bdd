package com.android.framework.ui.view.viewflow;

/**
 * Callback class, which will be notified if ViewFlow scrolls, is present or
 * changes its size.
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Sets the current ViewFlow. This method will be invoked from the ViewFlow
     * using this indicator.
     * 
     * @param view the ViewFlow
     */
    public void setViewFlow(ViewFlow view);

    /**
     * The ViewFlow scrolls. This method is invoked, when the ViewFlow scrolls.
     * 
     * @param h the current horizontal scroll origin
     * @param v the current vertical scroll origin
     * @param oldh the previous horizontal scroll origin
     * @param oldv the previous vertical scroll origin
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

}
