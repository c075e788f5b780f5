/*
 * Lists the requests ("needs") filed by the signed-in user and lets them file a new one through a
 * text dialog. The list comes from a Firestore query on the "needs" collection filtered by the
 * user's uid. A successful send writes a document keyed by the current time in milliseconds, then
 * reloads the whole list and closes the dialog. A banner ad view kept in a static field is moved
 * into this screen's banner container on create and taken out again on destroy.
 */
package com.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.NeedListAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.vo.NeedVo;

import java.util.ArrayList;

public class NeedListActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private AppCompatButton sendButton;
    private ProgressBar progressBar;
    private LinearLayout bannerLayout;
    private LinearLayout emptyLayout;

    private ArrayList<NeedVo> list;
    private NeedListAdapter adapter;

    /**
     * Built lazily on the first send-button press and reused after that.
     */
    private AlertDialog sendDialog;

    /**
     * Static, so one ad view can be moved between screens; because a view has only one parent,
     * showBannerAdView first empties its previous parent.
     */
    public static AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_list);

        // Views are looked up first because the toolbar, list, buttons and banner steps all use
        // them.
        initVars();
        setToolbar();
        configRecyclerView();
        setClickListeners();
        showBannerAdView();
    }

    private void initVars() {
        toolbar = findViewById(R.id.request_need_toolbar);
        recyclerView = findViewById(R.id.request_need_recycler_view);
        sendButton = findViewById(R.id.request_need_send_button);
        progressBar = findViewById(R.id.request_need_progress_bar);
        bannerLayout = findViewById(R.id.request_need_ad_layout);
        emptyLayout = findViewById(R.id.request_need_empty_layout);
    }

    private void setClickListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createSendDialog returns early once the dialog exists, so later presses reopen
                // the same dialog and its input field.
                createSendDialog();
                sendDialog.show();
            }
        });
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the item is still passed on to the superclass.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    private void configRecyclerView() {
        setAdapterList();

        // The adapter is given the same list instance that the query fills, so the later
        // notifyDataSetChanged calls show the results.
        adapter = new NeedListAdapter(R.layout.activity_need_list_content_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setAdapterList() {
        if(list == null) {
            list = new ArrayList<>();
        } else {
            // Cleared in place because the adapter holds this instance.
            list.clear();
        }

        // The query is asynchronous, so the notify just below only shows the cleared list; results
        // are notified from the listeners.
        setNeedList();

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void setNeedList() {
        // Without a signed-in user or a Firestore instance, nothing is loaded and no view state
        // changes.
        if(!SplashActivity.isLogined() || SplashActivity.firebaseFirestore == null)
            return;

        SplashActivity.firebaseFirestore.collection("needs").whereEqualTo("uid", SplashActivity.userVo.getUid()).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        Log.d("Test", "setNeedList 성공");

                        // Each returned document is mapped to a NeedVo and appended to the list
                        // emptied by setAdapterList.
                        for(DocumentSnapshot document : queryDocumentSnapshots.getDocuments()) {
                            NeedVo needVo = document.toObject(NeedVo.class);
                            list.add(needVo);
                        }

                        dismissProgressBar();

                        if(list.isEmpty()) {
                            showEmptyLayout();
                        } else {
                            dismissEmptyLayout();
                        }

                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Test", "setNeedList 실패");

                        // On failure the spinner is hidden and the empty view is shown for the
                        // list cleared before the query.
                        dismissProgressBar();
                        showEmptyLayout();

                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void send(String message) {
        if(!SplashActivity.isLogined() || SplashActivity.firebaseFirestore == null)
            return;

        long currentTimeMillis = System.currentTimeMillis();
        // The same millisecond value serves as the document id below and as the stored time.
        NeedVo needVo = new NeedVo(SplashActivity.userVo.getUid(), message, message, "검토중", "", currentTimeMillis, NeedVo.ViewType.CONTENT);

        SplashActivity.firebaseFirestore.collection("needs").document(String.valueOf(currentTimeMillis)).set(needVo)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // Only success is handled: the list is reloaded and the dialog closed,
                        // while a failed write leaves the dialog open.
                        setAdapterList();
                        sendDialog.dismiss();
                    }
                });
    }


    /** progress bar **/
    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void dismissProgressBar() {
        progressBar.setVisibility(View.GONE);
    }


    /** empty layout **/
    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void dismissEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }


    /** send dialog **/
    private void createSendDialog() {
        // The dialog and its listeners are built only once, on the first call.
        if(sendDialog != null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        sendDialog = builder.create();

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send_text, null);
        EditText sendEditText = view.findViewById(R.id.dialog_send_edit_text);
        AppCompatButton okButton = view.findViewById(R.id.dialog_send_ok_button);
        AppCompatButton cancelButton = view.findViewById(R.id.dialog_send_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = sendEditText.getText().toString();
                int length = message.length();
                // Messages shorter than 10 characters are refused with a toast and the dialog
                // stays open, so a 5-character entry is never sent.
                if(length < 10) {
                    MainActivity.showToast(NeedListActivity.this, "10자 미만은 전송이 불가능합니다.", Toast.LENGTH_SHORT);
                    return;
                }

                send(message);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDialog.dismiss();
            }
        });

        // The custom view is attached after the dialog object exists, then create() builds it so
        // show() can display it.
        sendDialog.setView(view);
        sendDialog.create();
    }


    private void showBannerAdView() {
        try {
            // If the ad is already inside a LinearLayout, that parent is emptied so the view can
            // be added here; any exception, such as a parent of another type, is only logged.
            if(adView != null && adView.getParent() != null && ((LinearLayout) adView.getParent()).getChildCount() > 0) {
                ((LinearLayout) adView.getParent()).removeAllViews();
            }

            bannerLayout.addView(adView);
        } catch (Exception e) {
            Log.d("Test", "404420: " + e);
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the ad only while it still sits in this screen's container, since another screen
        // may have taken it.
        if(adView != null && adView.getParent() == bannerLayout) {
            bannerLayout.removeView(adView);
        }

        super.onDestroy();
    }
}
