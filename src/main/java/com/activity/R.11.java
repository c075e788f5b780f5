package com.activity;

/** 여기에는 앱에서 사용되는 리소스 ID 상수들이 들어있습니다.
    Android는 이 R 클래스를 자동으로 생성하고 관리합니다. 개발자가 직접 수정해서는 안됩니다.
*/
public final class R {
    /** 다양한 메시지와 텍스트를 표시하는데 사용되는 문자열 리소스를 포함하고 있습니다.
    */
    public static final class string {
        public static final int q_93_1_t=0x7f1224cb;

        public static final int q_93_1_tz=0x7f1224cc;

        public static final int q_93_2=0x7f1224cd;

        public static final int q_93_2_e=0x7f1224ce;

        public static final int q_93_2_ez=0x7f1224cf;

        public static final int q_93_2_f=0x7f1224d0;

        public static final int q_93_2_fz=0x7f1224d1;

        public static final int q_93_2_i=0x7f1224d2;

        public static final int q_93_2_iz=0x7f1224d3;

        public static final int q_93_2_j=0x7f1224d4;

        public static final int q_93_2_jz=0x7f1224d5;

        public static final int q_93_2_n=0x7f1224d6;

        public static final int q_93_2_nz=0x7f1224d7;

        public static final int q_93_2_p=0x7f1224d8;

        public static final int q_93_2_pz=0x7f1224d9;

        public static final int q_93_2_s=0x7f1224da;

        public static final int q_93_2_sz=0x7f1224db;

        public static final int q_93_2_t=0x7f1224dc;

        public static final int q_93_2_tz=0x7f1224dd;

        public static final int q_93_3=0x7f1224de;

        public static final int q_93_3_e=0x7f1224df;

        public static final int q_93_3_ez=0x7f1224e0;

        public static final int q_93_3_f=0x7f1224e1;

        public static final int q_93_3_fz=0x7f1224e2;

        public static final int q_93_3_i=0x7f1224e3;

        public static final int q_93_3_iz=0x7f1224e4;

        public static final int q_93_3_j=0x7f1224e5;

        public static final int q_93_3_jz=0x7f1224e6;

        public static final int q_93_3_n=0x7f1224e7;

        public static final int q_93_3_nz=0x7f1224e8;

        public static final int q_93_3_p=0x7f1224e9;

        public static final int q_93_3_pz=0x7f1224ea;

        public static final int q_93_3_s=0x7f1224eb;

        public static final int q_93_3_sz=0x7f1224ec;

        public static final int q_93_3_t=0x7f1224ed;

        public static final int q_93_3_tz=0x7f1224ee;

        public static final int q_93_4=0x7f1224ef;

        public static final int q_93_4_e=0x7f1224f0;

        public static final int q_93_4_ez=0x7f1224f1;

        public static final int q_93_4_f=0x7f1224f2;

        public static final int q_93_4_fz=0x7f1224f3;

        public static final int q_93_4_i=0x7f1224f4;

        public static final int q_93_4_iz=0x7f1224f5;

        public static final int q_93_4_j=0x7f1224f6;

        public static final int q_93_4_jz=0x7f1224f7;

        public static final int q_93_4_n=0x7f1224f8;

        public static final int q_93_4_nz=0x7f1224f9;

        public static final int q_93_4_p=0x7f1224fa;

        public static final int q_93_4_pz=0x7f1224fb;

        public static final int q_93_4_s=0x7f1224fc;

        public static final int q_93_4_sz=0x7f1224fd;

        public static final int q_93_4_t=0x7f1224fe;

        public static final int q_93_4_tz=0x7f1224ff;

        public static final int q_93_5=0x7f122500;

        public static final int q_93_5_e=0x7f122501;

        public static final int q_93_5_ez=0x7f122502;

        public static final int q_93_5_f=0x7f122503;

        public static final int q_93_5_fz=0x7f122504;

        public static final int q_93_5_i=0x7f122505;

        public static final int q_93_5_iz=0x7f122506;

        public static final int q_93_5_j=0x7f122507;

        public static final int q_93_5_jz=0x7f122508;

        public static final int q_93_5_n=0x7f122509;

        public static final int q_93_5_nz=0x7f12250a;

        public static final int q_93_5_p=0x7f12250b;

        public static final int q_93_5_pz=0x7f12250c;

        public static final int q_93_5_s=0x7f12250d;

