/*
 * Shared interpolator instances that callers reuse instead of creating their own.
 * DECCELERATE_INTERPOLATOR and DECELERATE_INTERPOLATOR are two separate DecelerateInterpolator
 * objects with the same default behaviour.
 */
package com.zalberia.show.utils;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {

    public final static DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();

    public final static LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    public final static BounceInterpolator BOUNCE_INTERPOLATOR = new BounceInterpolator();

    public final static Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();

    public final static Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

}
