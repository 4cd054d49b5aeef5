/*
 * Holds 578 compile-time int constants, one for each string name, which other code reads by field
 * name instead of by number. Nothing here computes anything or changes state, and calls need no
 * order. Read in name order, the values rise by one from 2131755008 to 2131755585, so every value
 * is distinct and a new field needs a number that is not already used here. Each field is a static
 * final int with a constant initializer, so the compiler copies its value into every class that
 * reads it. A changed value therefore reaches those callers only after they are recompiled.
 */
package com.zennora.connect.sq;

/**
 * Final, with only a private constructor, so the class is never instantiated or subclassed and
 * serves purely as a namespace for its constants. The dollar sign is an ordinary identifier
 * character in Java, so the name is legal as written.
 */
public final class R$string {
  /**
   * The first four fields are declared out of value order because values follow name order, not
   * declaration order. In character-code order an underscore sorts before 'b', so a_cache and
   * a_delay come before every abc_ name and take the two lowest values, 2131755008 and 2131755009.
   * This field gets 2131755010 and the next abc_ field gets 2131755011.
   */
  public static final int abc_action_bar_home_description = 2131755010;
  
  public static final int a_cache = 2131755008;
  
  public static final int abc_action_bar_up_description = 2131755011;
  
  public static final int a_delay = 2131755009;
  
  /**
   * From here to the end, declaration order and value order agree, and each field is exactly one
   * more than the one above it. Starting at 2131755012, 573 more steps end at 2131755585 on the
   * last field.
   */
  public static final int abc_action_menu_overflow_description = 2131755012;
  
  public static final int abc_action_mode_done = 2131755013;
  
  public static final int abc_activity_chooser_view_see_all = 2131755014;
  
  public static final int abc_activitychooserview_choose_application = 2131755015;
  
  public static final int abc_capital_off = 2131755016;
  
  public static final int abc_capital_on = 2131755017;
  
  public static final int abc_menu_alt_shortcut_label = 2131755018;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131755019;
  
  public static final int abc_menu_delete_shortcut_label = 2131755020;
  
  public static final int abc_menu_enter_shortcut_label = 2131755021;
  
  public static final int abc_menu_function_shortcut_label = 2131755022;
  
  public static final int abc_menu_meta_shortcut_label = 2131755023;
  
  public static final int abc_menu_shift_shortcut_label = 2131755024;
  
  public static final int abc_menu_space_shortcut_label = 2131755025;
  
  public static final int abc_menu_sym_shortcut_label = 2131755026;
  
  public static final int abc_prepend_shortcut_label = 2131755027;
  
  public static final int abc_search_hint = 2131755028;
  
  public static final int abc_searchview_description_clear = 2131755029;
  
  public static final int abc_searchview_description_query = 2131755030;
  
  public static final int abc_searchview_description_search = 2131755031;
  
  public static final int abc_searchview_description_submit = 2131755032;
  
  public static final int abc_searchview_description_voice = 2131755033;
  
  public static final int abc_shareactionprovider_share_with = 2131755034;
  
  public static final int abc_shareactionprovider_share_with_application = 2131755035;
  
  public static final int abc_toolbar_collapse_description = 2131755036;
  
  public static final int accelerate_done = 2131755037;
  
  public static final int accelerate_step_sub_title_1 = 2131755038;
  
  public static final int accelerate_step_sub_title_2 = 2131755039;
  
  public static final int accelerate_step_sub_title_3 = 2131755040;
  
  public static final int accelerate_step_title_1 = 2131755041;
  
  public static final int accelerate_step_title_2 = 2131755042;
  
  public static final int accelerate_step_title_3 = 2131755043;
  
  public static final int accelerate_working = 2131755044;
  
  public static final int aenc_init = 2131755045;
  
  public static final int after_first_frame_decode = 2131755046;
  
  public static final int album = 2131755047;
  
  public static final int allocate_ip_address = 2131755048;
  
  public static final int androidx_camera_default_config_provider = 2131755049;
  
  public static final int aout_info = 2131755050;
  
  public static final int app_name = 2131755051;
  
  public static final int app_name_huawei = 2131755052;
  
  public static final int app_name_oppo = 2131755053;
  
  public static final int app_name_toutiao = 2131755054;
  
  public static final int app_name_vivo = 2131755055;
  
  public static final int app_name_xiaomi = 2131755056;
  
  public static final int appbar_scrolling_view_behavior = 2131755057;
  
  public static final int apr = 2131755058;
  
  public static final int audio_codec = 2131755059;
  
  public static final int aug = 2131755060;
  
  public static final int basic_info = 2131755061;
  
  public static final int bottom_sheet_behavior = 2131755062;
  
  public static final int bottomsheet_action_expand_halfway = 2131755063;
  
  public static final int cache_buffer_ds_info = 2131755064;
  
  public static final int cache_enabled = 2131755065;
  
