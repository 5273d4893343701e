// Stand-in for the Baidu map SDK (com.baidu.mapapi, BaiduLBS 7.x), not served at a matching API: only the members
// this app calls.
package com.baidu.mapapi.search.sug;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    /** The places found; empty, not null, when none is. */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo implements Parcelable {

        public String key;
        public String city;
        public LatLng pt;

        SuggestionInfo(String key, String city, LatLng pt) {
            this.key = key;
            this.city = city;
            this.pt = pt;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(key);
            out.writeString(city);
            out.writeDouble(pt.latitude);
            out.writeDouble(pt.longitude);
        }

        public static final Creator<SuggestionInfo> CREATOR = new Creator<SuggestionInfo>() {
            @Override
            public SuggestionInfo createFromParcel(Parcel in) {
                return new SuggestionInfo(in.readString(), in.readString(), new LatLng(in.readDouble(), in.readDouble()));
            }

            @Override
            public SuggestionInfo[] newArray(int size) {
                return new SuggestionInfo[size];
            }
        };
    }
}
