/*
 * A vertical view whose top row holds one Tab per level and whose list below shows the current
 * level's items from the shared cities list, which CityAdapter reads directly. tabIndex ties the
 * parts together: pick, selectTab and showTab all move it, and pick reads it to know which tab to
 * rename. Items come in only through setCities, so after a pick or a tab change the list keeps the
 * old items until a listener supplies new ones.
 */
package com.torlemex.mr.jlt.adressselectorlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlemex.mr.jlt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Area picker: a row of level tabs (province, city, county...) above the list of the current level.
 * Picking an item names its tab after it, opens the next tab and calls OnItemClickListener with the level it
 * was picked on; the listener then gives the next level's list with setCities. A tab already reached can be
 * tapped again to choose on that level anew (OnTabSelectedListener gives its list).
 */
public class AddressSelector extends LinearLayout {
    private final LinearLayout tabLayout;
    private final ListView listView;
    /**
     * Tabs in level order; each Tab's index equals its position here, which selectTab and showTab
     * rely on when comparing with tabIndex.
     */
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * Backing list of CityAdapter; setCities refills it in place so the adapter keeps reading the
     * same list.
     */
    private final List<CityInterface> cities = new ArrayList<>();
    private int tabIndex;
    private OnItemClickListener onItemClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listView.setAdapter(new CityAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(cities.get(position));
            }
        });
        // Height 0 with weight 1 makes the list take all the height left under the tab row.
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Three levels by default; calling setTabAmount again later rebuilds the tabs and restarts
        // at level 0.
        setTabAmount(3);
    }

    /**
     * amount must be at least 1, because showTab(0) reads the first tab; names picked on the old
     * tabs are lost.
     */
    public void setTabAmount(int amount) {
        tabs.clear();
        tabLayout.removeAllViews();
        for (int i = 0; i < amount; i++) {
            final Tab tab = new Tab(getContext(), i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            tabs.add(tab);
            tabLayout.addView(tab);
        }
        showTab(0);
    }

    public void setCities(ArrayList cities) {
        this.cities.clear();
        // Each element is cast to CityInterface; one that is not throws ClassCastException after
        // the list was already cleared and partly refilled.
        for (Object city : cities) {
            this.cities.add((CityInterface) city);
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        // Scrolls back to the first row so a new level does not open at the previous level's
        // scroll position.
        listView.setSelection(0);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    private void pick(CityInterface city) {
        // Read before showTab moves tabIndex, so the listener gets the level the item was picked
        // on. With three tabs, a pick on level 0 renames tab 0, shows tab 1 and reports level 0.
        int level = tabIndex;
        tabs.get(level).setText(city.getCityName());
        // On the last tab there is no next level: tabIndex stays put and another pick just renames
        // that tab again.
        if (level + 1 < tabs.size()) {
            showTab(level + 1);
        }
        if (onItemClickListener != null) {
            onItemClickListener.itemClick(this, city, level);
        }
    }

    private void selectTab(Tab tab) {
        if (tab.index > tabIndex) return; // a level not reached yet
        // Tapping the current tab changes no state here and is reported as a reselection.
        boolean reselected = tab.index == tabIndex;
        if (!reselected) {
            tabIndex = tab.index;
            // Going back from level 2 to 0 hides tabs 1 and 2 and selects tab 0, which keeps the
            // name of its earlier pick.
            for (Tab t : tabs) {
                t.setSelected(t.index == tabIndex);
                if (t.index > tabIndex) t.setVisibility(GONE);
            }
        }
        // Nothing here reloads the list; without a listener that calls setCities it still shows
        // the items of the level left behind.
        if (onTabSelectedListener != null) {
            if (reselected) onTabSelectedListener.onTabReselected(this, tab);
            else onTabSelectedListener.onTabSelected(this, tab);
        }
    }

    // Makes tab index the current one, asking for a choice; later tabs are hidden.
    private void showTab(int index) {
        tabIndex = index;
        for (Tab t : tabs) {
            t.setSelected(t.index == index);
            t.setVisibility(t.index > index ? GONE : VISIBLE);
        }
        // The current tab's text becomes the prompt string, so a name picked earlier on it is
        // dropped.
        tabs.get(index).setText(R.string.address_selector_choose);
    }

    public static class Tab extends TextView {
        private final int index;

        Tab(Context context, int index) {
            super(context);
            this.index = index;
            // 12 dp in pixels; at density 2.0 this is 24 px on every side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setGravity(Gravity.CENTER);
        }

        public int getIndex() {
            return index;
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // Current tab red, others black; selectTab and showTab drive this through setSelected.
            setTextColor(selected ? Color.RED : Color.BLACK);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector addressSelector, Tab tab);

        void onTabReselected(AddressSelector addressSelector, Tab tab);
    }

    private class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the enclosing view's cities directly, so every change to that list needs
            // notifyDataSetChanged, as setCities does.
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A given convertView is a row this adapter made earlier, so the cast holds; only new
            // rows get padding and colour.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
                view.setPadding(pad, pad, pad, pad);
                view.setTextColor(Color.BLACK);
            }
            view.setText(cities.get(position).getCityName());
            return view;
        }
    }
}
