package com.activity;

// Holds the nested resource-id classes drawable, font and id.
public final class R {
  public static final class drawable {
    public static final int bg_bottom_sheet_dialog_fragment=0x7f080058;

    public static final int brackets_line=0x7f080059;

    public static final int circle_ripple_background_blue_ball=0x7f080062;

    public static final int circle_ripple_background_primary=0x7f080063;

    public static final int circle_ripple_background_surface=0x7f080064;

    public static final int circle_stroke_background=0x7f080065;

    public static final int clover=0x7f080066;

    public static final int doctor=0x7f08009b;

    public static final int doctor2=0x7f08009c;

    public static final int doctor3=0x7f08009d;

    public static final int doctor4=0x7f08009e;

    public static final int doctor5=0x7f08009f;

    public static final int doctor6=0x7f0800a0;

    public static final int doctor7=0x7f0800a1;

    public static final int doctor8=0x7f0800a2;

    public static final int enfj=0x7f0800a3;

    public static final int enfp=0x7f0800a4;

    public static final int enneagram_big=0x7f0800a5;

    public static final int enneagram_small=0x7f0800a6;

    public static final int entj=0x7f0800a7;

    public static final int entp=0x7f0800a8;

    public static final int esfj=0x7f0800a9;

    public static final int esfp=0x7f0800aa;

    public static final int estj=0x7f0800ab;

    public static final int estp=0x7f0800ac;

    public static final int facebook=0x7f0800ad;

    public static final int green_ball_background=0x7f0800b2;

    public static final int hipo_0=0x7f0800b3;

    public static final int hipo_1=0x7f0800b4;

    public static final int hipo_2=0x7f0800b5;

    public static final int hipo_3=0x7f0800b6;

    public static final int hormone_0=0x7f0800b7;

    public static final int hormone_1=0x7f0800b8;

    public static final int hormone_2=0x7f0800b9;

    public static final int hormone_3=0x7f0800ba;

    public static final int ic_account_box_line=0x7f0800bb;

    public static final int ic_add_line=0x7f0800bc;

    public static final int ic_alarm_fill=0x7f0800bd;

    public static final int ic_alarm_line=0x7f0800be;

    public static final int ic_album=0x7f0800bf;

    public static final int ic_ancient_gate_line=0x7f0800c0;

    public static final int ic_archive_drawer_line=0x7f0800c1;

    public static final int ic_arrow_down_right=0x7f0800c2;

    public static final int ic_arrow_down_s_fill=0x7f0800c3;

    public static final int ic_arrow_down_s_line=0x7f0800c4;

    public static final int ic_arrow_left_line=0x7f0800c5;

    public static final int ic_arrow_right_s_line=0x7f0800c6;

    public static final int ic_arrow_up_line=0x7f0800c7;

    public static final int ic_arrow_up_s_line=0x7f0800c8;

    public static final int ic_atom_fill=0x7f0800c9;

    public static final int ic_atom_line=0x7f0800ca;

    public static final int ic_award_line=0x7f0800cb;

    public static final int ic_bar_chart_horizontal_line=0x7f0800cc;

    public static final int ic_baseline_arrow_back_24=0x7f0800cd;

    public static final int ic_baseline_arrow_drop_up_24=0x7f0800ce;

    public static final int ic_baseline_arrow_forward_24=0x7f0800cf;

    public static final int ic_baseline_check_24=0x7f0800d0;

    public static final int ic_baseline_cloud_24=0x7f0800d1;

    public static final int ic_baseline_dehaze_24=0x7f0800d2;

    public static final int ic_baseline_delete_24=0x7f0800d3;

    public static final int ic_baseline_electric_bolt_24=0x7f0800d4;

    public static final int ic_baseline_format_size_24=0x7f0800d5;

    public static final int ic_baseline_keyboard_arrow_down_24=0x7f0800d6;

    public static final int ic_baseline_keyboard_arrow_up_24=0x7f0800d7;

    public static final int ic_baseline_language_24=0x7f0800d8;

    public static final int ic_baseline_more_horiz_24=0x7f0800d9;

    public static final int ic_baseline_more_vert_24=0x7f0800da;

    public static final int ic_baseline_play_arrow_24=0x7f0800db;

    public static final int ic_baseline_priority_high_24=0x7f0800dc;

