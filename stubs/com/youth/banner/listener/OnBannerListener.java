/*
 * Stand-in for the Banner library (com.youth.banner), which no registry here serves: a small
 * working replacement written from the app's calls.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** A tap on the image at position (index in the list given to setImages). */
    void OnBannerClick(int position);
}
