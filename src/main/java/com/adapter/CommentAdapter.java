/*
 * Drives a RecyclerView for a post page: one title row for the post itself, rows for comments and
 * replies, and banner-ad rows, with each row's kind taken from its CommentVo view type. Binding
 * fills each row from the shared CommentVo list. Click listeners attached when a holder is created
 * start likes, replies, image viewing, profile viewing, reporting, editing and removal. Likes and
 * removals read the post document from the Firestore "posts" collection, change the local copy,
 * repaint the affected row, and then apply the same change to the latest stored copy inside a
 * transaction. Much state is shared through static fields of other classes: the signed-in user and
 * Firestore instance in SplashActivity, the open PostActivity and its post, and MainActivity's
 * emdCode name cache and banner view.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.CommentModifyActivity;
import com.activity.MainActivity;
import com.activity.PostActivity;
import com.activity.PostImageActivity;
import com.activity.PostPostActivity;
import com.activity.R;
import com.activity.ReplyActivity;
import com.activity.SplashActivity;
import com.activity.UserProfileActivity;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fragment.ProfileFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.vo.BannerAdHolder;
import com.vo.CommentVo;
import com.vo.CommentVoCommentHolder;
import com.vo.CommentVoTitleHolder;
import com.vo.PostVo;
import com.vo.ReportVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Positions index straight into list, and several paths treat item 0 as the post's title row: the
 * writer badge, the post-like repaint, the comment count after a removal and the title profile
 * click.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Layout resources supplied by the caller, one per view type, inflated in onCreateViewHolder.
     */
    private int titleLayoutId;
    private int commentLayoutId;
    private int adLayoutId;
    /**
     * This is the caller's list object, not a copy, so removals and the status, like and count
     * edits made here also change the caller's data.
     */
    private List<CommentVo> list;
    private Context context;

    /**
     * Codes returned by getItemViewType and matched in onCreateViewHolder; anything that is
     * neither TITLE nor COMMENT falls to AD_TYPE.
     */
    private static int TITLE_TYPE = 0;
    private static int COMMENT_TYPE = 1;
    private static int AD_TYPE = 2;

    public CommentAdapter(int titleLayoutId, int commentLayoutId, int adLayoutId, List<CommentVo> list, Context context) {
        this.titleLayoutId = titleLayoutId;
        this.commentLayoutId = commentLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    /**
     * Inflates the row for the view type and wires its click listeners once per holder. The
     * listeners look up their item by adapter position at click time, so they stay correct when a
     * recycled holder is rebound to another item. Ad holders get no listeners.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE_TYPE) {
            View view = LayoutInflater.from(context).inflate(titleLayoutId, parent, false);
            CommentVoTitleHolder commentVoTitleHolder = new CommentVoTitleHolder(view);
            setClickListeners(commentVoTitleHolder);
            return commentVoTitleHolder;

        } else if (viewType == COMMENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(commentLayoutId, parent, false);
            CommentVoCommentHolder commentVoCommentHolder = new CommentVoCommentHolder(view);
            setClickListeners(commentVoCommentHolder);
            return commentVoCommentHolder;

        } else {
            View view = LayoutInflater.from(context).inflate(adLayoutId, parent, false);
            BannerAdHolder bannerAdHolder = new BannerAdHolder(view);
            return bannerAdHolder;
        }
    }

    /**
     * Dispatches on the holder's class rather than the view type; each branch runs only for the
     * holder made for that type in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentVoTitleHolder) {
            CommentVoTitleHolder commentVoTitleHolder = (CommentVoTitleHolder) holder;

            // The title row binds the post's author, text, date, counts and like state, then the
            // image grid from the open PostActivity's post.
            CommentVo commentVo = list.get(position);
            ProfileFragment.setProfileImage(commentVoTitleHolder.profileImageView, commentVo.getProfileImageUrl(), commentVo.getGender(), context);
            commentVoTitleHolder.userNameTextView.setText(commentVo.getUserName());
            commentVoTitleHolder.genderTextView.setText(getGenderStr(commentVo.getGender()));
            // Gender codes: 0 is shown in blue, 1 in pink, and any other value in the theme's
            // colorOnSecondary, matching the labels from getGenderStr.
            if (commentVo.getGender() == 0) {
                commentVoTitleHolder.genderTextView.setTextColor(context.getResources().getColor(R.color.blue_ball));
            } else if (commentVo.getGender() == 1) {
                commentVoTitleHolder.genderTextView.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                commentVoTitleHolder.genderTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
            }
            // mbtiType and birthday must be non-null here or binding throws. Only the part before
            // the first dash is kept, so "1995-03-02" is shown as "#1995".
            commentVoTitleHolder.mbtiTextView.setText(commentVo.getMbtiType().toUpperCase());
            commentVoTitleHolder.birthdayTextView.setText("#" + commentVo.getBirthday().split("-")[0].trim());
            // An empty code shows the unverified-town label. A cached code shows its name. An
            // uncached code hides the field and calls requestEMDCode, whose callback fills the
            // cache and rebinds this row.
            if (commentVo.getEmdCode() == null || commentVo.getEmdCode().isEmpty()) {
                // 주소 정보 없음 표시
                commentVoTitleHolder.emdTextView.setText(R.string.no_town_verify);
                commentVoTitleHolder.emdTextView.setVisibility(View.VISIBLE);
            } else {
                if (MainActivity.emdCodeToNameMap != null && MainActivity.emdCodeToNameMap.containsKey(commentVo.getEmdCode())) {
                    commentVoTitleHolder.emdTextView.setText(MainActivity.emdCodeToNameMap.get(commentVo.getEmdCode()));
                    commentVoTitleHolder.emdTextView.setVisibility(View.VISIBLE);
                } else {
                    commentVoTitleHolder.emdTextView.setVisibility(View.GONE);
                    requestEMDCode(commentVo.getEmdCode(), commentVoTitleHolder);
                }
            }
            commentVoTitleHolder.contentTextView.setText(commentVo.getContent());
            commentVoTitleHolder.dateTextView.setText(MainActivity.getDateStr(commentVo.getTimestamp(), context));
            // A count of zero or less hides the number and uses neutral theme colours; a positive
            // count is shown in red. The icon tint and both text colours are set in both branches
            // because a recycled holder keeps the colours of the item it showed before.
            if (commentVo.getLcount() <= 0) {
                commentVoTitleHolder.likeCountTextView.setVisibility(View.INVISIBLE);
                commentVoTitleHolder.likeImageView.setImageTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
                commentVoTitleHolder.likeTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
                commentVoTitleHolder.likeCountTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
            } else {
                commentVoTitleHolder.likeCountTextView.setVisibility(View.VISIBLE);
                commentVoTitleHolder.likeCountTextView.setText(String.valueOf(commentVo.getLcount()));
                commentVoTitleHolder.likeImageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.red_ball)));
                commentVoTitleHolder.likeTextView.setTextColor(context.getResources().getColor(R.color.red_ball));
                commentVoTitleHolder.likeCountTextView.setTextColor(context.getResources().getColor(R.color.red_ball));
            }
            // With no comments the label invites the user to write one and the count is hidden.
            // Otherwise the plain comment label is shown with the count, all in dark blue.
            if (commentVo.getCcount() <= 0) {
                commentVoTitleHolder.commentTextView.setText(R.string.write_comment);
                commentVoTitleHolder.commentCountTextView.setVisibility(View.INVISIBLE);
                commentVoTitleHolder.commentImageView.setImageTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
                commentVoTitleHolder.commentTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
                commentVoTitleHolder.commentCountTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
            } else {
                commentVoTitleHolder.commentTextView.setText(R.string.comment);
                commentVoTitleHolder.commentCountTextView.setVisibility(View.VISIBLE);
                commentVoTitleHolder.commentCountTextView.setText(String.valueOf(commentVo.getCcount()));
                commentVoTitleHolder.commentImageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_blue)));
                commentVoTitleHolder.commentTextView.setTextColor(context.getResources().getColor(R.color.dark_blue));
                commentVoTitleHolder.commentCountTextView.setTextColor(context.getResources().getColor(R.color.dark_blue));
            }
            // The heart is filled only when the signed-in user's uid is in this item's likeList;
            // SplashActivity.userVo must be non-null here.
            if (commentVo.getLikeList() != null && commentVo.getLikeList().contains(SplashActivity.userVo.getUid())) {
                // 좋아요 상태
                commentVoTitleHolder.likeImageView.setImageResource(R.drawable.ic_like_fill);
            } else {
                // 좋아요 상태가 아님
                commentVoTitleHolder.likeImageView.setImageResource(R.drawable.ic_like_line);
            }

            // 이미지 셋
            setImageLayout(commentVoTitleHolder);


        } else if (holder instanceof CommentVoCommentHolder) {
            CommentVoCommentHolder commentVoCommentHolder = (CommentVoCommentHolder) holder;
            // A comment row serves both top-level comments and replies; the difference shows only
            // in the "@name" prefix and the reply arrow.
            CommentVo commentVo = list.get(position);

            // Status 0 is a live comment. Any other status is drawn as a removed placeholder.
            // removeComment sets status 1 only for a comment that still has replies, so the
            // placeholder stays above those replies.
            if (commentVo.getStatus() == 0) {
                // The removed branch greys out or hides several views. Every one of them is
                // restored here first, since holders are reused across items.
                commentVoCommentHolder.userNameTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, context));
                commentVoCommentHolder.contentTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, context));
                // 기본 설정
                ((LinearLayout) commentVoCommentHolder.genderTextView.getParent()).setVisibility(View.VISIBLE);
                ((LinearLayout) commentVoCommentHolder.likeLayout.getParent()).setVisibility(View.VISIBLE);
                commentVoCommentHolder.moreImageView.setVisibility(View.VISIBLE);
                commentVoCommentHolder.writerTextView.setVisibility(View.VISIBLE);
                commentVoCommentHolder.downRightImageView.setVisibility(View.VISIBLE);
                // 기본 설정
                ProfileFragment.setProfileImage(commentVoCommentHolder.profileImageView, commentVo.getProfileImageUrl(), commentVo.getGender(), context);
                commentVoCommentHolder.userNameTextView.setText(commentVo.getUserName());
                commentVoCommentHolder.genderTextView.setText(getGenderStr(commentVo.getGender()));
                if (commentVo.getGender() == 0) {
                    commentVoCommentHolder.genderTextView.setTextColor(context.getResources().getColor(R.color.blue_ball));
                } else if (commentVo.getGender() == 1) {
                    commentVoCommentHolder.genderTextView.setTextColor(context.getResources().getColor(R.color.pink));
                } else {
                    commentVoCommentHolder.genderTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
                }
                commentVoCommentHolder.mbtiTextView.setText(commentVo.getMbtiType().toUpperCase());
                commentVoCommentHolder.birthdayTextView.setText("#" + commentVo.getBirthday().split("-")[0].trim());
                if (commentVo.getEmdCode() == null || commentVo.getEmdCode().isEmpty()) {
                    // 주소 정보 없음 표시
                    commentVoCommentHolder.emdTextView.setText(R.string.no_town_verify);
                    commentVoCommentHolder.emdTextView.setVisibility(View.VISIBLE);
                } else {
                    if (MainActivity.emdCodeToNameMap != null && MainActivity.emdCodeToNameMap.containsKey(commentVo.getEmdCode())) {
                        commentVoCommentHolder.emdTextView.setText(MainActivity.emdCodeToNameMap.get(commentVo.getEmdCode()));
                        commentVoCommentHolder.emdTextView.setVisibility(View.VISIBLE);
                    } else {
                        commentVoCommentHolder.emdTextView.setVisibility(View.GONE);
                        requestEMDCode(commentVo.getEmdCode(), commentVoCommentHolder);
                    }
                }
                // A reply is prefixed with "@" and the parent's name in blue_ball, followed by two
                // spaces and the content. For parent "abc" and content "hi" the text is "@abc
                // hi", with the first four characters coloured.
                if (commentVo.getParentUserName() != null && !commentVo.getParentUserName().isEmpty()) {
                    // 대댓글이면 content에 앞부분에 들어가는 글 때문에 구분
                    SpannableStringBuilder ssb = new SpannableStringBuilder();

                    SpannableString userNameSpannableString = new SpannableString("@" + commentVo.getParentUserName());

                    // ForegroundColorSpan을 userNameSpannableString에 적용
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_ball));
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text added at
                    // either edge of the name, so the appended content stays uncoloured.
                    userNameSpannableString.setSpan(foregroundColorSpan, 0, userNameSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ssb.append(userNameSpannableString);
                    ssb.append("  " + commentVo.getContent());
                    commentVoCommentHolder.contentTextView.setText(ssb);
                } else {
                    commentVoCommentHolder.contentTextView.setText(commentVo.getContent());
                }

                // Same rule as the title row: a zero or negative count hides the number and uses
                // neutral colours, and a positive count is shown in red.
                if (commentVo.getLcount() <= 0) {
                    commentVoCommentHolder.likeCountTextView.setVisibility(View.INVISIBLE);
                    commentVoCommentHolder.likeImageView.setImageTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
                    commentVoCommentHolder.likeCountTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
                } else {
                    commentVoCommentHolder.likeCountTextView.setVisibility(View.VISIBLE);
                    commentVoCommentHolder.likeCountTextView.setText(String.valueOf(commentVo.getLcount()));
                    commentVoCommentHolder.likeImageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.red_ball)));
                    commentVoCommentHolder.likeCountTextView.setTextColor(context.getResources().getColor(R.color.red_ball));
                }
                // A non-empty rootCid marks a reply, which gets the down-right arrow. Top-level
                // comments hide it.
                if (commentVo.getRootCid() != null && !commentVo.getRootCid().isEmpty()) {
                    // 이건 대댓글로 문서 경로가 다른 뎁스 문서이로 알려주는 용도
                    commentVoCommentHolder.downRightImageView.setVisibility(View.VISIBLE);
                } else {
                    commentVoCommentHolder.downRightImageView.setVisibility(View.GONE);
                }
                // Item 0 being the TITLE row means the full post page, where the reply and more
                // actions are offered. Otherwise the list is a detail view and both are hidden.
                // list.get(0) exists whenever a row is being bound.
                if (list.get(0).getViewType() == CommentVo.ViewType.TITLE) {
                    // 댓글 글을 눌러 작성 페이지로 이동하는 것
                    commentVoCommentHolder.commentLayout.setVisibility(View.VISIBLE);
                    commentVoCommentHolder.moreImageView.setVisibility(View.VISIBLE);
                } else {
                    // 현재 댓글 상세페이지에서 보여지는 글이라서 답글 작성이 필요 없어서 숨김. 반대로 위의 글은 필요함
                    commentVoCommentHolder.commentLayout.setVisibility(View.GONE);
                    commentVoCommentHolder.moreImageView.setVisibility(View.GONE);
                }

                // 게시글 작성자
                if (Objects.equals(commentVo.getUid(), list.get(0).getUid())) {
                    commentVoCommentHolder.writerTextView.setVisibility(View.VISIBLE);
                } else {
                    commentVoCommentHolder.writerTextView.setVisibility(View.GONE);
                }
                if (commentVo.getLikeList() != null && commentVo.getLikeList().contains(SplashActivity.userVo.getUid())) {
                    // 좋아요 상태
                    commentVoCommentHolder.likeImageView.setImageResource(R.drawable.ic_like_fill);
                } else {
                    // 좋아요 상태가 아님
                    commentVoCommentHolder.likeImageView.setImageResource(R.drawable.ic_like_line);
                }
                // A modTimestamp later than timestamp shows the edit time and the modified label.
                // Otherwise the label is set to empty, so a reused holder does not keep it.
                if (commentVo.getModTimestamp() > commentVo.getTimestamp()) {
                    // 수정된 글
                    commentVoCommentHolder.dateTextView.setText(MainActivity.getDateStr(commentVo.getModTimestamp(), context));
                    commentVoCommentHolder.modifyTextView.setText(context.getString(R.string.modify));
                } else {
                    commentVoCommentHolder.dateTextView.setText(MainActivity.getDateStr(commentVo.getTimestamp(), context));
                    commentVoCommentHolder.modifyTextView.setText("");
                }
            } else {
                // A removed comment shows a generic icon, fixed name and content texts, and
                // neutral colours. The gender row, like row, more button, writer badge and reply
                // arrow are hidden.
                commentVoCommentHolder.profileImageView.setImageResource(R.drawable.ic_user);
                commentVoCommentHolder.userNameTextView.setText(R.string.remove);
                commentVoCommentHolder.contentTextView.setText(R.string.removed_comment);
                commentVoCommentHolder.userNameTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
                commentVoCommentHolder.contentTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
                // 기본 설정
                ((LinearLayout) commentVoCommentHolder.genderTextView.getParent()).setVisibility(View.GONE);
                ((LinearLayout) commentVoCommentHolder.likeLayout.getParent()).setVisibility(View.GONE);
                commentVoCommentHolder.moreImageView.setVisibility(View.GONE);
                commentVoCommentHolder.writerTextView.setVisibility(View.GONE);
                commentVoCommentHolder.downRightImageView.setVisibility(View.GONE);
            }
        } else if (holder instanceof BannerAdHolder) {
            // 배너 설정
            BannerAdHolder bannerAdHolder = (BannerAdHolder) holder;

            // Ad rows only host the shared banner view; see showBannerAdView for how it moves
            // between rows.
            showBannerAdView(bannerAdHolder.layout);
        }
    }

    @Override
    public int getItemCount() {
        // Every list entry is one row, including the title and ad entries.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's ViewType to the int codes. Any value other than TITLE or COMMENT is
        // treated as an ad row.
        CommentVo commentVo = list.get(position);

        switch (commentVo.getViewType()) {
            case TITLE:
                return TITLE_TYPE;
            case COMMENT:
                return COMMENT_TYPE;
            default:
                return AD_TYPE;
        }
    }

    /**
     * Called only with title or comment holders. The else branch casts without checking, so an ad
     * holder passed here would throw ClassCastException.
     */
    private void setClickListeners(RecyclerView.ViewHolder holder) {
        if (holder instanceof CommentVoTitleHolder) {
            CommentVoTitleHolder commentVoTitleHolder = (CommentVoTitleHolder) holder;

            // Likes the post whose pid the clicked row carries, which is the title row's own item.
            commentVoTitleHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 게시글 좋아요 유무 처리
                    updateLike(list.get(commentVoTitleHolder.getAdapterPosition()).getPid());
                }
            });

            // Focuses the open PostActivity's comment input. Nothing happens if no PostActivity is
            // open.
            commentVoTitleHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PostActivity._PostActivity != null) {
                        // 댓글 작성 시작
                        PostActivity._PostActivity.requestEditText();
                    }
                }
            });

            // Opens the profile of item 0's author, the post writer. A null or empty uid does
            // nothing.
            commentVoTitleHolder.profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(0).getUid() != null && !list.get(0).getUid().isEmpty()) {
                        Intent intent = new Intent(context, UserProfileActivity.class);
                        intent.putExtra("uid", list.get(0).getUid());
                        context.startActivity(intent);
                    }
                }
            });

            ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                // The image grid has two rows, which are children of imageRootLayout, with two
                // cells each. The top-left cell always opens image 0. The top-right cell, visible
                // only when there are four or more images, opens image 1.
                @Override
                public void onClick(View v) {
                    launchPostImageActivity(0);
                }
            });
            ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchPostImageActivity(1);
                }
            });
            ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(1)).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                // The bottom-left cell shows image 1 when the post has two or three images, and
                // image 2 when it has four or more, so the index follows the layout chosen in
                // setImageLayout.
                @Override
                public void onClick(View v) {
                    launchPostImageActivity(getImageCount() < 4 ? 1 : 2);
                }
            });
            ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(1)).getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bottom-right cell is visible only when there are at least three images.
                    // With exactly three it holds image 2; with four or more it holds image 3.
                    launchPostImageActivity(getImageCount() == 3 ? 2 : 3);
                }
            });
        } else {
            // Comment rows need the item's own uid, pid and cid, so every listener reads the item
            // at the holder's current adapter position.
            CommentVoCommentHolder commentVoCommentHolder = (CommentVoCommentHolder) holder;
            commentVoCommentHolder.profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile of this comment's author. A null or empty uid does
                    // nothing.
                    String uid = list.get(commentVoCommentHolder.getAdapterPosition()).getUid();
                    if (uid != null && !uid.isEmpty()) {
                        Intent intent = new Intent(context, UserProfileActivity.class);
                        intent.putExtra("uid", uid);
                        context.startActivity(intent);
                    }
                }
            });

            commentVoCommentHolder.moreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentVo commentVo = list.get(commentVoCommentHolder.getAdapterPosition());
                    // The position read at click time is passed on and reused later by the sheet's
                    // reply, modify and remove actions.
                    showMoreBottomView(commentVo.getPid(), commentVo.getCid(),commentVo.getUid(), commentVoCommentHolder.getAdapterPosition());
                }
            });

            commentVoCommentHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the signed-in user's like on this comment; the position tells which
                    // row to repaint afterwards.
                    updateCommentLike(list.get(commentVoCommentHolder.getAdapterPosition()).getPid(), list.get(commentVoCommentHolder.getAdapterPosition()).getCid(), commentVoCommentHolder.getAdapterPosition());
                }
            });

            commentVoCommentHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts ReplyActivity with the clicked comment's author name as parentName,
                    // its root cid and its pid. This happens only while a PostActivity is open,
                    // even though the intent does not use that activity.
                    if (PostActivity._PostActivity != null) {
                        // 대댓글 작성 시작
                        CommentVo commentVo = list.get(commentVoCommentHolder.getAdapterPosition());
                        String parentName = commentVo.getUserName();
                        String rootCid = getRootCid(commentVo);
                        String pid = commentVo.getPid();

                        Intent intent = new Intent(context, ReplyActivity.class);
                        intent.putExtra("parentName", parentName);
                        intent.putExtra("rootCid", rootCid);
                        intent.putExtra("pid", pid);
                        context.startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * Keeps replies one level deep. A top-level comment c1, with an empty rootCid, yields c1. A
     * reply whose rootCid is c1 also yields c1, so replying to a reply attaches to the same root.
     */
    private String getRootCid(CommentVo commentVo) {
        if (commentVo.getRootCid() != null && !commentVo.getRootCid().isEmpty()) {
            return commentVo.getRootCid();
        } else {
            return commentVo.getCid();
        }
    }

    /**
     * 0 gives the male label, 1 the female label, and any other code "?".
     */
    private String getGenderStr(int gender) {
        switch (gender) {
            case 0:
                return context.getString(R.string.male);
            case 1:
                return context.getString(R.string.female);
            default:
                return "?";
        }
    }

    /**
     * Fetches a display name for emdCode through ProfileFragment.requestEMDCode, caches it and
     * rebinds the row that asked. The JSON body must hold response.status, and only "OK"
     * continues.
     */
    private void requestEMDCode(String emdCode, RecyclerView.ViewHolder holder) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getJSONObject("response").getString("status");

                    if (Objects.equals(status, "OK")) {
                        JSONArray features = jsonObject.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection").getJSONArray("features");
                        // An empty feature list leaves the row's place field hidden and caches
                        // nothing.
                        if (features.length() < 1) return;
                        JSONObject featureObj = features.getJSONObject(0);
                        JSONObject propertiesObj = featureObj.getJSONObject("properties");
                        // The cache key is the emd_cd the response returns. The rebind shows the
                        // name only when that key equals the code the row carries.
                        String emdName = propertiesObj.getString("emd_kor_nm");
                        String emdKey = propertiesObj.getString("emd_cd");
                        // The cache is a static map on MainActivity that every row and screen
                        // shares; it is created here on first use.
                        if (MainActivity.emdCodeToNameMap != null) {
                            MainActivity.emdCodeToNameMap.put(emdKey, emdName);
                        } else {
                            MainActivity.emdCodeToNameMap = new HashMap<>();
                            MainActivity.emdCodeToNameMap.put(emdKey, emdName);
                        }

                        // Rebinding the holder's current position makes onBindViewHolder find the
                        // name in the cache and show it.
                        notifyItemChanged(holder.getAdapterPosition());
                    }

                } catch (Exception e) {
                    // Any parse error or missing key is only logged, and the place field stays
                    // hidden.
                    Log.d("Test", "requestEMDCode exception646: " + e);
                }
            }
        };

        ProfileFragment.requestEMDCode(emdCode, listener, context);
    }


    /**
     * Toggles the signed-in user's like on post pid and keeps the user's liked-post list in step.
     * It returns quietly when Firestore, pid or the user is missing, and a failed read is only
     * logged.
     */
    private void updateLike(String pid) {
        if (SplashActivity.firebaseFirestore != null && pid != null && !pid.isEmpty() && SplashActivity.userVo != null) {
            DocumentReference documentReference = SplashActivity.firebaseFirestore.collection("posts").document(pid);

            documentReference.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    Log.d("Test", "updateAlarm 성공");
                    List<String> listCopy = null;
                    // Inside this callback, list is the read PostVo and hides the adapter's field,
                    // which is why the adapter list is reached through CommentAdapter.this below.
                    // A missing document converts to null and ends the toggle.
                    PostVo list = documentSnapshot.toObject(PostVo.class);
                    if (list == null) return;

                    // 현재 리스트 가져오기
                    if (documentSnapshot != null && documentSnapshot.exists()) {
                        listCopy = list.getLikeList();
                    }

                    // A post with no likeList is treated as having no likes, so the first like
                    // creates the list.
                    if (listCopy == null) listCopy = new ArrayList<>();

                    // The uid already present means this click is an unlike; otherwise it is a
                    // like.
                    if (listCopy.contains(SplashActivity.userVo.getUid())) {
                        // 리스트 존재하면 -> 좋아요 취소
                        listCopy.remove(SplashActivity.userVo.getUid());

                        // 유저 란 갱신 (좋아요 취소)
                        updateUserInfo(list, 1);
                    } else {
                        // 리스트 존재하지 않으면 -> 좋아요
                        listCopy.add(SplashActivity.userVo.getUid());

                        // 유저 란 갱신 (좋아요 추가). A copy of the post goes to the user's list,
                        // whose keywords are cleared, so the post written below keeps its own.
                        updateUserInfo(documentSnapshot.toObject(PostVo.class), 0);
                    }

                    // Only the read copy is updated here. It feeds the screen repaint below; the
                    // stored post is written only by the transaction.
                    list.setLikeList(listCopy);
                    list.setLcount(listCopy.size());
                    // 업데이트
                    final String uid = SplashActivity.userVo.getUid();
                    // Only the resulting choice is carried into the transaction, not the read
                    // list, so likes that others added since the read are kept.
                    final boolean liked = listCopy.contains(uid);
                    // Firestore may run apply more than once under contention. Each run re-reads
                    // the post, removes one occurrence of uid, adds it back only if liked, and
                    // writes the whole post with lcount equal to the list size. For example,
                    // stored [a, b] with user b unliking gives [a] and lcount 1.
                    SplashActivity.firebaseFirestore.runTransaction(new Transaction.Function<Void>() {
                        @Override
                        public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                            PostVo latest = transaction.get(documentReference).toObject(PostVo.class);
                            if (latest == null) return null;
                            List<String> latestLikeList = latest.getLikeList() != null ? latest.getLikeList() : new ArrayList<String>();
                            latestLikeList.remove(uid);
                            if (liked) latestLikeList.add(uid);
                            latest.setLikeList(latestLikeList);
                            latest.setLcount(latestLikeList.size());
                            transaction.set(documentReference, latest);
                            return null;
                        }
                    });

                    // 화면 갱신
                    CommentVo commentVo = CommentAdapter.this.list.get(0);
                    commentVo.setLikeList(listCopy);
                    commentVo.setLcount(listCopy.size());
                    CommentAdapter.this.notifyItemChanged(0);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("Test", "updateAlarm 실패: " + e);
                }
            });
        }
    }

    /**
     * Same read, toggle, transaction and repaint pattern as updateLike, applied to the comment
     * stored under key cid in the post's commentVoList. position is the row to repaint.
     */
    private void updateCommentLike(String pid, String cid, int position) {
        if (SplashActivity.firebaseFirestore != null && pid != null && !pid.isEmpty() && cid != null && !cid.isEmpty() && SplashActivity.userVo != null) {
            DocumentReference documentReference = SplashActivity.firebaseFirestore.collection("posts").document(pid);

            documentReference.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    Log.d("Test", "updateAlarm 성공");
                    List<String> listCopy = null;
                    PostVo list = documentSnapshot.toObject(PostVo.class);
                    if (documentSnapshot != null && documentSnapshot.exists()) {
                        if (list.getCommentVoList() != null && list.getCommentVoList().containsKey(cid)) {
                            listCopy = list.getCommentVoList().get(cid).getLikeList();
                        }
                    }
                    // The toggle stops if the post, its comment map or this comment is missing.
                    if (list == null || list.getCommentVoList() == null || !list.getCommentVoList().containsKey(cid)) return;
                    if (listCopy == null) listCopy = new ArrayList<>();

                    // Present means unlike and absent means like; the user's liked-post list is
                    // not touched for comment likes.
                    if (listCopy.contains(SplashActivity.userVo.getUid())) {
                        listCopy.remove(SplashActivity.userVo.getUid());
                    } else {
                        listCopy.add(SplashActivity.userVo.getUid());
                    }
                    list.getCommentVoList().get(cid).setLikeList(listCopy);
                    list.getCommentVoList().get(cid).setLcount(listCopy.size());
                    // 업데이트
                    final String uid = SplashActivity.userVo.getUid();
                    final boolean liked = listCopy.contains(uid);
                    // The transaction applies only the like choice to the latest copy. If the
                    // comment was removed meanwhile it writes nothing.
                    SplashActivity.firebaseFirestore.runTransaction(new Transaction.Function<Void>() {
                        @Override
                        public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                            PostVo latest = transaction.get(documentReference).toObject(PostVo.class);
                            if (latest == null || latest.getCommentVoList() == null || !latest.getCommentVoList().containsKey(cid)) return null;
                            CommentVo latestCommentVo = latest.getCommentVoList().get(cid);
                            List<String> latestLikeList = latestCommentVo.getLikeList() != null ? latestCommentVo.getLikeList() : new ArrayList<String>();
                            latestLikeList.remove(uid);
                            if (liked) latestLikeList.add(uid);
                            latestCommentVo.setLikeList(latestLikeList);
                            latestCommentVo.setLcount(latestLikeList.size());
                            transaction.set(documentReference, latest);
                            return null;
                        }
                    });

                    // 화면 갱신
                    CommentVo commentVo = CommentAdapter.this.list.get(position);
                    commentVo.setLikeList(listCopy);
                    commentVo.setLcount(listCopy.size());
                    CommentAdapter.this.notifyItemChanged(position);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("Test", "updateAlarm 실패: " + e);
                }
            });
        }
    }

    /**
     * Keeps the signed-in user's likeVoList in step with a post like. Status 0 appends the given
     * post, and any other status removes the first entry with the same pid. The whole list then
     * replaces the likeVoList field of the user's document in "users", and failures are only
     * logged.
     */
    private void updateUserInfo(PostVo blackPostVo, int status) {
        // status 0: 추가
        if (SplashActivity.userVo.getLikeVoList() == null)
            SplashActivity.userVo.setLikeVoList(new ArrayList<PostVo>());
        if (status == 0) {
            SplashActivity.userVo.getLikeVoList().add(blackPostVo);
        } else {
            // Only the first matching pid is removed; the loop stops right after removing, so
            // later indices never shift during the scan.
            for (int i = 0; i < SplashActivity.userVo.getLikeVoList().size(); i++) {
                if (Objects.equals(SplashActivity.userVo.getLikeVoList().get(i).getPid(), blackPostVo.getPid())) {
                    SplashActivity.userVo.getLikeVoList().remove(i);
                    break;
                }
            }
        }
        PostPostActivity.deleteUserInfoKeywordList();

        // update fails if the user document does not exist; that failure only reaches the log.
        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid())
                .update("likeVoList", SplashActivity.userVo.getLikeVoList())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Test", "updateUserInfo 성공");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Test", "updateUserInfo 실패");
                    }
                });
    }


    /**
     * Shows a fully expanded bottom sheet of actions for one comment. The comment's author sees
     * reply, modify and remove; anyone else sees reply and report.
     */
    private void showMoreBottomView(String pid, String cid, String commentUid,  int position) {
        BottomSheetDialog moreBottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        moreBottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        View bottomSheetView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_comment_more, null);

        TextView commentTextView = (TextView) bottomSheetView.findViewById(R.id.bottom_sheet_comment_more_comment_text_view);
        TextView modifyTextView = (TextView) bottomSheetView.findViewById(R.id.bottom_sheet_comment_more_modify_text_view);
        TextView reportTextView = (TextView) bottomSheetView.findViewById(R.id.bottom_sheet_comment_more_report_text_view);
        TextView removeTextView = (TextView) bottomSheetView.findViewById(R.id.bottom_sheet_comment_more_remove_text_view);

        if (isMe(commentUid)) {
            // 내가 쓴 글
            commentTextView.setVisibility(View.VISIBLE);
            modifyTextView.setVisibility(View.VISIBLE);
            reportTextView.setVisibility(View.GONE);
            removeTextView.setVisibility(View.VISIBLE);
        } else {
            commentTextView.setVisibility(View.VISIBLE);
            modifyTextView.setVisibility(View.GONE);
            reportTextView.setVisibility(View.VISIBLE);
            removeTextView.setVisibility(View.GONE);
        }

        // Opens ReplyActivity for the comment at position, the same way the row's reply button
        // does, while a PostActivity is open. The sheet closes either way.
        commentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PostActivity._PostActivity != null) {
                    // 댓글 작성 시작
                    CommentVo commentVo = list.get(position);
                    String parentName = commentVo.getUserName();
                    String rootCid = getRootCid(commentVo);
                    String pid = commentVo.getPid();

                    Intent intent = new Intent(context, ReplyActivity.class);
                    intent.putExtra("parentName", parentName);
                    intent.putExtra("rootCid", rootCid);
                    intent.putExtra("pid", pid);
                    context.startActivity(intent);
                }

                moreBottomSheetDialog.dismiss();
            }
        });

        modifyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the current text so CommentModifyActivity can start from it; pid and cid
                // name the comment to change.
                Intent intent = new Intent(context, CommentModifyActivity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("cid", cid);
                intent.putExtra("content", list.get(position).getContent());
                context.startActivity(intent);

                moreBottomSheetDialog.dismiss();
            }
        });

        reportTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting asks for a reason in a dialog before anything is written.
                showReportDialog(cid, commentUid);
                moreBottomSheetDialog.dismiss();
            }
        });
        removeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal goes through a confirmation dialog; removeComment runs only on its OK
                // button.
                showCommentRemoveDialog(pid, cid, position);
                moreBottomSheetDialog.dismiss();
            }
        });
        // The inflated view is attached before show so the sheet opens with its content.
        moreBottomSheetDialog.setContentView(bottomSheetView);
        moreBottomSheetDialog.show();
    }

    /**
     * Returns false when no user is signed in or uid is null or empty; otherwise it compares the
     * uids.
     */
    private boolean isMe(String uid) {
        return SplashActivity.userVo != null && uid != null && !uid.isEmpty() && Objects.equals(SplashActivity.userVo.getUid(), uid);
    }

    /**
     * Collects a report reason for comment cid written by uid. Cancel closes the dialog without
     * writing anything.
     */
    private void showReportDialog(String cid, String uid) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_report, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_report_title_text_view);
        TextView editText = (TextView) view.findViewById(R.id.dialog_report_edit_text);
        AppCompatButton okButton = (AppCompatButton) view.findViewById(R.id.dialog_report_ok_button);
        AppCompatButton cancelButton = (AppCompatButton) view.findViewById(R.id.dialog_report_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // A reason under five characters keeps the dialog open with a notice. For example,
                // "spam" (4) is refused and "spam!" (5) is accepted.
                if (content.length() < 5) {
                    MainActivity.showToast(context, context.getString(R.string.report_notify), Toast.LENGTH_SHORT);
                    return;
                }
                createReport(content, cid, uid);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The custom view is set before show, so the dialog uses it in place of a standard layout.
        dialog.setView(view);
        dialog.create();
        dialog.show();
    }

    /**
     * Writes one document to "reports". Its id is generated on the client and also stored inside
     * the ReportVo. Nothing happens when the user is not signed in, and only success gives
     * feedback.
     */
    private void createReport(String content, String cid, String uid) {
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseFirestore != null) {
            DocumentReference documentReference = SplashActivity.firebaseFirestore.collection("reports").document();

            String reportId = documentReference.getId();
            String reporterUid = SplashActivity.userVo.getUid();
            String reportedUid = uid;
            // Milliseconds since the epoch at the time of sending.
            Long timestamp = System.currentTimeMillis();

            ReportVo reportVo = new ReportVo(reportId, cid, reporterUid, reportedUid, content, timestamp);
            documentReference.set(reportVo).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    MainActivity.showToast(context, context.getString(R.string.success_to_report), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Reuses the save dialog layout with removal texts; OK runs removeComment for the given
     * comment and row.
     */
    private void showCommentRemoveDialog(String pid, String cid, int position) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_save, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = (TextView) view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = (TextView) view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = (TextView) view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.comment_remove);
        contentTextView.setText(R.string.comment_remove_content);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeComment(pid, cid, position);
                dialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.create();
        dialog.show();
    }

    /**
     * Removes comment cid from post pid, both on screen and in storage. Nothing happens when the
     * user is not signed in or the document is missing.
     */
    private void removeComment(String pid, String cid, int position) {
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseFirestore != null) {
            DocumentReference documentReference = SplashActivity.firebaseFirestore.collection("posts").document(pid);

            documentReference.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    if (documentSnapshot != null && documentSnapshot.exists()) {
                        Map<String, CommentVo> map = null;
                        PostVo blackPostVo = documentSnapshot.toObject(PostVo.class);

                        if (blackPostVo.getCommentVoList() != null) {
                            map = blackPostVo.getCommentVoList();
                        }
                        if (map == null) {
                            map = new HashMap<>();
                        }
                        // A comment with replies is kept as a status-1 placeholder, in both the
                        // read map and the list, so its replies keep their root. A comment without
                        // replies is deleted and its row removed.
                        if (isParent(cid, map)) {
                            if (map.containsKey(cid)) {
                                map.get(cid).setStatus(1);
                                list.get(position).setStatus(1);
                                notifyItemChanged(position);
                            }
                        } else {
                            // Removing from the read map makes map.size() below the new comment
                            // count.
                            map.remove(cid);
                            // 일단은 바로 유저가 알고 있는 댓글 지우기
                            removeUserInfo(cid);

                            // ccount becomes the number of entries left in the map, which still
                            // counts placeholder comments. For example, three entries with one
                            // deleted gives 2.
                            list.get(0).setCcount(map.size());
                            notifyItemChanged(0);

                            // The list entry is removed before notifyItemRemoved so the adapter's
                            // count already matches when the RecyclerView asks.
                            list.remove(position);
                            notifyItemRemoved(position);
                        }
                        // The same change is made to the stored post within a transaction, so
                        // comments added meanwhile stay; ccount is the map size.
                        SplashActivity.firebaseFirestore.runTransaction(new Transaction.Function<Void>() {
                            @Override
                            public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                                PostVo latest = transaction.get(documentReference).toObject(PostVo.class);
                                // If the latest copy no longer holds the comment, nothing is
                                // written; otherwise the same placeholder or delete rule is
                                // applied to that copy.
                                if (latest == null || latest.getCommentVoList() == null || !latest.getCommentVoList().containsKey(cid)) return null;
                                if (isParent(cid, latest.getCommentVoList())) latest.getCommentVoList().get(cid).setStatus(1);
                                else latest.getCommentVoList().remove(cid);
                                latest.setCcount(latest.getCommentVoList().size());
                                transaction.set(documentReference, latest);
                                return null;
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns true when any comment in map names rootCid as its root, meaning the comment has at
     * least one reply. With c1 (empty root) and r1 (root c1), isParent("c1", map) is true and
     * isParent("r1", map) is false. Every entry is scanned.
     */
    private boolean isParent(String rootCid, Map<String, CommentVo> map) {
        for (String key : map.keySet()) {
            if (Objects.equals(map.get(key).getRootCid(), rootCid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the first comment with this cid from the signed-in user's commentVoList, then writes
     * the whole list to the user's document; failures are only logged.
     */
    private void removeUserInfo(String cid) {
        if (SplashActivity.userVo.getCommentVoList() == null)
            SplashActivity.userVo.setCommentVoList(new ArrayList<CommentVo>());
        // A list that was missing has just been created empty, so this loop then matches nothing
        // and an empty list is written.
        for (int i = 0; i < SplashActivity.userVo.getCommentVoList().size(); i++) {
            if (Objects.equals(cid, SplashActivity.userVo.getCommentVoList().get(i).getCid())) {
                SplashActivity.userVo.getCommentVoList().remove(i);
                break;
            }
        }

        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid())
                .update("commentVoList", SplashActivity.userVo.getCommentVoList())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Test", "removeUserInfo 성공");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Test", "removeUserInfo 실패");
                    }
                });
    }

    /**
     * Lays out up to four of the open post's images in the title row's two-by-two grid, and adds a
     * "+N" badge when there are more.
     */
    private void setImageLayout(CommentVoTitleHolder commentVoTitleHolder) {
        // Without an open PostActivity holding a post, the grid is left exactly as it was.
        if (PostActivity._PostActivity == null || PostActivity._PostActivity.getPostVo() == null) {
            return;
        }

        PostVo postVo = PostActivity._PostActivity.getPostVo();

        ArrayList<String> imageUrlList = postVo.getImageUrlList();

        // Everything is first reset to visible, with the grid itself hidden, because the holder
        // may have been bound before with a different image count. A post without images leaves
        // the grid hidden.
        commentVoTitleHolder.imageRootLayout.setVisibility(View.GONE);
        commentVoTitleHolder.imageRootLayout.getChildAt(0).setVisibility(View.VISIBLE);
        commentVoTitleHolder.imageRootLayout.getChildAt(1).setVisibility(View.VISIBLE);
        ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(0).setVisibility(View.VISIBLE);
        ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(1).setVisibility(View.VISIBLE);
        ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(1)).getChildAt(0).setVisibility(View.VISIBLE);
        ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(1)).getChildAt(1).setVisibility(View.VISIBLE);

        commentVoTitleHolder.imagePlusCountTextView.setVisibility(View.GONE);
        if (imageUrlList != null && !imageUrlList.isEmpty()) {
            // One image fills only the top-left cell; the top-right cell and the whole bottom row
            // are hidden.
            if (imageUrlList.size() == 1) {
                commentVoTitleHolder.imageRootLayout.setVisibility(View.VISIBLE);
                ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                commentVoTitleHolder.imageRootLayout.getChildAt(1).setVisibility(View.GONE);
                // Each cell is a FrameLayout whose first child is the ImageView the image is
                // loaded into.
                ImageView imageView = (ImageView) ((FrameLayout) (((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(0))).getChildAt(0);

                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(postVo.getImageUrlList().get(0));
                requestBuilder.centerCrop().into(imageView);
            } else if (imageUrlList.size() == 2) {
                commentVoTitleHolder.imageRootLayout.setVisibility(View.VISIBLE);
                ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(1)).getChildAt(1).setVisibility(View.GONE);
                ImageView[] imageViewArray = new ImageView[]{
                        (ImageView) ((FrameLayout) (((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(0))).getChildAt(0),
                        (ImageView) ((FrameLayout) (((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(1)).getChildAt(0))).getChildAt(0)
                };
                for (int i = 0; i < 2; i++) {
                    RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(postVo.getImageUrlList().get(i));
                    requestBuilder.centerCrop().into(imageViewArray[i]);
                }
            } else if (imageUrlList.size() == 3) {
                // Three images use top-left, bottom-left and bottom-right; only the top-right cell
                // is hidden.
                commentVoTitleHolder.imageRootLayout.setVisibility(View.VISIBLE);
                ((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);

                ImageView[] imageViewArray = new ImageView[]{
                        (ImageView) ((FrameLayout) (((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(0))).getChildAt(0),
                        (ImageView) ((FrameLayout) (((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(1)).getChildAt(0))).getChildAt(0),
                        (ImageView) ((FrameLayout) (((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(1)).getChildAt(1))).getChildAt(0)
                };

                for (int i = 0; i < 3; i++) {
                    RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(postVo.getImageUrlList().get(i));
                    requestBuilder.centerCrop().into(imageViewArray[i]);
                }
            } else {
                // Four or more images fill all four cells in reading order, with images 0 to 3.
                commentVoTitleHolder.imageRootLayout.setVisibility(View.VISIBLE);

                ImageView[] imageViewArray = new ImageView[]{
                        (ImageView) ((FrameLayout) (((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(0))).getChildAt(0),
                        (ImageView) ((FrameLayout) (((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(0)).getChildAt(1))).getChildAt(0),
                        (ImageView) ((FrameLayout) (((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(1)).getChildAt(0))).getChildAt(0),
                        (ImageView) ((FrameLayout) (((LinearLayout) commentVoTitleHolder.imageRootLayout.getChildAt(1)).getChildAt(1))).getChildAt(0)
                };

                for (int i = 0; i < 4; i++) {
                    RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(postVo.getImageUrlList().get(i));
                    requestBuilder.centerCrop().into(imageViewArray[i]);
                }

                int restOfImageCount;
                // Images beyond four are counted in the badge: 6 images show "+2", and exactly 4
                // hide it.
                if ((restOfImageCount = imageUrlList.size() - 4) > 0) {
                    commentVoTitleHolder.imagePlusCountTextView.setVisibility(View.VISIBLE);
                    commentVoTitleHolder.imagePlusCountTextView.setText("+" + restOfImageCount);
                } else {
                    commentVoTitleHolder.imagePlusCountTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the image viewer at the given index with the open post's whole URL list. It does
     * nothing without an open PostActivity or when there are no images.
     */
    private void launchPostImageActivity(int position) {
        if (PostActivity._PostActivity == null || PostActivity._PostActivity.getPostVo() == null) {
            return;
        }

        // 클릭 이벤트
        ArrayList<String> imageUrlList = PostActivity._PostActivity.getPostVo().getImageUrlList();
        if (imageUrlList == null || imageUrlList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, PostImageActivity.class);
        intent.putExtra("imageUrlList", imageUrlList);
        intent.putExtra("index", position);
        context.startActivity(intent);
    }

    /**
     * Returns 0 when the post or its list is missing. The grid clicks then pick index 1 or 3, and
     * launchPostImageActivity returns without opening anything.
     */
    private int getImageCount() {
        if (PostActivity._PostActivity == null || PostActivity._PostActivity.getPostVo() == null || PostActivity._PostActivity.getPostVo().getImageUrlList() == null) {
            return 0;
        }
        return PostActivity._PostActivity.getPostVo().getImageUrlList().size();
    }

    /**
     * One AdView, MainActivity.postAdView2, is shared by every ad row. It is added only to an
     * empty container and first detached from any parent, since a View can have just one parent
     * and addView throws otherwise. At most one ad row shows it at a time, and errors are logged.
     */
    private void showBannerAdView(LinearLayout adView) {
        try {
            if (MainActivity._MainActivity != null && MainActivity.postAdView2 != null && adView.getChildCount() == 0) {
                AdView adView2 = MainActivity.postAdView2;
                // 이미 다른 레이아웃에 붙어 있으면 떼어낸 뒤 추가
                if (adView2.getParent() != null) {
                    ((ViewGroup) adView2.getParent()).removeView(adView2);
                }
                adView.addView(adView2);
            }
        } catch (Exception e) {
            Log.d("Test", "129827: " + e);
        }
    }


    /**
     * Uses the same gender coding as getGenderStr: 0 gives the man icon, 1 the woman icon, and any
     * other value the generic user icon.
     */
    private int getDefaultGenderDrawableId(int gender) {
        switch (gender) {
            case 0:
                return R.drawable.ic_man;
            case 1:
                return R.drawable.ic_woman;
            default:
                return R.drawable.ic_user;
        }
    }
}
