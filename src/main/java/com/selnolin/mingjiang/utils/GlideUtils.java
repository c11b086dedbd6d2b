package com.selnolin.mingjiang.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnolin.mingjiang.R;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    /** Loads the image at url (http or file://) into the view. */
    public static void loadImageView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Loads a user's head picture; the default head shows while it loads, or when there is none. */
    public static void loadImageViewUser(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.ico_head_default).error(R.mipmap.ico_head_default))
                .into(imageView);
    }
}
