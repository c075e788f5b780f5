package com.quarevex;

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
 * Page 2 of the test catalogue's header pager: the Enneagram test (kind 3), drawn like its row
 * in the catalogue. The pager takes the taps on its pages, so the page starts the test itself.
 */
public class MainHeaderFragment2 extends Fragment {
    private static final int KIND = 3;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_content_item, container, false);

        TextView titleTextView = rootView.findViewById(R.id.main_content_item_title_text_view);
        TextView contentTextView = rootView.findViewById(R.id.main_content_item_content_text_view);
        TextView startTextView = rootView.findViewById(R.id.main_content_item_start_text_view);
        ImageView imageView = rootView.findViewById(R.id.main_content_item_image_view);

        titleTextView.setText(getString(R.string.enneagram_title));
        contentTextView.setText(getString(R.string.enneagram_content));
        InspectionListAdapter.setDesignView(imageView, rootView, KIND, getContext());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InspectionListAdapter.launchInspectionActivity(KIND, getContext(), -1, "");
            }
        };
        rootView.setOnClickListener(listener);
        startTextView.setOnClickListener(listener);

        return rootView;
    }
}
