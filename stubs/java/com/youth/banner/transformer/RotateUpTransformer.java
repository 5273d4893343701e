// Stand-in for Banner (com.youth.banner 1.4.x), not served at a matching API: only the members this app calls.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

// Pages swing about their top centre as they slide out.
public class RotateUpTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(0);
        page.setRotation(-15f * p);
    }
}