  public static final int cache_http_connect_ms = 2131755066;
  
  public static final int cache_total_room = 2131755067;
  
  public static final int cache_type_info = 2131755068;
  
  public static final int cached_total = 2131755069;
  
  public static final int cancel = 2131755070;
  
  public static final int character_counter_content_description = 2131755071;
  
  public static final int character_counter_overflowed_content_description = 2131755072;
  
  public static final int character_counter_pattern = 2131755073;
  
  /**
   * Names are compared by character code, so uppercase letters sort before lowercase ones. For
   * example, 'S' comes before 'd', which is why check_SSL gets 2131755074, one below
   * check_damage_of_attacked at 2131755075.
   */
  public static final int check_SSL = 2131755074;
  
  public static final int check_damage_of_attacked = 2131755075;
  
  public static final int check_damage_of_disclosed = 2131755076;
  
  public static final int check_fake_wifi = 2131755077;
  
  public static final int check_phishing_web = 2131755078;
  
  public static final int check_phishing_wifi = 2131755079;
  
  public static final int check_wifi_observed = 2131755080;
  
  public static final int chip_text = 2131755081;
  
  public static final int clear_text_end_icon_content_description = 2131755082;
  
  public static final int comment = 2131755083;
  
  public static final int common_day = 2131755084;
  
  public static final int confirm = 2131755085;
  
  public static final int connect = 2131755086;
  
  public static final int connect_time = 2131755087;
  
  public static final int connect_wifi_immediately = 2131755088;
  
  public static final int core_c1 = 2131755089;
  
  public static final int core_full = 2131755090;
  
  public static final int core_install_app = 2131755091;
  
  public static final int core_screen_lock = 2131755092;
  
  public static final int cpu_continue_cool_down = 2131755093;
  
  public static final int cpu_cool_down = 2131755094;
  
  public static final int cpu_cool_down_down = 2131755095;
  
  public static final int cpu_cool_down_immediately = 2131755096;
  
  public static final int cpu_cool_downing = 2131755097;
  
  public static final int cpu_optimize_done = 2131755098;
  
  public static final int cpu_scan_progress = 2131755099;
  
  public static final int cpu_temperature_abnormal = 2131755100;
  
  public static final int cpu_temperature_normal = 2131755101;
  
  public static final int current_read_uri = 2131755102;
  
  public static final int current_state = 2131755103;
  
  public static final int danger = 2131755104;
  
  public static final int data_connected = 2131755105;
  
  public static final int dec = 2131755106;
  
  public static final int default_na_value = 2131755107;
  
  public static final int define_roundedimageview = 2131755108;
  
  public static final int dialog_update_download_cancel = 2131755109;
  
  public static final int dialog_update_download_failed = 2131755110;
  
  public static final int dialog_update_download_success = 2131755111;
  
  public static final int dialog_update_has_downloaded = 2131755112;
  
  public static final int dialog_update_install = 2131755113;
  
  public static final int dialog_update_more = 2131755114;
  
  public static final int dialog_update_progress = 2131755115;
  
  public static final int dialog_update_title = 2131755116;
  
  public static final int dialog_update_update = 2131755117;
  
  public static final int disconnect = 2131755118;
  
  public static final int dns_analyze_time = 2131755119;
  
  public static final int dropped_duration = 2131755120;
  
  public static final int empty = 2131755121;
  
  public static final int encrypt_type = 2131755122;
  
  public static final int error_icon_content_description = 2131755123;
  
  public static final int expect = 2131755124;
  
  public static final int exposed_dropdown_menu_content_description = 2131755125;
  
  public static final int fab_transformation_scrim_behavior = 2131755126;
  
  public static final int fab_transformation_sheet_behavior = 2131755127;
  
  public static final int feb = 2131755128;
  
  public static final int feedback_action_bar = 2131755129;
  
  public static final int feedback_btn = 2131755130;
  
  public static final int feedback_et_phone = 2131755131;
  
  public static final int feedback_et_text = 2131755132;
  
  public static final int feedback_success = 2131755133;
  
  public static final int feedback_success_tips = 2131755134;
  
  public static final int find_stream_info = 2131755135;
  
  public static final int first_frame_render = 2131755136;
  
  public static final int first_screen_time = 2131755137;
  
  public static final int fps = 2131755138;
  
  public static final int friday = 2131755139;
  
  public static final int generate_qr_code_hint = 2131755140;
  
  public static final int generate_qr_code_title = 2131755141;
  
  public static final int go_to_main_page = 2131755142;
  
  public static final int go_to_setting_tip = 2131755143;
  
  public static final int go_to_settings = 2131755144;
  
  public static final int hide_bottom_view_on_scroll_behavior = 2131755145;
  
  public static final int home_connect = 2131755146;
  
  public static final int home_connect_already_connected = 2131755147;
  
  public static final int home_connect_cannot_use_function = 2131755148;
  