        public static final int q_93_5_sz=0x7f12250e;

        public static final int q_93_5_t=0x7f12250f;

        public static final int q_93_5_tz=0x7f122510;

        public static final int q_94_1=0x7f122511;

        public static final int q_94_1_e=0x7f122512;

        public static final int q_94_1_ez=0x7f122513;

        public static final int q_94_1_f=0x7f122514;

        public static final int q_94_1_fz=0x7f122515;

        public static final int q_94_1_i=0x7f122516;

        public static final int q_94_1_iz=0x7f122517;

        public static final int q_94_1_j=0x7f122518;

        public static final int q_94_1_jz=0x7f122519;

        public static final int q_94_1_n=0x7f12251a;

        public static final int q_94_1_nz=0x7f12251b;

        public static final int q_94_1_p=0x7f12251c;

        public static final int q_94_1_pz=0x7f12251d;

        public static final int q_94_1_s=0x7f12251e;

        public static final int q_94_1_sz=0x7f12251f;

        public static final int q_94_1_t=0x7f122520;

        public static final int q_94_1_tz=0x7f122521;

        public static final int q_94_2=0x7f122522;

        public static final int q_94_2_e=0x7f122523;

        public static final int q_94_2_ez=0x7f122524;

        public static final int q_94_2_f=0x7f122525;

        public static final int q_94_2_fz=0x7f122526;

        public static final int q_94_2_i=0x7f122527;

        public static final int q_94_2_iz=0x7f122528;

        public static final int q_94_2_j=0x7f122529;

        public static final int q_94_2_jz=0x7f12252a;

        public static final int q_94_2_n=0x7f12252b;

        public static final int q_94_2_nz=0x7f12252c;

        public static final int q_94_2_p=0x7f12252d;

        public static final int q_94_2_pz=0x7f12252e;

        public static final int q_94_2_s=0x7f12252f;

        public static final int q_94_2_sz=0x7f122530;

        public static final int q_94_2_t=0x7f122531;

        public static final int q_94_2_tz=0x7f122532;

        public static final int q_94_3=0x7f122533;

        public static final int q_94_3_e=0x7f122534;

        public static final int q_94_3_ez=0x7f122535;

        public static final int q_94_3_f=0x7f122536;

        public static final int q_94_3_fz=0x7f122537;

        public static final int q_94_3_i=0x7f122538;

        public static final int q_94_3_iz=0x7f122539;

        public static final int q_94_3_j=0x7f12253a;

        public static final int q_94_3_jz=0x7f12253b;

        public static final int q_94_3_n=0x7f12253c;

        public static final int q_94_3_nz=0x7f12253d;

        public static final int q_94_3_p=0x7f12253e;

        public static final int q_94_3_pz=0x7f12253f;

        public static final int q_94_3_s=0x7f122540;

        public static final int q_94_3_sz=0x7f122541;

        public static final int q_94_3_t=0x7f122542;

        public static final int q_94_3_tz=0x7f122543;

        public static final int q_94_4=0x7f122544;

        public static final int q_94_4_e=0x7f122545;

        public static final int q_94_4_ez=0x7f122546;

        public static final int q_94_4_f=0x7f122547;

        public static final int q_94_4_fz=0x7f122548;

        public static final int q_94_4_i=0x7f122549;

        public static final int q_94_4_iz=0x7f12254a;

        public static final int q_94_4_j=0x7f12254b;

        public static final int q_94_4_jz=0x7f12254c;

        public static final int q_94_4_n=0x7f12254d;

        public static final int q_94_4_nz=0x7f12254e;

        public static final int q_94_4_p=0x7f12254f;

        public static final int q_94_4_pz=0x7f122550;

        public static final int q_94_4_s=0x7f122551;

        public static final int q_94_4_sz=0x7f122552;

        public static final int q_94_4_t=0x7f122553;

        public static final int q_94_4_tz=0x7f122554;

        public static final int q_94_5=0x7f122555;

        public static final int q_94_5_e=0x7f122556;

        public static final int q_94_5_ez=0x7f122557;

        public static final int q_94_5_f=0x7f122558;

        public static final int q_94_5_fz=0x7f122559;

        public static final int q_94_5_i=0x7f12255a;

        public static final int q_94_5_iz=0x7f12255b;

        public static final int q_94_5_j=0x7f12255c;

        public static final int q_94_5_jz=0x7f12255d;

