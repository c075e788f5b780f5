/*
 * Binds one list of notes to a RecyclerView that mixes note rows with a banner-ad row.
 * getItemViewType maps each item's view type to 0 or 1, and onCreateViewHolder inflates the
 * matching layout and holder for that code. onBindViewHolder fills a note row by comparing its
 * sender with the signed-in user in SplashActivity.userVo. Ad rows receive the single ad view held
 * statically in MainActivity.noteAdView2.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.R;
import com.activity.SplashActivity;
import com.bumptech.glide.Glide;
import com.vo.BannerAdHolder;
import com.vo.NoteVo;
import com.vo.NoteVoContentHolder;

import java.util.List;
import java.util.Objects;

public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int contentLayoutId;
    private int adLayoutId;
    private List<NoteVo> list;
    private Context context;
    /**
     * These are the two view-type codes. getItemViewType returns the same values as the literals 0
     * and 1, so the constants and the literals must stay in step.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE = 1;

    public NoteAdapter(int contentLayoutId, int adLayoutId, List<NoteVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            return new NoteVoContentHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(adLayoutId, parent, false);
            return new BannerAdHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoteVoContentHolder) {
            NoteVoContentHolder nHolder = (NoteVoContentHolder) holder;
            // The position indexes list directly, so list must hold the same items, in the same
            // order, that the adapter was last notified about.
            NoteVo vo = list.get(position);
            // A note counts as sent when its sender uid equals the signed-in user's uid.
            // Objects.equals makes this false instead of throwing when either uid is null.
            boolean isSended = Objects.equals(SplashActivity.userVo.getUid(), vo.getSendUid());

            nHolder.titleTextView.setText(context.getString(isSended ? R.string.sent_note : R.string.received_note));
            nHolder.contentTextView.setText(vo.getContent());

            if (isSended) {
                nHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.blue_ball));
            } else {
                nHolder.titleTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
            }

            // Only the first image URL is shown. A null or empty list must hide the view
            // explicitly, because a recycled holder may still show the image of an earlier note.
            if (vo.getImageUrlList() != null && vo.getImageUrlList().size() != 0) {
                nHolder.contentImageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(vo.getImageUrlList().get(0)).placeholder(R.color.gray_ball)
                    .centerCrop().into(nHolder.contentImageView);
            } else {
                nHolder.contentImageView.setVisibility(View.GONE);
            }

            nHolder.dateTextView.setText(MainActivity.getDateStr(vo.getTimestamp(), context));
        } else if (holder instanceof BannerAdHolder) {
            BannerAdHolder aHolder = (BannerAdHolder) holder;
            showBannerAdView(aHolder.layout);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        switch (list.get(position).getViewType()) {
            case CONTENT:
                return 0;
        }

        // every other item is a banner ad
        return 1;
    }

    /**
     * Moves the one shared ad view into this row's layout. An Android View can have only one
     * parent, so it is detached from its previous layout first. A layout that already has a child
     * is left alone, so rebinding the same row does not move the ad again. Nothing is shown while
     * either MainActivity static is null, and any exception is only logged.
     */
    private void showBannerAdView(LinearLayout layout) {
        try {
            if (MainActivity._MainActivity != null && MainActivity.noteAdView2 != null) {
                if (layout.getChildCount() == 0) {
                    if (MainActivity.noteAdView2.getParent() != null) {
                        ((ViewGroup) MainActivity.noteAdView2.getParent()).removeView(MainActivity.noteAdView2);
                    }
                    layout.addView(MainActivity.noteAdView2);
                }
            }
        } catch (Exception e) {
            Log.d("Test", "1298266325: " + e);
        }
    }
}
