/*
 * Defines 344 named int constants, grouped by name prefix, each a compile-time constant with its
 * own distinct value between 2131165944 and 2131166314. There are no methods and no mutable state:
 * callers read the fields directly, and javac copies each value into the calling class, so nothing
 * here runs when a value is used. The fields mostly appear in ascending value order, but the
 * numbering has gaps and one field sits out of sequence. Neither a field's position nor arithmetic
 * on a neighbour's value is a reliable way to find another field.
 */
package app.ui.dimen;

/**
 * The class is final and every field is static, final and set from a literal, so no field can be
 * reassigned. Reading one of these constants does not trigger class initialization, because the
 * language treats such reads as inlined constants. Changing a value here therefore has no effect
 * on any class compiled against the old value until that class is recompiled too. Because every
 * value is distinct, any two fields can serve together as case labels in one switch. Making two
 * values equal would turn such a switch into a compile error.
 */
public final class DimenResources {

  /**
   * The abc_ run holds 78 fields with consecutive values, from 2131165944 here to 2131166021 at
   * abc_text_size_title_material_toolbar, each one more than the line above. For example,
   * abc_action_bar_elevation_material is 2131165944 + 5 = 2131165949, the sixth field of the run.
   * Adding or removing a field in the middle of this run without renumbering would break that
   * one-step spacing.
   */
  public final static int abc_action_bar_content_inset_material=2131165944;
  public final static int abc_action_bar_content_inset_with_nav=2131165945;
  public final static int abc_action_bar_default_height_material=2131165946;
  public final static int abc_action_bar_default_padding_end_material=2131165947;
  public final static int abc_action_bar_default_padding_start_material=2131165948;
  public final static int abc_action_bar_elevation_material=2131165949;
  public final static int abc_action_bar_icon_vertical_padding_material=2131165950;
  public final static int abc_action_bar_overflow_padding_end_material=2131165951;
  public final static int abc_action_bar_overflow_padding_start_material=2131165952;
  public final static int abc_action_bar_stacked_max_height=2131165953;
  public final static int abc_action_bar_stacked_tab_max_width=2131165954;
  public final static int abc_action_bar_subtitle_bottom_margin_material=2131165955;
  public final static int abc_action_bar_subtitle_top_margin_material=2131165956;
  public final static int abc_action_button_min_height_material=2131165957;
  public final static int abc_action_button_min_width_material=2131165958;
  public final static int abc_action_button_min_width_overflow_material=2131165959;
  public final static int abc_alert_dialog_button_bar_height=2131165960;
  public final static int abc_alert_dialog_button_dimen=2131165961;
  /**
   * abc_button_inset_horizontal_material (2131165962) and compat_button_inset_horizontal_material
   * (2131166033) share most of a name but hold different values, 71 apart. Code that compares
   * against one will not match the other. The same holds for the vertical inset and the two
   * padding fields that follow, each paired with a compat_ field below.
   */
  public final static int abc_button_inset_horizontal_material=2131165962;
  public final static int abc_button_inset_vertical_material=2131165963;
  public final static int abc_button_padding_horizontal_material=2131165964;
  public final static int abc_button_padding_vertical_material=2131165965;
  public final static int abc_cascading_menus_min_smallest_width=2131165966;
  public final static int abc_config_prefDialogWidth=2131165967;
  /**
   * abc_control_corner_material is 2131165968, while compat_control_corner_material further down
   * is 2131166037. The two are separate constants despite the matching suffix, so substituting one
   * for the other changes the value a caller receives.
   */
  public final static int abc_control_corner_material=2131165968;
  public final static int abc_control_inset_material=2131165969;
  public final static int abc_control_padding_material=2131165970;
  public final static int abc_dialog_corner_radius_material=2131165971;
  public final static int abc_dialog_fixed_height_major=2131165972;
  public final static int abc_dialog_fixed_height_minor=2131165973;
  public final static int abc_dialog_fixed_width_major=2131165974;
  public final static int abc_dialog_fixed_width_minor=2131165975;
  public final static int abc_dialog_list_padding_bottom_no_buttons=2131165976;
  public final static int abc_dialog_list_padding_top_no_title=2131165977;
  public final static int abc_dialog_min_width_major=2131165978;
  public final static int abc_dialog_min_width_minor=2131165979;
  public final static int abc_dialog_padding_material=2131165980;
  public final static int abc_dialog_padding_top_material=2131165981;
  public final static int abc_dialog_title_divider_material=2131165982;
  /**
   * Both alpha fields here fall inside the abc_ run, at 2131165983 and 2131165984. The unprefixed
   * disabled_alpha_material_dark and disabled_alpha_material_light further down hold 2131166091
   * and 2131166092. An equality test against one pair never matches the other.
   */
  public final static int abc_disabled_alpha_material_dark=2131165983;
  public final static int abc_disabled_alpha_material_light=2131165984;
  public final static int abc_dropdownitem_icon_width=2131165985;
  public final static int abc_dropdownitem_text_padding_left=2131165986;
  public final static int abc_dropdownitem_text_padding_right=2131165987;
  public final static int abc_edit_text_inset_bottom_material=2131165988;
  public final static int abc_edit_text_inset_horizontal_material=2131165989;
  public final static int abc_edit_text_inset_top_material=2131165990;
  public final static int abc_floating_window_z=2131165991;
  public final static int abc_list_item_height_large_material=2131165992;
  public final static int abc_list_item_height_material=2131165993;
  public final static int abc_list_item_height_small_material=2131165994;
  public final static int abc_list_item_padding_horizontal_material=2131165995;
  public final static int abc_panel_menu_list_width=2131165996;
  public final static int abc_progress_bar_height_material=2131165997;
  public final static int abc_search_view_preferred_height=2131165998;
  public final static int abc_search_view_preferred_width=2131165999;
  public final static int abc_seekbar_track_background_height_material=2131166000;
  public final static int abc_seekbar_track_progress_height_material=2131166001;
  public final static int abc_select_dialog_padding_start_material=2131166002;
  public final static int abc_switch_padding=2131166003;
  public final static int abc_text_size_body_1_material=2131166004;
  public final static int abc_text_size_body_2_material=2131166005;
  public final static int abc_text_size_button_material=2131166006;
  public final static int abc_text_size_caption_material=2131166007;
  public final static int abc_text_size_display_1_material=2131166008;
  public final static int abc_text_size_display_2_material=2131166009;
  public final static int abc_text_size_display_3_material=2131166010;
  public final static int abc_text_size_display_4_material=2131166011;
  public final static int abc_text_size_headline_material=2131166012;
  public final static int abc_text_size_large_material=2131166013;
  public final static int abc_text_size_medium_material=2131166014;
  public final static int abc_text_size_menu_header_material=2131166015;
  public final static int abc_text_size_menu_material=2131166016;
  public final static int abc_text_size_small_material=2131166017;
  public final static int abc_text_size_subhead_material=2131166018;
  public final static int abc_text_size_subtitle_material_toolbar=2131166019;
  public final static int abc_text_size_title_material=2131166020;
  public final static int abc_text_size_title_material_toolbar=2131166021;
  /**
   * The abc_ run ends at 2131166021, and this field skips to 2131166023. No field in the class
   * holds 2131166022, so the value after a field's value is not always another field.
   */
  public final static int action_bar_size=2131166023;
  /**
   * Two more values are skipped before this one: after 2131166023 the next field is 2131166026,
   * and no field holds 2131166024 or 2131166025.
   */
  public final static int appcompat_dialog_background_inset=2131166026;
  /**
   * After another skip of three values (2131166027 to 2131166029), the cardview_ and compat_
   * fields form one consecutive run of ten, from 2131166030 here to 2131166039 at
   * compat_notification_large_icon_max_width.
   */
  public final static int cardview_compat_inset_shadow=2131166030;
  public final static int cardview_default_elevation=2131166031;
  public final static int cardview_default_radius=2131166032;
  public final static int compat_button_inset_horizontal_material=2131166033;
  public final static int compat_button_inset_vertical_material=2131166034;
  public final static int compat_button_padding_horizontal_material=2131166035;
  public final static int compat_button_padding_vertical_material=2131166036;
  public final static int compat_control_corner_material=2131166037;
  /**
   * compat_notification_large_icon_max_height (2131166038) and max_width (2131166039) are distinct
   * from notification_large_icon_height and notification_large_icon_width near the end of the
   * class (2131166278 and 2131166279), despite their similar names.
   */
  public final static int compat_notification_large_icon_max_height=2131166038;
  public final static int compat_notification_large_icon_max_width=2131166039;
  /**
   * default_dimension stands alone at 2131166043. No field holds 2131166040 to 2131166042 before
   * it, or 2131166044 after it.
   */
  public final static int default_dimension=2131166043;
  /**
   * From here through notification_top_pad_large_text, 244 fields cover every value from
   * 2131166045 to 2131166288 with no gaps. The only place the source order departs from value
   * order is among the mtrl_bottomappbar_ fields. Check: 2131166288 − 2131166045 + 1 = 244.
   */
  public final static int design_appbar_elevation=2131166045;
  public final static int design_bottom_navigation_active_item_max_width=2131166046;
  public final static int design_bottom_navigation_active_item_min_width=2131166047;
  public final static int design_bottom_navigation_active_text_size=2131166048;
  public final static int design_bottom_navigation_elevation=2131166049;
  public final static int design_bottom_navigation_height=2131166050;
  public final static int design_bottom_navigation_icon_size=2131166051;
  public final static int design_bottom_navigation_item_max_width=2131166052;
  public final static int design_bottom_navigation_item_min_width=2131166053;
  public final static int design_bottom_navigation_margin=2131166054;
  public final static int design_bottom_navigation_shadow_height=2131166055;
  public final static int design_bottom_navigation_text_size=2131166056;
  public final static int design_bottom_sheet_elevation=2131166057;
  public final static int design_bottom_sheet_modal_elevation=2131166058;
  public final static int design_bottom_sheet_peek_height_min=2131166059;
  public final static int design_fab_border_width=2131166060;
  public final static int design_fab_elevation=2131166061;
  public final static int design_fab_image_size=2131166062;
  public final static int design_fab_size_mini=2131166063;
  public final static int design_fab_size_normal=2131166064;
  public final static int design_fab_translation_z_hovered_focused=2131166065;
  public final static int design_fab_translation_z_pressed=2131166066;
  /**
   * design_navigation_elevation is 2131166067, while mtrl_navigation_elevation is 2131166234. The
   * design_navigation_ and mtrl_navigation_ fields that share suffixes, such as
   * item_horizontal_padding and item_icon_padding, are likewise separate values.
   */
  public final static int design_navigation_elevation=2131166067;
  public final static int design_navigation_icon_padding=2131166068;
  public final static int design_navigation_icon_size=2131166069;
  public final static int design_navigation_item_horizontal_padding=2131166070;
  public final static int design_navigation_item_icon_padding=2131166071;
  public final static int design_navigation_max_width=2131166072;
  public final static int design_navigation_padding_bottom=2131166073;
  public final static int design_navigation_separator_vertical_padding=2131166074;
  public final static int design_snackbar_action_inline_max_width=2131166075;
  /**
   * design_snackbar_action_text_color_alpha (2131166076) and
   * design_snackbar_background_corner_radius (2131166077) have mtrl_snackbar_ counterparts further
   * down at 2131166253 and 2131166254. The prefix decides which value a caller gets.
   */
  public final static int design_snackbar_action_text_color_alpha=2131166076;
  public final static int design_snackbar_background_corner_radius=2131166077;
  public final static int design_snackbar_elevation=2131166078;
  public final static int design_snackbar_extra_spacing_horizontal=2131166079;
  public final static int design_snackbar_max_width=2131166080;
  public final static int design_snackbar_min_width=2131166081;
  public final static int design_snackbar_padding_horizontal=2131166082;
  public final static int design_snackbar_padding_vertical=2131166083;
  public final static int design_snackbar_padding_vertical_2lines=2131166084;
  public final static int design_snackbar_text_size=2131166085;
  public final static int design_tab_max_width=2131166086;
  public final static int design_tab_scrollable_min_width=2131166087;
  public final static int design_tab_text_size=2131166088;
  public final static int design_tab_text_size_2line=2131166089;
  public final static int design_textinput_caption_translate_y=2131166090;
  /**
   * These two unprefixed alpha fields (2131166091 and 2131166092) are separate from the abc_
   * versions with the same suffix at 2131165983 and 2131165984.
   */
  public final static int disabled_alpha_material_dark=2131166091;
  public final static int disabled_alpha_material_light=2131166092;
  public final static int fastscroll_default_thickness=2131166093;
  public final static int fastscroll_margin=2131166094;
  public final static int fastscroll_minimum_range=2131166095;
  public final static int highlight_alpha_material_colored=2131166096;
  public final static int highlight_alpha_material_dark=2131166097;
  public final static int highlight_alpha_material_light=2131166098;
  public final static int hint_alpha_material_dark=2131166099;
  public final static int hint_alpha_material_light=2131166100;
  public final static int hint_pressed_alpha_material_dark=2131166101;
  public final static int hint_pressed_alpha_material_light=2131166102;
  public final static int item_touch_helper_max_drag_scroll_per_frame=2131166103;
  public final static int item_touch_helper_swipe_escape_max_velocity=2131166104;
  public final static int item_touch_helper_swipe_escape_velocity=2131166105;
  public final static int material_emphasis_disabled=2131166106;
  public final static int material_emphasis_high_type=2131166107;
  public final static int material_emphasis_medium=2131166108;
  public final static int material_text_view_test_line_height=2131166109;
  public final static int material_text_view_test_line_height_override=2131166110;
  public final static int mtrl_alert_dialog_background_inset_bottom=2131166111;
  public final static int mtrl_alert_dialog_background_inset_end=2131166112;
  public final static int mtrl_alert_dialog_background_inset_start=2131166113;
  public final static int mtrl_alert_dialog_background_inset_top=2131166114;
  public final static int mtrl_alert_dialog_picker_background_inset=2131166115;
  public final static int mtrl_badge_horizontal_edge_offset=2131166116;
  public final static int mtrl_badge_long_text_horizontal_padding=2131166117;
  public final static int mtrl_badge_radius=2131166118;
  public final static int mtrl_badge_text_horizontal_edge_offset=2131166119;
  public final static int mtrl_badge_text_size=2131166120;
  public final static int mtrl_badge_with_text_radius=2131166121;
  /**
   * The four fields starting here hold 2131166123 to 2131166126, while
   * mtrl_bottomappbar_fabOffsetEndMode below them holds 2131166122. Sorting these five lines by
   * value would move that field to the top of the group.
   */
  public final static int mtrl_bottomappbar_fab_bottom_margin=2131166123;
  public final static int mtrl_bottomappbar_fab_cradle_margin=2131166124;
  public final static int mtrl_bottomappbar_fab_cradle_rounded_corner_radius=2131166125;
  public final static int mtrl_bottomappbar_fab_cradle_vertical_offset=2131166126;
  /**
   * This field's value, 2131166122, comes right after mtrl_badge_with_text_radius (2131166121),
   * yet it is placed after the fields holding 2131166123 to 2131166126. Source position and value
   * order differ here, so code or tooling that assumes the two agree would misplace it.
   */
  public final static int mtrl_bottomappbar_fabOffsetEndMode=2131166122;
  public final static int mtrl_bottomappbar_height=2131166127;
  public final static int mtrl_btn_corner_radius=2131166128;
  public final static int mtrl_btn_dialog_btn_min_width=2131166129;
  public final static int mtrl_btn_disabled_elevation=2131166130;
  public final static int mtrl_btn_disabled_z=2131166131;
  public final static int mtrl_btn_elevation=2131166132;
  public final static int mtrl_btn_focused_z=2131166133;
  public final static int mtrl_btn_hovered_z=2131166134;
  public final static int mtrl_btn_icon_btn_padding_left=2131166135;
  public final static int mtrl_btn_icon_padding=2131166136;
  public final static int mtrl_btn_inset=2131166137;
  public final static int mtrl_btn_letter_spacing=2131166138;
  public final static int mtrl_btn_padding_bottom=2131166139;
  public final static int mtrl_btn_padding_left=2131166140;
  public final static int mtrl_btn_padding_right=2131166141;
  public final static int mtrl_btn_padding_top=2131166142;
  public final static int mtrl_btn_pressed_z=2131166143;
  public final static int mtrl_btn_stroke_size=2131166144;
  public final static int mtrl_btn_text_btn_icon_padding=2131166145;
  public final static int mtrl_btn_text_btn_padding_left=2131166146;
  public final static int mtrl_btn_text_btn_padding_right=2131166147;
  public final static int mtrl_btn_text_size=2131166148;
  public final static int mtrl_btn_z=2131166149;
  public final static int mtrl_calendar_action_height=2131166150;
  public final static int mtrl_calendar_action_padding=2131166151;
  public final static int mtrl_calendar_bottom_padding=2131166152;
  public final static int mtrl_calendar_content_padding=2131166153;
  public final static int mtrl_calendar_day_corner=2131166154;
  public final static int mtrl_calendar_day_height=2131166155;
  public final static int mtrl_calendar_day_horizontal_padding=2131166156;
  public final static int mtrl_calendar_day_today_stroke=2131166157;
  public final static int mtrl_calendar_day_vertical_padding=2131166158;
  public final static int mtrl_calendar_day_width=2131166159;
  public final static int mtrl_calendar_days_of_week_height=2131166160;
  public final static int mtrl_calendar_dialog_background_inset=2131166161;
  public final static int mtrl_calendar_header_content_padding=2131166162;
  public final static int mtrl_calendar_header_content_padding_fullscreen=2131166163;
  public final static int mtrl_calendar_header_divider_thickness=2131166164;
  public final static int mtrl_calendar_header_height=2131166165;
  public final static int mtrl_calendar_header_height_fullscreen=2131166166;
  public final static int mtrl_calendar_header_selection_line_height=2131166167;
  public final static int mtrl_calendar_header_text_padding=2131166168;
  public final static int mtrl_calendar_header_toggle_margin_bottom=2131166169;
  public final static int mtrl_calendar_header_toggle_margin_top=2131166170;
  public final static int mtrl_calendar_landscape_header_width=2131166171;
  public final static int mtrl_calendar_maximum_default_fullscreen_minor_axis=2131166172;
  public final static int mtrl_calendar_month_horizontal_padding=2131166173;
  public final static int mtrl_calendar_month_vertical_padding=2131166174;
  public final static int mtrl_calendar_navigation_bottom_padding=2131166175;
  public final static int mtrl_calendar_navigation_height=2131166176;
  public final static int mtrl_calendar_navigation_top_padding=2131166177;
  public final static int mtrl_calendar_pre_l_text_clip_padding=2131166178;
  public final static int mtrl_calendar_selection_baseline_to_top_fullscreen=2131166179;
  public final static int mtrl_calendar_selection_text_baseline_to_bottom=2131166180;
  public final static int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen=2131166181;
  public final static int mtrl_calendar_selection_text_baseline_to_top=2131166182;
  public final static int mtrl_calendar_text_input_padding_top=2131166183;
  public final static int mtrl_calendar_title_baseline_to_top=2131166184;
  public final static int mtrl_calendar_title_baseline_to_top_fullscreen=2131166185;
  public final static int mtrl_calendar_year_corner=2131166186;
  public final static int mtrl_calendar_year_height=2131166187;
  public final static int mtrl_calendar_year_horizontal_padding=2131166188;
  public final static int mtrl_calendar_year_vertical_padding=2131166189;
  public final static int mtrl_calendar_year_width=2131166190;
  public final static int mtrl_card_checked_icon_margin=2131166191;
  public final static int mtrl_card_checked_icon_size=2131166192;
  public final static int mtrl_card_corner_radius=2131166193;
  public final static int mtrl_card_dragged_z=2131166194;
  public final static int mtrl_card_elevation=2131166195;
  public final static int mtrl_card_spacing=2131166196;
  public final static int mtrl_chip_pressed_translation_z=2131166197;
  public final static int mtrl_chip_text_size=2131166198;
  public final static int mtrl_edittext_rectangle_top_offset=2131166199;
  public final static int mtrl_exposed_dropdown_menu_popup_elevation=2131166200;
  public final static int mtrl_exposed_dropdown_menu_popup_vertical_offset=2131166201;
  public final static int mtrl_exposed_dropdown_menu_popup_vertical_padding=2131166202;
  public final static int mtrl_extended_fab_bottom_padding=2131166203;
  public final static int mtrl_extended_fab_corner_radius=2131166204;
  public final static int mtrl_extended_fab_disabled_elevation=2131166205;
  public final static int mtrl_extended_fab_disabled_translation_z=2131166206;
  public final static int mtrl_extended_fab_elevation=2131166207;
  public final static int mtrl_extended_fab_end_padding=2131166208;
  public final static int mtrl_extended_fab_end_padding_icon=2131166209;
  public final static int mtrl_extended_fab_icon_size=2131166210;
  public final static int mtrl_extended_fab_icon_text_spacing=2131166211;
  public final static int mtrl_extended_fab_min_height=2131166212;
  public final static int mtrl_extended_fab_min_width=2131166213;
  public final static int mtrl_extended_fab_start_padding=2131166214;
  public final static int mtrl_extended_fab_start_padding_icon=2131166215;
  public final static int mtrl_extended_fab_top_padding=2131166216;
  public final static int mtrl_extended_fab_translation_z_base=2131166217;
  public final static int mtrl_extended_fab_translation_z_hovered_focused=2131166218;
  public final static int mtrl_extended_fab_translation_z_pressed=2131166219;
  /**
   * mtrl_fab_elevation (2131166220) and the two mtrl_fab_translation_z_ fields below are distinct
   * from design_fab_elevation (2131166061) and the design_fab_translation_z_ fields (2131166065
   * and 2131166066).
   */
  public final static int mtrl_fab_elevation=2131166220;
  public final static int mtrl_fab_min_touch_target=2131166221;
  public final static int mtrl_fab_translation_z_hovered_focused=2131166222;
  public final static int mtrl_fab_translation_z_pressed=2131166223;
  public final static int mtrl_high_ripple_default_alpha=2131166224;
  public final static int mtrl_high_ripple_focused_alpha=2131166225;
  public final static int mtrl_high_ripple_hovered_alpha=2131166226;
  public final static int mtrl_high_ripple_pressed_alpha=2131166227;
  public final static int mtrl_large_touch_target=2131166228;
  public final static int mtrl_low_ripple_default_alpha=2131166229;
  public final static int mtrl_low_ripple_focused_alpha=2131166230;
  public final static int mtrl_low_ripple_hovered_alpha=2131166231;
  public final static int mtrl_low_ripple_pressed_alpha=2131166232;
  public final static int mtrl_min_touch_target_size=2131166233;
  public final static int mtrl_navigation_elevation=2131166234;
  public final static int mtrl_navigation_item_horizontal_padding=2131166235;
  public final static int mtrl_navigation_item_icon_padding=2131166236;
  public final static int mtrl_navigation_item_icon_size=2131166237;
  public final static int mtrl_navigation_item_shape_horizontal_margin=2131166238;
  public final static int mtrl_navigation_item_shape_vertical_margin=2131166239;
  public final static int mtrl_shape_corner_size_large_component=2131166240;
  public final static int mtrl_shape_corner_size_medium_component=2131166241;
  public final static int mtrl_shape_corner_size_small_component=2131166242;
  public final static int mtrl_slider_halo_radius=2131166243;
  public final static int mtrl_slider_label_padding=2131166244;
  public final static int mtrl_slider_label_radius=2131166245;
  public final static int mtrl_slider_label_square_side=2131166246;
  public final static int mtrl_slider_thumb_elevation=2131166247;
  public final static int mtrl_slider_thumb_radius=2131166248;
  public final static int mtrl_slider_track_height=2131166249;
  public final static int mtrl_slider_track_side_padding=2131166250;
  public final static int mtrl_slider_track_top=2131166251;
  public final static int mtrl_slider_widget_height=2131166252;
  /**
   * mtrl_snackbar_action_text_color_alpha (2131166253) and mtrl_snackbar_background_corner_radius
   * (2131166254) have design_snackbar_ counterparts at 2131166076 and 2131166077.
   * mtrl_snackbar_background_overlay_color_alpha, at 2131166255, has no counterpart with that
   * suffix.
   */
  public final static int mtrl_snackbar_action_text_color_alpha=2131166253;
  public final static int mtrl_snackbar_background_corner_radius=2131166254;
  public final static int mtrl_snackbar_background_overlay_color_alpha=2131166255;
  public final static int mtrl_snackbar_margin=2131166256;
  public final static int mtrl_switch_thumb_elevation=2131166257;
  public final static int mtrl_textinput_box_corner_radius_medium=2131166258;
  public final static int mtrl_textinput_box_corner_radius_small=2131166259;
  public final static int mtrl_textinput_box_label_cutout_padding=2131166260;
  public final static int mtrl_textinput_box_stroke_width_default=2131166261;
  public final static int mtrl_textinput_box_stroke_width_focused=2131166262;
  public final static int mtrl_textinput_counter_margin_start=2131166263;
  public final static int mtrl_textinput_end_icon_margin_start=2131166264;
  public final static int mtrl_textinput_outline_box_expanded_padding=2131166265;
  public final static int mtrl_textinput_start_icon_margin_end=2131166266;
  public final static int mtrl_toolbar_default_height=2131166267;
  /**
   * These mtrl_tooltip_ names mix camelCase into an otherwise underscore-separated scheme. A
   * reflective lookup through Class.getField has to use this exact spelling, because field names
   * are case-sensitive.
   */
  public final static int mtrl_tooltip_arrowSize=2131166268;
  public final static int mtrl_tooltip_cornerSize=2131166269;
  public final static int mtrl_tooltip_minHeight=2131166270;
  public final static int mtrl_tooltip_minWidth=2131166271;
  public final static int mtrl_tooltip_padding=2131166272;
  public final static int mtrl_transition_shared_axis_slide_distance=2131166273;
  public final static int notification_action_icon_size=2131166274;
  public final static int notification_action_text_size=2131166275;
  public final static int notification_big_circle_margin=2131166276;
  public final static int notification_content_margin_start=2131166277;
  /**
   * notification_large_icon_height and notification_large_icon_width hold 2131166278 and
   * 2131166279. These differ from compat_notification_large_icon_max_height and max_width
   * (2131166038 and 2131166039).
   */
  public final static int notification_large_icon_height=2131166278;
  public final static int notification_large_icon_width=2131166279;
  public final static int notification_main_column_padding_top=2131166280;
  public final static int notification_media_narrow_margin=2131166281;
  public final static int notification_right_icon_size=2131166282;
  public final static int notification_right_side_padding_top=2131166283;
  public final static int notification_small_icon_background_padding=2131166284;
  public final static int notification_small_icon_size_as_large=2131166285;
  public final static int notification_subtext_size=2131166286;
  public final static int notification_top_pad=2131166287;
  /**
   * This field holds 2131166288 and ends the 244-value run. The next field jumps to 2131166303,
   * and no field holds any of the 14 values from 2131166289 to 2131166302.
   */
  public final static int notification_top_pad_large_text=2131166288;
  /**
   * test_mtrl_calendar_day_cornerSize stands alone at 2131166303. No field holds 2131166304 to
   * 2131166306 after it, and it shares no value with mtrl_calendar_day_corner at 2131166154.
   */
  public final static int test_mtrl_calendar_day_cornerSize=2131166303;
  /**
   * The tooltip_ fields form the last consecutive run, eight values from 2131166307 here to
   * 2131166314 at tooltip_y_offset_touch. For example, tooltip_margin is 2131166307 + 2 =
   * 2131166309.
   */
  public final static int tooltip_corner_radius=2131166307;
  public final static int tooltip_horizontal_padding=2131166308;
  public final static int tooltip_margin=2131166309;
  public final static int tooltip_precise_anchor_extra_offset=2131166310;
  public final static int tooltip_precise_anchor_threshold=2131166311;
  public final static int tooltip_vertical_padding=2131166312;
  public final static int tooltip_y_offset_non_touch=2131166313;
  /**
   * This is the largest value in the class. It lies 2147483647 − 2131166314 = 16317333 below
   * Integer.MAX_VALUE. Any int arithmetic that adds more than that to a value here silently wraps
   * to a negative number.
   */
  public final static int tooltip_y_offset_touch=2131166314;
}
