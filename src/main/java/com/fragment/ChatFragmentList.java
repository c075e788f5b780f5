package com.fragment;

import androidx.fragment.app.Fragment;

/**
 * 채팅 목록 프래그먼트
 */
public class ChatFragmentList extends Fragment {
}
