/*
 * Holds named int constants, one per name, that other code reads in place of the raw numbers. The
 * class has no methods and no mutable state. Every value shares the upper prefix 0x7f07. Values
 * rise strictly in declaration order, which is also the alphabetical order of the names, so no two
 * constants here are equal. Each field is a static final int with a literal initializer, which
 * makes it a compile-time constant. The compiler copies its number into every class that uses it,
 * so a changed value reaches a caller only after that caller is recompiled.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed. No constructor is written, so Java supplies the
 * default public one, but every member is static and no instance is ever needed to read a value.
 */
public final class DimenRes {
	/**
	 * This is the lowest value in the class. The abc_ names run without a gap from here to
	 * 0x7f070345, one step per constant. That keeps them distinct, so any mix of them can serve as
	 * case labels in one switch without a duplicate-label error.
	 */
	public static final int abc_action_bar_content_inset_material =0x7f0702f8;
	public static final int abc_action_bar_content_inset_with_nav=0x7f0702f9;
	public static final int abc_action_bar_default_height_material=0x7f0702fa;
	public static final int abc_action_bar_default_padding_end_material=0x7f0702fb;
	public static final int abc_action_bar_default_padding_start_material=0x7f0702fc;
	public static final int abc_action_bar_elevation_material=0x7f0702fd;
	public static final int abc_action_bar_icon_vertical_padding_material=0x7f0702fe;
	public static final int abc_action_bar_overflow_padding_end_material=0x7f0702ff;
	public static final int abc_action_bar_overflow_padding_start_material=0x7f070300;
	public static final int abc_action_bar_stacked_max_height=0x7f070301;
	public static final int abc_action_bar_stacked_tab_max_width=0x7f070302;
	public static final int abc_action_bar_subtitle_bottom_margin_material=0x7f070303;
	public static final int abc_action_bar_subtitle_top_margin_material=0x7f070304;
	public static final int abc_action_button_min_height_material=0x7f070305;
	public static final int abc_action_button_min_width_material=0x7f070306;
	public static final int abc_action_button_min_width_overflow_material=0x7f070307;
	public static final int abc_alert_dialog_button_bar_height=0x7f070308;
	public static final int abc_alert_dialog_button_dimen=0x7f070309;
	public static final int abc_button_inset_horizontal_material=0x7f07030a;
	public static final int abc_button_inset_vertical_material=0x7f07030b;
	public static final int abc_button_padding_horizontal_material=0x7f07030c;
	public static final int abc_button_padding_vertical_material=0x7f07030d;
	public static final int abc_cascading_menus_min_smallest_width =0x7f07030e;
	public static final int abc_config_prefDialogWidth=0x7f07030f;
	public static final int abc_control_corner_material=0x7f070310;
	public static final int abc_control_inset_material=0x7f070311;
	public static final int abc_control_padding_material=0x7f070312;
	public static final int abc_dialog_corner_radius_material=0x7f070313;
	public static final int abc_dialog_fixed_height_major=0x7f070314;
	public static final int abc_dialog_fixed_height_minor=0x7f070315;
	public static final int abc_dialog_fixed_width_major=0x7f070316;
	public static final int abc_dialog_fixed_width_minor=0x7f070317;
	public static final int abc_dialog_list_padding_bottom_no_buttons=0x7f070318;
	public static final int abc_dialog_list_padding_top_no_title=0x7f070319;
	public static final int abc_dialog_min_width_major=0x7f07031a;
	public static final int abc_dialog_min_width_minor=0x7f07031b;
	public static final int abc_dialog_padding_material=0x7f07031c;
	public static final int abc_dialog_padding_top_material=0x7f07031d;
	public static final int abc_dialog_title_divider_material=0x7f07031e;
	/**
	 * Paired _dark and _light names sit on adjacent values, dark first, because dark sorts before
	 * light and the values follow that order. The pairs further down follow the same pattern.
	 */
	public static final int abc_disabled_alpha_material_dark=0x7f07031f;
	public static final int abc_disabled_alpha_material_light=0x7f070320;
	public static final int abc_dropdownitem_icon_width =0x7f070321;
	public static final int abc_dropdownitem_text_padding_left=0x7f070322;
	public static final int abc_dropdownitem_text_padding_right=0x7f070323;
	public static final int abc_edit_text_inset_bottom_material=0x7f070324;
	public static final int abc_edit_text_inset_horizontal_material=0x7f070325;
	public static final int abc_edit_text_inset_top_material=0x7f070326;
	public static final int abc_floating_window_z=0x7f070327;
	public static final int abc_list_item_height_large_material=0x7f070328;
	public static final int abc_list_item_height_material=0x7f070329;
	public static final int abc_list_item_height_small_material=0x7f07032a;
	public static final int abc_list_item_padding_horizontal_material=0x7f07032b;
	public static final int abc_panel_menu_list_width=0x7f07032c;
	public static final int abc_progress_bar_height_material=0x7f07032d;
	public static final int abc_search_view_preferred_height=0x7f07032e;
	public static final int abc_search_view_preferred_width=0x7f07032f;
	public static final int abc_seekbar_track_background_height_material=0x7f070330;
	public static final int abc_seekbar_track_progress_height_material=0x7f070331;
	public static final int abc_select_dialog_padding_start_material=0x7f070332;
	public static final int abc_switch_padding=0x7f070333;
	/**
	 * The text-size entries follow the same sorted order. For example, display_1 through display_4
	 * take the four consecutive values 0x7f070338 to 0x7f07033b, and the bare title entry comes
	 * just before its _toolbar variant.
	 */
	public static final int abc_text_size_body_1_material=0x7f070334;
	public static final int abc_text_size_body_2_material=0x7f070335;
	public static final int abc_text_size_button_material=0x7f070336;
	public static final int abc_text_size_caption_material=0x7f070337;
	public static final int abc_text_size_display_1_material=0x7f070338;
	public static final int abc_text_size_display_2_material=0x7f070339;
	public static final int abc_text_size_display_3_material=0x7f07033a;
	public static final int abc_text_size_display_4_material=0x7f07033b;
	public static final int abc_text_size_headline_material=0x7f07033c;
	public static final int abc_text_size_large_material=0x7f07033d;
	public static final int abc_text_size_medium_material=0x7f07033e;
	public static final int abc_text_size_menu_header_material=0x7f07033f;
	public static final int abc_text_size_menu_material=0x7f070340;
	public static final int abc_text_size_small_material=0x7f070341;
	public static final int abc_text_size_subhead_material=0x7f070342;
	public static final int abc_text_size_subtitle_material_toolbar=0x7f070343;
	public static final int abc_text_size_title_material=0x7f070344;
	public static final int abc_text_size_title_material_toolbar=0x7f070345;
	/**
	 * The numbering jumps from 0x7f070345 to 0x7f070351 here, so 0x7f070346 through 0x7f070350,
	 * eleven values, are not used by this class. A constant added here must still be distinct from
	 * every other value, or switches that use both would fail to compile.
	 */
	public static final int compat_button_inset_horizontal_material=0x7f070351;
	public static final int compat_button_inset_vertical_material=0x7f070352;
	public static final int compat_button_padding_horizontal_material=0x7f070353;
	public static final int compat_button_padding_vertical_material=0x7f070354;
	public static final int compat_control_corner_material=0x7f070355;
	public static final int compat_notification_large_icon_max_height=0x7f070356;
	public static final int compat_notification_large_icon_max_width=0x7f070357;
	/**
	 * Another jump, from 0x7f070357 to 0x7f07038b: 0x38b − 0x357 − 1 = 51 values are unused
	 * between the compat_ and disabled_ entries.
	 */
	public static final int disabled_alpha_material_dark=0x7f07038b;
	public static final int disabled_alpha_material_light=0x7f07038c;
	/**
	 * A short gap of three values, 0x7f07038d to 0x7f07038f, separates the disabled_ pair from the
	 * highlight_ entries.
	 */
	public static final int highlight_alpha_material_colored=0x7f070390;
	public static final int highlight_alpha_material_dark=0x7f070391;
	public static final int highlight_alpha_material_light=0x7f070392;
	public static final int hint_alpha_material_dark=0x7f070393;
	public static final int hint_alpha_material_light=0x7f070394;
	public static final int hint_pressed_alpha_material_dark=0x7f070395;
	public static final int hint_pressed_alpha_material_light=0x7f070396;
	/**
	 * This is the widest gap in the class, from 0x7f070396 to 0x7f070442: 0x442 − 0x396 − 1 = 171
	 * unused values. The notification_ run that follows is unbroken for 15 constants, ending at
	 * 0x7f070450.
	 */
	public static final int notification_action_icon_size=0x7f070442;
	public static final int notification_action_text_size=0x7f070443;
	public static final int notification_big_circle_margin=0x7f070444;
	public static final int notification_content_margin_start=0x7f070445;
	public static final int notification_large_icon_height=0x7f070446;
	public static final int notification_large_icon_width=0x7f070447;
	public static final int notification_main_column_padding_top=0x7f070448;
	public static final int notification_media_narrow_margin=0x7f070449;
	public static final int notification_right_icon_size=0x7f07044a;
	public static final int notification_right_side_padding_top=0x7f07044b;
	public static final int notification_small_icon_background_padding=0x7f07044c;
	public static final int notification_small_icon_size_as_large=0x7f07044d;
	public static final int notification_subtext_size=0x7f07044e;
	public static final int notification_top_pad=0x7f07044f;
	public static final int notification_top_pad_large_text=0x7f070450;
	/**
	 * The gap from 0x7f070450 to 0x7f070463 leaves 18 values unused. The eight tooltip_ entries
	 * then run unbroken to the end.
	 */
	public static final int tooltip_corner_radius=0x7f070463;
	public static final int tooltip_horizontal_padding=0x7f070464;
	public static final int tooltip_margin=0x7f070465;
	public static final int tooltip_precise_anchor_extra_offset=0x7f070466;
	public static final int tooltip_precise_anchor_threshold =0x7f070467;
	public static final int tooltip_vertical_padding=0x7f070468;
	public static final int tooltip_y_offset_non_touch=0x7f070469;
	/**
	 * This is the last and highest value, so the class spans 0x7f0702f8 to 0x7f07046a. Only the
	 * listed values inside that span are defined here.
	 */
	public static final int tooltip_y_offset_touch=0x7f07046a;
}
