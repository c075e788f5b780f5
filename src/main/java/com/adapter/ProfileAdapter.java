package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.AlarmActivity;
import com.activity.LocationView;
import com.activity.MainActivity;
import com.activity.MyCloverActivity;
import com.activity.MyCommentActivity;
import com.activity.MyLikeActivity;
import com.activity.MyPostActivity;
import com.activity.NeedListActivity;
import com.activity.SplashActivity;
import com.activity.TestResultActivity;
import com.activity.UserModifyActivity;
import com.android.volley.Response;
import com.fragment.ChatFragment;
import com.fragment.ProfileFragment;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.UploadTask;
import com.inspectionapplication.R;
import com.vo.CopyrightHolder;
import com.vo.DBRoomVo;
import com.vo.DividerHolder;
import com.vo.ProfileVo;
import com.vo.ProfileVoContentHolder;
import com.vo.ProfileVoHeaderHolder;
import com.vo.ProfileVoTitleHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter whose item list mixes five row kinds, so onCreateViewHolder and onBindViewHolder branch
 * on the holder class or view-type code instead of assuming one holder type.
 */
public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they must
     * stay distinct, because any code other than the first four falls through to the divider
     * layout.
     */
    private static  int HEADER_TYPE = 0;
    private static  int TITLE_TYPE = 1;
    private static  int CONTENT_TYPE = 2;
    private static int COPYRIGHT_TYPE = 3;
    private static int DIVIDER_TYPE = 4;
    /**
     * Layout resource ids passed in by the caller, one per view type, inflated in
     * onCreateViewHolder.
     */
    private int headerLayoutId, titleLayoutId, contentLayoutId, copyrightLayoutId, dividerLayoutId;
    /**
     * Rows indexed by adapter position; getItemCount, getItemViewType, the bind code and the click
     * listeners all read it, and updateFirebaseFirestore scans it for the header row.
     */
    private List<ProfileVo> list;
    private Context context;
    private Fragment fragment;

    /**
     * Registered once in the constructor, because the AndroidX result API requires registration
     * before the fragment reaches the started state; the adapter must therefore be built early in
     * the fragment's lifecycle.
     */
    private ActivityResultLauncher<Intent> launcher;

    /**
     * Set by the launcher callback just before updateFirebaseStorage runs, which reads it as the
     * source of the upload.
     */
    private Uri imageUri;

    private String imagePathUri;

    // counts rooms whose update has completed
    private int roomIndex;

    public ProfileAdapter(int headerLayoutId, int titleLayoutId, int contentLayoutId, int copyrightLayoutId, int dividerLayoutId, List<ProfileVo> list, Context context, Fragment fragment) {
        this.headerLayoutId = headerLayoutId;
        this.titleLayoutId = titleLayoutId;
        this.contentLayoutId = contentLayoutId;
        this.copyrightLayoutId = copyrightLayoutId;
        this.dividerLayoutId = dividerLayoutId;
        this.list = list;
        this.context = context;
        this.fragment = fragment;

        // On RESULT_OK the picked content Uri is taken from the returned intent, stored, resolved
        // to a path and uploaded at once; a cancelled picker returns another code and leaves every
        // field unchanged.
        launcher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if(result.getResultCode() == Activity.RESULT_OK){
                            imageUri = result.getData().getData();
                            Log.d("Test","imageUri toString: " + imageUri.toString());
                            Log.d("Test","imageUri getPath: " + imageUri.getPath());
                            imagePathUri = getPath(imageUri);
                            updateFirebaseStorage();
                        }


                    }
                });



    }


    /**
     * Click listeners are attached here, once per created holder, rather than on every bind; they
     * find their row through getBindingAdapterPosition at click time, so recycled holders act on
     * whatever row they currently show.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == HEADER_TYPE) {
            View view = LayoutInflater.from(context).inflate(headerLayoutId, parent, false);
            ProfileVoHeaderHolder profileVoHeaderHolder = new ProfileVoHeaderHolder(view);


            setClickListeners(profileVoHeaderHolder);
            return profileVoHeaderHolder;
        }
        else if (viewType == TITLE_TYPE) {
            View view = LayoutInflater.from(context).inflate(titleLayoutId, parent, false);
            return new ProfileVoTitleHolder(view);
        }

        else if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            ProfileVoContentHolder profileVoContentHolder = new ProfileVoContentHolder(view);


            setClickListeners(profileVoContentHolder);
            return profileVoContentHolder;
        }
        else if (viewType == COPYRIGHT_TYPE) {
            View view = LayoutInflater.from(context).inflate(copyrightLayoutId, parent, false);
            CopyrightHolder copyrightHolder = new CopyrightHolder(view);

            setClickListeners(copyrightHolder);

            return copyrightHolder;
        }


        else {
            View view = LayoutInflater.from(context).inflate(dividerLayoutId, parent, false);
            return new DividerHolder(view);
        }





    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // Header
        if (holder instanceof ProfileVoHeaderHolder) {
            ProfileVoHeaderHolder profileVoHeaderHolder = ((ProfileVoHeaderHolder) holder);

            profileVoHeaderHolder.profileLayout.setVisibility(View.VISIBLE);

            // Picks a network image or a local drawable from the stored profile URL, using gender
            // for the fallback, as done by ProfileFragment.setProfileImage.
            ProfileFragment.setProfileImage(profileVoHeaderHolder.userImageView,SplashActivity.userVo.getProfileUrl(), SplashActivity.userVo.getGender(), context);
            profileVoHeaderHolder.userNameTextView.setText(SplashActivity.userVo.getUserName());
            // Only the text before the first '-' is shown; for example "1995-03-07" displays as
            // "1995".
            profileVoHeaderHolder.userBirthdayTextView.setText(SplashActivity.userVo.getBirthday().split("-")[0].trim());

            profileVoHeaderHolder.mbtiTypeTextView2.setText(SplashActivity.userVo.getMbtiType().toUpperCase());

            // Gender 0 gets the blue color, 1 gets pink, and any other value the muted theme
            // color; the label on the next statement uses the same three-way split.
            profileVoHeaderHolder.genderTextView.setTextColor(SplashActivity.userVo.getGender() ==  0 ? context.getResources().getColor(R.color.gnt_blue) :
                    SplashActivity.userVo.getGender() ==  1 ? context.getResources().getColor(com.activity.R.color.pink) : MainActivity.getAttrColor(R.attr.colorOnSecondary, context));


            profileVoHeaderHolder.genderTextView.setText(SplashActivity.userVo.getGender() == 0 ?  context.getString(com.activity.R.string.male) :
                    SplashActivity.userVo.getGender() == 1 ?context.getString(com.activity.R.string.female) : context.getString(com.activity.R.string.unchecked));

            profileVoHeaderHolder.userPlatformImageView.setImageResource(getUserPlatformImageResource());
            // The clover count is concatenated with a unit string, so a count of 12 becomes "12"
            // followed by that unit.
            profileVoHeaderHolder.cloverCountTextView.setText(SplashActivity.userVo.getClover() + context.getString(com.activity.R.string.unit));

            // An empty or missing introduction shows a placeholder in the muted color; the
            // introduction click listener opens the editor only in this same case.
            if (SplashActivity.userVo.getIntroduce() != null && !SplashActivity.userVo.getIntroduce().isEmpty()) {

                profileVoHeaderHolder.introduceTextView.setText(SplashActivity.userVo.getIntroduce());
                profileVoHeaderHolder.introduceTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));


            }
            else {
                profileVoHeaderHolder.introduceTextView.setText(com.activity.R.string.no_introduce);
                profileVoHeaderHolder.introduceTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSecondary, context));
            }

            // The code is resolved asynchronously; until the response arrives the view keeps its
            // previous text, and a status other than "OK", an empty features array or any parse
            // exception leaves it unchanged, with the exception only logged.
            if (SplashActivity.userVo.getEmdCode() != null && !SplashActivity.userVo.getEmdCode().isEmpty()) {

                ProfileFragment.requestEMDCode(SplashActivity.userVo.getEmdCode(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getJSONObject("response").getString("status");

                            if(!Objects.equals(status, "OK")){
                                return;
                            }

                            // Expected response shape: response.result.featureCollection.features,
                            // from which only the first feature's properties are used.
                            JSONArray jsonArray = jsonObject.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection").getJSONArray("features");
                            if(jsonArray.length() < 1){
                                return;
                            }

                            JSONObject jsonObject1 = jsonArray.getJSONObject(0).getJSONObject("properties");

                            String emdKorNm = jsonObject1.getString("emd_kor_nm");
                            // The value is discarded, but getString still throws if the key is
                            // missing, which skips the text update below through the catch block.
                            jsonObject1.getString("emd_cd");

                            profileVoHeaderHolder.emdTextView.setText(emdKorNm);
                            profileVoHeaderHolder.emdTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));



                        }
                        catch (Exception e){
                            Log.d("Test","requestEMDCode exception: " + e);
                        }

                    }
                }, context);

            }
            else{
                profileVoHeaderHolder.emdTextView.setText(com.activity.R.string.no_verify);
                profileVoHeaderHolder.emdTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSecondary, context));
            }


            // Moves the shared banner into this header's ad container when that container is
            // empty.
            showBannerAdView(profileVoHeaderHolder.adLayout);


        }

        // Title
        else if (holder instanceof ProfileVoTitleHolder) {

            ProfileVoTitleHolder titleHolder = (ProfileVoTitleHolder) holder;
            // The holder's binding position is read instead of the position argument; both name
            // the same row at bind time.
            ProfileVo profileVo = list.get(titleHolder.getBindingAdapterPosition());
            titleHolder.textView.setText(profileVo.getTitle());

        }

        // Content
        else if (holder instanceof ProfileVoContentHolder) {

            ProfileVoContentHolder contentHolder = ((ProfileVoContentHolder) holder);

            ProfileVo profileVo = list.get(contentHolder.getBindingAdapterPosition());

            contentHolder.textView.setText(profileVo.getTitle());
            contentHolder.imageView.setImageResource(getImageRes(profileVo.getKind()));


            // the clover icon keeps its own colors
            if(profileVo.getKind() == 2) {
                contentHolder.imageView.setImageTintList(null);
            }
            else {
                // Both branches set the tint because holders are recycled across kinds: a holder
                // that last showed the untinted clover must get its tint back for any other icon.
                contentHolder.imageView.setImageTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorOnSurface, context)));
            }

        }



    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Maps the item's enum to an int code; any enum value other than the four listed cases is
        // shown with the divider layout.
        ProfileVo.ViewType viewType = list.get(position).getViewType();

        switch (viewType) {

            case HEADER:
                return HEADER_TYPE;

            case TITLE:
                return TITLE_TYPE;

            case CONTENT:
                return CONTENT_TYPE;

            case COPYRIGHT:
                return COPYRIGHT_TYPE;

            default:
                return DIVIDER_TYPE;

        }

    }


    private void setClickListeners(RecyclerView.ViewHolder holder) {

        if (holder instanceof ProfileVoHeaderHolder) {
            ProfileVoHeaderHolder pHolder = (ProfileVoHeaderHolder)holder;
            pHolder.userImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The photo sheet opens only for a logged-in user whose user object is loaded,
                    // because every option ends up reading or writing that user's data.
                    if (SplashActivity.isLogined() && SplashActivity.userVo != null) {
                    showProfileImageDialog(pHolder.userImageView);
                    }
                }
            });

            pHolder.cloverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyCloverActivity.class);
                    context.startActivity(intent);
                }
            });

            pHolder.introduceTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An existing introduction makes the tap do nothing; only the empty
                    // placeholder leads to the editor, with isIntroClick marking the reason for
                    // opening it.
                    if (SplashActivity.userVo.getIntroduce() != null && !SplashActivity.userVo.getIntroduce().isEmpty()) {
                        return;
                    }

                    Intent intent = new Intent(context, UserModifyActivity.class);
                    intent.putExtra("isIntroClick", true);
                    context.startActivity(intent);

                }
            });

            pHolder.emdTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, LocationView.class);
                    context.startActivity(intent);    

                }
            });



        }
        else if (holder instanceof ProfileVoContentHolder) {
            ProfileVoContentHolder pHolder = (ProfileVoContentHolder)holder;
            pHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row is looked up at click time so a recycled holder opens the
                    // destination for the row it currently shows.
                    ProfileVo profileVo = list.get(pHolder.getBindingAdapterPosition());

                    // Kinds 0 to 6 use the same numbering as getImageRes, so each row's icon
                    // matches where it leads; any other kind opens AlarmActivity with index 1.
                    switch (profileVo.getKind()) {

                        case 0:
                            Intent postIntent = new Intent(context, MyPostActivity.class);
                            context.startActivity(postIntent);
                            break;

                        case 1:
                            Intent commentIntent = new Intent(context, MyCommentActivity.class);
                            context.startActivity(commentIntent);
                            break;

                        case 2:
                            Intent cloverIntent = new Intent(context, MyCloverActivity.class);
                            context.startActivity(cloverIntent);
                            break;

                        case 3:
                            Intent userModifyIntent = new Intent(context, UserModifyActivity.class);
                            context.startActivity(userModifyIntent);
                            break;

                        case 4:
                            Intent locationIntent = new Intent(context, LocationView.class);
                            context.startActivity(locationIntent);
                            break;


                        case 5:
                            Intent testIntent = new Intent(context, TestResultActivity.class);
                            context.startActivity(testIntent);
                            break;

                        case 6:
                            Intent likeIntent = new Intent(context, MyLikeActivity.class);
                            context.startActivity(likeIntent);
                            break;

                        default:
                            Intent needIntent = new Intent(context, AlarmActivity.class);
                            needIntent.putExtra("index", 1);
                            context.startActivity(needIntent);
                            break;







                    }

                }
            });

        }

        else if (holder instanceof CopyrightHolder) {
            CopyrightHolder pHolder = (CopyrightHolder)holder;
            pHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent needIntent = new Intent(context, NeedListActivity.class);
                    context.startActivity(needIntent);

                }
            });

        }


    }

    /**
     * Builds a three-option bottom sheet whose rows pass index 0, 1 or 2 to updateProfileImage,
     * and each tap dismisses the sheet after starting that action; the ImageView is passed so the
     * default option can redraw the header at once.
     */
    private void showProfileImageDialog(ImageView userImageView) {

        BottomSheetDialog dialog = new BottomSheetDialog(context, com.activity.R.style.BottomSheetDialogTheme);
        // Opens fully expanded so all three options are visible without dragging.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        View bottomView = LayoutInflater.from(context).inflate(com.activity.R.layout.bottom_profile_image, null);

        TextView text1TextView = bottomView.findViewById(com.activity.R.id.bottom_profile_image_1_text_view);
        TextView text2TextView = bottomView.findViewById(com.activity.R.id.bottom_profile_image_2_text_view);
        TextView text3TextView = bottomView.findViewById(com.activity.R.id.bottom_profile_image_3_text_view);

        LinearLayout layout1 = bottomView.findViewById(com.activity.R.id.bottom_profile_image_1_layout);
        LinearLayout layout2 = bottomView.findViewById(com.activity.R.id.bottom_profile_image_2_layout);
        LinearLayout layout3 = bottomView.findViewById(com.activity.R.id.bottom_profile_image_3_layout);

        // Highlights the option that matches the user's current image source before the sheet is
        // shown.
        setProfileDialogBackground(text1TextView, text2TextView, text3TextView);

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfileImage(0, userImageView);
                dialog.dismiss();
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfileImage(1, userImageView);
                dialog.dismiss();
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfileImage(2, userImageView);
                dialog.dismiss();
            }
        });



        dialog.setContentView(bottomView);
        dialog.show();




    }

    /**
     * Highlights exactly one of the three option rows with white text on the accent background,
     * restyling all three in every branch. The first row is highlighted by default, and also when
     * there is no user or the stored URL is null or empty. A URL starting with "http" highlights
     * the second row, and any other non-empty value, such as "ic_male_03", highlights the third.
     */
    private void setProfileDialogBackground(TextView text1TextView, TextView text2TextView, TextView text3TextView) {

        text1TextView.setTextColor(context.getResources().getColor(com.activity.R.color.white));
        text2TextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));
        text3TextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));

        ((LinearLayout)text1TextView.getParent()).setBackgroundColor(context.getResources().getColor(com.activity.R.color.blue_ball));
        ((LinearLayout)text2TextView.getParent()).setBackgroundColor(MainActivity.getAttrColor(R.attr.colorSurface, context));
        ((LinearLayout)text3TextView.getParent()).setBackgroundColor(MainActivity.getAttrColor(R.attr.colorSurface, context));

        // Without a loaded user the default highlight on the first row is kept.
        if (SplashActivity.userVo == null) {
            return;
        }

        String profileUrl = SplashActivity.userVo.getProfileUrl();
        if (profileUrl != null && !profileUrl.isEmpty()) {

            // Firebase image
            if (profileUrl.startsWith("http")) {

                text2TextView.setTextColor(context.getResources().getColor(com.activity.R.color.white));
                text1TextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));
                text3TextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));

                ((LinearLayout)text2TextView.getParent()).setBackgroundColor(context.getResources().getColor(com.activity.R.color.blue_ball));
                ((LinearLayout)text1TextView.getParent()).setBackgroundColor(MainActivity.getAttrColor(R.attr.colorSurface, context));
                ((LinearLayout)text3TextView.getParent()).setBackgroundColor(MainActivity.getAttrColor(R.attr.colorSurface, context));

            }
            // emoji image
            else {

                text3TextView.setTextColor(context.getResources().getColor(com.activity.R.color.white));
                text1TextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));
                text2TextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));

                ((LinearLayout)text3TextView.getParent()).setBackgroundColor(context.getResources().getColor(com.activity.R.color.blue_ball));
                ((LinearLayout)text1TextView.getParent()).setBackgroundColor(MainActivity.getAttrColor(R.attr.colorSurface, context));
                ((LinearLayout)text2TextView.getParent()).setBackgroundColor(MainActivity.getAttrColor(R.attr.colorSurface, context));
            }

        }

    }


    private void updateProfileImage(int index, ImageView userImageView) {

        // 기본 이미지
        if (index == 0) {
            // The default drawable is set on the header view right away; the empty URL written
            // next is what later binds read.
            int genderDrawableId = getDefaultGenderDrawableId(SplashActivity.userVo.getGender());
            userImageView.setImageResource(genderDrawableId);
            // An empty profileUrl stands for the default image: setProfileDialogBackground falls
            // back to the first option for it, and modifyRoomInfoDetail writes an empty slot.
            updateFirebaseFirestore("");
        }

        // 갤러리 선택
        else if (index == 1) {
            gotoAlbum();

        }


        // 이모지 선택
        else {
           showEmojiBottom();
        }
    }

    /**
     * Every child of the male and female flex layouts is cast to ImageView and gets an id built
     * from its one-based position. For example, the third male child (k = 2) yields "ic_male_03".
     * Unlike the default option, the header image is not set here; it redraws when
     * updateFirebaseFirestore notifies the header row after the write succeeds.
     */
    private void showEmojiBottom() {

        BottomSheetDialog dialog = new BottomSheetDialog(context, com.activity.R.style.BottomSheetDialogTheme);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        View bottomView = LayoutInflater.from(context).inflate(com.activity.R.layout.bottom_emoji_select, null);

        FlexboxLayout maleLayout = bottomView.findViewById(com.activity.R.id.bottom_emoji_select_male_layout);
        FlexboxLayout femaleLayout = bottomView.findViewById(com.activity.R.id.bottom_emoji_select_female_layout);

        for(int k=0;k<maleLayout.getChildCount();k++) {

            // A final per-iteration copy, because the anonymous listener can only capture
            // effectively final locals, not the loop variable.
            final int index = k+1;
            ImageView imageView = (ImageView)maleLayout.getChildAt(k);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String id = new StringBuilder().append("ic_male_").append(String.format("%02d", index)).toString();

                    updateFirebaseFirestore(id);

                    dialog.dismiss();
                }
            });
        }

        for(int k=0;k<femaleLayout.getChildCount();k++) {
            final int index = k+1;
            ImageView imageView = (ImageView)femaleLayout.getChildAt(k);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = new StringBuilder().append("ic_female_").append(String.format("%02d", index)).toString();

                    updateFirebaseFirestore(id);

                    dialog.dismiss();
                }
            });
        }


        dialog.setContentView(bottomView);
        dialog.show();




    }

    /**
     * Starts the system image picker through the registered launcher, so the result arrives in the
     * constructor's callback rather than in an activity's onActivityResult.
     */
    private void gotoAlbum() {

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("vnd.android.cursor.dir/image");
            launcher.launch(photoPickerIntent);





    }

    /**
     * Queries the MediaStore DATA column for the Uri; calling loadInBackground directly runs the
     * query on the calling thread, and the first row's value is returned. The cursor is closed in
     * finally even when the column lookup throws.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(context, uri, projection, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }




    private void updateFirebaseStorage() {

        // The resized copy is uploaded instead of the original picked file.
        Uri resizeUri = ProfileFragment.convertResizeImage(imageUri, context);

        // 스토리지에 업로드
        UploadTask uploadTask = SplashActivity.firebaseStorage.getReference().child("profileImages").child(SplashActivity.firebaseAuth.getCurrentUser().getUid() + "/1").putFile(resizeUri);
        // Upload failure shows a toast and stops; on success the stored file's download URL is
        // requested and, once it arrives, written as the new profileUrl.
        uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                if (!task.isSuccessful()) {
                    MainActivity.showToast(context, context.getString(com.activity.R.string.fail_to_upload), Toast.LENGTH_SHORT);
                    return;
                }
                Task<Uri> imageUrl = task.getResult().getStorage().getDownloadUrl();

                imageUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        String url = uri.toString();
                        updateFirebaseFirestore(url);
                    }
                });
            }
        });
    }

    /**
     * Updates only the profileUrl field of users/<uid>. On success it finds the first HEADER row,
     * or position 0 if none exists, stores the URL on the global user, redraws that row, and then
     * propagates the change to the user's rooms. Failure only shows a toast, and the global user
     * keeps its old URL.
     */
    private void updateFirebaseFirestore(String profileUrl) {
        // users의 profileUrl 변경
        SplashActivity.firebaseFirestore
                .collection("users")
                .document(SplashActivity.firebaseAuth.getCurrentUser().getUid())
                .update("profileUrl", profileUrl)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Test", "이미지 업로드 성공");

                        int pos = 0;
                        for (int k=0;k<list.size();k++) {
                            if (list.get(k).getViewType() == ProfileVo.ViewType.HEADER) {
                                pos = k;
                                break;
                            }
                        }


                        // Must come before notifyItemChanged because the header bind reads the URL
                        // from this global object, and before modifyRoomInfo because
                        // modifyRoomInfoDetail copies it into each room.
                        SplashActivity.userVo.setProfileUrl(profileUrl);
                        notifyItemChanged(pos);

                        // The current name is passed as the name to search for, since only the
                        // image changes here; it locates the user's slot in each room's
                        // comma-separated name list.
                        modifyRoomInfo(SplashActivity.userVo.getUserName());

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        MainActivity.showToast(context, context.getString(com.activity.R.string.fail_to_upload), Toast.LENGTH_SHORT);
                    }
                });
    }


    /**
     * For each room key in the user's rooms map, reads rooms/<key> once, patches it with
     * modifyRoomInfoDetail and writes the whole node back. roomIndex is reset first and counts
     * finished writes, and the completion that sees roomIndex equal to size - 1 refreshes the chat
     * list. For example, with three rooms the completions see 0, 1 and 2, and the third triggers
     * updateUI.
     */
    private void modifyRoomInfo(String oldUserName) {

        if (!SplashActivity.isLogined() || SplashActivity.userVo == null) {
            return;
        }
        else if (SplashActivity.firebaseDatabase == null) {
            return;
        }

        Map<String, String> rooms = SplashActivity.userVo.getRooms();

        if (rooms == null) {
            return;
        }

        roomIndex = 0;

        for (String key : rooms.keySet()) {

            DatabaseReference ref = SplashActivity.firebaseDatabase.getReference("rooms").child(key);
            // Keeps these room nodes cached and synced locally.
            ref.keepSynced(true);
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    // A missing room is skipped without writing anything back.
                    if (snapshot == null || !snapshot.exists()) {
                        return;
                    }

                    DBRoomVo vo = snapshot.getValue(DBRoomVo.class);
                    modifyRoomInfoDetail(vo, oldUserName);

                    // setValue replaces the entire room node with the patched object, not only the
                    // changed fields.
                    SplashActivity.firebaseDatabase.getReference("rooms").child(key).setValue(vo)

                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {

                                    if (roomIndex == rooms.size()-1) {
                                        if (ChatFragment._ChatFragment != null)
                                            ChatFragment._ChatFragment.updateUI();
                                    }

                                    roomIndex++;

                                }
                            });


                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        }



    }

    /**
     * Treats myName and roomImageUrl as parallel comma-separated lists. The user's slot is the
     * first trimmed name equal to the given name, and that slot gets the current profile URL, or
     * "" for the default image. For example, names "A, B" with URLs "u1,u2", where B's new URL is
     * "x", give "u1,x". The user is also stored in userVoList under their uid, creating the map if
     * absent.
     */
    private void modifyRoomInfoDetail(DBRoomVo vo, String oldUserName) {

        if (vo.getMyName() == null || vo.getMyName().isEmpty()) {
            return;
        }
        String userNames = vo.getMyName();
        String imageUrls = vo.getRoomImageUrl();

        // A limit of -1 keeps trailing empty strings, so "a,b," yields three entries and positions
        // stay aligned with the image list.
        String [] Names = userNames.split(",",-1);

        String [] ImageUrls = imageUrls.split(",",-1);

        for (int k=0;k<Names.length;k++) {

            if (Names[k].trim().equals(oldUserName)) {


                if (SplashActivity.userVo.getProfileUrl() != null && !SplashActivity.userVo.getProfileUrl().isEmpty()) {

                    modifyStringArrayItem(ImageUrls, k, Names.length, SplashActivity.userVo.getProfileUrl());
                }
                else {
                    modifyStringArrayItem(ImageUrls, k, Names.length, "");
                }
                break;
            }

        }

        // Re-joins the entries with trimmed values; the name list is not rewritten.
        imageUrls = StringArrayToString(ImageUrls);

        if (vo.getUserVoList() == null) {
            vo.setUserVoList(new HashMap<>());
        }
        vo.getUserVoList().put(SplashActivity.userVo.getUid(), SplashActivity.userVo);

        // An empty join result is not stored, so a one-slot room whose slot becomes "" keeps its
        // previous roomImageUrl.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            vo.setRoomImageUrl(imageUrls);
        }




    }

    /**
     * The slot is written only when the image list has exactly as many entries as the name list,
     * so an index from the name list never lands on the wrong image.
     */
    private void modifyStringArrayItem(String [] arr, int index, int originalSize, String value) {

        if (arr.length != originalSize) {
            return;
        }

        arr[index] = value;
    }


    /**
     * Joins trimmed entries with commas and returns null for a null or empty array; for example ["
     * a", "b "] becomes "a,b", and [""] becomes "".
     */
    private String StringArrayToString(String [] arr) {

        if (arr == null || arr.length == 0) {
            return null;
        }

        String temp = "";


        for (int k=0;k<arr.length;k++) {

            if (k == 0) {
                temp = arr[k].trim();
            }
            else{
                temp = new StringBuilder().append(temp).append(",").append(arr[k].trim()).toString();
            }

        }

        return temp;

    }


    /**
     * Reads the provider id of the second provider-data entry and picks an icon by substring:
     * "password", then "google", and otherwise the third icon. Any exception, such as no signed-in
     * user or fewer than two entries, returns the fallback drawable instead.
     */
    private int getUserPlatformImageResource() {

        try {
            UserInfo userInfo = SplashActivity.firebaseAuth.getCurrentUser().getProviderData().get(1);
            String providerId = userInfo.getProviderId();

            if (providerId.contains("password")) {
                return com.activity.R.drawable.ic_envelope_fill;
            }
            else if (providerId.contains("google")) {
                return R.drawable.googleg_standard_color_18;
            }
            else {
                return com.activity.R.drawable.facebook;
            }
        }
        catch (Exception e) {
            return com.activity.R.drawable.kakaotalk_sharing_btn_small;
        }


    }


    /**
     * A single AdView is held by MainActivity and moved between containers. It is added only when
     * this container is empty, so a rebind does not add it twice, and it is first detached from
     * any earlier parent because a view can have only one parent. Any exception is logged and the
     * header shows no ad.
     */
    private void showBannerAdView(LinearLayout adLayout) {



        try {
            if (MainActivity._MainActivity == null) {
                return;
            }

            AdView bannerAdView = MainActivity._MainActivity.getProfileAdView();
            if (bannerAdView == null) {
                return;
            }

            if (adLayout.getChildCount() == 0) {

                if (bannerAdView.getParent() != null) {
                    ((ViewGroup)(bannerAdView.getParent())).removeView(bannerAdView);
                }

                adLayout.addView(bannerAdView);
            }
        }

        catch (Exception e) {
            Log.d("Test","129828: " + e);
        }

    }































    /**
     * Maps gender 0 and 1 to their default avatars and any other value to a generic user icon,
     * matching the three-way gender handling in the header bind.
     */
    private int getDefaultGenderDrawableId(int gender) {
        int id;
        switch (gender) {

            case 0:
                id = com.activity.R.drawable.ic_man;
                break;

            case 1:
                id = com.activity.R.drawable.ic_woman;
                break;

            default:
                id = com.activity.R.drawable.ic_user;
                break;

        }

        return id;

    }





    /**
     * Icon per content kind, using the same numbering as the click switch in setClickListeners;
     * unknown kinds get the mail icon, matching the AlarmActivity destination.
     */
    private int getImageRes(int kind) {

        int res;

        switch (kind) {

            case 0:
                res = com.activity.R.drawable.ic_post_line;
                break;

            case 1:
                res = com.activity.R.drawable.ic_chat_line_2;
                break;

            case 2:
                res = com.activity.R.drawable.clover;
                break;

            case 3:
                res = com.activity.R.drawable.ic_edit_line;
                break;

            case 4:
                res = com.activity.R.drawable.ic_location_line;
                break;

            case 5:
                res = com.activity.R.drawable.ic_test_line;
                break;

            case 6:
                res = com.activity.R.drawable.ic_like_line;
                break;

            default:
                res = com.activity.R.drawable.ic_mail_line;
                break;

        }

        return res;

    }


}
