/*
 * Gathers integer resource ids under a nested StringIds class, one public static final int per
 * named string, so code can refer to a string by field name instead of a raw number. Most fields
 * have literal initializers and so are compile-time constants, which the Java compiler copies into
 * every class that reads them; a changed value here reaches those classes only when they are
 * recompiled. Three fields are instead blank finals assigned in the static initializer at the
 * bottom, and callers read those from this class at run time.
 */
package com.meldelia.levelup.resources;

/**
 * Resource ids.
 */
public final class ResourceIds {
    /**
     * String ids.
     */
    public static final class StringIds {
        /**
         * An integer referencing the application name.
         */
        public static final int app_name = 2131755047;

        /**
         * No field is computed from another, so renumbering one leaves every other value
         * unchanged.
         */
        public static final int com_appboy_api_key = 2131755055;

        /**
         * The api authority has an unsuffixed field plus staging, qa, sandbox and production
         * variants; the api key and the client-side encryption key below repeat this five-field
         * shape, while the environment names have only the four suffixed variants.
         */
        public static final int levelup_api_authority =
                2131755221;
        public static final int levelup_api_authority_staging =
                2131755225;
        public static final int levelup_api_authority_qa =
                2131755223;
        public static final int levelup_api_authority_sandbox =
                2131755224;
        public static final int levelup_api_authority_production =
                2131755222;

        public static final int levelup_environment_staging =
                2131755362;
        public static final int levelup_environment_qa =
                2131755360;
        public static final int levelup_environment_sandbox =
                2131755361;
        public static final int levelup_environment_production =
                2131755359;

        public static final int levelup_api_key = 2131755226;
        public static final int levelup_api_key_staging =
                2131755230;
        public static final int levelup_api_key_qa =
                2131755228;
        public static final int levelup_api_key_sandbox =
                2131755229;
        public static final int levelup_api_key_production =
                2131755227;

        public static final int levelup_braintree_clientside_encryption_key =
                2131755251;
        public static final int
                levelup_braintree_clientside_encryption_key_staging =
                2131755255;
        public static final int
                levelup_braintree_clientside_encryption_key_qa =
                2131755253;
        public static final int
                levelup_braintree_clientside_encryption_key_sandbox =
                2131755254;
        public static final int
                levelup_braintree_clientside_encryption_key_production =
                2131755252;

        public static final int levelup_oauth_view_suspicious_touch =
                2131755679;

        /**
         * The four monetary value formats cover each pairing of sign and decimals: with or without
         * decimals, positive or negative.
         */
        public static final int
                levelup_monetary_value_no_decimal_negative_format =
                2131755626;
        public static final int
                levelup_monetary_value_no_decimal_format =
                2131755625;
        public static final int levelup_monetary_value_negative_format =
                2131755624;
        public static final int levelup_monetary_value_format =
                2131755623;

        /**
         * The content provider authority and the api scheme are single fields with no
         * per-environment variants, unlike the authority group above.
         */
        public static final int levelup_content_provider_authority =
                2131755323;

        public static final int levelup_api_scheme =
                2131755231;

        /**
         * The timescope messages form a group by prefix only; their order here does not follow
         * their numeric values, so nothing may rely on these fields being sequential.
         */
        public static final int levelup_timescope_message_open =
                2131756053;
        public static final int levelup_timescope_message_close =
                2131756048;
        public static final int levelup_timescope_available_times =
                2131756031;
        public static final int levelup_timescope_item_unavailable =
                2131756032;
        public static final int levelup_timescope_message_range =
                2131756054;
        public static final int levelup_timescope_message_day_time =
                2131756049;
        public static final int levelup_timescope_message_day_time_date =
                2131756050;
        public static final int levelup_timescope_options_unavailable =
                2131756055;
        public static final int levelup_timescope_message_all_day =
                2131756047;
        public static final int levelup_timescope_message_midnight =
                2131756051;
        public static final int levelup_timescope_message_noon =
                2131756052;

        /**
         * The common_ and abc_ fields below drop the levelup_ prefix used above but are declared
         * the same way; the prefix is only part of the name and changes nothing about the value.
         */
        public static final int common_google_play_services_enable_button =
                2131755095;
        public static final int common_google_play_services_enable_text =
                2131755096;
        public static final int common_google_play_services_enable_title =
                2131755097;
        public static final int common_google_play_services_install_button =
                2131755098;
        public static final int common_google_play_services_install_text =
                2131755099;
        public static final int common_google_play_services_install_title =
                2131755100;
        public static final
                int common_google_play_services_notification_channel_name =
                        2131755101;
        public static final int common_google_play_services_notification_ticker =
                2131755102;
        public static final int common_google_play_services_unknown_issue =
                2131755103;
        public static final int common_google_play_services_unsupported_text =
                2131755104;
        public static final int common_google_play_services_update_button =
                2131755105;
        public static final int common_google_play_services_update_text =
                2131755106;
        public static final int common_google_play_services_update_title =
                2131755107;
        public static final int common_google_play_services_updating_text =
                2131755108;
        public static final int common_google_play_services_wear_update_text =
                2131755109;
        public static final int common_open_on_phone =
                2131755110;
        public static final int common_signin_button_text =
                2131755111;
        public static final int common_signin_button_text_long =
                2131755112;