        public static final int q_94_5_n=0x7f12255e;

        public static final int q_94_5_nz=0x7f12255f;

        public static final int q_94_5_p=0x7f122560;

        public static final int q_94_5_pz=0x7f122561;

        public static final int q_94_5_s=0x7f122562;

        public static final int q_94_5_sz=0x7f122563;

        public static final int q_94_5_t=0x7f122564;

        public static final int q_94_5_tz=0x7f122565;

        public static final int q_95_1=0x7f122566;

        public static final int q_95_1_e=0x7f122567;

        public static final int q_95_1_ez=0x7f122568;

        public static final int q_95_1_f=0x7f122569;

        public static final int q_95_1_fz=0x7f12256a;

        public static final int q_95_1_i=0x7f12256b;

        public static final int q_95_1_iz=0x7f12256c;

        public static final int q_95_1_j=0x7f12256d;

        public static final int q_95_1_jz=0x7f12256e;

        public static final int q_95_1_n=0x7f12256f;

        public static final int q_95_1_nz=0x7f122570;

        public static final int q_95_1_p=0x7f122571;

        public static final int q_95_1_pz=0x7f122572;

        public static final int q_95_1_s=0x7f122573;

        public static final int q_95_1_sz=0x7f122574;

        public static final int q_95_1_t=0x7f122575;

        public static final int q_95_1_tz=0x7f122576;

        public static final int q_95_2=0x7f122577;

        public static final int q_95_2_e=0x7f122578;

        public static final int q_95_2_ez=0x7f122579;

        public static final int q_95_2_f=0x7f12257a;

        public static final int q_95_2_fz=0x7f12257b;

        public static final int q_95_2_i=0x7f12257c;

        public static final int q_95_2_iz=0x7f12257d;

        public static final int q_95_2_j=0x7f12257e;

        public static final int q_95_2_jz=0x7f12257f;

        public static final int q_95_2_n=0x7f122580;

        public static final int q_95_2_nz=0x7f122581;

        public static final int q_95_2_p=0x7f122582;

        public static final int q_95_2_pz=0x7f122583;

        public static final int q_95_2_s=0x7f122584;

        public static final int q_95_2_sz=0x7f122585;

        public static final int q_95_2_t=0x7f122586;

        public static final int q_95_2_tz=0x7f122587;

        public static final int q_95_3=0x7f122588;

        public static final int q_95_3_e=0x7f122589;

        public static final int q_95_3_ez=0x7f12258a;

        public static final int q_95_3_f=0x7f12258b;

        public static final int q_95_3_fz=0x7f12258c;

        public static final int q_95_3_i=0x7f12258d;

        public static final int q_95_3_iz=0x7f12258e;

        public static final int q_95_3_j=0x7f12258f;

        public static final int q_95_3_jz=0x7f122590;

        public static final int q_95_3_n=0x7f122591;

        public static final int q_95_3_nz=0x7f122592;

        public static final int q_95_3_p=0x7f122593;

        public static final int q_95_3_pz=0x7f122594;

        public static final int q_95_3_s=0x7f122595;

        public static final int q_95_3_sz=0x7f122596;

        public static final int q_95_3_t=0x7f122597;

        public static final int q_95_3_tz=0x7f122598;

        public static final int q_95_4=0x7f122599;

        public static final int q_95_4_e=0x7f12259a;

        public static final int q_95_4_ez=0x7f12259b;

        public static final int q_95_4_f=0x7f12259c;

        public static final int q_95_4_fz=0x7f12259d;

        public static final int q_95_4_i=0x7f12259e;

        public static final int q_95_4_iz=0x7f12259f;

        public static final int q_95_4_j=0x7f1225a0;

        public static final int q_95_4_jz=0x7f1225a1;

        public static final int q_95_4_n=0x7f1225a2;

        public static final int q_95_4_nz=0x7f1225a3;

        public static final int q_95_4_p=0x7f1225a4;

        public static final int q_95_4_pz=0x7f1225a5;

        public static final int q_95_4_s=0x7f1225a6;

        public static final int q_95_4_sz=0x7f1225a7;

        public static final int q_95_4_t=0x7f1225a8;

        public static final int q_95_4_tz=0x7f1225a9;

        public static final int q_95_5=0x7f1225aa;

        public static final int q_95_5_e=0x7f1225ab;

        public static final int q_95_5_ez=0x7f1225ac;

