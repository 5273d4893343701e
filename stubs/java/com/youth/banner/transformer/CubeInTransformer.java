// Stand-in for Banner (com.youth.banner 1.4.x), not served at a matching API: only the members this app calls.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

// Pages turn about their shared edge, like the inside faces of a cube.
public class CubeInTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setPivotX(p > 0 ? 0 : page.getWidth());
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(-90f * p);
    }
}
