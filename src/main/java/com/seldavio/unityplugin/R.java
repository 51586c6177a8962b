package com.seldavio.unityplugin;

public final class R {
    private R() {
    }
    public static final class style {
        private style() {
        }
        public static final int TextAppearance_Compat_Notification = 2131427331;
        public static final int TextAppearance_Compat_Notification_Info = 2131427332;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427333;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427334;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427335;
        public static final int TextAppearance_Compat_Notification_Media = 2131427336;
        public static final int TextAppearance_Compat_Notification_Time = 2131427337;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427338;
        public static final int TextAppearance_Compat_Notification_Title = 2131427339;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427340;
        public static final int Widget_Compat_NotificationActionContainer = 2131427345;
        public static final int Widget_Compat_NotificationActionText = 2131427346;
    }

    public static final class string {
        private string() {
        }
        public static final int app_name = 2131361792;
        public static final int status_bar_notification_info_overflow = 2131361820;
    }

    public static final class styleable {
        private styleable() {
        }
        public static final int[] FontFamily = { 2130837511, 2130837512, 2130837513, 2130837514, 2130837515, 2130837516 };
        public static final int FontFamily_fontProviderAuthority = 0x0;
        public static final int FontFamily_fontProviderCerts = 0x1;
        public static final int FontFamily_fontProviderFetchStrategy = 0x2;
        public static final int FontFamily_fontProviderFetchTimeout = 0x3;
        public static final int FontFamily_fontProviderPackage = 0x4;
        public static final int FontFamily_fontProviderQuery = 0x5;
        public static final int[] FontFamilyFont = { 2130837510, 2130837517, 2130837518 };
        public static final int FontFamilyFont_font = 0x0;
        public static final int FontFamilyFont_fontStyle = 0x1;
        public static final int FontFamilyFont_fontWeight = 0x2;
    }

    public static final class layout {
        private layout() {
        }
        public static final int intro_logo = 2131296256;
        public static final int loading_progress = 2131296257;
        public static final int notification_action = 2131296258;
        public static final int notification_action_tombstone = 2131296259;
        public static final int notification_media_action = 2131296260;
        public static final int notification_media_cancel_action = 2131296261;
        public static final int notification_template_big_media = 2131296262;
        public static final int notification_template_big_media_custom = 2131296263;
        public static final int notification_template_big_media_narrow = 2131296264;
        public static final int notification_template_big_media_narrow_custom = 2131296265;
        public static final int notification_template_custom_big = 2131296266;
        public static final int notification_template_icon_group = 2131296267;
        public static final int notification_template_lines_media = 2131296268;
        public static final int notification_template_media = 2131296269;
        public static final int notification_template_media_custom = 2131296270;
        public static final int notification_template_part_chronometer = 2131296271;
        public static final int notification_template_part_time = 2131296272;
        public static final int webview_activity = 2131296273;
    }

    public static final class integer {
        private integer() {
        }
        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230722;
    }

