/*
 * Holds named int constants, one per name, that other code reads in place of raw numbers. There
 * are no methods or mutable state. Every value shares the upper prefix 0x7f08. Values rise
 * strictly in declaration order, which follows the alphabetical order of the names. So all
 * constants here differ from each other, and from those in DimenRes, whose values carry the prefix
 * 0x7f07.
 */
package app.resources;

/**
 * Like DimenRes, this class is final and holds only static compile-time constants. Callers
 * therefore keep copied values and must be recompiled after any value here changes.
 */
public final class DrawableRes {
	/**
	 * This is the lowest value in the class. The abc_ names run without a gap from here to
	 * 0x7f08013e: 0x13e − 0xe9 + 1 = 86 consecutive values, one per constant.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha =0x7f0800e9;
	public static final int abc_action_bar_item_background_material=0x7f0800ea;
	public static final int abc_btn_borderless_material=0x7f0800eb;
	public static final int abc_btn_check_material=0x7f0800ec;
	public static final int abc_btn_check_material_anim =0x7f0800ed;
	public static final int abc_btn_check_to_on_mtrl_000=0x7f0800ee;
	public static final int abc_btn_check_to_on_mtrl_015=0x7f0800ef;
	public static final int abc_btn_colored_material=0x7f0800f0;
	public static final int abc_btn_default_mtrl_shape=0x7f0800f1;
	public static final int abc_btn_radio_material=0x7f0800f2;
	public static final int abc_btn_radio_material_anim=0x7f0800f3;
	public static final int abc_btn_radio_to_on_mtrl_000=0x7f0800f4;
	public static final int abc_btn_radio_to_on_mtrl_015=0x7f0800f5;
	/**
	 * Values step by one here while the name suffixes jump from 00001 to 00012. The digits inside
	 * a name carry no link to its value, which follows only from its place in the sorted order.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001=0x7f0800f6;
	public static final int abc_btn_switch_to_on_mtrl_00012=0x7f0800f7;
	public static final int abc_cab_background_internal_bg=0x7f0800f8;
	public static final int abc_cab_background_top_material=0x7f0800f9;
	public static final int abc_cab_background_top_mtrl_alpha=0x7f0800fa;
	public static final int abc_control_background_material=0x7f0800fb;
	public static final int abc_dialog_material_background=0x7f0800fc;
	public static final int abc_edit_text_material=0x7f0800fd;
	public static final int abc_ic_ab_back_material=0x7f0800fe;
	public static final int abc_ic_arrow_drop_right_black_24dp=0x7f0800ff;
	public static final int abc_ic_clear_material=0x7f080100;
	public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f080101;
	public static final int abc_ic_go_search_api_material=0x7f080102;
	public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080103;
	public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080104;
	public static final int abc_ic_menu_overflow_material=0x7f080105;
	public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080106;
	public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080107;
	public static final int abc_ic_menu_share_mtrl_alpha=0x7f080108;
	public static final int abc_ic_search_api_material=0x7f080109;
	public static final int abc_ic_star_black_16dp=0x7f08010a;
	public static final int abc_ic_star_black_36dp=0x7f08010b;
	public static final int abc_ic_star_black_48dp=0x7f08010c;
	public static final int abc_ic_star_half_black_16dp=0x7f08010d;
	public static final int abc_ic_star_half_black_36dp=0x7f08010e;
	public static final int abc_ic_star_half_black_48dp=0x7f08010f;
	public static final int abc_ic_voice_search_api_material=0x7f080110;
	public static final int abc_item_background_holo_dark=0x7f080111;
	public static final int abc_item_background_holo_light=0x7f080112;
	public static final int abc_list_divider_material=0x7f080113;
	public static final int abc_list_divider_mtrl_alpha=0x7f080114;
	public static final int abc_list_focused_holo=0x7f080115;
	public static final int abc_list_longpressed_holo=0x7f080116;
	public static final int abc_list_pressed_holo_dark=0x7f080117;
	public static final int abc_list_pressed_holo_light=0x7f080118;
	/**
	 * These names share a long prefix, so the order is settled late in the string.
	 * background_transition comes before disabled, which comes before the bare holo_ entries,
	 * because b sorts before d and d before h.
	 */
	public static final int abc_list_selector_background_transition_holo_dark=0x7f080119;
	public static final int abc_list_selector_background_transition_holo_light =0x7f08011a;
	public static final int abc_list_selector_disabled_holo_dark=0x7f08011b;
	public static final int abc_list_selector_disabled_holo_light=0x7f08011c;
	public static final int abc_list_selector_holo_dark=0x7f08011d;
	public static final int abc_list_selector_holo_light=0x7f08011e;
	public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f08011f;
	public static final int abc_popup_background_mtrl_mult=0x7f080120;
	public static final int abc_ratingbar_indicator_material=0x7f080121;
	public static final int abc_ratingbar_material=0x7f080122;
	public static final int abc_ratingbar_small_material =0x7f080123;
	public static final int abc_scrubber_control_off_mtrl_alpha=0x7f080124;
	public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f080125;
	public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080126;
	public static final int abc_scrubber_primary_mtrl_alpha=0x7f080127;
	public static final int abc_scrubber_track_mtrl_alpha=0x7f080128;
	public static final int abc_seekbar_thumb_material=0x7f080129;
	public static final int abc_seekbar_tick_mark_material=0x7f08012a;
	public static final int abc_seekbar_track_material=0x7f08012b;
	public static final int abc_spinner_mtrl_am_alpha =0x7f08012c;
	public static final int abc_spinner_textfield_background_material=0x7f08012d;
	public static final int abc_switch_thumb_material=0x7f08012e;
	public static final int abc_switch_track_mtrl_alpha=0x7f08012f;
	public static final int abc_tab_indicator_material=0x7f080130;
	public static final int abc_tab_indicator_mtrl_alpha=0x7f080131;
	public static final int abc_text_cursor_material=0x7f080132;
	public static final int abc_text_select_handle_left_mtrl_dark=0x7f080133;
	public static final int abc_text_select_handle_left_mtrl_light=0x7f080134;
	public static final int abc_text_select_handle_middle_mtrl_dark=0x7f080135;
	public static final int abc_text_select_handle_middle_mtrl_light=0x7f080136;
	public static final int abc_text_select_handle_right_mtrl_dark=0x7f080137;
	public static final int abc_text_select_handle_right_mtrl_light=0x7f080138;
	public static final int abc_textfield_activated_mtrl_alpha=0x7f080139;
	public static final int abc_textfield_default_mtrl_alpha=0x7f08013a;
	public static final int abc_textfield_search_activated_mtrl_alpha=0x7f08013b;
	public static final int abc_textfield_search_default_mtrl_alpha=0x7f08013c;
	public static final int abc_textfield_search_material=0x7f08013d;
	public static final int abc_vector_test=0x7f08013e;
	/**
	 * Numbering resumes at 0x7f08015c after 0x7f08013e, so 0x15c − 0x13e − 1 = 29 values are
	 * unused between the abc_ and btn_ runs.
	 */
	public static final int btn_checkbox_checked_mtrl =0x7f08015c;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f08015d;
	public static final int btn_checkbox_unchecked_mtrl=0x7f08015e;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f08015f;
	/**
	 * This skips 0x7f080160 and 0x7f080161 after the checkbox entries. The btn_ names therefore
	 * form two runs of four values, not one run of eight.
	 */
	public static final int btn_radio_off_mtrl=0x7f080162;
	public static final int btn_radio_off_to_on_mtrl_animation=0x7f080163;
	public static final int btn_radio_on_mtrl=0x7f080164;
	public static final int btn_radio_on_to_off_mtrl_animation=0x7f080165;

