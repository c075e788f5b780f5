/*
 * Turns a list of PostVo items into three kinds of RecyclerView rows, picked per position from
 * each item's view type: post cards, a loading row and a banner-ad row. Post cards are filled from
 * the item. When the item's code is missing from the shared MainActivity.emdCodeToNameMap, its
 * label is hidden and the name is fetched through ProfileFragment.requestEMDCode; the reply is
 * stored in that map and the row is redrawn. Tapping a card opens PostActivity with the item's
 * pid. Ad rows reuse the single AdView held in MainActivity.postAdView, which is moved between
 * layouts.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.PostActivity;
import com.activity.R;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.fragment.ProfileFragment;
import com.google.android.gms.ads.AdView;
import com.vo.BannerAdHolder;
import com.vo.PostListVoContentHolder;
import com.vo.PostVo;
import com.vo.ProgressLoadingHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Layout resource ids for the three row kinds; onCreateViewHolder inflates one of them
     * depending on the view type.
     */
    private int progressLayoutId;
    private int contentLayoutId;
    private int adLayoutId;
    /**
     * The list is kept by reference, not copied, so the caller's changes show up once the adapter
     * is notified.
     */
    private List<PostVo> list;
    private Context context;

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder; any item type other
     * than CONTENT or PROGRESS maps to AD_TYPE.
     */
    private static int PROGRESS_TYPE = 1;
    private static int CONTENT_TYPE = 0;
    private static int AD_TYPE = 2;

    public PostListAdapter(int contentLayoutId, int progressLayoutId,
                           int adLayoutId, List<PostVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.progressLayoutId = progressLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            PostListVoContentHolder pHolder = new PostListVoContentHolder(view);
            holder = pHolder;
            setClickListeners(pHolder);
        } else if (viewType == PROGRESS_TYPE) {
            View view = LayoutInflater.from(context).inflate(progressLayoutId, parent, false);
            ProgressLoadingHolder progressHolder = new ProgressLoadingHolder(view);
            holder = progressHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(adLayoutId, parent, false);
            BannerAdHolder adHolder = new BannerAdHolder(view);
            holder = adHolder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostListVoContentHolder) {
            PostListVoContentHolder pHolder = (PostListVoContentHolder) holder;
            PostVo vo = list.get(position);

            ProfileFragment.setProfileImage(pHolder.profileImageView, vo.getProfileImageUrl(), vo.getGender(),
                    context);

            pHolder.userNameTextView.setText(vo.getUserName());

            pHolder.genderTextView.setText(getGenderStr(vo.getGender()));
            // Gender 0 is shown in blue, 1 in pink, and any other value in the theme's
            // colorOnSecondary; getGenderStr shows "?" for those other values.
            pHolder.genderTextView.setTextColor(
                    vo.getGender() == 0 ? context.getResources().getColor(R.color.blue_ball) :
                    vo.getGender() == 1 ? context.getResources().getColor(R.color.pink) :
                            MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));

            pHolder.mbtiTextView.setText(vo.getMbtiType().toUpperCase());

            // Keeps the text before the first "-", so a birthday such as "1998-05-03" is shown as
            // "#1998".
            pHolder.birthdayTextView.setText("#" + vo.getBirthday().split("-")[0].trim());

            // A null or empty code shows the no_town_verify text instead of a name.
            if(vo.getEmdCode() == null || vo.getEmdCode().isEmpty()){
                pHolder.emdTextView.setText(R.string.no_town_verify);
                pHolder.emdTextView.setVisibility(View.VISIBLE);
            }else {
                if (MainActivity.emdCodeToNameMap != null && MainActivity.emdCodeToNameMap.containsKey(vo.getEmdCode())) {
                    pHolder.emdTextView.setText(MainActivity.emdCodeToNameMap.get(vo.getEmdCode()));
                    pHolder.emdTextView.setVisibility(View.VISIBLE);
                } else {
                    // The label stays hidden until the lookup stores the name; the rebind it
                    // triggers then takes the cached branch above.
                    pHolder.emdTextView.setVisibility(View.GONE);
                    requestEMDCode(vo.getEmdCode(), pHolder);
                }
            }

            pHolder.contentTextView.setText(vo.getContent());

            // The image starts hidden and is shown again further down only if the item has image
            // URLs.
            pHolder.contentImageView.setVisibility(View.GONE);

            pHolder.dateTextView.setText(MainActivity.getDateStr(vo.getTimestamp(), context));

            // A zero or negative count hides the icon and number and resets both to the theme
            // color, so a recycled row does not keep the red tint.
            if(vo.getLcount() <= 0) {
                pHolder.likeImageView.setVisibility(View.GONE);
                pHolder.likeCountTextView.setVisibility(View.GONE);
                pHolder.likeImageView.setImageTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
                pHolder.likeCountTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
            }else{
                pHolder.likeImageView.setVisibility(View.VISIBLE);
                pHolder.likeCountTextView.setVisibility(View.VISIBLE);
                pHolder.likeCountTextView.setText(String.valueOf(vo.getLcount()));
                pHolder.likeImageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.red_ball)));
                pHolder.likeCountTextView.setTextColor(context.getResources().getColor(R.color.red_ball));
            }

            if(vo.getCcount() <= 0) {
                pHolder.commentImageView.setVisibility(View.GONE);
                pHolder.commentCountTextView.setVisibility(View.GONE);
                pHolder.commentImageView.setImageTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
                pHolder.commentCountTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
            }else{
                pHolder.commentImageView.setVisibility(View.VISIBLE);
                pHolder.commentCountTextView.setVisibility(View.VISIBLE);
                pHolder.commentCountTextView.setText(String.valueOf(vo.getCcount()));
                pHolder.commentImageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_blue)));
                pHolder.commentCountTextView.setTextColor(context.getResources().getColor(R.color.dark_blue));
            }

            // The shared parent row is shown when either count is positive. For example, 0 likes
            // and 3 comments shows the row with only the comment icon and count. The cast means
            // likeImageView's parent must be a LinearLayout.
            if(vo.getLcount() > 0 || vo.getCcount() > 0)
                ((LinearLayout)pHolder.likeImageView.getParent()).setVisibility(View.VISIBLE);
            else
                ((LinearLayout)pHolder.likeImageView.getParent()).setVisibility(View.GONE);

            if(vo.getImageUrlList() != null && !vo.getImageUrlList().isEmpty()) {
                pHolder.contentImageView.setVisibility(View.VISIBLE);
                // Only the first URL is loaded, center-cropped, with a gray placeholder until it
                // arrives.
                Glide.with(context).load(vo.getImageUrlList().get(0))
                        .placeholder(R.color.gray_ball)
                        .centerCrop().into(pHolder.contentImageView);
            }else{
                pHolder.contentImageView.setVisibility(View.GONE);
            }
        }else if(holder instanceof BannerAdHolder){
            BannerAdHolder adHolder = (BannerAdHolder)holder;
            showBannerAdView(adHolder.layout);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes loading and ad items, because they are entries in the same list.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's own view-type enum to the adapter's integer constants.
        switch (list.get(position).getViewType()){
            case CONTENT:
                return CONTENT_TYPE;
            case PROGRESS:
                return PROGRESS_TYPE;
            default:
                return AD_TYPE;
        }
    }

    /**
     * getAdapterPosition is read when the tap happens, so the pid comes from the item now at that
     * position, even after inserts or removals made since binding.
     */
    private void setClickListeners(RecyclerView.ViewHolder holder){
        if(holder instanceof PostListVoContentHolder) {
            PostListVoContentHolder pHolder = (PostListVoContentHolder) holder;
            pHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PostActivity.class);
                    intent.putExtra("pid", list.get(pHolder.getAdapterPosition()).getPid());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Gender 0 gives the male string, 1 the female string, and anything else "?".
     */
    private String getGenderStr(int gender){
        switch (gender){
            case 0 :
                return context.getString(R.string.male);
            case 1 :
                return context.getString(R.string.female);
            default :
                return "?";
        }
    }

    /**
     * Gender 0 gives ic_man, 1 ic_woman, and anything else the generic ic_user drawable.
     */
    private int getDefaultGenderDrawableId(int gender){
        switch (gender){
            case 0 :
                return R.drawable.ic_man;
            case 1 :
                return R.drawable.ic_woman;
            default :
                return R.drawable.ic_user;
        }
    }

    /**
     * Takes the first feature's properties from a reply whose response.status is "OK", stores
     * emd_cd mapped to emd_kor_nm in the shared map, and redraws the holder's current position.
     * The key comes from the reply, not from the requested code, so the bind's containsKey check
     * only succeeds if the two match. Any parsing error is logged and the label stays hidden.
     */
    private void requestEMDCode(String emdCode, PostListVoContentHolder pHolder){
        ProfileFragment.requestEMDCode(emdCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(!Objects.equals(object.getJSONObject("response").getString("status"), "OK"))
                        return;
                    JSONArray jsonArray = object.getJSONObject("response")
                            .getJSONObject("result")
                            .getJSONObject("featureCollection")
                            .getJSONArray("features");
                    // With no features the map is left unchanged and the label stays hidden.
                    if(jsonArray.length() < 1)
                        return;
                    JSONObject jsonObject = jsonArray.getJSONObject(0).getJSONObject("properties");
                    String emdName = jsonObject.getString("emd_kor_nm");
                    String emdCodeValue = jsonObject.getString("emd_cd");
                    // The shared map is created here on first use if nothing else has created it
                    // yet.
                    if(MainActivity.emdCodeToNameMap != null){
                        MainActivity.emdCodeToNameMap.put(emdCodeValue, emdName);
                    }else {
                        MainActivity.emdCodeToNameMap = new HashMap<>();
                        MainActivity.emdCodeToNameMap.put(emdCodeValue, emdName);
                    }
                    // notify only this position
                    notifyItemChanged(pHolder.getAdapterPosition());
                }catch (Exception e){
                    Log.d("Test", "requestEMDCode exception646: " + e);
                }
            }
        }, context);
    }

    /**
     * Does nothing if the layout already holds a child, so rebinding an ad row does not add a
     * second view. The one AdView is first detached from its old parent, because a View with a
     * parent cannot be added elsewhere. Any exception is logged.
     */
    private void showBannerAdView(LinearLayout layout){
        try {
            if(MainActivity._MainActivity != null && MainActivity.postAdView != null
                    && layout.getChildCount() == 0) {
                AdView adView = MainActivity.postAdView;
                if(adView.getParent() != null) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
                layout.addView(adView);
            }
        }catch (Exception e){
            Log.d("Test", "129826: " + e);
        }
    }
}