    public static final int ic_baseline_refresh_24=0x7f0800dd;

    public static final int ic_baseline_remove_circle_outline_24=0x7f0800de;

    public static final int ic_baseline_skip_next_24=0x7f0800df;

    public static final int ic_baseline_skip_previous_24=0x7f0800e0;

    public static final int ic_baseline_subdirectory_arrow_right_24=0x7f0800e1;

    public static final int ic_beacon_fill_24=0x7f0800e2;

    public static final int ic_beacon_line_24=0x7f0800e3;

    public static final int ic_beta=0x7f0800e4;

    public static final int ic_brain=0x7f0800e5;

    public static final int ic_brain_big=0x7f0800e6;

    public static final int ic_brain_small=0x7f0800e7;

    public static final int ic_bubble_chart_line=0x7f0800e8;

    public static final int ic_calculator_line=0x7f0800e9;

    public static final int ic_calendar_fill=0x7f0800ea;

    public static final int ic_calendar_line=0x7f0800eb;

    public static final int ic_call_fill=0x7f0800ec;

    public static final int ic_chat_fill=0x7f0800ed;

    public static final int ic_chat_fill_3=0x7f0800ee;

    public static final int ic_chat_history_fill=0x7f0800ef;

    public static final int ic_chat_info_line=0x7f0800f0;

    public static final int ic_chat_line=0x7f0800f1;

    public static final int ic_chat_line_2=0x7f0800f2;

    public static final int ic_chat_line_3=0x7f0800f3;

    public static final int ic_check_line=0x7f0800f4;

    public static final int ic_check_line_secondary=0x7f0800f5;

    public static final int ic_chevron_left_line=0x7f0800f6;

    public static final int ic_chicken=0x7f0800f7;

    public static final int ic_circle_fill=0x7f0800f8;

    public static final int ic_clock_fill=0x7f0800fa;

    public static final int ic_clock_five_fill_22=0x7f0800fb;

    public static final int ic_clock_history_line=0x7f0800fc;

    public static final int ic_clock_line=0x7f0800fd;

    public static final int ic_close_fill=0x7f0800fe;

    public static final int ic_close_line=0x7f0800ff;

    public static final int ic_clover_fill=0x7f080100;

    public static final int ic_clover_line=0x7f080101;

    public static final int ic_comment_info_22=0x7f080102;

    public static final int ic_comment_info_line_24=0x7f080103;

    public static final int ic_copyright_fill=0x7f080104;

    public static final int ic_cow=0x7f080105;

    public static final int ic_delete_bin_7_line=0x7f080106;

    public static final int ic_dice_fill_24=0x7f080107;

    public static final int ic_dice_line_24=0x7f080108;

    public static final int ic_disable_alarm_line=0x7f080109;

    public static final int ic_dog=0x7f08010a;

    public static final int ic_download_2_line=0x7f08010b;

    public static final int ic_download_line=0x7f08010c;

    public static final int ic_dragon=0x7f08010d;

    public static final int ic_earth_americas_24_line=0x7f08010e;

    public static final int ic_earth_americas_fill_24=0x7f08010f;

    public static final int ic_edit_line=0x7f080110;

    public static final int ic_enfj=0x7f080111;

    public static final int ic_enfp=0x7f080112;

    public static final int ic_entj=0x7f080113;

    public static final int ic_entp=0x7f080114;

    public static final int ic_envelope_fill=0x7f080115;

    public static final int ic_esfj=0x7f080116;

    public static final int ic_esfp=0x7f080117;

    public static final int ic_estj=0x7f080118;

    public static final int ic_estp=0x7f080119;

    public static final int ic_exit_24=0x7f08011a;

    public static final int ic_exit_line=0x7f08011b;

    public static final int ic_eyes_fill_24=0x7f08011c;

    public static final int ic_female_01=0x7f08011d;

    public static final int ic_female_02=0x7f08011e;

    public static final int ic_female_03=0x7f08011f;

    public static final int ic_female_04=0x7f080120;

    public static final int ic_female_05=0x7f080121;

    public static final int ic_female_06=0x7f080122;

    public static final int ic_female_07=0x7f080123;

    public static final int ic_female_08=0x7f080124;

    public static final int ic_female_09=0x7f080125;

    public static final int ic_female_10=0x7f080126;