  public static final int home_connect_clean_rubbish = 2131755149;
  
  public static final int home_connect_click_to_scan = 2131755150;
  
  public static final int home_connect_connect_success = 2131755151;
  
  public static final int home_connect_connect_success_but_no_net = 2131755152;
  
  public static final int home_connect_connecting = 2131755153;
  
  public static final int home_connect_connecting_failure = 2131755154;
  
  public static final int home_connect_connecting_success = 2131755155;
  
  public static final int home_connect_cool_down = 2131755156;
  
  public static final int home_connect_data_tips = 2131755157;
  
  public static final int home_connect_deep_accelerate = 2131755158;
  
  public static final int home_connect_dialog_title = 2131755159;
  
  public static final int home_connect_direct_connect = 2131755160;
  
  public static final int home_connect_hotspot_tip = 2131755161;
  
  public static final int home_connect_memory_boost = 2131755162;
  
  public static final int home_connect_more_wifi = 2131755163;
  
  public static final int home_connect_no_net_find_tips = 2131755164;
  
  public static final int home_connect_no_net_free_wifi_tips = 2131755165;
  
  public static final int home_connect_no_net_open_tips = 2131755166;
  
  public static final int home_connect_no_net_tips = 2131755167;
  
  public static final int home_connect_no_net_title = 2131755168;
  
  public static final int home_connect_save_power = 2131755169;
  
  public static final int home_connect_scanning = 2131755170;
  
  public static final int home_connect_security = 2131755171;
  
  public static final int home_connect_security_not_safe = 2131755172;
  
  public static final int home_connect_security_safe = 2131755173;
  
  public static final int home_connect_security_scan = 2131755174;
  
  public static final int home_connect_share = 2131755175;
  
  public static final int home_connect_share_qr_code_tips = 2131755176;
  
  public static final int home_connect_speed_test = 2131755177;
  
  public static final int home_connect_speedup = 2131755178;
  
  public static final int home_connect_stability = 2131755179;
  
  public static final int home_connect_wifi_no_ssid = 2131755180;
  
  public static final int home_discover = 2131755181;
  
  public static final int home_exit_dialog_connect = 2131755182;
  
  public static final int home_exit_dialog_leave = 2131755183;
  
  public static final int home_exit_dialog_title = 2131755184;
  
  public static final int home_info_connect_wifi = 2131755185;
  
  public static final int home_info_share_wifi = 2131755186;
  
  public static final int home_info_wifi_info = 2131755187;
  
  public static final int home_message_clean_junk_files = 2131755188;
  
  public static final int home_mine = 2131755189;
  
  public static final int home_video = 2131755190;
  
  public static final int host = 2131755191;
  
  public static final int host_info = 2131755192;
  
  public static final int hours_ago = 2131755193;
  
  public static final int http_1st_pkt_time = 2131755194;
  
  public static final int icon = 2131755195;
  
  public static final int icon_content_description = 2131755196;
  
  public static final int input_feedback_contact = 2131755197;
  
  public static final int input_feedback_content = 2131755198;
  
  public static final int install_app_ad_clean_apk = 2131755199;
  
  public static final int install_app_ad_clean_junk = 2131755200;
  
  public static final int install_app_ad_loading_cleaning = 2131755201;
  
  public static final int install_app_clean_apk = 2131755202;
  
  public static final int install_app_clean_detail = 2131755203;
  
  public static final int install_app_clean_now = 2131755204;
  
  public static final int install_app_default_app_name = 2131755205;
  
  /**
   * The same ordering puts 'L' before an underscore, so isLiveAdaptive takes 2131755206 and
   * is_playing, which follows, takes 2131755207.
   */
  public static final int isLiveAdaptive = 2131755206;
  
  public static final int is_playing = 2131755207;
  
  public static final int item_view_role_description = 2131755208;
  
  public static final int jan = 2131755209;
  
  public static final int july = 2131755210;
  
  public static final int june = 2131755211;
  
  public static final int just_now = 2131755212;
  
  public static final int keep_going = 2131755213;
  
  public static final int ksad_ad_default_author = 2131755214;
  
  public static final int ksad_ad_default_username = 2131755215;
  
  public static final int ksad_ad_default_username_normal = 2131755216;
  
  public static final int ksad_ad_function_disable = 2131755217;
  
  public static final int ksad_click_to_next_video = 2131755218;
  
  public static final int ksad_data_error_toast = 2131755219;
  
  public static final int ksad_default_no_more_tip_or_toast_txt = 2131755220;
  
  public static final int ksad_entry_tab_like_format = 2131755221;
  
  public static final int ksad_half_page_loading_error_tip = 2131755222;
  
  public static final int ksad_half_page_loading_no_comment_tip = 2131755223;
  
  public static final int ksad_half_page_loading_no_related_tip = 2131755224;
  
