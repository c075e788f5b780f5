/*
 * Shows the saved reaction-test history as a list that can be ordered either by most recent or by
 * rank, where rank means lowest average time first. On creation it looks up the views and reads
 * the saved order preference. It then parses each stored history entry into a ReactionHistoryVo,
 * sorts by average time to assign ranks, re-sorts by date when the saved order is 0, and hands the
 * list to the adapter. The adapter holds the same list instance, so every re-sort changes it in
 * place and is followed by notifyDataSetChanged. A dialog switches the order, saving the choice
 * and re-sorting without reloading, and a banner ad view taken from ReactionTestActivity is moved
 * into this screen.
 */
package com.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ReactionHistoryAdapter;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;
import com.vo.ReactionHistoryVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReactionTestHistoryActivity extends AppCompatActivity {

    private ImageView backImageView;
    private TextView orderTextView;
    private RecyclerView recyclerView;
    private LinearLayout adLayout;

    private ReactionHistoryAdapter adapter;
    /**
     * 0 means most recent first and 1 means rank order; the value is persisted under
     * "historyOrder" so the choice survives restarts.
     */
    private int order;
    /**
     * The adapter keeps this exact instance, so reloads clear and refill it rather than assign a
     * new list.
     */
    private ArrayList<ReactionHistoryVo> list;
    /**
     * Built lazily on the first tap and reused afterwards, so its option views stay bound to this
     * one instance.
     */
    private AlertDialog orderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reaction_test_history);

        // initVars must run first: setAdapterList reads order, and sortRank writes to
        // orderTextView.
        initVars();
        configRecyclerView();
        setClickListeners();
        showAd();
    }

    private void initVars() {
        backImageView = findViewById(R.id.reaction_test_history_back_image_view);
        orderTextView = findViewById(R.id.reaction_test_history_order_text_view);
        recyclerView = findViewById(R.id.reaction_test_history_recycler_view);
        adLayout = findViewById(R.id.reaction_test_history_ad_layout);

        order = PreferenceManager.getInt(this, "historyOrder", "pref_reaction_test");
        // A stored -1 falls back to 0, the most-recent order.
        if(order == -1) order = 0;
    }

    private void setClickListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        orderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrderDialog();
                orderDialog.show();
            }
        });
    }

    private void configRecyclerView() {
        // The list is filled before the adapter is constructed, so the adapter null check inside
        // setAdapterList skips the notify on this first load.
        setAdapterList();
        adapter = new ReactionHistoryAdapter(R.layout.activity_reaction_test_history_content_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setAdapterList() {
        try {
            if (list == null) {
                list = new ArrayList<>();
            } else {
                list.clear();
            }

            // Each entry: date,averageTime,result1,...,result5
            List<String> resultList = PreferenceManager.getStringAll(this, "pref_reaction_test_history");
            for (int i = 0; i < resultList.size(); i++) {
                // Each entry needs seven numeric fields: tempArr[0] is the date in millis, [1] the
                // average and [2]..[6] the five results. Fewer fields throw
                // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException, both
                // caught below.
                String[] tempArr = resultList.get(i).split(",");

                Long dateLong = Long.valueOf(tempArr[0]);
                Long averageTime = Long.valueOf(tempArr[1]);
                long[] resultArr = new long[5];

                for (int j = 0; j < resultArr.length; j++) {
                    resultArr[j] = Long.valueOf(tempArr[j + 2]);
                }

                // Rank is set to 0 here and filled by inputRankValue once every entry is sorted.
                ReactionHistoryVo _vo = new ReactionHistoryVo(0, averageTime, resultArr, dateLong, false);
                list.add(_vo);
            }


            // Ranks always come from average-time order, even when the screen shows recent order.
            // For example, averages 310, 250 and 280 get ranks 3, 1 and 2, and the ranks stay on
            // their entries after a later date sort.
            sortRank(list);
            inputRankValue(list);

            // With order 1 the list is left in the rank order it already has.
            if (order == 0) {
                sortRecent(list);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any malformed entry aborts the whole load with a toast and closes the screen instead
            // of showing a partial list.
            Toast.makeText(this, R.string.history_date_error, Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    /**
     * Ascending average time puts the fastest result first. The label is also set here, so the
     * button text follows the last sort applied.
     */
    private void sortRank(ArrayList<ReactionHistoryVo> list) {
        Collections.sort(list, new Comparator<ReactionHistoryVo>() {
            @Override
            public int compare(ReactionHistoryVo o1, ReactionHistoryVo o2) {
                return Long.compare(o1.getAverageTime(), o2.getAverageTime());
            }
        });
        orderTextView.setText(R.string.rank);
    }

    private void sortRecent(ArrayList<ReactionHistoryVo> arrayList) {
        Collections.sort(arrayList, new Comparator<ReactionHistoryVo>() {
            @Override
            public int compare(ReactionHistoryVo sd1, ReactionHistoryVo sd2) {
                // Larger millis come first, so newer entries sit at the top.
                if (sd1.getDateLong() <= sd2.getDateLong()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        orderTextView.setText(R.string.recent);
    }

    /**
     * Rank is the 1-based position, so this only gives correct ranks right after sortRank.
     */
    private void inputRankValue(ArrayList<ReactionHistoryVo> list) {
        for (int i = 0; i < list.size(); i++) {
            ReactionHistoryVo vo = list.get(i);
            vo.setRank(i + 1);
        }
    }

    private void createOrderDialog() {
        // The click listeners below capture this dialog's own text views, which is why the dialog
        // is built only once.
        if (orderDialog != null) return;


        orderDialog = new AlertDialog.Builder(this).create();

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_order, null);

        LinearLayout order1Layout = dialogView.findViewById(R.id.dialog_order_1_layout);
        LinearLayout order2Layout = dialogView.findViewById(R.id.dialog_order_2_layout);
        TextView order1TextView = dialogView.findViewById(R.id.dialog_order_1_text_view);
        TextView order2TextView = dialogView.findViewById(R.id.dialog_order_2_text_view);
        // Highlights the option matching the current order before the dialog is first shown.
        setDialogView(order1TextView, order2TextView);

        order1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order = 0;
                PreferenceManager.setInt(ReactionTestHistoryActivity.this, "historyOrder", order, "pref_reaction_test");

                setDialogView(order1TextView, order2TextView);
                // Only the order changes here; the ranks stored on each entry at load stay valid.
                sortRecent(list);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                orderDialog.dismiss();
            }
        });

        order2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order = 1;
                PreferenceManager.setInt(ReactionTestHistoryActivity.this, "historyOrder", order, "pref_reaction_test");

                setDialogView(order1TextView, order2TextView);
                // Re-sorting by average time brings back the order the ranks were computed from.
                sortRank(list);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                orderDialog.dismiss();
            }
        });

        orderDialog.setView(dialogView);
        orderDialog.create();
    }

    private void setDialogView(TextView order1TextView, TextView order2TextView) {
        // The selected option gets white text on the blue_ball background, and the other gets the
        // theme's colorOnSurface and colorSurface. Each text view's parent must be a LinearLayout
        // for the casts below.
        if(order == 0) {
            order1TextView.setTextColor(getResources().getColor(R.color.white));
            order2TextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, this));
            ((LinearLayout) order1TextView.getParent()).setBackgroundColor(getResources().getColor(R.color.blue_ball));
            ((LinearLayout) order2TextView.getParent()).setBackgroundColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSurface, this));
        }else {
            order2TextView.setTextColor(getResources().getColor(R.color.white));
            order1TextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, this));
            ((LinearLayout) order2TextView.getParent()).setBackgroundColor(getResources().getColor(R.color.blue_ball));
            ((LinearLayout) order1TextView.getParent()).setBackgroundColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSurface, this));
        }
    }

    private void showAd() {
        // The ad view is taken from ReactionTestActivity's static instance; without that instance
        // no ad is shown.
        if(ReactionTestActivity._ReactionTestActivity == null) return;
        AdView historyAdView = ReactionTestActivity._ReactionTestActivity.getHistoryAdView();
        // A View can have only one parent, and adding an attached view throws
        // IllegalStateException, so it is detached first. removeAllViews clears every child of
        // that old container.
        if(historyAdView.getParent() != null) {
            ((LinearLayout)historyAdView.getParent()).removeAllViews();
        }
        adLayout.addView(historyAdView);
    }
}
