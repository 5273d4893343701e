// Stand-in for Banner (com.youth.banner 1.4.x), not served at a matching API: only the members this app calls.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager.PageTransformer;

import com.youth.banner.transformer.CubeInTransformer;
import com.youth.banner.transformer.RotateUpTransformer;

public class Transformer {
    public static Class<? extends PageTransformer> CubeIn = CubeInTransformer.class;
    public static Class<? extends PageTransformer> RotateUp = RotateUpTransformer.class;
}
