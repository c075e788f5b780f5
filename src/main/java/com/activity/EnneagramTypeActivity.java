/*
 * Shows one detail page for the Enneagram type whose number arrives in the launching Intent's
 * "typeNumber" extra. onCreate reads that number, binds the views, fills them from resources whose
 * names are built from the number, installs the toolbar, colors the text by type group and
 * attaches a banner ad. The order in onCreate matters because every later step uses the view
 * fields that initVars assigns. The ad view is kept in a field so onDestroy can release it.
 */
package com.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class EnneagramTypeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView imageView;
    private TextView nameTextView;
    private TextView subNameTextView;
    private TextView typeNumberTextView;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView8;
    private TextView textView9;
    private LinearLayout bannerLayout;

    /**
     * Set once in onCreate, or -1 when the extra is missing; it picks both the resource names in
     * setVars and the color group in setColor.
     */
    private int typeNumber;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enneagram_nine_type);

        typeNumber = getIntent().getIntExtra("typeNumber", -1);
        Log.d("Test", "typeNumber: " + typeNumber);

        // initVars must run first, because setVars, setToolbar and setColor all use view fields
        // that stay null until it assigns them.
        initVars();
        setVars();
        setToolbar();
        setColor();
        showBannerAdView();
    }

    private void initVars() {
        toolbar = (Toolbar) findViewById(R.id.enneagram_nine_type_toolbar);
        imageView = (ImageView) findViewById(R.id.enneagram_nine_type_image_view);
        nameTextView = (TextView) findViewById(R.id.enneagram_nine_type_name_text_view);
        subNameTextView = (TextView) findViewById(R.id.enneagram_nine_type_sub_name_text_view);
        typeNumberTextView = (TextView) findViewById(R.id.enneagram_nine_type_type_number_text_view);
        textView1 = (TextView) findViewById(R.id.enneagram_nine_type_1_text_view);
        textView2 = (TextView) findViewById(R.id.enneagram_nine_type_2_text_view);
        textView3 = (TextView) findViewById(R.id.enneagram_nine_type_3_text_view);
        textView4 = (TextView) findViewById(R.id.enneagram_nine_type_4_text_view);
        textView8 = (TextView) findViewById(R.id.enneagram_nine_type_8_text_view);
        textView9 = (TextView) findViewById(R.id.enneagram_nine_type_9_text_view);
        bannerLayout = (LinearLayout) findViewById(R.id.enneagram_nine_type_ad_layout);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar; enabling
        // home-as-up makes its back arrow arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setVars() {
        Resources resources = getResources();

        // Resources are looked up by name at run time, so type 4 needs mipmap ic_4 and strings
        // type_9_4_name, type_9_4_sub_name and type_9_4_1 through type_9_4_9. getIdentifier
        // returns 0 when no resource has the name, and getString(0) then throws
        // Resources.NotFoundException, so each name must exist for every type number that can
        // arrive.
        int drawableId = resources.getIdentifier("ic_" + typeNumber, "mipmap", getPackageName());
        String nameStringId = getString(resources.getIdentifier("type_9_" + typeNumber + "_name", "string", getPackageName()));
        String subNameStringId = getString(resources.getIdentifier("type_9_" + typeNumber + "_sub_name", "string", getPackageName()));
        List<String> textList = new ArrayList<String>();

        // All nine numbered strings are fetched, so all nine must exist, though only strings 1-4,
        // 8 and 9 go into views below; a string's list index is its number minus one.
        for (int i = 1; i <= 9; i++) {
            textList.add(getString(resources.getIdentifier("type_9_" + typeNumber + "_" + i, "string", getPackageName())));
        }

        imageView.setImageResource(drawableId);
        nameTextView.setText(nameStringId);
        subNameTextView.setText(subNameStringId);
        typeNumberTextView.setText("TYPE " + typeNumber);
        textView1.setText(textList.get(0));
        textView2.setText(textList.get(1));
        textView3.setText(textList.get(2));
        textView4.setText(textList.get(3));
        textView8.setText(textList.get(7));
        textView9.setText(textList.get(8));

    }

    private void setColor() {
        // Types share colors in pairs: 1-2 dark_purple2, 3-4 dark_green3, 5-6 blue_ball, and any
        // other value, including 7, 8, 9 and -1, gets dark_yellow. The name and views 2, 4, 8 and
        // 9 take the color as text, view 1 takes it as a background tint, and view 3 keeps its
        // layout styling.
        switch (typeNumber) {
            case 1:
            case 2:
                nameTextView.setTextColor(getResources().getColor(R.color.dark_purple2));
                textView2.setTextColor(getResources().getColor(R.color.dark_purple2));
                textView4.setTextColor(getResources().getColor(R.color.dark_purple2));
                textView8.setTextColor(getResources().getColor(R.color.dark_purple2));
                textView9.setTextColor(getResources().getColor(R.color.dark_purple2));
                textView1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_purple2)));
                break;
            case 3:
            case 4:
                nameTextView.setTextColor(getResources().getColor(R.color.dark_green3));
                textView2.setTextColor(getResources().getColor(R.color.dark_green3));
                textView4.setTextColor(getResources().getColor(R.color.dark_green3));
                textView8.setTextColor(getResources().getColor(R.color.dark_green3));
                textView9.setTextColor(getResources().getColor(R.color.dark_green3));
                textView1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_green3)));
                break;
            case 5:
            case 6:
                nameTextView.setTextColor(getResources().getColor(R.color.blue_ball));
                textView2.setTextColor(getResources().getColor(R.color.blue_ball));
                textView4.setTextColor(getResources().getColor(R.color.blue_ball));
                textView8.setTextColor(getResources().getColor(R.color.blue_ball));
                textView9.setTextColor(getResources().getColor(R.color.blue_ball));
                textView1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_ball)));
                break;
            default:
                nameTextView.setTextColor(getResources().getColor(R.color.dark_yellow));
                textView2.setTextColor(getResources().getColor(R.color.dark_yellow));
                textView4.setTextColor(getResources().getColor(R.color.dark_yellow));
                textView8.setTextColor(getResources().getColor(R.color.dark_yellow));
                textView9.setTextColor(getResources().getColor(R.color.dark_yellow));
                textView1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_yellow)));
                break;
        }
    }

    private void showBannerAdView() {
        // A new AdView is built for each activity instance, with its unit id from a string
        // resource and its size from MainActivity.getAdSize; loading starts before the view is
        // added to bannerLayout.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_type_banner_id));
        adView.setAdSize(MainActivity.getAdSize(this));
        adView.loadAd(new AdRequest.Builder().build());

        if (adView.getParent() != null) {
            ((LinearLayout)adView.getParent()).removeAllViews();
        }

        bannerLayout.addView(adView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and the item is still handed to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // adView stays null if onCreate never reached showBannerAdView, so the check keeps destroy
        // from failing; the ad is released before the superclass tears the activity down.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

}
