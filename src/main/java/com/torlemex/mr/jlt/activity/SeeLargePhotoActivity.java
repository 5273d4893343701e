/*
 * Activity whose layout id is 0 and whose setup step does nothing.
 */
package com.torlemex.mr.jlt.activity;

public class SeeLargePhotoActivity extends BaseActivity {
    @Override
    public int intiLayout() {
        return 0;
    }

    @Override
    protected void initialization() {

    }
}
