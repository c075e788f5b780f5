/*
 * Lets the user edit a filter made of selected chips in a FlexboxLayout, a birth-year range and a
 * gender choice, kept in the "pref_filter" preferences through PreferenceManager. onCreate loads
 * the stored values into fields and writes defaults for any that are missing; setVars2 then
 * repaints every control from those fields. Each click handler changes a field and calls setVars2
 * again. User edits are stored only when OK is pressed: it checks the selection, writes all four
 * values, has UserFragment rebuild its list and closes, while Cancel just closes.
 */
package com.activity;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fragment.UserFragment;
import com.google.android.flexbox.FlexboxLayout;
import com.manager.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterDialog extends AppCompatActivity {

    private static final String[] mbtiArr = {"dummy", "intj", "intp", "entj", "entp", "infj", "infp", "enfj", "enfp",
            "istj", "isfj", "estj", "esfj", "istp", "isfp", "estp", "esfp"};
    private static final String filterPrefName = "pref_filter";

    private FlexboxLayout flexboxLayout;
    private TextView ageStartTextView;
    private TextView ageEndTextView;
    private TextView maleTextView;
    private TextView femaleTextView;
    private TextView genderAllTextView;
    private TextView cancelTextView;
    private TextView okTextView;

    /**
     * Read as -1 when nothing is stored, and setVars replaces that with 2, the all-genders choice.
     */
    private int gender;
    /**
     * Birth-year bounds, shown with a "#" prefix; the dialogs can set either one to any year from
     * 1900 through the current year.
     */
    private int ageStart;
    private int ageEnd;
    /**
     * Child positions of the selected chips in flexboxLayout, kept in ascending order; every value
     * must be below getChildCount, or setVars2 gets a null child.
     */
    private List<Integer> mbtiIndexList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        initVars();
        setVars();
        setClickListeners();
    }

    private void initVars() {
        flexboxLayout = (FlexboxLayout) findViewById(R.id.filter_mbti_flexbox_layout);
        ageStartTextView = (TextView) findViewById(R.id.filter_age_start_text_view);
        ageEndTextView = (TextView) findViewById(R.id.filter_age_end_text_view);
        maleTextView = (TextView) findViewById(R.id.filter_gender_male_text_view);
        femaleTextView = (TextView) findViewById(R.id.filter_gender_female_text_view);
        genderAllTextView = (TextView) findViewById(R.id.filter_gender_all_text_view);
        cancelTextView = (TextView) findViewById(R.id.filter_cancel_text_view);
        okTextView = (TextView) findViewById(R.id.filter_ok_text_view);
    }

    private void setVars() {
        // The results are tested against an empty string and -1 below, which this code treats as
        // "not stored yet".
        String mbtiIndexListString = PreferenceManager.getString(this, "mbtiIndexList", filterPrefName);
        ageStart = PreferenceManager.getInt(this, "ageStart", filterPrefName);
        ageEnd = PreferenceManager.getInt(this, "ageEnd", filterPrefName);
        gender = PreferenceManager.getInt(this, "gender", filterPrefName);

        // With nothing stored, the first chip (index 0) becomes the only selection and is written
        // back at once, so this default stays stored even if the user cancels. On the first call
        // the field is still null, so a new list is made; otherwise the existing one is cleared.
        if (mbtiIndexListString.isEmpty()) {
            if (mbtiIndexList == null) {
                mbtiIndexList = new ArrayList<Integer>();
            } else {
                mbtiIndexList.clear();
            }

            mbtiIndexList.add(0);
            PreferenceManager.setString(this, "mbtiIndexList", mapListToString(mbtiIndexList), filterPrefName);
        } else {
            mbtiIndexList = mapStringToList(mbtiIndexListString);
        }

        // A missing start defaults to 1900 and a missing end to the current year by the device
        // clock; each default, like gender 2 below, is stored straight away.
        if (ageStart == -1) {
            ageStart = 1900;
            PreferenceManager.setInt(this, "ageStart", ageStart, filterPrefName);
        }

        if (ageEnd == -1) {
            ageEnd =
                    Integer.valueOf(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()));
            PreferenceManager.setInt(this, "ageEnd", ageEnd, filterPrefName);
        }

        if (gender == -1) {
            gender = 2;
            PreferenceManager.setInt(this, "gender", gender, filterPrefName);
        }

        setVars2();
    }

    private void setVars2() {
        // Every chip, and after them every gender button, is first reset to the theme's
        // colorSecondary and colorOnSecondary from MainActivity.getAttrColor, and only then is
        // each selected control painted blue_ball with opaque white text. This method is the only
        // repaint, so without the reset a chip that was just deselected would keep its highlight.
        for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
            TextView textView = (TextView) flexboxLayout.getChildAt(i);
            textView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSecondary, this)));
            textView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, this));
        }

        for (int index : mbtiIndexList) {
            TextView textView = (TextView) flexboxLayout.getChildAt(index);
            textView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_ball)));
            textView.setTextColor(0xFFFFFFFF);
        }

        ageStartTextView.setText("#" + ageStart);
        ageEndTextView.setText("#" + ageEnd);

        maleTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSecondary, this)));
        maleTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, this));
        femaleTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSecondary, this)));
        femaleTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, this));
        genderAllTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSecondary, this)));
        genderAllTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, this));

        // 0 = male, 1 = female, anything else = all
        switch (gender) {
            case 0:
                maleTextView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_ball)));
                maleTextView.setTextColor(0xFFFFFFFF);
                break;
            case 1:
                femaleTextView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_ball)));
                femaleTextView.setTextColor(0xFFFFFFFF);
                break;
            default:
                genderAllTextView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_ball)));
                genderAllTextView.setTextColor(0xFFFFFFFF);
                break;
        }
    }

    private void setClickListeners() {
        for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
            // Copied per loop pass so each listener toggles its own child position.
            final int index = i;

            TextView textView = (TextView) flexboxLayout.getChildAt(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove(Integer.valueOf(index)) removes by value, not by position: in [0, 5],
                    // tapping chip 5 removes the value 5, while remove(5) would look for a sixth
                    // element and throw. Adding sorts again, so [2, 7] plus a tap on chip 4
                    // becomes [2, 4, 7], the ascending order mapListToString writes.
                    if (mbtiIndexList.contains(Integer.valueOf(index))) {
                        mbtiIndexList.remove(Integer.valueOf(index));
                    } else {
                        mbtiIndexList.add(index);
                        Collections.sort(mbtiIndexList);
                    }

                    setVars2();
                }
            });
        }

        ageStartTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAgeStartSelectDialog();
            }
        });

        ageEndTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAgeEndelectDialog();
            }
        });

        maleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gender buttons only change the field and repaint; nothing is stored until
                // OK.
                gender = 0;
                setVars2();
            }
        });

        femaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 1;
                setVars2();
            }
        });

        genderAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 2;
                setVars2();
            }
        });

        // Closing here drops the in-memory edits, but any defaults setVars wrote stay stored.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection is refused with a toast and the screen stays open, so OK
                // never stores the empty string that setVars treats as missing.
                if (mbtiIndexList.isEmpty()) {
                    MainActivity.showToast(FilterDialog.this, getString(R.string.select_mbti_filter),
                            Toast.LENGTH_SHORT);
                    return;
                }

                PreferenceManager.setString(FilterDialog.this, "mbtiIndexList",
                        mapListToString(mbtiIndexList), filterPrefName);
                PreferenceManager.setInt(FilterDialog.this, "ageStart",
                        ageStart, filterPrefName);
                PreferenceManager.setInt(FilterDialog.this, "ageEnd",
                        ageEnd, filterPrefName);
                PreferenceManager.setInt(FilterDialog.this, "gender",
                        gender, filterPrefName);

                // UserFragment is reached through a static instance; when one is set,
                // setAdapterList runs after all four values are written, so it can read the new
                // filter.
                if (UserFragment._UserFragment != null) {
                    UserFragment._UserFragment.setAdapterList();
                }

                finish();
            }
        });
    }

    /**
     * Joins the values with commas and no spaces, so [0, 3, 5] becomes "0,3,5"; an empty list
     * gives an empty string.
     */
    private String mapListToString(List<Integer> list) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            int value = (int) list.get(i);

            if (i == 0) {
                stringBuilder.append(value);
            } else {
                stringBuilder.append("," + value);
            }
        }

        return stringBuilder.toString();
    }

    private List<Integer> mapStringToList(String string1) {
        List<Integer> list = new ArrayList<Integer>();
        // The -1 limit keeps trailing empty pieces, so "0,3," yields an empty last piece and
        // parseInt throws NumberFormatException; trim lets "0, 3" parse. The input is expected in
        // the form that mapListToString writes.
        String[] stringArray = string1.split(",", -1);

        for (String value : stringArray) {
            list.add(Integer.parseInt(value.trim()));
        }

        return list;
    }

    private void showAgeStartSelectDialog() {
        int lastYear = Integer.valueOf(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()));
        // One item per year from 1900 through the current year Y, which makes Y - 1900 + 1 items.
        // Position which maps back to year 1900 + which, so position 0 is 1900 and the last
        // position is Y. Each label wraps the year between the us_born and kor_born strings.
        int year = lastYear - 1900 + 1;
        String[] items = new String[year];

        for (int i = 0; i < year; i++) {
            items[i] = getString(R.string.us_born) + String.valueOf(i + 1900) + getString(R.string.kor_born);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.select_age)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the field and the display change here; the year is stored when OK
                        // is pressed.
                        ageStart = (1900 + which);
                        setVars2();

                        dialog.dismiss();
                    }
                })
                .create();

        alertDialog.show();
    }

    /**
     * Builds the same year list as showAgeStartSelectDialog, but the chosen year goes to ageEnd.
     */
    private void showAgeEndelectDialog() {
        int lastYear = Integer.valueOf(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()));
        int year = lastYear - 1900 + 1;
        String[] items = new String[year];

        for (int i = 0; i < year; i++) {
            items[i] = getString(R.string.us_born) + String.valueOf(i + 1900) + getString(R.string.kor_born);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.select_age)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ageEnd = (1900 + which);
                        setVars2();

                        dialog.dismiss();
                    }
                })
                .create();

        alertDialog.show();
    }

}