        public static final int status_bar_notification_info_overflow =
                2131756233;

        /**
         * The notification channel id and its name are separate fields, so the channel's
         * identifier and its visible label are resolved independently.
         */
        public static final int levelup_notification_channel_default_id =
                2131755677;
        public static final int levelup_notification_channel_default_name =
                2131755678;

        /**
         * The abc_ fields are grouped by topic, such as action bar, share, search view, shortcut
         * labels and font families, rather than by value, so neighbouring fields do not always
         * hold consecutive numbers.
         */
        public static final int abc_action_bar_home_description =
                2131755008;
        public static final int abc_action_bar_up_description =
                2131755009;
        public static final int abc_shareactionprovider_share_with =
                2131755044;
        public static final int abc_shareactionprovider_share_with_application =
                2131755045;
        public static final int abc_searchview_description_search =
                2131755041;
        public static final int abc_capital_off =
                2131755014;
        public static final int abc_capital_on =
                2131755015;
        /**
         * The shortcut labels run in steps of one, from alt at 2131755028 through sym at
         * 2131755036, and prepend continues the run at 2131755037.
         */
        public static final int abc_menu_alt_shortcut_label =
                2131755028;
        public static final int abc_menu_ctrl_shortcut_label =
                2131755029;
        public static final int abc_menu_delete_shortcut_label =
                2131755030;
        public static final int abc_menu_enter_shortcut_label =
                2131755031;
        public static final int abc_menu_function_shortcut_label =
                2131755032;
        public static final int abc_menu_meta_shortcut_label =
                2131755033;
        public static final int abc_menu_shift_shortcut_label =
                2131755034;
        public static final int abc_menu_space_shortcut_label =
                2131755035;
        public static final int abc_menu_sym_shortcut_label =
                2131755036;
        public static final int abc_prepend_shortcut_label =
                2131755037;
        public static final int abc_search_hint =
                2131755038;
        public static final int abc_searchview_description_clear =
                2131755039;
        public static final int abc_searchview_description_query =
                2131755040;
        public static final int abc_searchview_description_submit =
                2131755042;
        public static final int abc_searchview_description_voice =
                2131755043;
        public static final int abc_activitychooserview_choose_application =
                2131755013;
        public static final int abc_activity_chooser_view_see_all =
                2131755012;
        /**
         * The font families likewise run in steps of one, from body_1 at 2131755016 up to title at
         * 2131755027.
         */
        public static final int abc_font_family_body_1_material =
                2131755016;
        public static final int abc_font_family_body_2_material =
                2131755017;
        public static final int abc_font_family_button_material =
                2131755018;
        public static final int abc_font_family_caption_material =
                2131755019;
        public static final int abc_font_family_display_1_material =
                2131755020;
        public static final int abc_font_family_display_2_material =
                2131755021;
        public static final int abc_font_family_display_3_material =
                2131755022;
        public static final int abc_font_family_display_4_material =
                2131755023;
        public static final int abc_font_family_headline_material =
                2131755024;
        public static final int abc_font_family_menu_material =
                2131755025;
        public static final int abc_font_family_subhead_material =
                2131755026;
        public static final int abc_font_family_title_material =
                2131755027;
        public static final int abc_action_menu_overflow_description =
                2131755010;
        public static final int abc_action_mode_done =
                2131755011;
        public static final int abc_toolbar_collapse_description =
                2131755046;

        /**
         * Declared without an initializer, this field and the two after it are not constant
         * variables; the static block must assign each exactly once, or the class does not
         * compile.
         */
        public static final int levelup_delete_card_error;

        public static final int levelup_refresh_cards_error;

        public static final int levelup_order_ahead_review_order_promote_card_error;
        /**
         * Unlike the three blank finals above, these fields are compile-time constants assigned at
         * their declaration.
         */
        public static final int ga_trackingId =
                2131755124;
        public static final int new_relic_api_key = 2131756197;

        public static final int search_menu_title =
                2131756232;

        static {
            // The order of these assignments does not matter because none of them reads another;
            // moving a literal here from its declaration stops the compiler from copying it into
            // callers.
            levelup_delete_card_error = 2131755331;
            levelup_order_ahead_review_order_promote_card_error = 2131755766;
            levelup_refresh_cards_error = 2131755871;
        }
    }

}
