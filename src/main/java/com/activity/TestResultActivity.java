/*
 * Shows the user's saved results for seven tests, one card per test, and lets them open each test
 * or share a result. onCreate runs three steps in a fixed order: initVars binds every view,
 * setVars reads each result from the "pref_my_results" store through PreferenceManager and fills
 * or hides the matching card, and setClickListeners wires the buttons. setVars writes into the
 * views that initVars found, so initVars must come first. showProfileRemoveDialog deletes one
 * test's stored keys and calls setVars again, so the cards are redrawn from what the store now
 * holds. Share buttons pass an image key, a title and texts to MainActivity.showKakaoShareDialog.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.manager.PreferenceManager;

/**
 * Holds one group of fields per test. Each group has the views of its card, the values read from
 * storage, an empty-state layout and a start-test layout. Every group is handled the same way in
 * setVars and setClickListeners.
 */
public class TestResultActivity extends AppCompatActivity {

    /**
     * Result views for the MBTI card. setVars shows these three views together or hides them
     * together, and it shows or hides mbtiEmptyLayout the opposite way.
     */
    private TextView mbtiTypeTextView;
    private TextView mbtiShortTextView;
    private TextView mbtiKakaoShareButton;
    /**
     * Stored MBTI type as read from storage. An empty value means no result, and setVars then
     * hides the card's result views. The text is upper-cased for display, lower-cased for the
     * share image key, and used for the text colour.
     */
    private String mbtiType;
    private String mbtiShort;
    private String mbtiKeyword;

    private TextView enneagramTypeTextView;
    private TextView enneagramShortTextView;
    private TextView enneagramKakaoShareButton;
    /**
     * Stored enneagram type. It must hold at least two space-separated words with a number as the
     * second word, because both the colour switch and the share image key read split(" ")[1].
     */
    private String enneagramType;
    private String enneagramShort;
    private String enneagramKeyword;

    private TextView mentalAgeTextView;
    private TextView mentalAgeShortTextView;
    private TextView mentalAgeKakaoShareButton;
    /**
     * Mental age is stored as an int. setVars treats any value of zero or below as "no result".
     */
    private int mentalAge;
    private String mentalAgeShort;
    private String mentalAgeKeyword;

    private TextView romanticMbtiTextView;
    private TextView romanticMbtiShortTextView;
    private TextView romanticMbtiKakaoShareButton;
    private String romanticMbtiType;
    private String romanticMbtiShort;
    private String romanticMbtiKeyword;

    private TextView hipoNameTextView;
    private TextView hipoShortTextView;
    private TextView hipoKakaoShareButton;
    /**
     * Hipo result name. Only its first space-separated word is used to choose a colour and a share
     * image.
     */
    private String hipoName;
    private String hipoShort;

    private TextView objectivityScoreTextView;
    private TextView objectivityShortTextView;
    private TextView objectivityKakaoShareButton;
    /**
     * Objectivity score. It is shown as text and used in the share image key, but the card's
     * visibility depends on objectivityInfo, not on this number.
     */
    private int objectivityScore;
    private String objectivityInfo;

    private TextView hormoneNameTextView;
    private TextView hormoneShortTextView;
    private TextView hormoneKakaoShareButton;
    private String hormoneName;
    private String hormoneSubName;
    private String hormoneGood;

    /**
     * Layouts shown in place of a card's result views when no result is stored. Each one is
     * toggled opposite to its card's result views.
     */
    private LinearLayout mbtiEmptyLayout;
    private LinearLayout enneagramEmptyLayout;
    private LinearLayout mentalAgeEmptyLayout;
    private LinearLayout romanticMbtiEmptyLayout;
    private LinearLayout hipoEmptyLayout;
    private LinearLayout objectivityEmptyLayout;
    private LinearLayout hormoneEmptyLayout;

