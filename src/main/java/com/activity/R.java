package com.activity;

public final class R {
    private R() {}

        public static final class attr {
        public static final int sentenceTextSize=0x7f0403ad;
        private attr() {}
    }

        public static final class color {
        public static final int black=0x7f060021;
        public static final int black_060606=0x7f060022;
        public static final int black_111111=0x7f060023;
        public static final int black_121212=0x7f060024;
        public static final int black_222222=0x7f060025;
        public static final int black_333333=0x7f060026;
        public static final int black_444444=0x7f060027;
        public static final int black_555555=0x7f060028;
        public static final int black_777777=0x7f060029;
        public static final int black_999999=0x7f06002a;
        public static final int black_aaaaaa=0x7f06002b;
        public static final int black_ball=0x7f06002c;
        public static final int black_dddddd=0x7f06002d;
        public static final int black_eeeeee=0x7f06002e;
        public static final int black_green_111311=0x7f06002f;
        public static final int black_green_eeefee=0x7f060030;
        public static final int blue_1=0x7f060031;
        public static final int blue_background=0x7f060032;
        public static final int blue_background2=0x7f060033;
        public static final int blue_ball=0x7f060034;
        public static final int blue_ball_transparent_cc=0x7f060035;
        public static final int button_gray=0x7f060040;
        public static final int color_surface_transparent=0x7f060050;
        public static final int dark_300=0x7f06006d;
        public static final int dark_500=0x7f06006e;
        public static final int dark_700=0x7f06006f;
        public static final int dark_blue=0x7f060070;
        public static final int dark_gray=0x7f060071;
        public static final int dark_gray2=0x7f060072;
        public static final int dark_green=0x7f060073;
        public static final int dark_green2=0x7f060074;
        public static final int dark_green3=0x7f060075;
        public static final int dark_green4=0x7f060076;
        public static final int dark_purple=0x7f060077;
        public static final int dark_purple2=0x7f060078;
        public static final int dark_yellow=0x7f060079;
        public static final int divider_color=0x7f0600a4;
        public static final int gita_color=0x7f0600a9;
        public static final int gold=0x7f0600b4;
        public static final int gray_ball=0x7f0600b5;
        public static final int green=0x7f0600b6;
        public static final int green_background=0x7f0600b7;
        public static final int green_ball=0x7f0600b8;
        public static final int kakao_color=0x7f0600bb;
        public static final int kakao_profile_background_color=0x7f0600bc;
        public static final int konex_color=0x7f0600bd;
        public static final int kosdaq_color=0x7f0600be;
        public static final int light_gray=0x7f0600bf;
        public static final int light_green=0x7f0600c0;
        public static final int light_red=0x7f0600c1;
        public static final int light_white=0x7f0600c2;
        public static final int lotto_red=0x7f0600c3;
        public static final int navigation_background=0x7f06029d;
        public static final int navigation_icon_color=0x7f06029e;
        public static final int nine_type_background=0x7f06029f;
        public static final int pink=0x7f0602a3;
        public static final int purple_200=0x7f0602d7;
        public static final int purple_500=0x7f0602d8;
        public static final int purple_700=0x7f0602d9;
        public static final int purple_background=0x7f0602da;
        public static final int red=0x7f0602dc;
        public static final int red_background=0x7f0602dd;
        public static final int red_ball=0x7f0602de;
        public static final int select_1=0x7f0602e6;
        public static final int select_10=0x7f0602e7;
        public static final int select_11=0x7f0602e8;
        public static final int select_12=0x7f0602e9;
        public static final int select_13=0x7f0602ea;
        public static final int select_14=0x7f0602eb;
        public static final int select_15=0x7f0602ec;
        public static final int select_16=0x7f0602ed;
        public static final int select_2=0x7f0602ee;
        public static final int select_3=0x7f0602ef;
        public static final int select_4=0x7f0602f0;
        public static final int select_5=0x7f0602f1;
        public static final int select_6=0x7f0602f2;
        public static final int select_7=0x7f0602f3;
        public static final int select_8=0x7f0602f4;
        public static final int select_9=0x7f0602f5;
        public static final int teal_200=0x7f0602fc;
        public static final int teal_700=0x7f0602fd;
        public static final int three_type_background=0x7f060301;
        public static final int three_type_emp_background=0x7f060302;
        public static final int three_type_emp_text_color=0x7f060303;
        public static final int translucent=0x7f060306;
        public static final int transparent=0x7f060307;
        public static final int white=0x7f060308;
        public static final int yellow_background=0x7f060309;
        public static final int yellow_ball=0x7f06030a;
        public static final int yuga_color=0x7f06030b;
        private color() {}
    }

        public static final class dimen {
        public static final int sentence_text_size_0=0x7f07025c;
        public static final int sentence_text_size_1=0x7f07025d;
        public static final int sentence_text_size_2=0x7f07025e;
        private dimen() {}
    }

        public static final class array {
        public static final int default_colors=0x7f030000;
        public static final int month_arr=0x7f030001;
        private array() {}
    }

}
