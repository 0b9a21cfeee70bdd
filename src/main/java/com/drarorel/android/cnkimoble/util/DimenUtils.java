/*
 * Converts dp to whole pixels with the given context's density, adding 0.5 before the cast to
 * round, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DimenUtils {

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
