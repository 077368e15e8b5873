package fr.solrivo.lib;

public final class R {

    public static final class layout {
        public static final int status_bar_ongoing_event_progress_bar=0x7f040070;
    };

    public static final class string {
        public static final int notification_download_complete=0x7f070145;
        public static final int notification_download_failed=0x7f070146;
        public static final int time_remaining_notification=0x7f0701b0;
        public static final int state_idle=0x7f07018b;
        public static final int state_connecting=0x7f070183;
        public static final int state_failed_unlicensed=0x7f070189;
        public static final int state_fetching_url=0x7f07018a;
        public static final int state_failed_fetching_url=0x7f070187;
        public static final int kilobytes_per_second=0x7f0700e5;
        public static final int state_paused_roaming=0x7f070190;
        public static final int state_paused_need_cellular_permission=0x7f07018d;
        public static final int state_paused_by_request=0x7f07018c;
        public static final int state_downloading=0x7f070184;
        public static final int state_paused_sdcard_unavailable=0x7f070191;
        public static final int state_completed=0x7f070182;
        public static final int state_failed=0x7f070185;
        public static final int state_unknown=0x7f070193;
        public static final int state_paused_network_unavailable=0x7f07018f;
        public static final int state_failed_sdcard_full=0x7f070188;
        public static final int state_paused_network_setup_failure=0x7f07018e;
        public static final int state_failed_cancelled=0x7f070186;
        public static final int state_paused_wifi_disabled=0x7f070192;
        public static final int time_remaining=0x7f0701af;
    };

    public static final class style {
        public static final int NotificationText=0x7f09008d;
        public static final int NotificationTitle=0x7f09008e;
        public static final int NotificationTextShadow=0x7f0900cd;
        public static final int ButtonBackground=0x7f0900ca;
    };

    public static final class id {
        public static final int paused_text=0x7f0e0124;
        public static final int appIcon=0x7f0e0121;
        public static final int progress_bar_frame=0x7f0e0123;
        public static final int progress_text=0x7f0e0122;
        public static final int progress_bar=0x7f0e00b5;
        public static final int title=0x7f0e0066;
        public static final int time_remaining=0x7f0e009f;
        
        public static final int description=0x7f0e00b9;
    }

}
