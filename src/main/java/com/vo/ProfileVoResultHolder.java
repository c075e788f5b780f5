/*
 * Caches the views of one profile result row so a RecyclerView adapter can fill it without
 * repeated lookups. The row has seven sections: mbti, enneagram, mental age, romantic mbti, hipo,
 * objectivity and hormone. Each section has the same shape: a main text view, a short text view,
 * an empty layout, a test start layout and a share button. All references are resolved once in the
 * constructor from fixed resource ids. They are then exposed as public fields for the binding code
 * to read and change.
 */
package com.vo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

/**
 * Holds only view references and no data of its own, so RecyclerView may recycle it and rebind it
 * to another item at any time. Any text or visibility set for the previous item stays until the
 * binding code overwrites it.
 */
public class ProfileVoResultHolder extends RecyclerView.ViewHolder {

    /**
     * Every section declares its views in the same order: the main text view and short text view,
     * then the empty layout and test start layout on the next line. Adding a section means adding
     * four fields here, four lookups in the constructor and one share button.
     */
    public TextView mbtiTypeTextView, mbtiShortTextView;
    public LinearLayout mbtiEmptyLayout, mbtiTestStartLayout;

    public TextView enneagramTypeTextView, enneagramShortTextView;
    public LinearLayout enneagramEmptyLayout, enneagramTestStartLayout;

    public TextView mentalAgeTextView, mentalAgeShortTextView;
    public LinearLayout mentalAgeEmptyLayout, mentalAgeTestStartLayout;

    public TextView romanticMbtiTextView, romanticMbtiShortTextView;
    public LinearLayout romanticMbtiEmptyLayout, romanticMbtiTestStartLayout;

    public TextView hipoNameTextView, hipoShortTextView;
    public LinearLayout hipoEmptyLayout, hipoTestStartLayout;

    public TextView objectivityScoreTextView, objectivityShortTextView;
    public LinearLayout objectivityEmptyLayout, objectivityTestStartLayout;

    public TextView hormoneNameTextView, hormoneShortTextView;
    public LinearLayout hormoneEmptyLayout, hormoneTestStartLayout;

    /**
     * One share button per section, declared apart from the section fields but paired with them by
     * name; each is looked up from its own id in the constructor.
     */
    public AppCompatButton mbtiKakaoShareButton;
    public AppCompatButton enneagramKakaoShareButton;
    public AppCompatButton mentalAgeKakaoShareButton;
    public AppCompatButton romanticMbtiKakaoShareButton;
    public AppCompatButton hipoKakaoShareButton;
    public AppCompatButton objectivityKakaoShareButton;
    public AppCompatButton hormoneKakaoShareButton;


    /**
     * Looks up every field from itemView with findViewById. A field stays null when its id is
     * missing from the inflated layout, and that only surfaces as a NullPointerException when
     * binding code touches it. The layout passed in must therefore contain all thirty-five ids:
     * seven sections of four views, plus seven buttons.
     */
    public ProfileVoResultHolder(@NonNull View itemView) {
        super(itemView);

        mbtiTypeTextView = itemView.findViewById(R.id.fragment_profile_result_item_mbti_type_text_view);
        mbtiShortTextView = itemView.findViewById(R.id.fragment_profile_result_item_mbti_short_text_view);
        mbtiEmptyLayout = itemView.findViewById(R.id.fragment_profile_result_item_mbti_empty_layout);
        mbtiTestStartLayout = itemView.findViewById(R.id.fragment_profile_result_item_mbti_test_start_layout);

        enneagramTypeTextView = itemView.findViewById(R.id.fragment_profile_result_item_enneagram_type_text_view);
        enneagramShortTextView = itemView.findViewById(R.id.fragment_profile_result_item_enneagram_short_text_view);
        enneagramEmptyLayout = itemView.findViewById(R.id.fragment_profile_result_item_enneagram_empty_layout);
        enneagramTestStartLayout = itemView.findViewById(R.id.fragment_profile_result_item_enneagram_test_start_layout);

        mentalAgeTextView = itemView.findViewById(R.id.fragment_profile_result_item_mental_age_text_view);
        mentalAgeShortTextView = itemView.findViewById(R.id.fragment_profile_result_item_mental_age_short_text_view);
        mentalAgeEmptyLayout = itemView.findViewById(R.id.fragment_profile_result_item_mental_age_empty_layout);
        mentalAgeTestStartLayout = itemView.findViewById(R.id.fragment_profile_result_item_mental_age_test_start_layout);

        romanticMbtiTextView = itemView.findViewById(R.id.fragment_profile_result_item_romantic_mbti_type_text_view);
        romanticMbtiShortTextView = itemView.findViewById(R.id.fragment_profile_result_item_romantic_mbti_short_text_view);
        romanticMbtiEmptyLayout = itemView.findViewById(R.id.fragment_profile_result_item_romantic_mbti_empty_layout);
        romanticMbtiTestStartLayout = itemView.findViewById(R.id.fragment_profile_result_item_romantic_mbti_test_start_layout);

        hipoNameTextView = itemView.findViewById(R.id.fragment_profile_result_item_hipo_name_text_view);
        hipoShortTextView = itemView.findViewById(R.id.fragment_profile_result_item_hipo_short_text_view);
        hipoEmptyLayout = itemView.findViewById(R.id.fragment_profile_result_item_hipo_empty_layout);
        hipoTestStartLayout = itemView.findViewById(R.id.fragment_profile_result_item_hipo_test_start_layout);

        objectivityScoreTextView = itemView.findViewById(R.id.fragment_profile_result_item_objectivity_score_text_view);
        objectivityShortTextView = itemView.findViewById(R.id.fragment_profile_result_item_objectivity_short_text_view);
        objectivityEmptyLayout = itemView.findViewById(R.id.fragment_profile_result_item_objectivity_empty_layout);
        objectivityTestStartLayout = itemView.findViewById(R.id.fragment_profile_result_item_objectivity_test_start_layout);

        hormoneNameTextView = itemView.findViewById(R.id.fragment_profile_result_item_hormone_name_text_view);
        hormoneShortTextView = itemView.findViewById(R.id.fragment_profile_result_item_hormone_short_text_view);
        hormoneEmptyLayout = itemView.findViewById(R.id.fragment_profile_result_item_hormone_empty_layout);
        hormoneTestStartLayout = itemView.findViewById(R.id.fragment_profile_result_item_hormone_test_start_layout);

        // The share buttons are resolved after the section views, but order has no effect here
        // because each lookup is independent of the others.
        mbtiKakaoShareButton = itemView.findViewById(R.id.fragment_profile_result_item_mbti_kakao_share);
        enneagramKakaoShareButton = itemView.findViewById(R.id.fragment_profile_result_item_enneagram_kakao_share);
        mentalAgeKakaoShareButton = itemView.findViewById(R.id.fragment_profile_result_item_mental_age_kakao_share);
        romanticMbtiKakaoShareButton = itemView.findViewById(R.id.fragment_profile_result_item_romantic_mbti_kakao_share);
        hipoKakaoShareButton = itemView.findViewById(R.id.fragment_profile_result_item_hipo_kakao_share);
        objectivityKakaoShareButton = itemView.findViewById(R.id.fragment_profile_result_item_objectivity_kakao_share);
        hormoneKakaoShareButton = itemView.findViewById(R.id.fragment_profile_result_item_hormone_kakao_share);

    }
}
