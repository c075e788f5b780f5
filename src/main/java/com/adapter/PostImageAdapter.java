package com.adapter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fragment.PostImageFragment;

import java.util.ArrayList;
import java.util.List;

public class PostImageAdapter extends FragmentStateAdapter {
    private FragmentActivity fragmentActivity;
    private List<String> imageUrlList;
    private List<PostImageFragment> list;

    public PostImageAdapter(@NonNull FragmentActivity fragmentActivity, List<String> imageUrlList) {
        super(fragmentActivity);
        this.fragmentActivity=fragmentActivity;
        this.imageUrlList=imageUrlList;
        // The list is pre-filled with one null per URL so that set(position) works and fragments
        // are created only when a page is requested.
        list=new ArrayList<>();
        for(int i=0;i<imageUrlList.size();i++){
            list.add(null);
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each call makes a new fragment, as FragmentStateAdapter requires; the latest one of a
        // position is kept.
        list.set(position,new PostImageFragment(imageUrlList.get(position)));
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return imageUrlList.size();
    }

    public Bitmap getBitmap(int position){
        PostImageFragment postImageFragment=list.get(position);
        // A page restored after the activity was recreated did not come from createFragment; it is
        // found by the tag FragmentStateAdapter gives each page ("f" + item id).
        if(postImageFragment==null){
            postImageFragment=(PostImageFragment)fragmentActivity.getSupportFragmentManager().findFragmentByTag("f"+getItemId(position));
        }
        // The value is null until that page's fragment has been created.
        if(postImageFragment==null){
            return null;
        }
        return postImageFragment.getBitmap();
    }
}
