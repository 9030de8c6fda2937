package com.teltario.commonui;

public final class R {
    public static final class array {
        public static final int alarm_set = 2131427328;
    }

    public static final class attr {
        public static final int asusActionModeShareDrawable = 2130771968;
        public static final int asusDropdownListPreferredItemHeight = 2130771969;
        public static final int asusExpandActivityOverflowButtonDrawable = 2130772324;
        public static final int asusInitialActivityCount = 2130772323;
        public static final int barColor = 2130772141;
        public static final int barHeight = 2130772142;
        public static final int darkStyle = 2130772163;
        public static final int detentWidth = 2130772143;
    }

    public static final class color {
        public static final int asus_commonui_ampm_text_color = 2131886089;
        public static final int asus_commonui_blue = 2131886090;
        public static final int asus_commonui_calendar_header = 2131886091;
        public static final int asus_commonui_circle_background = 2131886092;
        public static final int asus_commonui_dark_gray = 2131886093;
        public static final int asus_commonui_darker_blue = 2131886094;
        public static final int asus_commonui_date_picker_selector = 2131886268;
        public static final int asus_commonui_date_picker_text_normal = 2131886095;
        public static final int asus_commonui_date_picker_view_animator = 2131886096;
        public static final int asus_commonui_date_picker_year_selector = 2131886269;
        public static final int asus_commonui_done_text_color = 2131886270;
        public static final int asus_commonui_done_text_color_dark = 2131886271;
        public static final int asus_commonui_done_text_color_dark_disabled = 2131886097;
        public static final int asus_commonui_done_text_color_dark_normal = 2131886098;
        public static final int asus_commonui_done_text_color_disabled = 2131886099;
        public static final int asus_commonui_done_text_color_normal = 2131886100;
        public static final int asus_commonui_light_blue = 2131886101;
        public static final int asus_commonui_light_gray = 2131886102;
        public static final int asus_commonui_light_red = 2131886103;
        public static final int asus_commonui_line_background = 2131886104;
        public static final int asus_commonui_line_dark = 2131886105;
        public static final int asus_commonui_list_background_color = 2131886106;
        public static final int asus_commonui_numbers_text_color = 2131886107;
        public static final int asus_commonui_red = 2131886108;
        public static final int asus_commonui_ripple_material_dark = 2131886109;
        public static final int asus_commonui_ripple_material_light = 2131886110;
        public static final int asus_commonui_textfield_bg_dark = 2131886111;
        public static final int asus_commonui_textfield_bg_light = 2131886112;
        public static final int asus_commonui_textfield_strokes_dark_default = 2131886113;
        public static final int asus_commonui_textfield_strokes_light_default = 2131886114;
        public static final int asus_commonui_transparent_black = 2131886115;
        public static final int asus_commonui_white = 2131886116;
    }

    public static final class dimen {
        public static final int asus_commonui_alert_dialog_button_bar_height = 2131558401;
        public static final int asus_commonui_ampm_label_size = 2131558634;
        public static final int asus_commonui_ampm_left_padding = 2131558635;
        public static final int asus_commonui_clear_button_padding = 2131558727;
        public static final int asus_commonui_config_prefDialogWidth = 2131558728;
        public static final int asus_commonui_date_picker_component_width = 2131558636;
        public static final int asus_commonui_date_picker_header_height = 2131558637;
        public static final int asus_commonui_date_picker_header_text_size = 2131558638;
        public static final int asus_commonui_date_picker_view_animator_height = 2131558639;
        public static final int asus_commonui_datetimepicker_scale = 2131558632;
        public static final int asus_commonui_day_number_select_circle_radius = 2131558640;
        public static final int asus_commonui_day_number_size = 2131558641;
        public static final int asus_commonui_dialog_height = 2131558406;
        public static final int asus_commonui_done_label_size = 2131558642;
        public static final int asus_commonui_extra_time_label_margin = 2131558643;
        public static final int asus_commonui_header_height = 2131558644;
        public static final int asus_commonui_hint_text_size = 2131558645;
        public static final int asus_commonui_left_side_width = 2131558407;
        public static final int asus_commonui_min_lock = 2131558729;
        public static final int asus_commonui_min_swipe = 2131558730;
        public static final int asus_commonui_min_vert = 2131558731;
        public static final int asus_commonui_minimum_margin_sides = 2131558646;
        public static final int asus_commonui_minimum_margin_top_bottom = 2131558647;
        public static final int asus_commonui_month_day_label_text_size = 2131558648;
        public static final int asus_commonui_month_label_size = 2131558649;
        public static final int asus_commonui_month_list_item_header_height = 2131558650;
        public static final int asus_commonui_month_select_circle_radius = 2131558651;
        public static final int asus_commonui_picker_dimen = 2131558652;
        public static final int asus_commonui_selected_calendar_layout_height = 2131558633;
        public static final int asus_commonui_selected_date_day_size = 2131558408;
        public static final int asus_commonui_selected_date_month_size = 2131558409;
        public static final int asus_commonui_selected_date_year_size = 2131558410;
        public static final int asus_commonui_separator_padding = 2131558653;
        public static final int asus_commonui_text_padding_start = 2131558623;
        public static final int asus_commonui_text_padding_top_bottom = 2131558624;
        public static final int asus_commonui_textfield_bg_alpha_dark = 2131558732;
        public static final int asus_commonui_textfield_strokes_alpha_dark = 2131558733;
        public static final int asus_commonui_time_label_size = 2131558654;
        public static final int asus_commonui_widget_margin = 2131558734;
        public static final int asus_commonui_year_label_height = 2131558655;
        public static final int asus_commonui_year_label_text_size = 2131558656;
    }

