/*
 * Shows alarm entries in a RecyclerView, binding each AlarmVo's profile image, title, body and
 * formatted date into an AlarmVoContentHolder, and highlighting rows newer than the post alarm
 * page's last time. Click listeners are attached once per holder in onCreateViewHolder and look up
 * the row's current position when tapped. Tapping a row opens PostActivity for that entry's pid.
 * Tapping delete removes the entry from the caller's list right away and shows a snackbar whose
 * cancel action puts it back at the same index.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.AlarmActivity;
import com.activity.MainActivity;
import com.activity.PostActivity;
import com.activity.R;
import com.fragment.PostAlarmFragment;
import com.fragment.ProfileFragment;
import com.google.android.material.snackbar.Snackbar;
import com.vo.AlarmVo;
import com.vo.AlarmVoContentHolder;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Snackbar snackbar;
    private List<AlarmVo> list;
    /**
     * Holds the most recently deleted entry; every snackbar's cancel action reads this one shared
     * field.
     */
    private AlarmVo deleteAlarmVo;
    private int contentLayoutId;

    public AlarmAdapter(int contentLayoutId, List<AlarmVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
        RecyclerView.ViewHolder holder = new AlarmVoContentHolder(view);
        setClickListeners(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlarmVoContentHolder) {
            AlarmVoContentHolder viewHolder = (AlarmVoContentHolder) holder;
            AlarmVo alarmVo = list.get(position);
            ProfileFragment.setProfileImage(viewHolder.imageView,alarmVo.getImageUrl(),context);
            viewHolder.titleTextView.setText(alarmVo.getTitle());
            viewHolder.bodyTextView.setText(alarmVo.getBody());
            viewHolder.dateTextView.setText(MainActivity.getDateStr(alarmVo.getTimestamp(),context));

            // The highlight is applied only while both static instances exist; otherwise the row's
            // background is left as it was. Example: lastTime 1000 and timestamp 1500 gives the
            // blue background, and timestamp 900 gives colorPrimary.
            if (AlarmActivity._AlarmActivity != null && PostAlarmFragment._PostAlarmFragment != null) {
                if (PostAlarmFragment._PostAlarmFragment.getLastTime() < alarmVo.getTimestamp())
                    viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.blue_background));
                else {
                    viewHolder.itemView.setBackgroundColor(MainActivity.getAttrColor(com.facebook.R.attr.colorPrimary, context));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void setClickListeners(RecyclerView.ViewHolder holder) {

        if (holder instanceof AlarmVoContentHolder) {
            final AlarmVoContentHolder viewHolder = (AlarmVoContentHolder) holder;

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so a
                    // recycled holder opens the entry it currently shows; NO_POSITION appears
                    // during removal or before layout and would make list.get fail.
                    final int position = holder.getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    AlarmVo alarmVo = list.get(position);
                    Intent intent = new Intent(context, PostActivity.class);
                    intent.putExtra("pid", alarmVo.getPid());
                    context.startActivity(intent);
                }
            });

            viewHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = viewHolder.getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    deleteAlarmVo = list.get(position);
                    // Removing from the list before notifyItemRemoved at the same index keeps the
                    // adapter's count and the animation in step.
                    list.remove(position);
                    notifyItemRemoved(position);
                    // The removed index is passed on so the undo action can reinsert at exactly
                    // that place.
                    showSnackBar(view, context.getString(R.string.delete_alarm), Snackbar.LENGTH_LONG, position);
                }
            });

        }
    }

    private void showSnackBar(View view, String message, int duration, int position) {

        // Kept in a field so hideSnackBar can dismiss the latest one.
        snackbar = Snackbar.make(view, message, duration);
        snackbar.setBackgroundTint(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSurface, context));
        snackbar.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, context));
        snackbar.setActionTextColor(context.getResources().getColor(R.color.blue_ball));

        snackbar.setAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reinserting at the saved index followed by notifyItemInserted restores both the
                // data and the row.
                if (deleteAlarmVo == null) return;
                list.add(position, deleteAlarmVo);
                notifyItemInserted(position);
            }
        });

        snackbar.show();
    }

    // Dismiss the undo snackbar if one is showing
    public void hideSnackBar() {
        // Before any delete there is no snackbar, so this returns without doing anything.
        if (snackbar == null) return;
        snackbar.dismiss();
    }


}
