package com.zenrimex.android.sdk.ads.adapter.gdt;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int file_paths = 2131689474;
        public static final int gdt_file_path = 2131689475;

        private xml() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558644;
        public static final int TextAppearance_Compat_Notification_Info = 2131558645;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558646;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558647;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558648;
        public static final int TextAppearance_Compat_Notification_Media = 2131558649;
        public static final int TextAppearance_Compat_Notification_Time = 2131558650;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558651;
        public static final int TextAppearance_Compat_Notification_Title = 2131558652;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558653;
        public static final int Widget_Compat_NotificationActionContainer = 2131558758;
        public static final int Widget_Compat_NotificationActionText = 2131558759;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{
                2130903172,
                2130903173,
                2130903174,
                2130903175,
                2130903176,
                2130903177};
        public static final int[] FontFamilyFont = new int[]{
                android.R.attr.font,
                android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                android.R.attr.ttcIndex,
                android.R.attr.fontVariationSettings,
                2130903170,
                2130903178,
                2130903179,
                2130903180,
                2130903318};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131492903;
        public static final int common_google_play_services_unknown_issue = 2131492906;
        public static final int gdt_app_name = 2131492907;
        public static final int status_bar_notification_info_overflow = 2131492917;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361835;
        public static final int notification_action_tombstone = 2131361836;
        public static final int notification_media_action = 2131361837;
        public static final int notification_media_cancel_action = 2131361838;
        public static final int notification_template_big_media = 2131361839;
        public static final int notification_template_big_media_custom = 2131361840;
        public static final int notification_template_big_media_narrow = 2131361841;
        public static final int notification_template_big_media_narrow_custom = 2131361842;
        public static final int notification_template_custom_big = 2131361843;
        public static final int notification_template_icon_group = 2131361844;
        public static final int notification_template_lines_media = 2131361845;
        public static final int notification_template_media = 2131361846;
        public static final int notification_template_media_custom = 2131361847;
        public static final int notification_template_part_chronometer = 2131361848;
        public static final int notification_template_part_time = 2131361849;
        public static final int yumi_native_mediation = 2131361859;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296258;
        public static final int google_play_services_version = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296261;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230731;
        public static final int action_container = 2131230739;
        public static final int action_divider = 2131230741;
        public static final int action_image = 2131230742;
        public static final int action_text = 2131230748;
        public static final int actions = 2131230749;
        public static final int app_icon = 2131230757;
        public static final int async = 2131230758;
        public static final int blocking = 2131230760;
        public static final int body = 2131230761;
        public static final int call_to_action = 2131230776;
        public static final int cancel_action = 2131230777;
        public static final int chronometer = 2131230782;
        public static final int end_padder = 2131230804;
        public static final int forever = 2131230810;
        public static final int headline = 2131230814;
        public static final int icon = 2131230819;
        public static final int icon_group = 2131230820;
        public static final int image = 2131230822;
        public static final int info = 2131230825;
        public static final int italic = 2131230828;
        public static final int line1 = 2131230832;
        public static final int line3 = 2131230833;
        public static final int media_actions = 2131230838;
        public static final int media_content = 2131230839;
        public static final int normal = 2131230847;
        public static final int notification_background = 2131230848;
        public static final int notification_main_column = 2131230849;
        public static final int notification_main_column_container = 2131230850;
        public static final int price = 2131230852;
        public static final int right_icon = 2131230863;
        public static final int right_side = 2131230864;
        public static final int stars = 2131230897;
        public static final int status_bar_latest_event_content = 2131230899;
        public static final int store = 2131230900;
        public static final int text = 2131230907;
        public static final int text2 = 2131230908;
        public static final int time = 2131230912;
        public static final int title = 2131230913;

        private id() {
        }
    }

    public static final class drawable {
        public static final int gdt_ic_back = 2131165303;
        public static final int gdt_ic_browse = 2131165304;
        public static final int gdt_ic_download = 2131165305;
        public static final int gdt_ic_enter_fullscreen = 2131165306;
        public static final int gdt_ic_exit_fullscreen = 2131165307;
        public static final int gdt_ic_express_back_to_port = 2131165308;
        public static final int gdt_ic_express_close = 2131165309;
        public static final int gdt_ic_express_enter_fullscreen = 2131165310;
        public static final int gdt_ic_express_pause = 2131165311;
        public static final int gdt_ic_express_play = 2131165312;
        public static final int gdt_ic_express_volume_off = 2131165313;
        public static final int gdt_ic_express_volume_on = 2131165314;
        public static final int gdt_ic_native_back = 2131165315;
        public static final int gdt_ic_native_download = 2131165316;
        public static final int gdt_ic_native_volume_off = 2131165317;
        public static final int gdt_ic_native_volume_on = 2131165318;
        public static final int gdt_ic_pause = 2131165319;
        public static final int gdt_ic_play = 2131165320;
        public static final int gdt_ic_progress_thumb_normal = 2131165321;
        public static final int gdt_ic_replay = 2131165322;
        public static final int gdt_ic_seekbar_background = 2131165323;
        public static final int gdt_ic_seekbar_progress = 2131165324;
        public static final int gdt_ic_volume_off = 2131165325;
        public static final int gdt_ic_volume_on = 2131165326;
        public static final int notification_action_background = 2131165336;
        public static final int notification_bg = 2131165337;
        public static final int notification_bg_low = 2131165338;
        public static final int notification_bg_low_normal = 2131165339;
        public static final int notification_bg_low_pressed = 2131165340;
        public static final int notification_bg_normal = 2131165341;
        public static final int notification_bg_normal_pressed = 2131165342;
        public static final int notification_icon_background = 2131165343;
        public static final int notification_template_icon_bg = 2131165344;
        public static final int notification_template_icon_low_bg = 2131165345;
        public static final int notification_tile_bg = 2131165346;
        public static final int notify_panel_notification_icon_bg = 2131165347;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099732;
        public static final int compat_button_inset_vertical_material = 2131099733;
        public static final int compat_button_padding_horizontal_material = 2131099734;
        public static final int compat_button_padding_vertical_material = 2131099735;
        public static final int compat_control_corner_material = 2131099736;
        public static final int notification_action_icon_size = 2131099748;
        public static final int notification_action_text_size = 2131099749;
        public static final int notification_big_circle_margin = 2131099750;
        public static final int notification_content_margin_start = 2131099751;
        public static final int notification_large_icon_height = 2131099752;
        public static final int notification_large_icon_width = 2131099753;
        public static final int notification_main_column_padding_top = 2131099754;
        public static final int notification_media_narrow_margin = 2131099755;
        public static final int notification_right_icon_size = 2131099756;
        public static final int notification_right_side_padding_top = 2131099757;
        public static final int notification_small_icon_background_padding = 2131099758;
        public static final int notification_small_icon_size_as_large = 2131099759;
        public static final int notification_subtext_size = 2131099760;
        public static final int notification_top_pad = 2131099761;
        public static final int notification_top_pad_large_text = 2131099762;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034204;
        public static final int notification_icon_bg_color = 2131034205;
        public static final int notification_material_background_media_default_color = 2131034206;
        public static final int primary_text_default_material_dark = 2131034211;
        public static final int ripple_material_light = 2131034222;
        public static final int secondary_text_default_material_dark = 2131034223;
        public static final int secondary_text_default_material_light = 2131034224;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130903170;
        public static final int fontProviderAuthority = 2130903172;
        public static final int fontProviderCerts = 2130903173;
        public static final int fontProviderFetchStrategy = 2130903174;
        public static final int fontProviderFetchTimeout = 2130903175;
        public static final int fontProviderPackage = 2130903176;
        public static final int fontProviderQuery = 2130903177;
        public static final int fontStyle = 2130903178;
        public static final int fontWeight = 2130903180;

        private attr() {
        }
    }
}
