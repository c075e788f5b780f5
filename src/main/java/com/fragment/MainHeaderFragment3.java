package com.fragment;

import com.activity.R;

/**
 * Page 3 of the test catalogue's header pager: the romantic MBTI test (kind 6), drawn like its
 * row in the catalogue.
 */
public class MainHeaderFragment3 extends MainHeaderFragment1 {

    public MainHeaderFragment3() {
        super(6, R.string.romantic_mbti_title, R.string.romantic_mbti_content);
    }
}