    public static final int ic_female_11=0x7f080127;

    public static final int ic_female_12=0x7f080128;

    public static final int ic_female_13=0x7f080129;

    public static final int ic_female_14=0x7f08012a;

    public static final int ic_filter_line=0x7f08012b;

    public static final int ic_footprint_fill=0x7f08012c;

    public static final int ic_footprint_line=0x7f08012d;

    public static final int ic_gift_line=0x7f08012e;

    public static final int ic_google_play_fill=0x7f08012f;

    public static final int ic_google_play_line=0x7f080130;

    public static final int ic_history_line=0x7f080131;

    public static final int ic_home_fill=0x7f080132;

    public static final int ic_home_line=0x7f080133;

    public static final int ic_home_location_fill_24=0x7f080134;

    public static final int ic_horse=0x7f080135;

    public static final int ic_house_window_fill_24=0x7f080136;

    public static final int ic_house_window_line_24=0x7f080137;

    public static final int ic_image_line=0x7f080138;

    public static final int ic_infj=0x7f080139;

    public static final int ic_info_connect_1=0x7f08013a;

    public static final int ic_info_connect_2=0x7f08013b;

    public static final int ic_info_connect_3=0x7f08013c;

    public static final int ic_info_connect_4=0x7f08013d;

    public static final int ic_info_connect_5=0x7f08013e;

    public static final int ic_info_empty=0x7f08013f;

    public static final int ic_info_line_24=0x7f080140;

    public static final int ic_info_message_1=0x7f080141;

    public static final int ic_info_message_2=0x7f080142;

    public static final int ic_info_message_3=0x7f080143;

    public static final int ic_info_message_4=0x7f080144;

    public static final int ic_info_message_5=0x7f080145;

    public static final int ic_info_noti_line=0x7f080146;

    public static final int ic_info_social_1=0x7f080147;

    public static final int ic_info_social_2=0x7f080148;

    public static final int ic_info_social_3=0x7f080149;

    public static final int ic_info_social_4=0x7f08014a;

    public static final int ic_info_social_5=0x7f08014b;

    public static final int ic_information_fill=0x7f08014c;

    public static final int ic_infp=0x7f08014d;

    public static final int ic_interrogation=0x7f08014e;

    public static final int ic_intj=0x7f08014f;

    public static final int ic_intp=0x7f080150;

    public static final int ic_isfj=0x7f080151;

    public static final int ic_isfp=0x7f080152;

    public static final int ic_istj=0x7f080153;

    public static final int ic_istp=0x7f080154;

    public static final int ic_kakao_talk_line=0x7f080155;

    public static final int ic_kakao_talk_symbol=0x7f080156;

    public static final int ic_kakao_talk_symbol_small=0x7f080157;

    public static final int ic_key_line=0x7f080158;

    public static final int ic_keyboard_down_line=0x7f08015a;

    public static final int ic_launcher_background=0x7f08015b;

    public static final int ic_launcher_foreground=0x7f08015c;

    public static final int ic_like_fill=0x7f08015d;

    public static final int ic_like_line=0x7f08015e;

    public static final int ic_location_line=0x7f08015f;

    public static final int ic_lock_fill=0x7f080160;

    public static final int ic_lock_line=0x7f080161;

    public static final int ic_lotto_big=0x7f080162;

    public static final int ic_lotto_small=0x7f080163;

    public static final int ic_mail_fill=0x7f080167;

    public static final int ic_mail_line=0x7f080168;

    public static final int ic_male_01=0x7f080169;

    public static final int ic_male_02=0x7f08016a;

    public static final int ic_male_03=0x7f08016b;

    public static final int ic_male_04=0x7f08016c;

    public static final int ic_male_05=0x7f08016d;

    public static final int ic_male_06=0x7f08016e;

    public static final int ic_male_07=0x7f08016f;

    public static final int ic_male_08=0x7f080170;

    public static final int ic_male_09=0x7f080171;

    public static final int ic_male_10=0x7f080172;

    public static final int ic_male_11=0x7f080173;

    public static final int ic_male_12=0x7f080174;

    public static final int ic_male_13=0x7f080175;

    public static final int ic_male_14=0x7f080176;

    public static final int ic_man=0x7f080177;

    public static final int ic_medal_line=0x7f080178;

