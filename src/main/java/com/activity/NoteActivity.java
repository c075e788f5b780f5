/*
 * Shows the notes stored for one other user, named by the "destUid" extra, newest first with an ad
 * row on top. The notes are not fetched here; they are copied from the map held by the current
 * NoteAlarmFragment instance, keyed by that uid. The other user's details arrive as intent extras
 * and are forwarded unchanged when the floating button opens NoteSendActivity. Scrolling away from
 * the top collapses that button to a round icon, and returning to the top brings its label back.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adapter.NoteAdapter;
import com.fragment.NoteAlarmFragment;
import com.vo.NoteVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoteActivity extends AppCompatActivity {
    private ImageView backImageView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView titleTextView;
    private LinearLayout fabLayout;
    private TextView fabTextView;

    private List<NoteVo> list;
    private NoteAdapter adapter;

    private String destUid;
    private String destToken;
    private String destProfileUrl;
    private String destUserName;
    private String destMbtiType;
    /**
     * Taken from the "destGender" extra, or 2 when the extra is missing.
     */
    private int destGender;

    private String destBirthday;
    private String destEmdCode;
    private String destSigCode;
    private String destSidoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        // Extras are read and views looked up before setVars, which puts destUserName into the
        // title view.
        getIntentVars();
        initVars();
        setVars();
        setClickListeners();
        configRecyclerView();
    }

    private void getIntentVars() {
        destUid = getIntent().getStringExtra("destUid");
        destToken = getIntent().getStringExtra("destToken");
        destProfileUrl = getIntent().getStringExtra("destProfileUrl");
        destUserName = getIntent().getStringExtra("destUserName");
        destMbtiType = getIntent().getStringExtra("destMbtiType");
        destGender = getIntent().getIntExtra("destGender", 2);

        destBirthday = getIntent().getStringExtra("destBirthday");
        destEmdCode = getIntent().getStringExtra("destEmdCode");
        destSigCode = getIntent().getStringExtra("destSigCode");
        destSidoCode = getIntent().getStringExtra("destSidoCode");
    }

    private void setVars() {
        titleTextView.setText(destUserName);
    }

    private void initVars() {
        backImageView = (ImageView) findViewById(R.id.activity_note_back_image_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_note_swipe_layout);
        recyclerView = (RecyclerView) findViewById(R.id.activity_note_recycler_view);
        titleTextView = (TextView) findViewById(R.id.activity_note_title_text_view);
        fabLayout = (LinearLayout) findViewById(R.id.activity_note_fab_layout);
        fabTextView = (TextView) findViewById(R.id.activity_note_fab_text_view);
    }

    private void setClickListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A refresh only rebuilds the list from the fragment's in-memory map; setAdapterList stops
        // the spinner itself.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setAdapterList();
            }
        });

        fabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All ten extras are forwarded under the same keys they were received with here.
                Intent intent = new Intent(NoteActivity.this, NoteSendActivity.class);
                intent.putExtra("destUid", destUid);
                intent.putExtra("destToken", destToken);
                intent.putExtra("destProfileUrl", destProfileUrl);
                intent.putExtra("destUserName", destUserName);
                intent.putExtra("destMbtiType", destMbtiType);
                intent.putExtra("destGender", destGender);

                intent.putExtra("destBirthday", destBirthday);
                intent.putExtra("destEmdCode", destEmdCode);
                intent.putExtra("destSigCode", destSigCode);
                intent.putExtra("destSidoCode", destSidoCode);

                startActivity(intent);
            }
        });
    }

    private void configRecyclerView() {
        // The list is filled before the adapter is created, so the adapter receives an instance
        // that already holds the notes and the ad row.
        setAdapterList();
        adapter = new NoteAdapter(R.layout.activity_note_content_item, R.layout.banner_ad_view_item, list, NoteActivity.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                // The collapsed state applies while the list can still scroll up and the first
                // fully visible row is not row 0; otherwise the expanded state applies.
                if(recyclerView.canScrollVertically(-1) && firstVisiblePosition != 0) {
                    // Equal 16dp padding on a round background shows just the icon, while the
                    // label slides out by its own width.
                    TranslateAnimation animation = new TranslateAnimation(fabTextView.getWidth(), 0, 0, 0);
                    fabLayout.setPadding(MainActivity.convertDpToPx(NoteActivity.this, 16), MainActivity.convertDpToPx(NoteActivity.this, 16), MainActivity.convertDpToPx(NoteActivity.this, 16), MainActivity.convertDpToPx(NoteActivity.this, 16));
                    fabLayout.setBackground(ContextCompat.getDrawable(NoteActivity.this, R.drawable.circle_ripple_background_blue_ball));

                    fabTextView.setVisibility(View.GONE);
                    fabTextView.setAnimation(animation);
                } else {
                    TranslateAnimation animation = new TranslateAnimation(0, fabTextView.getWidth(), 0, 0);
                    // Padding of 15, 12, 21 and 12dp on a rounded background makes room for the
                    // label, which slides back in from its own width.
                    fabLayout.setPadding(MainActivity.convertDpToPx(NoteActivity.this, 15), MainActivity.convertDpToPx(NoteActivity.this, 12), MainActivity.convertDpToPx(NoteActivity.this, 21), MainActivity.convertDpToPx(NoteActivity.this, 12));
                    fabLayout.setBackground(ContextCompat.getDrawable(NoteActivity.this, R.drawable.round_background_secondary_24));

                    fabTextView.setVisibility(View.VISIBLE);
                    fabTextView.setAnimation(animation);
                }
            }
        });
    }

    private void setAdapterList() {
        if(list == null) {
            list = new ArrayList<>();
        } else if(list.size() > 0) {
            list.clear();
        }

        if(NoteAlarmFragment._NoteAlarmFragment != null) {
            // Copies the notes stored under destUid; when no fragment instance exists, the list
            // holds only the ad row.
            list.addAll(NoteAlarmFragment._NoteAlarmFragment.getMap().get(destUid));
        }

        // Sorts newest first by timestamp, comparing explicitly rather than by subtraction.
        Collections.sort(list, new Comparator<NoteVo>() {
            @Override
            public int compare(NoteVo firstNoteVo, NoteVo secondNoteVo) {
                if (firstNoteVo.getTimestamp() > secondNoteVo.getTimestamp()) {
                    return -1;
                } else if (firstNoteVo.getTimestamp() < secondNoteVo.getTimestamp()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // The ad placeholder goes in after sorting, at index 0; its timestamp of Long.MAX_VALUE
        // would also keep it first under the same sort.
        list.add(0, new NoteVo(null, null, null, null, null, Long.MAX_VALUE, NoteVo.ViewType.AD));
        // Loading here is synchronous, so the refresh spinner can stop immediately.
        swipeRefreshLayout.setRefreshing(false);

        // The item count may have changed, so the whole data set is refreshed.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }
}