    public static final class id {
        private id() {
        }
        public static final int action0 = 2131165184;
        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165188;
        public static final int actions = 2131165189;
        public static final int async = 2131165192;
        public static final int blocking = 2131165194;
        public static final int cancel_action = 2131165195;
        public static final int chronometer = 2131165196;
        public static final int end_padder = 2131165198;
        public static final int forever = 2131165199;
        public static final int icon = 2131165200;
        public static final int icon_group = 2131165201;
        public static final int imageViewBG = 2131165203;
        public static final int imageViewLogo1 = 2131165204;
        public static final int imageViewLogo2 = 2131165205;
        public static final int info = 2131165206;
        public static final int italic = 2131165207;
        public static final int seldavioWebView = 2131165208;
        public static final int line1 = 2131165210;
        public static final int line3 = 2131165211;
        public static final int media_actions = 2131165212;
        public static final int none = 2131165213;
        public static final int normal = 2131165214;
        public static final int notification_background = 2131165215;
        public static final int notification_main_column = 2131165216;
        public static final int notification_main_column_container = 2131165217;
        public static final int right_icon = 2131165218;
        public static final int right_side = 2131165219;
        public static final int standard = 2131165220;
        public static final int status_bar_latest_event_content = 2131165221;
        public static final int text = 2131165222;
        public static final int text2 = 2131165223;
        public static final int time = 2131165224;
        public static final int title = 2131165225;
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int intro_bg = 2131099671;
        public static final int intro_logo1 = 2131099672;
        public static final int intro_logo2 = 2131099673;
        public static final int loading_progress_style = 2131099674;
        public static final int notification_action_background = 2131099675;
        public static final int notification_bg = 2131099676;
        public static final int notification_bg_low = 2131099677;
        public static final int notification_bg_low_normal = 2131099678;
        public static final int notification_bg_low_pressed = 2131099679;
        public static final int notification_bg_normal = 2131099680;
        public static final int notification_bg_normal_pressed = 2131099681;
        public static final int notification_icon_background = 2131099682;
        public static final int notification_template_icon_bg = 2131099683;
        public static final int notification_template_icon_low_bg = 2131099684;
        public static final int notification_tile_bg = 2131099685;
        public static final int notify_panel_notification_icon_bg = 2131099686;
    }

    public static final class dimen {
        private dimen() {
        }
        public static final int compat_button_inset_horizontal_material = 2131034112;
        public static final int compat_button_inset_vertical_material = 2131034113;
        public static final int compat_button_padding_horizontal_material = 2131034114;
        public static final int compat_button_padding_vertical_material = 2131034115;
        public static final int compat_control_corner_material = 2131034116;
        public static final int notification_action_icon_size = 2131034117;
        public static final int notification_action_text_size = 2131034118;
        public static final int notification_big_circle_margin = 2131034119;
        public static final int notification_content_margin_start = 2131034120;
        public static final int notification_large_icon_height = 2131034121;
        public static final int notification_large_icon_width = 2131034122;
        public static final int notification_main_column_padding_top = 2131034123;
        public static final int notification_media_narrow_margin = 2131034124;
        public static final int notification_right_icon_size = 2131034125;
        public static final int notification_right_side_padding_top = 2131034126;
        public static final int notification_small_icon_background_padding = 2131034127;
        public static final int notification_small_icon_size_as_large = 2131034128;
        public static final int notification_subtext_size = 2131034129;
        public static final int notification_top_pad = 2131034130;
        public static final int notification_top_pad_large_text = 2131034131;
    }

    public static final class color {
        private color() {
        }
        public static final int notification_action_color_filter = 2130968587;
        public static final int notification_icon_bg_color = 2130968588;
        public static final int notification_material_background_media_default_color = 2130968589;
        public static final int primary_text_default_material_dark = 2130968590;
        public static final int ripple_material_light = 2130968591;
        public static final int secondary_text_default_material_dark = 2130968592;
        public static final int secondary_text_default_material_light = 2130968593;
    }

    public static final class bool {
        private bool() {
        }
        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class attr {
        private attr() {
        }
        public static final int font = 2130837510;
        public static final int fontProviderAuthority = 2130837511;
        public static final int fontProviderCerts = 2130837512;
        public static final int fontProviderFetchStrategy = 2130837513;
        public static final int fontProviderFetchTimeout = 2130837514;
        public static final int fontProviderPackage = 2130837515;
        public static final int fontProviderQuery = 2130837516;
        public static final int fontStyle = 2130837517;
        public static final int fontWeight = 2130837518;
    }

    public static final class anim {
        private anim() {
        }
        public static final int anim_intro1 = 2130771968;
        public static final int anim_intro2 = 2130771969;
        public static final int anim_intro3 = 2130771970;
        public static final int anim_loading = 2130771971;
        public static final int anim_slide2left = 2130771972;
    }
}
