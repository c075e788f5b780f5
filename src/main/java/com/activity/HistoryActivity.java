/*
 * Shows a scrolling history of stored test results, read from twenty-six preference sets, sorted
 * newest first and grouped under one date heading per day. onCreate binds the views, builds the
 * row list through setAdapterList, hands that list to HistoryListAdapter and attaches a banner ad
 * borrowed from MainActivity. setAdapterList is public and refills the same list object in place,
 * so it can run again later to refresh the screen. It notifies the adapter only once the adapter
 * exists. The static _HistoryActivity points to the live instance from onCreate until onDestroy.
 */
package com.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.HistoryListAdapter;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;
import com.vo.HistoryVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no history screen is alive;
     * other code must check for null before calling through it.
     */
    public static HistoryActivity _HistoryActivity;

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private LinearLayout bannerLayout;
    /**
     * Shown only while the list is scrolled away from its top, as decided by the scroll listener
     * in configRecyclerView.
     */
    private View dividerView;

    private HistoryListAdapter adapter;
    private ArrayList<HistoryVo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Published before the list is built, so the instance is reachable as soon as onCreate
        // starts filling views.
        _HistoryActivity = this;
        // Views must be bound first, because setAdapterList toggles emptyLayout and the scroll
        // listener uses dividerView.
        initVars();
        configRecyclerView();
        showBannerAdView();
    }

    private void initVars() {
        recyclerView = findViewById(R.id.activity_history_recycler_view);
        emptyLayout = findViewById(R.id.activity_history_empty_layout);
        bannerLayout = findViewById(R.id.activity_history_ad_layout);
        dividerView = findViewById(R.id.activity_history_divider_view);
    }

    private void configRecyclerView() {
        // Runs before the adapter is created, so on this first call setAdapterList skips the
        // notify step and the adapter starts with the filled list.
        setAdapterList();
        adapter = new HistoryListAdapter(R.layout.activity_history_title_item, R.layout.activity_history_content_item,
                R.layout.copyright_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list is at its very top, so the
                // divider hides there and appears once any row has scrolled under it.
                if (!recyclerView.canScrollVertically(-1)) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setAdapterList() {
        // Clearing rather than replacing keeps the same list object that was passed to the
        // adapter, so a later refresh followed by notifyDataSetChanged shows the new rows.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        // Records from all twenty-six keys are merged into this first returned list before
        // sorting, so their order across keys does not matter.
        List<String> allList = PreferenceManager.getStringAll(this, "pref_all_history");
        List<String> allList2 = PreferenceManager.getStringAll(this, "pref_all_history2");
        List<String> allList3 = PreferenceManager.getStringAll(this, "pref_all_history3");
        List<String> allList4 = PreferenceManager.getStringAll(this, "pref_all_history4");
        List<String> allList5 = PreferenceManager.getStringAll(this, "pref_all_history5");
        List<String> allList6 = PreferenceManager.getStringAll(this, "pref_all_history6");
        List<String> allList7 = PreferenceManager.getStringAll(this, "pref_all_history7");
        List<String> allList8 = PreferenceManager.getStringAll(this, "pref_all_history8");
        List<String> allList9 = PreferenceManager.getStringAll(this, "pref_all_history9");
        List<String> allList10 = PreferenceManager.getStringAll(this, "pref_all_history10");
        List<String> allList11 = PreferenceManager.getStringAll(this, "pref_all_history11");
        List<String> allList12 = PreferenceManager.getStringAll(this, "pref_all_history12");
        List<String> allList13 = PreferenceManager.getStringAll(this, "pref_all_history13");
        List<String> allList14 = PreferenceManager.getStringAll(this, "pref_all_history14");
        List<String> allList15 = PreferenceManager.getStringAll(this, "pref_all_history15");
        List<String> allList16 = PreferenceManager.getStringAll(this, "pref_all_history16");
        List<String> allList17 = PreferenceManager.getStringAll(this, "pref_all_history17");
        List<String> allList18 = PreferenceManager.getStringAll(this, "pref_all_history18");
        List<String> allList19 = PreferenceManager.getStringAll(this, "pref_all_history19");
        List<String> allList20 = PreferenceManager.getStringAll(this, "pref_all_history20");
        List<String> allList21 = PreferenceManager.getStringAll(this, "pref_all_history21");
        List<String> allList22 = PreferenceManager.getStringAll(this, "pref_all_history22");
        List<String> allList23 = PreferenceManager.getStringAll(this, "pref_all_history23");
        List<String> allList24 = PreferenceManager.getStringAll(this, "pref_all_history24");
        List<String> allList25 = PreferenceManager.getStringAll(this, "pref_all_history25");
        List<String> allList26 = PreferenceManager.getStringAll(this, "pref_all_history26");
        allList.addAll(allList2);
        allList.addAll(allList3);
        allList.addAll(allList4);
        allList.addAll(allList5);
        allList.addAll(allList6);
        allList.addAll(allList7);
        allList.addAll(allList8);
        allList.addAll(allList9);
        allList.addAll(allList10);
        allList.addAll(allList11);
        allList.addAll(allList12);
        allList.addAll(allList13);
        allList.addAll(allList14);
        allList.addAll(allList15);
        allList.addAll(allList16);
        allList.addAll(allList17);
        allList.addAll(allList18);
        allList.addAll(allList19);
        allList.addAll(allList20);
        allList.addAll(allList21);
        allList.addAll(allList22);
        allList.addAll(allList23);
        allList.addAll(allList24);
        allList.addAll(allList25);
        allList.addAll(allList26);

        // Newest entries first, by the timestamp in the fifth field
        Collections.sort(allList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                String keyString1 = (String)o1;
                String keyString2 = (String)o2;
                // Each record is a comma-separated string whose fifth field is a time in
                // milliseconds; a record with fewer than five fields or a non-numeric fifth field
                // throws here and stops the whole load.
                Long key1 = Long.valueOf(keyString1.split(",")[4]);
                Long key2 = Long.valueOf(keyString2.split(",")[4]);
                return Long.compare(key2, key1);
            }
        });

        // Starts empty so the first record always gets a heading, since a formatted date is never
        // empty.
        String dateString = "";
        // Because the records are sorted, same-day records sit together; for example, two records
        // on one day and one on an earlier day yield TITLE, CONTENT, CONTENT, TITLE, CONTENT.
        for (String value : allList) {
            String[] valueArr = value.split(",");
            String date = getYearMonthDate(Long.valueOf(valueArr[4]));
            if (!dateString.equals(date)) {
                dateString = date;
                list.add(new HistoryVo(null, null, date, null, 0, 0, HistoryVo.ViewType.TITLE));
            }

            // The first field is parsed as a long and stored last, fields two to four fill the
            // text slots, and the fifth supplies the hour and minute text and the kind code.
            list.add(new HistoryVo(
                    valueArr[1], valueArr[3], getDayTimeDate(Long.valueOf(valueArr[4])),
                    valueArr[2], getKind(valueArr[1]), Long.valueOf(valueArr[0]), HistoryVo.ViewType.CONTENT));
        }

        if (list.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            // Added last, so it always ends the list below the oldest record.
            list.add(new HistoryVo(null, null, null, null, 0, 0, HistoryVo.ViewType.COPYRIGHT));
        }
        // Null only during the first call from configRecyclerView; later calls refresh the already
        // attached adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Formats a millisecond time as year, month and day, each followed by its marker character.
     * When the year matches the current year, it returns only the text after the year marker. That
     * text keeps the leading space from the pattern.
     */
    private String getYearMonthDate(long date) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy\ub144 MM\uc6d4 dd\uc77c");
        String currentDate = timeFormat.format(System.currentTimeMillis());
        String dateString = timeFormat.format(date);
        // Splitting on the year marker leaves the four-digit year in element zero of both strings.
        String year1 = currentDate.split("\ub144")[0];
        String year2 = dateString.split("\ub144")[0];
        // Omit the year when it is the current one
        if (year1.equals(year2)) {
            return dateString.split("\ub144")[1];
        }
        return dateString;
    }

    /**
     * Gives the 24-hour clock time shown on each content row, for example a time at 14:05 local
     * time gives "14:05".
     */
    private String getDayTimeDate(long date) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        return timeFormat.format(date);
    }

    /**
     * Maps a test title to a fixed numeric kind by comparing it with localized title strings in
     * order; the first match wins, and any title that matches none, including one saved under
     * another language, gets 25.
     */
    private int getKind(String name) {
        if (name.equals(getString(R.string.mbti_96_title))) {
            return 0;
        } else if (name.equals(getString(R.string.mbti_72_title))) {
            return 1;
        } else if (name.equals(getString(R.string.mbti_192_title))) {
            return 2;
        } else if (name.equals(getString(R.string.enneagram_title))) {
            return 3;
        } else if (name.equals(getString(R.string.mental_title))) {
            return 4;
        } else if (name.equals(getString(R.string.romantic_mbti_title))) {
            return 6;
        } else if (name.equals(getString(R.string.hipo_test_title))) {
            return 7;
        } else if (name.equals(getString(R.string.intj_title))) {
            return 8;
        } else if (name.equals(getString(R.string.intp_title))) {
            return 9;
        } else if (name.equals(getString(R.string.entj_title))) {
            return 10;
        } else if (name.equals(getString(R.string.entp_title))) {
            return 11;
        } else if (name.equals(getString(R.string.infj_title))) {
            return 12;
        } else if (name.equals(getString(R.string.infp_title))) {
            return 13;
        } else if (name.equals(getString(R.string.enfj_title))) {
            return 14;
        } else if (name.equals(getString(R.string.enfp_title))) {
            return 15;
        } else if (name.equals(getString(R.string.istj_title))) {
            return 16;
        } else if (name.equals(getString(R.string.isfj_title))) {
            return 17;
        } else if (name.equals(getString(R.string.estj_title))) {
            return 18;
        } else if (name.equals(getString(R.string.esfj_title))) {
            return 19;
        } else if (name.equals(getString(R.string.istp_title))) {
            return 20;
        } else if (name.equals(getString(R.string.isfp_title))) {
            return 21;
        } else if (name.equals(getString(R.string.estp_title))) {
            return 22;
        } else if (name.equals(getString(R.string.esfp_title))) {
            return 23;
        } else if (name.equals(getString(R.string.object_title))) {
            return 24;
        } else if (name.equals(getString(R.string.mbti_288_title))) {
            return 26;
        } else {
            return 25;
        }
    }

    /**
     * Reuses an ad view owned by MainActivity instead of loading a new one; nothing is shown if
     * MainActivity is gone or has no such view.
     */
    private void showBannerAdView() {
        try {
            if (MainActivity._MainActivity != null) {
                AdView adView = MainActivity._MainActivity.getHistoryAdView();
                if (adView != null) {
                    // Adds the shared view only into an empty container, so the banner is not
                    // stacked twice.
                    if (bannerLayout.getChildCount() == 0) {
                        bannerLayout.addView(adView);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, for example one raised when the shared view
            // is still attached to another parent, so the screen opens without a banner.
            Log.d("Test", "129828: " + e);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass call so no caller reaches this instance once it is being
        // destroyed.
        _HistoryActivity = null;
        super.onDestroy();
    }
}
