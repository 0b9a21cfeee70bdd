/*
 * Contract for loading images into an ImageView from a URL or local resource id, and for clearing
 * cached images tied to a context.
 */
package com.drarorel.android.cnkimoble.journal.imageload;

import android.content.Context;
import android.widget.ImageView;

public interface IImageLoader {

    void load(String url, ImageView iv, int holderImage, int errorImage);

    void load(String url, ImageView iv, int errorImage);

    void load(String url, ImageView iv);

    void loadLocal(ImageView iv, int id);

    void clear(Context context);

    void clearMemory(Context context);
}
