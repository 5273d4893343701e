// Stand-in for Banner (com.youth.banner 1.4.x), not served at a matching API: only the members this app calls.
package com.youth.banner;

public class BannerConfig {
    // Banner styles
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    // Indicator gravities
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