    public static final class drawable {
        public static final int asus_commonui_ic_clear_dark = 2130837598;
        public static final int asus_commonui_ic_clear_light = 2130837599;
        public static final int asus_commonui_ic_menu_share = 2130837600;
        public static final int asus_commonui_ic_menu_share_holo_dark = 2130837601;
        public static final int asus_commonui_ic_menu_share_holo_light = 2130837602;
        public static final int asus_commonui_icon_reorder = 2130837603;
        public static final int asus_commonui_item_background = 2130837604;
        public static final int asus_commonui_item_background_dark = 2130837605;
        public static final int asus_commonui_share_pack_holo_dark = 2130837606;
        public static final int asus_commonui_share_pack_holo_light = 2130837607;
        public static final int asus_commonui_textfield_clearable_bg = 2130837608;
        public static final int asus_commonui_textfield_clearable_clear_bg = 2130837609;
        public static final int asus_commonui_textfield_clearable_default_dark = 2130837610;
        public static final int asus_commonui_textfield_clearable_default_light = 2130837611;
        public static final int asus_commonui_textfield_clearable_focused_dark = 2130837612;
        public static final int asus_commonui_textfield_clearable_focused_light = 2130837613;
        public static final int asus_commonui_textfield_clearable_selector_dark = 2130837614;
        public static final int asus_commonui_textfield_clearable_selector_light = 2130837615;
        public static final int asus_commonui_textfield_clearable_storkes = 2130837616;
        public static final int asus_icon_reorder = 2130837633;
        public static final int progressbar_solid_holo = 2130838016;
    }

