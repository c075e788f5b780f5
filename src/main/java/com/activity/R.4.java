package com.activity;

public final class R {

    public static final class id {
        public static final int mbti_result_go_detail = 0x7f0a043c;

        public static final int mbti_result_go_favorite_mbti = 0x7f0a043d;

        public static final int mbti_result_i_text_view = 0x7f0a043e;

        public static final int mbti_result_ie_progress_bar = 0x7f0a043f;

        public static final int mbti_result_ie_result_keyword_text_view = 0x7f0a0440;

        public static final int mbti_result_image_view = 0x7f0a0441;

        public static final int mbti_result_j_text_view = 0x7f0a0442;

        public static final int mbti_result_kakao_share_button = 0x7f0a0443;

        public static final int mbti_result_long_info_text_view = 0x7f0a0444;

        public static final int mbti_result_long_long_info_text_view = 0x7f0a0445;

        public static final int mbti_result_menu_save = 0x7f0a0446;

        public static final int mbti_result_n_text_view = 0x7f0a0447;

        public static final int mbti_result_name_text_view = 0x7f0a0448;

        public static final int mbti_result_native_ad_2 = 0x7f0a0449;

        public static final int mbti_result_p_text_view = 0x7f0a044a;

        public static final int mbti_result_pj_progress_bar = 0x7f0a044b;

        public static final int mbti_result_root_view = 0x7f0a044c;

        public static final int mbti_result_s_text_view = 0x7f0a044d;

        public static final int mbti_result_score_e = 0x7f0a044e;

        public static final int mbti_result_score_f = 0x7f0a044f;

        public static final int mbti_result_score_i = 0x7f0a0450;

        public static final int mbti_result_score_j = 0x7f0a0451;

        public static final int mbti_result_score_n = 0x7f0a0452;

        public static final int mbti_result_score_p = 0x7f0a0453;

        public static final int mbti_result_score_s = 0x7f0a0454;

        public static final int mbti_result_score_t = 0x7f0a0455;

        public static final int mbti_result_short_info_text_view = 0x7f0a0456;

        public static final int mbti_result_sn_progress_bar = 0x7f0a0457;

        public static final int mbti_result_t_text_view = 0x7f0a0458;

        public static final int mbti_result_tf_progress_bar = 0x7f0a0459;

        public static final int mbti_result_toolbar = 0x7f0a045a;

        public static final int mbti_test_ad_layout = 0x7f0a045b;

        public static final int mbti_test_list_ad_view = 0x7f0a045c;

        public static final int mbti_test_list_all_button = 0x7f0a045d;

        public static final int mbti_test_list_button_group = 0x7f0a045e;

        public static final int mbti_test_list_no_button = 0x7f0a045f;

        public static final int mbti_test_list_no_no_button = 0x7f0a0460;

        public static final int mbti_test_list_sentence = 0x7f0a0461;

        public static final int mbti_test_list_so_so_button = 0x7f0a0462;

        public static final int mbti_test_list_submit_button = 0x7f0a0463;

        public static final int mbti_test_list_yes_button = 0x7f0a0464;

        public static final int mbti_test_list_yes_yes_button = 0x7f0a0465;

        public static final int mbti_test_percent_text_view = 0x7f0a0466;

        public static final int mbti_test_progress_bar_horizontal = 0x7f0a0467;

        public static final int mbti_test_recycler_view = 0x7f0a0468;

        public static final int mbti_test_root_view = 0x7f0a0469;

        public static final int mbti_test_second_submit_button = 0x7f0a046a;

        public static final int mbti_test_toolbar = 0x7f0a046b;

        public static final int mbti_type_ad_layout = 0x7f0a046c;

        public static final int mbti_type_image_view = 0x7f0a046d;

        public static final int mbti_type_long_info_text_view = 0x7f0a046e;

        public static final int mbti_type_long_long_info_text_view = 0x7f0a046f;

        public static final int mbti_type_name_text_view = 0x7f0a0470;

        public static final int mbti_type_native_ad_2 = 0x7f0a0471;

        public static final int mbti_type_root_view = 0x7f0a0472;

        public static final int mbti_type_short_info_text_view = 0x7f0a0473;

        public static final int mbti_type_toolbar = 0x7f0a0474;

        public static final int mental_result_ad_layout = 0x7f0a0477;

        public static final int mental_result_go_detail = 0x7f0a0478;

        public static final int mental_result_image = 0x7f0a0479;

        public static final int mental_result_kakao_share_button = 0x7f0a047a;

