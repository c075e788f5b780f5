/*
 * Lists the posts the logged-in user has commented on, fetching each one from the Firestore
 * "posts" collection and loading 15 comments per page, newest comment first. setAdapterList starts
 * or restarts a load: it clears the list, resets the paging state and bumps a generation number,
 * then setPostList issues one fetch per comment on the page. Each fetch callback counts itself and
 * inserts the post by timestamp, and when the count reaches the page end, finishPageIfDone clears
 * the loading flag and the refresh spinner. Scrolling to the bottom while idle appends a progress
 * row and loads the next page. Comments whose post no longer exists are removed from the user
 * object, which is then written back to the "users" collection.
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
import com.vo.CommentVo;
import com.vo.PostVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class MyCommentActivity extends AppCompatActivity {
    private ImageView backImageView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyLayout;

    private PostListAdapter adapter;
    private List<PostVo> list;
    /**
     * True from the start of a load until finishPageIfDone sees the page complete; the scroll
     * listener starts no new page while it is set.
     */
    private boolean isLoading;
    /**
     * The next page to load, starting at 1; page p covers comment indexes (p-1)*15 up to p*15.
     */
    private int page;
    /**
     * Counts fetches finished and entries skipped since the last refresh, summed across pages and
     * compared with the absolute endIndex; with 20 comments, page 1 ends at 15 and page 2 at 20.
     */
    private int count;
    private int generation;
    /**
     * A copy of the sorted comment list taken on page 1, so later pages index a fixed snapshot
     * even after deleteFirestore removes entries from the user's own list.
     */
    private List<CommentVo> pagedCommentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);

        initVars();
        setVars();
        setClickListeners();
        configRecyclerView();
    }
    private void initVars(){
        backImageView = findViewById(R.id.activity_my_comment_back_image_view);
        recyclerView = findViewById(R.id.activity_my_comment_recycler_view);
        swipeRefreshLayout = findViewById(R.id.activity_my_comment_swipe_layout);
        emptyLayout = findViewById(R.id.activity_my_comment_empty_layout);
    }
    private void setVars(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while logged out only stops the spinner and leaves the current list as
                // it is.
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
        // Runs before the adapter exists, so list is created here, and the notify calls in
        // setAdapterList and sortingInsert are skipped while adapter is null.
        setAdapterList();
        adapter = new PostListAdapter(R.layout.fragment_post_content_item, R.layout.loading_progress_bar_layout, R.layout.banner_ad_view_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int findLastCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // Loads more only when the list cannot scroll further down and its final item is
                // fully visible; isLoading stops repeated scroll events from starting the same
                // page twice.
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

        isLoading = true;
        page = 1;
        count = 0;
        // Any fetch still running from the previous load now fails the gen check in its callback,
        // so it cannot add posts to the cleared list or raise the reset count.
        generation++;
        setPostList();
        if (adapter != null) adapter.notifyDataSetChanged();
    }
    private void setPostList(){
        if (SplashActivity.firebaseFirestore != null && SplashActivity.userVo != null
                && SplashActivity.userVo.getCommentVoList() != null && !SplashActivity.userVo.getCommentVoList().isEmpty()){
            List<CommentVo> commentVoList = SplashActivity.userVo.getCommentVoList();
            // Sorts the list held by SplashActivity.userVo in place, newest timestamp first; equal
            // timestamps compare as 0.
            Collections.sort(commentVoList, new Comparator<CommentVo>() {
                @Override
                public int compare(CommentVo o1, CommentVo o2) {
                    if (o1.getTimestamp() > o2.getTimestamp()) return -1;
                    else if (o1.getTimestamp() < o2.getTimestamp()) return 1;
                    else return 0;
                }
            });
            // The snapshot is taken only on the first page and later pages reuse it, so comments
            // added to the user's list in the meantime are not seen until a refresh.
            if (page == 1) pagedCommentList = new ArrayList<>(commentVoList);
            // For page 2 this gives i = 15 and endIndex = min(size, 30); with 20 comments, the
            // page covers indexes 15 to 19.
            int i = (page - 1) * 15;
            int endIndex = Math.min(pagedCommentList.size(), page * 15);
            // Captured so each callback of this page can tell whether a refresh has happened since
            // it was issued.
            final int gen = generation;
            page++;

            // Removes the trailing progress row before any post arrives, so sortingInsert never
            // orders posts around it.
            deleteProgressBar();
            for (; i < endIndex; i++){
                String pid = pagedCommentList.get(i).getPid();
                if (pid != null && !pid.isEmpty()){
                    SplashActivity.firebaseFirestore.collection("posts").document(pid).get()
                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (gen != generation) return;
                                    // Counted on failure and on a missing post as well, so the
                                    // page still ends when some fetches produce nothing.
                                    count++;
                                    if (task.isSuccessful()){
                                        PostVo postVo = task.getResult().toObject(PostVo.class);
                                        // the post no longer exists, so drop the comment from the user's list
                                        if (postVo == null) deleteFirestore(pid);
                                        else {
                                            postVo.setViewType(PostVo.ViewType.CONTENT);
                                            sortingInsert(postVo);
                                        }
                                    }
                                    finishPageIfDone(endIndex);
                                }
                            });
                } else {
                    // An entry with no pid counts as done at once; if it is the last one
                    // outstanding, this call ends the page.
                    count++;
                    finishPageIfDone(endIndex);
                }
            }

        } else {
            // With no Firestore client or no comments, the spinner stops and the empty view
            // reflects whatever is already listed.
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
     * Keeps list ordered by descending post timestamp: idx moves past every entry newer than
     * postVo, so timestamp 20 inserted into [50, 30, 10] lands at index 2. If the same pid is
     * already listed, as when the user commented twice on one post, that entry is replaced at the
     * idx reached from the entries before it, instead of a second row being added.
     */
    private void sortingInsert(PostVo postVo){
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
        // Scrolls to the new progress row so it is visible while the next page loads.
        adapter.notifyItemInserted(list.size() - 1);
        recyclerView.smoothScrollToPosition(list.size() - 1);
    }
    private void deleteProgressBar(){
        // Only a PROGRESS item at the end is removed; the notify uses the new size, which equals
        // the removed row's old index.
        if (list != null && !list.isEmpty() && list.get(list.size() - 1).getViewType() == PostVo.ViewType.PROGRESS){
            list.remove(list.size() - 1);
            adapter.notifyItemRemoved(list.size());
        }
    }
    private void deleteFirestore(String pid){
        // Removes every comment entry for this pid, not just one, then writes the whole user
        // object back to users/<uid>; pagedCommentList is a separate copy, so the indexes of the
        // page being loaded do not shift.
        List<CommentVo> commentVoList = SplashActivity.userVo.getCommentVoList();
        if (commentVoList != null && !commentVoList.isEmpty()){
            Iterator<CommentVo> it = commentVoList.iterator();
            while(it.hasNext()){
                CommentVo commentVo = it.next();
                if (Objects.equals(commentVo.getPid(), pid)) it.remove();
            }
            PostPostActivity.deleteUserInfoKeywordList();
            SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid())
                    .set(SplashActivity.userVo);
        }
    }
}