        public static final int q_95_5_f=0x7f1225ad;

        public static final int q_95_5_fz=0x7f1225ae;

        public static final int q_95_5_i=0x7f1225af;

        public static final int q_95_5_iz=0x7f1225b0;

        public static final int q_95_5_j=0x7f1225b1;

        public static final int q_95_5_jz=0x7f1225b2;

        public static final int q_95_5_n=0x7f1225b3;

        public static final int q_95_5_nz=0x7f1225b4;

        public static final int q_95_5_p=0x7f1225b5;

        public static final int q_95_5_pz=0x7f1225b6;

        public static final int q_95_5_s=0x7f1225b7;

        public static final int q_95_5_sz=0x7f1225b8;

        public static final int q_95_5_t=0x7f1225b9;

        public static final int q_95_5_tz=0x7f1225ba;

        public static final int q_96_1=0x7f1225bb;

        public static final int q_96_1_e=0x7f1225bc;

        public static final int q_96_1_ez=0x7f1225bd;

        public static final int q_96_1_f=0x7f1225be;

        public static final int q_96_1_fz=0x7f1225bf;

        public static final int q_96_1_i=0x7f1225c0;

        public static final int q_96_1_iz=0x7f1225c1;

        public static final int q_96_1_j=0x7f1225c2;

        public static final int q_96_1_jz=0x7f1225c3;

        public static final int q_96_1_n=0x7f1225c4;

        public static final int q_96_1_nz=0x7f1225c5;

        public static final int q_96_1_p=0x7f1225c6;

        public static final int q_96_1_pz=0x7f1225c7;

        public static final int q_96_1_s=0x7f1225c8;

        public static final int q_96_1_sz=0x7f1225c9;

        public static final int q_96_1_t=0x7f1225ca;

        public static final int q_96_1_tz=0x7f1225cb;

        public static final int q_96_2=0x7f1225cc;

        public static final int q_96_2_e=0x7f1225cd;

        public static final int q_96_2_ez=0x7f1225ce;

        public static final int q_96_2_f=0x7f1225cf;

        public static final int q_96_2_fz=0x7f1225d0;

        public static final int q_96_2_i=0x7f1225d1;

        public static final int q_96_2_iz=0x7f1225d2;

        public static final int q_96_2_j=0x7f1225d3;

        public static final int q_96_2_jz=0x7f1225d4;

        public static final int q_96_2_n=0x7f1225d5;

        public static final int q_96_2_nz=0x7f1225d6;

        public static final int q_96_2_p=0x7f1225d7;

        public static final int q_96_2_pz=0x7f1225d8;

        public static final int q_96_2_s=0x7f1225d9;

        public static final int q_96_2_sz=0x7f1225da;

        public static final int q_96_2_t=0x7f1225db;

        public static final int q_96_2_tz=0x7f1225dc;

        public static final int q_96_3=0x7f1225dd;

        public static final int q_96_3_e=0x7f1225de;

        public static final int q_96_3_ez=0x7f1225df;

        public static final int q_96_3_f=0x7f1225e0;

        public static final int q_96_3_fz=0x7f1225e1;

        public static final int q_96_3_i=0x7f1225e2;

        public static final int q_96_3_iz=0x7f1225e3;

        public static final int q_96_3_j=0x7f1225e4;

        public static final int q_96_3_jz=0x7f1225e5;

        public static final int q_96_3_n=0x7f1225e6;

        public static final int q_96_3_nz=0x7f1225e7;

        public static final int q_96_3_p=0x7f1225e8;

        public static final int q_96_3_pz=0x7f1225e9;

        public static final int q_96_3_s=0x7f1225ea;

        public static final int q_96_3_sz=0x7f1225eb;

        public static final int q_96_3_t=0x7f1225ec;

        public static final int q_96_3_tz=0x7f1225ed;

        public static final int q_96_4=0x7f1225ee;

        public static final int q_96_4_e=0x7f1225ef;

        public static final int q_96_4_ez=0x7f1225f0;

        public static final int q_96_4_f=0x7f1225f1;

        public static final int q_96_4_fz=0x7f1225f2;

        public static final int q_96_4_i=0x7f1225f3;

        public static final int q_96_4_iz=0x7f1225f4;

        public static final int q_96_4_j=0x7f1225f5;

        public static final int q_96_4_jz=0x7f1225f6;

