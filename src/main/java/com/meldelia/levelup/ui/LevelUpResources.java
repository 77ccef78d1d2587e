/*
 * Republishes the ui library's generated resource ids through one class, with one nested holder
 * per resource type. Each field copies the R field of the same name and is read from R when its
 * holder class is first initialized, so at run time it always equals that R field. If R's fields
 * are not compile-time constants, then neither are these, and they cannot label switch cases. The
 * numbers come from the build and can change from one build to the next, so stored data should
 * keep resource names rather than these values.
 */
package com.meldelia.levelup.ui;

/**
 * Resource ids of the ui library, one nested holder per resource type (fields equal the generated R ids).
 */
public final class LevelUpResources {
    /**
     * Private, like every holder's constructor, so the class serves only static access.
     */
    private LevelUpResources() {
    }

    /**
     * Animation resources, which R files under the type anim, so callers write
     * LevelUpResources.Animation where R code writes R.anim. Load one with
     * AnimationUtils.loadAnimation, or pass two of them to Activity.overridePendingTransition.
     */
    public static final class Animation {
        /**
         * overridePendingTransition takes the incoming activity's animation first and the outgoing
         * activity's animation second. An enter_ field therefore goes in the first slot and an
         * exit_ field in the second.
         */
        public static final int levelup_enter_from_right = com.meldelia.levelup.ui.R.anim.levelup_enter_from_right;
        public static final int levelup_exit_to_left = com.meldelia.levelup.ui.R.anim.levelup_exit_to_left;
        public static final int levelup_enter_from_left = com.meldelia.levelup.ui.R.anim.levelup_enter_from_left;
        public static final int levelup_exit_to_right = com.meldelia.levelup.ui.R.anim.levelup_exit_to_right;
        public static final int levelup_window_slide_up = com.meldelia.levelup.ui.R.anim.levelup_window_slide_up;
        /**
         * AnimationUtils.loadAnimation inflates a new Animation on each call, so a run on one view
         * does not disturb a run on another.
         */
        public static final int levelup_payment_message_slide_down = com.meldelia.levelup.ui.R.anim.levelup_payment_message_slide_down;
        public static final int levelup_payment_message_slide_up = com.meldelia.levelup.ui.R.anim.levelup_payment_message_slide_up;
        private Animation() {
        }
    }

    /**
     * Array resources; the holder keeps R's lowercase name. Resources.getStringArray reads plain
     * strings. obtainTypedArray reads arrays of references, and its TypedArray must be recycled
     * after use.
     */
    public static final class array {
        public static final int rewards_tab_titles = com.meldelia.levelup.ui.R.array.rewards_tab_titles;
        public static final int rewards_fragment_classes = com.meldelia.levelup.ui.R.array.rewards_fragment_classes;
        public static final int levelup_rewards_campaign_representations = com.meldelia.levelup.ui.R.array.levelup_rewards_campaign_representations;
        /**
         * If the entries are drawable references, obtainTypedArray(id).getResourceId(i, 0) gives
         * each entry's id, with 0 for an entry that is not a reference.
         */
        public static final int levelup_carousel_drawables = com.meldelia.levelup.ui.R.array.levelup_carousel_drawables;
        public static final int levelup_tip_percentages = com.meldelia.levelup.ui.R.array.levelup_tip_percentages;
        private array() {
        }
    }

    /**
     * Its one field comes from AppCompat's R rather than the ui library's, because AppCompat
     * declares that attribute. An attribute id names a theme slot, not a value, so read the value
     * through Theme.resolveAttribute or obtainStyledAttributes.
     */
    public static final class attr {
        public static final int actionBarTabTextStyle = androidx.appcompat.R.attr.actionBarTabTextStyle;
        private attr() {
        }
    }

