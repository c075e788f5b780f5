/*
 * Lists the posts the logged-in user has liked, fetching each one by pid from the Firestore
 * "posts" collection and loading 15 like entries per page. The like entries kept in
 * SplashActivity.userVo are sorted newest first, a page of them is fetched, and each result is
 * placed by timestamp into the list backing the RecyclerView. setAdapterList resets the paging
 * state and starts page 1, both on creation and on swipe refresh. The scroll listener adds a
 * progress row and requests the next page when the bottom is reached and no load is running. Posts
 * that no longer exist are left out without changing the user's likes.
 */
package com.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adapter.PostListAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.vo.PostVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class MyLikeActivity extends AppCompatActivity {
    private ImageView backImageView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyLayout;

    private PostListAdapter adapter;
    private List<PostVo> list;
    /**
     * Set while a page is in flight and cleared only by finishPageIfDone; the scroll listener
     * checks it before starting another page.
     */
    private boolean isLoading;
    /**
     * The next page to load, starting at 1; each page spans 15 entries of the sorted like list.
     */
    private int page;
    /**
     * Completed fetches and skipped entries since the last refresh. It is not reset between pages and is compared with
     * the absolute endIndex.
     */
    private int count;
    /** Advanced on each refresh so fetches started before it are ignored. */
    private int generation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);

        initVars();
        setVars();
        setClickListeners();
        configRecyclerView();
    }
    private void initVars(){
        backImageView = findViewById(R.id.activity_my_like_back_image_view);
        recyclerView = findViewById(R.id.activity_my_like_recycler_view);
        swipeRefreshLayout = findViewById(R.id.activity_my_like_swipe_layout);
        emptyLayout = findViewById(R.id.activity_my_like_empty_layout);
    }
    private void setVars(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When logged out, a refresh only stops the spinner and keeps whatever is shown.
                if (SplashActivity.isLogined() && SplashActivity.userVo != null){
                    setAdapterList();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
    private void setClickListeners(){
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void configRecyclerView(){
        // Called while adapter is still null, which is why setAdapterList and sortingInsert check
        // it before notifying.
        setAdapterList();
        adapter = new PostListAdapter(R.layout.fragment_post_content_item, R.layout.loading_progress_bar_layout, R.layout.banner_ad_view_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int findLastCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // Both conditions must hold: no further downward scroll is possible, and the last
                // list item is fully on screen.
                if (!recyclerView.canScrollVertically(1) && findLastCompletelyVisibleItemPosition == list.size() - 1){
                    if (!isLoading){
                        Log.d("Test", "isLoading");
                        isLoading = true;
                        insertProgressBar();
                        setPostList();
                    }
                }
            }
        });
    }
    private void setAdapterList(){
        if (list == null) list = new ArrayList<>();
        else list.clear();

        // Set before fetching, so a scroll event during page 1 does not also start page 2.
        isLoading = true;
        page = 1;
        count = 0;
        // Bumped after count is reset, so late callbacks from the previous load neither count nor
        // insert.
        generation++;
        setPostList();
        if (adapter != null) adapter.notifyDataSetChanged();
    }
    private void setPostList(){
        if (SplashActivity.firebaseFirestore != null && SplashActivity.userVo != null
                && SplashActivity.userVo.getLikeVoList() != null && !SplashActivity.userVo.getLikeVoList().isEmpty()){
            List<PostVo> likeVoList = SplashActivity.userVo.getLikeVoList();
            // Sorts the user's like list itself, newest first, on every page; pages index this
            // list directly, so its order has to match between pages.
            Collections.sort(likeVoList, new Comparator<PostVo>() {
                @Override
                public int compare(PostVo o1, PostVo o2) {
                    if (o1.getTimestamp() > o2.getTimestamp()) return -1;
                    else if (o1.getTimestamp() < o2.getTimestamp()) return 1;
                    else return 0;
                }
            });
            // Page 1 covers indexes 0 to 14 and page 2 starts at 15; with 18 likes, endIndex for
            // page 2 is min(18, 30) = 18.
            int i = (page - 1) * 15;
            int endIndex = Math.min(likeVoList.size(), page * 15);
            page++;
            // Each callback compares this value with generation to detect a refresh that happened
            // after the fetch was issued.
            final int gen = generation;

            // The progress row is removed first, so it is not in the list when sortingInsert
            // compares timestamps.
            deleteProgressBar();
            for (; i < endIndex; i++){
                String pid = likeVoList.get(i).getPid();
                if (pid != null && !pid.isEmpty()){
                    SplashActivity.firebaseFirestore.collection("posts").document(pid).get()
                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (gen != generation) return;
                                    // Incremented whether the fetch succeeded, failed or found no
                                    // post, so every issued fetch moves the page toward its end.
                                    count++;
                                    if (task.isSuccessful()){
                                        PostVo postVo = task.getResult().toObject(PostVo.class);
                                        // A null result means the document does not exist; that
                                        // like is skipped and the user object is left unchanged.
                                        if (postVo != null) {
                                            postVo.setViewType(PostVo.ViewType.CONTENT);
                                            sortingInsert(postVo);
                                        }
                                    }
                                    finishPageIfDone(endIndex);
                                }
                            });
                } else {
                    // A null or empty pid is counted as handled immediately.
                    count++;
                    finishPageIfDone(endIndex);
                }
            }

        } else {
            // Nothing to fetch, so the refresh indicator stops and the empty view is updated from the current list.
            swipeRefreshLayout.setRefreshing(false);
            if (list.size() > 0) hideEmptyLayout();
            else showEmptyLayout();
        }

    }
    /** Ends the page once every entry up to endIndex is counted, fetched or skipped. */
    private void finishPageIfDone(int endIndex) {
        if (count == endIndex){
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (list.size() > 0) hideEmptyLayout();
            else showEmptyLayout();
        }
    }
    /**
     * Keeps the list newest first by post timestamp: idx ends just past the last entry newer than
     * postVo, so timestamp 20 goes to index 2 in [50, 30, 10]. An entry already listed with the
     * same pid is removed, and the new object is placed at the idx found before it, so a post
     * never appears twice.
     */
    private void sortingInsert(PostVo postVo) {
        int idx = 0;
        for (int i = 0; i < list.size(); i++){
            PostVo vo = list.get(i);
            if (Objects.equals(vo.getPid(), postVo.getPid())){
                list.remove(i);
                if (adapter != null) adapter.notifyItemRemoved(i);
                list.add(idx, postVo);
                if (adapter != null) adapter.notifyItemInserted(idx);
                return;
            } else if (vo.getTimestamp() > postVo.getTimestamp()) idx = i + 1;
        }
        list.add(idx, postVo);
        if (adapter != null) adapter.notifyItemInserted(idx);
    }
    private void showEmptyLayout(){
        emptyLayout.setVisibility(View.VISIBLE);
    }
    private void hideEmptyLayout(){
        emptyLayout.setVisibility(View.GONE);
    }
    private void insertProgressBar(){
        PostVo vo = new PostVo();
        vo.setViewType(PostVo.ViewType.PROGRESS);
        list.add(vo);
        // Notifies and then scrolls to the new last row, so the spinner is visible while the page
        // loads.
        adapter.notifyItemInserted(list.size() - 1);
        recyclerView.smoothScrollToPosition(list.size() - 1);
    }
    private void deleteProgressBar(){
        // Acts only when the last item is a PROGRESS row; after removal, list.size() is that row's
        // former position.
        if (list != null && !list.isEmpty() && list.get(list.size() - 1).getViewType() == PostVo.ViewType.PROGRESS){
            list.remove(list.size() - 1);
            adapter.notifyItemRemoved(list.size());
        }
    }
}