  public static final int ksad_home_banner_installed_format = 2131755225;
  
  public static final int ksad_home_banner_uninstalled_format = 2131755226;
  
  public static final int ksad_look_related_button = 2131755227;
  
  public static final int ksad_look_related_title = 2131755228;
  
  public static final int ksad_network_dataFlow_tip = 2131755229;
  
  public static final int ksad_network_error_toast = 2131755230;
  
  public static final int ksad_page_load_more_tip = 2131755231;
  
  public static final int ksad_page_load_no_more_tip = 2131755232;
  
  public static final int ksad_page_loading_data_error_sub_title = 2131755233;
  
  public static final int ksad_page_loading_data_error_title = 2131755234;
  
  public static final int ksad_page_loading_data_limit_error_title = 2131755235;
  
  public static final int ksad_page_loading_error_retry = 2131755236;
  
  public static final int ksad_page_loading_network_error_sub_title = 2131755237;
  
  public static final int ksad_page_loading_network_error_title = 2131755238;
  
  public static final int ksad_photo_hot_enter_label_text = 2131755239;
  
  public static final int ksad_photo_hot_enter_watch_count_format = 2131755240;
  
  public static final int ksad_photo_hot_enter_watch_extra_button_format = 2131755241;
  
  public static final int ksad_photo_hot_enter_watch_extra_button_format_v2 = 2131755242;
  
  public static final int ksad_photo_hot_scroll_more_hot_label = 2131755243;
  
  public static final int ksad_reward_default_tip = 2131755244;
  
  public static final int ksad_reward_success_tip = 2131755245;
  
  public static final int ksad_slide_left_tips = 2131755246;
  
  public static final int ksad_slide_up_tips = 2131755247;
  
  public static final int ksad_text_placeholder = 2131755248;
  
  public static final int ksad_trend_is_no_valid = 2131755249;
  
  public static final int ksad_trend_list_item_photo_count_format = 2131755250;
  
  public static final int ksad_trend_list_panel_title = 2131755251;
  
  public static final int ksad_trend_title_info_format = 2131755252;
  
  public static final int ksad_tube_author_name_label_text = 2131755253;
  
  public static final int ksad_tube_enter_paly_count = 2131755254;
  
  public static final int ksad_tube_episode_index = 2131755255;
  
  public static final int ksad_tube_hot_list_label_string = 2131755256;
  
  public static final int ksad_tube_more_episode = 2131755257;
  
  public static final int ksad_tube_update_default = 2131755258;
  
  public static final int ksad_tube_update_finished_format_text = 2131755259;
  
  public static final int ksad_tube_update_unfinished_format_text = 2131755260;
  
  public static final int ksad_video_no_found = 2131755261;
  
  public static final int ksad_watch_next_video = 2131755262;
  
  public static final int last_error = 2131755263;
  
  public static final int launcher_slogan = 2131755264;
  
  public static final int library_roundedimageview_author = 2131755265;
  
  public static final int library_roundedimageview_authorWebsite = 2131755266;
  
  public static final int library_roundedimageview_isOpenSource = 2131755267;
  
  public static final int library_roundedimageview_libraryDescription = 2131755268;
  
  public static final int library_roundedimageview_libraryName = 2131755269;
  
  public static final int library_roundedimageview_libraryVersion = 2131755270;
  
  public static final int library_roundedimageview_libraryWebsite = 2131755271;
  
  public static final int library_roundedimageview_licenseId = 2131755272;
  
  public static final int library_roundedimageview_repositoryLink = 2131755273;
  
  public static final int linked_device = 2131755274;
  
  public static final int linked_device_hint = 2131755275;
  
  public static final int liveAEncInit = 2131755276;
  
  public static final int liveAudioBufLen = 2131755277;
  
  public static final int liveAudioBufTime = 2131755278;
  
  public static final int liveAudioTotalBytes = 2131755279;
  
  public static final int liveBandwidth = 2131755280;
  
  public static final int liveComment = 2131755281;
  
  public static final int liveDroppedTotal = 2131755282;
  
  public static final int liveE2EDelay = 2131755283;
  
  public static final int liveFirstScreenTimeCodecOpen = 2131755284;
  
  public static final int liveFirstScreenTimeDecode = 2131755285;
  
  public static final int liveFirstScreenTimeDnsAnalyze = 2131755286;
  
  public static final int liveFirstScreenTimeDroppedDuration = 2131755287;
  
  public static final int liveFirstScreenTimeHttpConnect = 2131755288;
  
  public static final int liveFirstScreenTimeInputOpen = 2131755289;
  
  public static final int liveFirstScreenTimePktRecv = 2131755290;
  
  public static final int liveFirstScreenTimePreDecode = 2131755291;
  
  public static final int liveFirstScreenTimeRender = 2131755292;
  
  public static final int liveFirstScreenTimeStreamFind = 2131755293;
  
