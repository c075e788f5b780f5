/*
 * Edits one existing comment on a post. The screen opens with the comment text from the intent.
 * Completing it rewrites that comment both in the post document and in the signed-in user's own
 * list in Firestore. pid and cid from the intent locate the post and the comment entry, and
 * nothing is written unless the user is signed in and SplashActivity's shared Firestore and user
 * objects exist. The writes are only started, not awaited; then an open PostActivity gets the
 * updated map and the screen closes.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.vo.CommentVo;
import com.vo.PostVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CommentModifyActivity extends AppCompatActivity {

    private String pid, cid, content;

    private ImageView backImageView;
    private TextView  completeTextView;
    private EditText  editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_modify);

        getIntentVars();
        initVars();
        setVars();
        setClickListeners();
    }

    private void getIntentVars() {
        pid = getIntent().getStringExtra("pid");
        cid = getIntent().getStringExtra("cid");
        content = getIntent().getStringExtra("content");
    }

    private void initVars() {
        backImageView = findViewById(R.id.activity_comment_modify_back_image_view);
        completeTextView = findViewById(R.id.activity_comment_modify_complete_text_view);
        editText = findViewById(R.id.activity_comment_modify_edit_text);
    }

    private void setVars() {
        // The cursor goes after the prefilled text; with no content extra the field starts empty.
        if(content != null) editText.setText(content);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    private void setClickListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text, even unchanged text, makes leaving ask for confirmation
                // first.
                if(editText.getText().toString().isEmpty()) {
                    finish();
                }
                else {
                    showFinishDialog();
                }
            }
        });
        completeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored, matching the dimmed colour the watcher below sets.
                if(editText.getText().toString().length() < 1) return;
                updateComment();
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
                // The complete button looks active only while there is at least one character.
                if(s.toString().length() >= 1) {
                    completeTextView.setTextColor(
                            MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, CommentModifyActivity.this));
                } else {
                    completeTextView.setTextColor(
                            MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, CommentModifyActivity.this));
                }
            }
        });
    }

    private void showFinishDialog() {
        final AlertDialog finishDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_remove, null);
        TextView titleTextView = view.findViewById(R.id.dialog_remove_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_remove_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_remove_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_remove_cancel_text_view);
        titleTextView.setText(R.string.post_finish_title);
        contentTextView.setText(R.string.comment_modify_finish_content);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void updateComment() {
        // Without a signed-in user or the shared objects, nothing happens and the screen stays
        // open.
        if(!SplashActivity.isLogined() || SplashActivity.firebaseFirestore == null || SplashActivity.userVo == null) return;
        if(pid != null) {
            final DocumentReference documentReference =
                    SplashActivity.firebaseFirestore.collection("posts").document(pid);
            documentReference.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    Log.d("Test", "updateComment 성공");
                    // For a missing post, toObject gives null, but the exists check keeps it
                    // unused. The map then falls back to empty, so the cid check below returns
                    // without writing.
                    PostVo postVo = documentSnapshot.toObject(PostVo.class);
                    Map<String, CommentVo> listMap = null;
                    if(documentSnapshot != null && documentSnapshot.exists()) {
                        listMap = postVo.getCommentVoList();
                    }
                    if(listMap == null) {
                        listMap = new HashMap<>();
                    }
                    // Only an existing comment is changed; an unknown cid leaves the screen open
                    // with no write.
                    if(!listMap.containsKey(cid)) return;
                    final CommentVo newCommentVo = listMap.get(cid);
                    newCommentVo.setContent(editText.getText().toString());
                    newCommentVo.setModTimestamp(System.currentTimeMillis());
                    hideKeyboard(editText);
                    // FieldPath.of treats cid as a single path segment, so only that map entry is
                    // replaced, even if cid contains dots.
                    documentReference.update(FieldPath.of("commentVoList", cid), newCommentVo);
                    updateUserInfo(newCommentVo);
                    if(PostActivity._PostActivity != null) PostActivity._PostActivity.updateAdapterList(listMap, cid);
                    // The screen closes right after the updates are started. The user-list write
                    // only logs its outcome, and the post write has no listener.
                    finish();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("Test", "updateComment 실패: " + e);
                }
            });
        }
    }

    private void updateUserInfo(final CommentVo newCommentVo) {
        // The user's copy is replaced by removing the first entry with the same cid and appending
        // the edited one, which moves it to the end: editing b in [a, b, c] gives [a, c, b]. The
        // whole list is then written back to the user's document.
        if(SplashActivity.userVo.getCommentVoList() == null) SplashActivity.userVo.setCommentVoList(new ArrayList<>());
        for (int i = 0; i < SplashActivity.userVo.getCommentVoList().size(); i++) {
            if(Objects.equals(newCommentVo.getCid(), SplashActivity.userVo.getCommentVoList().get(i).getCid())) {
                SplashActivity.userVo.getCommentVoList().remove(i);
                break;
            }
        }
        SplashActivity.userVo.getCommentVoList().add(newCommentVo);

        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).update("commentVoList", SplashActivity.userVo.getCommentVoList())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Test", "updateUserInfo 성공");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Test", "updateUserInfo 실패");
            }
        });
    }

    private void hideKeyboard(View view) {
        // Hides the soft keyboard attached to the given view's window before the screen finishes.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar's back arrow.
        if(editText.getText().toString().isEmpty()) {
            super.onBackPressed();
        }
        else {
            showFinishDialog();
        }
    }

}
