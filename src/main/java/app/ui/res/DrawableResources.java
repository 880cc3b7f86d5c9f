/*
 * Holds a fixed table of integer ids, one public static final int per named drawable, for other
 * code to refer to by name and compare by value. Most fields get their value in the declaration,
 * so each is a compile-time constant that the Java compiler copies into any class reading it. The
 * eight fields left blank here are set in the static block at the end, so readers load them from
 * this class at run time and the first such read triggers its initialization. The class declares
 * no methods and holds no instance state.
 */
package app.ui.res;

/**
 * Drawables
 */
public final class DrawableResources {
	/**
	 * Values rise by one down each run of declarations, starting here at 2131165190, so
	 * abc_action_bar_item_background_material on the next line is 2131165191. No two fields in
	 * this class share a value, which lets callers tell any two ids apart by number alone.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
	public static final int abc_action_bar_item_background_material = 2131165191;
	public static final int abc_btn_borderless_material = 2131165192;
	public static final int abc_btn_check_material = 2131165193;
	public static final int abc_btn_check_material_anim = 2131165194;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
	public static final int abc_btn_colored_material = 2131165197;
	public static final int abc_btn_default_mtrl_shape = 2131165198;
	public static final int abc_btn_radio_material = 2131165199;
	public static final int abc_btn_radio_material_anim = 2131165200;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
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
	 * The sequence jumps from abc_vector_test's 2131165275 to 2131165284 here, so the eight values
	 * in between belong to no field of this class. Similar gaps occur further down, for example
	 * 2131165309 and 2131165310 between the checkbox and radio ids, and 2131165729 and 2131165730
	 * before tooltip_frame_dark.
	 */
	public static final int avd_hide_password = 2131165284;
	public static final int avd_show_password = 2131165285;
	public static final int btn_checkbox_checked_mtrl = 2131165305;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165306;
	public static final int btn_checkbox_unchecked_mtrl = 2131165307;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165308;
	public static final int btn_radio_off_mtrl = 2131165311;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131165312;
	public static final int btn_radio_on_mtrl = 2131165313;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131165314;
	/**
	 * This blank final gets 2131165339 in the static block, the slot just below
	 * design_fab_background's 2131165340. Because it is not a constant expression, it cannot serve
	 * as a switch case label or an annotation value, unlike its initialized neighbors.
	 */
	public static final int design_bottom_navigation_item_background;
	public static final int design_fab_background = 2131165340;
	public static final int design_ic_visibility = 2131165341;
	public static final int design_ic_visibility_off = 2131165342;
	/**
	 * Also set in the static block, to 2131165343, which fills the gap between
	 * design_ic_visibility_off at 2131165342 and design_snackbar_background at 2131165344.
	 */
	public static final int design_password_eye;
	public static final int design_snackbar_background = 2131165344;
	public static final int ic_clock_black_24dp = 2131165353;
	public static final int ic_keyboard_black_24dp = 2131165354;
	public static final int ic_mtrl_checked_circle = 2131165356;
	public static final int ic_mtrl_chip_checked_black = 2131165357;
	public static final int ic_mtrl_chip_checked_circle = 2131165358;
	public static final int ic_mtrl_chip_close_circle = 2131165359;
	public static final int material_cursor_drawable = 2131165407;
	/**
	 * Set later to 2131165408 and, like material_ic_edit_black_24dp two lines down at 2131165410,
	 * interleaved with the initialized 2131165409 of material_ic_clear_black_24dp. The ascending
	 * order holds whether a value is written here or in the static block.
	 */
	public static final int material_ic_calendar_black_24dp;
	public static final int material_ic_clear_black_24dp = 2131165409;
	public static final int material_ic_edit_black_24dp;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165411;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165412;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165413;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165414;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131165415;
	public static final int material_ic_menu_arrow_up_black_24dp = 2131165416;
	public static final int mtrl_dialog_background = 2131165417;
	/**
	 * This field and the next get 2131165418 and 2131165419 in the static block,
	 * mtrl_ic_arrow_drop_up keeps its inline 2131165420, and mtrl_ic_cancel gets 2131165421. The
	 * four stay consecutive even though only one is a compile-time constant.
	 */
	public static final int mtrl_dropdown_arrow;
	public static final int mtrl_ic_arrow_drop_down;
	public static final int mtrl_ic_arrow_drop_up = 2131165420;
	public static final int mtrl_ic_cancel;
	public static final int mtrl_ic_error = 2131165422;
	public static final int mtrl_popupmenu_background = 2131165423;
	public static final int mtrl_popupmenu_background_dark = 2131165424;
	public static final int mtrl_tabs_default_indicator = 2131165425;
	/**
	 * Assigned 2131165426 in the static block, between mtrl_tabs_default_indicator at 2131165425
	 * and notification_action_background at 2131165427.
	 */
	public static final int navigation_empty_icon;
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
	 * The value leaps from notify_panel_notification_icon_bg's 2131165438 to 2131165728. The rest
	 * of the table uses none of the values in that span.
	 */
	public static final int test_custom_background = 2131165728;
	public static final int tooltip_frame_dark = 2131165731;
	public static final int tooltip_frame_light = 2131165732;

	static {
		// Runs once, during class initialization. Any class that reads one of these eight fields
		// therefore sees the value set here. Each value fills exactly one hole left in the
		// declared sequence, so the whole table stays free of duplicates.
		design_bottom_navigation_item_background = 2131165339;
		design_password_eye = 2131165343;
		material_ic_calendar_black_24dp = 2131165408;
		material_ic_edit_black_24dp = 2131165410;
		mtrl_dropdown_arrow = 2131165418;
		mtrl_ic_arrow_drop_down = 2131165419;
		mtrl_ic_cancel = 2131165421;
		navigation_empty_icon = 2131165426;
	}
}