  public static final int liveFirstScreenTimeTotal = 2131755294;
  
  public static final int liveFirstScreenTimeWaitForPlay = 2131755295;
  
  public static final int liveHostInfo = 2131755296;
  
  public static final int livePlayingBitrate = 2131755297;
  
  public static final int liveVEncDynamic = 2131755298;
  
  public static final int liveVEncInit = 2131755299;
  
  public static final int liveVideoBufLen = 2131755300;
  
  public static final int liveVideoBufTime = 2131755301;
  
  public static final int liveVideoTotalBytes = 2131755302;
  
  public static final int mac_address = 2131755303;
  
  public static final int mar = 2131755304;
  
  public static final int material_clock_display_divider = 2131755305;
  
  public static final int material_clock_toggle_content_description = 2131755306;
  
  public static final int material_hour_selection = 2131755307;
  
  public static final int material_hour_suffix = 2131755308;
  
  public static final int material_minute_selection = 2131755309;
  
  public static final int material_minute_suffix = 2131755310;
  
  public static final int material_slider_range_end = 2131755311;
  
  public static final int material_slider_range_start = 2131755312;
  
  public static final int material_timepicker_am = 2131755313;
  
  public static final int material_timepicker_clock_mode_description = 2131755314;
  
  public static final int material_timepicker_hour = 2131755315;
  
  public static final int material_timepicker_minute = 2131755316;
  
  public static final int material_timepicker_pm = 2131755317;
  
  public static final int material_timepicker_select_time = 2131755318;
  
  public static final int material_timepicker_text_input_mode_description = 2131755319;
  
  public static final int max_linked_speed = 2131755320;
  
  public static final int may = 2131755321;
  
  public static final int minutes_ago = 2131755322;
  
  public static final int monday = 2131755323;
  
  public static final int mtrl_badge_numberless_content_description = 2131755324;
  
  public static final int mtrl_chip_close_icon_content_description = 2131755325;
  
  public static final int mtrl_exceed_max_badge_number_content_description = 2131755326;
  
  public static final int mtrl_exceed_max_badge_number_suffix = 2131755327;
  
  public static final int mtrl_picker_a11y_next_month = 2131755328;
  
  public static final int mtrl_picker_a11y_prev_month = 2131755329;
  
  public static final int mtrl_picker_announce_current_selection = 2131755330;
  
  public static final int mtrl_picker_cancel = 2131755331;
  
  public static final int mtrl_picker_confirm = 2131755332;
  
  public static final int mtrl_picker_date_header_selected = 2131755333;
  
  public static final int mtrl_picker_date_header_title = 2131755334;
  
  public static final int mtrl_picker_date_header_unselected = 2131755335;
  
  public static final int mtrl_picker_day_of_week_column_header = 2131755336;
  
  public static final int mtrl_picker_invalid_format = 2131755337;
  
  public static final int mtrl_picker_invalid_format_example = 2131755338;
  
  public static final int mtrl_picker_invalid_format_use = 2131755339;
  
  public static final int mtrl_picker_invalid_range = 2131755340;
  
  public static final int mtrl_picker_navigate_to_year_description = 2131755341;
  
  public static final int mtrl_picker_out_of_range = 2131755342;
  
  public static final int mtrl_picker_range_header_only_end_selected = 2131755343;
  
  public static final int mtrl_picker_range_header_only_start_selected = 2131755344;
  
  public static final int mtrl_picker_range_header_selected = 2131755345;
  
  public static final int mtrl_picker_range_header_title = 2131755346;
  
  public static final int mtrl_picker_range_header_unselected = 2131755347;
  
  public static final int mtrl_picker_save = 2131755348;
  
  public static final int mtrl_picker_text_input_date_hint = 2131755349;
  
  public static final int mtrl_picker_text_input_date_range_end_hint = 2131755350;
  
  public static final int mtrl_picker_text_input_date_range_start_hint = 2131755351;
  
  public static final int mtrl_picker_text_input_day_abbr = 2131755352;
  
  public static final int mtrl_picker_text_input_month_abbr = 2131755353;
  
  public static final int mtrl_picker_text_input_year_abbr = 2131755354;
  
  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755355;
  
  public static final int mtrl_picker_toggle_to_day_selection = 2131755356;
  
  public static final int mtrl_picker_toggle_to_text_input_mode = 2131755357;
  
  public static final int mtrl_picker_toggle_to_year_selection = 2131755358;
  
  public static final int net_speed_action_bar = 2131755359;
  
  public static final int net_speed_broadband = 2131755360;
  
  public static final int net_speed_dialog_message = 2131755361;
  
  public static final int net_speed_dialog_negative = 2131755362;
  
  public static final int net_speed_dialog_positive = 2131755363;
  
  public static final int net_speed_dialog_title = 2131755364;
  
  public static final int net_speed_ing = 2131755365;
  
  public static final int network_detail = 2131755366;
  