    /**
     * Boolean resources, read with Resources.getBoolean. When resources merge, an app that
     * declares a bool of the same name in its own resources replaces the library's value, which
     * changes the result without any code change.
     */
    public static final class Bool {
        /**
         * A value can differ by resource qualifier, so read it through the current context's
         * Resources.
         */
        public static final int levelup_is_home_activity_rewards_badge_enabled = com.meldelia.levelup.ui.R.bool.levelup_is_home_activity_rewards_badge_enabled;
        public static final int levelup_is_order_ahead_enabled = com.meldelia.levelup.ui.R.bool.levelup_is_order_ahead_enabled;
        public static final int levelup_is_order_ahead_delivery_enabled = com.meldelia.levelup.ui.R.bool.levelup_is_order_ahead_delivery_enabled;
        public static final int levelup_is_phone_number_required = com.meldelia.levelup.ui.R.bool.levelup_is_phone_number_required;
        public static final int levelup_enable_payment_preference_selection = com.meldelia.levelup.ui.R.bool.levelup_enable_payment_preference_selection;
        public static final int levelup_enable_payment_preference_selection_auto_reload = com.meldelia.levelup.ui.R.bool.levelup_enable_payment_preference_selection_auto_reload;
        private Bool() {
        }
    }

    /**
     * Color resources. ContextCompat.getColor returns the packed ARGB int. The id itself is not a
     * color, so it must not go where a color value is expected.
     */
    public static final class Color {
        public static final int levelup_payment_method_header_image_card_text_dark = com.meldelia.levelup.ui.R.color.levelup_payment_method_header_image_card_text_dark;
        public static final int levelup_payment_method_header_image_card_text_light = com.meldelia.levelup.ui.R.color.levelup_payment_method_header_image_card_text_light;
        private Color() {
        }
    }

    /**
     * Drawable resources. ContextCompat.getDrawable returns a Drawable, and
     * ImageView.setImageResource takes the id directly. Generated ids are never 0, so 0 can stand
     * for no resource, as getResourceId's default does.
     */
    public static final class Drawable {
        public static final int levelup_payment_method_american_express = com.meldelia.levelup.ui.R.drawable.levelup_payment_method_american_express;
        public static final int levelup_payment_method_discover = com.meldelia.levelup.ui.R.drawable.levelup_payment_method_discover;
        public static final int levelup_payment_method_mastercard = com.meldelia.levelup.ui.R.drawable.levelup_payment_method_mastercard;
        public static final int levelup_payment_method_none = com.meldelia.levelup.ui.R.drawable.levelup_payment_method_none;
        public static final int levelup_payment_method_visa = com.meldelia.levelup.ui.R.drawable.levelup_payment_method_visa;
        private Drawable() {
        }
    }

