/*
 * Lists saved reaction-test results, each row showing rank, average, date and five single times,
 * with a collapsible detail section and a delete icon. Each ReactionHistoryVo stores whether its
 * details are open (isShowing), so the state survives view recycling: a tap flips the flag and the
 * row is rebound. Deleting opens a confirm dialog; confirming removes the preference key named
 * after the item's dateLong from "pref_reaction_test_history", then takes the item out of the list
 * and notifies the removal.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;
import com.manager.PreferenceManager;
import com.vo.ReactionHistoryVo;
import com.vo.ReactionHistoryVoHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReactionHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int contentLayoutId;
    private ArrayList<ReactionHistoryVo> list;
    private Context context;

    /**
     * Rebuilt on each delete tap; it is kept in a field so the tap handler can show it and its own
     * buttons can dismiss it.
     */
    private AlertDialog removeDialog;

    public ReactionHistoryAdapter(int contentLayoutId, ArrayList<ReactionHistoryVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one row type; listeners are attached once per holder here, not on every
        // bind.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_reaction_test_history_content_item, parent, false);
        ReactionHistoryVoHolder holder = new ReactionHistoryVoHolder(view);
        setClickListeners(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ReactionHistoryVoHolder) {
            ReactionHistoryVoHolder itemHolder = (ReactionHistoryVoHolder) holder;

            ReactionHistoryVo vo = list.get(position);
            itemHolder.rankTextView.setText(String.valueOf(vo.getRank()));
            itemHolder.averageTimeTextView.setText(vo.getAverageTime() + " ms");
            itemHolder.dateTextView.setText(getDateStr(vo.getDateLong()));
            // timeArr must hold at least five entries; indexes 0 to 4 are read.
            itemHolder.firstTimeTextView.setText(vo.getTimeArr()[0] + "ms");
            itemHolder.secondTimeTextView.setText(vo.getTimeArr()[1] + "ms");
            itemHolder.thirdTimeTextView.setText(vo.getTimeArr()[2] + "ms");
            itemHolder.fourthTimeTextView.setText(vo.getTimeArr()[3] + "ms");
            itemHolder.fifthTimeTextView.setText(vo.getTimeArr()[4] + "ms");
            // An open item shows the up arrow and the detail layout, a closed one the down arrow
            // with the details hidden.
            if(vo.isShowing()) {
                itemHolder.moreImageView.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24);
                itemHolder.moreLayout.setVisibility(View.VISIBLE);
            }else {
                itemHolder.moreImageView.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24);
                itemHolder.moreLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void setClickListeners(RecyclerView.ViewHolder holder){
        if(holder instanceof ReactionHistoryVoHolder) {
            ReactionHistoryVoHolder rHolder = (ReactionHistoryVoHolder) holder;

            ((LinearLayout)rHolder.moreImageView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder is no longer tied to an item, for example
                    // during a removal animation, so the tap is ignored.
                    int position = rHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ReactionHistoryVo vo = list.get(position);
                    // Flips the stored flag; notifyItemChanged then rebinds this row, which
                    // applies the arrow and visibility.
                    vo.setShowing(!vo.isShowing());
                    notifyItemChanged(position);
                }
            });

            rHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The dialog is built for the position as it is at tap time, then shown.
                    createRemoveDialog(rHolder.getAdapterPosition());
                    removeDialog.show();
                }
            });
        }
    }

    /**
     * Formats the timestamp as "yyyy-MM-dd HH:mm:ss" in the device's time zone and splits it at
     * the space. A result from today shows only "HH:mm:ss"; older results show only "yyyy-MM-dd".
     */
    private String getDateStr(long dateLong){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = simpleDateFormat.format(new Date(dateLong));
        String currentDateStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        if(dateStr.split(" ")[0].equals(currentDateStr.split(" ")[0])){
            return dateStr.split(" ")[1];
        }
        return dateStr.split(" ")[0];
    }

    private void createRemoveDialog(int position){
        // A new dialog each time, so its ok handler holds the position of the row that was tapped.
        removeDialog = new AlertDialog.Builder(context).create();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_remove, null);
        TextView okView = dialogView.findViewById(R.id.dialog_remove_ok_text_view);
        TextView cancelView = dialogView.findViewById(R.id.dialog_remove_cancel_text_view);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove history
                PreferenceManager.removeKey(context,
                        String.valueOf(list.get(position).getDateLong()),
                        "pref_reaction_test_history");
                // The preference key is read from the item before removal; the list entry is
                // removed only after that.
                list.remove(position);
                notifyItemRemoved(position);
                removeDialog.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog.dismiss();
            }
        });

        // The custom view must be set before create so the dialog uses it.
        removeDialog.setView(dialogView);
        removeDialog.create();
    }
}