        public static final int q_96_4_n=0x7f1225f7;

        public static final int q_96_4_nz=0x7f1225f8;

        public static final int q_96_4_p=0x7f1225f9;

        public static final int q_96_4_pz=0x7f1225fa;

        public static final int q_96_4_s=0x7f1225fb;

        public static final int q_96_4_sz=0x7f1225fc;

        public static final int q_96_4_t=0x7f1225fd;

        public static final int q_96_4_tz=0x7f1225fe;

        public static final int q_96_5=0x7f1225ff;

        public static final int q_96_5_e=0x7f122600;

        public static final int q_96_5_ez=0x7f122601;

        public static final int q_96_5_f=0x7f122602;

        public static final int q_96_5_fz=0x7f122603;

        public static final int q_96_5_i=0x7f122604;

        public static final int q_96_5_iz=0x7f122605;

        public static final int q_96_5_j=0x7f122606;

        public static final int q_96_5_jz=0x7f122607;

        public static final int q_96_5_n=0x7f122608;

        public static final int q_96_5_nz=0x7f122609;

        public static final int q_96_5_p=0x7f12260a;

        public static final int q_96_5_pz=0x7f12260b;

        public static final int q_96_5_s=0x7f12260c;

        public static final int q_96_5_sz=0x7f12260d;

        public static final int q_96_5_t=0x7f12260e;

        public static final int q_96_5_tz=0x7f12260f;

        public static final int q_9_1=0x7f122610;

        public static final int q_9_1_e=0x7f122611;

        public static final int q_9_1_ez=0x7f122612;

        public static final int q_9_1_f=0x7f122613;

        public static final int q_9_1_fz=0x7f122614;

        public static final int q_9_1_i=0x7f122615;

        public static final int q_9_1_iz=0x7f122616;

        public static final int q_9_1_j=0x7f122617;

        public static final int q_9_1_jz=0x7f122618;

        public static final int q_9_1_n=0x7f122619;

        public static final int q_9_1_nz=0x7f12261a;

        public static final int q_9_1_p=0x7f12261b;

        public static final int q_9_1_pz=0x7f12261c;

        public static final int q_9_1_s=0x7f12261d;

        public static final int q_9_1_sz=0x7f12261e;

        public static final int q_9_1_t=0x7f12261f;

        public static final int q_9_1_tz=0x7f122620;

        public static final int q_9_2=0x7f122621;

        public static final int q_9_2_e=0x7f122622;

        public static final int q_9_2_ez=0x7f122623;

        public static final int q_9_2_f=0x7f122624;

        public static final int q_9_2_fz=0x7f122625;

        public static final int q_9_2_i=0x7f122626;

        public static final int q_9_2_iz=0x7f122627;

        public static final int q_9_2_j=0x7f122628;

        public static final int q_9_2_jz=0x7f122629;

        public static final int q_9_2_n=0x7f12262a;

        public static final int q_9_2_nz=0x7f12262b;

        public static final int q_9_2_p=0x7f12262c;

        public static final int q_9_2_pz=0x7f12262d;

        public static final int q_9_2_s=0x7f12262e;

        public static final int q_9_2_sz=0x7f12262f;

        public static final int q_9_2_t=0x7f122630;

        public static final int q_9_2_tz=0x7f122631;

        public static final int q_9_3=0x7f122632;

        public static final int q_9_3_e=0x7f122633;

        public static final int q_9_3_ez=0x7f122634;

        public static final int q_9_3_f=0x7f122635;

        public static final int q_9_3_fz=0x7f122636;

        public static final int q_9_3_i=0x7f122637;

        public static final int q_9_3_iz=0x7f122638;

        public static final int q_9_3_j=0x7f122639;

        public static final int q_9_3_jz=0x7f12263a;

        public static final int q_9_3_n=0x7f12263b;

        public static final int q_9_3_nz=0x7f12263c;

        public static final int q_9_3_p=0x7f12263d;

        public static final int q_9_3_pz=0x7f12263e;

        public static final int q_9_3_s=0x7f12263f;

        public static final int q_9_3_sz=0x7f122640;

        public static final int q_9_3_t=0x7f122641;

        public static final int q_9_3_tz=0x7f122642;

        public static final int q_9_4=0x7f122643;

        public static final int q_9_4_e=0x7f122644;

        public static final int q_9_4_ez=0x7f122645;

        public static final int q_9_4_f=0x7f122646;