    public static final int ic_megaphone_fill=0x7f080179;

    public static final int ic_monkey=0x7f08017a;

    public static final int ic_more_vert_line=0x7f08017b;

    public static final int ic_mouse=0x7f08017c;

    public static final int ic_mtalk_app_icon_splash=0x7f08017d;

    public static final int ic_noti=0x7f080182;

    public static final int ic_outline_event_repeat_24=0x7f080183;

    public static final int ic_outline_linear_scale_24=0x7f080184;

    public static final int ic_outline_play_arrow_24=0x7f080185;

    public static final int ic_paper_plane_fill_18=0x7f080186;

    public static final int ic_pencil_fill=0x7f080187;

    public static final int ic_pencil_line=0x7f080188;

    public static final int ic_people_fill=0x7f080189;

    public static final int ic_people_line=0x7f08018a;

    public static final int ic_phone_fill=0x7f08018b;

    public static final int ic_pie_chart_line=0x7f08018c;

    public static final int ic_plus_24=0x7f08018d;

    public static final int ic_pork=0x7f08018e;

    public static final int ic_post_fill=0x7f08018f;

    public static final int ic_post_line=0x7f080190;

    public static final int ic_profile_fill=0x7f080191;

    public static final int ic_profile_line=0x7f080192;

    public static final int ic_pushpin_2_fill=0x7f080193;

    public static final int ic_pushpin_2_line=0x7f080194;

    public static final int ic_question_answer_fill=0x7f080195;

    public static final int ic_question_answer_line=0x7f080196;

    public static final int ic_rabbit=0x7f080197;

    public static final int ic_random_chat_line=0x7f080198;

    public static final int ic_refresh_line=0x7f080199;

    public static final int ic_round_access_time_filled_24=0x7f08019a;

    public static final int ic_round_arrow_back_24=0x7f08019b;

    public static final int ic_round_arrow_drop_down_24=0x7f08019c;

    public static final int ic_round_arrow_left_24=0x7f08019d;

    public static final int ic_round_arrow_right_24=0x7f08019e;

    public static final int ic_round_close_24=0x7f08019f;

    public static final int ic_round_download_24=0x7f0801a0;

    public static final int ic_round_edit_20=0x7f0801a1;

    public static final int ic_round_filter_list_28=0x7f0801a2;

    public static final int ic_round_fitness_center_24=0x7f0801a3;

    public static final int ic_round_history_24=0x7f0801a4;

    public static final int ic_round_image_100=0x7f0801a5;

    public static final int ic_round_info_24=0x7f0801a6;

    public static final int ic_round_keyboard_arrow_left_24=0x7f0801a7;

    public static final int ic_round_keyboard_arrow_right_24=0x7f0801a8;

    public static final int ic_round_north_west_24=0x7f0801a9;

    public static final int ic_round_pause_24=0x7f0801aa;

    public static final int ic_round_person_24=0x7f0801ab;

    public static final int ic_round_play_arrow_24=0x7f0801ac;

    public static final int ic_round_save_24=0x7f0801ad;

    public static final int ic_round_search_28=0x7f0801ae;

    public static final int ic_round_settings_24=0x7f0801af;

    public static final int ic_round_share_24=0x7f0801b0;

    public static final int ic_round_skip_next_24=0x7f0801b1;

    public static final int ic_round_skip_previous_24=0x7f0801b2;

    public static final int ic_round_volume_off_24=0x7f0801b3;

    public static final int ic_round_volume_up_24=0x7f0801b4;

    public static final int ic_search_eye_line=0x7f0801b5;

    public static final int ic_search_line=0x7f0801b6;

    public static final int ic_send_fill=0x7f0801b7;

    public static final int ic_service_line=0x7f0801b8;

    public static final int ic_setting_line=0x7f0801b9;

    public static final int ic_shape_line=0x7f0801ba;

    public static final int ic_share_line=0x7f0801bb;

    public static final int ic_sheep=0x7f0801bc;

    public static final int ic_snake=0x7f0801bd;

    public static final int ic_speaker_fill=0x7f0801be;

    public static final int ic_subtract_line=0x7f0801bf;

    public static final int ic_team_fill=0x7f0801c0;

    public static final int ic_team_line=0x7f0801c1;

