/*
 * Shows one comment thread, a root comment and its replies, and lets the signed-in user post a
 * reply to it. The post id, root comment id and replied-to name come from the intent, and the
 * comments are copied from PostActivity's static instance. They are filtered to this thread and
 * ordered with the root first, then by time. Sending builds a CommentVo and adds it to the post
 * document's comment map in a Firestore transaction. On success the input is cleared, the comment
 * is appended to the user's document, and both this list and PostActivity's are rebuilt from the
 * returned map; leaving with unsent text asks for confirmation.
 */
package com.activity;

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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.CommentAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.vo.CommentVo;
import com.vo.PostVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ReplyActivity extends AppCompatActivity {

    private ImageView backImageView;
    private RecyclerView recyclerView;
    private LinearLayout sendLayout;
    private EditText editText;
    private TextView replyTextView;
    private View dividerView;
    /**
     * The adapter holds this instance, so refreshes clear and refill it in place.
     */
    private List<CommentVo> list;
    private CommentAdapter adapter;

    private String parentName;
    /**
     * Id of the thread's root comment; replies carry it as their rootCid.
     */
    private String rootCid;
    /**
     * Id of the post document in the "posts" collection.
     */
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);

        // finish() in getIntentVars only schedules closing, so the remaining setup steps still run
        // after it.
        getIntentVars();
        initVars();
        setVars();
        setClickListeners();
        configRecyclerView();
    }

    private void getIntentVars() {
        parentName = getIntent().getStringExtra("parentName");
        rootCid = getIntent().getStringExtra("rootCid");
        pid = getIntent().getStringExtra("pid");

        // A missing or empty value for any of the three extras closes the screen.
        if (parentName == null || parentName.isEmpty() || rootCid == null || rootCid.isEmpty() || pid == null || pid.isEmpty()) {
            finish();
        }
    }

    private void initVars() {
        backImageView = findViewById(R.id.activity_reply_back_image_view);
        recyclerView = findViewById(R.id.activity_reply_recycler_view);
        sendLayout = findViewById(R.id.activity_reply_send_layout);
        editText = findViewById(R.id.activity_reply_comment_edit_text);
        replyTextView = findViewById(R.id.activity_reply_reply_text_view);
    }

    private void setVars() {
        replyTextView.setText("@" + parentName);
        editText.requestFocus();
    }

    private void setClickListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is visible only while the input holds text.
                if(editable.toString().isEmpty()) {
                    sendLayout.setVisibility(View.GONE);
                } else {
                    sendLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input closes at once; a draft first needs confirmation in the dialog.
                if (editText.getText().toString().isEmpty()) {
                    finish();
                } else {
                    showFinishDialog();
                }
            }
        });

        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = editText.getText().toString();
                if (str.length() < 1) return;
                createComment(str, pid, rootCid, parentName);
            }
        });
    }

    private void configRecyclerView() {
        // The list is filled before the adapter is created, so the notify inside setAdapterList is
        // skipped on the first load.
        setAdapterList();
        adapter = new CommentAdapter(R.layout.activity_comment_title_item, R.layout.activity_comment_content_item, R.layout.banner_ad_view_item, list, this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void setAdapterList() {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        // PostActivity's live instance is the only source of comments here; without it the screen
        // closes.
        if (PostActivity._PostActivity == null) {
            finish();
            return;
        }
        List<CommentVo> temp = PostActivity._PostActivity.getList();
        List<CommentVo> finalFamilySortedList = getFamilySortedList(temp, rootCid);
        list.addAll(finalFamilySortedList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    // Root comment first, then its replies ordered by timestamp
    private List<CommentVo> getFamilySortedList(List<CommentVo> originalList, String rootCid) {
        List<CommentVo> filteredList = new ArrayList<>();
        CommentVo parentCommentVo = null;

        for (int i = 0; i < originalList.size(); i++) {
            CommentVo vo = originalList.get(i);
            // Because of the else, a comment whose rootCid and cid both match is treated as a
            // reply, not as the root.
            if (Objects.equals(vo.getRootCid(), rootCid)) filteredList.add(vo);
            else if(Objects.equals(vo.getCid(), rootCid)) parentCommentVo = vo;
        }

        Collections.sort(filteredList, new Comparator<CommentVo>() {
            @Override
            public int compare(CommentVo o1, CommentVo o2) {
                // Ascending timestamp puts the oldest reply first.
                if (o1.getTimestamp() > o2.getTimestamp()) {
                    return 1;
                } else if (o1.getTimestamp() < o2.getTimestamp()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        if(parentCommentVo != null) {
            // The root is inserted after sorting so it always stays on top. If the root is absent
            // from the source list, only the replies are shown.
            filteredList.add(0, parentCommentVo);
        }

        return filteredList;
    }

    private void createComment(String content, String pid, String rootCid, String parentUserName) {
        // When the user is not logged in or Firestore or the user record is missing, sending
        // silently does nothing.
        if (!SplashActivity.isLogined() || SplashActivity.firebaseFirestore == null || SplashActivity.userVo == null || pid == null)
            return;

        CommentVo vo = new CommentVo();

        long timestamp = System.currentTimeMillis();
        // The cid is the creation time in millis, the same value as the timestamp. The map is
        // keyed by cid, so an equal cid replaces the existing entry.
        vo.setCid(String.valueOf(timestamp));
        vo.setUid(SplashActivity.userVo.getUid());
        vo.setPid(pid);
        vo.setRootCid(rootCid);
        vo.setParentUserName(parentUserName);
        vo.setProfileImageUrl(SplashActivity.userVo.getProfileUrl());
        vo.setUserName(SplashActivity.userVo.getUserName());
        vo.setMbtiType(SplashActivity.userVo.getMbtiType());
        vo.setGender(SplashActivity.userVo.getGender());
        vo.setBirthday(SplashActivity.userVo.getBirthday());
        vo.setEmdCode(SplashActivity.userVo.getEmdCode());
        vo.setContent(content);
        vo.setLcount(0);
        vo.setCcount(0);
        vo.setStatus(0);
        vo.setTimestamp(timestamp);
        vo.setViewType(CommentVo.ViewType.COMMENT);

        DocumentReference reference = SplashActivity.firebaseFirestore.collection("posts").document(pid);
        // Within a transaction, the whole post document is read, the comment is added to its map,
        // and the document is written back with set.
        SplashActivity.firebaseFirestore.runTransaction(new Transaction.Function<Map<String, CommentVo>>() {
            @Override
            public Map<String, CommentVo> apply(Transaction transaction) throws FirebaseFirestoreException {
                // Firestore requires every read in a transaction to come before its writes, and it
                // reruns the function if the document changes before commit.
                DocumentSnapshot documentSnapshot = transaction.get(reference);
                PostVo _vo = documentSnapshot.toObject(PostVo.class);
                // A missing post returns null, which the success listener ignores.
                if (_vo == null) return null;
                Map<String, CommentVo> map = _vo.getCommentVoList();

                if (map == null) {
                    map = new HashMap<>();
                }

                map.put(vo.getCid(), vo);
                _vo.setCommentVoList(map);
                // ccount becomes the size of the post's whole comment map, so it counts every
                // comment on the post, not just this thread.
                _vo.setCcount(map.size());
                transaction.set(reference, _vo);
                return map;
            }
        }).addOnSuccessListener(new OnSuccessListener<Map<String, CommentVo>>() {
            @Override
            public void onSuccess(Map<String, CommentVo> map) {
                Log.d("Test", "createComment 성공");
                // A null map means the post did not exist, so the draft and both lists are left
                // untouched.
                if (map == null) return;

                // The input is cleared only after the write succeeds. On failure the draft stays in
                // the box.
                hideKeyboard(recyclerView);
                editText.setText("");

                // The user record is updated first, then this list, then PostActivity's list if
                // that screen still exists.
                updateUserInfo(vo);
                updateAdapterList(map, vo.getCid());
                if(PostActivity._PostActivity != null) {
                    PostActivity._PostActivity.updateAdapterList(map, vo.getCid());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("Test", "createComment 실패: " + e);
            }
        });
    }

    /**
     * mapToSortedList flattens the transaction's map, and getFamilySortedList narrows it to this
     * thread. The view then scrolls to the new comment.
     */
    private void updateAdapterList(Map<String, CommentVo> map, String cid) {
        List<CommentVo> list = mapToSortedList(map);
        List<CommentVo> finalFamilySortedList = getFamilySortedList(list, rootCid);
        this.list.clear();
        this.list.addAll(finalFamilySortedList);

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Defaults to the last row in case the new cid is not found in the thread.
        int position = this.list.size() - 1;
        for (int i = 0; i < this.list.size(); i++) {
            CommentVo _vo = this.list.get(i);
            if (Objects.equals(_vo.getCid(), cid)) {
                position = i;
                break;
            }
        }
        recyclerView.smoothScrollToPosition(position);
    }

    private void updateUserInfo(CommentVo vo) {
        // Creates the user's comment list on first use.
        if(SplashActivity.userVo.getCommentVoList() == null) {
            SplashActivity.userVo.setCommentVoList(new ArrayList<>());
        }
        SplashActivity.userVo.getCommentVoList().add(vo);
        // Writes the whole in-memory list, including the new comment, over the user's
        // commentVoList field. A failure is only logged, and the local list keeps the comment.
        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).update("commentVoList", SplashActivity.userVo.getCommentVoList())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Test", "updateUserInfo 성공");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("Test", "updateUserInfo 실패");
                    }
                });
    }


    /**
     * needChange alone decides the order: the comparator returns 1 when it is true, otherwise -1,
     * or 0 for equal timestamps.
     */
    private List<CommentVo> mapToSortedList(Map<String, CommentVo> map) {
        if (map == null) return new ArrayList<>();
        List<CommentVo> list = new ArrayList<>();
        for (String key : map.keySet()) {
            list.add(map.get(key));
        }

        if (!list.isEmpty()) {
            Collections.sort(list, new Comparator<CommentVo>() {
                @Override
                public int compare(CommentVo o1, CommentVo o2) {
                    // Example: root A at 100, reply A1 at 300 under A, and root B at 200.
                    // needChange(A1, B) compares 100 with 200 and is false, so A1 stays before B,
                    // giving A, A1, B.
                    if (o1.getTimestamp() < o2.getTimestamp()) {
                        if (ReplyActivity.this.needChange(o1, o2)) return 1;
                        return -1;
                    } else if (o1.getTimestamp() > o2.getTimestamp()) {
                        if (!ReplyActivity.this.needChange(o1, o2)) return -1;
                        return 1;
                    } else {
                        if (ReplyActivity.this.needChange(o1, o2)) return 1;
                        return 0;
                    }
                }
            });
        }
        return list;
    }

    // Compares by the root comment's timestamp first, then by the comment's own timestamp
    private boolean needChange(CommentVo o1, CommentVo o2) {
        // The group time is the root's timestamp when the comment is a reply, otherwise the
        // comment's own timestamp.
        long o1Time = o1.getTimestamp();
        long o2Time = o2.getTimestamp();

        if (o1.getRootCid() != null && !o1.getRootCid().isEmpty()) {
            o1Time = getTimestampForCid(o1.getRootCid(), o1Time);
        }

        if (o2.getRootCid() != null && !o2.getRootCid().isEmpty()) {
            o2Time = getTimestampForCid(o2.getRootCid(), o2Time);
        }

        // Earlier group time comes first, and ties fall back to the comments' own timestamps, so a
        // root precedes its replies.
        if (o1Time < o2Time) return false;
        else if (o1Time > o2Time) return true;
        else {
            if (o1.getTimestamp() < o2.getTimestamp()) {
                return false;
            } else if (o1.getTimestamp() > o2.getTimestamp()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * This searches the displayed list field, not the map, so roots from other threads fall back
     * to defaultTimestamp.
     */
    private long getTimestampForCid(String targetCid, long defaultTimestamp) {
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(list.get(i).getCid(), targetCid)) {
                return list.get(i).getTimestamp();
            }
        }
        return defaultTimestamp;
    }
    private void showFinishDialog() {
        // A fresh dialog is built on each call, reusing the remove-dialog layout with the finish
        // texts.
        final AlertDialog finishDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_remove, null);
        TextView titleTextView = view.findViewById(R.id.dialog_remove_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_remove_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_remove_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_remove_cancel_text_view);

        titleTextView.setText(R.string.post_finish_title);
        contentTextView.setText(R.string.reply_finish_content);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming discards the draft and closes the screen.
                finishDialog.dismiss();
                finish();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialog.dismiss();
            }
        });

        finishDialog.setView(view);
        finishDialog.create();
        finishDialog.show();
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the given view's window token to hide the soft keyboard, with no flags.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Applies the same draft rule as the back icon to the system back action.
        if (editText.getText().toString().isEmpty()) {
            super.onBackPressed();
        } else {
            showFinishDialog();
        }
    }

}
