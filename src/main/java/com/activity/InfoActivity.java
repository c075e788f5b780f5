/*
 * Shows a two-tab info screen whose RecyclerView lists either sixteen lettered type entries or
 * nine numbered entries, switched by tapping two header TextViews. Both fill methods clear and
 * refill one shared list that the single adapter was built over, then notify it. onCreate finds
 * the views, fills the list, builds the adapter, wires the taps and attaches a banner AdView
 * borrowed from MainActivity. A static reference to the running instance is set in onCreate and
 * cleared in onDestroy.
 */
package com.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.TypeInfoAdapter;
import com.google.android.gms.ads.AdView;
import com.vo.TypeInfoVo;

import java.util.ArrayList;

public class InfoActivity extends AppCompatActivity {

    /**
     * Points at the live instance between onCreate and onDestroy and is null otherwise.
     */
    public static InfoActivity _InfoActivity;
    private TypeInfoAdapter adapter;
    /**
     * Given to the adapter once; refills clear and reuse this same object, so the adapter always
     * sees the current entries.
     */
    private ArrayList<TypeInfoVo> list;

    private LinearLayout bannerLayout;
    private TextView mbtiTypeTextView, enneagramTypeTextView;
    private RecyclerView recyclerView;
    private View dividerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        _InfoActivity = this;

        // initVars has to run first because every later step uses the views it looks up.
        initVars();
        configRecyclerView();
        setClickListeners();
        showBannerAdView();
    }

    private void initVars(){
        recyclerView = findViewById(R.id.activity_info_recycler_view);
        bannerLayout = findViewById(R.id.activity_info_ad_layout);
        dividerView = findViewById(R.id.activity_info_divider_view);

        mbtiTypeTextView = findViewById(R.id.activity_info_mbti_type_text_view);
        enneagramTypeTextView = findViewById(R.id.activity_info_enneagram_type_text_view);
    }

    private void configRecyclerView() {
        // Runs before the adapter exists, so its notify step is skipped and the adapter below is
        // created over the already filled list.
        setMbtiAdpaterList();

        adapter = new TypeInfoAdapter(R.layout.activity_info_content_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Show the divider only once the list is scrolled away from the top
                if (!recyclerView.canScrollVertically(-1)){
                    dividerView.setVisibility(View.GONE);
                }else {
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setMbtiAdpaterList(){
        if (list == null){
            list = new ArrayList<>();
        }else {
            list.clear();
        }

        // Each title is the prefix of two string resource names, for example "intj" gives
        // "intj_short" and "intj_long".
        String[] typeTitleArray = new String[]{
                "intj", "intp", "entj", "entp", "infj", "infp", "enfj", "enfp",
                "istj", "isfj", "estj", "esfj", "istp", "isfp", "estp", "esfp",
        };
        
        for (int i = 0; i < typeTitleArray.length; i++){
            String title = typeTitleArray[i];

            // getIdentifier returns 0 when no resource has that name, and getString(0) then throws
            // Resources.NotFoundException, so every title needs both resources.
            String subTitle = getString(getResources().getIdentifier(title.toLowerCase() + "_short", "string", getPackageName()));
            String content = getString(getResources().getIdentifier(title.toLowerCase() + "_long", "string", getPackageName()));

            list.add(new TypeInfoVo(title, subTitle, content, TypeInfoVo.ViewType.CONTENT_1));
        }

        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private void  setEnneagramAdapterList(){
        if (list == null){
            list = new ArrayList<>();
        }else {
            list.clear();
        }

        // Runs for i = 1 through 9 inclusive; for i = 3 the title is "TYPE 3" and the strings come
        // from "type_9_3_sub_name" and "type_9_3_name".
        for (int i = 1; i <= 9; i++){
            String type = "TYPE " + i;
            String subTitle = getString(getResources().getIdentifier("type_9_" + i + "_sub_name", "string", getPackageName()));
            String content = getString(getResources().getIdentifier("type_9_" + i + "_name", "string", getPackageName()));

            // Entries here are tagged CONTENT_2, while the other list uses CONTENT_1.
            list.add(new TypeInfoVo(type, subTitle, content, TypeInfoVo.ViewType.CONTENT_2));
        }

        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private void setClickListeners(){
        mbtiTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMbtiTypeListView();
            }
        });

        enneagramTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEnneagramTypeTextView();
            }
        });
    }

    /**
     * Marks the tapped header with colorOnSurface text and the underline background, resets the
     * other header to colorOnSecondary with no background, and then refills the list.
     */
    private void setMbtiTypeListView(){
        mbtiTypeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, this));
        enneagramTypeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, this));

        mbtiTypeTextView.setBackgroundResource(R.drawable.under_line_background_surface);
        enneagramTypeTextView.setBackground(null);

        setMbtiAdpaterList();
    }

    private void setEnneagramTypeTextView(){
        mbtiTypeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, this));
        enneagramTypeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, this));

        mbtiTypeTextView.setBackground(null);
        enneagramTypeTextView.setBackgroundResource(R.drawable.under_line_background_surface);

        setEnneagramAdapterList();
    }

    private void showBannerAdView(){
        try {
            // Nothing is shown when MainActivity has no live instance.
            if (MainActivity._MainActivity != null){
                AdView adView = MainActivity._MainActivity.getInfoAdView();

                // The child count check stops a second banner from being added when the layout
                // already holds one.
                if (adView != null && bannerLayout.getChildCount() == 0){
                    bannerLayout.addView(adView);
                }
            }
        }catch (Exception e){
            // Any exception here is only logged at debug level, so the screen still opens, just
            // without the banner.
            Log.d("Test", "12341: " + e);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the static field does not keep pointing at this
        // destroyed activity.
        _InfoActivity = null;
        super.onDestroy();
    }
}
