package com.teltario.watchmanager.wear.datalayer;

public final class R {
    public static final class attr {
        public static final int cameraBearing = 2130772196;
        public static final int cameraTargetLat = 2130772197;
        public static final int cameraTargetLng = 2130772198;
        public static final int cameraTilt = 2130772199;
        public static final int cameraZoom = 2130772200;
        public static final int circleCrop = 2130772194;
        public static final int imageAspectRatio = 2130772193;
        public static final int imageAspectRatioAdjust = 2130772192;
        public static final int liteMode = 2130772201;
        public static final int mapType = 2130772195;
        public static final int uiCompass = 2130772202;
        public static final int uiMapToolbar = 2130772210;
        public static final int uiRotateGestures = 2130772203;
        public static final int uiScrollGestures = 2130772204;
        public static final int uiTiltGestures = 2130772205;
        public static final int uiZoomControls = 2130772206;
        public static final int uiZoomGestures = 2130772207;
        public static final int useViewLifecycle = 2130772208;
        public static final int zOrderOnTop = 2130772209;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837918;
        public static final int common_ic_googleplayservices = 2130837919;
        public static final int common_signin_btn_icon_dark = 2130837920;
        public static final int common_signin_btn_icon_disabled_dark = 2130837921;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837922;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837923;
        public static final int common_signin_btn_icon_disabled_light = 2130837924;
        public static final int common_signin_btn_icon_focus_dark = 2130837925;
        public static final int common_signin_btn_icon_focus_light = 2130837926;
        public static final int common_signin_btn_icon_light = 2130837927;
        public static final int common_signin_btn_icon_normal_dark = 2130837928;
        public static final int common_signin_btn_icon_normal_light = 2130837929;
        public static final int common_signin_btn_icon_pressed_dark = 2130837930;
        public static final int common_signin_btn_icon_pressed_light = 2130837931;
        public static final int common_signin_btn_text_dark = 2130837932;
        public static final int common_signin_btn_text_disabled_dark = 2130837933;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837934;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837935;
        public static final int common_signin_btn_text_disabled_light = 2130837936;
        public static final int common_signin_btn_text_focus_dark = 2130837937;
        public static final int common_signin_btn_text_focus_light = 2130837938;
        public static final int common_signin_btn_text_light = 2130837939;
        public static final int common_signin_btn_text_normal_dark = 2130837940;
        public static final int common_signin_btn_text_normal_light = 2130837941;
        public static final int common_signin_btn_text_pressed_dark = 2130837942;
        public static final int common_signin_btn_text_pressed_light = 2130837943;
        public static final int ic_plusone_medium_off_client = 2130837964;
        public static final int ic_plusone_small_off_client = 2130837965;
        public static final int ic_plusone_standard_off_client = 2130837966;
        public static final int ic_plusone_tall_off_client = 2130837967;
        public static final int powered_by_google_dark = 2130838013;
        public static final int powered_by_google_light = 2130838014;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130772192, 2130772193, 2130772194};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = new int[]{2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
    }

    public static final class string {
        public static final int app_name = 2131362084;
        public static final int common_android_wear_notification_needs_update_text = 2131361811;
        public static final int common_android_wear_update_text = 2131361812;
        public static final int common_android_wear_update_title = 2131361813;
        public static final int common_google_play_services_enable_button = 2131361814;
        public static final int common_google_play_services_enable_text = 2131361815;
        public static final int common_google_play_services_enable_title = 2131361816;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131361817;
        public static final int common_google_play_services_install_button = 2131361818;
        public static final int common_google_play_services_install_text_phone = 2131361819;
        public static final int common_google_play_services_install_text_tablet = 2131361820;
        public static final int common_google_play_services_install_title = 2131361821;
        public static final int common_google_play_services_invalid_account_text = 2131361822;
        public static final int common_google_play_services_invalid_account_title = 2131361823;
        public static final int common_google_play_services_needs_enabling_title = 2131361824;
        public static final int common_google_play_services_network_error_text = 2131361825;
        public static final int common_google_play_services_network_error_title = 2131361826;
        public static final int common_google_play_services_notification_needs_installation_title = 2131361827;
        public static final int common_google_play_services_notification_needs_update_title = 2131361828;
        public static final int common_google_play_services_notification_ticker = 2131361829;
        public static final int common_google_play_services_sign_in_failed_text = 2131361830;
        public static final int common_google_play_services_sign_in_failed_title = 2131361831;
        public static final int common_google_play_services_unknown_issue = 2131361832;
        public static final int common_google_play_services_unsupported_text = 2131361833;
        public static final int common_google_play_services_unsupported_title = 2131361834;
        public static final int common_google_play_services_update_button = 2131361835;
        public static final int common_google_play_services_update_text = 2131361836;
        public static final int common_google_play_services_update_title = 2131361837;
        public static final int common_open_on_phone = 2131361838;
        public static final int common_signin_button_text = 2131361839;
        public static final int common_signin_button_text_long = 2131361840;
        public static final int commono_google_play_services_api_unavailable_text = 2131361841;
        public static final int eco_disable_message = 2131362130;
        public static final int eco_enable_message = 2131362131;
        public static final int eco_mode_setting_label = 2131362134;
        public static final int eco_screen_off_after_1_hour = 2131362559;
        public static final int eco_setting_disable_message = 2131362135;
        public static final int eco_setting_enable_message = 2131362136;
        public static final int emergency_no_connection = 2131362166;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131886144;
        public static final int common_signin_btn_dark_text_default = 2131886146;
        public static final int common_signin_btn_dark_text_disabled = 2131886147;
        public static final int common_signin_btn_dark_text_focused = 2131886148;
        public static final int common_signin_btn_dark_text_pressed = 2131886149;
        public static final int common_signin_btn_default_background = 2131886150;
        public static final int common_signin_btn_light_text_default = 2131886151;
        public static final int common_signin_btn_light_text_disabled = 2131886152;
        public static final int common_signin_btn_light_text_focused = 2131886153;
        public static final int common_signin_btn_light_text_pressed = 2131886154;
        public static final int common_signin_btn_text_dark = 2131886276;
        public static final int common_signin_btn_text_light = 2131886277;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131820566;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131296257;
    }

    public static final class id {
        public static final int adjust_height = 2131951660;
        public static final int adjust_width = 2131951661;
        public static final int hybrid = 2131951662;
        public static final int none = 2131951633;
        public static final int normal = 2131951629;
        public static final int satellite = 2131951663;
        public static final int terrain = 2131951664;
    }
}
