// Stand-in for Banner (com.youth.banner 1.4.x), not served at a matching API: only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
