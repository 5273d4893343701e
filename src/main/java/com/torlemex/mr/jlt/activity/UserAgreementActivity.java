/*
 * Shows the user agreement by loading a bundled HTML page into a WebView with zoom and scroll bars
 * turned off. The shared title bar's back arrow closes the screen.
 */
package com.torlemex.mr.jlt.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torlemex.mr.jlt.R;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public int intiLayout() {
        return R.layout.text_layout;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText("用户协议");
        top_navigation_back.setOnClickListener(this);
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Overview mode opens the page zoomed out so that its full width fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);//不支持缩放
        webSettings.setBuiltInZoomControls(false);//不显示缩放工具
        webSettings.setDisplayZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadUrl("file:///android_asset/agreement/xlh.htm");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_navigation_back:
                finish();
                break;
        }
    }
}
