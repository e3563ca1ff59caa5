package com.telrefen.mobile.android.apps.icard;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int translucent_black=0x7f040000;
    }
    public static final class drawable {
        public static final int app_background=0x7f020000;
        public static final int app_bg=0x7f020001;
        public static final int home_cam_lv2=0x7f020002;
        public static final int home_logo_lv3=0x7f020003;
        public static final int home_text_lv1=0x7f020004;
        public static final int ic_discard=0x7f020005;
        public static final int ic_exit=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int ic_link=0x7f020008;
        public static final int ic_menu_down=0x7f020009;
        public static final int ic_pick=0x7f02000a;
        public static final int ic_save=0x7f02000b;
        public static final int ic_share=0x7f02000c;
        public static final int ic_start=0x7f02000d;
        public static final int ic_template=0x7f02000e;
        public static final int pn_bg=0x7f02000f;
    }
    public static final class id {
        public static final int BottomBar=0x7f070003;
        public static final int DiscardButton=0x7f070008;
        public static final int ExitButton=0x7f070009;
        public static final int HomeContainer=0x7f07000c;
        public static final int LinkButton=0x7f070007;
        public static final int MainContainer=0x7f07000a;
        public static final int SaveButton=0x7f070005;
        public static final int ShareButton=0x7f070006;
        public static final int StartButton=0x7f070010;
        public static final int TemplateButton=0x7f070004;
        public static final int TopBar=0x7f07000b;
        public static final int imageLvl1=0x7f07000d;
        public static final int imageLvl2=0x7f07000e;
        public static final int imageLvl3=0x7f07000f;
        public static final int iv_icon=0x7f070000;
        public static final int tv_name=0x7f070001;
        public static final int webview=0x7f070002;
    }
    public static final class layout {
        public static final int cropadapter=0x7f030000;
        public static final int editor=0x7f030001;
        public static final int preview=0x7f030002;
        public static final int template=0x7f030003;
        public static final int welcome=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int back_to_editor=0x7f050002;
        public static final int back_to_template=0x7f050003;
        public static final int discard_card=0x7f050007;
        public static final int exit_apps=0x7f050004;
        public static final int hello=0x7f050000;
        public static final int print_preview=0x7f050005;
        public static final int share_card=0x7f050006;
    }
    public static final class style {
        public static final int TransparentExpandableListView=0x7f060002;
        public static final int TransparentListView=0x7f060001;
        public static final int app_theme=0x7f060000;
    }
}
