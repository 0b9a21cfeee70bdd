/*
 * Holds the crop frame's Style enum; its private constructor means it cannot be instantiated.
 */
package com.android.jmessage.utils.imagepicker.view;

/**
 * 图片裁剪框的设置（框的形状）。
 */
public class CropImageView {

    /** 裁剪框的形状。 */
    public enum Style {
        RECTANGLE, CIRCLE
    }

    private CropImageView() {
    }
}
