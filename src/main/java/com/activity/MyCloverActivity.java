/*
 * Shows the logged-in user's clover count from SplashActivity.userVo above a two-tab ViewPager2,
 * and adds a toolbar up button that closes the screen. onCreate binds the views first, because
 * both the toolbar setup and setVars use the fields that initVars fills in. A static field exposes
 * the live instance to other code and is cleared when that instance is destroyed.
 */
package com.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.adapter.MyCloverViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class MyCloverActivity extends AppCompatActivity {
    /**
     * Holds the most recently created instance; it is null before the first onCreate and after
     * that instance's onDestroy.
     */
    public static MyCloverActivity _MyCloverActivity;

    private Toolbar toolbar;
    private TextView cloverCountTextView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private MyCloverViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clover2);
        _MyCloverActivity = this;

        initVars();
        setToolbar();
        setVars();
    }
    private void initVars(){
        toolbar = findViewById(R.id.my_clover_toolbar);
        cloverCountTextView = findViewById(R.id.my_clover_count_text_view);
        tabLayout = findViewById(R.id.my_clover_tab_layout);
        viewPager = findViewById(R.id.my_clover_view_pager);
    }
    private void setToolbar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    public void setVars(){
        cloverCountTextView.setText(String.valueOf(getCloverCount()));
        adapter = new MyCloverViewPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(adapter);

        String[] tabStrArr = {
                getString(R.string.purchase_clover),
                getString(R.string.purchase_history),
        };
        // The mediator names each tab by its pager position, so positions 0 and 1 take the two
        // strings above; an adapter with more pages than tabStrArr holds would index past its end.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Inflated with no parent because the view is handed to the tab as its custom
                // view.
                View view = LayoutInflater.from(MyCloverActivity.this).inflate(R.layout.fragment_chat_tab_element, null);
                TextView textView = view.findViewById(R.id.tab_element_text_view);
                textView.setGravity(Gravity.CENTER);
                textView.setText(tabStrArr[position]);

                tab.setCustomView(view);
            }
        }).attach();
    }
    private int getCloverCount(){
        // Returns -1 when no user is logged in or no user object is loaded, and the count text
        // then shows "-1".
        if (SplashActivity.isLogined() && SplashActivity.userVo != null){
            return SplashActivity.userVo.getClover();
        }
        return -1;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still names this instance, so destroying an older
        // instance leaves a newer one's reference in place.
        if (_MyCloverActivity == this) {
            _MyCloverActivity = null;
        }
        super.onDestroy();
    }
}
