/*
 * Shows one post from the Firestore "posts" collection, chosen by the "pid" intent extra, and
 * lists its comments under a title row and an ad row. From this screen the user can comment, turn
 * notifications for the post on or off, share it, edit it, report it, block its author or delete
 * it. onCreate binds the views and calls setPostVo. The first successful load builds the adapter
 * and click listeners, and later loads only rebuild the shared row list in place. Every write
 * first re-reads the post document and then updates it. Sending a comment also updates the user's
 * own document and sends one notification request per subscribed device token to the API server.
 */
package com.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adapter.CommentAdapter;
import com.fragment.PostFragment;
import com.fragment.ProfileFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FieldValue;
import com.manager.FullTextSearch;
import com.vo.CommentVo;
import com.vo.PostVo;
import com.vo.ReportVo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostActivity extends AppCompatActivity {
    /**
     * Static handle to the live screen. It is set in onCreate and cleared in onDestroy, so other
     * classes can call public methods such as setAdapterList or requestEditText only while it is
     * non-null.
     */
    public static PostActivity _PostActivity;
    private ImageView backImageView, alarmImageView, shareImageView, moreImageView;
    private View dividerView;
    private TextView replyTextView;
    /**
     * rootCid and parentName are passed to createComment as the new comment's rootCid and
     * parentUserName. pid is the post document id taken from the intent and used in every
     * Firestore path here.
     */
    private String parentName, rootCid, pid;
    private PostVo postVo;
    private RecyclerView recyclerView;
    /**
     * list is the adapter's backing list: the title row at index 0, the ad row at index 1, then
     * the sorted comments. rawList points at the list mapToSortedList is sorting, so
     * getTimestampForCid searches that same list during the sort.
     */
    private List<CommentVo> list, rawList;
    private EditText editText;
    private LinearLayout sendLayout, emptyLayout, commentImageLayout;
    private CommentAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView commentImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        // Published before the asynchronous load starts, so callers can reach the instance even
        // before any post data exists.
        _PostActivity = this;
        getIntentVars();
        // Views must be bound before setPostVo, because its callback uses them.
        initVars();
        setPostVo();
    }

    /**
     * A missing extra leaves pid null, and setPostVo then returns at once, so the layout keeps its
     * initial state.
     */
    private void getIntentVars() {
        Intent intent = getIntent();
        pid = intent.getStringExtra("pid");
    }

    private void initVars() {
        backImageView = findViewById(R.id.activity_post_back_image_view);
        alarmImageView = findViewById(R.id.activity_post_alarm_image_view);
        shareImageView = findViewById(R.id.activity_post_share_image_view);
        moreImageView = findViewById(R.id.activity_post_more_image_view);
        dividerView = findViewById(R.id.activity_post_divider_view);
        recyclerView = findViewById(R.id.activity_post_recycler_view);
        sendLayout = findViewById(R.id.activity_post_send_layout);
        editText = findViewById(R.id.activity_post_comment_edit_text);
        emptyLayout = findViewById(R.id.activity_post_empty_layout);
        commentImageView = findViewById(R.id.activity_post_comment_image_view);
        swipeRefreshLayout = findViewById(R.id.activity_post_swipe_layout);
        commentImageLayout = findViewById(R.id.activity_post_comment_image_layout);
        replyTextView = findViewById(R.id.activity_post_reply_text_view);
    }

    /**
     * Switches between the loaded-post toolbar and the empty placeholder depending on whether
     * postVo is set. The alarm icon is first reset to the disabled icon and only then changed to
     * filled, so removing a token is shown correctly on the next call. The refresh listener is
     * installed only when a post exists, so pull-to-refresh cannot reload a screen that started
     * empty.
     */
    public void setVars() {
        if (postVo != null) {
            alarmImageView.setVisibility(View.VISIBLE);
            shareImageView.setVisibility(View.VISIBLE);
            moreImageView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            alarmImageView.setImageResource(R.drawable.ic_disable_alarm_line);
            if (postVo.getAlarmList() != null) {
                // The icon is filled if any entry in the post's alarm list equals this device
                // user's token. Objects.equals also handles a null on either side.
                for (int i = 0; i < postVo.getAlarmList().size(); i++) {
                    String _token = postVo.getAlarmList().get(i);
                    if (Objects.equals(SplashActivity.userVo.getToken(), _token)) {
                        alarmImageView.setImageResource(R.drawable.ic_alarm_fill);
                    }
                }
            }
            // The avatar next to the comment box is the signed-in user's own, not the post
            // author's.
            ProfileFragment.setProfileImage(commentImageView, SplashActivity.userVo.getProfileUrl(), SplashActivity.userVo.getGender(), this);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setPostVo();
                }
            });
        } else {
            alarmImageView.setVisibility(View.GONE);
            shareImageView.setVisibility(View.GONE);
            moreImageView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the post document once. A null or missing snapshot sets postVo to null, which leads to
     * the empty layout. While no adapter exists, the RecyclerView is built only if the post
     * exists, and setVars and setClickListeners then run. Once the adapter exists, later loads
     * either rebuild the rows or clear them.
     */
    public void setPostVo() {
        // With no database or no post id the method returns without touching the UI.
        if (SplashActivity.firebaseFirestore == null || pid == null) {
            return;
        }
        SplashActivity.firebaseFirestore.collection("posts")
                .document(pid).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot != null && documentSnapshot.exists()) {
                            postVo = documentSnapshot.toObject(PostVo.class);
                        } else {
                            postVo = null;
                        }

                        // Logs each image URL for debugging; it does not affect what is shown.
                        if (postVo != null && postVo.getImageUrlList() != null) {
                            Log.d("Test", "postVo imageUrlList: ");
                            for (int i = 0; i < postVo.getImageUrlList().size(); i++) {
                                Log.d("Test", i + ": " + postVo.getImageUrlList().get(i));
                            }
                        }

                        // Backfills search keywords for a post stored without them. The source
                        // string is user name + MBTI in lower case + MBTI in upper case + content.
                        // For example, "kim", "Intj" and "hi" give "kimintjINTJhi". It is cut to
                        // 250 characters before FullTextSearch.generateKeywords, and the result is
                        // written back by updatePost. Any exception, such as a null MBTI type, is
                        // only logged.
                        if (postVo != null && postVo.getKeywordList() == null) {
                            try {
                                String keyword = postVo.getUserName() + postVo.getMbtiType().toLowerCase() + postVo.getMbtiType().toUpperCase() + postVo.getContent();
                                if (keyword.length() > 250) {
                                    keyword = keyword.substring(0, 250);
                                }
                                List<String> keywordList = FullTextSearch.generateKeywords(keyword);
                                postVo.setKeywordList(keywordList);
                                updatePost();
                            } catch (Exception e) {
                                Log.d("Test", "159823: " + e);
                            }
                        }

                        // A null adapter marks the first successful load; configRecyclerView
                        // creates it only when there is a post to show.
                        if (adapter == null) {
                            if (postVo != null) {
                                configRecyclerView();
                            }
                            setVars();
                            setClickListeners();
                        } else {
                            if (postVo != null) {
                                setAdapterList();
                            } else {
                                // The post vanished after an earlier load. Stop the spinner, empty
                                // the rows so the adapter shows nothing, and switch to the empty
                                // layout.
                                swipeRefreshLayout.setRefreshing(false);
                                if (list != null) {
                                    list.clear();
                                }
                                adapter.notifyDataSetChanged();
                                setVars();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure only the spinner is stopped; postVo and the rows keep their
                        // previous values.
                        Log.d("Test", "setPostVo 실패: " + e);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Wires the text watcher and every button. Each handler reads postVo, pid and editText when
     * clicked, not when wired, so they follow later reloads.
     */
    private void setClickListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is shown only while the box has text. Whitespace counts as text
                // here.
                if (editable.toString().isEmpty()) {
                    sendLayout.setVisibility(View.GONE);
                } else {
                    sendLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsent text triggers a confirmation before leaving, the same rule onBackPressed
                // uses.
                if (editText.getText().toString().isEmpty()) {
                    finish();
                } else {
                    showFinishDialog();
                }
            }
        });

        alarmImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = SplashActivity.userVo.getToken();
                // Without a token this device cannot be a notification target, so the toggle is
                // not attempted.
                if (token == null || token.isEmpty()) {
                    return;
                }
                updateAlarm(token);
            }
        });

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDynamicLink();
            }
        });

        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more menu needs the author's uid to choose between owner and visitor
                // actions.
                if (postVo == null || postVo.getUid() == null || postVo.getUid().isEmpty()) {
                    return;
                }
                showMoreBottomView(postVo.getUid());
            }
        });

        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // An empty box never creates a comment.
                if (text.length() < 1) {
                    return;
                }
                createComment(text, rootCid, parentName);
            }
        });
    }

    /**
     * The list is filled before the adapter is created because the adapter is given this list
     * object. Later updates change the same object and call notifyDataSetChanged, so list must not
     * be reassigned after this.
     */
    private void configRecyclerView() {
        setAdapterList();
        adapter = new CommentAdapter(R.layout.activity_comment_title_item, R.layout.activity_comment_content_item, R.layout.banner_ad_view_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Rebuilds the rows in place. An existing list is cleared rather than replaced so the adapter
     * keeps seeing it. Returns without changes when no post is loaded.
     */
    public void setAdapterList() {
        if (postVo == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // The title row copies the post's fields, with an empty cid, rootCid and parent name.
        // createComment relies on it staying at index 0 to update the shown comment count.
        list.add(new CommentVo("", pid, postVo.getUid(), "", "", postVo.getProfileImageUrl(), postVo.getUserName(), postVo.getMbtiType(), postVo.getGender(), postVo.getBirthday(), postVo.getEmdCode(), postVo.getContent(), postVo.getLcount(), postVo.getCcount(), postVo.getStatus(), postVo.getLikeList(), postVo.getTimestamp(), postVo.getModTimestamp(), CommentVo.ViewType.TITLE));

        // 광고 추가
        list.add(new CommentVo("", pid, postVo.getUid(), "", "", postVo.getProfileImageUrl(), postVo.getUserName(), postVo.getMbtiType(), postVo.getGender(), postVo.getBirthday(), postVo.getEmdCode(), postVo.getContent(), postVo.getLcount(), postVo.getCcount(), postVo.getStatus(), postVo.getLikeList(), postVo.getTimestamp(), postVo.getModTimestamp(), CommentVo.ViewType.AD));

        // A null comment map gives an empty list, so a post with no comments shows only the title
        // and ad rows.
        List<CommentVo> _list = mapToSortedList(postVo.getCommentVoList());

        list.addAll(_list);

        // Stops the pull-to-refresh spinner for both the first load and later refreshes.
        swipeRefreshLayout.setRefreshing(false);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Confirmation shown when leaving with unsent comment text. OK dismisses and finishes the
     * activity; cancel only dismisses it.
     */
    private void showFinishDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alert = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_remove, null);

        TextView titleTextView = view.findViewById(R.id.dialog_remove_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_remove_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_remove_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_remove_cancel_text_view);
        titleTextView.setText(R.string.post_finish_title);
        contentTextView.setText(R.string.comment_finish_content);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                finish();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        alert.setView(view);
        alert.create();
        alert.show();
    }

    /**
     * Builds the comment locally, then re-reads the post so the new entry is merged into the
     * server's current comment map, not this screen's older copy. The cid is the current time in
     * milliseconds as a string, for example 12345 ms gives "12345". It serves as both the map key
     * and the Firestore field path segment. Returns without action if the user is not logged in,
     * or if the database, user or pid is missing.
     */
    private void createComment(String content, String rootCid, String parentName) {
        if (!SplashActivity.isLogined() ||
                SplashActivity.firebaseFirestore == null ||
                SplashActivity.userVo == null ||
                pid == null) {
            return;
        }
        CommentVo commentVo = new CommentVo();
        long ct = System.currentTimeMillis();
        commentVo.setCid(String.valueOf(ct));
        commentVo.setUid(SplashActivity.userVo.getUid());
        commentVo.setPid(postVo.getPid());
        commentVo.setRootCid(rootCid);
        commentVo.setParentUserName(parentName);
        commentVo.setProfileImageUrl(SplashActivity.userVo.getProfileUrl());
        commentVo.setUserName(SplashActivity.userVo.getUserName());
        commentVo.setMbtiType(SplashActivity.userVo.getMbtiType());
        commentVo.setGender(SplashActivity.userVo.getGender());
        commentVo.setBirthday(SplashActivity.userVo.getBirthday());
        commentVo.setEmdCode(SplashActivity.userVo.getEmdCode());
        commentVo.setContent(content);
        commentVo.setLcount(0);
        commentVo.setCcount(0);
        commentVo.setStatus(0);
        // The creation and modification timestamps share the same instant as the cid, so a new
        // comment sorts by the time it was sent.
        commentVo.setTimestamp(ct);
        commentVo.setModTimestamp(ct);
        commentVo.setViewType(CommentVo.ViewType.COMMENT);

        final DocumentReference docRef = SplashActivity.firebaseFirestore.collection("posts").document(pid);
        docRef.get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        Log.d("Test", "updateComment 성공");
                        // This local postVo shadows the field, so the screen's stored post is not
                        // replaced here; only the title row's count is updated.
                        PostVo postVo = documentSnapshot.toObject(PostVo.class);
                        if (postVo == null) {
                            return;
                        }
                        Map<String, CommentVo> commentVoList = null;
                        if (documentSnapshot != null && documentSnapshot.exists()) {
                            commentVoList = postVo.getCommentVoList();
                        }
                        if (commentVoList == null) {
                            commentVoList = new HashMap<>();
                        }
                        // The box and keyboard are cleared only after the read succeeds. On
                        // failure the typed text stays for another try.
                        hideKeyboard(recyclerView);
                        editText.setText("");
                        commentVoList.put(commentVo.getCid(), commentVo);
                        postVo.setCommentVoList(commentVoList);
                        // The local count is the merged map's size. The server count is instead
                        // raised by an atomic increment of 1.
                        postVo.setCcount(commentVoList.size());
                        list.get(0).setCcount(commentVoList.size());

                        // Updates only the nested entry commentVoList.<cid> and increments ccount,
                        // leaving other comments untouched. The write is started but not awaited.
                        docRef.update(FieldPath.of("commentVoList", commentVo.getCid()), commentVo, FieldPath.of("ccount"), FieldValue.increment(1));
                        // Rebuilds the comment rows from the merged map and scrolls to the new
                        // comment.
                        updateAdapterList(commentVoList, commentVo.getCid());
                        updateUserInfo(commentVo);
                        // Uses the alarm list from the fresh read, so subscriptions added after
                        // this screen loaded also get notified.
                        sendAlarmMsg(commentVo, postVo.getAlarmList());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Test", "updateComment 실패: " + e);
                    }
                });
    }

    /**
     * Appends the comment to the cached user object and writes its whole comment list to
     * users/<uid>, replacing that field with the local copy.
     */
    private void updateUserInfo(CommentVo commentVo) {
        if (SplashActivity.userVo.getCommentVoList() == null) {
            SplashActivity.userVo.setCommentVoList(new ArrayList<CommentVo>());
        }
        SplashActivity.userVo.getCommentVoList().add(commentVo);
        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid())
                .update("commentVoList", SplashActivity.userVo.getCommentVoList())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Test", "updateUserInfo 성공");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Test", "updateUserInfo 실패");
                    }
                });
    }

    /**
     * Removes the first cached post whose pid matches, then writes the whole postVoList back. If
     * nothing matches, the unchanged list is still written.
     */
    private void removeUserInfo(String pid) {
        if (SplashActivity.userVo.getPostVoList() == null) {
            SplashActivity.userVo.setPostVoList(new ArrayList<PostVo>());
        }
        for (int i = 0; i < SplashActivity.userVo.getPostVoList().size(); i++) {
            PostVo _postVo = SplashActivity.userVo.getPostVoList().get(i);
            if (Objects.equals(pid, _postVo.getPid())) {
                SplashActivity.userVo.getPostVoList().remove(i);
                break;
            }
        }
        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid())
                .update("postVoList", SplashActivity.userVo.getPostVoList())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Test", "removeUserInfo 성공");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Test", "removeUserInfo 실패");
                    }
                });
    }

    /**
     * Keeps every row that is not a COMMENT (the title and ad rows) and replaces all comment rows
     * with the sorted map contents. It then scrolls to the row whose cid matches. The fixed rows
     * have an empty cid, so a real cid matches only a comment.
     */
    public void updateAdapterList(Map<String, CommentVo> commentVoList, String cid) {
        List<CommentVo> _list = mapToSortedList(commentVoList);

        Iterator<CommentVo> iterator = list.iterator();
        while (iterator.hasNext()) {
            CommentVo tmpCommentVo = iterator.next();
            if (tmpCommentVo.getViewType() == CommentVo.ViewType.COMMENT) {
                iterator.remove();
            }
        }
        list.addAll(_list);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Default target is the last row. For example, 2 fixed rows and 5 comments give position 6
        // when the cid is not found.
        int position = list.size() - 1;
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(list.get(i).getCid(), cid)) {
                position = i;
                break;
            }
        }
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Turns the comment map into a list, fills any missing modTimestamp from timestamp, exposes
     * the list as rawList and sorts it so each reply follows its root comment. A null map returns
     * an empty list and leaves rawList unchanged.
     */
    private List<CommentVo> mapToSortedList(Map<String, CommentVo> map) {
        if (map == null) {
            return new ArrayList<CommentVo>();
        }
        List<CommentVo> list = new ArrayList<>();

        for (String key : map.keySet()) {
            CommentVo commentVo = map.get(key);
            // Older comments stored without a modification time take their creation time.
            if (commentVo.getModTimestamp() == null) {
                commentVo.setModTimestamp(commentVo.getTimestamp());
            }
            list.add(commentVo);
        }

        // Must be set before sorting, because needChange looks up root timestamps through rawList.
        rawList = list;

        if (!list.isEmpty()) {
            // Every branch defers to needChange, which returns 1 when o1 belongs after o2,
            // otherwise -1, or 0 for equal timestamps. Example: root A at 10, root B at 20, reply
            // R to A at 30. R against B compares A's 10 with 20, so R comes first. R against A
            // ties on 10 and then 30 > 10, so A comes first. The result is A, R, B.
            Collections.sort(list, new Comparator<CommentVo>() {
                @Override
                public int compare(CommentVo o1, CommentVo o2) {
                    if (o1.getTimestamp() < o2.getTimestamp()) {
                        if (needChange(o1, o2)) {
                            return 1;
                        } else {
                            return -1;
                        }
                    } else if (o1.getTimestamp() > o2.getTimestamp()) {
                        if (needChange(o1, o2)) {
                            return 1;
                        } else {
                            return -1;
                        }
                    } else {
                        if (needChange(o1, o2)) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
        }

        return list;
    }

    // Orders replies after their root comment by comparing the root comment timestamps first
    private boolean needChange(CommentVo commentVo1, CommentVo commentVo2) {
        // Each comment is ordered by its group key: the root's timestamp for a reply, its own
        // timestamp otherwise.
        long ct1 = commentVo1.getTimestamp();
        long ct2 = commentVo2.getTimestamp();
        // A reply whose root is not in rawList keeps its own timestamp and is placed as if it were
        // a root.
        if (commentVo1.getRootCid() != null && !commentVo1.getRootCid().isEmpty()) {
            ct1 = getTimestampForCid(commentVo1.getRootCid(), ct1);
        }
        if (commentVo2.getRootCid() != null && !commentVo2.getRootCid().isEmpty()) {
            ct2 = getTimestampForCid(commentVo2.getRootCid(), ct2);
        }
        if (ct1 < ct2) {
            return false;
        } else if (ct1 > ct2) {
            return true;
        } else {
            // Same group: the earlier comment goes first, so the root, being earliest, leads its
            // replies. Equal timestamps report no swap.
            if (commentVo1.getTimestamp() < commentVo2.getTimestamp()) {
                return false;
            } else if (commentVo1.getTimestamp() > commentVo2.getTimestamp()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Linear scan of rawList for the root comment's creation time, returning defaultCt when no cid
     * matches. It runs inside the sort comparator, so each comparison can scan the whole list.
     */
    private long getTimestampForCid(String cid, long defaultCt) {
        for (int i = 0; i < rawList.size(); i++) {
            if (Objects.equals(rawList.get(i).getCid(), cid)) {
                return rawList.get(i).getTimestamp();
            }
        }
        return defaultCt;
    }

    /**
     * Re-reads the post, flips this token's membership in alarmList, writes the whole list back
     * and refreshes the toolbar icon. Returns without action with no database or no pid.
     */
    private void updateAlarm(final String token) {
        if (SplashActivity.firebaseFirestore == null || pid == null) {
            return;
        }
        final DocumentReference docRef = SplashActivity.firebaseFirestore.collection("posts").document(pid);
        docRef.get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        Log.d("Test", "updateAlarm 성공");
                        PostVo tmpPostVo = documentSnapshot.toObject(PostVo.class);
                        if (tmpPostVo == null) {
                            return;
                        }
                        List<String> alarmList = null;
                        if (documentSnapshot != null && documentSnapshot.exists()) {
                            alarmList = tmpPostVo.getAlarmList();
                        }
                        if (alarmList == null) {
                            alarmList = new ArrayList<>();
                        }
                        // Only one occurrence is removed per toggle, and equality is by string
                        // value.
                        if (alarmList.contains(token)) {
                            alarmList.remove(token);
                        } else {
                            alarmList.add(token);
                        }
                        tmpPostVo.setAlarmList(alarmList);
                        // The field takes the freshly read post, including the server's current
                        // comments, but the rows are not rebuilt here.
                        postVo = tmpPostVo;

                        docRef.update("alarmList", alarmList);
                        // The icon is updated before the write completes, so it shows the intended
                        // state even if the write later fails.
                        setVars();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Test", "updateAlarm 실패: " + e);
                    }
                });
    }

    /**
     * Builds a short Firebase Dynamic Link that carries the pid as a query parameter, then opens
     * the system share chooser with the link as plain text. If building the link fails, nothing is
     * shown, and a missing share target is caught and ignored. The listener is tied to this
     * activity.
     */
    private void createDynamicLink() {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://app.example/share?" + "pid" + "=" + pid))
                .setDomainUriPrefix("https://app.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("YOUR_ANDROID_PACKAGE_NAME")
                                .setMinimumVersion(46)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID")
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .setMinimumVersion("1.0.9")
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();

                            try {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                                sendIntent.setType("text/plain");
                                Intent shareIntent = Intent.createChooser(sendIntent, "Share");
                                startActivity(shareIntent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }
                });
    }

    /**
     * The author sees share, modify and remove; anyone else sees share, report and block. isMe
     * decides which set is shown.
     */
    private void showMoreBottomView(String userId) {
        final BottomSheetDialog moreBottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        // Opens the sheet fully expanded instead of peeking.
        moreBottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_post_more, null);

        TextView shareTextView = view.findViewById(R.id.bottom_sheet_post_more_share_text_view);
        TextView modifyTextView = view.findViewById(R.id.bottom_sheet_post_more_modify_text_view);
        TextView reportTextView = view.findViewById(R.id.bottom_sheet_post_more_report_text_view);
        TextView blockTextView = view.findViewById(R.id.bottom_sheet_post_more_block_text_view);
        TextView removeTextView = view.findViewById(R.id.bottom_sheet_post_more_remove_text_view);

        if (isMe(userId)) {
            shareTextView.setVisibility(View.VISIBLE);
            modifyTextView.setVisibility(View.VISIBLE);
            reportTextView.setVisibility(View.GONE);
            blockTextView.setVisibility(View.GONE);
            removeTextView.setVisibility(View.VISIBLE);
        } else {
            shareTextView.setVisibility(View.VISIBLE);
            modifyTextView.setVisibility(View.GONE);
            reportTextView.setVisibility(View.VISIBLE);
            blockTextView.setVisibility(View.VISIBLE);
            removeTextView.setVisibility(View.GONE);
        }

        modifyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postVo == null) {
                    return;
                }
                // Opens the editor in modify mode, passing the current content and image URLs,
                // with the category fixed to "free".
                Intent intent = new Intent(PostActivity.this, PostPostActivity.class);
                intent.putExtra("pid", postVo.getPid());
                intent.putExtra("isModify", true);
                intent.putExtra("category", "free");
                intent.putExtra("content", postVo.getContent());
                intent.putStringArrayListExtra("imageUrlList", postVo.getImageUrlList());
                startActivity(intent);

                moreBottomSheetDialog.dismiss();
            }
        });
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDynamicLink();
                moreBottomSheetDialog.dismiss();
            }
        });
        reportTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportDialog();
                moreBottomSheetDialog.dismiss();
            }
        });
        blockTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBlockUserDialog();
                moreBottomSheetDialog.dismiss();
            }
        });
        removeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPostRemoveDialog();
                moreBottomSheetDialog.dismiss();
            }
        });

        moreBottomSheetDialog.setContentView(view);
        moreBottomSheetDialog.show();
    }

    /**
     * Report dialog. The text must be at least 5 characters; shorter text shows a notice toast and
     * keeps the dialog open.
     */
    private void showReportDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alert = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_report, null);

        TextView titleTextView = view.findViewById(R.id.dialog_report_title_text_view);
        final TextView reportEditText = view.findViewById(R.id.dialog_report_edit_text);
        AppCompatButton okButton = view.findViewById(R.id.dialog_report_ok_button);
        AppCompatButton cancelButton = view.findViewById(R.id.dialog_report_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reportContent = reportEditText.getText().toString();
                if (reportContent.length() < 5) {
                    MainActivity.showToast(PostActivity.this, getString(R.string.report_notify), Toast.LENGTH_SHORT);
                    return;
                }
                createReport(reportContent);
                alert.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        alert.setView(view);
        alert.create();
        alert.show();
    }

    /**
     * Block confirmation, built on the same layout as the remove dialog with different texts.
     */
    private void showBlockUserDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alert = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.block);
        contentTextView.setText(R.string.block_body);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postVo == null || postVo.getUid() == null || postVo.getUid().isEmpty()) {
                    return;
                }
                // Blocking is handled by UserProfileActivity.updateBlackList. The success toast is
                // shown immediately and does not wait for that call's result.
                UserProfileActivity.updateBlackList(postVo.getUid(), PostActivity.this);
                MainActivity.showToast(PostActivity.this, getString(R.string.success_to_block), Toast.LENGTH_SHORT);
                alert.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        alert.setView(view);
        alert.create();
        alert.show();
    }

    /**
     * Delete confirmation for the current post; OK calls removePost with the screen's pid.
     */
    private void showPostRemoveDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alert = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.post_remove);
        contentTextView.setText(R.string.post_remove_content);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePost(pid);
                alert.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        alert.setView(view);
        alert.create();
        alert.show();
    }

    /**
     * Stores a report with the reporter's uid, the author's uid, the text and the current time.
     * Only success gives feedback. Returns without action if the user is not logged in, or if the
     * user, database or post is missing.
     */
    private void createReport(String reportContent) {
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null || SplashActivity.firebaseFirestore == null || postVo == null) {
            return;
        }
        // document() with no path creates an id on the client, so rid is known and saved inside
        // the report before the write.
        DocumentReference docRef = SplashActivity.firebaseFirestore.collection("reports").document();
        String rid = docRef.getId();
        String pid = postVo.getPid();
        String uid = SplashActivity.userVo.getUid();
        String toUid = postVo.getUid();
        long ct = System.currentTimeMillis();
        docRef.set(new ReportVo(rid, pid, uid, toUid, reportContent, Long.valueOf(ct))).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                MainActivity.showToast(PostActivity.this, getString(R.string.success_to_report), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Deletes the post document. On success it refreshes PostFragment's list if that fragment is
     * alive, removes the post from the user's cached post list and closes the screen. A failed
     * delete does nothing visible.
     */
    private void removePost(String pid) {
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null || SplashActivity.firebaseFirestore == null || postVo == null) {
            return;
        }
        SplashActivity.firebaseFirestore.collection("posts").document(pid).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Log.d("Test", "removePost 성공");
                if (PostFragment._PostFragment != null) {
                    PostFragment._PostFragment.setAdapterList();
                }
                removeUserInfo(pid);
                finish();
            }
        });
    }

    /**
     * Sends one notification request per subscribed token, skipping the commenter's own token so
     * they are not notified of their own comment. A null avatar URL is sent as an empty string.
     */
    private void sendAlarmMsg(CommentVo commentVo, List<String> tokens) {
        if (commentVo == null || tokens == null) {
            return;
        }

        String title = commentVo.getUserName();
        String body = commentVo.getContent();
        String imageUrl = commentVo.getProfileImageUrl();
        if (imageUrl == null) {
            imageUrl = "";
        }

        for (int i = 0; i < tokens.size(); i++) {
            if (Objects.equals(SplashActivity.userVo.getToken(), tokens.get(i))) {
                continue;
            }
            sendFCMToSpringServer(tokens.get(i), title, body, imageUrl, pid);
        }
    }

    /**
     * Each request runs on its own new thread with its own OkHttpClient, because Android forbids
     * network calls on the main thread. It posts JSON with token, title, body, imageUrl and pid to
     * API_SERVER plus "/post". String.valueOf turns a null value into the text "null". Any
     * exception is only logged.
     */
    private void sendFCMToSpringServer(final String token, final String title, final String body, final String imageUrl, final String pid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("Test", "send pid: " + pid);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", String.valueOf(token));
                    jsonObject.put("title", String.valueOf(title));
                    jsonObject.put("body", String.valueOf(body));
                    jsonObject.put("imageUrl", String.valueOf(imageUrl));
                    jsonObject.put("pid", String.valueOf(pid));
                    String json = jsonObject.toString();

                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
                    Request request = new Request.Builder().url(BuildConfig.API_SERVER + "/post").post(requestBody).build();
                    Response response = client.newCall(request).execute();
                    Log.d("Test", response.body().string());
                } catch (Exception e) {
                    Log.d("Test", "sendFCMToSpringServer: " + e);
                }
            }
        }).start();
    }

    /**
     * Writes only the keywordList field of the post. It is called from setPostVo after postVo and
     * pid are both known.
     */
    private void updatePost() {
        if (!SplashActivity.isLogined() || SplashActivity.firebaseFirestore == null || SplashActivity.userVo == null) {
            return;
        }
        DocumentReference docRef = SplashActivity.firebaseFirestore.collection("posts").document(pid);
        docRef.update("keywordList", postVo.getKeywordList());
    }

    /**
     * Hides the soft keyboard using the window of the given view.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Public so other classes can focus the comment box and open the keyboard, for example to
     * start typing a comment.
     */
    public void requestEditText() {
        if (editText != null) {
            editText.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * False when no user is cached or the id is null or empty; otherwise true only when the id
     * equals the signed-in uid.
     */
    private boolean isMe(String userId) {
        return (SplashActivity.userVo != null && userId != null && !userId.isEmpty() && Objects.equals(SplashActivity.userVo.getUid(), userId));
    }

    /**
     * Returns the adapter's live backing list, not a copy; changing it needs a notify on the
     * adapter.
     */
    public List<CommentVo> getList() {
        return list;
    }

    public PostVo getPostVo() {
        return postVo;
    }

    /**
     * Same rule as the back icon: leave at once only when no comment text is pending.
     */
    @Override
    public void onBackPressed() {
        if (editText.getText().toString().isEmpty()) {
            super.onBackPressed();
        } else {
            showFinishDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so other classes stop using this instance once it is
        // being destroyed.
        _PostActivity = null;

        super.onDestroy();
    }

    /**
     * Maps gender 0 to the man icon, 1 to the woman icon and any other value to the generic user
     * icon.
     */
    private int getDefaultGenderDrawableId(int gender) {
        switch (gender) {
            case 0: {
                return R.drawable.ic_man;
            }
            case 1: {
                return R.drawable.ic_woman;
            }
            default: {
                return R.drawable.ic_user;
            }
        }
    }
}
