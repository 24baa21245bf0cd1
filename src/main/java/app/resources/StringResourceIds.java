/*
 * Holds a flat table of named int constants that other code reads through the class name, since
 * every field is static and nothing here computes a value. The values are bare literals, so each
 * one is right only if it matches the entry it is meant to select, and editing one here changes
 * what every reader gets. Because the fields are public and not final, any code can reassign one
 * at run time. None of them is a compile-time constant, so none can be used as a switch case
 * label.
 */
package app.resources;

/**
 * Abstract with no abstract methods and no declared constructor, so it cannot be created with new
 * and acts only as a holder for the static fields; a subclass could still be declared, and it
 * would share these same fields rather than get copies.
 */
public abstract class StringResourceIds {
    /**
     * Smallest value in the table. Values rise strictly from each field to the next, so no two
     * fields share a value; they are not consecutive, though, since acc_already just below is
     * 2131886108, 28 above this one, and a neighbour's value cannot be found by adding an offset.
     */
    public static int aa = 2131886080;
    public static int acc_already = 2131886108;
    public static int accept = 2131886109;
    public static int accept_terms_service = 2131886110;
    public static int ad_attribution = 2131886111;
    public static int all = 2131886166;
    public static int allow = 2131886167;
    public static int almost_done = 2131886168;
    /**
     * app_id and app_name are adjacent at 2131886170 and 2131886171, but almost_done just above is
     * 2131886168, so even neighbouring names can be more than one value apart; each literal has to
     * be copied exactly rather than derived.
     */
    public static int app_id = 2131886170;
    public static int app_name = 2131886171;
    public static int are_you_sure_you_want_delete_this = 2131886184;
    public static int bubble_colors = 2131886190;
    public static int bubble_gradient = 2131886191;
    public static int call = 2131886192;
    public static int camera = 2131886193;
    public static int cancel = 2131886194;
    public static int cannot_recognize_your_finger = 2131886195;
    public static int cant_sent_message = 2131886196;
    public static int change_pass = 2131886197;
    public static int choose_color_bubble = 2131886202;
    public static int code_verify = 2131886207;
    public static int color_gradient = 2131886208;
    /**
     * Like every field here it holds only an int, 2131886209, not a comma character.
     */
    public static int comma = 2131886209;
    public static int confirm = 2131886228;
    public static int confirm_delete = 2131886229;
    public static int confirm_new_pincode = 2131886230;
    public static int confirm_password = 2131886231;
    public static int connect_dots = 2131886232;
    public static int contact = 2131886233;
    public static int contacts = 2131886234;
    public static int content = 2131886235;
    public static int content_policy_accept = 2131886236;
    public static int copy = 2131886237;
    public static int custom_background = 2131886239;
    public static int custom_bubble = 2131886240;
    public static int custom_bubble_default = 2131886241;
    public static int custom_font = 2131886242;
    public static int date = 2131886243;
    /**
     * date_yesterday (2131886244) and yesterday further down (2131886617) are distinct fields with
     * distinct values, so switching a caller from one to the other changes which entry it selects
     * even though the names overlap.
     */
    public static int date_yesterday = 2131886244;
    public static int decline = 2131886245;
    public static int default_application = 2131886246;
    public static int default_font = 2131886248;
    /**
     * The channel id and the channel name below it are separate ints, 2131886249 and 2131886250;
     * passing one where the other is expected still compiles, since both are plain int.
     */
    public static int default_notification_channel_id = 2131886249;
    public static int default_notification_channel_name = 2131886250;
    public static int default_web_client_id = 2131886251;
    public static int delete = 2131886253;
    public static int delivered = 2131886254;
    public static int details = 2131886255;
    public static int dialog_delete = 2131886256;
    public static int do_you_want_to_save = 2131886259;
    public static int done = 2131886260;
    public static int download = 2131886261;
    public static int downloading = 2131886263;
    public static int draw_again = 2131886264;
    public static int edit = 2131886265;
    public static int enable_auto_start_permission_for_application_works_well = 2131886266;
    public static int enable_bubble = 2131886267;
    public static int enable_finger_print = 2131886268;
    public static int enable_noti = 2131886269;
    public static int enable_sound = 2131886270;
    public static int enable_vibration = 2131886271;
    public static int enter_confirm_password = 2131886272;
    /**
     * enter_number_phone (2131886273) and enter_phone_number two lines below (2131886275) differ
     * only in word order but are distinct values, so the two names are not interchangeable.
     */
    public static int enter_number_phone = 2131886273;
    public static int enter_password = 2131886274;
    public static int enter_phone_number = 2131886275;
    public static int error_image = 2131886278;
    public static int error_phone = 2131886279;
    public static int fcm_message = 2131886287;
    public static int feed_back = 2131886288;
    public static int finger_print = 2131886289;
    public static int finish_default = 2131886290;
    public static int font = 2131886291;
    public static int font_side = 2131886292;
    public static int forgot_password = 2131886293;
    public static int forward = 2131886294;
    public static int from = 2131886295;
    public static int gcm_defaultSenderId = 2131886296;
    public static int get_a_text = 2131886297;
    /**
     * google_api_key through google_storage_bucket take four consecutive values, 2131886298 to
     * 2131886301; like every field here each is only an int, and no key text or address is stored
     * in this class.
     */
    public static int google_api_key = 2131886298;
    public static int google_app_id = 2131886299;
    public static int google_crash_reporting_api_key = 2131886300;
    public static int google_storage_bucket = 2131886301;
    public static int hello = 2131886302;
    public static int hide_notification = 2131886304;
    public static int hold_down = 2131886305;
    public static int huewei_permision = 2131886306;
    public static int info_send_as_sms = 2131886310;
    public static int information = 2131886311;
    public static int introduce = 2131886312;
    public static int invite_by_email = 2131886314;
    public static int invite_by_sms = 2131886315;
    public static int invite_content = 2131886316;
    public static int invite_facebook_friends = 2131886317;
    public static int invite_friends = 2131886318;
    public static int invite_mail_subject = 2131886319;
    public static int large = 2131886321;
    public static int later = 2131886322;
    public static int license_key = 2131886332;
    public static int link_policy = 2131886333;
    public static int load_video_fail = 2131886334;
    public static int loading_sync = 2131886335;
    public static int lock_app = 2131886336;
    public static int lock_enable = 2131886337;
    public static int login_face_google = 2131886338;
    public static int login_failure = 2131886339;
    public static int login_successfull = 2131886340;
    /**
     * mail at 2131886366 sits 26 above login_successfull just before it, one of the wider gaps; a
     * field inserted between them by name could take an unused value in that range and still keep
     * the rising order.
     */
    public static int mail = 2131886366;
    public static int make_me_beautiful = 2131886367;
    public static int me_too = 2131886388;
    public static int medium = 2131886389;
    public static int medium_large = 2131886390;
    public static int medium_small = 2131886391;
    /**
     * message, message_video_ads and messages hold 2131886392, 2131886396 and 2131886397; the
     * singular and plural names are different entries, so using one for the other reads the wrong
     * one.
     */
    public static int message = 2131886392;
    public static int message_video_ads = 2131886396;
    public static int messages = 2131886397;
    public static int more_menu = 2131886398;
    public static int my_phone_number_used_to_send_message_free = 2131886435;
    public static int new_mess_from = 2131886440;
    public static int new_message = 2131886441;
    public static int new_pass = 2131886442;
    public static int new_to_imessages = 2131886443;
    public static int new_to_imessages_sign_up_now = 2131886444;
    public static int next = 2131886445;
    /**
     * no (2131886446) and yes (2131886616) are far apart, so paired answers are not adjacent in
     * value and neither can be found from the other by an offset.
     */
    public static int no = 2131886446;
    public static int no_email = 2131886448;
    public static int no_name = 2131886449;
    public static int no_request_permissions = 2131886450;
    public static int none = 2131886453;
    public static int not_connect = 2131886454;
    public static int not_connect_logback = 2131886455;
    public static int not_mobile_data = 2131886456;
    public static int not_sim = 2131886458;
    public static int not_user = 2131886459;
    public static int note_there_are_no_finger_prints_registered_on_this_device = 2131886460;
    public static int notification = 2131886461;
    public static int number_not_avaliable = 2131886465;
    public static int numerphone_or_password = 2131886466;
    public static int ok = 2131886475;
    public static int or = 2131886477;
    public static int other = 2131886478;
    public static int pass_incorrect = 2131886479;
    public static int pass_not_null = 2131886480;
    public static int password = 2131886481;
    public static int pattern = 2131886487;
    public static int permision_draw = 2131886488;
    public static int permission_policy = 2131886489;
    public static int permissions_read_write = 2131886490;
    public static int phone_number = 2131886491;
    public static int phone_number_not_null = 2131886492;
    public static int photo = 2131886493;
    public static int photo_library = 2131886494;
    public static int picture_not_sent = 2131886495;
    public static int picture_not_sent_not_connect = 2131886496;
    public static int pin_code = 2131886497;
    public static int pincode_not_match = 2131886498;
    public static int please_draw_an_unlock_pattern = 2131886499;
    public static int please_draw_pattern_to_unlock = 2131886500;
    public static int please_enter_pin_code = 2131886501;
    public static int please_enter_the_code_sent_to_your_phone = 2131886502;
    public static int please_enter_valid_phone_number = 2131886503;
    public static int please_intall = 2131886504;
    /**
     * please_set_new_pin_code (2131886505) and please_set_new_pincode below it (2131886506) differ
     * only by an underscore yet are separate values, so which one a caller names decides which
     * entry it reads.
     */
    public static int please_set_new_pin_code = 2131886505;
    public static int please_set_new_pincode = 2131886506;
    public static int please_use_fp_draw_pattern_to_unlock = 2131886507;
    public static int please_use_fp_enter_pin_code = 2131886508;
    public static int please_wait = 2131886509;
    public static int policy = 2131886510;
    public static int policy_text = 2131886511;
    public static int privacy_policy = 2131886512;
    public static int privacy_settings = 2131886513;
    /**
     * productID keeps mixed case, unlike its neighbours; Java field names are case-sensitive, so a
     * caller must write productID exactly, and project_id below it is a different value,
     * 2131886515.
     */
    public static int productID = 2131886514;
    public static int project_id = 2131886515;
    public static int rate_us = 2131886516;
    public static int received = 2131886517;
    public static int registered_fail = 2131886518;
    public static int registered_successfully = 2131886519;
    public static int reload_applications = 2131886520;
    public static int reload_to_default = 2131886521;
    public static int reply = 2131886522;
    public static int request_call_phone = 2131886523;
    public static int request_permissions_app_default = 2131886524;
    public static int reset_pass_fail = 2131886525;
    public static int reset_pass_success = 2131886526;
    public static int save = 2131886534;
    public static int save_file = 2131886535;
    public static int save_successfully = 2131886536;
    public static int search = 2131886537;
    /**
     * seconds (2131886540) and the longer you_will_receive_an_activation_code_in_120_seconds
     * (2131886632) are separate values; the 120 in that name plays no part in any value here.
     */
    public static int seconds = 2131886540;
    public static int select_avatar = 2131886541;
    public static int select_theme = 2131886543;
    public static int send_as_sms = 2131886545;
    public static int send_with_effect = 2131886546;
    public static int sending = 2131886547;
    public static int sent = 2131886548;
    public static int sent_again = 2131886549;
    public static int set_ringtone_success = 2131886553;
    public static int setting = 2131886554;
    public static int setting_finger_print = 2131886555;
    public static int setting_language = 2131886556;
    public static int setting_sound = 2131886557;
    public static int share = 2131886558;
    public static int share_on = 2131886559;
    public static int sign_in = 2131886560;
    public static int sign_in_with = 2131886561;
    public static int sign_out = 2131886562;
    public static int sign_up = 2131886563;
    public static int sign_up_now = 2131886564;
    public static int silent = 2131886565;
    public static int small = 2131886566;
    public static int start_message = 2131886567;
    public static int sticker = 2131886569;
    public static int sticker_not_sent = 2131886570;
    public static int sticker_not_sent_not_connect = 2131886571;
    public static int successfully = 2131886572;
    public static int terms_service = 2131886575;
    public static int terms_service_text = 2131886576;
    public static int text_color = 2131886577;
    public static int text_color_inbox = 2131886578;
    public static int text_color_sent = 2131886579;
    public static int text_font = 2131886580;
    public static int text_message = 2131886581;
    public static int text_size = 2131886582;
    public static int text_welcome = 2131886583;
    public static int the_recording_next_version = 2131886584;
    public static int theme_other = 2131886585;
    public static int themes = 2131886586;
    public static int this_is_mms_message = 2131886587;
    public static int time_out = 2131886588;
    public static int title_dialog = 2131886589;
    public static int title_video_ads = 2131886590;
    public static int to = 2131886591;
    public static int to_info = 2131886592;
    public static int today = 2131886593;
    public static int try_again = 2131886594;
    public static int type_text_message = 2131886595;
    public static int types_of_lock = 2131886596;
    public static int unknown = 2131886605;
    public static int use_default_app = 2131886607;
    /**
     * use_second_sim and use_sim_1 are adjacent values, 2131886608 and 2131886609, but neither is
     * derived from the other.
     */
    public static int use_second_sim = 2131886608;
    public static int use_sim_1 = 2131886609;
    public static int user = 2131886610;
    public static int welcome = 2131886612;
    public static int would_you_like_to_use_this_theme = 2131886613;
    public static int xaomi_permistion = 2131886615;
    public static int yes = 2131886616;
    public static int yesterday = 2131886617;
    public static int yo = 2131886618;
    public static int you_must_register_account_nfor_send_message_sticker_image_free = 2131886619;
    public static int you_receiver_photo = 2131886620;
    public static int you_receiver_sound = 2131886621;
    public static int you_reload_to_default_background = 2131886622;
    public static int you_send_photo = 2131886623;
    public static int you_send_sound = 2131886624;
    public static int you_want_load_background = 2131886625;
    public static int you_want_load_font = 2131886626;
    public static int you_want_log_out = 2131886627;
    public static int you_want_sent_mms = 2131886628;
    public static int you_want_set_theme = 2131886629;
    public static int you_want_update = 2131886630;
    public static int you_will_receive = 2131886631;
    public static int you_will_receive_an_activation_code_in_120_seconds = 2131886632;
    public static int your_account_is_not_link_with_a_phone_number_please_enter_your_phone_number = 2131886633;
    public static int your_setpass_must = 2131886634;
    /**
     * Largest value in the table, 2131886635; because values rise strictly down the list, a field
     * added after this one would need a value above it to keep that order.
     */
    public static int your_theme = 2131886635;
}
