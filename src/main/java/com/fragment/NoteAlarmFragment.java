/*
 * Shows one row per conversation partner, holding the newest note exchanged with that user, sorted
 * newest first under a leading ad row. Each load or swipe refresh resets the shared list and map
 * in place and records the previous load time in preferences. It then starts an asynchronous
 * Firestore read of the signed-in user's "notes" document. The success callback groups notes by
 * partner uid into map, and convertList turns that map into one row per partner in list. A
 * generation counter makes every callback except the one for the latest request return early.
 */
package com.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activity.R;
import com.activity.SplashActivity;
import com.adapter.NoteListAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.manager.PreferenceManager;
import com.vo.NoteVo;
import com.vo.NoteVoListVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NoteAlarmFragment extends Fragment {

    /**
     * Static handle to the instance whose view currently exists; it is set in onCreateView and
     * reset to null in onDestroyView.
     */
    public static NoteAlarmFragment _NoteAlarmFragment;

    private View rootView;
    private RecyclerView recyclerView;
    private NoteListAdapter adapter;
    private List<NoteVo> list;
    private Map<String, List<NoteVo>> map;
    private LinearLayout emptyLayout; // 데이터가 0개일 때
    private SwipeRefreshLayout swipeRefreshLayout;
    private long lastTime; // 마지막 실행 시간
    private int generation; // advanced on each refresh, so an older fetch's result is ignored

    public NoteAlarmFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater container, ViewGroup view, Bundle savedInstanceState) {
        rootView = container.inflate(R.layout.fragment_note_alarm, view, false);

        _NoteAlarmFragment = this;

        // Views must be bound before the listener is wired and before the first load, because the
        // load's callbacks touch swipeRefreshLayout and emptyLayout.
        initVars();
        setClickListeners();
        configRecyclerView();

        return rootView;
    }

    private void initVars() {
        recyclerView = rootView.findViewById(R.id.fragment_note_alarm_recycler_view);
        emptyLayout = rootView.findViewById(R.id.fragment_note_alarm_empty_layout);
        swipeRefreshLayout = rootView.findViewById(R.id.fragment_note_alarm_swipe_layout);
    }

    private void setClickListeners() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        setAdapterList();
                    }
                }
        );
    }

    private void configRecyclerView() {
        // This runs before adapter is created, so its own notify is skipped; the Firestore
        // callbacks notify the adapter once data arrives.
        setAdapterList();

        adapter = new NoteListAdapter(
                R.layout.fragment_note_alarm_content_item,
                R.layout.loading_progress_bar_layout,
                R.layout.banner_ad_view_item,  
                list,
                map,
                getContext()
        );

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapterList() {
        // After the first call the same list and map instances are cleared and refilled, so the
        // objects handed to NoteListAdapter at construction are the ones that receive the new
        // rows.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        if (map == null) {
            map = new HashMap<>();
        } else {
            map.clear();
        }

        // The stored value is read before being overwritten with the current time, so lastTime
        // holds the time of the previous load, not this one; swapping these two lines would make
        // it roughly now.
        lastTime = PreferenceManager.getLong(getContext(), "lastTime", "pref_note_alarm");

        PreferenceManager.setLong(getContext(), "lastTime", System.currentTimeMillis(), "pref_note_alarm");


        // The ad row's timestamp of Long.MAX_VALUE makes the descending sort in convertList keep
        // it at index 0.
        list.add(new NoteVo(null, null, null, null, null, Long.MAX_VALUE, NoteVo.ViewType.AD)); // 광고를 맨 처음에 넣고 아래에 NoteVoList를 받음

        // Advanced before the fetch starts, so the callbacks of this request capture the new
        // value.
        generation++;
        setNoteList();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setNoteList() {
        // When either static is null nothing is fetched, and list is left holding only the ad row.
        if (SplashActivity.firebaseFirestore != null) { // 로그인 했는지 안했는지 확인하는 과정
            if (SplashActivity.userVo != null) {
                final int gen = generation;
                // Every note for the signed-in user is read from a single document keyed by that
                // user's uid.
                SplashActivity.firebaseFirestore.collection("notes").document(SplashActivity.userVo.getUid()).get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // Example: two quick refreshes start fetches with gen 1 and 2; if
                                // fetch 1 answers after generation became 2, it returns here
                                // instead of adding its notes to the map already cleared for fetch
                                // 2.
                                if (gen != generation) return;
                                Log.d("Test", "쪽지 리스트 완료");

                                if (documentSnapshot.exists()) {
                                    NoteVoListVo noteVoListVo = documentSnapshot.toObject(NoteVoListVo.class);
                                    if (noteVoListVo != null) {
                                        if (noteVoListVo.getNoteVoList() != null && !noteVoListVo.getNoteVoList().isEmpty()) { // 쪽지가 하나도 없으면 이 안의 코드는 실행 안됨
                                            for (int i = 0; i < noteVoListVo.getNoteVoList().size(); i++) {
                                                NoteVo noteVo = noteVoListVo.getNoteVoList().get(i);
                                                String key;
                                                // The partner is the other party in either
                                                // direction: for signed-in user A, a note A→B and a
                                                // note B→A are both keyed under B and so form one
                                                // conversation.
                                                if (Objects.equals(SplashActivity.userVo.getUid(), noteVo.getSendUid())) {
                                                    key = noteVo.getDestUid();
                                                } else {
                                                    key = noteVo.getSendUid();
                                                }

                                                // This local list shadows the field; the field is
                                                // reached as this.list in convertList.
                                                List<NoteVo> list = map.get(key);
                                                if (list == null) {
                                                    list = new ArrayList<>();
                                                }

                                                list.add(noteVo);
                                                map.put(key, list);
                                            }

                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }

                                // The check uses map, not list, because list always still holds
                                // the ad row.
                                if (map.isEmpty()) {
                                    showEmptyLayout();
                                } else {
                                    hideEmptyLayout();
                                }

                                swipeRefreshLayout.setRefreshing(false); // 새로고침할때 보여지는 refresh 인디게이터 표시를 비활성화

                                convertList();

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (gen != generation) return;
                                Log.d("Test", "쪽지 리스트 실패: " + e);
                                // Any failure shows the empty notice, even though the ad row
                                // remains in list.
                                showEmptyLayout();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
            }
        }
    }

    /**
     * Adds the newest note of each partner after the ad row, then sorts the whole list by
     * timestamp, descending; map's iteration order does not matter because of the sort.
     */
    private void convertList() {
        for (String key : map.keySet()) {
            List<NoteVo> list = map.get(key);
            if (list != null && !list.isEmpty()) {
                NoteVo noteVo = getLastedNoteVo(list);
                this.list.add(noteVo);
            }
        }

        // Compares explicitly rather than returning a difference, which with the ad row's
        // Long.MAX_VALUE would overflow when narrowed to the int result.
        Collections.sort(this.list, new Comparator<NoteVo>() { // 쪽지들 타임스탬프값을 내림차순으로 정렬
            @Override
            public int compare(NoteVo o1, NoteVo o2) {
                if (o1.getTimestamp() > o2.getTimestamp()) {
                    return -1;
                }
                if (o1.getTimestamp() < o2.getTimestamp()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Linear scan for the largest timestamp; the strict > keeps the first of equal values, e.g.
     * [5, 9, 9] returns index 1. If no timestamp exceeds 0, index 0 is returned. The caller passes
     * only non-empty lists, since an empty one would fail on get(0).
     */
    private NoteVo getLastedNoteVo(List<NoteVo> list) {
        int r = 0;
        long timeStamp = 0;
        for (int i = 0; i < list.size(); i++) {
            NoteVo noteVo = list.get(i);
            if (noteVo.getTimestamp() > timeStamp) {
                timeStamp = noteVo.getTimestamp();
                r = i;
            }
        }

        return list.get(r);
    }

    //-- getter 함수 --//

    public long getLastTime() {
        // Time of the load before the most recent one, as read in setAdapterList before the new
        // time is stored.
        return lastTime;
    }

    //-- 쪽지가 없을 경우 안내 표시 기능 --//

    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

    //-- getter 함수 --//

    public Map<String, List<NoteVo>> getMap() {
        // Returns the live map, which is cleared at the start of each refresh and refilled when
        // the fetch succeeds.
        return map;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away, so the static handle does not point at a fragment
        // without a view.
        _NoteAlarmFragment = null;
        super.onDestroyView();
    }
}