        public static final int mental_result_mental_age_text_view = 0x7f0a047b;

        public static final int mental_result_mental_info_text_view = 0x7f0a047c;

        public static final int mental_result_mental_keyword_text_view = 0x7f0a047d;

        public static final int mental_result_menu_save = 0x7f0a047e;

        public static final int mental_result_ripple_background = 0x7f0a047f;

        public static final int mental_result_toolbar = 0x7f0a0480;

        public static final int mental_test_ad_layout = 0x7f0a0481;

        public static final int mental_test_list_ad_view = 0x7f0a0482;

        public static final int mental_test_list_all_button = 0x7f0a0483;

        public static final int mental_test_list_button_group = 0x7f0a0484;

        public static final int mental_test_list_no_button = 0x7f0a0485;

        public static final int mental_test_list_no_no_button = 0x7f0a0486;

        public static final int mental_test_list_sentence = 0x7f0a0487;

        public static final int mental_test_list_so_so_button = 0x7f0a0488;

        public static final int mental_test_list_submit_button = 0x7f0a0489;

        public static final int mental_test_list_yes_button = 0x7f0a048a;

        public static final int mental_test_list_yes_yes_button = 0x7f0a048b;

        public static final int mental_test_percent_text_view = 0x7f0a048c;

        public static final int mental_test_progress_bar_horizontal = 0x7f0a048d;

        public static final int mental_test_recycler_view = 0x7f0a048e;

        public static final int mental_test_root_view = 0x7f0a048f;

        public static final int mental_test_second_submit_button = 0x7f0a0490;

        public static final int mental_test_toolbar = 0x7f0a0491;

        public static final int menu_font_resize = 0x7f0a0492;

        public static final int menu_list_refresh = 0x7f0a0493;

        public static final int my_clover_ad_button = 0x7f0a04b8;

        public static final int my_clover_ad_layout = 0x7f0a04b9;

        public static final int my_clover_count_text_view = 0x7f0a04ba;

        public static final int my_clover_count_title_text_view = 0x7f0a04bb;

        public static final int my_clover_history_content_item_cannot_cancel_text_view = 0x7f0a04bc;

        public static final int my_clover_history_content_item_date_text_view = 0x7f0a04bd;

        public static final int my_clover_history_content_item_price_text_view = 0x7f0a04be;

        public static final int my_clover_history_content_item_purchase_count_text_view = 0x7f0a04bf;

        public static final int my_clover_history_content_item_remain_count_text_view = 0x7f0a04c0;

        public static final int my_clover_history_empty_layout = 0x7f0a04c1;

        public static final int my_clover_history_recycler_view = 0x7f0a04c2;

        public static final int my_clover_history_swipe_layout = 0x7f0a04c3;

        public static final int my_clover_infinite_text_view = 0x7f0a04c4;

        public static final int my_clover_need_text_view = 0x7f0a04c5;

        public static final int my_clover_progress_layout = 0x7f0a04c6;

        public static final int my_clover_purchase_100_text_view = 0x7f0a04c7;

        public static final int my_clover_purchase_10_text_view = 0x7f0a04c8;

        public static final int my_clover_purchase_1_text_view = 0x7f0a04c9;

        public static final int my_clover_purchase_200_text_view = 0x7f0a04ca;

        public static final int my_clover_purchase_300_text_view = 0x7f0a04cb;

        public static final int my_clover_purchase_30_text_view = 0x7f0a04cc;

        public static final int my_clover_purchase_50_text_view = 0x7f0a04cd;

        public static final int my_clover_purchase_scroll_view = 0x7f0a04ce;

        public static final int my_clover_tab_layout = 0x7f0a04cf;

        public static final int my_clover_toolbar = 0x7f0a04d0;

        public static final int my_clover_view_pager = 0x7f0a04d1;

        public static final int native_ad_item_view = 0x7f0a04d2;

        public static final int objectivity_result_ad_layout = 0x7f0a04e8;

        public static final int objectivity_result_image = 0x7f0a04e9;

        public static final int objectivity_result_info_text_view = 0x7f0a04ea;

        public static final int objectivity_result_kakao_share_button = 0x7f0a04eb;

        public static final int objectivity_result_ripple_background = 0x7f0a04ec;

        public static final int objectivity_result_score_text_view = 0x7f0a04ed;

        public static final int objectivity_result_toolbar = 0x7f0a04ee;

        public static final int objectivity_test_list_button_group = 0x7f0a04ef;

        public static final int objectivity_test_list_no_button = 0x7f0a04f0;

        public static final int objectivity_test_list_sentence = 0x7f0a04f1;

