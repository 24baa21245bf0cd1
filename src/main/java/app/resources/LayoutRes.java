/*
 * Maps each layout name to a fixed int identifier through public static fields, so other code
 * reads names such as LayoutRes.activity_main instead of the raw number. The class has no methods
 * or instance state. Because the fields are not final, they are not compile-time constants: they
 * can be reassigned at run time and cannot be used as switch case labels.
 */
package app.resources;

/**
 * Declared abstract, so it cannot be instantiated directly; all access goes through the class
 * name.
 */
public abstract class LayoutRes {
    /**
     * Values rise with the alphabetical order of the names, from 2131558428 here to 2131558624 on
     * the last field, and no two fields share a value. Keep both properties when adding a field.
     */
    public static int activity_main = 2131558428;
    public static int activity_show_image_message = 2131558429;
    public static int activity_start_setup_language = 2131558430;
    public static int ad_unified = 2131558431;
    /**
     * The jump from 2131558431 on the line above to 2131558451 shows that the values are not one
     * dense range, so no identifier can be found by adding an offset to another.
     */
    public static int custom_dialog_bottom = 2131558451;
    public static int custom_dialog_detail_user = 2131558452;
    public static int custom_dialog_introduce = 2131558453;
    public static int custom_dialog_like_copy = 2131558454;
    public static int custom_dialog_share_image = 2131558455;
    public static int custom_dialog_sim = 2131558456;
    public static int custom_icon_sticker = 2131558457;
    public static int dialog_bubble_default = 2131558473;
    public static int dialog_bubble_gradient = 2131558474;
    public static int dialog_loading = 2131558475;
    public static int dialog_loading_ads_fullscreen = 2131558476;
    public static int dialog_rate_data = 2131558477;
    public static int dialog_recorder = 2131558478;
    public static int dialog_terms = 2131558479;
    public static int fragment_background = 2131558483;
    public static int fragment_bubble = 2131558484;
    public static int fragment_content_message = 2131558485;
    public static int fragment_conversations = 2131558486;
    public static int fragment_detail_contact = 2131558487;
    public static int fragment_font = 2131558488;
    public static int fragment_icon = 2131558489;
    public static int fragment_lock = 2131558490;
    public static int fragment_new_message = 2131558491;
    public static int fragment_paint = 2131558492;
    public static int fragment_reply_message = 2131558493;
    public static int fragment_setting = 2131558494;
    public static int fragment_sound = 2131558495;
    public static int fragment_theme = 2131558496;
    public static int header_background = 2131558499;
    public static int header_girdview = 2131558500;
    public static int item_add_contact = 2131558501;
    public static int item_apple_textview = 2131558502;
    public static int item_background_gallery = 2131558503;
    public static int item_bubble = 2131558504;
    public static int item_bubble_color = 2131558505;
    public static int item_contact = 2131558506;
    public static int item_font = 2131558507;
    public static int item_girdview_gallery = 2131558508;
    public static int item_gradient_bubble = 2131558509;
    public static int item_gradient_color = 2131558510;
    public static int item_header = 2131558511;
    public static int item_icon_sticker = 2131558512;
    public static int item_message_inbox = 2131558513;
    public static int item_message_sent = 2131558514;
    public static int item_search_edittext = 2131558515;
    public static int item_select_language = 2131558516;
    public static int item_settings = 2131558517;
    public static int item_share_image = 2131558518;
    public static int item_sound = 2131558519;
    public static int item_theme_api = 2131558520;
    public static int item_theme_file = 2131558521;
    public static int item_thread_message = 2131558522;
    public static int layout_policy = 2131558526;
    public static int layout_popup = 2131558527;
    public static int layout_send_message = 2131558529;
    /**
     * This is another gap, from 2131558529 to 2131558606. The value 2131558528, which lies between
     * layout_popup and layout_send_message, is also unused here.
     */
    public static int send_sms_timer_dialog = 2131558606;
    public static int stars = 2131558610;
    public static int text_sending_animation = 2131558623;
    public static int text_view_animation = 2131558624;
}