  public static final int network_safe = 2131755367;
  
  public static final int network_speed_with_value = 2131755368;
  
  public static final int no_connect_wifi = 2131755369;
  
  public static final int no_permission = 2131755370;
  
  public static final int not_now = 2131755371;
  
  public static final int notice = 2131755372;
  
  public static final int nov = 2131755373;
  
  public static final int oct = 2131755374;
  
  public static final int open_decoder = 2131755375;
  
  public static final int open_input = 2131755376;
  
  public static final int other_connected = 2131755377;
  
  public static final int password_toggle_content_description = 2131755378;
  
  public static final int path_password_eye = 2131755379;
  
  public static final int path_password_eye_mask_strike_through = 2131755380;
  
  public static final int path_password_eye_mask_visible = 2131755381;
  
  public static final int path_password_strike_through = 2131755382;
  
  public static final int permission_camera = 2131755383;
  
  public static final int permission_storage = 2131755384;
  
  public static final int player_config_info = 2131755385;
  
  public static final int power_saving_anim_close_app_count = 2131755386;
  
  public static final int power_saving_anim_txt1 = 2131755387;
  
  public static final int power_saving_anim_txt2 = 2131755388;
  
  public static final int power_saving_clean_toast = 2131755389;
  
  public static final int power_saving_result_txt1 = 2131755390;
  
  public static final int power_saving_result_txt2 = 2131755391;
  
  public static final int power_saving_scan_result_btn = 2131755392;
  
  public static final int power_saving_scan_txt1 = 2131755393;
  
  public static final int power_saving_scan_txt2 = 2131755394;
  
  public static final int power_saving_title = 2131755395;
  
  public static final int pre_first_frame_decode = 2131755396;
  
  public static final int pre_load_finish = 2131755397;
  
  public static final int qr_code_useless_hint = 2131755398;
  
  public static final int refresh = 2131755399;
  
  public static final int reopen_count = 2131755400;
  
  public static final int request_permission_title = 2131755401;
  
  public static final int restart_speed_btn = 2131755402;
  
  public static final int safe = 2131755403;
  
  public static final int safe_check = 2131755404;
  
  public static final int safe_dialog_title = 2131755405;
  
  public static final int safe_wifi = 2131755406;
  
  public static final int saturday = 2131755407;
  
  public static final int scan_device = 2131755408;
  
  public static final int scan_qr_code_hint = 2131755409;
  
  public static final int scan_qr_code_title = 2131755410;
  
  public static final int scan_security = 2131755411;
  
  public static final int scan_speed = 2131755412;
  
  public static final int screen_lock_battery = 2131755413;
  
  public static final int screen_lock_close_dialog_message = 2131755414;
  
  public static final int screen_lock_close_dialog_title = 2131755415;
  
  public static final int screen_lock_guide_has_ad = 2131755416;
  
  public static final int screen_lock_guide_message = 2131755417;
  
  public static final int screen_lock_guide_title = 2131755418;
  
  public static final int screen_lock_ram = 2131755419;
  
  public static final int screen_lock_setting_has_ad = 2131755420;
  
  public static final int screen_lock_setting_menu = 2131755421;
  
  public static final int screen_lock_storage = 2131755422;
  
  public static final int screen_lock_unlock = 2131755423;
  
  public static final int search_menu_title = 2131755424;
  
  public static final int section_cache_not_used = 2131755425;
  
  public static final int section_cache_used = 2131755426;
  
  public static final int sept = 2131755427;
  
  public static final int server_ip = 2131755428;
  
  public static final int settings_about = 2131755429;
  
  public static final int settings_agreement = 2131755430;
  
  public static final int settings_course = 2131755431;
  
  public static final int settings_feedback = 2131755432;
  
  public static final int settings_policy = 2131755433;
  
  public static final int settings_title = 2131755434;
  
  public static final int settings_version = 2131755435;
  
  public static final int settings_widget = 2131755436;
  
  public static final int should_disconnect_immediately = 2131755437;
  
  public static final int signal_strength = 2131755438;
  
  public static final int status_bar_notification_info_overflow = 2131755439;
  
  public static final int sunday = 2131755440;
  
  public static final int temperature_unit = 2131755441;
  
  public static final int thursday = 2131755442;
  
  /**
   * Digits sort before letters, so tt_00_00 comes first among the tt_ names at 2131755443, with
   * tt_ad next at 2131755444.
   */
  public static final int tt_00_00 = 2131755443;
  
  public static final int tt_ad = 2131755444;
  
  public static final int tt_ad_logo_txt = 2131755445;
  
  public static final int tt_app_name = 2131755446;
  
  public static final int tt_app_privacy_dialog_title = 2131755447;
  
  public static final int tt_appdownloader_button_cancel_download = 2131755448;
  
  public static final int tt_appdownloader_button_queue_for_wifi = 2131755449;
  