        public static final int objectivity_test_list_so_so_button = 0x7f0a04f2;

        public static final int objectivity_test_list_yes_button = 0x7f0a04f3;

        public static final int objectivity_test_percent_text_view = 0x7f0a04f4;

        public static final int objectivity_test_progress_bar_horizontal = 0x7f0a04f5;

        public static final int objectivity_test_recycler_view = 0x7f0a04f6;

        public static final int objectivity_test_root_view = 0x7f0a04f7;

        public static final int objectivity_test_second_submit_button = 0x7f0a04f8;

        public static final int objectivity_test_toolbar = 0x7f0a04f9;

        public static final int post_fragment_menu = 0x7f0a0512;

        public static final int profile_edit_user_email_text_view = 0x7f0a0515;

        public static final int profile_edit_user_image_view = 0x7f0a0516;

        public static final int profile_edit_user_name_text_view = 0x7f0a0517;

        public static final int profile_edit_user_time_text_view = 0x7f0a0518;

        public static final int profile_fragment_menu = 0x7f0a0519;

        public static final int profile_setting_image_view = 0x7f0a051a;

        public static final int reaction_test_back_image_view = 0x7f0a0532;

        public static final int reaction_test_back_image_view_2 = 0x7f0a0533;

        public static final int reaction_test_banner_ad_layout = 0x7f0a0534;

        public static final int reaction_test_cur_time_text_view = 0x7f0a0535;

        public static final int reaction_test_finish_layout = 0x7f0a0536;

        public static final int reaction_test_green_layout = 0x7f0a0537;

        public static final int reaction_test_history_ad_layout = 0x7f0a0538;

        public static final int reaction_test_history_back_image_view = 0x7f0a0539;

        public static final int reaction_test_history_content_item_date_text_view = 0x7f0a053a;

        public static final int reaction_test_history_content_item_delete_image_view = 0x7f0a053b;

        public static final int reaction_test_history_content_item_fifth_time_text_view = 0x7f0a053c;

        public static final int reaction_test_history_content_item_first_time_text_view = 0x7f0a053d;

        public static final int reaction_test_history_content_item_fourth_time_text_view = 0x7f0a053e;

        public static final int reaction_test_history_content_item_more_image_view = 0x7f0a053f;

        public static final int reaction_test_history_content_item_rank_text_view = 0x7f0a0540;

        public static final int reaction_test_history_content_item_second_time_text_view = 0x7f0a0541;

        public static final int reaction_test_history_content_item_third_time_text_view = 0x7f0a0542;

        public static final int reaction_test_history_content_item_time_text_view = 0x7f0a0543;

        public static final int reaction_test_history_image_view = 0x7f0a0544;

        public static final int reaction_test_history_image_view_2 = 0x7f0a0545;

        public static final int reaction_test_history_more_layout = 0x7f0a0546;

        public static final int reaction_test_history_order_text_view = 0x7f0a0547;

        public static final int reaction_test_history_recycler_view = 0x7f0a0548;

        public static final int reaction_test_info_image_view = 0x7f0a0549;

        public static final int reaction_test_info_image_view_2 = 0x7f0a054a;

        public static final int reaction_test_rank_percent_text_view = 0x7f0a054b;

        public static final int reaction_test_red_layout = 0x7f0a054c;

        public static final int reaction_test_restart_text_view = 0x7f0a054d;

        public static final int reaction_test_result_text_view = 0x7f0a054e;

        public static final int reaction_test_ripple_background = 0x7f0a054f;

        public static final int reaction_test_save_text_view = 0x7f0a0550;

        public static final int reaction_test_start_layout = 0x7f0a0551;

        public static final int reaction_test_start_text_view = 0x7f0a0552;

        public static final int reaction_test_time_average_text_view = 0x7f0a0553;

        public static final int reaction_test_time_list_text_view = 0x7f0a0554;

        public static final int request_need_ad_layout = 0x7f0a0558;

        public static final int request_need_content_item_content_text_view = 0x7f0a0559;

        public static final int request_need_content_item_date_text_view = 0x7f0a055a;

        public static final int request_need_content_item_developer_response_text_view = 0x7f0a055b;

        public static final int request_need_content_item_order_text_view = 0x7f0a055c;

        public static final int request_need_content_item_progress_rate_text_view = 0x7f0a055d;

        public static final int request_need_content_item_title_text_view = 0x7f0a055e;

        public static final int request_need_empty_layout = 0x7f0a055f;

        public static final int request_need_progress_bar = 0x7f0a0560;

