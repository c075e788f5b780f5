/*
 * Lets a signed-in user write a new post or edit an existing one, with up to seven images, and
 * saves it to the Firestore "posts" collection. onCreate reads the intent extras, binds the views,
 * fills the editor and, for a new post with a saved draft, offers to restore that draft. Pressing
 * complete uploads each local image to Firebase Storage and swaps its path in imageUrlList for the
 * download URL. Once every entry starts with "http", it calls createPost or updatePost. Either
 * write then refreshes the cached user's postVoList and the "users" document before the activity
 * finishes, while new-post text and image paths are mirrored into the pref_post_history draft on
 * each change.
 */
package com.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ImageAdapter;
import com.fragment.PostFragment;
import com.fragment.ProfileFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.manager.FullTextSearch;
import com.manager.GlideEngine;
import com.manager.PreferenceManager;
import com.vo.CommentVo;
import com.vo.PostVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class PostPostActivity extends AppCompatActivity {
    /**
     * Set in onCreate and nulled in onDestroy, so it refers to the most recently created instance
     * while that instance is alive.
     */
    public static PostPostActivity _PostPostActivity;
    private ImageView backImageView, keyboardDownImageView;
    private TextView completeTextView;
    private EditText editText;
    private LinearLayout photoLayout;
    private RecyclerView recyclerView;

    /**
     * Holds picker file paths and, after upload, download URLs; an entry counts as uploaded when
     * it starts with "http". This same list object is given to the adapter, so it is changed in
     * place and never replaced after configRecyclerView.
     */
    private ArrayList<String> imageUrlList;
    private ImageAdapter adapter;

    /**
     * True when editing an existing post. It picks updatePost over createPost and turns every
     * draft save and reset into a no-op.
     */
    private boolean isModify;

    /**
     * For an edit it comes from the intent; for a new post it is set from a fresh Firestore
     * document id on complete. It is also the Storage folder name for the post's images.
     */
    private String pid;
    private String category;
    private String content;

    /**
     * Created on each complete press. createPost writes to it, while updatePost builds its own
     * local reference to document(pid).
     */
    private DocumentReference reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_post);

        _PostPostActivity = this;

        // Order matters: the extras must be read before setVars fills the editor from content, and
        // the views must be bound before setVars and the listeners use them. The text watcher is
        // attached before any draft load, so a restored draft goes through afterTextChanged.
        getIntentVars();
        initVars();
        setVars();
        setClickListeners();

        configRecyclerView();

        // Only new posts are offered a draft. hasPostHistory is true when either the saved text or
        // the saved image string is non-empty.
        if (hasPostHistory() && !isModify) {
            showLoadPrefPostHistoryDialog();
        }
    }

    private void getIntentVars() {
        // isModify defaults to false when the extra is missing. A missing imageUrlList extra
        // leaves null here, which configRecyclerView replaces with an empty list.
        isModify = getIntent().getBooleanExtra("isModify", false);
        pid = getIntent().getStringExtra("pid");
        category = getIntent().getStringExtra("category");
        content = getIntent().getStringExtra("content");
        imageUrlList = getIntent().getStringArrayListExtra("imageUrlList");
    }

    private void initVars() {
        backImageView = findViewById(R.id.activity_post_post_back_image_view);
        keyboardDownImageView = findViewById(R.id.activity_post_post_keyboard_down_image_view);
        completeTextView = findViewById(R.id.activity_post_post_complete_text_view);
        editText = findViewById(R.id.activity_post_post_content_edit_text);
        photoLayout = findViewById(R.id.activity_post_post_photo_layout);
        recyclerView = findViewById(R.id.activity_post_post_image_recycler_view);
    }

    private void setVars() {
        // Runs on every layout pass of the view tree. It compares the visible window frame with
        // the root view height to guess whether the soft keyboard is up and show or hide the
        // keyboard-down button.
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /*
                 * 키보드 유무 감지
                 */
                final Rect rect = new Rect();
                editText.getWindowVisibleDisplayFrame(rect);

                int screenHeight = editText.getRootView().getHeight();
                int keypadHeight = screenHeight - rect.height();

                // Example: root 2000 px and visible frame 1100 px give 900 > 500, so the keyboard
                // counts as shown. A visible frame of 1900 px gives 100, so it counts as hidden.
                // Any gap up to a quarter of the root height counts as no keyboard.
                boolean isKeyboardShown = keypadHeight > screenHeight * 0.25;
                if (isKeyboardShown) {
                    keyboardDownImageView.setVisibility(View.VISIBLE);
                } else {
                    keyboardDownImageView.setVisibility(View.GONE);
                }
            }
        });

        // Only edits are pre-filled from the "content" extra. The text is set before the text
        // watcher exists, so it does not trigger a draft save.
        if (isModify) {
            if (content != null) {
                editText.setText(content);
            }
        }

        /*
         * 에디트 포커스 요청
         */
        editText.requestFocus();

        /*
         * 커서 맨 뒤로 옮기기
         */
        editText.setSelection(editText.getText().length());

        /*
         * 5글자 이상 작성해야 완료 텍스트뷰 색상 변경
         */
        if (editText.getText().toString().length() >= 5) {
            // The color only signals whether the five-character minimum is met; the complete click
            // handler repeats the same check before doing anything.
            completeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, this));
        } else {
            completeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, this));
        }
    }

    private void setClickListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text decides: a draft with images but no text closes without the
                // confirmation dialog.
                if (editText.getText().toString().isEmpty()) {
                    finish();
                } else {
                    showFinishDialog();
                }
            }
        });

        keyboardDownImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(editText);
            }
        });

        completeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts every character of the raw string, whitespace included, so "    a"
                // already passes.
                if (editText.getText().toString().length() < 5) {
                    MainActivity.showToast(PostPostActivity.this, getString(R.string.post_notify), Toast.LENGTH_SHORT);
                } else {
                    // Disabling the button before the async work keeps a second tap from starting
                    // another round of uploads and writes.
                    completeTextView.setEnabled(false);
                    completeTextView.setClickable(false);
                    completeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, PostPostActivity.this));

                    // document() with no path only builds a reference with a new auto id and
                    // writes nothing. For a new post that id becomes pid, so the images go into
                    // that folder and createPost writes to that same document.
                    reference = SplashActivity.firebaseFirestore.collection("posts").document();
                    if (!isModify) {
                        pid = reference.getId();
                    }
                    updateFirebaseStorage();
                }
            }
        });

        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrlList == null) {
                    imageUrlList = new ArrayList<>();
                }

                // The picker limit is seven minus the images already listed; with 3 present, at
                // most 4 more can be picked. Images show in a three-column grid.
                PictureSelector.create(PostPostActivity.this).openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setImageSpanCount(3)
                        .setMaxSelectNum(7 - imageUrlList.size())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {

                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                Log.d("Test", "PictureSelector 완료");

                                // New paths are appended in pick order. The draft image string is
                                // then re-saved and the whole adapter is refreshed.
                                if (result != null && !result.isEmpty()) {
                                    for (int i = 0; i < result.size(); i++) {
                                        LocalMedia localMedia = result.get(i);
                                        String path = localMedia.getPath();
                                        Log.d("Test", "path: " + path);
                                        // Stores the picker's path string as is;
                                        // updateFirebaseStorage later parses it with Uri.parse.
                                        imageUrlList.add(path);
                                    }
                                    savePrefImageUrlList();
                                    setAdapterList();
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.d("Test", "PictureSelector 취소");
                            }

                        });
            }
        });

        /*
         * EditText 에 입력되는 값을 체크한다.
         */
        editText.addTextChangedListener(new TextWatcher() {

            // For a new post the draft is saved on every change and cleared only after the post is
            // created successfully. A post being modified leaves the draft alone.
            public void afterTextChanged(Editable s) {
                /*
                 * 5글자 이상 작성해야 완료 텍스트뷰 색상 변경
                 */
                if (s.toString().length() >= 5) {
                    completeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, PostPostActivity.this));
                } else {
                    completeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, PostPostActivity.this));
                }

                /*
                 * 내용 저장
                 */
                savePrefContent();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    private void configRecyclerView() {
        // Runs while adapter is still null, only to make sure imageUrlList is non-null before the
        // adapter receives it.
        setAdapterList();
        adapter = new ImageAdapter(R.layout.image_item, imageUrlList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    private void setAdapterList() {
        // Makes sure the list exists and redraws the whole adapter once it has been created.
        if (imageUrlList == null) {
            imageUrlList = new ArrayList<>();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 리사이클러 뷰에서 전달 받은 이미지 경로와 같은 항목 삭제
    public void removeList(String imageFileName) {
        // Only the first matching entry is removed, and the adapter is told about that single
        // position so the later items shift left. Objects.equals lets a null name match a null
        // entry. The saved draft image string is not rewritten here.
        if (imageUrlList == null) {
            return;
        }
        int removeIndex = -1;
        for (int i = 0; i < imageUrlList.size(); i++) {
            if (Objects.equals(imageUrlList.get(i), imageFileName)) {
                removeIndex = i;
                imageUrlList.remove(i);
                break;
            }
        }
        if (adapter != null && removeIndex != -1) {
            adapter.notifyItemRemoved(removeIndex);
        }
    }

    private void updateFirebaseStorage() {
        // With no images, the post is written at once. With more than seven, only a toast is
        // shown. Otherwise each entry is either already remote or uploaded, and the write waits
        // for the uploads.
        if (imageUrlList == null || imageUrlList.isEmpty()) {
            if (isModify) {
                updatePost();
            } else {
                createPost();
            }
        } else {
            if (imageUrlList.size() > 7) {
                MainActivity.showToast(PostPostActivity.this, getString(R.string.post_image_limit), Toast.LENGTH_SHORT);
            } else {
                // success counts entries that were already remote, for example an edit with no new
                // images. If every entry was remote, the post is written right after the loop.
                // Otherwise the write is triggered by whichever download-URL callback finds
                // isAllUpdate true. Example: with 1 remote and 2 local entries, success is 1 of 3,
                // so the loop ends without writing. The first callback still sees a local path,
                // and the second sees all URLs and writes.
                int success = 0;
                for (int i = 0; i < imageUrlList.size(); i++) {
                    // The callback writes back into this slot by position, so the list must not be
                    // reordered or shortened while uploads are running.
                    final int index = i;
                    String imageUrl = imageUrlList.get(i);
                    if (imageUrl.startsWith("http")) {
                        success += 1;
                    } else {
                        /*
                         * Url 을 Uri 로 변환
                         */
                        Uri file = Uri.parse(imageUrl);
                        // The picked image is passed through ProfileFragment.convertResizeImage,
                        // and the returned Uri is what gets uploaded; the Storage object name
                        // still comes from the original path.
                        Uri resizeImageUri = ProfileFragment.convertResizeImage(file, PostPostActivity.this);
                        // Storage path example: postImages/<pid>/<last segment of the picked
                        // path>.
                        String imageFileName = pid + "/" + file.getLastPathSegment();
                        StorageReference storageReference = SplashActivity.firebaseStorage.getReference().child("postImages").child(imageFileName);
                        storageReference.putFile(resizeImageUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onComplete(Task<UploadTask.TaskSnapshot> task) {
                                // On failure the slot keeps its local path, so isAllUpdate stays
                                // false and no write follows from this attempt.
                                if (!task.isSuccessful()) {
                                    MainActivity.showToast(PostPostActivity.this, getString(R.string.fail_to_upload), Toast.LENGTH_SHORT);
                                    return;
                                }
                                // Fetching the download URL is a second async task; the list slot
                                // changes only when it succeeds.
                                Task<Uri> imageUrl = task.getResult().getStorage().getDownloadUrl();
                                // 다운로드 URL 이 준비되면 이어서 진행
                                imageUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        final String imageUrlResult = uri.toString();
                                        imageUrlList.set(index, imageUrlResult);
                                        if (isAllUpdate()) {
                                            if (isModify) {
                                                updatePost();
                                            } else {
                                                createPost();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                if (success == imageUrlList.size()) {
                    if (isModify) {
                        updatePost();
                    } else {
                        createPost();
                    }
                }
            }
        }
    }

    private boolean isAllUpdate() {
        if (imageUrlList != null && !imageUrlList.isEmpty()) {
            for (int i = 0; i < imageUrlList.size(); i++) {
                String imageUrl = imageUrlList.get(i);
                if (!imageUrl.startsWith("http")) {
                    return false;
                }
            }
        }
        return true;
    }

    private void hideKeyboard(View v) {
        // Hides the soft input attached to the window that holds the given view; flag 0 requests
        // no special behavior.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showFinishDialog() {
        // Reuses the remove-dialog layout with post-specific texts, and the message differs for
        // edits. OK closes without posting. For a new post the draft text was already saved by the
        // text watcher, so it is offered again on the next open.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PostPostActivity.this);
        final AlertDialog dialog = dialogBuilder.create();
        View dialogView = LayoutInflater.from(PostPostActivity.this).inflate(R.layout.dialog_remove, null);
        TextView titleTextView = dialogView.findViewById(R.id.dialog_remove_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_remove_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_remove_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_remove_cancel_text_view);

        titleTextView.setText(R.string.post_finish_title);
        if (isModify) {
            contentTextView.setText(R.string.post_modify_finish_content);
        } else {
            contentTextView.setText(R.string.post_finish_content);
        }

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PostPostActivity.this.finish();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.create();
        dialog.show();
    }



    private void createPost() {
        // Does nothing unless the user is logged in, Firestore is set and the user data is cached.
        // Author fields are copied from the cached user, with null profile URL and region codes
        // turned into "".
        if (SplashActivity.isLogined() && SplashActivity.firebaseFirestore != null &&
                SplashActivity.userVo != null) {
            String uid = SplashActivity.userVo.getUid();
            String profileUrl = SplashActivity.userVo.getProfileUrl() == null ? "" : SplashActivity.userVo.getProfileUrl();
            String userName = SplashActivity.userVo.getUserName();
            // The cached user must have an MBTI type, because toLowerCase is called without a null
            // check.
            String mbtiType = SplashActivity.userVo.getMbtiType().toLowerCase();
            Integer gender = SplashActivity.userVo.getGender();
            String birthday = SplashActivity.userVo.getBirthday();
            String emdCode = SplashActivity.userVo.getEmdCode() == null ? "" : SplashActivity.userVo.getEmdCode();
            String sigCode;
            if (SplashActivity.userVo.getSigCode() == null) {
                sigCode = "";
            } else {
                sigCode = SplashActivity.userVo.getSigCode();
            }
            String sidoCode = SplashActivity.userVo.getSidoCode() == null ? "" : SplashActivity.userVo.getSidoCode();
            // This local variable hides the category field from the intent; new posts are always
            // written with "free".
            String category = "free";
            String content = editText.getText().toString();
            // content and node get the same editor text.
            String node = editText.getText().toString();
            Integer likeCount = 0;
            Integer commentCount = 0;
            Integer viewCount = 0;
            // Used for both timestamp arguments; an edit later changes only the one set through
            // setModTimestamp.
            Long timestamp = System.currentTimeMillis();
            HashMap<String, CommentVo> commentVoMap = new HashMap<>();
            List<String> tokenList = new ArrayList<>();
            // The author's token is the first entry when it is present and non-empty; otherwise
            // the list starts empty.
            String token = SplashActivity.userVo.getToken();
            if (token != null && !token.isEmpty()) {
                tokenList.add(token);
            }
            ArrayList<String> reportList = new ArrayList<>();
            // Example: user "kim", type "intj" and text "hello" give "kimintjINTJhello". Anything
            // past 250 characters is cut off before generateKeywords runs.
            String searchKeyword = userName + mbtiType.toLowerCase() + mbtiType.toUpperCase() + node;
            if (searchKeyword.length() > 250) {
                searchKeyword = searchKeyword.substring(0, 250);
            }
            List<String> keywordList = FullTextSearch.generateKeywords(searchKeyword);
            PostVo.ViewType viewType = PostVo.ViewType.CONTENT;

            // By now imageUrlList holds only download URLs or is empty, because this is reached
            // only when every entry starts with "http" or there are no images.
            PostVo postVo = new PostVo(pid,
                    uid,
                    category,
                    profileUrl,
                    userName,
                    mbtiType,
                    gender,
                    birthday,
                    emdCode,
                    sigCode,
                    sidoCode,
                    content,
                    node,
                    imageUrlList,
                    likeCount,
                    commentCount,
                    viewCount,
                    commentVoMap,
                    tokenList,
                    reportList,
                    timestamp,
                    timestamp,
                    keywordList,
                    viewType);

            // Writes the whole document at the auto-id reference from the complete press. On
            // success it opens the new post, refreshes the list fragment if present, syncs the
            // user's post list and clears the draft. On failure only a toast appears, and the
            // draft is kept.
            reference.set(postVo)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Log.d("Test", "createPost 성공");

                            /*
                             * 글 상세정보로 이동
                             */
                            Intent postIntent = new Intent(PostPostActivity.this, PostActivity.class);
                            postIntent.putExtra("pid", pid);
                            // The new screen is started before this activity closes; finish
                            // happens later in updateUserInfo's callbacks.
                            startActivity(postIntent);

                            /*
                             * 이전 프래그먼트 새로고침
                             */
                            if (PostFragment._PostFragment != null) {
                                PostFragment._PostFragment.setAdapterList();
                            }

                            updateUserInfo(postVo);

                            resetPrefPostHistory();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.d("Test", "createPost 실패");
                            MainActivity.showToast(PostPostActivity.this, getString(R.string.post_fail), Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    private void updatePost() {
        if (SplashActivity.isLogined() && SplashActivity.firebaseFirestore != null &&
                SplashActivity.userVo != null) {
            // This reads the stored post first, so only category, content, search keywords, images
            // and modification time change. Counts, comments and other fields keep their stored
            // values. If the document does not exist, nothing is written.
            DocumentReference reference = SplashActivity.firebaseFirestore.collection("posts").document(pid);
            reference.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    if (documentSnapshot != null && documentSnapshot.exists()) {
                        // The exists() check above means the snapshot holds data to map into a
                        // PostVo.
                        PostVo postVo = documentSnapshot.toObject(PostVo.class);
                        // Forced to "free", the same as createPost, so an edit never keeps another
                        // stored category.
                        postVo.setCategory("free");
                        postVo.setContent(editText.getText().toString());
                        // The keywords are built from the new text as createPost builds them.
                        String searchKeyword = postVo.getUserName() + postVo.getMbtiType().toLowerCase() + postVo.getMbtiType().toUpperCase() + postVo.getContent();
                        if (searchKeyword.length() > 250) {
                            searchKeyword = searchKeyword.substring(0, 250);
                        }
                        postVo.setKeywordList(FullTextSearch.generateKeywords(searchKeyword));
                        // The list now holds only download URLs, so images removed in the editor
                        // drop out of the stored post.
                        postVo.setImageUrlList(imageUrlList);
                        postVo.setModTimestamp(System.currentTimeMillis());

                        reference.set(postVo).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                /*
                                 * 이전 액티비티 새로고침
                                 */
                                if (PostActivity._PostActivity != null) {
                                    PostActivity._PostActivity.setPostVo();
                                }

                                /*
                                 * 이전 프래그먼트 새로고침
                                 */
                                if (PostFragment._PostFragment != null) {
                                    PostFragment._PostFragment.setAdapterList();
                                }

                                // The activity finishes right away. updateUserInfo still runs, and
                                // its callbacks call finish again.
                                finish();

                                updateUserInfo(postVo);

                                resetPrefPostHistory();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.d("Test", "updatePost 실패");
                            }
                        });
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only a failed read shows a toast; a failed write above is only logged.
                    MainActivity.showToast(PostPostActivity.this, getString(R.string.post_modify_fail), Toast.LENGTH_SHORT);
                    Log.d("Test", "updatePost 실패");
                }
            });
        }
    }

    private void updateUserInfo(PostVo postVo) {
        // Keeps the cached user's post list in step with the stored post. It removes the first
        // cached entry with the same pid, appends the new object so it ends up last, strips
        // keyword lists and writes the list to the user's "postVoList" field.
        if (SplashActivity.userVo.getPostVoList() == null) {
            SplashActivity.userVo.setPostVoList(new ArrayList<>());
        }

        for (int i = 0; i < SplashActivity.userVo.getPostVoList().size(); i++) {
            if (Objects.equals(postVo.getPid(), SplashActivity.userVo.getPostVoList().get(i).getPid())) {
                SplashActivity.userVo.getPostVoList().remove(i);
                break;
            }
        }
        SplashActivity.userVo.getPostVoList().add(postVo);

        /*
         * 사용자의 postVoList 에 들어 있는 postVo 의 keywordList 만 삭제
         */
        deleteUserInfoKeywordList();

        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid())
                .update("postVoList", SplashActivity.userVo.getPostVoList())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Test", "updateUserInfo 성공");
                        // The activity finishes whether this user update succeeds or fails.
                        PostPostActivity.this.finish();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("Test", "updateUserInfo 실패");
                        PostPostActivity.this.finish();
                    }
                });
    }

    /*
     * 사용자의 postVoList, likeVoList 에 들어 있는 postVo 의 keywordList 만 삭제
     */
    public static void deleteUserInfoKeywordList() {
        // Changes the cached PostVo objects in place, not copies, and needs SplashActivity.userVo
        // to be non-null.
        if (SplashActivity.userVo.getPostVoList() != null) {
            for (int i = 0; i < SplashActivity.userVo.getPostVoList().size(); i++) {
                PostVo postVo = SplashActivity.userVo.getPostVoList().get(i);
                postVo.setKeywordList(null);
            }
        }
        if (SplashActivity.userVo.getLikeVoList() != null) {
            for (int i = 0; i < SplashActivity.userVo.getLikeVoList().size(); i++) {
                PostVo postVo = SplashActivity.userVo.getLikeVoList().get(i);
                postVo.setKeywordList(null);
            }
        }
    }

    /**
     * Clears the whole draft file, both content and image list. The draft belongs to new posts, so
     * this and the two saves below do nothing while a post is being modified.
     */
    private void resetPrefPostHistory() {
        if (isModify) {
            return;
        }
        PreferenceManager.clear(this, "pref_post_history");
    }

    private void savePrefContent() {
        if (isModify) {
            return;
        }
        // Called from afterTextChanged, so the whole text is rewritten on each keystroke.
        PreferenceManager.setString(this, "content", editText.getText().toString(), "pref_post_history");
    }

    public void savePrefImageUrlList() {
        if (isModify) {
            return;
        }
        // A null or empty list is stored as "". Otherwise the entries are joined with commas, for
        // example ["a","b","c"] becomes "a,b,c", which loadPrefImageUrlList splits on the same
        // comma.
        if (imageUrlList == null || imageUrlList.isEmpty()) {
            PreferenceManager.setString(this, "imageUrlListStr", "", "pref_post_history");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < imageUrlList.size(); i++) {
                String imageUrl = imageUrlList.get(i);
                if (i == 0) {
                    stringBuilder.append(imageUrl);
                } else {
                    stringBuilder.append("," + imageUrl);
                }
            }
            PreferenceManager.setString(this, "imageUrlListStr", stringBuilder.toString(), "pref_post_history");
        }
    }

    private void loadPrefPostHistory() {
        // Text is restored before images.
        loadPrefContent();
        loadPrefImageUrlList();
    }

    private void loadPrefContent() {
        String content = PreferenceManager.getString(this, "content", "pref_post_history");
        // setText fires the text watcher, which updates the complete color and saves the same text
        // again.
        editText.setText(content);
        editText.setSelection(editText.getText().length());
    }

    private void loadPrefImageUrlList() {
        String imageUrlListStr = PreferenceManager.getString(this, "imageUrlListStr", "pref_post_history");
        // An empty string means the draft has no images.
        if (imageUrlListStr.isEmpty()) {
            return;
        }
        try {
            // Example: "a,b" gives two entries, appended after whatever the list already holds.
            // The adapter is then told about an insertion covering the whole list from position 0.
            String[] urlArray = imageUrlListStr.split(",");
            for (int i = 0; i < urlArray.length; i++) {
                String imageUrl = urlArray[i];
                imageUrlList.add(imageUrl);
            }
            if (adapter != null) {
                adapter.notifyItemRangeInserted(0, imageUrlList.size());
            }
        } catch (Exception error) {
            Log.d("Test", "error151235: " + error);
        }
    }

    private void showLoadPrefPostHistoryDialog() {
        // OK restores both text and images. Cancel only closes the dialog, and the draft stays in
        // preferences. The next keystroke overwrites the saved text, while the saved image string
        // stays until savePrefImageUrlList runs again.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PostPostActivity.this);
        final AlertDialog dialog = dialogBuilder.create();
        View dialogView = LayoutInflater.from(PostPostActivity.this).inflate(R.layout.dialog_load, null);
        TextView okTextView = dialogView.findViewById(R.id.dialog_load_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_load_cancel_text_view);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPrefPostHistory();
                dialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.create();
        dialog.show();
    }

    private boolean hasPostHistory() {
        boolean hasContent = false, hasImageUrlList = false;
        // Reads the same two keys that the save methods write under pref_post_history.
        String content = PreferenceManager.getString(this, "content", "pref_post_history");
        String imageUrlListStr = PreferenceManager.getString(this, "imageUrlListStr", "pref_post_history");
        if (!content.isEmpty()) {
            hasContent = true;
        }
        if (!imageUrlListStr.isEmpty()) {
            hasImageUrlList = true;
        }
        return hasContent || hasImageUrlList;
    }



    @Override
    public void onBackPressed() {
        // 종료 이벤트 처리 작업
        if (editText.getText().toString().isEmpty()) {
            super.onBackPressed();
        } else {
            showFinishDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static field stops it from pointing at a destroyed activity.
        _PostPostActivity = null;
        super.onDestroy();
    }
}
