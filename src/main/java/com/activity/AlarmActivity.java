/*
 * Shows a two-tab pager labelled with the post-alarm and note-alarm strings, opening on the tab
 * whose position arrives in the "index" intent extra. onCreate runs a fixed order: read the extra,
 * look up the views, build the adapter and tab mediator, then wire the back button. While the
 * activity is alive it is reachable through a static field that onDestroy clears.
 */
package com.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.adapter.AlarmViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class AlarmActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance: set in onCreate and nulled in onDestroy.
     */
    public static AlarmActivity _AlarmActivity;


    private int index;



    private ImageView backImageView;
    private TextView editTextView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private AlarmViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        _AlarmActivity = this;
        getIntentVars();
        initVars();
        setVars();
        setClickListeners();
    }



    private void getIntentVars() {
        // Defaults to 0, the first tab, when the extra is absent.
        index = getIntent().getIntExtra("index", 0);
    }

    private void initVars() {
        backImageView = findViewById(R.id.activity_alarm_back_image_view);
        editTextView = findViewById(R.id.activity_alarm_edit_text_view);
        tabLayout = findViewById(R.id.activity_alarm_tab_layout);
        viewPager = findViewById(R.id.activity_alarm_view_pager);
    }


    private void setVars() {

        adapter = new AlarmViewPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(adapter);

        // Indexed by pager position, so the adapter must supply no more than two pages.
        final String tabStrArr[] = {getString(R.string.post_alarm), getString(R.string.note_alarm)};
        // attach() runs after setAdapter so the mediator can create one tab per adapter page, each
        // with an inflated custom view.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(AlarmActivity.this).inflate(R.layout.fragment_chat_tab_element, null);
                TextView tabTextView = view.findViewById(R.id.tab_element_text_view);
                tabTextView.setGravity(Gravity.CENTER);
                tabTextView.setText(tabStrArr[position]);
                tab.setCustomView(view);

            }
        }).attach();

        // Runs after attach so the highlighted tab follows the pager; ViewPager2 clamps an
        // out-of-range index to the first or last page.
        viewPager.setCurrentItem(index);

    }

    private void setClickListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }


    @Override
    protected void onDestroy() {
        // Cleared before super so the static field never outlives this instance.
        _AlarmActivity = null;
        super.onDestroy();
    }
}
