package com.sj4399.HeroCards;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f050000;
    }
    public static final class drawable {
        public static final int button_style=0x7f020000;
        public static final int forum_close=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int notice_bg=0x7f020003;
        public static final int notice_yes_bt_ps=0x7f020004;
        public static final int notice_yes_bt_us=0x7f020005;
        public static final int umeng_common_gradient_green=0x7f020006;
        public static final int umeng_common_gradient_orange=0x7f020007;
        public static final int umeng_common_gradient_red=0x7f020008;
        public static final int umeng_update_button_cancel_normal=0x7f020009;
        public static final int umeng_update_button_cancel_selector=0x7f02000a;
        public static final int umeng_update_button_cancel_tap=0x7f02000b;
        public static final int umeng_update_button_ok_normal=0x7f02000c;
        public static final int umeng_update_button_ok_selector=0x7f02000d;
        public static final int umeng_update_button_ok_tap=0x7f02000e;
        public static final int umeng_update_dialog_bg=0x7f02000f;
        public static final int umeng_update_title_bg=0x7f020010;
        public static final int umeng_update_wifi_disable=0x7f020011;
        public static final int yj_cross_close=0x7f020012;
    }
    public static final class id {
        public static final int forumWebView=0x7f080004;
        public static final int forumbtn=0x7f080005;
        public static final int layout_forum=0x7f080003;
        public static final int layout_root=0x7f080000;
        public static final int myWebView=0x7f080001;
        public static final int mybtn=0x7f080002;
        public static final int umeng_common_app=0x7f080006;
        public static final int umeng_common_appIcon=0x7f080007;
        public static final int umeng_common_description=0x7f08000e;
        public static final int umeng_common_notification=0x7f08000c;
        public static final int umeng_common_notification_controller=0x7f080009;
        public static final int umeng_common_progress_bar=0x7f08000f;
        public static final int umeng_common_progress_text=0x7f080008;
        public static final int umeng_common_rich_notification_cancel=0x7f08000b;
        public static final int umeng_common_rich_notification_continue=0x7f08000a;
        public static final int umeng_common_title=0x7f08000d;
        public static final int umeng_update_content=0x7f080011;
        public static final int umeng_update_id_cancel=0x7f080013;
        public static final int umeng_update_id_ok=0x7f080012;
        public static final int umeng_update_wifi_indicator=0x7f080010;
    }
    public static final class layout {
        public static final int custom_dialog=0x7f030000;
        public static final int forum_dialog=0x7f030001;
        public static final int umeng_common_download_notification=0x7f030002;
        public static final int umeng_update_dialog=0x7f030003;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f060011;
        public static final int UMBreak_Network=0x7f060009;
        public static final int UMDialog_InstallAPK=0x7f060014;
        public static final int UMGprsCondition=0x7f06000f;
        public static final int UMNewVersion=0x7f06000b;
        public static final int UMNotNow=0x7f060012;
        public static final int UMTargetSize=0x7f06000e;
        public static final int UMToast_IsUpdating=0x7f060013;
        public static final int UMUpdateContent=0x7f06000c;
        public static final int UMUpdateNow=0x7f060010;
        public static final int UMUpdateSize=0x7f06000d;
        public static final int UMUpdateTitle=0x7f06000a;
        public static final int app_name=0x7f060000;
        public static final int umeng_common_action_cancel=0x7f060005;
        public static final int umeng_common_action_continue=0x7f060004;
        public static final int umeng_common_action_info_exist=0x7f060001;
        public static final int umeng_common_action_pause=0x7f060003;
        public static final int umeng_common_download_failed=0x7f060008;
        public static final int umeng_common_download_notification_prefix=0x7f060006;
        public static final int umeng_common_info_interrupt=0x7f060002;
        public static final int umeng_common_network_break_alert=0x7f060007;
    }
    public static final class style {
        public static final int dialog=0x7f070000;
    }
    public static final class xml {
        public static final int yj_exchange_conf=0x7f040000;
    }
}
