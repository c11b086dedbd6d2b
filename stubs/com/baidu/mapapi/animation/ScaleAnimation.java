/*
 * Stand-in for ScaleAnimation of the Baidu map SDK, which no registry here serves: a plain stand-in
 * that records the scale steps.
 */
package com.baidu.mapapi.animation;

public class ScaleAnimation extends Animation {

    final float[] scales;

    public ScaleAnimation(float... scales) {
        this.scales = scales;
    }
}
