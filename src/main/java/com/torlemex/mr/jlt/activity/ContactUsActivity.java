/*
 * Shows a contact name and phone number from the intent, each falling back to a string resource,
 * and opens the dialer when the number is tapped. The type extra chooses the title: 1 shows the
 * customer-service title, anything else the general one.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.torlemex.mr.jlt.R;

/**
 * 联系我们: a contact's name and phone (extras name/phone, type 1 from a product page), or the service desk's;
 * tapping the number opens the dialer.
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
    private String phone;

    @Override
    public int intiLayout() {
        return R.layout.act_contact_us;
    }

    @Override
    protected void initialization() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        // Each extra falls back on its own, so a passed phone without a name shows the default
        // name with that number.
        if (name == null) {
            name = getString(R.string.contact_us_name);
        }
        if (phone == null) {
            phone = getString(R.string.contact_us_phone);
        }
        top_navigation_text.setText(intent.getIntExtra("type", 0) == 1 ? "联系客服" : "联系我们");
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        top_navigation_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_contact_us_name)).setText(name);
        TextView phoneTv = findViewById(R.id.tv_contact_us_phone);
        phoneTv.setText(phone);
        phoneTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_navigation_back) {
            finish();
        } else if (v.getId() == R.id.tv_contact_us_phone) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user places the
            // call, so no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }
}
