/*
 * Searches Firestore posts whose keyword list contains the typed text and shows them, newest
 * first, in a paged list. A search starts on the keyboard's search action, which clears the list,
 * resets the timestamp cursor and bumps a generation counter; scrolling to the bottom then fetches
 * the next page of 15 after the last timestamp seen. A trailing progress row marks a pending page,
 * and the loading flag and generation counter keep pages from being requested twice or from a
 * superseded search. Posts by blacklisted authors are dropped.
 */
package com.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.PostListAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.vo.PostVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostSearchActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ImageView backImageView;
    private EditText editText;
    private ImageView cancelImageView;
    private PostListAdapter adapter;
    private ArrayList<PostVo> list;
    private TextView emptyTextView;
    private LinearLayout emptyLayout;

    /**
     * True while a page request is pending, and also after a search has no more pages; the scroll
     * listener starts no request while it is set.
     */
    private boolean isLoading;
    /**
     * Timestamp cursor for descending pagination: Long.MAX_VALUE starts from the newest post, then
     * each page leaves it at its last document's timestamp.
     */
    private long startTime;
    private String startText;
    /**
     * Incremented per new search so that callbacks captured under an older value can tell they are
     * stale.
     */
    private int searchGeneration;

    /**
     * Static handle to the live instance, cleared in onDestroy.
     */
    public static PostSearchActivity _PostSearchActivity;
    public static int order;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_search);
        _PostSearchActivity = PostSearchActivity.this;
        initVars();
        setVars();
        setClickListeners();
        configRecyclerView();
    }

    @Override
    protected void onDestroy() {
        // Only clear when it still points here, so a newer instance's reference is not wiped by an
        // older one being destroyed.
        if (_PostSearchActivity == this) {
            _PostSearchActivity = null;
        }
        super.onDestroy();
    }

    private void initVars(){
        recyclerView = findViewById(R.id.activity_post_search_recycler_view);
        backImageView = findViewById(R.id.activity_post_search_back_image_view);
        editText = findViewById(R.id.activity_post_search_edit_text);
        cancelImageView = findViewById(R.id.activity_post_search_cancel_image_view);
        emptyLayout = findViewById(R.id.activity_post_search_empty_layout);
        emptyTextView = findViewById(R.id.activity_post_search_empty_text_view);

        // Focus the search box at once so the user can type without tapping it.
        editText.requestFocus();
    }

    /**
     * Keeps the clear button visible only while the box holds text; runs on start, after each edit
     * and after clearing.
     */
    private void setVars(){
        if(editText.getText().toString().isEmpty()){
            cancelImageView.setVisibility(View.GONE);
        } else {
            cancelImageView.setVisibility(View.VISIBLE);
        }
    }

    private void setClickListeners(){
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                setVars();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setVars();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key triggers a query; other actions return false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setAdapterList();
                    hideKeyboard(getWindow().getDecorView());
                    return true;
                }
                return false;
            }
        });

    }

    private void configRecyclerView(){
        // The adapter is still null here, so this first call only resets state; with an empty box
        // no query is sent and isLoading stays true.
        setAdapterList();
        adapter = new PostListAdapter(R.layout.fragment_post_content_item, R.layout.loading_progress_bar_layout, R.layout.banner_ad_view_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                // Fires only when the list cannot scroll further down and the last item is fully
                // visible, so partial scrolls near the end do not fetch.
                if (!recyclerView.canScrollVertically(1) && lastVisibleItemPosition == list.size() - 1){
                    if(!isLoading){
                        // Any non-empty list may request more; an empty page then stops further
                        // requests.
                        if (lastVisibleItemPosition >= 0) {
                            Log.d("Test", "isLoading");
                            isLoading = true;
                            // The progress row is appended before the request and is removed in
                            // the completion callback before new posts are added.
                            insertProgressBar();
                            setPostList(editText.getText().toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts a fresh search: reuses the same list instance because the adapter holds a reference
     * to it, resets the cursor and invalidates any in-flight callbacks.
     */
    public void setAdapterList(){
        if(list == null){
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        String searchText = editText.getText().toString();

        // Set before querying so scroll events during the first page cannot start a parallel
        // request.
        isLoading = true;
        startTime = Long.MAX_VALUE;
        startText = "";
        searchGeneration++;
        Log.d("Test", "startText:" + startText);

        setPostList(searchText);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Fetches one page of up to 15 posts after startTime; returns with no request when Firestore
     * is not ready or the text is empty, leaving isLoading as it was.
     */
    private void setPostList(String searchText) {
        if (SplashActivity.firebaseFirestore == null) {
            return;
        }

        if (searchText == null || searchText.isEmpty()) {
            return;
        }

        Log.d("Test", "searchText: " + searchText);
        Log.d("Test", "startTime: " + startTime);

        // Captured per request; the callback compares it with the current counter to discard
        // results from a search that has since been replaced.
        final int generation = searchGeneration;
        SplashActivity.firebaseFirestore.collection("posts")
                .whereArrayContains("keywordList", searchText.trim()) // 키워드 리스트로 검색
                .orderBy("timestamp", Query.Direction.DESCENDING) // timestamp 정렬
                .startAfter(startTime) // startTime 이후의 문서부터
                .limit(15)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (generation != searchGeneration) {
                            return;
                        }

                        deleteProgressBar();

                        if (task.isSuccessful()) {
                            Log.d("Test", "모든 유저 정보 가져오기 성공");
                            for (DocumentSnapshot dataSnapshot : task.getResult()) {
                                PostVo post = dataSnapshot.toObject(PostVo.class);
                                post.setViewType(PostVo.ViewType.CONTENT);
                                // The cursor advances for every document, even ones later filtered
                                // out, so a page of 15 posts with the last at timestamp 1000 makes
                                // the next query start after 1000.
                                startTime = post.getTimestamp();
                                startText = post.getContent();

                                // Blacklisted posts are skipped here on the client, so a page may
                                // add fewer than 15 rows, or none, while still moving the cursor.
                                if (!isBlackList(post)) {
                                    list.add(post);
                                    if (adapter != null) {
                                        adapter.notifyItemInserted(list.size() - 1);
                                    }
                                }
                            }

                            Log.d("Test", "list size: " + list.size());

                            if (list.size() > 0) {
                                hideEmptyLayout();
                            } else {
                                showEmptyLayout();
                            }

                            // An empty page leaves isLoading true, so scrolling stops requesting
                            // more pages for this search.
                            if (!task.getResult().isEmpty()) {
                                isLoading = false;
                            }
                        } else {
                            // A failed query clears isLoading so the next bottom scroll retries
                            // the same cursor.
                            showEmptyLayout();
                            Log.d("Test", "모든 유저 정보 가져오기 실패");
                            isLoading = false;
                        }
                    }
                });
    }



    /**
     * Looks up the post's uid in the signed-in user's blacklist map; a null map counts as empty,
     * so nothing is filtered.
     */
    private boolean isBlackList(PostVo post){
        Map<String, Long> blackList = SplashActivity.userVo.getBlacklist();
        if(blackList == null){
            blackList = new HashMap<>();
        }

        return blackList.containsKey(post.getUid());
    }


    /**
     * Adds a placeholder row of PROGRESS type at the end and scrolls to it; needs the adapter to
     * exist, which holds for scroll-triggered calls.
     */
    private void insertProgressBar(){
        PostVo postVo = new PostVo();
        postVo.setViewType(PostVo.ViewType.PROGRESS);
        list.add(postVo);
        adapter.notifyItemInserted(list.size() - 1);
        recyclerView.smoothScrollToPosition(list.size() - 1);
    }

    /**
     * Removes only a trailing PROGRESS row, so calling it when none is present, as on the first
     * page, changes nothing.
     */
    private void deleteProgressBar(){
        if(list != null && !list.isEmpty()){
            if(list.get(list.size()-1).getViewType() == PostVo.ViewType.PROGRESS){
                list.remove(list.size() - 1);
                // the removed item sat at the old last index, which equals the new size
                adapter.notifyItemRemoved(list.size());
            }
        }
    }



    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }



    private void showEmptyLayout(){
        emptyLayout.setVisibility(View.VISIBLE);
        emptyTextView.setText(R.string.empty_post);
    }

    private void hideEmptyLayout(){
        emptyLayout.setVisibility(View.GONE);
    }

}
