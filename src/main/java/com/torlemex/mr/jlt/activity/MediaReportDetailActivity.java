/*
 * Shows one media report whose title, time and HTML body arrive as intent extras, with search
 * hidden and the back button closing the screen.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.torlemex.mr.jlt.R;

public class MediaReportDetailActivity extends BaseActivity {

    private WebView webContent;
    private TextView tvTitle, tvTime;

    @Override
    public int intiLayout() {
        return R.layout.act_media_report_detail;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText("媒体报道");
        searchView.setVisibility(View.GONE);
        top_navigation_search_iv.setVisibility(View.GONE);
        Intent intent = getIntent();

        String title = intent.getStringExtra("REPORT_TITLE");
        String time = intent.getStringExtra("REPORT_TIME");
        String content = intent.getStringExtra("REPORT_CONTENT");

        tvTitle = findViewById(R.id.tv_media_detail_title);
        tvTime = findViewById(R.id.tv_media_detail_time);
        webContent = findViewById(R.id.web_media_detail_content);

        tvTitle.setText(title);
        tvTime.setText(time);

        // Single-column layout with overview mode fits the report HTML to the screen width instead
        // of requiring sideways scrolling.
        webContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webContent.getSettings().setLoadWithOverviewMode(true);
        webContent.setVerticalScrollBarEnabled(false);
        webContent.setHorizontalScrollBarEnabled(false);

        // The body is HTML text rather than a URL, so it is loaded as data with no base URL.
        webContent.loadDataWithBaseURL(null, content, "text/html",  "utf-8", null);
        top_navigation_back.setOnClickListener(view->{
            finish();
        });
    }
}
