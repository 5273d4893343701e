package com.baidu.mapapi.search.sug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuggestionSearchTest {

    @Test
    public void keywordFindsThePlacesOfTheCityOnly() {
        final List<SuggestionResult> results = new ArrayList<>();
        SuggestionSearch search = SuggestionSearch.newInstance();
        search.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult result) {
                results.add(result);
            }
        });

        search.requestSuggestion(new SuggestionSearchOption().city("北京").keyword("站"));
        search.requestSuggestion(new SuggestionSearchOption().city("北京").keyword("外滩"));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> names = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo info : results.get(0).getAllSuggestions()) {
            names.add(info.key);
            assertEquals("北京", info.city);
            assertTrue(info.pt.latitude > 39 && info.pt.latitude < 41);
        }
        assertEquals(3, names.size());
        assertTrue(names.contains("北京西站"));
        assertTrue(results.get(1).getAllSuggestions().isEmpty());
    }
}
