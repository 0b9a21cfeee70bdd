package com.android.framework.ui.view.viewflow;

/**
 * Information provider for the title indicator, which will be notified for
 * screen positions changes.
 * 
 */
public interface TitleProvider {

    /**
     * Returns the title of the given screen position.
     * 
     * @param position the position on the screen
     * @return the title of this position
     */
    public String getTitle(int position);
}