    /**
     * View ids. findViewById searches the view's subtree and returns the first match, or null if
     * there is none, so two views with one id in the same hierarchy make the lookup ambiguous.
     * Look these up only after the layout that holds the view has been inflated.
     */
    public static final class id {
        public static final int levelup_order_ahead_landing_page_recycler_view = com.meldelia.levelup.ui.R.id.levelup_order_ahead_landing_page_recycler_view;
        public static final int levelup_order_ahead_landing_page_location_picker = com.meldelia.levelup.ui.R.id.levelup_order_ahead_landing_page_location_picker;
        public static final int levelup_order_ahead_landing_page_view_menu = com.meldelia.levelup.ui.R.id.levelup_order_ahead_landing_page_view_menu;
        public static final int levelup_order_ahead_landing_page_fulfillment_type_selector = com.meldelia.levelup.ui.R.id.levelup_order_ahead_landing_page_fulfillment_type_selector;
        public static final int levelup_order_ahead_landing_page_pickup_button = com.meldelia.levelup.ui.R.id.levelup_order_ahead_landing_page_pickup_button;
        public static final int levelup_order_ahead_landing_page_delivery_button = com.meldelia.levelup.ui.R.id.levelup_order_ahead_landing_page_delivery_button;
        public static final int levelup_my_orders_text = com.meldelia.levelup.ui.R.id.levelup_my_orders_text;
        public static final int levelup_order_ahead_landing_page_error = com.meldelia.levelup.ui.R.id.levelup_order_ahead_landing_page_error;
        public static final int levelup_order_ahead_landing_page_delivery_minimum = com.meldelia.levelup.ui.R.id.levelup_order_ahead_landing_page_delivery_minimum;
        public static final int levelup_order_ahead_landing_page_delivery_minimum_message = com.meldelia.levelup.ui.R.id.levelup_order_ahead_landing_page_delivery_minimum_message;
        /**
         * Unprefixed names such as pager, carousel and welcome_text share the merged id namespace
         * with every other module's ids, so an @+id/pager declared anywhere gets this same value.
         */
        public static final int pager = com.meldelia.levelup.ui.R.id.pager;
        public static final int levelup_menu_container = com.meldelia.levelup.ui.R.id.levelup_menu_container;
        public static final int levelup_menu_content = com.meldelia.levelup.ui.R.id.levelup_menu_content;
        public static final int levelup_menu_footer = com.meldelia.levelup.ui.R.id.levelup_menu_footer;
        public static final int levelup_menu_review_order = com.meldelia.levelup.ui.R.id.levelup_menu_review_order;
        public static final int levelup_menu_message_container = com.meldelia.levelup.ui.R.id.levelup_menu_message_container;
        public static final int levelup_menu_message_text = com.meldelia.levelup.ui.R.id.levelup_menu_message_text;
        public static final int levelup_menu_message_button = com.meldelia.levelup.ui.R.id.levelup_menu_message_button;
        public static final int levelup_activity_content = com.meldelia.levelup.ui.R.id.levelup_activity_content;
        public static final int carousel = com.meldelia.levelup.ui.R.id.carousel;
        public static final int levelup_reward_badge = com.meldelia.levelup.ui.R.id.levelup_reward_badge;
        public static final int levelup_reward_badge_count = com.meldelia.levelup.ui.R.id.levelup_reward_badge_count;
        public static final int welcome_text = com.meldelia.levelup.ui.R.id.welcome_text;
        public static final int levelup_payment_token_message = com.meldelia.levelup.ui.R.id.levelup_payment_token_message;
        public static final int levelup_require_phone_number_entry = com.meldelia.levelup.ui.R.id.levelup_require_phone_number_entry;
        public static final int levelup_require_phone_number_save_button = com.meldelia.levelup.ui.R.id.levelup_require_phone_number_save_button;
        public static final int levelup_terms_and_conditions = com.meldelia.levelup.ui.R.id.levelup_terms_and_conditions;
        public static final int levelup_user_first_name = com.meldelia.levelup.ui.R.id.levelup_user_first_name;
        public static final int levelup_user_last_name = com.meldelia.levelup.ui.R.id.levelup_user_last_name;
        public static final int levelup_user_phone = com.meldelia.levelup.ui.R.id.levelup_user_phone;
        public static final int levelup_item_developer_menu_header_title = com.meldelia.levelup.ui.R.id.levelup_item_developer_menu_header_title;
        public static final int levelup_item_developer_menu_option_click = com.meldelia.levelup.ui.R.id.levelup_item_developer_menu_option_click;
        public static final int levelup_item_developer_menu_option_selected = com.meldelia.levelup.ui.R.id.levelup_item_developer_menu_option_selected;
        public static final int levelup_item_developer_menu_option_title = com.meldelia.levelup.ui.R.id.levelup_item_developer_menu_option_title;
        public static final int levelup_payment_method_detail_card_last_4_text = com.meldelia.levelup.ui.R.id.levelup_payment_method_detail_card_last_4_text;
        public static final int levelup_payment_method_detail_card_type_text = com.meldelia.levelup.ui.R.id.levelup_payment_method_detail_card_type_text;
        public static final int levelup_payment_method_detail_header_image = com.meldelia.levelup.ui.R.id.levelup_payment_method_detail_header_image;
        public static final int levelup_payment_method_detail_items = com.meldelia.levelup.ui.R.id.levelup_payment_method_detail_items;
        public static final int levelup_payment_method_detail_none_text = com.meldelia.levelup.ui.R.id.levelup_payment_method_detail_none_text;
        public static final int levelup_fragment_content = com.meldelia.levelup.ui.R.id.levelup_fragment_content;
        public static final int levelup_scan_receipt_confirmation_button = com.meldelia.levelup.ui.R.id.levelup_scan_receipt_confirmation_button;
        private id() {
        }
    }

