/*
 * Names integer identifiers for drawables as public static int fields of an abstract class that is
 * never instantiated, so every use reads a field statically. Values rise in declaration order but
 * with gaps, for example from bg_tab_layout_popup_os13 (2131230952) to bubble_me (2131230963). No
 * identifier can be computed from its neighbour; each must be read from its own field. Because the
 * fields are not final, Java does not inline them into callers, and they cannot serve as switch
 * case labels.
 */
package app.resources;

public abstract class DrawableResources {
    public static int background_message = 2131230948;
    public static int bg_click_setting_os13 = 2131230949;
    /**
     * bg_message_os13 and bg_message_os14 differ only by suffix but hold different values, so
     * using one in place of the other selects another drawable with no error.
     */
    public static int bg_message_os13 = 2131230950;
    public static int bg_message_os14 = 2131230951;
    public static int bg_tab_layout_popup_os13 = 2131230952;
    /**
     * bubble_me and bubble_you are adjacent values, 2131230963 and 2131230964, yet each must still
     * be named directly.
     */
    public static int bubble_me = 2131230963;
    public static int bubble_you = 2131230964;
    public static int cancel_os13 = 2131230965;
    public static int cham_os13 = 2131230967;
    public static int color_background_circle = 2131230968;
    public static int custom_background_dialog_rate = 2131230988;
    public static int custom_background_edit_text_border_os13 = 2131230989;
    public static int custom_background_reaction_os13 = 2131230990;
    public static int custom_background_search_os13 = 2131230991;
    public static int custom_background_sound_sent_os13 = 2131230992;
    public static int custom_background_tab_border_os13 = 2131230993;
    public static int custom_background_tranparent_os13 = 2131230994;
    public static int custom_background_white_os13 = 2131230995;
    public static int custom_color_background_circle_os13 = 2131230996;
    public static int custom_cursor_edit_text_os13 = 2131230997;
    public static int custom_icon_new_message_os13 = 2131230998;
    public static int custom_seekbar_os13 = 2131230999;
    public static int haha = 2131231258;
    public static int hot = 2131231259;
    public static int ic_account_box = 2131231260;
    public static int ic_app_store = 2131231262;
    public static int ic_attach = 2131231263;
    public static int ic_back_blue = 2131231264;
    public static int ic_bf = 2131231266;
    public static int ic_blur = 2131231267;
    public static int ic_brightness = 2131231268;
    public static int ic_call = 2131231269;
    public static int ic_camera = 2131231270;
    public static int ic_cancel = 2131231271;
    public static int ic_close = 2131231274;
    public static int ic_confirm = 2131231275;
    public static int ic_contact_dark = 2131231276;
    public static int ic_content_copy_gray_24dp_os13 = 2131231277;
    public static int ic_delete = 2131231278;
    public static int ic_download = 2131231279;
    public static int ic_download_sticker_os13 = 2131231280;
    public static int ic_error = 2131231281;
    public static int ic_folder_image = 2131231282;
    public static int ic_folder_open_gray_24dp = 2131231283;
    public static int ic_gallery_white = 2131231284;
    public static int ic_gg = 2131231285;
    public static int ic_info_blue = 2131231286;
    public static int ic_launcher_background = 2131231288;
    public static int ic_launcher_foreground = 2131231289;
    /**
     * Each ic_media_* field is followed by a _selected field exactly one value higher, for example
     * 2131231293 and 2131231294. Code that swaps an icon on selection must still name both fields,
     * since the pairing exists only in the names.
     */
    public static int ic_media_camera = 2131231293;
    public static int ic_media_camera_selected = 2131231294;
    public static int ic_media_emoji = 2131231295;
    public static int ic_media_emoji_selected = 2131231296;
    /**
     * ic_mesage and ic_message are two separate fields with consecutive values, 2131231297 and
     * 2131231298; a reference to the wrong one still compiles and yields the other identifier.
     */
    public static int ic_mesage = 2131231297;
    public static int ic_message = 2131231298;
    public static int ic_more_settings = 2131231299;
    public static int ic_new_message = 2131231304;
    public static int ic_next = 2131231305;
    public static int ic_noti = 2131231306;
    public static int ic_person_white_24dp = 2131231307;
    public static int ic_phone = 2131231308;
    public static int ic_plus_contact = 2131231309;
    public static int ic_popup = 2131231310;
    public static int ic_reply_white_24dp = 2131231311;
    public static int ic_save_gray_24dp = 2131231312;
    public static int ic_search_gray = 2131231313;
    public static int ic_sent = 2131231314;
    public static int ic_sent_imessage = 2131231315;
    public static int ic_sent_void = 2131231316;
    public static int ic_share = 2131231317;
    /**
     * ic_sim_1 and ic_sim_2 hold consecutive values, but nothing here enforces that ordering, so
     * code should read each field rather than add 1.
     */
    public static int ic_sim_1 = 2131231318;
    public static int ic_sim_2 = 2131231319;
    public static int ic_sound = 2131231320;
    public static int ic_stop = 2131231321;
    /**
     * ic_tick and ic_ticked here are distinct from tick and no_tick further down; all four fields
     * carry their own values (2131231322, 2131231323, 2131231404, 2131231377).
     */
    public static int ic_tick = 2131231322;
    public static int ic_ticked = 2131231323;
    public static int ic_top = 2131231324;
    public static int ic_voice = 2131231325;
    public static int icon_setting_language = 2131231326;
    public static int icon_settings_background = 2131231327;
    public static int icon_settings_bubble = 2131231328;
    public static int icon_settings_chat = 2131231329;
    public static int icon_settings_feedback = 2131231330;
    public static int icon_settings_fonts = 2131231331;
    public static int icon_settings_lock = 2131231332;
    public static int icon_settings_policy = 2131231333;
    public static int icon_settings_rate = 2131231334;
    public static int icon_settings_ring_sound = 2131231335;
    public static int icon_settings_send_sms = 2131231336;
    public static int icon_settings_theme = 2131231337;
    public static int icon_settings_vibrate = 2131231338;
    public static int indicator_0 = 2131231339;
    /**
     * like and unlike are not adjacent: like is 2131231342 and unlike is 2131231426, so a toggle
     * between them must name both fields.
     */
    public static int like = 2131231342;
    public static int line_dotted = 2131231343;
    public static int love = 2131231344;
    public static int love_theme = 2131231345;
    public static int newsicon = 2131231375;
    public static int next = 2131231376;
    public static int no_tick = 2131231377;
    public static int progress_indicator = 2131231390;
    public static int question = 2131231391;
    public static int seekbar_thumb = 2131231392;
    public static int sel_header_grid_view = 2131231393;
    public static int settings = 2131231394;
    public static int shape_bg_activity_resent = 2131231395;
    public static int shape_button = 2131231396;
    public static int shape_rl_paint = 2131231397;
    /**
     * switch_off and switch_on differ by one, 2131231400 and 2131231401, but the pair is linked
     * only by name.
     */
    public static int switch_off = 2131231400;
    public static int switch_on = 2131231401;
    public static int tick = 2131231404;
    public static int unlike = 2131231426;
    /**
     * wave_pause and wave_play are the last two fields and hold the highest values in the class,
     * 2131231427 and 2131231428.
     */
    public static int wave_pause = 2131231427;
    public static int wave_play = 2131231428;
}