	/**
	 * The jump from 0x7f080165 to 0x7f08029c is the widest gap in the class: 0x29c − 0x165 − 1 =
	 * 310 unused values.
	 */
	public static final int notification_action_background=0x7f08029c;
	public static final int notification_bg=0x7f08029d;
	public static final int notification_bg_low=0x7f08029e;
	public static final int notification_bg_low_normal=0x7f08029f;
	public static final int notification_bg_low_pressed=0x7f0802a0;
	public static final int notification_bg_normal=0x7f0802a1;
	public static final int notification_bg_normal_pressed=0x7f0802a2;
	public static final int notification_icon_background=0x7f0802a3;
	public static final int notification_template_icon_bg=0x7f0802a4;
	public static final int notification_template_icon_low_bg=0x7f0802a5;
	public static final int notification_tile_bg=0x7f0802a6;
	/**
	 * notify_ sorts after every notification_ name because the two differ first at the sixth
	 * letter, y against i. That is why this entry ends the run at 0x7f0802a7.
	 */
	public static final int notify_panel_notification_icon_bg=0x7f0802a7;
	/**
	 * After a gap of 36 values, the tooltip_ pair closes the class. The dark variant comes first
	 * at 0x7f0802cc, and the light variant holds the highest value, 0x7f0802cd.
	 */
	public static final int tooltip_frame_dark=0x7f0802cc;
	public static final int tooltip_frame_light=0x7f0802cd;
}
