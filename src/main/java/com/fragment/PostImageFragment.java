/*
 * Shows one image loaded from a url with Glide and lets the user pinch to scale the whole view
 * between 0.5x and 10x. The url travels in the arguments bundle, so onCreateView reads it from
 * there whether the fragment was built with a url or re-created by the system. Single-pointer
 * touches are consumed with no effect. With two or more pointers, the parent is told not to
 * intercept and the events go to the scale detector, whose listener multiplies and clamps
 * scaleFactor.
 */
package com.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.activity.R;
import com.bumptech.glide.Glide;

public class PostImageFragment extends Fragment {
    private View rootView;
    private ImageView imageView;
    private String url;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Cumulative scale: it starts at 1 in initVars and stays between 0.5 and 10.
     */
    private Float scaleFactor;

    /**
     * Used by the system when it re-creates the fragment (rotation, process restore); the url comes
     * back from the arguments.
     */
    public PostImageFragment() {
    }

    /**
     * The url is also put into the arguments, so a fragment re-created through the empty
     * constructor still gets it.
     */
    public PostImageFragment(String url) {
        this.url = url;
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = getArguments().getString("url");

        rootView = inflater.inflate(R.layout.fragment_post_image_item, container, false);

        initVars();
        setVars();

        return rootView;
    }

    private void initVars() {
        imageView = rootView.findViewById(R.id.fragment_post_image_image_view);
        scaleFactor = 1F;
    }

    private void setVars() {
        Glide.with(this).load(url).thumbnail(1f).into(imageView);
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor *= detector.getScaleFactor();
                // Example: at 8, a pinch factor of 1.5 gives 12, which is clamped to 10.
                scaleFactor = Math.max(0.5f, Math.min(scaleFactor, 10.0f));

                Log.d("Test", "scaleFactor: " + String.valueOf(scaleFactor));
                // Scales the root view, not only the image view.
                rootView.setScaleX(scaleFactor);
                rootView.setScaleY(scaleFactor);
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d("Test", "yata: " + motionEvent);
                if (motionEvent.getPointerCount() == 1) {
                    return true;
                }
                // Stops the parent from intercepting the rest of this gesture so the pinch reaches
                // the detector.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                scaleGestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    /**
     * Returns the bitmap behind the image view's current drawable, which must be a BitmapDrawable
     * for the cast to succeed.
     */
    public Bitmap getBitmap() {
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        return drawable.getBitmap();
    }
}
