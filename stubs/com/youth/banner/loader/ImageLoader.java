/*
 * Stand-in for the Banner library (com.youth.banner), which no registry here serves: a small
 * working replacement written from the app's calls.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Puts the image at path (whatever the list given to Banner.setImages holds) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