        public static final int q_9_4_fz=0x7f122647;

        public static final int q_9_4_i=0x7f122648;

        public static final int q_9_4_iz=0x7f122649;

        public static final int q_9_4_j=0x7f12264a;

        public static final int q_9_4_jz=0x7f12264b;

        public static final int q_9_4_n=0x7f12264c;

        public static final int q_9_4_nz=0x7f12264d;

        public static final int q_9_4_p=0x7f12264e;

        public static final int q_9_4_pz=0x7f12264f;

        public static final int q_9_4_s=0x7f122650;

        public static final int q_9_4_sz=0x7f122651;

        public static final int q_9_4_t=0x7f122652;

        public static final int q_9_4_tz=0x7f122653;

        public static final int q_9_5=0x7f122654;

        public static final int q_9_5_e=0x7f122655;

        public static final int q_9_5_ez=0x7f122656;

        public static final int q_9_5_f=0x7f122657;

        public static final int q_9_5_fz=0x7f122658;

        public static final int q_9_5_i=0x7f122659;

        public static final int q_9_5_iz=0x7f12265a;

        public static final int q_9_5_j=0x7f12265b;

        public static final int q_9_5_jz=0x7f12265c;

        public static final int q_9_5_n=0x7f12265d;

        public static final int q_9_5_nz=0x7f12265e;

        public static final int q_9_5_p=0x7f12265f;

        public static final int q_9_5_pz=0x7f122660;

        public static final int q_9_5_s=0x7f122661;

        public static final int q_9_5_sz=0x7f122662;

        public static final int q_9_5_t=0x7f122663;

        public static final int q_9_5_tz=0x7f122664;

        public static final int random=0x7f122665;

        public static final int random_chat=0x7f122666;

        public static final int random_chat_content=0x7f122667;

        public static final int random_chat_info=0x7f122668;

        public static final int rank=0x7f122669;

        public static final int rank_text=0x7f12266a;

        public static final int reaction_history_remove=0x7f12266d;

        public static final int reaction_test=0x7f12266e;

        public static final int reaction_test_fail=0x7f12266f;

        public static final int reaction_test_info=0x7f122670;

        public static final int reaction_test_long_info=0x7f122671;

        public static final int reaction_test_not_save_history=0x7f122672;

        public static final int reaction_test_rule_1=0x7f122673;

        public static final int reaction_test_rule_2=0x7f122674;

        public static final int reaction_test_save=0x7f122675;

        public static final int reaction_test_start=0x7f122676;

        public static final int reaction_test_success=0x7f122677;

        public static final int reaction_test_text=0x7f122678;

        public static final int ready=0x7f122679;

        public static final int received_note=0x7f12267a;

        public static final int recent=0x7f12267b;

        public static final int recognize=0x7f12267c;

        public static final int reference=0x7f12267d;

        public static final int reference_full=0x7f12267e;

        public static final int refresh=0x7f12267f;

        public static final int register=0x7f122680;

        public static final int remain=0x7f122681;

        public static final int remove=0x7f122682;

        public static final int remove_block=0x7f122683;

        public static final int remove_text=0x7f122684;

        public static final int removed_comment=0x7f122685;

        public static final int removed_message=0x7f122686;

        public static final int reply_finish_content=0x7f122687;

        public static final int reply_modify_finish_content=0x7f122688;

        public static final int report=0x7f122689;

        public static final int report_content=0x7f12268a;

        public static final int report_content_info=0x7f12268b;

        public static final int report_notify=0x7f12268c;

        public static final int report_text=0x7f12268d;

        public static final int report_user=0x7f12268e;

        public static final int report_user_info=0x7f12268f;

        public static final int request_permission=0x7f122690;

        public static final int request_vchat=0x7f122691;

        public static final int restart=0x7f122692;

        public static final int result=0x7f122693;

        public static final int result_toolbar=0x7f122694;

        public static final int romantic_mbti_content=0x7f122695;

        public static final int romantic_mbti_profile_remove_content=0x7f122696;

        public static final int romantic_mbti_result=0x7f122697;

        public static final int romantic_mbti_test=0x7f122698;

        public static final int romantic_mbti_test_header=0x7f122699;

        public static final int romantic_mbti_test_time=0x7f12269a;

        public static final int romantic_mbti_title=0x7f12269b;

        public static final int room_exit=0x7f12269c;
    }
}