    /**
     * Integer resources, read with Resources.getInteger. As with the bool holder, an app resource
     * of the same name overrides the library's value, campaign ids included.
     */
    public static final class integer {
        public static final int levelup_refer_a_friend_campaign_id = com.meldelia.levelup.ui.R.integer.levelup_refer_a_friend_campaign_id;
        public static final int levelup_rewards_tab_position = com.meldelia.levelup.ui.R.integer.levelup_rewards_tab_position;
        public static final int levelup_visit_based_loyalty_campaign_id = com.meldelia.levelup.ui.R.integer.levelup_visit_based_loyalty_campaign_id;
        public static final int levelup_homescreen_carousel_app_constants_image_count = com.meldelia.levelup.ui.R.integer.levelup_homescreen_carousel_app_constants_image_count;
        public static final int levelup_assimilation_campaign_id = com.meldelia.levelup.ui.R.integer.levelup_assimilation_campaign_id;
        private integer() {
        }
    }

    /**
     * Layout resources. Pass one to setContentView or to LayoutInflater.inflate. Rows inflate with
     * their parent and attachToRoot false, as ItemViewHolder does.
     */
    public static final class layout {
        public static final int levelup_activity_reward_store = com.meldelia.levelup.ui.R.layout.levelup_activity_reward_store;
        public static final int levelup_activity_claim = com.meldelia.levelup.ui.R.layout.levelup_activity_claim;
        public static final int levelup_fragment_refer_a_friend_code = com.meldelia.levelup.ui.R.layout.levelup_fragment_refer_a_friend_code;
        public static final int levelup_activity_rewards = com.meldelia.levelup.ui.R.layout.levelup_activity_rewards;
        public static final int levelup_activity_order_ahead_menu = com.meldelia.levelup.ui.R.layout.levelup_activity_order_ahead_menu;
        public static final int levelup_activity_home = com.meldelia.levelup.ui.R.layout.levelup_activity_home;
        public static final int levelup_activity_require_phone_number = com.meldelia.levelup.ui.R.layout.levelup_activity_require_phone_number;
        public static final int levelup_activity_registration_flow_favorite_location = com.meldelia.levelup.ui.R.layout.levelup_activity_registration_flow_favorite_location;
        public static final int levelup_fragment_optional_user_info_favorite_location = com.meldelia.levelup.ui.R.layout.levelup_fragment_optional_user_info_favorite_location;
        public static final int levelup_fragment_sign_up = com.meldelia.levelup.ui.R.layout.levelup_fragment_sign_up;
        public static final int levelup_fragment_delivery_address_picker = com.meldelia.levelup.ui.R.layout.levelup_fragment_delivery_address_picker;
        public static final int levelup_fragment_order_ahead_landing_page = com.meldelia.levelup.ui.R.layout.levelup_fragment_order_ahead_landing_page;
        public static final int levelup_item_developer_menu_header = com.meldelia.levelup.ui.R.layout.levelup_item_developer_menu_header;
        public static final int levelup_item_developer_menu_option = com.meldelia.levelup.ui.R.layout.levelup_item_developer_menu_option;
        public static final int levelup_activity_select_payment_preference = com.meldelia.levelup.ui.R.layout.levelup_activity_select_payment_preference;
        public static final int levelup_fragment_payment_method_detail = com.meldelia.levelup.ui.R.layout.levelup_fragment_payment_method_detail;
        public static final int levelup_fragment_payment_method_detail_item = com.meldelia.levelup.ui.R.layout.levelup_fragment_payment_method_detail_item;
        public static final int levelup_fragment_payment_method_detail_summary_item = com.meldelia.levelup.ui.R.layout.levelup_fragment_payment_method_detail_summary_item;
        public static final int levelup_activity_gift_card_order = com.meldelia.levelup.ui.R.layout.levelup_activity_gift_card_order;
        public static final int levelup_fragment_payment_token_message = com.meldelia.levelup.ui.R.layout.levelup_fragment_payment_token_message;
        public static final int levelup_activity_scan = com.meldelia.levelup.ui.R.layout.levelup_activity_scan;
        public static final int levelup_fragment_scan = com.meldelia.levelup.ui.R.layout.levelup_fragment_scan;
        public static final int levelup_activity_scan_receipt_confirmation = com.meldelia.levelup.ui.R.layout.levelup_activity_scan_receipt_confirmation;
        private layout() {
        }
    }