    /**
     * Tappable layouts that each start the activity for their test. They are wired in
     * setClickListeners whether or not a result exists.
     */
    private LinearLayout mbtiTestStartLayout;
    private LinearLayout enneagramTestStartLayout;
    private LinearLayout mentalAgeTestStartLayout;
    private LinearLayout romanticMbtiTestStartLayout;
    private LinearLayout hipoTestStartLayout;
    private LinearLayout objectivityTestStartLayout;
    private LinearLayout hormoneTestStartLayout;

    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        initVars();
        setVars();
        setClickListeners();
    }

    /**
     * Looks up every view field from activity_test_result. Any id missing from that layout would
     * leave its field null and make setVars fail.
     */
    private void initVars(){
        enneagramTypeTextView = findViewById(R.id.activity_test_result_enneagram_type_text_view);
        mbtiKakaoShareButton = findViewById(R.id.activity_test_result_mbti_kakao_share);
        enneagramKakaoShareButton = findViewById(R.id.activity_test_result_enneagram_kakao_share);
        mentalAgeKakaoShareButton = findViewById(R.id.activity_test_result_mental_age_kakao_share);
        romanticMbtiKakaoShareButton = findViewById(R.id.activity_test_result_romantic_mbti_kakao_share);
        hipoNameTextView = findViewById(R.id.activity_test_result_hipo_name_text_view);
        hipoKakaoShareButton = findViewById(R.id.activity_test_result_hipo_kakao_share);
        objectivityScoreTextView = findViewById(R.id.activity_test_result_objectivity_score_text_view);
        objectivityKakaoShareButton = findViewById(R.id.activity_test_result_objectivity_kakao_share);
        hormoneNameTextView = findViewById(R.id.activity_test_result_hormone_name_text_view);
        hormoneKakaoShareButton = findViewById(R.id.activity_test_result_hormone_kakao_share);
        mbtiTypeTextView = findViewById(R.id.activity_test_result_mbti_type_text_view);
        mentalAgeTextView = findViewById(R.id.activity_test_result_mental_age_text_view);
        romanticMbtiTextView = findViewById(R.id.activity_test_result_romantic_mbti_type_text_view);
        mbtiShortTextView = findViewById(R.id.activity_test_result_mbti_short_text_view);
        enneagramShortTextView = findViewById(R.id.activity_test_result_enneagram_short_text_view);
        mentalAgeShortTextView = findViewById(R.id.activity_test_result_mental_age_short_text_view);
        romanticMbtiShortTextView = findViewById(R.id.activity_test_result_romantic_mbti_short_text_view);
        objectivityShortTextView = findViewById(R.id.activity_test_result_objectivity_short_text_view);
        hipoShortTextView = findViewById(R.id.activity_test_result_hipo_short_text_view);
        hormoneShortTextView = findViewById(R.id.activity_test_result_hormone_short_text_view);

        mbtiEmptyLayout = findViewById(R.id.activity_test_result_mbti_empty_layout);
        enneagramEmptyLayout = findViewById(R.id.activity_test_result_enneagram_empty_layout);
        mentalAgeEmptyLayout = findViewById(R.id.activity_test_result_mental_age_empty_layout);
        romanticMbtiEmptyLayout = findViewById(R.id.activity_test_result_romantic_mbti_empty_layout);
        hipoEmptyLayout = findViewById(R.id.activity_test_result_hipo_empty_layout);
        objectivityEmptyLayout = findViewById(R.id.activity_test_result_objectivity_empty_layout);
        hormoneEmptyLayout = findViewById(R.id.activity_test_result_hormone_empty_layout);

        mbtiTestStartLayout = findViewById(R.id.activity_test_result_mbti_test_start_layout);
        enneagramTestStartLayout = findViewById(R.id.activity_test_result_enneagram_test_start_layout);
        mentalAgeTestStartLayout = findViewById(R.id.activity_test_result_mental_age_test_start_layout);
        romanticMbtiTestStartLayout = findViewById(R.id.activity_test_result_romantic_mbti_test_start_layout);
        hipoTestStartLayout = findViewById(R.id.activity_test_result_hipo_test_start_layout);
        objectivityTestStartLayout = findViewById(R.id.activity_test_result_objectivity_test_start_layout);
        hormoneTestStartLayout = findViewById(R.id.activity_test_result_hormone_test_start_layout);

        backImageView = findViewById(R.id.activity_test_result_back_image_view);
    }

    /**
     * Reads all stored results, then sets each card's state. For a missing result the card hides
     * its result text, short text and share button and shows its empty layout. For a stored result
     * it does the reverse, fills the texts and, for five of the seven cards, sets a colour.
     * Because it sets both states explicitly, it can run again after a delete and still give a
     * consistent screen.
     */
    private void setVars(){

        // Every key is read from the same "pref_my_results" store. These key names must match the
        // ones used when results are saved and the ones deleted in showProfileRemoveDialog.
        mbtiType = PreferenceManager.getString(this, "my_mbti_type",
                "pref_my_results");
        mbtiShort = PreferenceManager.getString(this, "my_mbti_short",
                "pref_my_results");
        mbtiKeyword = PreferenceManager.getString(this, "my_ie_keyword",
                "pref_my_results");
        enneagramType = PreferenceManager.getString(this, "my_enneagram_type",
                "pref_my_results");
        enneagramShort = PreferenceManager.getString(this, "my_enneagram_short",
                "pref_my_results");
        enneagramKeyword = PreferenceManager.getString(this, "my_enneagram_keyword",
                "pref_my_results");
        mentalAge = PreferenceManager.getInt(this, "my_mental_age",
                "pref_my_results");
        mentalAgeShort = PreferenceManager.getString(this, "my_mental_age_short",
                "pref_my_results");
        mentalAgeKeyword = PreferenceManager.getString(this, "my_mental_age_keyword",
                "pref_my_results");
        romanticMbtiType = PreferenceManager.getString(this, "my_romantic_mbti_type",
                "pref_my_results");
        romanticMbtiShort = PreferenceManager.getString(this, "my_romantic_mbti_short",
                "pref_my_results");
        romanticMbtiKeyword = PreferenceManager.getString(this, "my_romantic_ie_keyword",
                "pref_my_results");
        hipoName = PreferenceManager.getString(this, "my_hipo_type",
                "pref_my_results");
        hipoShort = PreferenceManager.getString(this, "my_hipo_short",
                "pref_my_results");
        objectivityScore = PreferenceManager.getInt(this, "my_objectivity_score",
                "pref_my_results");
        objectivityInfo = PreferenceManager.getString(this, "my_objectivity_info",
                "pref_my_results");
        hormoneName = PreferenceManager.getString(this, "my_hormone_name",
                "pref_my_results");
        hormoneGood = PreferenceManager.getString(this, "my_hormone_good",
                "pref_my_results");

        // Calling isEmpty here assumes PreferenceManager.getString returns a non-null value for a
        // key that is not set.
        if(mbtiType.isEmpty()){
            mbtiTypeTextView.setVisibility(View.GONE);
            mbtiShortTextView.setVisibility(View.GONE);
            mbtiKakaoShareButton.setVisibility(View.GONE);
            mbtiEmptyLayout.setVisibility(View.VISIBLE);
        }else{
            mbtiTypeTextView.setVisibility(View.VISIBLE);
            mbtiShortTextView.setVisibility(View.VISIBLE);
            mbtiKakaoShareButton.setVisibility(View.VISIBLE);
            mbtiEmptyLayout.setVisibility(View.GONE);
            // The type is shown upper-case. The colour method lower-cases it again, so the stored
            // case does not matter.
            mbtiTypeTextView.setText(mbtiType.toUpperCase());
            mbtiShortTextView.setText(mbtiShort);
            setMbtiProfileColor(mbtiType);
        }

        if(enneagramType.isEmpty()){
            enneagramTypeTextView.setVisibility(View.GONE);
            enneagramShortTextView.setVisibility(View.GONE);
            enneagramKakaoShareButton.setVisibility(View.GONE);
            enneagramEmptyLayout.setVisibility(View.VISIBLE);
        }else{
            enneagramTypeTextView.setVisibility(View.VISIBLE);
            enneagramShortTextView.setVisibility(View.VISIBLE);
            enneagramKakaoShareButton.setVisibility(View.VISIBLE);
            enneagramEmptyLayout.setVisibility(View.GONE);
            enneagramTypeTextView.setText(enneagramType);
            enneagramShortTextView.setText(enneagramShort);
            setEnneagramProfileColor(enneagramType);
        }

        // Example: a stored 25 shows "25" followed by the R.string.age text, and 0 or a negative
        // number shows the empty layout.
        if(mentalAge <= 0){
            mentalAgeTextView.setVisibility(View.GONE);
            mentalAgeShortTextView.setVisibility(View.GONE);
            mentalAgeKakaoShareButton.setVisibility(View.GONE);
            mentalAgeEmptyLayout.setVisibility(View.VISIBLE);
        }else{
            mentalAgeTextView.setVisibility(View.VISIBLE);
            mentalAgeShortTextView.setVisibility(View.VISIBLE);
            mentalAgeKakaoShareButton.setVisibility(View.VISIBLE);
            mentalAgeEmptyLayout.setVisibility(View.GONE);
            mentalAgeTextView.setText(mentalAge + getString(R.string.age));
            mentalAgeShortTextView.setText(mentalAgeShort);
        }
        
        if(romanticMbtiType.isEmpty()){
            romanticMbtiTextView.setVisibility(View.GONE);
            romanticMbtiShortTextView.setVisibility(View.GONE);
            romanticMbtiKakaoShareButton.setVisibility(View.GONE);
            romanticMbtiEmptyLayout.setVisibility(View.VISIBLE);
        }else{
            romanticMbtiTextView.setVisibility(View.VISIBLE);
            romanticMbtiShortTextView.setVisibility(View.VISIBLE);
            romanticMbtiKakaoShareButton.setVisibility(View.VISIBLE);
            romanticMbtiEmptyLayout.setVisibility(View.GONE);
            romanticMbtiTextView.setText(romanticMbtiType.toUpperCase());
            romanticMbtiShortTextView.setText(romanticMbtiShort);
            setRomanticMbtiProfileColor(romanticMbtiType);
        }

        if(hipoName.isEmpty()){
            hipoNameTextView.setVisibility(View.GONE);
            hipoShortTextView.setVisibility(View.GONE);
            hipoKakaoShareButton.setVisibility(View.GONE);
            hipoEmptyLayout.setVisibility(View.VISIBLE);
        }else{
            hipoNameTextView.setVisibility(View.VISIBLE);
            hipoShortTextView.setVisibility(View.VISIBLE);
            hipoKakaoShareButton.setVisibility(View.VISIBLE);
            hipoEmptyLayout.setVisibility(View.GONE);
            hipoNameTextView.setText(hipoName);
            hipoShortTextView.setText(hipoShort);
            setHipoProfileColor(hipoName);
        }

        // This card uses objectivityInfo to decide whether a result exists. A stored score with
        // empty info text still counts as no result.
        if(objectivityInfo.isEmpty()){
            objectivityScoreTextView.setVisibility(View.GONE);
            objectivityShortTextView.setVisibility(View.GONE);
            objectivityKakaoShareButton.setVisibility(View.GONE);
            objectivityEmptyLayout.setVisibility(View.VISIBLE);
        }else{
            objectivityScoreTextView.setVisibility(View.VISIBLE);
            objectivityShortTextView.setVisibility(View.VISIBLE);
            objectivityKakaoShareButton.setVisibility(View.VISIBLE);
            objectivityEmptyLayout.setVisibility(View.GONE);

            // Example: a score of 70 shows "70" followed by the R.string.score text.
            objectivityScoreTextView.setText(objectivityScore + getString(R.string.score));
            objectivityShortTextView.setText(objectivityInfo);
        }

        if(hormoneName.isEmpty()){
            hormoneNameTextView.setVisibility(View.GONE);
            hormoneShortTextView.setVisibility(View.GONE);
            hormoneKakaoShareButton.setVisibility(View.GONE);
            hormoneEmptyLayout.setVisibility(View.VISIBLE);
        }else{
            hormoneNameTextView.setVisibility(View.VISIBLE);
            hormoneShortTextView.setVisibility(View.VISIBLE);
            hormoneKakaoShareButton.setVisibility(View.VISIBLE);
            hormoneEmptyLayout.setVisibility(View.GONE);

            hormoneNameTextView.setText(hormoneName);
            // The short line of the hormone card shows hormoneGood. hormoneSubName is never read
            // here.
            hormoneShortTextView.setText(hormoneGood);
            setHormoneProfileColor(hormoneName);
        }
    }

    /**
     * Sets the click handlers for the start-test layouts, the seven share buttons and the back
     * arrow. Each share handler reads the fields when tapped, so it sends whatever values setVars
     * last loaded.
     */
    private void setClickListeners(){
        mbtiTestStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestResultActivity.this,
                        MbtiTestActivity.class);
                startActivity(intent);
            }
        });
        
        enneagramTestStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestResultActivity.this,
                        EnneagramTestActivity.class);
                startActivity(intent);
            }
        });

        mentalAgeTestStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestResultActivity.this,
                        MentalTestActivity.class);
                startActivity(intent);
            }
        });

        romanticMbtiTestStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestResultActivity.this,
                        RomanticMbtiTestActivity.class);
                startActivity(intent);
            }
        });

        hipoTestStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestResultActivity.this,
                        HipoTestActivity.class);
                startActivity(intent);
            }
        });

        objectivityTestStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestResultActivity.this,
                        ObjectivityTestActivity.class);
                startActivity(intent);
            }
        });

        hormoneTestStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestResultActivity.this,
                        HormoneTestActivity.class);
                startActivity(intent);
            }
        });

        mbtiKakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The MBTI image key is the type in lower case, for example "INTJ" becomes "intj".
                // The two texts shared are the short text and the keyword.
                MainActivity.showKakaoShareDialog(mbtiType.toLowerCase(), getString(R.string.my_mbti), mbtiShort, mbtiKeyword, TestResultActivity.this);
            }
        });

        enneagramKakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image key is "ic_" plus the second word of the enneagram type. For example,
                // a stored "Type 4" gives "ic_4". A value with no space would make index 1 out of
                // bounds.
                MainActivity.showKakaoShareDialog("ic_" + enneagramType.split(" ")[1], enneagramType.toUpperCase(), enneagramShort, enneagramKeyword, TestResultActivity.this);
            }
        });

        mentalAgeKakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mental age number itself is the image key, for example 25 gives "25". The
                // title here is a fixed literal, not a string resource.
                MainActivity.showKakaoShareDialog(String.valueOf(mentalAge), "재미로 보는 나의 정신연령", mentalAgeShort, mentalAgeKeyword, TestResultActivity.this);
            }
        });

        romanticMbtiKakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.showKakaoShareDialog(romanticMbtiType.toLowerCase(), getString(R.string.my_romantic_mbti), romanticMbtiShort, romanticMbtiKeyword, TestResultActivity.this);
            }
        });

        hipoKakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the first word of hipoName and checks it against the three hipo_type
                // resources in order. The first resource that contains it wins, and if none does
                // the key is "hipo_3". Since the test is a substring check, a short first word can
                // match an earlier resource. This must stay in step with setHipoProfileColor.
                String imageStr = getString(R.string.hipo_type_0).contains(hipoName.split(" ")[0]) ?
                        "hipo_0" :
                        getString(R.string.hipo_type_1).contains(hipoName.split(" ")[0]) ?
                                "hipo_1" :
                                getString(R.string.hipo_type_2).contains(hipoName.split(" ")[0]) ?
                                        "hipo_2" :
                                        "hipo_3";
                // For this card the shared texts are the name and the short text, not a short text
                // and a keyword.
                MainActivity.showKakaoShareDialog(imageStr, getString(R.string.my_hipo_type), hipoName, hipoShort, TestResultActivity.this);
            }
        });

        objectivityKakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image key is "o_" plus the score, for example 70 gives "o_70". The keyword
                // argument is passed as an empty string.
                MainActivity.showKakaoShareDialog("o_" + objectivityScore, "나의 객관성 점수", objectivityInfo, "", TestResultActivity.this);
            }
        });

        hormoneKakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ordered substring check as for hipo, but the whole hormone name is compared
                // against the hormone_name resources. If none contains it, the key is "hormone_3".
                // This must stay in step with setHormoneProfileColor.
                String imageStr =  getString(R.string.hormone_name_0).contains(hormoneName) ?
                        "hormone_0" :
                        getString(R.string.hormone_name_1).contains(hormoneName) ?
                                "hormone_1" :
                                getString(R.string.hormone_name_2).contains(hormoneName) ?
                                        "hormone_2" :
                                        "hormone_3";

                MainActivity.showKakaoShareDialog(imageStr, getString(R.string.my_hormone_is), hormoneName, hormoneGood, TestResultActivity.this);
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the previous one on the back stack.
                finish();
            }
        });
    }

    /**
     * Colours the MBTI text by the type's middle letters after lower-casing it. NT types are
     * purple, NF green, S-J blue and S-P yellow. A string outside these sixteen leaves the current
     * text colour unchanged.
     */
    private void setMbtiProfileColor(String type){
        switch (type.toLowerCase()){
            case "intj":
            case "intp":
            case "entj":
            case "entp":
                mbtiTypeTextView.setTextColor(getResources().getColor(R.color.dark_purple));
                break;

            case "infj":
            case "infp":
            case "enfj":
            case "enfp":
                mbtiTypeTextView.setTextColor(getResources().getColor(R.color.dark_green));
                break;

            case "istj":
            case "isfj":
            case "estj":
            case "esfj":
                mbtiTypeTextView.setTextColor(getResources().getColor(R.color.dark_blue));
                break;

            case "istp":
            case "isfp":
            case "estp":
            case "esfp":
                mbtiTypeTextView.setTextColor(getResources().getColor(R.color.dark_yellow));
                break;
        }
    }

    private void setEnneagramProfileColor(String type){
        // Parses the second space-separated word as an integer. For example, "Type 7" gives 7,
        // which goes to default and turns yellow, as do 8, 9 and any other number not listed. A
        // second word that is not numeric makes Integer.valueOf throw NumberFormatException.
        switch (Integer.valueOf((type.split(" ")[1]))) {
            case 1:
            case 2:
                enneagramTypeTextView.setTextColor(getResources().getColor(R.color.dark_purple2));
                break;

            case 3:
            case 4:
                enneagramTypeTextView.setTextColor(getResources().getColor(R.color.dark_green3));
                break;

            case 5:
            case 6:
                enneagramTypeTextView.setTextColor(getResources().getColor(R.color.blue_ball));
                break;

            default:
                enneagramTypeTextView.setTextColor(getResources().getColor(R.color.dark_yellow));
                break;
        }
    }

    /**
     * Same colour grouping as setMbtiProfileColor, applied to the romantic MBTI text view.
     */
    private void setRomanticMbtiProfileColor(String type){
        switch (type.toLowerCase()){
            case "intj":
            case "intp":
            case "entj":
            case "entp":
                romanticMbtiTextView.setTextColor(getResources().getColor(R.color.dark_purple));
                break;

            case "infj":
            case "infp":
            case "enfj":
            case "enfp":
                romanticMbtiTextView.setTextColor(getResources().getColor(R.color.dark_green));
                break;

            case "istj":
            case "isfj":
            case "estj":
            case "esfj":
                romanticMbtiTextView.setTextColor(getResources().getColor(R.color.dark_blue));
                break;

            case "istp":
            case "isfp":
            case "estp":
            case "esfp":
                romanticMbtiTextView.setTextColor(getResources().getColor(R.color.dark_yellow));
                break;
        }
    }

    /**
     * The checks here and the share handler's image choice use the same resources in the same
     * order, so the colour and the shared image point to the same group. The last branch covers
     * any name that matched none of the first three.
     */
    private void setHipoProfileColor(String type){
        if(getString(R.string.hipo_type_0).contains(type.split(" ")[0])) hipoNameTextView.setTextColor(getResources().getColor(R.color.lotto_red));
        else if(getString(R.string.hipo_type_1).contains(type.split(" ")[0])) hipoNameTextView.setTextColor(getResources().getColor(R.color.blue_ball));
        else if(getString(R.string.hipo_type_2).contains(type.split(" ")[0])) hipoNameTextView.setTextColor(getResources().getColor(R.color.dark_purple));
        else hipoNameTextView.setTextColor(getResources().getColor(R.color.yellow_ball));
    }

    /**
     * The branch order matches the hormone share handler's image choice: hormone_name_0, then 1,
     * then 2, with anything else falling to the last colour.
     */
    private void setHormoneProfileColor(String type){
        if(getString(R.string.hormone_name_0).contains(type)) hormoneNameTextView.setTextColor(getResources().getColor(R.color.lotto_red));
        else if(getString(R.string.hormone_name_1).contains(type)) hormoneNameTextView.setTextColor(getResources().getColor(R.color.blue_ball));
        else if(getString(R.string.hormone_name_2).contains(type)) hormoneNameTextView.setTextColor(getResources().getColor(R.color.dark_purple));
        else hormoneNameTextView.setTextColor(getResources().getColor(R.color.yellow_ball));
    }

    /**
     * Builds a confirm dialog from dialog_remove for one card. Indexes 0 to 5 are MBTI, enneagram,
     * mental age, romantic MBTI, hipo and objectivity. Any other index, including a negative one,
     * falls to default and targets the hormone result.
     */
    private void showProfileRemoveDialog(final int profileIndex){
        // The dialog is final so the OK and cancel handlers below can dismiss it.
        final AlertDialog removeDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_remove, null);

        TextView contentTextView = view.findViewById(R.id.dialog_remove_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_remove_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_remove_cancel_text_view);

        switch (profileIndex){
            case 0:
                contentTextView.setText(R.string.mbti_profile_remove_content);
                okTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes every key that setVars reads for this card, then calls setVars.
                        // That call reloads the values and redraws the whole screen, including the
                        // cards that did not change.
                        PreferenceManager.removeKey(TestResultActivity.this, "my_mbti_type", "pref_my_results");
                        PreferenceManager.removeKey(TestResultActivity.this, "my_mbti_short", "pref_my_results");
                        PreferenceManager.removeKey(TestResultActivity.this, "my_ie_keyword", "pref_my_results");
                        // setVars runs before dismiss so the screen already shows the new state
                        // when the dialog closes.
                        setVars();
                        removeDialog.dismiss();
                    }
                });
                break;

            case 1:
                contentTextView.setText(R.string.enneagram_profile_remove_content);
                okTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreferenceManager.removeKey(TestResultActivity.this, "my_enneagram_type", "pref_my_results");
                        PreferenceManager.removeKey(TestResultActivity.this, "my_enneagram_short", "pref_my_results");
                        PreferenceManager.removeKey(TestResultActivity.this, "my_enneagram_keyword", "pref_my_results");
                        setVars();
                        removeDialog.dismiss();
                    }
                });
                break;

            case 2:
                contentTextView.setText(R.string.mental_age_profile_remove_content);
                okTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting the int key lets setVars read the mental age again and decide,
                        // from its <= 0 check, whether to show the empty layout.
                        PreferenceManager.removeKey(TestResultActivity.this, "my_mental_age", "pref_my_results");
                        PreferenceManager.removeKey(TestResultActivity.this, "my_mental_age_short", "pref_my_results");
                        PreferenceManager.removeKey(TestResultActivity.this, "my_mental_age_keyword", "pref_my_results");
                        setVars();
                        removeDialog.dismiss();
                    }
                });
                break;

            case 3:
                contentTextView.setText(R.string.romantic_mbti_profile_remove_content);
                okTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreferenceManager.removeKey(TestResultActivity.this, "my_romantic_mbti_type", "pref_my_results");
                        PreferenceManager.removeKey(TestResultActivity.this, "my_romantic_mbti_short", "pref_my_results");
                        PreferenceManager.removeKey(TestResultActivity.this, "my_romantic_ie_keyword", "pref_my_results");
                        setVars();
                        removeDialog.dismiss();
                    }
                });
                break;

            case 4:
                contentTextView.setText(R.string.hipo_profile_remove_content);
                okTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreferenceManager.removeKey(TestResultActivity.this, "my_hipo_type", "pref_my_results");
                        PreferenceManager.removeKey(TestResultActivity.this, "my_hipo_short", "pref_my_results");
                        setVars();
                        removeDialog.dismiss();
                    }
                });
                break;

            case 5:
                contentTextView.setText(R.string.objectivity_profile_remove_content);
                okTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both objectivity keys are removed. Visibility is decided by the info
                        // string, so removing it is what changes the card.
                        PreferenceManager.removeKey(TestResultActivity.this, "my_objectivity_score", "pref_my_results");
                        PreferenceManager.removeKey(TestResultActivity.this, "my_objectivity_info", "pref_my_results");
                        setVars();
                        removeDialog.dismiss();
                    }
                });
                break;

            default:
                contentTextView.setText(R.string.hormone_profile_remove_content);
                okTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreferenceManager.removeKey(TestResultActivity.this, "my_hormone_name", "pref_my_results");
                        // my_hormone_sub_name is removed along with the two keys that setVars
                        // reads.
                        PreferenceManager.removeKey(TestResultActivity.this, "my_hormone_sub_name", "pref_my_results");
                        PreferenceManager.removeKey(TestResultActivity.this, "my_hormone_good", "pref_my_results");
                        setVars();
                        removeDialog.dismiss();
                    }
                });
                break;
        }

        // Cancel only closes the dialog. Nothing is deleted, and setVars is not called again.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeDialog.dismiss();
            }
        });

        // The inflated view is attached before create and show, so the dialog displays the custom
        // content and not an empty alert.
        removeDialog.setView(view);
        removeDialog.create();
        removeDialog.show();
    }
}
