/*
 * Lists blocked users with a 1-based order number, name and block date. The remove icon opens a
 * confirm dialog. Confirming deletes that uid from the signed-in user's blacklist map on
 * SplashActivity.userVo and writes the whole map to the user's Firestore document. On success the
 * map goes to PreferenceManager and BlackListActivity reloads its list; on failure the entry is
 * put back into the in-memory map. This adapter never edits its own list, which changes only
 * through that activity refresh.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.BlackListActivity;
import com.activity.MainActivity;
import com.activity.R;
import com.activity.SplashActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.manager.PreferenceManager;
import com.vo.BlackListVo;
import com.vo.BlackListVoContentHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BlackListVo> list;
    private int contentLayoutId;

    public BlackListAdapter(int contentLayoutId, List<BlackListVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
        RecyclerView.ViewHolder holder = new BlackListVoContentHolder(view);
        setClickListeners(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BlackListVoContentHolder) {
            BlackListVoContentHolder viewHolder = (BlackListVoContentHolder) holder;
            BlackListVo blackListVo = list.get(position);
            // Numbering is position plus one, so position 0 shows "1.".
            viewHolder.orderTextView.setText(String.valueOf(position+1)+".");
            viewHolder.nameTextView.setText(blackListVo.getUserName());
            viewHolder.dateTextView.setText(MainActivity.getDateStr(blackListVo.getTimestamp(),context));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void setClickListeners(RecyclerView.ViewHolder holder) {

        if (holder instanceof BlackListVoContentHolder) {
            final BlackListVoContentHolder viewHolder = (BlackListVoContentHolder) holder;

            viewHolder.removeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BlackListVo blackListVo = list.get(viewHolder.getAdapterPosition());
                    String uid = blackListVo.getUid();

                    // Only the uid is passed on; the row stays in the list until the activity
                    // refreshes it.
                    showRemoveDialog(uid);
                }
            });

        }
    }

    private void showRemoveDialog(String uid) {

        AlertDialog dialog = new AlertDialog.Builder(context).create();

        // Reuses the dialog_save layout, replacing its title and content with the removal strings.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_save, null);

        TextView titleTextView = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.remove);
        contentTextView.setText(R.string.remove_block);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is dismissed right after starting the write, without waiting for the
                // Firestore result.
                updateBlackList(uid);

                dialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.create();
        dialog.show();
    }

    private void updateBlackList(String uid) {
        // With a null or empty uid, or no Firestore instance, nothing changes, though the dialog
        // still closes.
        if (uid == null || uid.isEmpty()) return;
        if (SplashActivity.firebaseFirestore == null) return;

        Map<String, Long> blacklist = SplashActivity.userVo.getBlacklist();

        // A missing map is replaced by an empty one stored back on userVo, so later reads and the
        // restore below use the same object.
        if (blacklist == null) {
            blacklist = new HashMap<>();
            SplashActivity.userVo.setBlacklist(blacklist);
        }

        // The in-memory map changes before the write; the failure handler adds the entry back.
        final Map<String, Long> currentBlacklist = blacklist;
        // Null when the uid was not in the map, in which case the failure handler has nothing to
        // restore.
        final Long removed = blacklist.remove(uid);


        // The whole map after removal is written to the blacklist field, e.g. {a=1, b=2} with b
        // removed writes {a=1}.
        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).
                update("blacklist", blacklist).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                PreferenceManager.setObject(context, uid, SplashActivity.userVo.getBlacklist(), "pref_black_list");

                // The refresh runs only while the activity's static instance is set.
                if (BlackListActivity._BlackListActivity != null) {
                    BlackListActivity._BlackListActivity.setAdapterList();
                }

                Log.d("Test", "updateFirestore \uc131\uacf5");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only the in-memory map is restored; Firestore and preferences are left
                // untouched.
                if (removed != null) currentBlacklist.put(uid, removed);
                Log.d("Test", "5124: " + e);
            }
        });

    }

}