    /**
     * String resources, read with getString; the holder is named Strings while R's type is string.
     * For a string that holds format specifiers, getString(id, args) applies String.format rules
     * under the current locale.
     */
    public static final class Strings {
        /**
         * The layout holder also has levelup_activity_claim. Resource names are unique only within
         * a type, so the two fields are different ids.
         */
        public static final int levelup_activity_claim = com.meldelia.levelup.ui.R.string.levelup_activity_claim;
        public static final int levelup_refer_a_friend_qr_format = com.meldelia.levelup.ui.R.string.levelup_refer_a_friend_qr_format;
        public static final int levelup_activity_menu_item = com.meldelia.levelup.ui.R.string.levelup_activity_menu_item;
        public static final int levelup_activity_process_order = com.meldelia.levelup.ui.R.string.levelup_activity_process_order;
        public static final int levelup_activity_review_order = com.meldelia.levelup.ui.R.string.levelup_activity_review_order;
        public static final int levelup_menu_banner_no_items_available = com.meldelia.levelup.ui.R.string.levelup_menu_banner_no_items_available;
        public static final int levelup_menu_banner_some_items_unavailable = com.meldelia.levelup.ui.R.string.levelup_menu_banner_some_items_unavailable;
        public static final int levelup_title_rewards = com.meldelia.levelup.ui.R.string.levelup_title_rewards;
        public static final int levelup_font_tabbar = com.meldelia.levelup.ui.R.string.levelup_font_tabbar;
        public static final int levelup_system_permission_rationale_geo_location = com.meldelia.levelup.ui.R.string.levelup_system_permission_rationale_geo_location;
        public static final int levelup_home_screen_welcome_user_text = com.meldelia.levelup.ui.R.string.levelup_home_screen_welcome_user_text;
        public static final int levelup_activity_logged_out_landing = com.meldelia.levelup.ui.R.string.levelup_activity_logged_out_landing;
        public static final int levelup_require_phone_number_title = com.meldelia.levelup.ui.R.string.levelup_require_phone_number_title;
        public static final int levelup_activity_main = com.meldelia.levelup.ui.R.string.levelup_activity_main;
        public static final int levelup_sign_up_submit_button_text_format = com.meldelia.levelup.ui.R.string.levelup_sign_up_submit_button_text_format;
        public static final int levelup_title_optional_user_info = com.meldelia.levelup.ui.R.string.levelup_title_optional_user_info;
        public static final int levelup_title_registration = com.meldelia.levelup.ui.R.string.levelup_title_registration;
        /**
         * An app that declares its own app_name replaces this value when resources merge, so this
         * field then resolves to the app's string.
         */
        public static final int app_name = com.meldelia.levelup.ui.R.string.app_name;
        public static final int levelup_ready_time_picker_day_format = com.meldelia.levelup.ui.R.string.levelup_ready_time_picker_day_format;
        public static final int levelup_ready_time_picker_time_format = com.meldelia.levelup.ui.R.string.levelup_ready_time_picker_time_format;
        public static final int levelup_ready_time_picker_today = com.meldelia.levelup.ui.R.string.levelup_ready_time_picker_today;
        public static final int levelup_ready_time_picker_asap = com.meldelia.levelup.ui.R.string.levelup_ready_time_picker_asap;
        public static final int levelup_delivery_address_picker_title = com.meldelia.levelup.ui.R.string.levelup_delivery_address_picker_title;
        public static final int levelup_code_screen_payment_message_override = com.meldelia.levelup.ui.R.string.levelup_code_screen_payment_message_override;
        public static final int levelup_order_ahead_landing_page_delivery_minimum_message_format = com.meldelia.levelup.ui.R.string.levelup_order_ahead_landing_page_delivery_minimum_message_format;
        public static final int levelup_title_order_ahead_landing_page = com.meldelia.levelup.ui.R.string.levelup_title_order_ahead_landing_page;
        public static final int levelup_order_ahead_review_order_payment_card = com.meldelia.levelup.ui.R.string.levelup_order_ahead_review_order_payment_card;

