/*
 * Builds a profile screen: onCreateView inflates the layout, binds its views, wires scroll and
 * click listeners, then fills a list of ProfileVo rows and gives it to a ProfileAdapter. Which
 * rows appear depends on SplashActivity's login state and userVo; when logged out the list stays
 * empty and a login prompt layout is shown instead. updateUI refills the same list in place, so
 * the existing adapter only needs notifyDataSetChanged. The fragment exposes itself through a
 * static field that is set in onCreateView and cleared in onDestroy, while static helpers resize
 * picked images, read image sizes, send an EMD code request and load profile pictures.
 */
package com.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.R;
import com.activity.SettingActivity;
import com.activity.SplashActivity;
import com.activity.UserModifyActivity;
import com.adapter.ProfileAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.request.EMDCodeRequest;
import com.vo.ProfileVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {
    private ProfileAdapter adapter;
    /**
     * Created once and afterwards only cleared and refilled, never reassigned, because the adapter
     * holds this same list reference from configRecyclerView onward.
     */
    private List<ProfileVo> list;
    private RecyclerView recyclerView;
    private ImageView settingImageView, modifyImageView;
    private View rootView, dividerView;
    private ProgressBar progressBar;
    private LinearLayout needLoginLayout;


    /**
     * Static handle to the live instance; it is null before onCreateView and after onDestroy, so
     * outside callers must check it before use.
     */
    public static ProfileFragment _ProfileFragment;
    public ProfileFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment container attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        _ProfileFragment = this;

        // 초기화
        initVars();
        // setVars and setClickListeners dereference the views looked up by initVars, so initVars
        // has to run first or these calls throw NullPointerException.
        setVars();
        setClickListeners();

        // 환경설정
        configRecyclerView();

        return rootView;
    }

    private void initVars(){
        dividerView = rootView.findViewById(R.id.fragment_profile_divider_view);
        progressBar = rootView.findViewById(R.id.fragment_profile_progress_bar);
        modifyImageView = rootView.findViewById(R.id.fragment_profile_user_info_modify_image_view);
        settingImageView = rootView.findViewById(R.id.profile_setting_image_view);
        recyclerView = rootView.findViewById(R.id.fragment_profile_recycler_view);
        needLoginLayout = rootView.findViewById(R.id.fragment_profile_need_login_layout);
    }

    public void setVars(){
        final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // canScrollVertically(-1) is false only when the list is at its very top, so the
                // divider is hidden there and shown once any content has scrolled under the
                // header.
                if(!recyclerView.canScrollVertically(-1)){
                    dividerView.setVisibility(View.GONE);
                }else{
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
        };
        // Registers on the RecyclerView's current observer right away; the attach listener below
        // keeps the registration valid when the view is attached to a window later.
        recyclerView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding keeps the listener from being registered twice when the
                // view is reattached to the same observer.
                v.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                v.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unregisters on detach so the observer no longer calls into this fragment's
                // views.
                v.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            }
        });
    }

    private void setClickListeners(){

        modifyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen opens only when the user is logged in and userVo has been
                // loaded; in any other state the tap does nothing.
                if(SplashActivity.isLogined()){
                    if(SplashActivity.userVo != null){
                        // 수정페이지 띄우기

                        Intent intent = new Intent(getContext(), UserModifyActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });

        settingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
            }
        });

        needLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows MainActivity's login bottom sheet; if the activity handle or the dialog is
                // null, the tap is ignored.
                if(MainActivity._MainActivity != null){
                    if(MainActivity._MainActivity.getLoginBottomSheetDialog() != null){
                        MainActivity._MainActivity.getLoginBottomSheetDialog().show();
                    }
                }

            }
        });

    }



    /**
     * Public entry for rebuilding the rows after the login state or the user data changes.
     */
    public void updateUI(){
        setAdapterList();


    }

    // ========================= 리사이클러뷰 adapter =============================================
    private void configRecyclerView(){
        // The list must exist before the adapter is built, because the adapter receives this
        // reference and later reads the refilled contents through it.
        setAdapterList();

        // Five layout ids, one per row type, plus the list, a context and this fragment are passed
        // to the adapter.
        adapter = new ProfileAdapter(R.layout.fragment_profile_header_item, R.layout.fragment_profile_title_item, R.layout.fragment_profile_content_item
                , R.layout.copyright_item, R.layout.divider_item, list, getContext(), this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }


    private void setAdapterList(){
        if(list == null){
            list = new ArrayList<>();
        }else{
            list.clear();
        }


        if(SplashActivity.isLogined() && SplashActivity.userVo != null){

            // HEADER
            list.add(new ProfileVo(SplashActivity.userVo.getProfileUrl()
                    , SplashActivity.userVo.getUserName()
                    , SplashActivity.userVo.getGender()
                    , SplashActivity.userVo.getClover()
                    , SplashActivity.userVo.getMbtiType()
                    , SplashActivity.userVo.getBirthday()
                    , SplashActivity.userVo.getIntroduce()
                    , SplashActivity.userVo.getEmdCode(), null, 0, ProfileVo.ViewType.HEADER));
            // 내 활동 제목
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null,  getString(R.string.my_activity)
                    , 0, ProfileVo.ViewType.TITLE));
            // 내가 쓴 글
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null, getString(R.string.my_post)
                    , 0, ProfileVo.ViewType.CONTENT));
            // 내가 단 댓글
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null, getString(R.string.my_comment)
                    , 1, ProfileVo.ViewType.CONTENT));
            // 내가 좋아한 글
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null, getString(R.string.my_like)
                    , 6, ProfileVo.ViewType.CONTENT));
            // 쪽지함
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null, getString(R.string.my_note)
                    , 7, ProfileVo.ViewType.CONTENT));

            // DIVIDER
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null, null
                    , 0, ProfileVo.ViewType.DIVIDER));

            // 내 정보 제목
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null,  getString(R.string.my_info)
                    , 0, ProfileVo.ViewType.TITLE));
            // 클로버 현황
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null,  getString(R.string.my_clover_2)
                    , 2, ProfileVo.ViewType.CONTENT));
            // 내 정보 수정
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null,  getString(R.string.modify_my_info)
                    , 3, ProfileVo.ViewType.CONTENT));
            // 우리동네 설정
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null,  getString(R.string.my_town_setting)
                    , 4, ProfileVo.ViewType.CONTENT));
            // 테스트 결과
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null,  getString(R.string.test_result)
                    , 5, ProfileVo.ViewType.CONTENT));
            // COPYRIGHT
            list.add(new ProfileVo(null, null, 0, 0, null, null, null, null, null
                    , 0, ProfileVo.ViewType.COPYRIGHT));

            // 로그인 바텀시트 dismiss
            if(MainActivity._MainActivity != null){
                // Once a logged-in user is detected, the login sheet is closed if MainActivity and
                // its dialog exist.
                if(MainActivity._MainActivity.getLoginBottomSheetDialog() != null){
                    MainActivity._MainActivity.getLoginBottomSheetDialog().dismiss();
                }
            }
            // 로그인 창 숨기기
            hideEmptyView();
        }else{
            // progressbar 닫기
            dismissProgressBar();
            // 로그인폼 보여주기
            showEmptyView();
        }

        // 어댑터 갱신
        if(adapter != null){
            // On the first call from configRecyclerView the adapter is still null, so notifying is
            // skipped; the adapter is created next with the already filled list.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {

        // Clears the static handle so no caller reaches a destroyed fragment.
        _ProfileFragment = null;
        Log.d("Test", "onDestroy: ProfileFragment");

        super.onDestroy();
    }

    public void showProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
    }

    public void dismissProgressBar(){
        // Also called by setAdapterList on the logged-out path, so a visible spinner is hidden
        // when the login prompt appears.
        progressBar.setVisibility(View.GONE);
    }

    private void showEmptyView(){
        needLoginLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView(){
        needLoginLayout.setVisibility(View.GONE);
    }

    /**
     * The error listener is empty, so on failure the caller's listener is simply never called and
     * gets no error signal.
     */
    public static void requestEMDCode(String emdCode, Response.Listener<String> listener, Context context){
        EMDCodeRequest emdCodeRequest = new EMDCodeRequest(emdCode, false, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Caching is disabled, so every call sends a fresh network request through MainActivity's
        // shared queue.
        emdCodeRequest.setShouldCache(false);
        MainActivity.getRequestQueue(context).add(emdCodeRequest);
    }

    // 이미지 리사이징
    public static Uri convertResizeImage(Uri uri, Context context) {
        // Decodes the full image, halves each side with integer division (4000x3001 becomes
        // 2000x1500), encodes it as JPEG at quality 70 and writes it to a new temp file in the
        // cache directory, returning that file's Uri.
        try {
            // 이미지 리사이징
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            // 비트맵을 바이트 배열로 변환
            Log.d("Test", "1: " + resizedBitmap.getWidth() + ", " + resizedBitmap.getHeight());

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);

            // 바이트 배열을 사용하여 새로운 파일 생성
            File temporaryFile = File.createTempFile("resized_image", ".jpg", context.getCacheDir());
            FileOutputStream fileOutputStream = new FileOutputStream(temporaryFile);
            // finally closes the stream even if write throws; that exception still reaches the
            // outer catch.
            try {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
            } finally {
                fileOutputStream.close();
            }

            // 새로운 파일의 Uri 반환
            return Uri.fromFile(temporaryFile);
        }catch (Exception e){
            Log.d("Test","convertResizeImage 실패: "+ e);
            // On any failure the caller gets the original Uri back, so it always receives a usable
            // image reference, just not resized.
            return uri;
        }

    }

    // 이미지 너비 높이 받아오기
    public static int[] getWidthHeight(Uri uri, Context context) {
        // Stays null if decoding fails, so callers must check for null; otherwise index 0 holds
        // the width and index 1 the height.
        int[] result = null;
        try{
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            Log.d("Test", "2: " + bitmap.getWidth() + ", " + bitmap.getHeight());
            result = new int[2];
            result[0] = bitmap.getWidth();
            result[1] = bitmap.getHeight();
        }catch (Exception e){
            Log.d("Test", "getWidthHeight 실패: " + e);
        }
        return result;

    }

    // 사진 세팅
    public static void setProfileImage(ImageView imageView, String url, int gender, Context context){
        // Null or empty url gives the gender default icon; a url starting with http (which also
        // covers https) is loaded by Glide with a gray placeholder and center crop; any other
        // value is treated as a drawable resource name.
        if(url == null || url.isEmpty()){
            imageView.setImageResource(getDefaultGenderDrawableId(gender));
        }else{
            if(url.startsWith("http")){
                Glide.with(context).load(url).placeholder(R.color.gray_ball).centerCrop()
                        .fallback(getDefaultGenderDrawableId(gender)).into(imageView);
            }else{
                // getIdentifier returns 0 when no drawable has that name.
                imageView.setImageResource(context.getResources().getIdentifier(url, "drawable", context.getPackageName()));
            }
        }
    }

    // 사진 세팅
    public static void setProfileImage(ImageView imageView, String url, Context context){
        // Same three-way choice as the gender overload, but the default is always ic_user.
        if(url == null || url.isEmpty()){
            imageView.setImageResource(R.drawable.ic_user);
        }else{
            if(url.startsWith("http")){
                Glide.with(context).load(url).placeholder(R.color.gray_ball).centerCrop()
                        .fallback(R.drawable.ic_user).into(imageView);
            }else{
                imageView.setImageResource(context.getResources().getIdentifier(url,
                        "drawable", context.getPackageName()));
            }
        }
    }

    /**
     * Maps 0 to ic_man and 1 to ic_woman; any other value keeps the ic_user default, for example 2
     * or -1.
     */
    public static int getDefaultGenderDrawableId(int gender){
        int result = R.drawable.ic_user;
        switch(gender){
            case 0:
                result = R.drawable.ic_man;
                break;
            case 1:
                result = R.drawable.ic_woman;
                break;
        }
        return result;
    }

}
