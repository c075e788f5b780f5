/*
 * Lets a signed-in user write a note of at least two characters with up to three pictures and
 * deliver it to the user whose profile arrives in the launching Intent. onCreate reads the
 * receiver fields, binds views, wires listeners and, when a draft exists in the
 * "pref_note_history" preferences, offers to restore it. Pressing complete disables the button and
 * uploads every local image to Firebase Storage, swapping each path for its download URL. Once
 * every entry starts with "http", createNote appends one NoteVo to both users' "notes" Firestore
 * documents. On the sender's success it opens or refreshes the alarm screen, finishes, posts a
 * push request to the API server and clears the draft.
 */
package com.activity;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ImageAdapter;
import com.fragment.NoteAlarmFragment;
import com.fragment.ProfileFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.storage.UploadTask;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.manager.GlideEngine;
import com.manager.PreferenceManager;
import com.vo.NoteUserVo;
import com.vo.NoteVo;
import com.vo.NoteVoListVo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NoteSendActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so other classes can reach the running instance
     * through it; null whenever no instance is alive.
     */
    static public NoteSendActivity _NoteSendActivity;

    private RecyclerView recyclerView;
    private ImageAdapter adapter;

    private ImageView backImageView;
    private ImageView keyboardDownImageView;

    private TextView completeTextView;

    private EditText editText;

    private LinearLayout photoLayout;

    /**
     * Receiver profile fields are filled once by getIntentVars and copied unchanged into the
     * receiver's NoteUserVo in createNote; a missing extra leaves the String fields null.
     */
    private String destUid;
    private String destToken;
    private String destProfileUrl;
    private String destUserName;
    private String destMbtiType;
    private int destGender;
    private String destBirthday;
    private String destEmdCode;
    private String destSigCode;
    private String destSidoCode;

    /**
     * Each entry is either a local path (from the picker or a restored draft) or a remote URL
     * beginning with "http" once uploaded. The same instance is handed to ImageAdapter, so it must
     * be changed in place and the adapter notified, never replaced.
     */
    private ArrayList<String> imageUrlList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_send);

        _NoteSendActivity = this;

        // Order matters: extras and views must be ready before listeners use them, and
        // configRecyclerView must create the list and adapter before a restored draft appends
        // images to them.
        getIntentVars();
        initVars();
        setVars();
        setClickListeners();
        configRecyclerView();

        // Runs last so that loadPrefImageUrlList finds imageUrlList non-null and the adapter
        // attached.
        if(hasNoteHistory()){
            showLoadPrefNoteHistoryDialog();
        }

    }

    // Intent로 전달받은 상대방 정보를 가져오는 메소드
    private void getIntentVars() {

        destUid = getIntent().getStringExtra("destUid");
        destToken = getIntent().getStringExtra("destToken");
        destProfileUrl = getIntent().getStringExtra("destProfileUrl");
        destUserName = getIntent().getStringExtra("destUserName");
        destMbtiType = getIntent().getStringExtra("destMbtiType");
        // A missing gender extra falls back to 2, since an int extra cannot be null.
        destGender = getIntent().getIntExtra("destGender",2);
        destBirthday = getIntent().getStringExtra("destBirthday");
        destEmdCode = getIntent().getStringExtra("destEmdCode");
        destSigCode = getIntent().getStringExtra("destSigCode");
        destSidoCode = getIntent().getStringExtra("destSidoCode");

    }

    // 멤버 변수를 설정하는 메소드
    private void initVars() {

        backImageView = (ImageView)findViewById(R.id.activity_note_send_back_image_view);
        keyboardDownImageView = (ImageView) findViewById(R.id.activity_note_send_keyboard_down_image_view);
        completeTextView = (TextView)findViewById(R.id.activity_note_send_complete_text_view);
        editText = (EditText)findViewById(R.id.activity_note_send_content_edit_text);
        photoLayout = findViewById(R.id.activity_note_send_photo_layout);
        recyclerView = (RecyclerView)findViewById(R.id.activity_note_send_image_recycler_view);

    }

    /**
     * Shows the keyboard-down button only while the soft keyboard is open, places the cursor at
     * the end, and sets the initial color of the complete button.
     */
    private void setVars() {

        // 키보드 여부에 따라 키보드 내림 버튼 숨김/표시 처리
        editText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        editText.getWindowVisibleDisplayFrame(r);
                        int screenHeight = editText.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.height();

                        if (keypadHeight > screenHeight * 0.25) { // 0.25 ratio is perhaps enough to determine keypad height.
                            // keyboard is opened
                            keyboardDownImageView.setVisibility(View.VISIBLE);
                        }
                        else {
                            // keyboard is closed
                            keyboardDownImageView.setVisibility(View.GONE);
                        }
                    }
                }
        );

        // editText에 포커스 주고 커서 내용 끝으로 배치
        editText.requestFocus();
        // Moving the selection to the text length puts the cursor after any existing text.
        editText.setSelection(editText.getText().length());

        // completeColor 처리
        if(editText.getText().toString().length() >= 2){
            completeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface,this));  // 클릭 가능
        }
        else{
            completeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary,this)); // 클릭 불가
        }

    }

    private void setClickListeners() {

        // 백버튼 처리
        backImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only an empty text closes at once; any text, even spaces, asks for
                        // confirmation, while attached images alone do not.
                        if(editText.getText().toString().isEmpty()){
                            NoteSendActivity.this.finish();
                        }
                        else{
                            showFinishDialog();
                        }
                    }
                }
        );

        // 키보드 내림 버튼 처리
        keyboardDownImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(editText);
                    }
                }
        );

        completeTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: "a" shows the notice toast, while "ab" passes and starts the
                        // send.
                        if(editText.getText().toString().length() < 2){
                            MainActivity.showToast(NoteSendActivity.this, getString(R.string.note_notify), Toast.LENGTH_SHORT);
                        }
                        else{
                            // Stays disabled until a failure path calls enableCompleteTextView, or
                            // until the activity finishes after a successful send.
                            completeTextView.setEnabled(false);         // 콜백 중복 호출 방지
                            completeTextView.setClickable(false);
                            completeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary,NoteSendActivity.this)); // 클릭 불가

                            updateFirebaseStorage();
                        }

                    }
                }
        );

        // photo_layout 클릭 처리
        photoLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(imageUrlList == null) {
                            imageUrlList = new ArrayList<>();
                        }

                        PictureSelector.create(NoteSendActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setImageSpanCount(3)          // 한 행당 이미지 개수
                                .setMaxSelectNum(3-imageUrlList.size())  // 최대 선택 개수
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {

                                        Log.d("Test","PictureSelector 완료");

                                        if(result == null || result.isEmpty()) {
                                            return;
                                        }

                                        for(int i = 0; i < result.size(); i++)
                                        {
                                            LocalMedia localMedia = result.get(i);
                                            Log.d("Test","path: " + localMedia.getPath());
                                            // Appends the chosen paths to the shared list, which
                                            // the adapter then redraws.
                                            imageUrlList.add(localMedia.getPath());
                                        }

                                        // Persists the new list to the draft before refreshing the
                                        // view.
                                        savePrefImageUrlList();
                                        setAdapterList();

                                    }

                                    @Override
                                    public void onCancel() {
                                        Log.d("Test","PictureSelector 취소");
                                    }
                                });
                    }
                }
        );

        // Each edit re-colors the complete button and writes the current text to the draft, so
        // leaving without sending keeps the draft.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() >= 2){
                    completeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface,NoteSendActivity.this));  // 클릭 가능
                }
                else{
                    completeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary,NoteSendActivity.this)); // 클릭 불가
                }
                savePrefContent();
            }
        });

    }

    private void configRecyclerView() {

        // Makes sure imageUrlList exists before the adapter is built around it; adapter is still
        // null here, so nothing is notified.
        setAdapterList();
        adapter = new ImageAdapter(R.layout.image_item, imageUrlList, NoteSendActivity.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(NoteSendActivity.this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Lazily creates the list, then fully redraws the adapter if it exists.
     */
    private void setAdapterList(){

        if(imageUrlList == null){
            imageUrlList = new ArrayList<>();
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Removes only the first entry equal to imageUrl (Objects.equals also matches null) and
     * animates that single position. An unknown URL changes nothing. It does not itself update the
     * saved draft.
     */
    public void removeList(String imageUrl){

        if(imageUrlList == null) return;

        int position = -1;

        for(int i = 0; i < imageUrlList.size(); i++){
            if(Objects.equals(imageUrlList.get(i), imageUrl)){
                imageUrlList.remove(i);
                position = i;
                break;
            }
        }

        if(adapter != null && position != -1){
            adapter.notifyItemRemoved(position);
        }

    }

    /**
     * Uploads every local image, then calls createNote once. When the list is empty or already
     * fully remote, it calls createNote at once; otherwise the last upload callback to finish
     * triggers it.
     */
    private void updateFirebaseStorage() {

        if((imageUrlList != null) && !imageUrlList.isEmpty()){

            // Lists over three entries are rejected before any upload starts.
            if(imageUrlList.size() > 3){
                MainActivity.showToast(NoteSendActivity.this,getString(R.string.post_image_limit),Toast.LENGTH_SHORT);
                return;
            }

            // Counts entries that are already remote and need no upload.
            int temp = 0;

            for(int i = 0; i < imageUrlList.size(); i++){

                // The "http" prefix marks an uploaded entry; it also matches "https".
                if (imageUrlList.get(i).startsWith("http")) {

                    temp++;
                } else {

                    String imageUrl = imageUrlList.get(i);
                    // The index is captured so the callback writes the download URL back into the
                    // same slot.
                    final int index = i;
                    Uri file = Uri.parse(imageUrl);
                    // A resized copy is uploaded under noteImages/<sender uid>/<last segment of
                    // the original path>, so two images with the same file name map to the same
                    // storage object.
                    Uri compressedUri = ProfileFragment.convertResizeImage(file, NoteSendActivity.this);

                    SplashActivity.firebaseStorage.getReference().child("noteImages").child(SplashActivity.userVo.getUid() + "/" + file.getLastPathSegment()).
                            putFile(compressedUri).addOnCompleteListener(
                                    new OnCompleteListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                                            if (!task.isSuccessful()) {
                                                Log.d("Test","upload 실패: " + task.getException());
                                                MainActivity.showToast(NoteSendActivity.this,getString(R.string.note_fail),Toast.LENGTH_SHORT);
                                                enableCompleteTextView();
                                                return;
                                            }
                                            // A second asynchronous step is needed because the
                                            // upload result does not carry a download URL.
                                            Task<Uri> urlTask = task.getResult().getStorage().getDownloadUrl();
                                            // 다운로드 URL을 받으면 이어서 처리
                                            urlTask.addOnCompleteListener(new OnCompleteListener<Uri>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Uri> result) {
                                                    if (!result.isSuccessful()) {
                                                        Log.d("Test","downloadUrl 실패: " + result.getException());
                                                        MainActivity.showToast(NoteSendActivity.this,getString(R.string.note_fail),Toast.LENGTH_SHORT);
                                                        enableCompleteTextView();
                                                        return;
                                                    }
                                                    String downloadUrl = result.getResult().toString();
                                                    // Replacing the path marks this slot done.
                                                    // isAllUpdate then passes only in the callback that
                                                    // finds every other slot remote too. Example: with
                                                    // two local images, the first callback sees one path
                                                    // left and waits; the second sees both done and
                                                    // calls createNote.
                                                    imageUrlList.set(index, downloadUrl);

                                                    if (isAllUpdate()) {
                                                        // firestore 업데이트
                                                        createNote();
                                                    }
                                                }
                                            });
                                        }
                                    }
                            );
                }
            }

            // When every entry was already remote, no upload callback will fire, so the note is
            // created here. With mixed lists, temp is less than the size and the callbacks take
            // over.
            if(temp == imageUrlList.size()){
                // firestore 업데이트
                createNote();
            }

        }
        else{
            // firestore 업데이트
            createNote();
        }

    }

    /**
     * Returns true for a null or empty list as well as for a list whose entries all start with
     * "http".
     */
    private boolean isAllUpdate(){

        if((imageUrlList != null) && !imageUrlList.isEmpty()){

            for(int i = 0; i < imageUrlList.size(); i++){
                if (!imageUrlList.get(i).startsWith("http")) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Undoes the disabling done by the complete click, so the user can retry after a failed upload
     * or write.
     */
    private void enableCompleteTextView() {
        completeTextView.setEnabled(true);
        completeTextView.setClickable(true);
        completeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface,NoteSendActivity.this));
    }

    private void hideKeyboard(View view){

        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Confirmation dialog for leaving with unsent text. It reuses the dialog_remove layout with
     * note-specific texts. OK only finishes the activity; the draft saved by the text watcher is
     * kept and offered again next time.
     */
    private void showFinishDialog(){

        AlertDialog finishDialog = new AlertDialog.Builder(NoteSendActivity.this).create();
        View eulaLayout = LayoutInflater.from(NoteSendActivity.this).inflate(R.layout.dialog_remove, null);

        TextView titleTextView = eulaLayout.findViewById(R.id.dialog_remove_title_text_view);
        TextView contentTextView = eulaLayout.findViewById(R.id.dialog_remove_content_text_view);
        TextView okTextView = eulaLayout.findViewById(R.id.dialog_remove_ok_text_view);
        TextView cancelTextView = eulaLayout.findViewById(R.id.dialog_remove_cancel_text_view);

        titleTextView.setText(R.string.note_finish_title);
        contentTextView.setText(R.string.note_finish_content);

        okTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishDialog.dismiss();
                        NoteSendActivity.this.finish();
                    }
                }
        );

        cancelTextView.setOnClickListener(
                new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        finishDialog.dismiss();
                    }
                }
        );

        finishDialog.setView(eulaLayout);
        finishDialog.create();
        finishDialog.show();

    }

    /**
     * Builds one NoteVo and appends it to the note lists in both users' "notes" documents. The
     * sender's document is updated by a read followed by a set. The receiver's document is updated
     * in a transaction started at the same time. The two writes are independent: either can fail
     * while the other succeeds.
     */
    private void createNote(){

        // Returns without writing anything when there is no login, Firestore instance, sender
        // profile or receiver uid.
        if (!SplashActivity.isLogined() || SplashActivity.firebaseFirestore == null || SplashActivity.userVo == null || destUid == null) {
            return;
        }

        DocumentReference myNoteRef = SplashActivity.firebaseFirestore.collection("notes").document(SplashActivity.userVo.getUid());
        DocumentReference destNoteRef = SplashActivity.firebaseFirestore.collection("notes").document(destUid);
        String sendUid = SplashActivity.userVo.getUid();
        String recvUid = destUid;
        String sendProfileUrl = SplashActivity.userVo.getProfileUrl() == null ? "" : SplashActivity.userVo.getProfileUrl();
        String sendUserName = SplashActivity.userVo.getUserName();
        // The sender's MBTI type is lowercased, while the receiver's value is stored as received.
        String sendMbti = SplashActivity.userVo.getMbtiType().toLowerCase();
        Integer sendGender = SplashActivity.userVo.getGender();
        String sendBirthday = SplashActivity.userVo.getBirthday();
        String sendEmdCode = SplashActivity.userVo.getEmdCode() == null ? "" : SplashActivity.userVo.getEmdCode();
        String sendSigCode = SplashActivity.userVo.getSigCode() == null ? "" : SplashActivity.userVo.getSigCode();
        String sendSidoCode = SplashActivity.userVo.getSidoCode() == null ? "" : SplashActivity.userVo.getSidoCode();
        String recvToken = destToken;
        String recvProfileUrl = destProfileUrl;
        String recvUserName = destUserName;
        String recvMbti = destMbtiType;
        Integer recvGender = destGender;
        String recvBirthday = destBirthday;
        String recvEmdCode = destEmdCode;
        String recvSigCode = destSigCode;
        String recvSidoCode = destSidoCode;
        String content = editText.getText().toString();
        Long timestamp = System.currentTimeMillis();
        // Keyed by uid, the map stores both participants' profile snapshot inside the note, so
        // each document copy carries both profiles.
        Map<String, NoteUserVo> sendRecvMap = new HashMap<>();
        sendRecvMap.put(sendUid,new NoteUserVo(SplashActivity.userVo.getToken(),sendProfileUrl,sendUserName,sendMbti,sendGender,sendBirthday,sendEmdCode,sendSigCode,sendSidoCode));
        sendRecvMap.put(recvUid,new NoteUserVo(recvToken,recvProfileUrl,recvUserName,recvMbti,recvGender,recvBirthday,recvEmdCode,recvSigCode,recvSidoCode));

        // The same NoteVo goes to both documents; by now imageUrlList holds only remote URLs.
        final NoteVo noteVo = new NoteVo(sendUid,recvUid,sendRecvMap,content,imageUrlList,timestamp, NoteVo.ViewType.CONTENT);

        // Read-then-set is not atomic: the whole stored list is rewritten with the new note
        // appended at the end.
        myNoteRef.get().addOnSuccessListener(
                new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        NoteVoListVo existingNoteVoListVo = documentSnapshot.toObject(NoteVoListVo.class);
                        // A missing document or list starts a new empty list, so the first note
                        // creates the document.
                        if(existingNoteVoListVo == null || existingNoteVoListVo.getNoteVoList() == null){
                            existingNoteVoListVo = new NoteVoListVo(new ArrayList<>());
                        }
                        existingNoteVoListVo.getNoteVoList().add(noteVo);

                        myNoteRef.set(existingNoteVoListVo)
                                .addOnSuccessListener(
                                        new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void unused) {

                                                Log.d("Test","createNote 성공");

                                                // If the alarm screen is not running, it is opened
                                                // on index 1. Otherwise the note fragment, if alive,
                                                // reloads its list.
                                                if(AlarmActivity._AlarmActivity == null){  // AlarmActivity 실행되어 있지 않은 상태인 경우
                                                    Intent intent = new Intent(NoteSendActivity.this, AlarmActivity.class);
                                                    intent.putExtra("index",1);
                                                    NoteSendActivity.this.startActivity(intent);
                                                }
                                                else{  // AlarmActivity 실행되어 있는 상태인 경우
                                                    if(NoteAlarmFragment._NoteAlarmFragment != null){
                                                        NoteAlarmFragment._NoteAlarmFragment.setAdapterList();
                                                    }
                                                }

                                                // Only the sender-side write decides success. The
                                                // push request runs on its own thread after finish,
                                                // and the draft is cleared only at this point.
                                                NoteSendActivity.this.finish();
                                                sendFCMToSpringServer(destToken, sendUserName, content, sendProfileUrl, sendUid);

                                                resetPrefNoteHistory(); // 쪽지 전송 완료했으므로 임시 저장 내용 초기화
                                            }
                                        }
                                )
                                .addOnFailureListener(
                                        new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Log.d("Test","createNote 실패: " + e);
                                                MainActivity.showToast(NoteSendActivity.this,getString(R.string.note_fail),Toast.LENGTH_SHORT);
                                                enableCompleteTextView();
                                            }
                                        }
                                );
                    }
                }
        ).addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Test","error13213: " + e);
                        MainActivity.showToast(NoteSendActivity.this,getString(R.string.note_fail),Toast.LENGTH_SHORT);
                        enableCompleteTextView();
                    }
                }
        );

        // Firestore may run the transaction function more than once on contention, so it reads the
        // receiver document and rebuilds the list inside the function each time.
        SplashActivity.firebaseFirestore.runTransaction(
                new Transaction.Function<Void>() {
                    @Override
                    public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                        DocumentSnapshot documentSnapshot = transaction.get(destNoteRef);
                        NoteVoListVo existingNoteVoListVo2 = documentSnapshot.toObject(NoteVoListVo.class);
                        if(existingNoteVoListVo2 == null || existingNoteVoListVo2.getNoteVoList() == null){
                            existingNoteVoListVo2 = new NoteVoListVo(new ArrayList<>());
                        }

                        existingNoteVoListVo2.getNoteVoList().add(noteVo);

                        transaction.set(destNoteRef, existingNoteVoListVo2);
                        return null;
                    }
                }
        ).addOnSuccessListener(
                new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Test","createNote 성공");
                    }
                }
        ).addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failure here shows the same toast as a sender-side failure, but it
                        // does not touch the complete button.
                        Log.d("Test","error13214: " + e);
                        MainActivity.showToast(NoteSendActivity.this,getString(R.string.note_fail),Toast.LENGTH_SHORT);
                    }
                }
        );


    }

    /**
     * Sends the push request on a new thread because OkHttp's execute() blocks and Android forbids
     * network calls on the main thread. The JSON carries the receiver token, the sender name as
     * title, the note text as body, the sender profile URL as imageUrl, and the sender uid.
     * String.valueOf turns a null argument into the text "null".
     */
    private void sendFCMToSpringServer(String token, String title, String body, String imageUrl, String sendUid){

        Thread sendFCMToSpringServerThread = new Thread(){
            public void run(){
                try {
                    Log.d("Test","send uid: " + sendUid);
                    JSONObject instanceJsonObject = new JSONObject();
                    instanceJsonObject.put("token", String.valueOf(token));
                    instanceJsonObject.put("title", String.valueOf(title));
                    instanceJsonObject.put("body", String.valueOf(body));
                    instanceJsonObject.put("imageUrl", String.valueOf(imageUrl));
                    instanceJsonObject.put("sendUid", String.valueOf(sendUid));
                    String instanceJson = instanceJsonObject.toString();
                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(instanceJson, MediaType.get("application/json; charset=utf-8"));
                    Request request = new Request.Builder()
                            .url(BuildConfig.API_SERVER + "/note")
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The reply is read only for logging; any exception, including a network
                    // failure, is logged and dropped.
                    String serverStr = response.body().string();

                    Log.d("Test", serverStr);

                } catch (Exception e) {
                    Log.d("Test", "sendFCMToSpringServer: " + e);
                }
            }
        };

        sendFCMToSpringServerThread.start();
    }

    private void resetPrefNoteHistory(){
        // Clears the whole draft file, removing both the saved text and the saved image list.
        PreferenceManager.clear(NoteSendActivity.this, "pref_note_history");
    }

    private void savePrefContent() {
        PreferenceManager.setString(NoteSendActivity.this, "content", editText.getText().toString(), "pref_note_history");
    }

    /**
     * Stores the list as one comma-joined string, for example [a, b] becomes "a,b". A null or
     * empty list is stored as an empty string, which hasNoteHistory and loadPrefImageUrlList treat
     * as no images.
     */
    public void savePrefImageUrlList() {

        if (imageUrlList == null || imageUrlList.isEmpty()) {
            PreferenceManager.setString(NoteSendActivity.this, "imageUrlListStr", "", "pref_note_history");
        }
        else {
            StringBuilder imageUrlStringBuilder = new StringBuilder();
            for (int i = 0; i < imageUrlList.size(); i++) {
                String imageUrl = imageUrlList.get(i);
                if (i == 0) {
                    imageUrlStringBuilder.append(imageUrl);
                } else {
                    imageUrlStringBuilder.append("," + imageUrl);
                }
            }

            PreferenceManager.setString(NoteSendActivity.this, "imageUrlListStr", imageUrlStringBuilder.toString(), "pref_note_history");
        }

    }

    private void loadPrefNoteHistory() {

        // Text is restored first, then images.
        loadPrefContent();
        loadPrefImageUrlList();

    }

    private void loadPrefContent(){
        String content = PreferenceManager.getString(NoteSendActivity.this, "content", "pref_note_history");
        // setText fires the text watcher, which re-colors the button and writes the same text back
        // to the draft.
        editText.setText(content);
        editText.setSelection(editText.getText().length());
    }

    private void loadPrefImageUrlList(){
        String imageUrlListStr = PreferenceManager.getString(NoteSendActivity.this, "imageUrlListStr", "pref_note_history");
        // An empty string means no saved images.
        if (imageUrlListStr.isEmpty()) return;

        try{
            // Reverses savePrefImageUrlList: "a,b" yields two entries appended to the current
            // list. The insert notification then covers positions 0 to the new list size.
            String[] imageUrlArray = imageUrlListStr.split(",");

            for(int i = 0; i < imageUrlArray.length; i++){
                String imageUrl = imageUrlArray[i];
                imageUrlList.add(imageUrl);
            }

            if(adapter != null){
                adapter.notifyItemRangeInserted(0, imageUrlList.size());
            }
        }
        catch(Exception e){
            Log.d("Test","error151235: " + e);
        }

    }

    /**
     * Asks whether to restore the saved draft. OK restores text and images; cancel only closes the
     * dialog and leaves the draft stored.
     */
    private void showLoadPrefNoteHistoryDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(NoteSendActivity.this).create();
        View loadLayout = LayoutInflater.from(NoteSendActivity.this).inflate(R.layout.dialog_load, null);

        TextView okTextView = loadLayout.findViewById(R.id.dialog_load_ok_text_view);
        TextView cancelTextView = loadLayout.findViewById(R.id.dialog_load_cancel_text_view);

        okTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadPrefNoteHistory();
                        dialog.dismiss();
                    }
                }
        );

        cancelTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );

        dialog.setView(loadLayout);
        dialog.create();
        dialog.show();
    }

    private boolean hasNoteHistory() {
        String content = PreferenceManager.getString(NoteSendActivity.this, "content", "pref_note_history");
        String imageUrlListStr = PreferenceManager.getString(NoteSendActivity.this, "imageUrlListStr", "pref_note_history");
        // There is a draft when either the text key or the image key holds a non-empty value.
        return !content.isEmpty() || !imageUrlListStr.isEmpty();
    }

    @Override
    public void onBackPressed() {

        if(editText.getText().toString().isEmpty()){
            super.onBackPressed();
        }
        else{
            showFinishDialog();
        }

    }

    @Override
    protected void onDestroy() {

        // Clears the static reference before the superclass tears the activity down, so it never
        // points to a destroyed instance.
        _NoteSendActivity = null;

        super.onDestroy();

    }
}
