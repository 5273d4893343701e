/*
 * Shorthands that build a PropertyValuesHolder animating a View's alpha, scale or translation
 * through the given keyframe values, so several properties can run in one animator.
 */
package com.torlemex.mr.jlt.floatball.widget;

import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimatorUtils {

    public static PropertyValuesHolder alpha(float... values) {
        return PropertyValuesHolder.ofFloat(View.ALPHA, values);
    }

    public static PropertyValuesHolder scaleX(float... values) {
        return PropertyValuesHolder.ofFloat(View.SCALE_X, values);
    }

    public static PropertyValuesHolder scaleY(float... values) {
        return PropertyValuesHolder.ofFloat(View.SCALE_Y, values);
    }

    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat(View.TRANSLATION_X, values);
    }

    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, values);
    }
}
