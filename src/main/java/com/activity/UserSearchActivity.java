/*
 * Searches Firestore users whose userName starts with the typed text and shows them in a paged
 * RecyclerView list. setAdapterList resets the list to a FILTER header row and clears the paging
 * state, then setUserList fetches up to 15 matches after lastDocument. Scrolling to the bottom
 * appends a PROGRESS row and fetches the next page. A searchGeneration counter tags each request,
 * so a reply belonging to an earlier search is dropped. Users who block, or are blocked by, the
 * signed-in user are left out, and the empty layout shows while only the header remains.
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

import com.adapter.UserAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.vo.UserVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserSearchActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared to null in onDestroy.
     */
    public static UserSearchActivity _UserSearchActivity;
    private RecyclerView recyclerView;
    private ImageView backImageView, cancelImageView;
    private EditText editText;
    private LinearLayout emptyLayout;
    private TextView emptyTextView;
    /**
     * After setAdapterList, index 0 holds the FILTER header and CONTENT rows follow it, with a
     * PROGRESS row appended at the end while a next page loads.
     */
    private ArrayList<UserVo> list;
    public static int order;
    private UserAdapter adapter;
    /**
     * Keeps the scroll listener from starting another page. It stays true while a request is out,
     * and also after an empty page or when nothing is searched, which stops paging until the next
     * setAdapterList.
     */
    private boolean isLoading;
    /**
     * startText takes the userName of the last fetched document, and both values are reset with
     * each new search.
     */
    private String startText, startBirthday;
    /**
     * Cursor for the next page: the last document received, passed to startAfter. Null means the
     * query starts from the first match.
     */
    private DocumentSnapshot lastDocument;
    /**
     * Incremented by every setAdapterList call and compared in onComplete to tell current replies
     * from stale ones.
     */
    private int searchGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);
        _UserSearchActivity = this;
        // Views must be found before setVars reads editText. configRecyclerView runs the first
        // search before building the adapter, so list exists by the time the adapter receives it.
        initVars();
        setVars();
        setClickListeners();
        configRecyclerView();
    }

    private void initVars() {
        recyclerView = findViewById(R.id.activity_user_search_recycler_view);
        backImageView = findViewById(R.id.activity_user_search_back_image_view);
        editText = findViewById(R.id.activity_user_search_edit_text);
        cancelImageView = findViewById(R.id.activity_user_search_cancel_image_view);
        emptyLayout = findViewById(R.id.activity_user_search_empty_layout);
        emptyTextView = findViewById(R.id.activity_user_search_empty_text_view);
        editText.requestFocus();
    }

    private void setVars() {
        // The clear button shows only while the box holds text; this runs again after each edit
        // and after a clear.
        if (editText.getText().toString().isEmpty()) {
            cancelImageView.setVisibility(View.GONE);
        } else {
            cancelImageView.setVisibility(View.VISIBLE);
        }
    }

    private void setClickListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text does not start a new search, so the current results stay on
                // screen.
                editText.setText("");
                setVars();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only toggles the clear button; a search runs only on the keyboard's
                // search action.
                setVars();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//키보드에서 search 버튼을 누르면 실행됨
                    setVars();
                    // Resets paging and fetches the first page for the current text.
                    setAdapterList();
                    hideKeyboard(getWindow().getDecorView());
                    // Returning true consumes the search action.
                    return true;
                }
                return false;
            }
        });
    }

    private void configRecyclerView() {
        // Runs before the adapter exists: on the first call it creates list, and
        // notifyDataSetChanged is skipped because adapter is still null.
        setAdapterList();
        adapter = new UserAdapter(
                R.layout.fragment_user_content_item,
                R.layout.loading_progress_bar_layout,
                R.layout.fragment_user_order_item,
                R.layout.fragment_user_filter_item,
                list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 현재 스크롤 위치가 최하단
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Loads more only when the list cannot scroll further down, the last row is fully
                // visible, no request is pending, and that row is at position 14 or later. For
                // example, the header plus 14 users puts the last row at position 14, which
                // passes, while the header plus 10 users stops at 10 and never pages.
                if(!recyclerView.canScrollVertically(1)
                        && lastVisibleItemPosition == list.size() - 1
                        && !isLoading
                        && lastVisibleItemPosition>=14) {
                    Log.d("Test","isLoading");
                    // Set before the request so later scroll callbacks don't start a second one.
                    isLoading = true;
                    insertProgressBar();
                    setUserList(editText.getText().toString());
                }
            }
        });
    }

    /**
     * Empties the existing list in place rather than creating a new one, then starts the first
     * page of a new search.
     */
    public void setAdapterList() {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        String searchText = editText.getText().toString();
        // isLoading stays true until a non-empty first page arrives, so scrolling can't trigger
        // paging during the reset.
        isLoading = true;
        startText = startBirthday = "";
        lastDocument = null;
        // Bumping the generation makes onComplete ignore replies to any request made before this
        // point.
        searchGeneration++;
        Log.d("Test", "startText:" + startText);
        UserVo item = new UserVo();
        item.setViewType(UserVo.ViewType.FILTER);
        list.add(item);
        setUserList(searchText);
        if (adapter != null) {
            // Needed because the fetch is asynchronous: this redraws the cleared list with only
            // the header, and results are inserted later one by one.
            adapter.notifyDataSetChanged();
        }
    }

    private void setUserList(String searchText) {
        // No query runs without a Firestore instance or with empty text. isLoading then stays true
        // from the caller, so paging stays off and the empty layout is not updated.
        if (SplashActivity.firebaseFirestore == null) {
            return;
        }
        if (searchText == null || searchText.isEmpty()) {
            return;
        }
        Log.d("Test", "searchText: " + searchText);
        Log.d("Test", "startText: " + startText);
        // Captured so the callback can compare it against searchGeneration as it stands when the
        // reply arrives.
        final int generation = searchGeneration;
        // Prefix match: names from searchText up to searchText followed by the high code point
        // U+F8FF. For example, "kim" matches "kim" and "kimchi" but not "kin". The orderBy is on
        // the same field the range filters and the cursor use.
        Query query = SplashActivity.firebaseFirestore.collection("users")
                .orderBy("userName")
                .whereGreaterThanOrEqualTo("userName", searchText)
                .whereLessThanOrEqualTo("userName", searchText + '\uf8ff');
        if (lastDocument != null) {
            query = query.startAfter(lastDocument);
        }
        // Pages of 15, which matches the scroll listener's threshold of position 14.
        query.limit(15)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (generation != searchGeneration) {
                            return;
                        }
                        // Removes the trailing PROGRESS row, if there is one, before new rows are
                        // added so they land directly after the existing users.
                        deleteProgressBar();
                        if (task.isSuccessful()) {
                            Log.d("Test", "모든 유저 정보 가져오기 성공");
                            for (DocumentSnapshot documentSnapshot : task.getResult()) {
                                UserVo vo = documentSnapshot.toObject(UserVo.class);
                                vo.setViewType(UserVo.ViewType.CONTENT);
                                // The cursor advances past every fetched document, including
                                // blacklisted ones, so those are not fetched again.
                                startText = vo.getUserName();
                                lastDocument = documentSnapshot;
                                if (!isBlackList(vo)) {
                                    list.add(vo);
                                    if (adapter != null) {
                                        adapter.notifyItemInserted(list.size() - 1);
                                    }
                                }
                            }
                            Log.d("Test", "list size: " + list.size());
                            // A size of 1 means only the header is left.
                            if (list.size() > 1) {//아이템 있는 경우
                                hideEmptyLayout();
                            } else {//아이템 없는 경우
                                showEmptyLayout();
                            }
                            // An empty page leaves isLoading true, which ends paging for this
                            // search.
                            if (!task.getResult().isEmpty()) {
                                isLoading = false;
                            }
                        } else {
                            // On failure the existing results are kept and isLoading is cleared,
                            // so another scroll can retry.
                            if (list.size() <= 1) {
                                showEmptyLayout();
                            }
                            isLoading = false;
                            Log.d("Test", "모든 유저 정보 가져오기 실패");
                        }
                    }
                });
    }

    /**
     * True when either user has the other's uid as a key in their blacklist map, with a null map
     * counted as empty. The signed-in user is read from SplashActivity.userVo.
     */
    private boolean isBlackList(UserVo vo) {
        Map<String, Long> myBlacklistMap = SplashActivity.userVo.getBlacklist();
        Map<String, Long> voBlacklistMap = vo.getBlacklist();
        if (myBlacklistMap == null) {//myBlacklistMap이 없는 경우, 빈 Map으로 처리
            myBlacklistMap = new HashMap<>();
        }
        if (voBlacklistMap == null) {//voBlacklistMap이 없는 경우, 빈 Map으로 처리
            voBlacklistMap = new HashMap<>();
        }
        return myBlacklistMap.containsKey(vo.getUid()) || voBlacklistMap.containsKey(SplashActivity.userVo.getUid());
    }

    /**
     * Appends a PROGRESS row and scrolls to it; the adapter must already exist.
     */
    private void insertProgressBar() {
        UserVo item = new UserVo();
        item.setViewType(UserVo.ViewType.PROGRESS);
        list.add(item);
        adapter.notifyItemInserted(list.size()-1);
        recyclerView.smoothScrollToPosition(list.size()-1);
    }

    private void deleteProgressBar() {
        // Only a trailing PROGRESS row is removed. After the removal, list.size() equals the old
        // index of that row, so it is the position passed to notifyItemRemoved.
        if (list != null && !list.isEmpty() && list.get(list.size()-1).getViewType() == UserVo.ViewType.PROGRESS) {
            list.remove(list.size()-1);
            adapter.notifyItemRemoved(list.size());
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token to close the soft keyboard after a search.
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyTextView.setText(R.string.no_user_search_result);
    }

    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle before the activity goes away.
        _UserSearchActivity = null;
        super.onDestroy();
    }
}
