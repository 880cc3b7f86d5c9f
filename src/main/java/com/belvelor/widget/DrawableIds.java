/*
 * Defines one flat table of named int constants whose values rise strictly in declaration order,
 * from 2131165190 at the top to 2131165737 at the bottom. No two constants share a value, so any
 * two names stand for different ids. There are no methods, no mutable state and no required call
 * order; callers read a field by name and pass the int on. Several prefixed groups reuse the same
 * suffixes, each with its own block of values. Which block a caller names decides which id it
 * gets.
 */
package com.belvelor.widget;

/**
 * Every field is a public static final int set from a literal, which makes each one a compile-time
 * constant. Java inlines such constants into the classes that read them, so changing a value here
 * only reaches a caller once that caller is recompiled. Constants also count as constant
 * expressions, so they can serve directly as switch case labels, and the unique values keep such
 * labels from clashing. The class is final, declares no constructor and holds no instance state.
 */
public final class DrawableIds {
  /**
   * The abc_ block runs without gaps, one value per line, from 2131165190 here to 2131165275 at
   * abc_vector_test. That is 86 constants over 85 steps (2131165275 − 2131165190 = 85). The block
   * is contiguous only because these literals happen to be written that way, so refer to each
   * entry by name and never by this start value plus an offset.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
  public static final int abc_action_bar_item_background_material = 2131165191;
  public static final int abc_btn_borderless_material = 2131165192;
  public static final int abc_btn_check_material = 2131165193;
  public static final int abc_btn_check_material_anim = 2131165194;
  /**
   * The _000 and _015 variants are separate constants one apart (2131165195 and 2131165196).
   * Nothing in the class links them beyond their names and adjacent values.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
  public static final int abc_btn_colored_material = 2131165197;
  public static final int abc_btn_default_mtrl_shape = 2131165198;
  public static final int abc_btn_radio_material = 2131165199;
  public static final int abc_btn_radio_material_anim = 2131165200;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
  /**
   * These two switch variants also differ by exactly one (2131165203 and 2131165204). As with
   * every neighbouring pair here, that spacing comes from the literals, not from any rule the
   * class enforces.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
  public static final int abc_cab_background_internal_bg = 2131165205;
  public static final int abc_cab_background_top_material = 2131165206;
  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
  public static final int abc_control_background_material = 2131165208;
  public static final int abc_dialog_material_background = 2131165209;
  public static final int abc_edit_text_material = 2131165210;
  public static final int abc_ic_ab_back_material = 2131165211;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
  public static final int abc_ic_clear_material = 2131165213;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
  public static final int abc_ic_go_search_api_material = 2131165215;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
  public static final int abc_ic_menu_overflow_material = 2131165218;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
  public static final int abc_ic_search_api_material = 2131165222;
  public static final int abc_ic_star_black_16dp = 2131165223;
  public static final int abc_ic_star_black_36dp = 2131165224;
  public static final int abc_ic_star_black_48dp = 2131165225;
  public static final int abc_ic_star_half_black_16dp = 2131165226;
  public static final int abc_ic_star_half_black_36dp = 2131165227;
  public static final int abc_ic_star_half_black_48dp = 2131165228;
  public static final int abc_ic_voice_search_api_material = 2131165229;
  public static final int abc_item_background_holo_dark = 2131165230;
  public static final int abc_item_background_holo_light = 2131165231;
  public static final int abc_list_divider_material = 2131165232;
  public static final int abc_list_divider_mtrl_alpha = 2131165233;
  public static final int abc_list_focused_holo = 2131165234;
  public static final int abc_list_longpressed_holo = 2131165235;
  public static final int abc_list_pressed_holo_dark = 2131165236;
  public static final int abc_list_pressed_holo_light = 2131165237;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
  public static final int abc_list_selector_background_transition_holo_light = 2131165239;
  public static final int abc_list_selector_disabled_holo_dark = 2131165240;
  public static final int abc_list_selector_disabled_holo_light = 2131165241;
  public static final int abc_list_selector_holo_dark = 2131165242;
  public static final int abc_list_selector_holo_light = 2131165243;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
  public static final int abc_popup_background_mtrl_mult = 2131165245;
  public static final int abc_ratingbar_indicator_material = 2131165246;
  public static final int abc_ratingbar_material = 2131165247;
  public static final int abc_ratingbar_small_material = 2131165248;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
  public static final int abc_seekbar_thumb_material = 2131165254;
  public static final int abc_seekbar_tick_mark_material = 2131165255;
  public static final int abc_seekbar_track_material = 2131165256;
  public static final int abc_spinner_mtrl_am_alpha = 2131165257;
  public static final int abc_spinner_textfield_background_material = 2131165258;
  public static final int abc_switch_thumb_material = 2131165259;
  public static final int abc_switch_track_mtrl_alpha = 2131165260;
  public static final int abc_tab_indicator_material = 2131165261;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
  public static final int abc_text_cursor_material = 2131165263;
  public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
  public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
  public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
  public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
  public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
  public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
  public static final int abc_textfield_default_mtrl_alpha = 2131165271;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
  public static final int abc_textfield_search_material = 2131165274;
  public static final int abc_vector_test = 2131165275;
  /**
   * Values jump from 2131165275 on the line above to 2131165280 here, so no constant in this class
   * holds 2131165276 through 2131165279. A loop that walks ids by adding one from any entry would
   * land on values that none of these names carry.
   */
  public static final int action_detail_edit_bg = 2131165280;
  public static final int auth_follow_cb_chd = 2131165281;
  public static final int auth_follow_cb_unc = 2131165282;
  public static final int auth_title_back = 2131165283;
  public static final int avd_hide_password = 2131165284;
  public static final int avd_show_password = 2131165285;
  /**
   * The next entry skips one value (2131165286 to 2131165288), and further skips follow at
   * 2131165298, 2131165303 and 2131165311. The table is sorted but not dense below this point.
   */
  public static final int bg_btn_radius_12_5_border_orange = 2131165286;
  public static final int bg_calculator = 2131165288;
  public static final int bg_calculator_press = 2131165289;
  public static final int bg_dialog_confirm = 2131165291;
  public static final int bg_et_calculator = 2131165292;
  public static final int bg_title_selector = 2131165298;
  public static final int blue_point = 2131165300;
  public static final int blue_selected = 2131165301;
  /**
   * btn_back_nor (2131165303) is distinct from ssdk_oks_btn_back_nor (2131165577) even though the
   * suffix matches. Swapping one name for the other passes a different int.
   */
  public static final int btn_back_nor = 2131165303;
  public static final int btn_calculator_selector = 2131165304;
  /**
   * The checked and unchecked constants and their two transition constants occupy four consecutive
   * values, 2131165305 to 2131165308, with the radio set following at 2131165311. The radio set
   * sits three values later, not directly after.
   */
  public static final int btn_checkbox_checked_mtrl = 2131165305;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165306;
  public static final int btn_checkbox_unchecked_mtrl = 2131165307;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165308;
  public static final int btn_radio_off_mtrl = 2131165311;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131165312;
  public static final int btn_radio_on_mtrl = 2131165313;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131165314;
  /**
   * The list skips ahead twice in a row here: to 2131165325 for this entry and to 2131165338 for
   * the next. Lookups should go through these names, not through computed values.
   */
  public static final int classic_platform_corners_bg = 2131165325;
  public static final int country_list_item_clicked = 2131165338;
  public static final int design_bottom_navigation_item_background = 2131165339;
  public static final int design_fab_background = 2131165340;
  public static final int design_ic_visibility = 2131165341;
  public static final int design_ic_visibility_off = 2131165342;
  public static final int design_password_eye = 2131165343;
  public static final int design_snackbar_background = 2131165344;
  public static final int edittext_back = 2131165346;
  public static final int fab_bg_mini = 2131165347;
  public static final int fab_bg_normal = 2131165348;
  /**
   * The gray666666 pair differs only by its normal and pressed suffixes and by one in value
   * (2131165351 and 2131165352). The redd22964 pair at 2131165448 and 2131165449 follows the same
   * layout.
   */
  public static final int gray = 2131165350;
  public static final int gray666666normal = 2131165351;
  public static final int gray666666pressed = 2131165352;
  public static final int ic_clock_black_24dp = 2131165353;
  public static final int ic_keyboard_black_24dp = 2131165354;
  /**
   * ic_launcher is a plain int like every other field here. Nothing in the class marks it as
   * special or links it to any other constant.
   */
  public static final int ic_launcher = 2131165355;
  public static final int ic_mtrl_checked_circle = 2131165356;
  public static final int ic_mtrl_chip_checked_black = 2131165357;
  public static final int ic_mtrl_chip_checked_circle = 2131165358;
  public static final int ic_mtrl_chip_close_circle = 2131165359;
  public static final int ic_page_indicator = 2131165360;
  public static final int ic_page_indicator_focused = 2131165361;
  public static final int img_cancel = 2131165362;
  public static final int layout_bg = 2131165363;
  public static final int light_blue_point = 2131165364;
  public static final int loading = 2131165365;
  /**
   * The logo_ block is contiguous from 2131165367 (logo_alipay) to 2131165406 (logo_youdao), which
   * is 40 constants. The same 40 suffixes reappear in the same order in the ssdk_oks_logo_ block,
   * each exactly 215 higher: 2131165367 + 215 = 2131165582 for logo_alipay, and 2131165406 + 215 =
   * 2131165621 for logo_youdao. That fixed spacing holds only for these literal values, so pick
   * the constant by name.
   */
  public static final int logo_alipay = 2131165367;
  public static final int logo_bluetooth = 2131165368;
  public static final int logo_douban = 2131165369;
  public static final int logo_dropbox = 2131165370;
  public static final int logo_email = 2131165371;
  public static final int logo_evernote = 2131165372;
  public static final int logo_facebook = 2131165373;
  public static final int logo_facebookmessenger = 2131165374;
  public static final int logo_flickr = 2131165375;
  public static final int logo_foursquare = 2131165376;
  public static final int logo_googleplus = 2131165377;
  public static final int logo_instagram = 2131165378;
  public static final int logo_instapaper = 2131165379;
  public static final int logo_kaixin = 2131165380;
  public static final int logo_kakaostory = 2131165381;
  public static final int logo_kakaotalk = 2131165382;
  public static final int logo_laiwang = 2131165383;
  public static final int logo_laiwangmoments = 2131165384;
  public static final int logo_line = 2131165385;
  public static final int logo_linkedin = 2131165386;
  public static final int logo_mingdao = 2131165387;
  public static final int logo_pinterest = 2131165388;
  public static final int logo_pocket = 2131165389;
  public static final int logo_qq = 2131165390;
  public static final int logo_qzone = 2131165391;
  public static final int logo_renren = 2131165392;
  public static final int logo_shortmessage = 2131165393;
  public static final int logo_sinaweibo = 2131165394;
  public static final int logo_sohusuishenkan = 2131165395;
  public static final int logo_tencentweibo = 2131165396;
  public static final int logo_tumblr = 2131165397;
  public static final int logo_twitter = 2131165398;
  public static final int logo_vkontakte = 2131165399;
  public static final int logo_wechat = 2131165400;
  public static final int logo_wechatfavorite = 2131165401;
  public static final int logo_wechatmoments = 2131165402;
  public static final int logo_whatsapp = 2131165403;
  public static final int logo_yixin = 2131165404;
  public static final int logo_yixinmoments = 2131165405;
  public static final int logo_youdao = 2131165406;
  /**
   * The material_ entries fill 2131165407 to 2131165416 and the mtrl_ entries continue straight on
   * from 2131165417 to 2131165425. These two prefixes are adjacent in value but are otherwise
   * unrelated fields.
   */
  public static final int material_cursor_drawable = 2131165407;
  public static final int material_ic_calendar_black_24dp = 2131165408;
  public static final int material_ic_clear_black_24dp = 2131165409;
  public static final int material_ic_edit_black_24dp = 2131165410;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165411;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165412;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165413;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165414;
  public static final int material_ic_menu_arrow_down_black_24dp = 2131165415;
  public static final int material_ic_menu_arrow_up_black_24dp = 2131165416;
  public static final int mtrl_dialog_background = 2131165417;
  public static final int mtrl_dropdown_arrow = 2131165418;
  public static final int mtrl_ic_arrow_drop_down = 2131165419;
  public static final int mtrl_ic_arrow_drop_up = 2131165420;
  public static final int mtrl_ic_cancel = 2131165421;
  public static final int mtrl_ic_error = 2131165422;
  public static final int mtrl_popupmenu_background = 2131165423;
  public static final int mtrl_popupmenu_background_dark = 2131165424;
  public static final int mtrl_tabs_default_indicator = 2131165425;
  /**
   * From navigation_empty_icon through notify_panel_notification_icon_bg the values stay
   * consecutive (2131165426 to 2131165438). The notification_bg variants are independent
   * constants, each with its own value.
   */
  public static final int navigation_empty_icon = 2131165426;
  public static final int notification_action_background = 2131165427;
  public static final int notification_bg = 2131165428;
  public static final int notification_bg_low = 2131165429;
  public static final int notification_bg_low_normal = 2131165430;
  public static final int notification_bg_low_pressed = 2131165431;
  public static final int notification_bg_normal = 2131165432;
  public static final int notification_bg_normal_pressed = 2131165433;
  public static final int notification_icon_background = 2131165434;
  public static final int notification_template_icon_bg = 2131165435;
  public static final int notification_template_icon_low_bg = 2131165436;
  public static final int notification_tile_bg = 2131165437;
  public static final int notify_panel_notification_icon_bg = 2131165438;
  /**
   * The two press_selector constants sit at 2131165439 and 2131165440, and pin follows at
   * 2131165441. ssdk_oks_pin is a different id, 2131165622.
   */
  public static final int number_button_press_selector = 2131165439;
  public static final int oper_button_press_selector = 2131165440;
  public static final int pin = 2131165441;
  public static final int progress_loading_bg = 2131165442;
  /**
   * Values jump from 2131165442 to 2131165448 here, and then from 2131165450 to 2131165468 two
   * lines later. These are the widest gaps in the table.
   */
  public static final int redd22964normal = 2131165448;
  public static final int redd22964pressed = 2131165449;
  public static final int request_pb_loading = 2131165450;
  public static final int shape_white_r5 = 2131165468;
  public static final int sidebar_background = 2131165469;
  /**
   * The skyblue_ editpage and actionbar constants run from 2131165470 to 2131165476. Each has an
   * ssdk_oks_skyblue_ counterpart with the same suffix: 2131165625 to 2131165631, 155 higher.
   */
  public static final int skyblue_actionbar_back_btn = 2131165470;
  public static final int skyblue_actionbar_ok_btn = 2131165471;
  public static final int skyblue_editpage_bg = 2131165472;
  public static final int skyblue_editpage_close = 2131165473;
  public static final int skyblue_editpage_divider = 2131165474;
  public static final int skyblue_editpage_image_bg = 2131165475;
  public static final int skyblue_editpage_image_remove = 2131165476;
  /**
   * From here the skyblue_logo_ entries come in pairs, a base name followed by its _checked name
   * exactly one higher. For example, 2131165477 is followed by 2131165478. There are 44 such
   * pairs, ending at skyblue_logo_youdao_checked = 2131165564. In this block every base value is
   * odd and every checked value even. Code that needs the checked partner should still name it
   * rather than add one, since the pairing rests only on these literals.
   */
  public static final int skyblue_logo_alipayshare = 2131165477;
  public static final int skyblue_logo_alipayshare_checked = 2131165478;
  public static final int skyblue_logo_baidutieba = 2131165479;
  public static final int skyblue_logo_baidutieba_checked = 2131165480;
  public static final int skyblue_logo_bluetooth = 2131165481;
  public static final int skyblue_logo_bluetooth_checked = 2131165482;
  public static final int skyblue_logo_douban = 2131165483;
  public static final int skyblue_logo_douban_checked = 2131165484;
  public static final int skyblue_logo_dropbox = 2131165485;
  public static final int skyblue_logo_dropbox_checked = 2131165486;
  public static final int skyblue_logo_email = 2131165487;
  public static final int skyblue_logo_email_checked = 2131165488;
  public static final int skyblue_logo_evernote = 2131165489;
  public static final int skyblue_logo_evernote_checked = 2131165490;
  public static final int skyblue_logo_facebook = 2131165491;
  public static final int skyblue_logo_facebook_checked = 2131165492;
  public static final int skyblue_logo_facebookmessenger = 2131165493;
  public static final int skyblue_logo_facebookmessenger_checked = 2131165494;
  public static final int skyblue_logo_flickr = 2131165495;
  public static final int skyblue_logo_flickr_checked = 2131165496;
  public static final int skyblue_logo_foursquare = 2131165497;
  public static final int skyblue_logo_foursquare_checked = 2131165498;
  public static final int skyblue_logo_googleplus = 2131165499;
  public static final int skyblue_logo_googleplus_checked = 2131165500;
  public static final int skyblue_logo_instagram = 2131165501;
  public static final int skyblue_logo_instagram_checked = 2131165502;
  public static final int skyblue_logo_instapaper = 2131165503;
  public static final int skyblue_logo_instapaper_checked = 2131165504;
  public static final int skyblue_logo_kaixin = 2131165505;
  public static final int skyblue_logo_kaixin_checked = 2131165506;
  public static final int skyblue_logo_kakaostory = 2131165507;
  public static final int skyblue_logo_kakaostory_checked = 2131165508;
  public static final int skyblue_logo_kakaotalk = 2131165509;
  public static final int skyblue_logo_kakaotalk_checked = 2131165510;
  /**
   * This block has laiwang and laiwangcustomize pairs that the ssdk_oks_skyblue_logo_ block below
   * has no counterpart for. Because of that, the spacing between matching names changes partway
   * through. alipayshare goes from 2131165477 to 2131165632 (+155), while laiwangmoments goes from
   * 2131165515 to 2131165666 (+151).
   */
  public static final int skyblue_logo_laiwang = 2131165511;
  public static final int skyblue_logo_laiwang_checked = 2131165512;
  public static final int skyblue_logo_laiwangcustomize = 2131165513;
  public static final int skyblue_logo_laiwangcustomize_checked = 2131165514;
  public static final int skyblue_logo_laiwangmoments = 2131165515;
  public static final int skyblue_logo_laiwangmoments_checked = 2131165516;
  public static final int skyblue_logo_line = 2131165517;
  public static final int skyblue_logo_line_checked = 2131165518;
  public static final int skyblue_logo_linkedin = 2131165519;
  public static final int skyblue_logo_linkedin_checked = 2131165520;
  public static final int skyblue_logo_mingdao = 2131165521;
  public static final int skyblue_logo_mingdao_checked = 2131165522;
  public static final int skyblue_logo_neteasemicroblog = 2131165523;
  public static final int skyblue_logo_neteasemicroblog_checked = 2131165524;
  public static final int skyblue_logo_pinterest = 2131165525;
  public static final int skyblue_logo_pinterest_checked = 2131165526;
  public static final int skyblue_logo_pocket = 2131165527;
  public static final int skyblue_logo_pocket_checked = 2131165528;
  public static final int skyblue_logo_qq = 2131165529;
  public static final int skyblue_logo_qq_checked = 2131165530;
  public static final int skyblue_logo_qzone = 2131165531;
  public static final int skyblue_logo_qzone_checked = 2131165532;
  public static final int skyblue_logo_renren = 2131165533;
  public static final int skyblue_logo_renren_checked = 2131165534;
  public static final int skyblue_logo_shortmessage = 2131165535;
  public static final int skyblue_logo_shortmessage_checked = 2131165536;
  public static final int skyblue_logo_sinaweibo = 2131165537;
  public static final int skyblue_logo_sinaweibo_checked = 2131165538;
  public static final int skyblue_logo_sohumicroblog = 2131165539;
  public static final int skyblue_logo_sohumicroblog_checked = 2131165540;
  public static final int skyblue_logo_sohusuishenkan = 2131165541;
  public static final int skyblue_logo_sohusuishenkan_checked = 2131165542;
  public static final int skyblue_logo_tencentweibo = 2131165543;
  public static final int skyblue_logo_tencentweibo_checked = 2131165544;
  public static final int skyblue_logo_tumblr = 2131165545;
  public static final int skyblue_logo_tumblr_checked = 2131165546;
  public static final int skyblue_logo_twitter = 2131165547;
  public static final int skyblue_logo_twitter_checked = 2131165548;
  public static final int skyblue_logo_vkontakte = 2131165549;
  public static final int skyblue_logo_vkontakte_checked = 2131165550;
  public static final int skyblue_logo_wechat = 2131165551;
  public static final int skyblue_logo_wechat_checked = 2131165552;
  public static final int skyblue_logo_wechatfavorite = 2131165553;
  public static final int skyblue_logo_wechatfavorite_checked = 2131165554;
  public static final int skyblue_logo_wechatmoments = 2131165555;
  public static final int skyblue_logo_wechatmoments_checked = 2131165556;
  public static final int skyblue_logo_whatsapp = 2131165557;
  public static final int skyblue_logo_whatsapp_checked = 2131165558;
  public static final int skyblue_logo_yixin = 2131165559;
  public static final int skyblue_logo_yixin_checked = 2131165560;
  public static final int skyblue_logo_yixinmoments = 2131165561;
  public static final int skyblue_logo_yixinmoments_checked = 2131165562;
  public static final int skyblue_logo_youdao = 2131165563;
  public static final int skyblue_logo_youdao_checked = 2131165564;
  /**
   * The five skyblue_platform_ constants (2131165565 to 2131165569) close the skyblue_ block.
   * Their ssdk_oks_skyblue_ counterparts sit at 2131165716 to 2131165720, 151 higher, which
   * matches the later offset described above.
   */
  public static final int skyblue_platform_checked = 2131165565;
  public static final int skyblue_platform_checked_disabled = 2131165566;
  public static final int skyblue_platform_list_item = 2131165567;
  public static final int skyblue_platform_list_item_selected = 2131165568;
  public static final int skyblue_platform_list_selector = 2131165569;
  /**
   * The ssdk_ entries without oks (2131165570 to 2131165572 here, and 2131165724 to 2131165726
   * further down) are separate from the ssdk_oks_ entries that fill the range between them.
   * ssdk_auth_title_back (2131165570) and ssdk_oks_auth_title_back (2131165575) are different ids.
   */
  public static final int ssdk_auth_title_back = 2131165570;
  public static final int ssdk_back_arr = 2131165571;
  public static final int ssdk_logo = 2131165572;
  /**
   * The ssdk_oks_ block runs without gaps from 2131165573 to 2131165723. It repeats many suffixes
   * found earlier in the class: auth_follow_cb_chd, blue_point, edittext_back and others. Each
   * repeated suffix gets its own value in the 2131165573 to 2131165723 range.
   */
  public static final int ssdk_oks_auth_follow_cb_chd = 2131165573;
  public static final int ssdk_oks_auth_follow_cb_unc = 2131165574;
  public static final int ssdk_oks_auth_title_back = 2131165575;
  public static final int ssdk_oks_blue_point = 2131165576;
  public static final int ssdk_oks_btn_back_nor = 2131165577;
  public static final int ssdk_oks_classic_platform_corners_bg = 2131165578;
  public static final int ssdk_oks_edittext_back = 2131165579;
  public static final int ssdk_oks_img_cancel = 2131165580;
  public static final int ssdk_oks_light_blue_point = 2131165581;
  /**
   * This is the start of the 40 ssdk_oks_logo_ constants, 2131165582 to 2131165621, matching the
   * logo_ block name for name at a distance of 215. Both ends of the range are checked: 367 + 215
   * = 582 and 406 + 215 = 621 in the last three digits.
   */
  public static final int ssdk_oks_logo_alipay = 2131165582;
  public static final int ssdk_oks_logo_bluetooth = 2131165583;
  public static final int ssdk_oks_logo_douban = 2131165584;
  public static final int ssdk_oks_logo_dropbox = 2131165585;
  public static final int ssdk_oks_logo_email = 2131165586;
  public static final int ssdk_oks_logo_evernote = 2131165587;
  public static final int ssdk_oks_logo_facebook = 2131165588;
  public static final int ssdk_oks_logo_facebookmessenger = 2131165589;
  public static final int ssdk_oks_logo_flickr = 2131165590;
  public static final int ssdk_oks_logo_foursquare = 2131165591;
  public static final int ssdk_oks_logo_googleplus = 2131165592;
  public static final int ssdk_oks_logo_instagram = 2131165593;
  public static final int ssdk_oks_logo_instapaper = 2131165594;
  public static final int ssdk_oks_logo_kaixin = 2131165595;
  public static final int ssdk_oks_logo_kakaostory = 2131165596;
  public static final int ssdk_oks_logo_kakaotalk = 2131165597;
  public static final int ssdk_oks_logo_laiwang = 2131165598;
  public static final int ssdk_oks_logo_laiwangmoments = 2131165599;
  public static final int ssdk_oks_logo_line = 2131165600;
  public static final int ssdk_oks_logo_linkedin = 2131165601;
  public static final int ssdk_oks_logo_mingdao = 2131165602;
  public static final int ssdk_oks_logo_pinterest = 2131165603;
  public static final int ssdk_oks_logo_pocket = 2131165604;
  public static final int ssdk_oks_logo_qq = 2131165605;
  public static final int ssdk_oks_logo_qzone = 2131165606;
  public static final int ssdk_oks_logo_renren = 2131165607;
  public static final int ssdk_oks_logo_shortmessage = 2131165608;
  public static final int ssdk_oks_logo_sinaweibo = 2131165609;
  public static final int ssdk_oks_logo_sohusuishenkan = 2131165610;
  public static final int ssdk_oks_logo_tencentweibo = 2131165611;
  public static final int ssdk_oks_logo_tumblr = 2131165612;
  public static final int ssdk_oks_logo_twitter = 2131165613;
  public static final int ssdk_oks_logo_vkontakte = 2131165614;
  public static final int ssdk_oks_logo_wechat = 2131165615;
  public static final int ssdk_oks_logo_wechatfavorite = 2131165616;
  public static final int ssdk_oks_logo_wechatmoments = 2131165617;
  public static final int ssdk_oks_logo_whatsapp = 2131165618;
  public static final int ssdk_oks_logo_yixin = 2131165619;
  public static final int ssdk_oks_logo_yixinmoments = 2131165620;
  public static final int ssdk_oks_logo_youdao = 2131165621;
  /**
   * ssdk_oks_pin (2131165622) follows directly after ssdk_oks_logo_youdao. The class groups names
   * by prefix only; there is no further nesting.
   */
  public static final int ssdk_oks_pin = 2131165622;
  public static final int ssdk_oks_ptr_ptr = 2131165623;
  public static final int ssdk_oks_shake_to_share_back = 2131165624;
  public static final int ssdk_oks_skyblue_actionbar_back_btn = 2131165625;
  public static final int ssdk_oks_skyblue_actionbar_ok_btn = 2131165626;
  public static final int ssdk_oks_skyblue_editpage_bg = 2131165627;
  public static final int ssdk_oks_skyblue_editpage_close = 2131165628;
  public static final int ssdk_oks_skyblue_editpage_divider = 2131165629;
  public static final int ssdk_oks_skyblue_editpage_image_bg = 2131165630;
  public static final int ssdk_oks_skyblue_editpage_image_remove = 2131165631;
  /**
   * This is the start of the 42 ssdk_oks_skyblue_logo_ pairs, 2131165632 to 2131165715, each
   * _checked value one above its base. Unlike the skyblue_logo_ block, the base values here are
   * even (2131165632) and the checked values odd. That is another reason not to derive one name's
   * id from another by parity or offset.
   */
  public static final int ssdk_oks_skyblue_logo_alipayshare = 2131165632;
  public static final int ssdk_oks_skyblue_logo_alipayshare_checked = 2131165633;
  public static final int ssdk_oks_skyblue_logo_baidutieba = 2131165634;
  public static final int ssdk_oks_skyblue_logo_baidutieba_checked = 2131165635;
  public static final int ssdk_oks_skyblue_logo_bluetooth = 2131165636;
  public static final int ssdk_oks_skyblue_logo_bluetooth_checked = 2131165637;
  public static final int ssdk_oks_skyblue_logo_douban = 2131165638;
  public static final int ssdk_oks_skyblue_logo_douban_checked = 2131165639;
  public static final int ssdk_oks_skyblue_logo_dropbox = 2131165640;
  public static final int ssdk_oks_skyblue_logo_dropbox_checked = 2131165641;
  public static final int ssdk_oks_skyblue_logo_email = 2131165642;
  public static final int ssdk_oks_skyblue_logo_email_checked = 2131165643;
  public static final int ssdk_oks_skyblue_logo_evernote = 2131165644;
  public static final int ssdk_oks_skyblue_logo_evernote_checked = 2131165645;
  public static final int ssdk_oks_skyblue_logo_facebook = 2131165646;
  public static final int ssdk_oks_skyblue_logo_facebook_checked = 2131165647;
  public static final int ssdk_oks_skyblue_logo_facebookmessenger = 2131165648;
  public static final int ssdk_oks_skyblue_logo_facebookmessenger_checked = 2131165649;
  public static final int ssdk_oks_skyblue_logo_flickr = 2131165650;
  public static final int ssdk_oks_skyblue_logo_flickr_checked = 2131165651;
  public static final int ssdk_oks_skyblue_logo_foursquare = 2131165652;
  public static final int ssdk_oks_skyblue_logo_foursquare_checked = 2131165653;
  public static final int ssdk_oks_skyblue_logo_googleplus = 2131165654;
  public static final int ssdk_oks_skyblue_logo_googleplus_checked = 2131165655;
  public static final int ssdk_oks_skyblue_logo_instagram = 2131165656;
  public static final int ssdk_oks_skyblue_logo_instagram_checked = 2131165657;
  public static final int ssdk_oks_skyblue_logo_instapaper = 2131165658;
  public static final int ssdk_oks_skyblue_logo_instapaper_checked = 2131165659;
  public static final int ssdk_oks_skyblue_logo_kaixin = 2131165660;
  public static final int ssdk_oks_skyblue_logo_kaixin_checked = 2131165661;
  public static final int ssdk_oks_skyblue_logo_kakaostory = 2131165662;
  public static final int ssdk_oks_skyblue_logo_kakaostory_checked = 2131165663;
  public static final int ssdk_oks_skyblue_logo_kakaotalk = 2131165664;
  public static final int ssdk_oks_skyblue_logo_kakaotalk_checked = 2131165665;
  /**
   * laiwangmoments comes right after kakaotalk in this block, whereas the skyblue_logo_ block has
   * two extra pairs in between. Every pair from here on sits 151 above its skyblue_logo_
   * counterpart, not 155. For example, skyblue_logo_youdao is 2131165563 and
   * ssdk_oks_skyblue_logo_youdao is 2131165714.
   */
  public static final int ssdk_oks_skyblue_logo_laiwangmoments = 2131165666;
  public static final int ssdk_oks_skyblue_logo_laiwangmoments_checked = 2131165667;
  public static final int ssdk_oks_skyblue_logo_line = 2131165668;
  public static final int ssdk_oks_skyblue_logo_line_checked = 2131165669;
  public static final int ssdk_oks_skyblue_logo_linkedin = 2131165670;
  public static final int ssdk_oks_skyblue_logo_linkedin_checked = 2131165671;
  public static final int ssdk_oks_skyblue_logo_mingdao = 2131165672;
  public static final int ssdk_oks_skyblue_logo_mingdao_checked = 2131165673;
  public static final int ssdk_oks_skyblue_logo_neteasemicroblog = 2131165674;
  public static final int ssdk_oks_skyblue_logo_neteasemicroblog_checked = 2131165675;
  public static final int ssdk_oks_skyblue_logo_pinterest = 2131165676;
  public static final int ssdk_oks_skyblue_logo_pinterest_checked = 2131165677;
  public static final int ssdk_oks_skyblue_logo_pocket = 2131165678;
  public static final int ssdk_oks_skyblue_logo_pocket_checked = 2131165679;
  public static final int ssdk_oks_skyblue_logo_qq = 2131165680;
  public static final int ssdk_oks_skyblue_logo_qq_checked = 2131165681;
  public static final int ssdk_oks_skyblue_logo_qzone = 2131165682;
  public static final int ssdk_oks_skyblue_logo_qzone_checked = 2131165683;
  public static final int ssdk_oks_skyblue_logo_renren = 2131165684;
  public static final int ssdk_oks_skyblue_logo_renren_checked = 2131165685;
  public static final int ssdk_oks_skyblue_logo_shortmessage = 2131165686;
  public static final int ssdk_oks_skyblue_logo_shortmessage_checked = 2131165687;
  public static final int ssdk_oks_skyblue_logo_sinaweibo = 2131165688;
  public static final int ssdk_oks_skyblue_logo_sinaweibo_checked = 2131165689;
  public static final int ssdk_oks_skyblue_logo_sohumicroblog = 2131165690;
  public static final int ssdk_oks_skyblue_logo_sohumicroblog_checked = 2131165691;
  public static final int ssdk_oks_skyblue_logo_sohusuishenkan = 2131165692;
  public static final int ssdk_oks_skyblue_logo_sohusuishenkan_checked = 2131165693;
  public static final int ssdk_oks_skyblue_logo_tencentweibo = 2131165694;
  public static final int ssdk_oks_skyblue_logo_tencentweibo_checked = 2131165695;
  public static final int ssdk_oks_skyblue_logo_tumblr = 2131165696;
  public static final int ssdk_oks_skyblue_logo_tumblr_checked = 2131165697;
  public static final int ssdk_oks_skyblue_logo_twitter = 2131165698;
  public static final int ssdk_oks_skyblue_logo_twitter_checked = 2131165699;
  public static final int ssdk_oks_skyblue_logo_vkontakte = 2131165700;
  public static final int ssdk_oks_skyblue_logo_vkontakte_checked = 2131165701;
  public static final int ssdk_oks_skyblue_logo_wechat = 2131165702;
  public static final int ssdk_oks_skyblue_logo_wechat_checked = 2131165703;
  public static final int ssdk_oks_skyblue_logo_wechatfavorite = 2131165704;
  public static final int ssdk_oks_skyblue_logo_wechatfavorite_checked = 2131165705;
  public static final int ssdk_oks_skyblue_logo_wechatmoments = 2131165706;
  public static final int ssdk_oks_skyblue_logo_wechatmoments_checked = 2131165707;
  public static final int ssdk_oks_skyblue_logo_whatsapp = 2131165708;
  public static final int ssdk_oks_skyblue_logo_whatsapp_checked = 2131165709;
  public static final int ssdk_oks_skyblue_logo_yixin = 2131165710;
  public static final int ssdk_oks_skyblue_logo_yixin_checked = 2131165711;
  public static final int ssdk_oks_skyblue_logo_yixinmoments = 2131165712;
  public static final int ssdk_oks_skyblue_logo_yixinmoments_checked = 2131165713;
  public static final int ssdk_oks_skyblue_logo_youdao = 2131165714;
  public static final int ssdk_oks_skyblue_logo_youdao_checked = 2131165715;
  /**
   * These five ssdk_oks_skyblue_platform_ constants (2131165716 to 2131165720) mirror
   * skyblue_platform_ at a distance of 151.
   */
  public static final int ssdk_oks_skyblue_platform_checked = 2131165716;
  public static final int ssdk_oks_skyblue_platform_checked_disabled = 2131165717;
  public static final int ssdk_oks_skyblue_platform_list_item = 2131165718;
  public static final int ssdk_oks_skyblue_platform_list_item_selected = 2131165719;
  public static final int ssdk_oks_skyblue_platform_list_selector = 2131165720;
  /**
   * ssdk_oks_title_back (2131165721) and title_back (2131165729) are distinct values, as are
   * ssdk_oks_title_shadow (2131165722) and title_shadow (2131165730).
   */
  public static final int ssdk_oks_title_back = 2131165721;
  public static final int ssdk_oks_title_shadow = 2131165722;
  public static final int ssdk_oks_yaoyiyao = 2131165723;
  public static final int ssdk_recomm_def_app_image = 2131165724;
  public static final int ssdk_recomm_friends_share_msg = 2131165725;
  public static final int ssdk_title_div = 2131165726;
  /**
   * Values skip from 2131165726 to 2131165728 here and then stay consecutive to the end of the
   * table.
   */
  public static final int test_custom_background = 2131165728;
  public static final int title_back = 2131165729;
  public static final int title_shadow = 2131165730;
  public static final int tooltip_frame_dark = 2131165731;
  public static final int tooltip_frame_light = 2131165732;
  public static final int transparent = 2131165733;
  public static final int utils_toast_bg = 2131165734;
  public static final int wheel_bg = 2131165735;
  public static final int wheel_val = 2131165736;
  /**
   * white holds 2131165737, the largest value in the class. It sits 16317910 below
   * Integer.MAX_VALUE (2147483647). Any int arithmetic that adds an offset of that size or more to
   * these ids wraps to a negative number instead of failing.
   */
  public static final int white = 2131165737;
}