    public static final int ic_test_fill=0x7f0801c2;

    public static final int ic_test_line=0x7f0801c3;

    public static final int ic_tiger=0x7f0801c4;

    public static final int ic_timer_fill=0x7f0801c5;

    public static final int ic_timer_line=0x7f0801c6;

    public static final int ic_user=0x7f0801c7;

    public static final int ic_user_fill=0x7f0801c8;

    public static final int ic_user_line=0x7f0801c9;

    public static final int ic_user_visor_fill_24=0x7f0801ca;

    public static final int ic_user_visor_line_24=0x7f0801cb;

    public static final int ic_users_alt=0x7f0801cc;

    public static final int ic_video_chat_fill=0x7f0801cd;

    public static final int ic_voice_call_fill=0x7f0801ce;

    public static final int ic_voice_filter_fill=0x7f0801cf;

    public static final int ic_voice_off_fill=0x7f0801d0;

    public static final int ic_woman=0x7f0801d1;

    public static final int ic_x_circle_fill_24=0x7f0801d2;

    public static final int ic_x_line=0x7f0801d3;

    public static final int ic_x_line_24=0x7f0801d4;

    public static final int infj=0x7f0801d6;

    public static final int infp=0x7f0801d7;

    public static final int inspection_app_icon_transparent=0x7f0801d8;

    public static final int intj=0x7f0801d9;

    public static final int intp=0x7f0801da;

    public static final int isfj=0x7f0801db;

    public static final int isfp=0x7f0801dc;

    public static final int istj=0x7f0801dd;

    public static final int istp=0x7f0801de;

    public static final int kakao_talk_background=0x7f0801df;

    public static final int kakaotalk_sharing_btn_small=0x7f0801e0;

    public static final int lotto_app_icon_2_transparent=0x7f0801e1;

    public static final int mbti_big=0x7f0801f4;

    public static final int mbti_small=0x7f0801f5;

    public static final int menu_selector_chat=0x7f0801f6;

    public static final int menu_selector_clock=0x7f0801f7;

    public static final int menu_selector_color=0x7f0801f8;

    public static final int menu_selector_inspection=0x7f0801f9;

    public static final int menu_selector_people=0x7f0801fa;

    public static final int menu_selector_post=0x7f0801fb;

    public static final int menu_selector_profile=0x7f0801fc;

    public static final int menu_selector_user=0x7f0801fd;

    public static final int message_bubble=0x7f0801fe;

    public static final int nav_view_item_background=0x7f080212;

    public static final int nav_view_item_textcolor=0x7f080213;

    public static final int noti=0x7f080215;

    public static final int noti_transparent=0x7f080216;

    public static final int playstore_icon_background=0x7f080223;

    public static final int progress_bar_background=0x7f080224;

    public static final int reaction_test_icon=0x7f080263;

    public static final int rectangle_stroke_background_primary=0x7f080264;

    public static final int rectangle_stroke_background_surface=0x7f080265;

    public static final int redev_1024_576=0x7f080266;

    public static final int redev_small=0x7f080267;

    public static final int round_background_primary=0x7f080268;

    public static final int round_background_red=0x7f080269;

    public static final int round_background_secondary_18=0x7f08026a;

    public static final int round_background_secondary_24=0x7f08026b;

    public static final int round_background_surface=0x7f08026c;

    public static final int round_background_surface_3=0x7f08026d;

    public static final int round_background_surface_9=0x7f08026e;

    public static final int round_background_surface_bottom=0x7f08026f;

    public static final int round_background_surface_ripple_surface=0x7f080270;

    public static final int round_background_surface_top=0x7f080271;

    public static final int round_background_surface_transparent=0x7f080272;

    public static final int round_green_background=0x7f080273;

    public static final int round_purple_background=0x7f080274;

    public static final int round_ripple_gold_background=0x7f080275;

    public static final int round_ripple_green_background=0x7f080276;

    public static final int round_secondary_background=0x7f080277;

    public static final int round_stroke_background_green=0x7f080278;

    public static final int round_stroke_background_primary=0x7f080279;

    public static final int round_stroke_background_surface=0x7f08027a;

    public static final int round_stroke_background_transparent=0x7f08027b;

    public static final int round_text_background=0x7f08027c;

    public static final int round_text_background_2=0x7f08027d;

