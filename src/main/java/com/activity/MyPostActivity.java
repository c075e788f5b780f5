/*
 * Shows the signed-in user's own posts as a paged, pull-to-refresh list. Post ids come from the
 * post list held on SplashActivity.userVo, sorted newest first. Each page of 15 ids becomes one
 * Firestore read per id from the "posts" collection, and each result is merged into the adapter's
 * list by timestamp. Reaching the bottom appends a progress row and asks for the next page. A
 * refresh clears the list, resets paging and advances the generation. isLoading blocks overlapping
 * page loads until every id of the current page has been counted.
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

public class MyPostActivity extends AppCompatActivity {
    private ImageView backImageView;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced; it briefly also holds a trailing progress row while a page loads.
     */
    private List<PostVo> list;
    private PostListAdapter adapter;

    /**
     * Next 1-based page to read: page n covers sorted entries (n-1)*15 up to but not including
     * n*15, so page 2 covers indexes 15 to 29.
     */
    private int page;
    /**
     * Set when a load starts and cleared by finishPageIfDone; while true, the scroll listener
     * starts no further page.
     */
    private boolean isLoading;

    /**
     * Running total of entries settled since the last refresh, across all pages and including
     * skipped ids and failed reads, which is why it is compared with the page's end index rather
     * than its size.
     */
    private int count;
    /** Advanced on each refresh so reads started before it are ignored. */
    private int generation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);

        // Views are looked up first because the refresh listener, the click listener and the first
        // load all use them.
        initVars();
        setVars();
        setClickListeners();
        configRecyclerView();
    }

    private void initVars() {
        backImageView = (ImageView) findViewById(R.id.activity_my_post_back_image_view);
        recyclerView = (RecyclerView) findViewById(R.id.activity_my_post_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_my_post_swipe_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.activity_my_post_empty_layout);
    }

    private void setVars() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a signed-in user the spinner is simply stopped and the current list is
                // left as it is.
                if(!SplashActivity.isLogined() || SplashActivity.userVo == null) {
                    // not logined
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }

                setAdapterList();
            }
        });
    }

    private void setClickListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /** adapters **/
    private void configRecyclerView() {
        // Fills the list before the adapter exists, so the adapter is built around the same
        // instance and setAdapterList skips its notify on this first call.
        setAdapterList();

        adapter = new PostListAdapter(R.layout.fragment_post_content_item, R.layout.loading_progress_bar_layout, R.layout.banner_ad_view_item, list, MyPostActivity.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyPostActivity.this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                // Pages only when the list cannot scroll further down and the last fully visible
                // row is the final row of the list.
                if(!recyclerView.canScrollVertically(1) && lastVisiblePosition == list.size() - 1) {
                    if(!isLoading) {
                        Log.d("Test", "isLoading");

                        // The flag is set before the progress row is added, so further scroll
                        // events during the load add no more rows.
                        isLoading = true;
                        insertProgressBar();
                        setPostList();
                    }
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

        isLoading = true;
        page = 1;
        count = 0;
        // Any read still in flight from before this point carries the old generation and is
        // dropped when it completes.
        generation++;
        setPostList();

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void setPostList() {
        // With no Firestore instance, no user or no post ids, nothing is read and the spinner and
        // empty view are settled at once.
        if(SplashActivity.firebaseFirestore != null && SplashActivity.userVo != null && SplashActivity.userVo.getPostVoList() != null && !SplashActivity.userVo.getPostVoList().isEmpty()) {
            List<PostVo> postVoList = SplashActivity.userVo.getPostVoList();

            // Sorts the shared post list in place, newest first; this repeats on every page so the
            // 15-entry slices follow descending timestamps.
            Collections.sort(postVoList, new Comparator<PostVo>() {
                @Override
                public int compare(PostVo firstPostVo, PostVo secondPostVo) {
                    if (firstPostVo.getTimestamp() > secondPostVo.getTimestamp()) {
                        return -1;
                    } else if (firstPostVo.getTimestamp() < secondPostVo.getTimestamp()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            int startIndex = (page - 1) * 15;
            // The last page may be short: with 32 posts, page 3 gives startIndex 30 and endIndex
            // 32.
            int endIndex = Math.min(postVoList.size(), page * 15);
            page++;
            final int gen = generation;


            // The progress row goes before any reply can arrive, so replies are inserted among
            // content rows only.
            deleteProgressBar();
            for(int i = startIndex; i < endIndex; i++) {
                String pid = postVoList.get(i).getPid();
                if(pid == null || pid.isEmpty()) {
                    // An entry without an id is still counted, so it cannot keep the page from
                    // completing.
                    count++;
                    finishPageIfDone(endIndex);
                    continue;
                }

                // get document
                SplashActivity.firebaseFirestore.collection("posts").document(pid).get()
                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                // A reply from a load before the latest refresh is ignored before
                                // it can touch count or the list.
                                if(gen != generation) {
                                    return;
                                }
                                // Counted whether the read succeeds, fails or finds no document,
                                // so the page always finishes once all replies are in.
                                count++;
                                if(task.isSuccessful()) {
                                    PostVo postVo = task.getResult().toObject(PostVo.class);
                                    if(postVo != null) {
                                        postVo.setViewType(PostVo.ViewType.CONTENT);
                                        sortingInsert(postVo);
                                    }
                                }

                                finishPageIfDone(endIndex);
                            }
                        });
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            if(list.size() > 0) {
                hideEmptyLayout();
            } else {
                showEmptyLayout();
            }
        }
    }

    /** Ends the page once every entry up to endIndex is counted, read or skipped. */
    private void finishPageIfDone(int endIndex) {
        // Cumulative count equals the page's exclusive end when every entry before it is settled:
        // for 20 posts, page 2 ends when count reaches 20.
        if(count == endIndex) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);

            if(list.size() > 0) {
                hideEmptyLayout();
            } else {
                showEmptyLayout();
            }
        }
    }

    /**
     * insertPosition ends one past the last row with a newer timestamp, so with rows at 300, 200
     * and 100 a post at 150 goes to index 2. A row with the same pid is replaced instead; its new
     * position is computed only from rows before it, so it is never past the removed index.
     */
    private void sortingInsert(PostVo postVo) {
        int insertPosition = 0;

        for(int i = 0; i < list.size(); i++) {
            PostVo element = list.get(i);
            if(Objects.equals(element.getPid(), postVo.getPid())) {
                list.remove(i);
                if(adapter != null) {
                    adapter.notifyItemRemoved(i);
                }

                list.add(insertPosition, postVo);
                if(adapter != null) {
                    adapter.notifyItemInserted(insertPosition);
                }
                return;
            }

            if(element.getTimestamp() > postVo.getTimestamp()) {
                insertPosition = i + 1;
            }
        }

        list.add(insertPosition, postVo);
        if(adapter != null) {
            adapter.notifyItemInserted(insertPosition);
        }
    }


    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }


    /**
     * Appends a row marked PROGRESS and scrolls to it; the adapter is used unchecked because only
     * the scroll listener, added after the adapter, calls this.
     */
    private void insertProgressBar() {
        // add progress
        PostVo progressVo = new PostVo();
        progressVo.setViewType(PostVo.ViewType.PROGRESS);
        list.add(progressVo);
        adapter.notifyItemInserted(list.size() - 1);
        recyclerView.smoothScrollToPosition(list.size() - 1);
    }

    private void deleteProgressBar() {
        // Removes only a trailing progress row, so calling this when none is shown changes
        // nothing.
        if(list != null && !list.isEmpty() && list.get(list.size() - 1).getViewType() == PostVo.ViewType.PROGRESS) {
            list.remove(list.size() - 1);
            // the removed item was at the position equal to the new size
            adapter.notifyItemRemoved(list.size());
        }
    }
}
