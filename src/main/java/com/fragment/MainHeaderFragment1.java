package com.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.activity.R;
import com.adapter.InspectionListAdapter;

/**
 * Page 1 of the test catalogue's header pager: the MBTI test (kind 0), drawn like its row in the
 * catalogue. The pager takes the taps on its pages, so the page starts the test itself. Pages 2
 * and 3 are this page with another test.
 */
public class MainHeaderFragment1 extends Fragment {
    private final int kind;
    private final int titleId;
    private final int contentId;

    private View rootView;

    public MainHeaderFragment1() {
        this(0, R.string.mbti_96_title, R.string.mbti_96_content);
    }

    MainHeaderFragment1(int kind, int titleId, int contentId) {
        this.kind = kind;
        this.titleId = titleId;
        this.contentId = contentId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_content_item, container, false);

        TextView titleTextView = rootView.findViewById(R.id.main_content_item_title_text_view);
        TextView contentTextView = rootView.findViewById(R.id.main_content_item_content_text_view);
        TextView startTextView = rootView.findViewById(R.id.main_content_item_start_text_view);
        ImageView imageView = rootView.findViewById(R.id.main_content_item_image_view);

        titleTextView.setText(getString(titleId));
        contentTextView.setText(getString(contentId));
        InspectionListAdapter.setDesignView(imageView, rootView, kind, getContext());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InspectionListAdapter.launchInspectionActivity(kind, getContext(), -1, "");
            }
        };
        rootView.setOnClickListener(listener);
        startTextView.setOnClickListener(listener);

        return rootView;
    }
}
