/*
 * Shows a mixed list of RoomUserVo items as three kinds of row: room rows, user section titles and
 * user rows. getItemViewType maps each item's own view-type enum to an int code.
 * onCreateViewHolder inflates the layout id given to the constructor for that code and attaches
 * any click handler. onBindViewHolder then fills the holder according to its runtime class. User
 * rows highlight the signed-in user held in SplashActivity.userVo, and tapping a user row opens
 * UserProfileActivity for that user's uid.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;
import com.activity.SplashActivity;
import com.activity.UserProfileActivity;
import com.fragment.ProfileFragment;
import com.vo.RoomUserVo;
import com.vo.RoomUserVoRoomContentHolder;
import com.vo.RoomUserVoUserContentHolder;
import com.vo.RoomUserVoUserTitleHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RoomUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Int codes passed between getItemViewType and onCreateViewHolder; they only need to be
     * distinct.
     */
    private static final int USER_TITLE_TYPE = 0;
    private static final int USER_CONTENT_TYPE = 1;
    private static final int ROOM_CONTENT_TYPE = 2;

    private int roomContentLayoutId;
    private int userTitleLayoutId;
    private int userContentLayoutId;
    private ArrayList<RoomUserVo> list;
    private Context context;
    private Uri imageUri;
    private String imagePathUri;


    /**
     * Each layout id must contain the views its holder class looks up. The list is stored by
     * reference, so the caller's later changes to it are what the adapter reads.
     */
    public RoomUserAdapter(int roomContentLayoutId, int userTitleLayoutId, int userContentLayoutId, ArrayList<RoomUserVo> list, Context context) {
        this.roomContentLayoutId = roomContentLayoutId;
        this.userTitleLayoutId = userTitleLayoutId;
        this.userContentLayoutId = userContentLayoutId;
        this.list = list;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any code other than room or title falls to the user-content branch, matching the default
        // in getItemViewType.
        if(viewType == ROOM_CONTENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(roomContentLayoutId, parent, false) ;
            RoomUserVoRoomContentHolder roomContentHolder = new RoomUserVoRoomContentHolder(view);
            // Listeners are attached once per created holder, not on every bind, so recycled
            // holders never collect extra listeners.
            setClickListeners(roomContentHolder);
            return roomContentHolder;
        }
        else if(viewType == USER_TITLE_TYPE) {
            View view = LayoutInflater.from(context).inflate(userTitleLayoutId, parent, false) ;
            // onBindViewHolder has no branch for this holder class, so a title row shows its
            // inflated layout unchanged.
            return new RoomUserVoUserTitleHolder(view);
        }
        else {
            View view = LayoutInflater.from(context).inflate(userContentLayoutId, parent, false) ;
            RoomUserVoUserContentHolder userContentHolder = new RoomUserVoUserContentHolder(view);
            setClickListeners(userContentHolder);
            return userContentHolder;
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Dispatch is on the holder class, which onCreateViewHolder chose from the same item's
        // view type.
        if(holder instanceof RoomUserVoRoomContentHolder) {
            RoomUserVo vo = list.get(position);

            RoomUserVoRoomContentHolder viewHolder = (RoomUserVoRoomContentHolder) holder;
            viewHolder.roomNameTextView.setText(vo.getRoomName()) ;
            // For a userCount of 3 this shows "3", then the person_unit string, a space and the
            // enjoying string.
            viewHolder.userCountTextView.setText(vo.getUserCount() + context.getString(R.string.person_unit) + " " + context.getString(R.string.enjoying));

            String dateStr = new SimpleDateFormat("yyyy. MM. dd").format(vo.getRoomTimestamp());
            viewHolder.timestampTextView.setText(dateStr);

            // Only the first entry of a comma-separated image list is used, so "a.jpg,b.jpg" gives
            // "a.jpg". split with limit -1 returns at least one element, even for an empty string,
            // so index 0 always exists.
            String profileUrl = vo.getRoomImageUrl().split(",", -1)[0];
            ProfileFragment.setProfileImage(viewHolder.imageView, profileUrl, vo.getGender(), context);
        }
        else if(holder instanceof RoomUserVoUserContentHolder) {
            RoomUserVo vo = list.get(position);

            RoomUserVoUserContentHolder viewHolder = (RoomUserVoUserContentHolder) holder;
            viewHolder.nameTextView.setText(vo.getUserName()) ;

            ProfileFragment.setProfileImage(viewHolder.userImageView, vo.getProfileUrl(), vo.getGender(), context);

            // SplashActivity.userVo must already be set when rows bind. Both branches reset
            // visibility and typeface because a recycled holder may still show the previous row's
            // state.
            if(vo.getUid().equals(SplashActivity.userVo.getUid())) {
                viewHolder.meTextView.setVisibility(View.VISIBLE);
                viewHolder.nameTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else {
                viewHolder.meTextView.setVisibility(View.GONE);
                // A null typeface returns the name to the default typeface after a bold row.
                viewHolder.nameTextView.setTypeface(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any enum value other than ROOM_CONTENT or USER_TITLE is treated as a user row.
        switch(list.get(position).getViewType()) {
            case ROOM_CONTENT: return ROOM_CONTENT_TYPE;
            case USER_TITLE: return USER_TITLE_TYPE;
            default: return USER_CONTENT_TYPE;
        }
    }

    private int getRoomDrawableId(int gender) {
        switch(gender) {
            case (0): {
                return R.drawable.ic_man;
            }
            case (1): {
                return R.drawable.ic_woman;
            }
            default: {
                return R.drawable.ic_user;
            }
        }
    }

    private void setClickListeners(RecyclerView.ViewHolder holder) {
        if(holder instanceof RoomUserVoRoomContentHolder) {
            final RoomUserVoRoomContentHolder rHolder = (RoomUserVoRoomContentHolder) holder;
            rHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = rHolder.getAdapterPosition();
                }
            });
        }
        else if(holder instanceof RoomUserVoUserContentHolder) {
            final RoomUserVoUserContentHolder uHolder = (RoomUserVoUserContentHolder) holder;
            // The whole row is clickable. The position is read at click time, so it reflects any
            // moves since the row was bound.
            uHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = uHolder.getAdapterPosition();
                    RoomUserVo vo = list.get(position);

                    Intent userProfileActivityIntent = new Intent(context, UserProfileActivity.class);
                    // The profile screen receives the user id under the "uid" extra key.
                    userProfileActivityIntent.putExtra("uid", vo.getUid());

                    context.startActivity(userProfileActivityIntent);
                }
            });
        }
    }

    private int getIndex(String s) {
        String[] nameList = s.split(",", -1) ;
        int index = 0 ;

        for(int i = 0 ; i < nameList.length ; i++) {

            if(nameList[i].trim().equals(SplashActivity.userVo.getUserName())) {
                continue ;
            }
            else {
                index = i ;
                break ;
            }
        }

        return index ;
    }

    private int getSize(String s) {
        String[] nameList = s.split(",", -1);
        return nameList.length ;
    }
}