    public static final int round_text_background_3=0x7f08027e;

    public static final int selector_gray_radio_button=0x7f08027f;

    public static final int selector_green_radio_button=0x7f080280;

    public static final int selector_green_radio_button_2=0x7f080281;

    public static final int selector_green_radio_button_check_large=0x7f080282;

    public static final int selector_purple_radio_button=0x7f080283;

    public static final int selector_tab_background=0x7f080284;

    public static final int selector_tab_color=0x7f080285;

    public static final int splash_background=0x7f080286;

    public static final int state_not_select_circle=0x7f080287;

    public static final int state_select_circle=0x7f080288;

    public static final int test1=0x7f080289;

    public static final int test2=0x7f08028a;

    public static final int test3=0x7f08028b;

    public static final int timer_app_action_bar_icon=0x7f08028e;

    public static final int timer_app_icon_2_transparent_small=0x7f08028f;

    public static final int top_round_background_surface=0x7f080292;

    public static final int under_line_background_surface=0x7f080293;

    private drawable() {}
  }

  public static final class font {
    public static final int spoqa_medium=0x7f090000;

    public static final int spoqa_regular=0x7f090001;

    private font() {}
  }

  public static final class id {
    public static final int activity_alarm_back_image_view=0x7f0a0058;

    public static final int activity_alarm_content_item_content_text_view=0x7f0a0059;

    public static final int activity_alarm_content_item_date_text_view=0x7f0a005a;

    public static final int activity_alarm_content_item_delete_image_view=0x7f0a005b;

    public static final int activity_alarm_content_item_profile_image_view=0x7f0a005c;

    public static final int activity_alarm_content_item_title_text_view=0x7f0a005d;

    public static final int activity_alarm_edit_text_view=0x7f0a005e;

    public static final int activity_alarm_tab_layout=0x7f0a005f;

    public static final int activity_alarm_view_pager=0x7f0a0060;

    public static final int activity_comment_modify_back_image_view=0x7f0a0062;

    public static final int activity_comment_modify_complete_text_view=0x7f0a0063;

    public static final int activity_comment_modify_edit_text=0x7f0a0064;

    public static final int activity_complete_back_press_image_view=0x7f0a0065;

    public static final int activity_history_ad_layout=0x7f0a0066;

    public static final int activity_history_divider_view=0x7f0a0067;

    public static final int activity_history_empty_layout=0x7f0a0068;

    public static final int activity_history_recycler_view=0x7f0a0069;

    public static final int activity_image_save_indicator=0x7f0a006a;

    public static final int activity_image_save_view_pager=0x7f0a006b;

    public static final int activity_info_ad_layout=0x7f0a006c;

    public static final int activity_info_divider_view=0x7f0a006d;

    public static final int activity_info_enneagram_type_text_view=0x7f0a006e;

    public static final int activity_info_mbti_type_text_view=0x7f0a006f;

    public static final int activity_info_recycler_view=0x7f0a0070;

    public static final int activity_location_back_image_view=0x7f0a0071;

    public static final int activity_location_cancel_image_view=0x7f0a0072;

    public static final int activity_location_content_item_divider_view=0x7f0a0073;

    public static final int activity_location_content_item_li_text_view=0x7f0a0074;

    public static final int activity_location_content_item_name_text_view=0x7f0a0075;

    public static final int activity_location_edit_text=0x7f0a0076;

    public static final int activity_location_empty_layout=0x7f0a0077;

    public static final int activity_location_empty_text_view=0x7f0a0078;

    public static final int activity_location_location_layout=0x7f0a0079;

    public static final int activity_location_progress_bar=0x7f0a007a;

    public static final int activity_location_recycler_view=0x7f0a007b;

    public static final int activity_location_title_item_text_view=0x7f0a007c;

    public static final int activity_my_comment_back_image_view=0x7f0a007d;

    public static final int activity_my_comment_empty_layout=0x7f0a007e;

    public static final int activity_my_comment_empty_text_view=0x7f0a007f;

    public static final int activity_my_comment_recycler_view=0x7f0a0080;

    public static final int activity_my_comment_swipe_layout=0x7f0a0081;

    public static final int activity_my_like_back_image_view=0x7f0a0082;

    public static final int activity_my_like_empty_layout=0x7f0a0083;
  }
}