  public static final int tt_appdownloader_button_start_now = 2131755450;
  
  public static final int tt_appdownloader_download_percent = 2131755451;
  
  public static final int tt_appdownloader_download_remaining = 2131755452;
  
  public static final int tt_appdownloader_download_unknown_title = 2131755453;
  
  public static final int tt_appdownloader_duration_hours = 2131755454;
  
  public static final int tt_appdownloader_duration_minutes = 2131755455;
  
  public static final int tt_appdownloader_duration_seconds = 2131755456;
  
  public static final int tt_appdownloader_jump_unknown_source = 2131755457;
  
  public static final int tt_appdownloader_label_cancel = 2131755458;
  
  public static final int tt_appdownloader_label_cancel_directly = 2131755459;
  
  public static final int tt_appdownloader_label_ok = 2131755460;
  
  public static final int tt_appdownloader_label_reserve_wifi = 2131755461;
  
  public static final int tt_appdownloader_notification_download = 2131755462;
  
  public static final int tt_appdownloader_notification_download_complete_open = 2131755463;
  
  public static final int tt_appdownloader_notification_download_complete_with_install = 2131755464;
  
  public static final int tt_appdownloader_notification_download_complete_without_install = 2131755465;
  
  public static final int tt_appdownloader_notification_download_continue = 2131755466;
  
  public static final int tt_appdownloader_notification_download_delete = 2131755467;
  
  public static final int tt_appdownloader_notification_download_failed = 2131755468;
  
  public static final int tt_appdownloader_notification_download_install = 2131755469;
  
  public static final int tt_appdownloader_notification_download_open = 2131755470;
  
  public static final int tt_appdownloader_notification_download_pause = 2131755471;
  
  public static final int tt_appdownloader_notification_download_restart = 2131755472;
  
  public static final int tt_appdownloader_notification_download_resume = 2131755473;
  
  public static final int tt_appdownloader_notification_download_space_failed = 2131755474;
  
  public static final int tt_appdownloader_notification_download_waiting_net = 2131755475;
  
  public static final int tt_appdownloader_notification_download_waiting_wifi = 2131755476;
  
  public static final int tt_appdownloader_notification_downloading = 2131755477;
  
  public static final int tt_appdownloader_notification_install_finished_open = 2131755478;
  
  public static final int tt_appdownloader_notification_insufficient_space_error = 2131755479;
  
  public static final int tt_appdownloader_notification_need_wifi_for_size = 2131755480;
  
  public static final int tt_appdownloader_notification_no_internet_error = 2131755481;
  
  public static final int tt_appdownloader_notification_no_wifi_and_in_net = 2131755482;
  
  public static final int tt_appdownloader_notification_paused_in_background = 2131755483;
  
  public static final int tt_appdownloader_notification_pausing = 2131755484;
  
  public static final int tt_appdownloader_notification_prepare = 2131755485;
  
  public static final int tt_appdownloader_notification_request_btn_no = 2131755486;
  
  public static final int tt_appdownloader_notification_request_btn_yes = 2131755487;
  
  public static final int tt_appdownloader_notification_request_message = 2131755488;
  
  public static final int tt_appdownloader_notification_request_title = 2131755489;
  
  public static final int tt_appdownloader_notification_waiting_download_complete_handler = 2131755490;
  
  public static final int tt_appdownloader_resume_in_wifi = 2131755491;
  
  public static final int tt_appdownloader_tip = 2131755492;
  
  public static final int tt_appdownloader_wifi_recommended_body = 2131755493;
  
  public static final int tt_appdownloader_wifi_recommended_title = 2131755494;
  
  public static final int tt_appdownloader_wifi_required_body = 2131755495;
  
  public static final int tt_appdownloader_wifi_required_title = 2131755496;
  
  public static final int tt_auto_play_cancel_text = 2131755497;
  
  public static final int tt_cancel = 2131755498;
  
  public static final int tt_click_replay = 2131755499;
  
  public static final int tt_comment_num = 2131755500;
  
  public static final int tt_comment_num_backup = 2131755501;
  
  public static final int tt_comment_score = 2131755502;
  
  public static final int tt_common_download_app_detail = 2131755503;
  
  public static final int tt_common_download_app_privacy = 2131755504;
  
  public static final int tt_common_download_cancel = 2131755505;
  
  public static final int tt_confirm_download = 2131755506;
  
  public static final int tt_confirm_download_have_app_name = 2131755507;
  
  public static final int tt_dislike_comment_hint = 2131755508;
  
  public static final int tt_dislike_feedback_repeat = 2131755509;
  
  public static final int tt_dislike_feedback_success = 2131755510;
  
  public static final int tt_dislike_header_tv_back = 2131755511;
  
  public static final int tt_dislike_header_tv_title = 2131755512;
  
  public static final int tt_dislike_other_suggest = 2131755513;
  