        public static final int request_need_recycler_view = 0x7f0a0561;

        public static final int request_need_send_button = 0x7f0a0562;

        public static final int request_need_toolbar = 0x7f0a0563;

        public static final int result_root_view = 0x7f0a0564;

        public static final int room_album_layout = 0x7f0a056b;

        public static final int room_back_press_image_view = 0x7f0a056c;

        public static final int room_content_item_image_view = 0x7f0a056d;

        public static final int room_content_item_text_view = 0x7f0a056e;

        public static final int room_drawer_layout = 0x7f0a056f;

        public static final int room_drawer_view_content_item_me_text_view = 0x7f0a0570;

        public static final int room_drawer_view_content_item_name_text_view = 0x7f0a0571;

        public static final int room_drawer_view_content_item_user_image_view = 0x7f0a0572;

        public static final int room_drawer_view_exit_image_view = 0x7f0a0573;

        public static final int room_drawer_view_recycler_view = 0x7f0a0574;

        public static final int room_drawer_view_room_content_item_image_view = 0x7f0a0575;

        public static final int room_drawer_view_room_content_item_room_name_text_view = 0x7f0a0576;

        public static final int room_drawer_view_room_content_item_room_timestamp_text_view = 0x7f0a0577;

        public static final int room_drawer_view_room_content_item_user_count_text_view = 0x7f0a0578;

        public static final int room_drawer_view_user_title_item_count_text_view = 0x7f0a0579;

        public static final int room_edit_text = 0x7f0a057a;

        public static final int room_left_content_item_content_container_layout = 0x7f0a057b;

        public static final int room_left_content_item_not_seen_count_text_view = 0x7f0a057c;

        public static final int room_left_content_item_timestamp_text_view = 0x7f0a057d;

        public static final int room_left_content_item_user_image_view = 0x7f0a057e;

        public static final int room_left_content_item_user_name_text_view = 0x7f0a057f;

        public static final int room_menu_image_view = 0x7f0a0580;

        public static final int room_new_message_content_text_view = 0x7f0a0581;

        public static final int room_new_message_layout = 0x7f0a0582;

        public static final int room_new_message_more_image_view = 0x7f0a0583;

        public static final int room_new_message_name_text_view = 0x7f0a0584;

        public static final int room_new_message_user_image_view = 0x7f0a0585;

        public static final int room_notify_item_image_view = 0x7f0a0586;

        public static final int room_notify_item_text_view = 0x7f0a0587;

        public static final int room_recycler_view = 0x7f0a0588;

        public static final int room_right_content_item_content_container_layout = 0x7f0a0589;

        public static final int room_right_content_item_not_seen_count_text_view = 0x7f0a058a;

        public static final int room_right_content_item_timestamp_text_view = 0x7f0a058b;

        public static final int room_send_layout = 0x7f0a058c;

        public static final int room_title_text_view = 0x7f0a058d;

        public static final int setting_app_version_text_view = 0x7f0a05af;

        public static final int setting_blacklist_layout = 0x7f0a05b0;

        public static final int setting_is_notify_switch = 0x7f0a05b1;

        public static final int setting_is_voice_talk_full_notify_switch = 0x7f0a05b2;

        public static final int setting_is_voice_talk_notify_switch = 0x7f0a05b3;

        public static final int setting_reference_layout = 0x7f0a05b4;

        public static final int setting_toolbar = 0x7f0a05b5;

        public static final int surface_view = 0x7f0a05e4;

        public static final int surface_view2 = 0x7f0a05e5;

        public static final int tab_element_text_view = 0x7f0a05e7;

        public static final int update_request_cancel_button = 0x7f0a062f;

        public static final int update_request_ok_button = 0x7f0a0630;

        public static final int user_fragment_menu = 0x7f0a0632;

        public static final int user_modify_back_press_image_view = 0x7f0a0633;

        public static final int user_modify_basic_complete_text_view = 0x7f0a0634;

        public static final int user_modify_birthday_notify_text_view = 0x7f0a0635;

        public static final int user_modify_current_password_edit_text = 0x7f0a0636;

        public static final int user_modify_current_password_notify_text_view = 0x7f0a0637;

        public static final int user_modify_day_edit_text = 0x7f0a0638;

        public static final int user_modify_delete_current_password_edit_text = 0x7f0a0639;

        public static final int user_modify_delete_current_password_layout = 0x7f0a063a;

        public static final int user_modify_delete_current_password_notify_text_view = 0x7f0a063b;

        public static final int user_modify_gender_female_text_view = 0x7f0a063c;

