/*
 * Fills the about-us screen inside the BaseFragment frame: it hides the left text and search view,
 * sets the title, and underlines three text views. Tapping the phone text opens the dialer
 * prefilled with that text. Tapping the network text opens it as a URI for viewing. The address is
 * underlined but has no click handler.
 */
package com.torlemex.mr.jlt.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.torlemex.mr.jlt.R;

public class AboutUsFragment extends BaseFragment {
    private TextView phone,network,address;
    @Override
    protected void initialization() {
        mainLeftTv.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("关于我们");

        phone=createMainView.findViewById(R.id.tv_about_us_phone);
        network=createMainView.findViewById(R.id.tv_about_us_network);
        address=createMainView.findViewById(R.id.tv_about_us_address);
        // setFlags replaces the paint's whole flag set rather than adding underline to the
        // existing flags.
        phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        network.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        address.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(phone.getText().toString());
            }
        });
        network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNetwork(network.getText().toString());
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_about_us;
    }

    private void call(String phone){
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed without
        // the user confirming.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +phone));//启动拨号
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    private void callNetwork(String network){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);//打开浏览器
        // The displayed text is used unchanged as the URI, so it must include a scheme such as
        // http for a browser to match it.
        Uri content_url = Uri.parse(network);
        intent.setData(content_url);
        startActivity(intent);
    }

}
