/*
 * Shows a list of image source strings as center-cropped thumbnails loaded with Glide, each with a
 * remove control. Removal does not change the adapter's list itself: it passes the string to
 * whichever of PostPostActivity or NoteSendActivity is live, checking PostPostActivity first, and
 * has that activity save its stored image list.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.NoteSendActivity;
import com.activity.PostPostActivity;
import com.bumptech.glide.Glide;
import com.vo.ImageHolder;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> list;
    private int contentLayoutId;

    public ImageAdapter(int contentLayoutId, List<String> list, Context context) {

        this.contentLayoutId = contentLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
        ImageHolder holder = new ImageHolder(view);

        // Listeners are attached once per holder and read the bound position when clicked, so
        // recycled holders act on their current row.
        setOnClickListeners(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ImageHolder h = (ImageHolder) holder;

        Glide.with(h.itemView)
                .load(list.get(position))
                .centerCrop()
                .into(h.imageView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void setOnClickListeners(ImageHolder holder) {

        holder.removeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PostPostActivity._PostPostActivity != null) {

                    PostPostActivity._PostPostActivity.removeList(list.get(holder.getBindingAdapterPosition()));
                    PostPostActivity._PostPostActivity.savePrefImageUrlList();

                } else if (NoteSendActivity._NoteSendActivity != null) {

                    NoteSendActivity._NoteSendActivity.removeList(list.get(holder.getBindingAdapterPosition()));
                    NoteSendActivity._NoteSendActivity.savePrefImageUrlList();
                }

            }
        });
    }
}
