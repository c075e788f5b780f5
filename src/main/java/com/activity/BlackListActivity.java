/*
 * Lists the users in the current user's blacklist map. Each entry is taken from a local preference
 * cache, or fetched from the Firestore "users" document when the cache misses or holds an object
 * that cannot be cast. Firestore results arrive asynchronously after setAdapterList has returned,
 * so add() both drops duplicate uids and refreshes the adapter itself. setAdapterList is public
 * and refills the same list instance the adapter holds, so it can be called again to refresh the
 * screen.
 */
package com.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.BlackListAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.manager.PreferenceManager;
import com.vo.BlackListVo;
import com.vo.UserVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BlackListActivity extends AppCompatActivity {
    /**
     * Static handle to the live instance; see onDestroy for when it is cleared.
     */
    public static BlackListActivity _BlackListActivity;


    private Toolbar toolbar;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private BlackListAdapter adapter;
    private List<BlackListVo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        _BlackListActivity = this;
        initVars();
        setToolbar();
        configRecyclerView();


    }

    private void initVars() {
        toolbar = findViewById(R.id.black_list_toolbar);
        recyclerView = findViewById(R.id.black_list_recycler_view);
        emptyLayout = findViewById(R.id.black_list_empty_layout);
    }


    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void configRecyclerView() {
        setAdapterList();
        // setAdapterList has already run here while adapter was still null, so its cached entries
        // are in the list before the adapter sees it.
        adapter = new BlackListAdapter(R.layout.activity_black_list_content_item, list, this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    public void setAdapterList() {
        // The list is cleared in place rather than replaced because the adapter keeps this
        // reference; a new list would leave the adapter showing old rows.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        // Keys are user ids and values are timestamps, which are carried into each BlackListVo.
        Map<String, Long> blackList = SplashActivity.userVo.getBlacklist();
        if (blackList == null) blackList = new HashMap<>();
        for (final String uid : blackList.keySet()) {

            Object object = PreferenceManager.getObject(this, uid, "pref_black_list");
            if (object == null)
                getBlackListFromFirestore(uid, blackList.get(uid));
            else {
                // A cached object that is not a BlackListVo throws ClassCastException here, which
                // sends that uid to Firestore instead.
                try {
                    BlackListVo blackListVo = (BlackListVo) object;
                    blackListVo.setViewType(BlackListVo.ViewType.CONTENT);
                    add(blackListVo);
                } catch (Exception e) {
                    getBlackListFromFirestore(uid, blackList.get(uid));
                }
            }

        }

        // Decided from the map rather than the list, because Firestore entries may still be
        // loading; with a non-empty map the empty view stays hidden even if every fetch fails.
        if (blackList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);

        }

        // Null on the first call from configRecyclerView; later calls refresh the existing
        // adapter.
        if (adapter != null) adapter.notifyDataSetChanged();


    }

    private void getBlackListFromFirestore(final String uid , final Long timestamp) {
        final String PREF_BLACK_LIST = "pref_black_list";
        // Without a Firestore instance the uid is skipped and never shown.
        if (SplashActivity.firebaseFirestore == null) return;
        SplashActivity.firebaseFirestore.collection("users").document(uid).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        Log.d("Test", "get blacklist get firestore 성공");
                        if (documentSnapshot != null && documentSnapshot.exists()) {

                            UserVo userVo = documentSnapshot.toObject(UserVo.class);

                            // Stores the fetched user under the uid in the same preference store
                            // that setAdapterList reads.
                            PreferenceManager.setObject(BlackListActivity.this, uid, userVo, PREF_BLACK_LIST);


                            // The name comes from the user document and the timestamp from the
                            // blacklist map entry.
                            BlackListVo blackListVo = new BlackListVo(uid, userVo.getUserName(), timestamp, BlackListVo.ViewType.CONTENT);

                            add(blackListVo);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Test", "get blacklist from firestore 실패: " + e);

            }
        });
    }

    private void add(BlackListVo blackListVo) {
        // Linear scan by uid, so a late callback for a uid already in the list is ignored, for
        // example when two refreshes each fetch the same user.
        for (BlackListVo listVo : list) {
            if (Objects.equals(listVo.getUid(), blackListVo.getUid())) return;
        }



        list.add(blackListVo);
        if (adapter != null) adapter.notifyDataSetChanged();


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the handle if it still points to this instance, so a newer instance that has
        // already replaced it keeps its reference.
        if (_BlackListActivity == this) _BlackListActivity = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