        public static final int user_modify_gender_male_text_view = 0x7f0a063d;

        public static final int user_modify_gender_notify_text_view = 0x7f0a063e;

        public static final int user_modify_gender_unchecked_text_view = 0x7f0a063f;

        public static final int user_modify_introduce_edit_text = 0x7f0a0640;

        public static final int user_modify_introduce_notify_text_view = 0x7f0a0641;

        public static final int user_modify_logout_text_view = 0x7f0a0642;

        public static final int user_modify_mbti_notify_text_view = 0x7f0a0643;

        public static final int user_modify_mbti_select_image_view = 0x7f0a0644;

        public static final int user_modify_mbti_select_layout = 0x7f0a0645;

        public static final int user_modify_mbti_select_text_view = 0x7f0a0646;

        public static final int user_modify_month_select_image_view = 0x7f0a0647;

        public static final int user_modify_month_select_layout = 0x7f0a0648;

        public static final int user_modify_month_text_view = 0x7f0a0649;

        public static final int user_modify_name_edit_text = 0x7f0a064a;

        public static final int user_modify_name_notify_text_view = 0x7f0a064b;

        public static final int user_modify_new_password_confirm_edit_text = 0x7f0a064c;

        public static final int user_modify_new_password_confirm_notify_text_view = 0x7f0a064d;

        public static final int user_modify_new_password_edit_text = 0x7f0a064e;

        public static final int user_modify_new_password_notify_text_view = 0x7f0a064f;

        public static final int user_modify_password_complete_text_view = 0x7f0a0650;

        public static final int user_modify_password_layout = 0x7f0a0651;

        public static final int user_modify_progress_bar = 0x7f0a0652;

        public static final int user_modify_scroll_view = 0x7f0a0653;

        public static final int user_modify_withdraw_text_view = 0x7f0a0654;

        public static final int user_modify_year_edit_text = 0x7f0a0655;

        public static final int user_profile_back_press_image_view = 0x7f0a0656;

        public static final int user_profile_birthday_text_view = 0x7f0a0657;

        public static final int user_profile_chat_layout = 0x7f0a0658;

        public static final int user_profile_distance_text_view = 0x7f0a0659;

        public static final int user_profile_emd_text_view = 0x7f0a065a;

        public static final int user_profile_gender_text_view = 0x7f0a065b;

        public static final int user_profile_introduce_text_view = 0x7f0a065c;

        public static final int user_profile_mbti_text_view = 0x7f0a065d;

        public static final int user_profile_more_image_view = 0x7f0a065e;

        public static final int user_profile_note_layout = 0x7f0a065f;

        public static final int user_profile_user_image_view = 0x7f0a0660;

        public static final int user_profile_user_name_text_view = 0x7f0a0661;

        public static final int user_profile_vchat_layout = 0x7f0a0662;

        public static final int user_register_back_press_image_view = 0x7f0a0663;

        public static final int user_register_birthday_notify_text_view = 0x7f0a0664;

        public static final int user_register_complete_text_view = 0x7f0a0665;

        public static final int user_register_day_edit_text = 0x7f0a0666;

        public static final int user_register_gender_female_text_view = 0x7f0a0667;

        public static final int user_register_gender_male_text_view = 0x7f0a0668;

        public static final int user_register_gender_notify_text_view = 0x7f0a0669;

        public static final int user_register_gender_unchecked_text_view = 0x7f0a066a;

        public static final int user_register_introduce_edit_text = 0x7f0a066b;

        public static final int user_register_introduce_notify_text_view = 0x7f0a066c;

        public static final int user_register_mbti_notify_text_view = 0x7f0a066d;

        public static final int user_register_mbti_select_image_view = 0x7f0a066e;

        public static final int user_register_mbti_select_layout = 0x7f0a066f;

        public static final int user_register_mbti_select_text_view = 0x7f0a0670;

        public static final int user_register_month_select_image_view = 0x7f0a0671;

        public static final int user_register_month_select_layout = 0x7f0a0672;

        public static final int user_register_month_text_view = 0x7f0a0673;

        public static final int user_register_name_edit_text = 0x7f0a0674;

        public static final int user_register_name_notify_text_view = 0x7f0a0675;

        public static final int user_register_privacy_check_box = 0x7f0a0676;

        public static final int user_register_privacy_notify_text_view = 0x7f0a0677;

        public static final int user_register_privacy_text_view = 0x7f0a0678;

        public static final int user_register_year_edit_text = 0x7f0a0679;

        private id() {
        }
    }
}