    public static final class id {
        public static final int asus_commonui_activity_chooser_view_content = 2131951760;
        public static final int asus_commonui_alarm_hint = 2131951805;
        public static final int asus_commonui_ampm_hitspace = 2131951800;
        public static final int asus_commonui_ampm_label = 2131951801;
        public static final int asus_commonui_animator = 2131951775;
        public static final int asus_commonui_butteryprogress = 2131951792;
        public static final int asus_commonui_button = 2131951776;
        public static final int asus_commonui_button_always = 2131951787;
        public static final int asus_commonui_button_bar = 2131951786;
        public static final int asus_commonui_button_divider = 2131951778;
        public static final int asus_commonui_button_once = 2131951788;
        public static final int asus_commonui_cancel_button = 2131951777;
        public static final int asus_commonui_center_view = 2131951794;
        public static final int asus_commonui_date_picker_day = 2131951773;
        public static final int asus_commonui_date_picker_header = 2131951769;
        public static final int asus_commonui_date_picker_month = 2131951772;
        public static final int asus_commonui_date_picker_month_and_day = 2131951771;
        public static final int asus_commonui_date_picker_year = 2131951774;
        public static final int asus_commonui_day_picker_selected_date_layout = 2131951770;
        public static final int asus_commonui_default_activity_button = 2131951763;
        public static final int asus_commonui_done_button = 2131951779;
        public static final int asus_commonui_drag_list_item_image = 2131951781;
        public static final int asus_commonui_expand_activities_button = 2131951761;
        public static final int asus_commonui_gray_part = 2131951806;
        public static final int asus_commonui_hour_space = 2131951795;
        public static final int asus_commonui_hours = 2131951797;
        public static final int asus_commonui_icon = 2131951766;
        public static final int asus_commonui_image_default = 2131951764;
        public static final int asus_commonui_image_expand = 2131951762;
        public static final int asus_commonui_line = 2131951808;
        public static final int asus_commonui_list_item = 2131951765;
        public static final int asus_commonui_minutes = 2131951799;
        public static final int asus_commonui_minutes_space = 2131951798;
        public static final int asus_commonui_month_text_view = 2131951809;
        public static final int asus_commonui_resolve_list_item_icon = 2131951782;
        public static final int asus_commonui_resolve_list_item_text1 = 2131951783;
        public static final int asus_commonui_resolve_list_item_text2 = 2131951784;
        public static final int asus_commonui_selected_date_view = 2131951768;
        public static final int asus_commonui_selected_time_view = 2131951803;
        public static final int asus_commonui_separator = 2131951796;
        public static final int asus_commonui_swipe_text = 2131951789;
        public static final int asus_commonui_sync_layout = 2131951790;
        public static final int asus_commonui_sync_trigger = 2131951791;
        public static final int asus_commonui_text1 = 2131951780;
        public static final int asus_commonui_time_display = 2131951793;
        public static final int asus_commonui_time_display_background = 2131951804;
        public static final int asus_commonui_time_picker = 2131951807;
        public static final int asus_commonui_time_picker_dialog = 2131951802;
        public static final int asus_commonui_title = 2131951767;
        public static final int drag_list_item_image = 2131951880;
        public static final int resolver_list = 2131951785;
    }

    public static final class integer {
        public static final int asus_commonui_config_maxResolverActivityColumns = 2131820547;
        public static final int asus_commonui_date_picker_header_view_visibility = 2131820550;
        public static final int asus_commonui_dismiss_animation_duration = 2131820557;
        public static final int asus_commonui_escape_animation_duration = 2131820558;
        public static final int asus_commonui_max_dismiss_velocity = 2131820559;
        public static final int asus_commonui_max_escape_animation_duration = 2131820560;
        public static final int asus_commonui_selected_date_view_visibility = 2131820548;
        public static final int asus_commonui_selected_time_view_visibility = 2131820549;
        public static final int asus_commonui_snap_animation_duration = 2131820561;
        public static final int asus_commonui_swipe_escape_velocity = 2131820562;
        public static final int asus_commonui_swipe_scroll_slop = 2131820563;
    }

    public static final class layout {
        public static final int asus_commonui_activity_chooser_view = 2130968614;
        public static final int asus_commonui_activity_chooser_view_list_item = 2130968615;
        public static final int asus_commonui_date_picker_dialog = 2130968616;
        public static final int asus_commonui_date_picker_header_view = 2130968617;
        public static final int asus_commonui_date_picker_selected_date = 2130968618;
        public static final int asus_commonui_date_picker_view_animator = 2130968619;
        public static final int asus_commonui_datetimepicker_done_button = 2130968620;
        public static final int asus_commonui_list_item = 2130968621;
        public static final int asus_commonui_resolve_list_item = 2130968622;
        public static final int asus_commonui_resolver_list = 2130968623;
        public static final int asus_commonui_swipe_to_refresh = 2130968624;
        public static final int asus_commonui_sync_progress = 2130968625;
        public static final int asus_commonui_time_header_label = 2130968626;
        public static final int asus_commonui_time_picker_dialog = 2130968627;
        public static final int asus_commonui_year_label_text_view = 2130968628;
        public static final int list_item = 2130968644;
    }

