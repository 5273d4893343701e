// Stand-in for the Baidu map SDK (com.baidu.mapapi, BaiduLBS 7.x), not served at a matching API: only the members
// this app calls. The suggestion server can't be had: this one searches a short list of places shipped with it
// (PLACES) and answers on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    /** name, city, latitude, longitude */
    private static final Object[][] PLACES = {
            {"天安门广场", "北京", 39.9151, 116.4039},
            {"故宫博物院", "北京", 39.9242, 116.4034},
            {"王府井", "北京", 39.9149, 116.4174},
            {"北京站", "北京", 39.9100, 116.4338},
            {"北京西站", "北京", 39.9010, 116.3280},
            {"北京南站", "北京", 39.8713, 116.3852},
            {"国贸", "北京", 39.9150, 116.4671},
            {"四惠", "北京", 39.9116, 116.5016},
            {"三里屯", "北京", 39.9389, 116.4609},
            {"中关村", "北京", 39.9886, 116.3170},
            {"颐和园", "北京", 40.0063, 116.2811},
            {"国家体育场(鸟巢)", "北京", 39.9986, 116.4035},
            {"首都国际机场", "北京", 40.0857, 116.6103},
            {"外滩", "上海", 31.2454, 121.4970},
            {"东方明珠", "上海", 31.2457, 121.5064},
            {"上海站", "上海", 31.2555, 121.4616},
            {"广州塔", "广州", 23.1124, 113.3311},
            {"广州南站", "广州", 22.9939, 113.2763},
            {"天府广场", "成都", 30.6627, 104.0718},
            {"西湖", "杭州", 30.2497, 120.1554},
            {"杭州东站", "杭州", 30.2971, 120.2191},
    };

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** The places whose name holds the keyword, in the option's city (any city if it has none). */
    public void requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            String name = (String) place[0];
            String city = (String) place[1];
            boolean inCity = option.city == null || option.city.isEmpty() || option.city.equals(city);
            if (inCity && option.keyword != null && name.contains(option.keyword)) {
                found.add(new SuggestionResult.SuggestionInfo(name, city, new LatLng((Double) place[2], (Double) place[3])));
            }
        }
        final SuggestionResult result = new SuggestionResult(found);
        final OnGetSuggestionResultListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onGetSuggestionResult(result);
                }
            }
        });
    }
}