        public static final int levelup_activity_select_payment_preference = com.meldelia.levelup.ui.R.string.levelup_activity_select_payment_preference;
        public static final int levelup_activity_select_payment_preference_auto_reload = com.meldelia.levelup.ui.R.string.levelup_activity_select_payment_preference_auto_reload;
        public static final int levelup_activity_select_payment_type = com.meldelia.levelup.ui.R.string.levelup_activity_select_payment_type;
        public static final int levelup_payment_method_credit = com.meldelia.levelup.ui.R.string.levelup_payment_method_credit;
        public static final int levelup_payment_method_debit = com.meldelia.levelup.ui.R.string.levelup_payment_method_debit;
        public static final int levelup_payment_method_expiration_date_format = com.meldelia.levelup.ui.R.string.levelup_payment_method_expiration_date_format;
        public static final int levelup_payment_method_label_expiration_date = com.meldelia.levelup.ui.R.string.levelup_payment_method_label_expiration_date;
        public static final int levelup_payment_method_label_monthly_billing_date = com.meldelia.levelup.ui.R.string.levelup_payment_method_label_monthly_billing_date;
        public static final int levelup_payment_method_label_monthly_transaction_limit = com.meldelia.levelup.ui.R.string.levelup_payment_method_label_monthly_transaction_limit;
        public static final int levelup_payment_method_label_payment_method = com.meldelia.levelup.ui.R.string.levelup_payment_method_label_payment_method;
        public static final int levelup_payment_method_label_preload_amount = com.meldelia.levelup.ui.R.string.levelup_payment_method_label_preload_amount;
        public static final int levelup_payment_method_label_preload_reload_threshold = com.meldelia.levelup.ui.R.string.levelup_payment_method_label_preload_reload_threshold;
        public static final int levelup_payment_method_last_4_format = com.meldelia.levelup.ui.R.string.levelup_payment_method_last_4_format;
        public static final int levelup_payment_method_monthly_billing_date_format = com.meldelia.levelup.ui.R.string.levelup_payment_method_monthly_billing_date_format;
        public static final int levelup_payment_method_none = com.meldelia.levelup.ui.R.string.levelup_payment_method_none;
        public static final int levelup_payment_method_summary_none = com.meldelia.levelup.ui.R.string.levelup_payment_method_summary_none;
        public static final int levelup_title_select_payment_preference = com.meldelia.levelup.ui.R.string.levelup_title_select_payment_preference;
        public static final int levelup_activity_support = com.meldelia.levelup.ui.R.string.levelup_activity_support;
        public static final int levelup_generic_ok = com.meldelia.levelup.ui.R.string.levelup_generic_ok;
        public static final int levelup_gift_card_not_payment_eligible_dialog_message = com.meldelia.levelup.ui.R.string.levelup_gift_card_not_payment_eligible_dialog_message;
        public static final int levelup_gift_card_not_payment_eligible_dialog_positive_button = com.meldelia.levelup.ui.R.string.levelup_gift_card_not_payment_eligible_dialog_positive_button;
        public static final int levelup_gift_card_not_payment_eligible_dialog_title = com.meldelia.levelup.ui.R.string.levelup_gift_card_not_payment_eligible_dialog_title;
        public static final int levelup_title_gift_card_order = com.meldelia.levelup.ui.R.string.levelup_title_gift_card_order;
        public static final int levelup_title_gift_card_order_confirmation = com.meldelia.levelup.ui.R.string.levelup_title_gift_card_order_confirmation;
        public static final int levelup_title_gift_card_order_success = com.meldelia.levelup.ui.R.string.levelup_title_gift_card_order_success;
        public static final int levelup_title_scan = com.meldelia.levelup.ui.R.string.levelup_title_scan;
        public static final int levelup_camera_permission_prompt = com.meldelia.levelup.ui.R.string.levelup_camera_permission_prompt;
        public static final int levelup_error_dialog_msg_camera_framework_bug = com.meldelia.levelup.ui.R.string.levelup_error_dialog_msg_camera_framework_bug;
        private Strings() {
        }
    }

    /**
     * Styleable data for CarouselView. The int[] holds the attribute ids to pass to
     * obtainStyledAttributes.
     */
    public static final class styleable {
        /**
         * Assigning an array copies only the reference, so this is the same array object as
         * R.styleable.CarouselView, and a change to an element made through either name is seen
         * through both.
         */
        public static final int[] CarouselView = com.meldelia.levelup.ui.R.styleable.CarouselView;
        /**
         * An index into the TypedArray that obtainStyledAttributes returns for CarouselView, not
         * an attribute id, so it goes to the TypedArray getters.
         */
        public static final int CarouselView_imageList = com.meldelia.levelup.ui.R.styleable.CarouselView_imageList;
        private styleable() {
        }
    }
}
