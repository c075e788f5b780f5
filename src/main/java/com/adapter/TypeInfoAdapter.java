/*
 * Shows personality-type cards in two styles. One style uses a four-letter type name. The other
 * uses a name whose second space-separated word is a number. getItemViewType picks the holder
 * class from each TypeInfoVo's view type, and both styles inflate the same layout id.
 * onBindViewHolder fills the texts, loads an icon looked up by resource name through Glide, and
 * colors the card by type group. A tap opens MbtiTypeActivity with the lowercase name, or
 * EnneagramTypeActivity with the parsed number. Binding, coloring and click handling therefore all
 * rely on the same name format.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.EnneagramTypeActivity;
import com.activity.MbtiTypeActivity;
import com.activity.R;
import com.bumptech.glide.Glide;
import com.vo.TypeInfoVo;
import com.vo.TypeInfoVoContentHolder;
import com.vo.TypeInfoVoContentHolder2;

import java.util.ArrayList;

public class TypeInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int CONTENT_TYPE_1 = 0 ;
    private static final int CONTENT_TYPE_2 = 1 ;

    private int contentLayoutId ;
    private ArrayList<TypeInfoVo> list ;
    private Context context;

    /**
     * One layout serves both card styles, so it must contain every view that both holder classes
     * look up.
     */
    public TypeInfoAdapter(int contentLayoutId, ArrayList<TypeInfoVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every code other than CONTENT_TYPE_1 gets the second holder class.
        if(viewType == CONTENT_TYPE_1) {
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false) ;
            TypeInfoVoContentHolder contentHolder = new TypeInfoVoContentHolder(view);
            // The click listener is set once at creation and finds its item through the holder's
            // position at click time.
            setClickListeners(contentHolder);
            return contentHolder;
        }
        else {
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false) ;
            TypeInfoVoContentHolder2 contentHolder = new TypeInfoVoContentHolder2(view);
            setClickListeners(contentHolder);
            return contentHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof TypeInfoVoContentHolder) {
            TypeInfoVo vo = list.get(position);

            TypeInfoVoContentHolder viewHolder = (TypeInfoVoContentHolder) holder;
            viewHolder.shortInfoTextView.setText(vo.getShortInfo()) ;
            // The name is shown uppercase, so "infp" becomes "INFP".
            viewHolder.typeNameTextView.setText(vo.getTypeName().toUpperCase()) ;
            viewHolder.longInfoTextView.setText(vo.getLongInfo()) ;

            // The drawable is found by the lowercase name, so "INFP" looks up a drawable named
            // "infp". getIdentifier returns 0 when no resource has that name. error() supplies
            // mbti_big whenever the load fails.
            int drawableId = context.getResources().getIdentifier(vo.getTypeName().toLowerCase(), "drawable", context.getPackageName());

            Glide.with(context)
                    .load(drawableId)
                    .error(R.drawable.mbti_big)
                    .into(viewHolder.imageView);

            // Coloring runs after the load is queued. The tint is applied to the ImageView itself.
            setMbtiColor(viewHolder.itemView, viewHolder.shortInfoTextView, viewHolder.imageView, vo.getTypeName());
        }
        else if(holder instanceof TypeInfoVoContentHolder2) {
            TypeInfoVo vo = list.get(position);

            TypeInfoVoContentHolder2 viewHolder = (TypeInfoVoContentHolder2) holder;
            viewHolder.shortInfoTextView.setText(vo.getShortInfo()) ;
            viewHolder.typeNameTextView.setText(vo.getTypeName().toUpperCase()) ;
            viewHolder.longInfoTextView.setText(vo.getLongInfo()) ;

            // The name must have a second space-separated word, so "Type 4" looks up the mipmap
            // "ic_4". A name without a space throws ArrayIndexOutOfBoundsException here.
            int drawableId = context.getResources().getIdentifier("ic_"+vo.getTypeName().split(" ")[1], "mipmap", context.getPackageName());

            Glide.with(context)
                    .load(drawableId)
                    .error(R.drawable.mbti_big)
                    .into(viewHolder.imageView);

            setEnneagramColor(viewHolder.itemView, viewHolder.shortInfoTextView, viewHolder.imageView, vo.getTypeName());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only CONTENT_1 gets the first card style; every other enum value gets the second.
        switch (list.get(position).getViewType()) {
            case CONTENT_1: return CONTENT_TYPE_1 ;
            default: return CONTENT_TYPE_2 ;
        }
    }

    private void setClickListeners(RecyclerView.ViewHolder holder) {

        if (holder instanceof TypeInfoVoContentHolder) {
            final TypeInfoVoContentHolder tHolder = (TypeInfoVoContentHolder) holder;
            tHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = tHolder.getAdapterPosition();
                    TypeInfoVo vo = list.get(position);
                    // The lowercase name is passed on, which is the same form used for the
                    // drawable lookup.
                    launchMbtiTypeActivity(vo.getTypeName().toLowerCase());
                }
            });
        }
        else if(holder instanceof TypeInfoVoContentHolder2) {
            final TypeInfoVoContentHolder2 tHolder = (TypeInfoVoContentHolder2) holder;
            tHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = tHolder.getAdapterPosition();
                    TypeInfoVo vo = list.get(position);
                    // The second word is parsed as the type number, so "Type 9" gives 9. A
                    // non-numeric word throws NumberFormatException.
                    launchEnneagramTypeActivity(Integer.valueOf(vo.getTypeName().split(" ")[1]));
                }
            });
        }
    }

    /**
     * The sixteen codes are grouped by their two middle letters: NF, NT, SJ and SP. Each group
     * gets one color, applied to both the short-info text and the icon tint. A name outside these
     * sixteen leaves both colors unchanged. The itemView parameter is not read.
     */
    private void setMbtiColor(View itemView, TextView tv1, ImageView iv, String typeName) {
        switch (typeName.toLowerCase()) {
            case "infp":
            case "infj":
            case "enfp":
            case "enfj":
                tv1.setTextColor(context.getResources().getColor(R.color.dark_green));
                iv.setColorFilter(context.getResources().getColor(R.color.dark_green));
                break;
            case "intj":
            case "intp":
            case "entj":
            case "entp":
                tv1.setTextColor(context.getResources().getColor(R.color.dark_purple));
                iv.setColorFilter(context.getResources().getColor(R.color.dark_purple));
                break;
            case "isfj":
            case "istj":
            case "esfj":
            case "estj":
                tv1.setTextColor(context.getResources().getColor(R.color.dark_blue));
                iv.setColorFilter(context.getResources().getColor(R.color.dark_blue));
                break;
            case "isfp":
            case "istp":
            case "esfp":
            case "estp":
                tv1.setTextColor(context.getResources().getColor(R.color.dark_yellow));
                iv.setColorFilter(context.getResources().getColor(R.color.dark_yellow));
                break;
        }
    }

    private void setEnneagramColor(View itemView, TextView tv1, ImageView iv, String typeName) {
        // Uses the same second-word parsing as the click handler, so "Type 5" gives 5 and leads to
        // blue_ball.
        int num = Integer.valueOf(typeName.split(" ")[1]);
        // Icons in this card style are shown without a tint, unlike the four-letter style, so any
        // filter on the ImageView is removed first.
        iv.setColorFilter(null);
        // The pairs 1–2, 3–4 and 5–6 each share a color. 7, 8, 9 and any other number, including 0
        // or negatives, fall to dark_yellow.
        switch (num) {
            case 1:
            case 2:
                tv1.setTextColor(context.getResources().getColor(R.color.dark_purple2));
                break;
            case 3:
            case 4:
                tv1.setTextColor(context.getResources().getColor(R.color.dark_green3));
                break;
            case 5:
            case 6:
                tv1.setTextColor(context.getResources().getColor(R.color.blue_ball));
                break;
            default:
                tv1.setTextColor(context.getResources().getColor(R.color.dark_yellow));
                break;
        }
    }

    private void launchMbtiTypeActivity(String mbtiType) {
        Intent mbtiTypeActivityIntent = new Intent(context, MbtiTypeActivity.class);
        mbtiTypeActivityIntent.putExtra("mbtiType", mbtiType);
        context.startActivity(mbtiTypeActivityIntent);
    }

    /**
     * The number is sent as an int extra under "typeNumber", so the receiving screen must read it
     * as an int.
     */
    private void launchEnneagramTypeActivity(int typeNumber) {
        Intent enneagramTypeActivityIntent = new Intent(context, EnneagramTypeActivity.class);
        enneagramTypeActivityIntent.putExtra("typeNumber", typeNumber);
        context.startActivity(enneagramTypeActivityIntent);
    }
}
