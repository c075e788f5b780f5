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
    private List<String> imageUrlList;
    private List<PostImageFragment> list;

    public PostImageAdapter(@NonNull FragmentActivity fragmentActivity, List<String> imageUrlList) {
        super(fragmentActivity);
        this.imageUrlList=imageUrlList;
        // The list is pre-filled with one null per URL so that set(position) works and fragments
        // are created only when a page is first requested.
        list=new ArrayList<>();
        for(int i=0;i<imageUrlList.size();i++){
            list.add(null);
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Once created, the fragment at a position is kept and reused.
        if(list.get(position)==null){
            list.set(position,new PostImageFragment(imageUrlList.get(position)));
        }
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return imageUrlList.size();
    }

    public Bitmap getBitmap(int position){
        PostImageFragment postImageFragment=list.get(position);
        // The value is null until that page's fragment has been created.
        if(postImageFragment==null){
            return null;
        }
        return postImageFragment.getBitmap();
    }
}
