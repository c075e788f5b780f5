/*
 * Looks up the row's views once, when the holder is built, so each bind reuses them instead of
 * searching itemView again. The fields are public and are not written anywhere else in this class;
 * the adapter reads them and fills them with data.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

/**
 * One reaction history row: rank, average time and date, the five attempt times in the
 * expandable part, and the more and delete icons. The more icon's parent is the row's tap target.
 */
public class ReactionHistoryVoHolder extends RecyclerView.ViewHolder {

    public TextView rankTextView, averageTimeTextView, dateTextView;
    public TextView firstTimeTextView, secondTimeTextView, thirdTimeTextView, fourthTimeTextView, fifthTimeTextView;
    public ImageView moreImageView, deleteImageView;
    /**
     * Unlike the other fields it is not cast, so any view type under this id fits.
     */
    public View moreLayout;

    /**
     * findViewById returns null for an id the inflated layout lacks, and the casts let null
     * through. A layout without one of these ids therefore fails only when that field is used.
     */
    public ReactionHistoryVoHolder(@NonNull View itemView) {
        super(itemView);

        rankTextView = (TextView) itemView.findViewById(R.id.reaction_test_history_content_item_rank_text_view);
        averageTimeTextView = (TextView) itemView.findViewById(R.id.reaction_test_history_content_item_time_text_view);
        dateTextView = (TextView) itemView.findViewById(R.id.reaction_test_history_content_item_date_text_view);
        firstTimeTextView = (TextView) itemView.findViewById(R.id.reaction_test_history_content_item_first_time_text_view);
        secondTimeTextView = (TextView) itemView.findViewById(R.id.reaction_test_history_content_item_second_time_text_view);
        thirdTimeTextView = (TextView) itemView.findViewById(R.id.reaction_test_history_content_item_third_time_text_view);
        fourthTimeTextView = (TextView) itemView.findViewById(R.id.reaction_test_history_content_item_fourth_time_text_view);
        fifthTimeTextView = (TextView) itemView.findViewById(R.id.reaction_test_history_content_item_fifth_time_text_view);
        moreImageView = (ImageView) itemView.findViewById(R.id.reaction_test_history_content_item_more_image_view);
        moreLayout = itemView.findViewById(R.id.reaction_test_history_more_layout);
        deleteImageView = (ImageView) itemView.findViewById(R.id.reaction_test_history_content_item_delete_image_view);
    }
}
