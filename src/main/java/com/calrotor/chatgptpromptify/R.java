package com.calrotor.chatgptpromptify;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int card_background = 2131034158;
        public static final int green_200 = 2131034221;
        public static final int green_500 = 2131034222;
        public static final int green_700 = 2131034223;
        public static final int paywall_item_card_background = 2131034702;
        public static final int tab_selected_color = 2131034724;
        public static final int teal_200 = 2131034725;
        public static final int teal_700 = 2131034726;
        public static final int white = 2131034732;

        private color() {
        }
    }

    public static final class dimen {
        public static final int dialog_icon = 2131099798;
        public static final int dialog_icon_size = 2131099799;
        public static final int material_16dp = 2131099974;
        public static final int material_24dp = 2131099975;
        public static final int material_48dp = 2131099976;
        public static final int material_4dp = 2131099977;
        public static final int material_8dp = 2131099978;
        public static final int subscription_dialog_icon = 2131100231;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int baseline_account_circle_24 = 2131165274;
        public static final int baseline_auto_awesome_24 = 2131165275;
        public static final int baseline_cancel_24 = 2131165276;
        public static final int baseline_cancel_gray_24 = 2131165277;
        public static final int baseline_image_48 = 2131165278;
        public static final int baseline_message_24 = 2131165279;
        public static final int baseline_message_24_green = 2131165280;
        public static final int baseline_offline_bolt_24 = 2131165281;
        public static final int baseline_share_24 = 2131165282;
        public static final int baseline_tips_and_updates_24 = 2131165283;
        public static final int gradient_background = 2131165320;
        public static final int ic_launcher_background = 2131165323;
        public static final int ic_launcher_foreground = 2131165324;
        public static final int present = 2131165374;
        public static final int unlock = 2131165380;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ask_button = 2131230805;
        public static final int avatar = 2131230811;
        public static final int benefits_list = 2131230821;
        public static final int card = 2131230841;
        public static final int close_button = 2131230866;
        public static final int copy_prompt_item = 2131230879;
        public static final int copy_response_button = 2131230880;
        public static final int dialog_primary_content = 2131230901;
        public static final int dialog_primary_image = 2131230902;
        public static final int dialog_secondary_content = 2131230903;
        public static final int disclaimer_text = 2131230910;
        public static final int empty_list_text = 2131230931;
        public static final int empty_listimage = 2131230932;
        public static final int empty_prompt_layout = 2131230933;
        public static final int eula_link = 2131230939;
        public static final int feedback_text = 2131230944;
        public static final int flag_prompt_item = 2131230955;
        public static final int header_text = 2131230972;
        public static final int icon_image_view_1 = 2131230981;
        public static final int icon_image_view_2 = 2131230982;
        public static final int icon_image_view_3 = 2131230983;
        public static final int icon_image_view_4 = 2131230984;
        public static final int icon_image_view_5 = 2131230985;
        public static final int legal_links = 2131231008;
        public static final int main_layout = 2131231015;
        public static final int main_progress_bar = 2131231016;
        public static final int manage_subscription_item = 2131231017;
        public static final int monthly_plan_name = 2131231055;
        public static final int monthly_plan_price = 2131231056;
        public static final int monthly_plan_recurring_time = 2131231057;
        public static final int monthly_subscription_card = 2131231058;
        public static final int offer_avatar = 2131231103;
        public static final int offer_card = 2131231104;
        public static final int offer_header = 2131231105;
        public static final int offer_subheader = 2131231106;
        public static final int primary_action_button = 2131231126;
        public static final int privacy_policy_link = 2131231128;
        public static final int promptCategoryDescriptions = 2131231131;
        public static final int promptCategoryName = 2131231132;
        public static final int prompt_categories_list = 2131231133;
        public static final int prompt_content = 2131231134;
        public static final int prompt_created_date = 2131231135;
        public static final int prompt_description = 2131231136;
        public static final int prompt_idea = 2131231137;
        public static final int prompt_idea_category = 2131231138;
        public static final int prompt_idea_category_spinner = 2131231139;
        public static final int prompt_list = 2131231140;
        public static final int prompt_view_card = 2131231141;
        public static final int rate_app_item = 2131231143;
        public static final int response_avatar = 2131231146;
        public static final int response_card = 2131231147;
        public static final int response_created_date = 2131231148;
        public static final int response_description = 2131231149;
        public static final int response_username = 2131231150;
        public static final int scrollView2 = 2131231167;
        public static final int share_button = 2131231183;
        public static final int share_feedback_item = 2131231184;
        public static final int subscription_items = 2131231223;
        public static final int swipe_refresh = 2131231225;
        public static final int tabs = 2131231227;
        public static final int terms_of_use_link = 2131231241;
        public static final int text_view_1 = 2131231256;
        public static final int text_view_2 = 2131231257;
        public static final int text_view_3 = 2131231258;
        public static final int text_view_4 = 2131231259;
        public static final int text_view_5 = 2131231260;
        public static final int topAppBar = 2131231273;
        public static final int username = 2131231289;
        public static final int view_pager = 2131231292;
        public static final int weekly_plan_name = 2131231300;
        public static final int weekly_plan_price = 2131231301;
        public static final int weekly_plan_recurring_time = 2131231302;
        public static final int weekly_subscription_card = 2131231303;
        public static final int yearly_plan_name = 2131231313;
        public static final int yearly_plan_price = 2131231314;
        public static final int yearly_plan_recurring_time = 2131231315;
        public static final int yearly_subscription_card = 2131231316;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_app_open = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_prompt_list = 2131427358;
        public static final int activity_prompt_view = 2131427359;
        public static final int ask_prompt_fragment_view = 2131427361;
        public static final int content_prompt_view = 2131427368;
        public static final int feedback_dialog = 2131427385;
        public static final int prompt_categories_fragment_view = 2131427452;
        public static final int prompt_categories_list_item = 2131427453;
        public static final int prompt_list_item = 2131427454;
        public static final int rating_engagement_dialog = 2131427455;
        public static final int share_prompt_fragment_view = 2131427459;
        public static final int subscription_paywall_dialog = 2131427460;
        public static final int successful_share_dialog = 2131427461;
        public static final int welcome_dialog = 2131427479;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main_activity_menu = 2131492864;
        public static final int prompt_view_menu = 2131492865;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_background = 2131558401;
        public static final int ic_launcher_foreground = 2131558402;
        public static final int ic_launcher_monochrome = 2131558403;
        public static final int ic_launcher_round = 2131558404;
        public static final int ic_launcher_round_background = 2131558405;
        public static final int ic_launcher_round_foreground = 2131558406;
        public static final int ic_launcher_round_monochrome = 2131558407;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int access_granted_content = 2131755035;
        public static final int ad_unit_main_app_open = 2131755036;
        public static final int ad_unit_main_banner = 2131755037;
        public static final int ad_unit_main_interstitial = 2131755038;
        public static final int ai_ask_request_to_enjoy = 2131755039;
        public static final int ai_unavailable_response = 2131755040;
        public static final int anonymous = 2131755042;
        public static final int anonymous_text = 2131755043;
        public static final int answer_copied = 2131755044;
        public static final int app_name = 2131755045;
        public static final int ask = 2131755047;
        public static final int ask_chat_gpt = 2131755048;
        public static final int ask_feature_unavailable_content = 2131755049;
        public static final int ask_our_ai_anything = 2131755050;
        public static final int ask_tab_text = 2131755051;
        public static final int by_using_our_app_you_agree_to_our_tems_of_use_privacy_policy_and_eula = 2131755054;
        public static final int chatgpt = 2131755059;
        public static final int chatgpt_as_sent_you_a_gift = 2131755060;
        public static final int chatgpt_prompt_ideas = 2131755061;
        public static final int close_button = 2131755064;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131755065;
        public static final int common_questions_you_can_ask_ai = 2131755082;
        public static final int copy_prompt = 2131755085;
        public static final int copy_response = 2131755086;
        public static final int default_web_client_id = 2131755088;
        public static final int dialog_primary_image = 2131755089;
        public static final int empty_ask_prompt = 2131755090;
        public static final int empty_feedback_message = 2131755091;
        public static final int empty_prompt_category_share_activity = 2131755092;
        public static final int empty_prompt_idea_share_activity = 2131755093;
        public static final int empty_prompt_text = 2131755094;
        public static final int enter_your_feedback_here = 2131755095;
        public static final int eula_link = 2131755097;
        public static final int explore_prompts = 2131755098;
        public static final int explore_tab_content = 2131755099;
        public static final int feedback_shared_successfully_message = 2131755107;
        public static final int finance_what_is_the_current_interest_rate_for_a_mortgage_loan = 2131755108;
        public static final int first_ask_secondary_content = 2131755109;
        public static final int flag_prompt = 2131755110;
        public static final int gcm_defaultSenderId = 2131755111;
        public static final int get_instant_ai_powered_answers = 2131755112;
        public static final int get_quick_and_insightful_answers = 2131755113;
        public static final int give_feedback = 2131755114;
        public static final int google_api_key = 2131755115;
        public static final int google_app_id = 2131755116;
        public static final int google_crash_reporting_api_key = 2131755117;
        public static final int google_storage_bucket = 2131755118;
        public static final int healthcare_what_are_the_symptoms_of_a_common_cold = 2131755119;
        public static final int help_rate_amp_unlock = 2131755120;
        public static final int join_the_premium_community_now = 2131755124;
        public static final int just_now = 2131755125;
        public static final int less_than_10_char_prompt_idea_share_activity = 2131755127;
        public static final int manage_subscription = 2131755143;
        public static final int monthly = 2131755166;
        public static final int onfailed_moderation_content = 2131755213;
        public static final int per_month = 2131755219;
        public static final int per_week = 2131755220;
        public static final int per_year = 2131755221;
        public static final int please_help_rate_us_5_stars_to_unlock_the_chatgpt_ai = 2131755222;
        public static final int privacy_policy_link = 2131755223;
        public static final int project_id = 2131755224;
        public static final int prompt_category = 2131755225;
        public static final int prompt_copied = 2131755226;
        public static final int prompt_idea = 2131755227;
        public static final int prompt_share_completion_cta = 2131755228;
        public static final int prompt_share_completion_primary_content = 2131755229;
        public static final int prompt_share_completion_secondary_content = 2131755230;
        public static final int prompt_shared_with_community = 2131755231;
        public static final int prompt_view_title_bar = 2131755232;
        public static final int prompts_text = 2131755233;
        public static final int rate_access_content = 2131755234;
        public static final int rate_our_app = 2131755235;
        public static final int response_copied = 2131755236;
        public static final int retail_what_are_the_store_hours_for_the_nearest_walmart_location = 2131755237;
        public static final int say_goodbye_to_endless_searching = 2131755245;
        public static final int send = 2131755247;
        public static final int share_feedback = 2131755248;
        public static final int share_prompt = 2131755249;
        public static final int share_prompt_header = 2131755250;
        public static final int share_tab_content = 2131755251;
        public static final int sharing_unavailable_content = 2131755252;
        public static final int sharing_unavailable_text = 2131755253;
        public static final int start_your_3_day_free_trial = 2131755254;
        public static final int subscription_disclaimer = 2131755256;
        public static final int subscription_headline = 2131755257;
        public static final int subscription_main_header = 2131755258;
        public static final int subscription_paywall_declined_message = 2131755259;
        public static final int tap_menu_to_copy = 2131755260;
        public static final int technology_how_do_i_reset_my_password_on_my_iphone = 2131755261;
        public static final int terms_of_use_link = 2131755262;
        public static final int the_ai_assistant_for_all_your_questions = 2131755263;
        public static final int transportation_what_is_the_quickest_route_from_new_york_to_washington_d_c = 2131755264;
        public static final int unlock_chatgpt_ai_now = 2131755265;
        public static final int weekly_trial = 2131755266;
        public static final int welcome_to_promptly = 2131755267;
        public static final int working_on_your_answer = 2131755268;
        public static final int yearly = 2131755269;
        public static final int you_have_been_gifted = 2131755270;
        public static final int your_feedback_helps_us_improve_our_app_and_serve_you_better = 2131755271;
        public static final int your_question = 2131755272;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_AppCompat_Light_NoActionBar_FullScreen = 2131821089;
        public static final int Theme_ChatGPTPromptify = 2131821091;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;
        public static final int remote_config_defaults = 2131951619;

        private xml() {
        }
    }
}
