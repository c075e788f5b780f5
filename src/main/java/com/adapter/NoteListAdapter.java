/*
 * Shows the list of note conversations, mixing note rows, a progress row and banner-ad rows.
 * getItemViewType maps each item to 0, 1 or 2, and onCreateViewHolder inflates the matching layout
 * and attaches the click handler to note rows. onBindViewHolder fills a note row with the profile
 * of the other party, found in the note's user map under whichever of sender or receiver is not
 * the signed-in user. Town names come from the static cache MainActivity.emdCodeToNameMap, and a
 * miss starts a lookup that fills the cache and rebinds the row. Tapping a row opens NoteActivity
 * with the other user's details.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.NoteActivity;
import com.activity.R;
import com.activity.SplashActivity;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.fragment.NoteAlarmFragment;
import com.fragment.ProfileFragment;
import com.vo.BannerAdHolder;
import com.vo.NoteListVoContentHolder;
import com.vo.NoteUserVo;
import com.vo.NoteVo;
import com.vo.ProgressLoadingHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int contentLayoutId;
    private int progressLayoutId;
    private int adLayoutId;
    private List<NoteVo> list;
    private Map<String, List<NoteVo>> map;
    private Context context;
    /**
     * These are the view-type codes. getItemViewType returns them as the literals 0, 1 and 2, so
     * the constants and the literals must change together.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int PROGRESS_TYPE = 1;
    private static final int AD_TYPE = 2;

    public NoteListAdapter(int contentLayoutId, int progressLayoutId, int adLayoutId, List<NoteVo> list, Map<String, List<NoteVo>> map, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.progressLayoutId = progressLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.map = map;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            NoteListVoContentHolder holder = new NoteListVoContentHolder(view);
            // Listeners are attached once per holder here, not on every bind. The handler looks up
            // the current position when clicked, so it stays correct after the holder is recycled
            // for another item.
            setClickListeners(holder);
            return holder;
        } else if (viewType == PROGRESS_TYPE) {
            View view = LayoutInflater.from(context).inflate(progressLayoutId, parent, false);
            return new ProgressLoadingHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(adLayoutId, parent, false);
            return new BannerAdHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoteListVoContentHolder) {
            NoteListVoContentHolder nHolder = (NoteListVoContentHolder) holder;
            NoteVo vo = list.get(position);
            String uid;
            // The other party is the receiver when the signed-in user sent the note, and the
            // sender otherwise. For example, a note the user sent to B shows B's profile.
            if (Objects.equals(SplashActivity.userVo.getUid(), vo.getSendUid())) {
                uid = vo.getDestUid();
            } else {
                uid = vo.getSendUid();
            }
            NoteUserVo vo2 = vo.getUserVoMap().get(uid);
            // Without profile data for the other party, every field an earlier binding may have
            // set is reset and the pending Glide load is cleared. This keeps a recycled row from
            // showing another user's name or picture. Only the note's text and date are filled.
            if (vo2 == null) {
                Glide.with(context).clear(nHolder.profileImageView);
                nHolder.userNameTextView.setText("");
                nHolder.genderTextView.setText("");
                nHolder.mbtiTextView.setText("");
                nHolder.birthdayTextView.setText("");
                nHolder.emdTextView.setVisibility(View.GONE);
                nHolder.contentTextView.setText(vo.getContent());
                nHolder.dateTextView.setText(MainActivity.getDateStr(vo.getTimestamp(), context));
                nHolder.contentImageView.setVisibility(View.GONE);
                nHolder.notiImageView.setVisibility(View.GONE);
                return;
            }

            ProfileFragment.setProfileImage(nHolder.profileImageView, vo2.getProfileImageUrl(), vo2.getGender(), context);
            nHolder.userNameTextView.setText(vo2.getUserName());
            nHolder.genderTextView.setText(getGenderStr(vo2.getGender()));

            // Gender 0 is drawn in blue and 1 in pink, matching getGenderStr. Any other value
            // falls back to the theme's colorOnSecondary and the text "?".
            if (vo2.getGender() == 0) {
                nHolder.genderTextView.setTextColor(context.getResources().getColor(R.color.blue_ball));
            } else if (vo2.getGender() == 1) {
                nHolder.genderTextView.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                nHolder.genderTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
            }

            nHolder.mbtiTextView.setText(vo2.getMbtiType().toUpperCase());
            // Keeps only the part before the first hyphen, so a birthday of "1995-03-14" is shown
            // as "#1995".
            nHolder.birthdayTextView.setText("#" + vo2.getBirthday().split("-")[0].trim());

            // A missing or empty town code shows the no-verification text in place of a name.
            if (vo2.getEmdCode() == null || vo2.getEmdCode().isEmpty()) {
                nHolder.emdTextView.setText(R.string.no_town_verify);
                nHolder.emdTextView.setVisibility(View.VISIBLE);
            } else {
                if (MainActivity.emdCodeToNameMap != null && MainActivity.emdCodeToNameMap.containsKey(vo2.getEmdCode())) {
                    nHolder.emdTextView.setText(MainActivity.emdCodeToNameMap.get(vo2.getEmdCode()));
                    nHolder.emdTextView.setVisibility(View.VISIBLE);
                } else {
                    // The row stays hidden until the lookup fills the cache. The rebind that the
                    // lookup triggers then takes the branch above.
                    nHolder.emdTextView.setVisibility(View.GONE);
                    // town name not cached yet, look it up
                    requestEMDCode(vo2.getEmdCode(), nHolder);
                }
            }

            nHolder.contentTextView.setText(vo.getContent());
            nHolder.contentImageView.setVisibility(View.GONE);
            nHolder.dateTextView.setText(MainActivity.getDateStr(vo.getTimestamp(), context));

            if (vo.getImageUrlList() != null && vo.getImageUrlList().size() != 0) {
                nHolder.contentImageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(vo.getImageUrlList().get(0)).placeholder(R.color.gray_ball)
                    .centerCrop().into(nHolder.contentImageView);
            } else {
                nHolder.contentImageView.setVisibility(View.GONE);
            }

            // mark notes newer than the last alarm check
            if (NoteAlarmFragment._NoteAlarmFragment != null) {
                // Notes with a timestamp later than the fragment's last check time get the marker.
                // An equal timestamp counts as already seen.
                if (NoteAlarmFragment._NoteAlarmFragment.getLastTime() < vo.getTimestamp()) {
                    nHolder.notiImageView.setVisibility(View.VISIBLE);
                } else {
                    nHolder.notiImageView.setVisibility(View.GONE);
                }
            }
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
            case PROGRESS:
                return 1;
        }

        // every other item is a banner ad
        return 2;
    }

    private void setClickListeners(RecyclerView.ViewHolder holder) {
        if (holder instanceof NoteListVoContentHolder) {
            NoteListVoContentHolder nHolder = (NoteListVoContentHolder) holder;
            // opens the conversation with the other user of the note
            nHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NoteActivity.class);

                    // The position is read at click time. NO_POSITION means the holder is no
                    // longer bound to an item, so the click is ignored.
                    int pos = nHolder.getBindingAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    NoteVo vo = list.get(pos);
                    String destUid;
                    if (Objects.equals(SplashActivity.userVo.getUid(), vo.getSendUid())) {
                        destUid = vo.getDestUid();
                    } else {
                        destUid = vo.getSendUid();
                    }
                    NoteUserVo vo2 = vo.getUserVoMap().get(destUid);
                    // Nothing is launched when the other party's profile is missing.
                    if (vo2 == null) return;
                    // NoteActivity receives the other user's uid, token and profile fields as
                    // separate extras under these keys.
                    intent.putExtra("destUid", destUid);
                    intent.putExtra("destToken", vo2.getToken());
                    intent.putExtra("destProfileUrl", vo2.getProfileImageUrl());
                    intent.putExtra("destUserName", vo2.getUserName());
                    intent.putExtra("destMbtiType", vo2.getMbtiType());
                    intent.putExtra("destGender", vo2.getGender());
                    intent.putExtra("destBirthday", vo2.getBirthday());
                    intent.putExtra("destEmdCode", vo2.getEmdCode());
                    intent.putExtra("destSigCode", vo2.getSigCode());
                    intent.putExtra("destSidoCode", vo2.getSidoCode());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Maps 0 and 1 to the localized male and female strings, and any other code to "?".
     */
    private String getGenderStr(int gender) {
        switch (gender) {
            case 0: return context.getString(R.string.male);
            case 1: return context.getString(R.string.female);
        }
        return "?";
    }

    // looks up the town name for the code, caches it and rebinds the item
    private void requestEMDCode(String emdCode, NoteListVoContentHolder nHolder) {
        ProfileFragment.requestEMDCode(emdCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Walks response.status, then result.featureCollection.features. A status
                    // other than OK, or an empty features array, leaves the cache and the row
                    // unchanged. A missing key or parse error is caught and logged.
                    JSONObject jsonObj = new JSONObject(response);
                    JSONObject responseObj = jsonObj.getJSONObject("response");
                    String status = responseObj.getString("status");

                    if (!Objects.equals(status, "OK")) return;

                    JSONObject resultObj = responseObj.getJSONObject("result");
                    JSONObject colObj = resultObj.getJSONObject("featureCollection");
                    JSONArray features = colObj.getJSONArray("features");
                    if (features.length() < 1) return;

                    JSONObject innerObj = features.getJSONObject(0);
                    JSONObject prop = innerObj.getJSONObject("properties");
                    String emdName = prop.getString("emd_kor_nm");
                    // The cache key is the code returned in the response, not the one requested,
                    // so the rebinding row finds the name only when the two codes match.
                    String emdCode = prop.getString("emd_cd");

                    // The cache map is created on first use if MainActivity has none yet.
                    if (MainActivity.emdCodeToNameMap != null) {
                        MainActivity.emdCodeToNameMap.put(emdCode, emdName);
                    } else {
                        MainActivity.emdCodeToNameMap = new HashMap<>();
                        MainActivity.emdCodeToNameMap.put(emdCode, emdName);
                    }
                    // Rebinding the row's current position reruns onBindViewHolder, which now
                    // finds the name in the cache.
                    notifyItemChanged(nHolder.getBindingAdapterPosition());
                } catch (Exception e) {
                    Log.d("Test", "requestEMDCode exception646: " + e);
                }
            }
        }, context);
    }

    /**
     * Moves the shared ad view held in MainActivity.noteAdView into this row's layout. The view is
     * detached from its previous parent, since a View can have only one, and is added only to an
     * empty layout. Nothing happens while either static is null, and errors are only logged.
     */
    private void showBannerAdView(LinearLayout layout) {
        try {
            if (MainActivity._MainActivity != null && MainActivity.noteAdView != null) {
                if (layout.getChildCount() == 0) {
                    if (MainActivity.noteAdView.getParent() != null) {
                        ((ViewGroup) MainActivity.noteAdView.getParent()).removeView(MainActivity.noteAdView);
                    }
                    layout.addView(MainActivity.noteAdView);
                }
            }
        } catch (Exception e) {
            Log.d("Test", "129826632: " + e);
        }
    }
}
