package com.fragment;

import androidx.fragment.app.Fragment;

/**
 * 채팅 메인 프래그먼트
 */
public class ChatFragmentMain extends Fragment {
}
