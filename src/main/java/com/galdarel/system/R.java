package com.galdarel.system;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int a=0x7f020000;
        public static final int again=0x7f020001;
        public static final int approve_text=0x7f020002;
        public static final int april_again=0x7f020003;
        public static final int april_again1=0x7f020004;
        public static final int april_exit=0x7f020005;
        public static final int april_exit1=0x7f020006;
        public static final int april_fail=0x7f020007;
        public static final int april_fail_back=0x7f020008;
        public static final int april_help=0x7f020009;
        public static final int april_into=0x7f02000a;
        public static final int april_start=0x7f02000b;
        public static final int april_succ=0x7f02000c;
        public static final int april_welcome=0x7f02000d;
        public static final int b=0x7f02000e;
        public static final int back_blue=0x7f02000f;
        public static final int back_gray=0x7f020010;
        public static final int c=0x7f020011;
        public static final int cut_pho=0x7f020012;
        public static final int cut_pho1=0x7f020013;
        public static final int d=0x7f020014;
        public static final int diaglog_bk=0x7f020015;
        public static final int e=0x7f020016;
        public static final int f=0x7f020017;
        public static final int g=0x7f020018;
        public static final int help_icon=0x7f020019;
        public static final int ic_dialog_info=0x7f02001a;
        public static final int ic_launcher=0x7f02001b;
        public static final int key=0x7f02001c;
        public static final int lins=0x7f02001d;
        public static final int sure_button=0x7f02001e;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f090017;
        public static final int ValidationNum=0x7f090004;
        public static final int action_settings=0x7f090025;
        public static final int approve_exit=0x7f090002;
        public static final int authentication_exit=0x7f090007;
        public static final int bt_again=0x7f090006;
        public static final int btnFinish=0x7f09000f;
        public static final int btnSave=0x7f09001a;
        public static final int btnStart=0x7f090018;
        public static final int buttonInputOK=0x7f090023;
        public static final int buttonLayout=0x7f090014;
        public static final int buttonNewInput=0x7f090001;
        public static final int changeCamera=0x7f090019;
        public static final int dialog_button_cancel=0x7f090015;
        public static final int displayContent=0x7f090000;
        public static final int drawIV=0x7f090009;
        public static final int editTextInput=0x7f090022;
        public static final int editTextLayout=0x7f090012;
        public static final int failMsg=0x7f090005;
        public static final int help_start=0x7f090003;
        public static final int idcard_editText=0x7f090013;
        public static final int imageView1=0x7f090010;
        public static final int imageview_Y=0x7f09000d;
        public static final int linearLayout1=0x7f09001d;
        public static final int mySurfaceView=0x7f090008;
        public static final int number=0x7f09000b;
        public static final int positiveButton=0x7f09000c;
        public static final int relativeLayout1=0x7f09001c;
        public static final int resultView=0x7f09000e;
        public static final int textView=0x7f090016;
        public static final int textView1=0x7f090011;
        public static final int textView2=0x7f090021;
        public static final int textView4=0x7f090020;
        public static final int timeView=0x7f09001b;
        public static final int title=0x7f09000a;
        public static final int unapprove_exit=0x7f090024;
        public static final int view1=0x7f09001f;
        public static final int view2=0x7f09001e;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int approve=0x7f030001;
        public static final int april_help=0x7f030002;
        public static final int authentication=0x7f030003;
        public static final int camera=0x7f030004;
        public static final int customdialog=0x7f030005;
        public static final int fragment_main=0x7f030006;
        public static final int help=0x7f030007;
        public static final int image_upload=0x7f030008;
        public static final int input_idcard=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int photograph=0x7f03000b;
        public static final int submit_dialog=0x7f03000c;
        public static final int text=0x7f03000d;
        public static final int unapprove=0x7f03000e;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class raw {
        public static final int v0=0x7f040000;
        public static final int v1=0x7f040001;
        public static final int v2=0x7f040002;
        public static final int v3=0x7f040003;
        public static final int v4=0x7f040004;
        public static final int v5=0x7f040005;
        public static final int v6=0x7f040006;
        public static final int v7=0x7f040007;
        public static final int v8=0x7f040008;
        public static final int v9=0x7f040009;
    }
    public static final class string {
        public static final int action_settings=0x7f060003;
        public static final int app_name=0x7f060000;
        public static final int desc=0x7f060002;
        public static final int hello_world=0x7f060001;
        public static final int hint_text=0x7f060004;
        public static final int num_text=0x7f060008;
        public static final int sure_butt=0x7f060006;
        public static final int title_text=0x7f060005;
        public static final int wrong_text=0x7f060007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int CustomDialog=0x7f070004;
        public static final int MyDialog=0x7f070003;
        public static final int help_theme=0x7f070002;
    }
}