  public static final int tt_dislike_other_suggest_out = 2131755514;
  
  public static final int tt_dislike_submit = 2131755515;
  
  public static final int tt_download = 2131755516;
  
  public static final int tt_download_finish = 2131755517;
  
  public static final int tt_feedback = 2131755518;
  
  public static final int tt_full_screen_skip_tx = 2131755519;
  
  public static final int tt_image_download_apk = 2131755520;
  
  public static final int tt_install = 2131755521;
  
  public static final int tt_label_cancel = 2131755522;
  
  public static final int tt_label_ok = 2131755523;
  
  public static final int tt_mediation_format_adapter_name = 2131755524;
  
  public static final int tt_mediation_format_error_msg = 2131755525;
  
  public static final int tt_mediation_format_no_ad_error_msg = 2131755526;
  
  public static final int tt_mediation_format_setting_error_msg = 2131755527;
  
  public static final int tt_mediation_format_show_success_msg = 2131755528;
  
  public static final int tt_mediation_format_success_msg = 2131755529;
  
  public static final int tt_mediation_label_cancel = 2131755530;
  
  public static final int tt_mediation_label_ok = 2131755531;
  
  public static final int tt_mediation_permission_denied = 2131755532;
  
  public static final int tt_mediation_request_permission_descript_external_storage = 2131755533;
  
  public static final int tt_mediation_request_permission_descript_location = 2131755534;
  
  public static final int tt_mediation_request_permission_descript_read_phone_state = 2131755535;
  
  public static final int tt_no_network = 2131755536;
  
  public static final int tt_open_app_detail_developer = 2131755537;
  
  public static final int tt_open_app_detail_privacy = 2131755538;
  
  public static final int tt_open_app_detail_privacy_list = 2131755539;
  
  public static final int tt_open_app_name = 2131755540;
  
  public static final int tt_open_app_version = 2131755541;
  
  public static final int tt_open_landing_page_app_name = 2131755542;
  
  public static final int tt_permission_denied = 2131755543;
  
  public static final int tt_playable_btn_play = 2131755544;
  
  public static final int tt_quit = 2131755545;
  
  public static final int tt_request_permission_descript_external_storage = 2131755546;
  
  public static final int tt_request_permission_descript_location = 2131755547;
  
  public static final int tt_request_permission_descript_read_phone_state = 2131755548;
  
  public static final int tt_reward_feedback = 2131755549;
  
  public static final int tt_reward_screen_skip_tx = 2131755550;
  
  public static final int tt_splash_backup_ad_btn = 2131755551;
  
  public static final int tt_splash_backup_ad_title = 2131755552;
  
  public static final int tt_splash_click_bar_text = 2131755553;
  
  public static final int tt_splash_skip_tv_text = 2131755554;
  
  public static final int tt_tip = 2131755555;
  
  public static final int tt_unlike = 2131755556;
  
  /**
   * A name that is a prefix of another sorts first. That gives tt_video_bytesize,
   * tt_video_bytesize_M and tt_video_bytesize_MB the consecutive values 2131755557, 2131755558 and
   * 2131755559.
   */
  public static final int tt_video_bytesize = 2131755557;
  
  public static final int tt_video_bytesize_M = 2131755558;
  
  public static final int tt_video_bytesize_MB = 2131755559;
  
  public static final int tt_video_continue_play = 2131755560;
  
  public static final int tt_video_dial_phone = 2131755561;
  
  public static final int tt_video_dial_replay = 2131755562;
  
  public static final int tt_video_download_apk = 2131755563;
  
  public static final int tt_video_mobile_go_detail = 2131755564;
  
  public static final int tt_video_retry_des_txt = 2131755565;
  
  public static final int tt_video_without_wifi_tips = 2131755566;
  
  public static final int tt_web_title_default = 2131755567;
  
  public static final int tt_will_play = 2131755568;
  
  public static final int tuesday = 2131755569;
  
  public static final int uninstalled_app = 2131755570;
  
  public static final int unsafe_dialog_title = 2131755571;
  
  public static final int unsafe_wifi = 2131755572;
  
  public static final int usage_permission_message = 2131755573;
  
  public static final int usage_permission_negative = 2131755574;
  
  public static final int usage_permission_positive = 2131755575;
  
  public static final int use_pre_load = 2131755576;
  
  public static final int using_to_scan = 2131755577;
  
  public static final int v_cache = 2131755578;
  
  public static final int v_delay = 2131755579;
  
  public static final int vdec = 2131755580;
  
  public static final int venc_dynamic = 2131755581;
  
  public static final int venc_init = 2131755582;
  
  public static final int video_codec = 2131755583;
  
  public static final int wednesday = 2131755584;
  
  public static final int wifi_name = 2131755585;
  
  /**
   * With this the only constructor, no code outside the class can create an instance, and every
   * member is read through the class name.
   */
  private R$string() {}
}
