package com.fragment;

import com.activity.R;

/**
 * Page 2 of the test catalogue's header pager: the Enneagram test (kind 3), drawn like its row
 * in the catalogue.
 */
public class MainHeaderFragment2 extends MainHeaderFragment1 {

    public MainHeaderFragment2() {
        super(3, R.string.enneagram_title, R.string.enneagram_content);
    }
}
