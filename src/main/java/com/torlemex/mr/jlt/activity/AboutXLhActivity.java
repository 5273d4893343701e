/*
 * Shows an about screen under the shared top bar from BaseActivity, filling in the version name
 * from the application singleton's package info, with the back arrow closing the screen.
 */
package com.torlemex.mr.jlt.activity;

import android.view.View;
import android.widget.TextView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;

/**
 * 关于我们
 */
public class AboutXLhActivity extends BaseActivity implements View.OnClickListener {


    TextView us_version;

    @Override
    public int intiLayout() {
        return R.layout.about_layout;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText(R.string.my_about);
        top_navigation_back.setOnClickListener(this);
        // Hides the base bar's search entry and search view, which this screen does not use.
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        us_version=findViewById(R.id.us_version);
        us_version.setText("版本: "+XLHApplication.getInstance().packInfo.versionName);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_navigation_back:
                finish();
                break;
        }
    }
}
