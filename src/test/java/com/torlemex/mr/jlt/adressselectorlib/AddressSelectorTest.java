/*
 * Drives AddressSelector through a two-level choice of city and then county, and back by tab. A
 * fake CityInterface supplies the items; the item listener loads the next level and the tab
 * listener reloads the first. Both listeners write to one call log, and the last assertion
 * compares it in full. The tab row and list are taken from the selector's first two child views.
 */
package com.torlemex.mr.jlt.adressselectorlib;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddressSelectorTest {

    /**
     * Minimal item with a code and a display name, the two values the selector asks for.
     */
    static class Area implements CityInterface {
        final String code, name;

        Area(String code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public String getCityCode() {
            return code;
        }

        @Override
        public String getCityName() {
            return name;
        }
    }

    @Test
    public void picksCityThenCountyAndGoesBackByTab() {
        final AddressSelector selector = new AddressSelector(RuntimeEnvironment.getApplication());
        final ArrayList<Area> cities = new ArrayList<>(Arrays.asList(new Area("1", "Jinan"), new Area("2", "Qingdao")));
        final ArrayList<Area> counties = new ArrayList<>(Arrays.asList(new Area("21", "Shinan"), new Area("22", "Laoshan")));
        final List<String> calls = new ArrayList<>();
        // Two levels, so a pick on the county level is the last one.
        selector.setTabAmount(2);
        selector.setCities(cities);
        selector.setOnItemClickListener(new OnItemClickListener() { // as NewBuildAddressActivity
            @Override
            public void itemClick(AddressSelector s, CityInterface data, int action) {
                // action is the level picked on: 0 for a city, 1 for a county.
                calls.add(action + ":" + data.getCityCode());
                if (action == 0) s.setCities(counties);
            }
        });
        selector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector s, AddressSelector.Tab tab) {
                calls.add("tab " + tab.getIndex());
                // Going back to tab 0 must reload the cities, because the list still holds the
                // counties.
                if (tab.getIndex() == 0) s.setCities(cities);
            }

            @Override
            public void onTabReselected(AddressSelector s, AddressSelector.Tab tab) {
                calls.add("again " + tab.getIndex());
            }
        });
        // Child 0 is the row of tab labels and child 1 the item list.
        LinearLayout tabRow = (LinearLayout) selector.getChildAt(0);
        ListView list = (ListView) selector.getChildAt(1);
        TextView tab0 = (TextView) tabRow.getChildAt(0), tab1 = (TextView) tabRow.getChildAt(1);

        assertEquals(View.GONE, tab1.getVisibility());
        // Tab 1 is hidden and no city has been picked, so the click logs nothing.
        tab1.performClick();                        // a level not reached: ignored
        list.performItemClick(null, 1, 1);          // Qingdao
        assertEquals("Qingdao", tab0.getText().toString());
        assertEquals(View.VISIBLE, tab1.getVisibility());
        assertEquals("请选择", tab1.getText().toString());
        // The counties were loaded by the item listener during the pick above.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);          // Laoshan, on the county level
        assertEquals("Laoshan", tab1.getText().toString());
        // Tapping the current tab counts as a reselect and logs again 1.
        tab1.performClick();
        tab0.performClick();                        // back to the city level
        // Returning to the city level hides the deeper tab again.
        assertEquals(View.GONE, tab1.getVisibility());
        list.performItemClick(null, 0, 0);          // Jinan
        // Qingdao gives 0:2, Laoshan 1:22, the repeat tab tap again 1, tab 0 tab 0, and Jinan 0:1.
        assertEquals("[0:2, 1:22, again 1, tab 0, 0:1]", calls.toString());
    }
}
