package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.NeedListActivity;
import com.activity.R;
import com.manager.PreferenceManager;
import com.vo.CopyrightHolder;
import com.vo.HistoryVo;
import com.vo.HistoryVoContentHolder;
import com.vo.HistoryVoTitleHolder;

import java.util.ArrayList;

public class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TITLE_TYPE = 0, CONTENT_TYPE = 1, COPYRIGHT_TYPE = 2;
    private int titleLayoutId, contentLayoutId, copyrightLayoutId;
    private ArrayList<HistoryVo> list;
    private Context context;

    public HistoryListAdapter(int titleLayoutId, int contentLayoutId,
                              int copyrightLayoutId,
                              ArrayList<HistoryVo> list, Context context) {
        this.titleLayoutId = titleLayoutId;
        this.contentLayoutId = contentLayoutId;
        this.copyrightLayoutId = copyrightLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE_TYPE) {
            View view = LayoutInflater.from(context).inflate(titleLayoutId, parent, false);
            HistoryVoTitleHolder historyVoTitleHolder = new HistoryVoTitleHolder(view);
            return historyVoTitleHolder;
        } else if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            HistoryVoContentHolder historyVoContentHolder = new HistoryVoContentHolder(view);
            setClickListeners(historyVoContentHolder);
            return historyVoContentHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(copyrightLayoutId, parent, false);
            CopyrightHolder copyrightHolder = new CopyrightHolder(view);
            setClickListeners(copyrightHolder);
            return copyrightHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryVo vo;

        if (holder instanceof HistoryVoTitleHolder) {
            vo = list.get(position);
            ((HistoryVoTitleHolder)holder).dateTextView.setText(vo.getDate());
        } else if (holder instanceof HistoryVoContentHolder) {
            vo = list.get(position);

            ((HistoryVoContentHolder)holder).titleTextView.setText(vo.getTitle());
            ((HistoryVoContentHolder)holder).dateTextView.setText(vo.getDate());
            ((HistoryVoContentHolder)holder).resultTextView.setText(vo.getResult());
            ((HistoryVoContentHolder)holder).rateTextView.setText(vo.getRate() + "%");

            // Image and row look are chosen by the record's kind in InspectionListAdapter.
            InspectionListAdapter.setDesignView(((HistoryVoContentHolder)holder).imageView, ((HistoryVoContentHolder)holder).itemView, vo.getKind(), context);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        switch (list.get(position).getViewType()) {
            case TITLE:
                type = 0;
                break;
            case CONTENT:
                type = 1;
                break;
            default:
                type = 2;
                break;
        }

        return type;
    }

    private void setClickListeners(RecyclerView.ViewHolder holder) {
        if (holder instanceof HistoryVoContentHolder) {
            HistoryVoContentHolder hHolder = (HistoryVoContentHolder) holder;

            // Row and start text do the same thing: reopen the saved test from the entry's kind,
            // save time and result.
            hHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder is no longer tied to a row, so the click is
                    // ignored instead of reading a wrong entry.
                    int position = hHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int kind = list.get(position).getKind();
                    long saveTime = list.get(position).getSaveTime();
                    String result = list.get(position).getResult();
                    InspectionListAdapter.launchInspectionActivity(kind, context, saveTime, result);
                }
            });

            hHolder.startTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = hHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int kind = list.get(position).getKind();
                    long saveTime = list.get(position).getSaveTime();
                    String result = list.get(position).getResult();
                    InspectionListAdapter.launchInspectionActivity(kind, context, saveTime, result);
                }
            });

            hHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = hHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The position is taken when the icon is clicked and reused by the dialog when
                    // OK is pressed.
                    showRemoveDialog(position);
                }
            });
        } else if (holder instanceof CopyrightHolder) {
            CopyrightHolder cHolder = (CopyrightHolder) holder;

            cHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NeedListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    private void showRemoveDialog(int position) {
        AlertDialog removeDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_remove, null);
        TextView okTextView = view.findViewById(R.id.dialog_remove_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_remove_cancel_text_view);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps kind to the history name suffix: kind 0 gives pref_all_history, kinds below
                // 5 add one (kind 2 gives pref_all_history3), and from 5 up the kind is used as is
                // (kind 7 gives pref_all_history7).
                int listKind = list.get(position).getKind();
                String kindStr;

                // 검사 종류별 전체 기록 키의 접미사
                if (listKind == 0) {
                    kindStr = "";
                } else if (listKind < 5) {
                    listKind++;
                    kindStr = String.valueOf(listKind);
                } else {
                    kindStr = String.valueOf(listKind);
                }

                // Storage is cleared through PreferenceManager before the row leaves the list,
                // using pref_ plus the save time and the save time as text within the per-kind
                // history name.
                PreferenceManager.clear(context, "pref_" + list.get(position).getSaveTime());
                PreferenceManager.removeKey(context, String.valueOf(list.get(position).getSaveTime()), "pref_all_history" + kindStr);
                list.remove(position);
                // Only this row is animated out; later rows shift up, and their click handlers
                // still find the right entry through getAdapterPosition.
                notifyItemRemoved(position);
                removeDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeDialog.dismiss();
            }
        });

        removeDialog.setView(view);
        removeDialog.create();
        removeDialog.show();
    }
}