    public static final class string {
        public static final int asus_commonui_activity_chooser_view_see_all = 2131361844;
        public static final int asus_commonui_activity_resolver_use_always = 2131361845;
        public static final int asus_commonui_activity_resolver_use_once = 2131361846;
        public static final int asus_commonui_activitychooserview_choose_application = 2131361847;
        public static final int asus_commonui_activitychooserview_choose_application_error = 2131361848;
        public static final int asus_commonui_ampm_circle_radius_multiplier = 2131362800;
        public static final int asus_commonui_cancel_label = 2131361849;
        public static final int asus_commonui_chooseActivity = 2131361850;
        public static final int asus_commonui_circle_radius_multiplier = 2131362801;
        public static final int asus_commonui_circle_radius_multiplier_24HourMode = 2131362802;
        public static final int asus_commonui_day_of_week_label_typeface = 2131362649;
        public static final int asus_commonui_day_picker_description = 2131361851;
        public static final int asus_commonui_deleted_key = 2131361852;
        public static final int asus_commonui_done_label = 2131361853;
        public static final int asus_commonui_hour_picker_description = 2131361854;
        public static final int asus_commonui_item_is_selected = 2131361855;
        public static final int asus_commonui_minute_picker_description = 2131361856;
        public static final int asus_commonui_noApplications = 2131361857;
        public static final int asus_commonui_no_url_handler = 2131361858;
        public static final int asus_commonui_numbers_radius_multiplier_inner = 2131362803;
        public static final int asus_commonui_numbers_radius_multiplier_normal = 2131362804;
        public static final int asus_commonui_numbers_radius_multiplier_outer = 2131362805;
        public static final int asus_commonui_privacy_policy = 2131361859;
        public static final int asus_commonui_privacy_policy_url = 2131361860;
        public static final int asus_commonui_radial_numbers_typeface = 2131362806;
        public static final int asus_commonui_sans_serif = 2131362807;
        public static final int asus_commonui_select_day = 2131361861;
        public static final int asus_commonui_select_hours = 2131361862;
        public static final int asus_commonui_select_minutes = 2131361863;
        public static final int asus_commonui_select_year = 2131361864;
        public static final int asus_commonui_selection_radius_multiplier = 2131362808;
        public static final int asus_commonui_shareactionprovider_share_with = 2131361865;
        public static final int asus_commonui_shareactionprovider_share_with_application = 2131361866;
        public static final int asus_commonui_terms_of_use_digital_content = 2131361867;
        public static final int asus_commonui_terms_of_use_digital_content_url = 2131362747;
        public static final int asus_commonui_terms_of_use_notice = 2131361868;
        public static final int asus_commonui_terms_of_use_notice_url = 2131361869;
        public static final int asus_commonui_text_size_multiplier_inner = 2131362809;
        public static final int asus_commonui_text_size_multiplier_normal = 2131362810;
        public static final int asus_commonui_text_size_multiplier_outer = 2131362811;
        public static final int asus_commonui_time_placeholder = 2131362812;
        public static final int asus_commonui_time_separator = 2131362813;
        public static final int asus_commonui_version = 2131362814;
        public static final int asus_commonui_whichApplication = 2131361870;
        public static final int asus_commonui_whichHomeApplication = 2131361871;
        public static final int asus_commonui_year_picker_description = 2131361872;
        public static final int day = 2131361873;
        public static final int days = 2131361874;
        public static final int hour = 2131361875;
        public static final int hours = 2131361876;
        public static final int minute = 2131361877;
        public static final int minutes = 2131361878;
    }

    public static final class style {
        public static final int asus_commonui_ActivityChooserView = 2131624347;
        public static final int asus_commonui_ampm_label = 2131624348;
        public static final int asus_commonui_time_label = 2131624349;
    }

    public static final class styleable {
        public static final int[] ButteryProgressBar = {2130772141, 2130772142, 2130772143};
        public static final int ButteryProgressBar_barColor = 0;
        public static final int ButteryProgressBar_barHeight = 1;
        public static final int ButteryProgressBar_detentWidth = 2;
        public static final int[] ClearableEditTextLayout = {2130772163};
        public static final int ClearableEditTextLayout_darkStyle = 0;
        public static final int[] asus_commonui_ActivityChooserView = {2130772323, 2130772324};
        public static final int asus_commonui_ActivityChooserView_asusExpandActivityOverflowButtonDrawable = 1;
        public static final int asus_commonui_ActivityChooserView_asusInitialActivityCount = 0;
    }
}
