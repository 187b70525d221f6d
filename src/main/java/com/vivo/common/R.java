package com.vivo.common;

public final class R {
  private R() {}

  public static final class anim {
    public static int activity_alpha_in = 2130771980;

    public static int activity_alpha_out = 2130771981;

    private anim() {}
  }

  public static final class attr {
    public static int bg_color = 2130903127;

    public static int mask_color = 2130903639;

    public static int stroke_color = 2130903841;

    private attr() {}
  }

  public static final class color {
    public static int black = 2131034145;

    public static int capsual_right_text_bgcolor = 2131034157;

    public static int component_bg_color = 2131034158;

    public static int icon_border_color = 2131034174;

    public static int icon_sorttop_add_color = 2131034175;

    public static int icon_sorttop_minus_color = 2131034176;

    public static int island_app_textcolor = 2131034177;

    public static int island_big_icon_border_color = 2131034178;

    public static int island_capsule_background_color = 2131034179;

    public static int island_card_bg = 2131034180;

    public static int island_icon_bg_color = 2131034181;

    public static int island_loading_icon_color = 2131034182;

    public static int island_right_info_loading_color = 2131034183;

    public static int mask_color = 2131034184;

    public static int os4_normal_system_primary_color = 2131034586;

    public static int privacy_content_color = 2131034599;

    public static int setting_bg_color = 2131034607;

    public static int setting_card_bg = 2131034608;

    public static int setting_hit_text_color = 2131034609;

    public static int setting_sort_text_color = 2131034610;

    public static int setting_subtitle_text_color = 2131034611;

    public static int share_list_item_color = 2131034612;

    public static int super_drag_banner_content = 2131034613;

    public static int super_drag_banner_content_pad = 2131034614;

    public static int super_drag_banner_content_pad_night = 2131034615;

    public static int super_drag_banner_title = 2131034616;

    public static int super_drag_banner_title_pad = 2131034617;

    public static int super_drag_banner_title_pad_night = 2131034618;

    public static int super_drag_share_tip = 2131034619;

    public static int super_drag_share_tip_night = 2131034620;

    public static int transparent = 2131034658;

    public static int white = 2131034687;

    private color() {}
  }

  public static final class dimen {
    public static int island_icon_margin_start_down = 2131099763;

    public static int island_icon_margin_start_up = 2131099764;

    public static int island_icon_width = 2131099765;

    public static int island_icon_width_small = 2131099766;

    public static int island_margin_top_default = 2131099770;

    public static int island_margin_top_fold = 2131099771;

    public static int privacy_content_common_margin_top = 2131100706;

    public static int privacy_title_common_margin_top = 2131100707;

    public static int privacy_title_margin_top = 2131100708;

    public static int transisland_setting_indent_offset = 2131100755;

    private dimen() {}
  }

  public static final class drawable {
    public static int app_icon = 2131165461;

    public static int cainiao = 2131165470;

    public static int car_ok = 2131165471;

    public static int card_no_data = 2131165472;

    public static int dingding = 2131165474;

    public static int download_icon_1 = 2131165475;

    public static int download_icon_2 = 2131165476;

    public static int download_icon_3 = 2131165477;

    public static int download_icon_arrow = 2131165478;

    public static int download_placeholder = 2131165479;

    public static int express = 2131165480;

    public static int group_share = 2131165486;

    public static int ic_app_add = 2131165487;

    public static int ic_delete_svg = 2131165496;

    public static int icon_7z = 2131165498;

    public static int icon_7z_drak = 2131165499;

    public static int icon_ai = 2131165500;

    public static int icon_apk = 2131165501;

    public static int icon_apk_drak = 2131165502;

    public static int icon_audio = 2131165503;

    public static int icon_audio_drak = 2131165504;

    public static int icon_cad = 2131165505;

    public static int icon_cad_drak = 2131165506;

    public static int icon_caj = 2131165507;

    public static int icon_caj_drak = 2131165508;

    public static int icon_csv = 2131165509;

    public static int icon_excel = 2131165510;

    public static int icon_excel_drak = 2131165511;

    public static int icon_fail = 2131165512;

    public static int icon_html = 2131165513;

    public static int icon_html_drak = 2131165514;

    public static int icon_jpg = 2131165517;

    public static int icon_jpg_drak = 2131165518;

    public static int icon_key = 2131165519;

    public static int icon_key_drak = 2131165520;

    public static int icon_md = 2131165521;

    public static int icon_md_drak = 2131165522;

    public static int icon_numbers = 2131165523;

    public static int icon_numbers_drak = 2131165524;

    public static int icon_pages = 2131165525;

    public static int icon_pages_drak = 2131165526;

    public static int icon_pdf = 2131165527;

    public static int icon_pdf_drak = 2131165528;

    public static int icon_ppt = 2131165529;

    public static int icon_ppt_drak = 2131165530;

    public static int icon_ps = 2131165532;

    public static int icon_ps_dark = 2131165533;

    public static int icon_rar = 2131165534;

    public static int icon_rar_drak = 2131165535;

    public static int icon_read = 2131165536;

    public static int icon_read_drak = 2131165537;

    public static int icon_smart_summary = 2131165538;

    public static int icon_tgz = 2131165539;

    public static int icon_tgz_drak = 2131165540;

    public static int icon_txt = 2131165541;

    public static int icon_txt_drak = 2131165542;

    public static int icon_unknown = 2131165543;

    public static int icon_vcf = 2131165544;

    public static int icon_vcf_dark = 2131165545;

    public static int icon_video = 2131165546;

    public static int icon_video_drak = 2131165547;

    public static int icon_video_thn_play = 2131165548;

    public static int icon_vsdx = 2131165549;

    public static int icon_vsdx_drak = 2131165550;

    public static int icon_word = 2131165551;

    public static int icon_word_drak = 2131165552;

    public static int icon_xmind = 2131165553;

    public static int icon_xmind_dark = 2131165554;

    public static int icon_xml = 2131165555;

    public static int icon_xml_drak = 2131165556;

    public static int icon_zip = 2131165557;

    public static int icon_zip_drak = 2131165558;

    public static int no_data = 2131165559;

    public static int other_app = 2131165735;

    public static int stock_icon = 2131165737;

    public static int tesla = 2131165738;

    public static int train_icon = 2131165752;

    private drawable() {}
  }

  public static final class string {
    public static int access_request_default = 2131623963;

    public static int app_module_id = 2131623965;

    public static int app_name = 2131623966;

    public static int atom_live_island = 2131623967;

    public static int bottom_supper_drag_tip_subtitle = 2131623968;

    public static int btn_close = 2131623969;

    public static int card_no_data = 2131623977;

    public static int dialog_network_agree = 2131623993;

    public static int dialog_network_disagree = 2131623994;

    public static int dialog_network_item = 2131623995;

    public static int dialog_not_support_insert = 2131623996;

    public static int drag_event_success = 2131623997;

    public static int drag_fail_access_file_size_out = 2131623998;

    public static int drag_fail_access_make_file_handle_error = 2131623999;

    public static int drag_fail_access_reflect_result_null = 2131624000;

    public static int drag_fail_access_request_error = 2131624001;

    public static int drag_fail_access_same_file_error = 2131624002;

    public static int drag_fail_access_same_image_error = 2131624003;

    public static int drag_fail_access_same_video_error = 2131624004;

    public static int drag_fail_access_third_activity_null = 2131624005;

    public static int drag_fail_access_var_feature_type_error = 2131624006;

    public static int drag_fail_access_var_list_type_error = 2131624007;

    public static int drag_fail_access_var_option_error = 2131624008;

    public static int drag_fail_access_var_rule_null = 2131624009;

    public static int drag_fail_access_view_found_error = 2131624010;

    public static int drag_fail_access_view_holder_init_fail = 2131624011;

    public static int drag_fail_accessibility_enable = 2131624012;

    public static int drag_fail_accessibility_init_fail = 2131624013;

    public static int drag_fail_app_global_enable = 2131624014;

    public static int drag_fail_cur_drag_download_image_not_web_uri = 2131624015;

    public static int drag_fail_cur_drag_download_image_web_uri_error = 2131624016;

    public static int drag_fail_cur_drag_file_video_error = 2131624017;

    public static int drag_fail_cur_drag_file_video_file_path_not_match = 2131624018;

    public static int drag_fail_cur_drag_file_video_file_path_suffix_error = 2131624019;

    public static int drag_fail_cur_drag_image_file_error = 2131624020;

    public static int drag_fail_cur_drag_null = 2131624021;

    public static int drag_fail_cur_drag_text_image_error = 2131624022;

    public static int drag_fail_cur_drag_text_image_network_unavailable = 2131624023;

    public static int drag_fail_cur_drag_text_image_not_enough_space = 2131624024;

    public static int drag_fail_cur_drag_text_image_not_support_gif = 2131624025;

    public static int drag_fail_cur_drag_text_image_process_error = 2131624026;

    public static int drag_fail_cur_item_req_id_not_match = 2131624027;

    public static int drag_fail_reply_messenger_error = 2131624028;

    public static int drag_fail_request_app_enable = 2131624029;

    public static int drag_fail_request_app_not_foreground = 2131624030;

    public static int drag_fail_request_app_not_found_in_while = 2131624031;

    public static int drag_fail_white_auth_fail = 2131624032;

    public static int drag_fail_white_init_error = 2131624033;

    public static int drag_fail_white_init_error_local_config = 2131624034;

    public static int drag_fail_white_init_error_local_config_null = 2131624035;

    public static int drag_file_after_received_tips = 2131624036;

    public static int drag_file_receiving_tips = 2131624037;

    public static int drag_file_title_tips = 2131624038;

    public static int drag_image_after_received_tips = 2131624039;

    public static int drag_image_quality_tips = 2131624040;

    public static int drag_image_tips = 2131624041;

    public static int drag_type_address = 2131624042;

    public static int drag_type_file = 2131624043;

    public static int drag_type_image = 2131624044;

    public static int drag_type_text = 2131624045;

    public static int drag_type_video = 2131624046;

    public static int drag_video_after_received_tips = 2131624047;

    public static int drag_video_loading_done_tips = 2131624048;

    public static int drag_video_loading_tips = 2131624049;

    public static int drag_video_tips = 2131624050;

    public static int drop_result_album = 2131624051;

    public static int drop_result_car_ok = 2131624052;

    public static int drop_result_fail = 2131624053;

    public static int drop_result_nosupport = 2131624054;

    public static int drop_result_ok = 2131624055;

    public static int drop_result_right_text = 2131624056;

    public static int global_switch_dialog_content = 2131624064;

    public static int global_switch_dialog_title = 2131624065;

    public static int go_open = 2131624066;

    public static int go_setting = 2131624067;

    public static int island_appicon_talkback_3 = 2131624070;

    public static int menu_tips = 2131624072;

    public static int name_100028 = 2131624073;

    public static int name_100029 = 2131624074;

    public static int name_100030 = 2131624338;

    public static int name_100031 = 2131624075;

    public static int name_100032 = 2131624339;

    public static int name_100033 = 2131624340;

    public static int name_100034 = 2131624076;

    public static int name_100035 = 2131624341;

    public static int name_100036 = 2131624342;

    public static int name_100037 = 2131624343;

    public static int name_100038 = 2131624344;

    public static int name_100039 = 2131624345;

    public static int name_100040 = 2131624346;

    public static int name_100041 = 2131624347;

    public static int name_100042 = 2131624348;

    public static int name_100043 = 2131624349;

    public static int name_100044 = 2131624350;

    public static int name_100045 = 2131624351;

    public static int name_100046 = 2131624077;

    public static int name_100047 = 2131624078;

    public static int name_100048 = 2131624079;

    public static int name_100049 = 2131624352;

    public static int name_100050 = 2131624080;

    public static int name_100051 = 2131624081;

    public static int name_100054 = 2131624082;

    public static int name_100055 = 2131624083;

    public static int name_100057 = 2131624084;

    public static int name_100062 = 2131624085;

    public static int name_100065 = 2131624086;

    public static int name_100067 = 2131624087;

    public static int name_100068 = 2131624088;

    public static int name_100069 = 2131624089;

    public static int name_100070 = 2131624090;

    public static int name_100072 = 2131624091;

    public static int name_100076 = 2131624092;

    public static int name_100079 = 2131624093;

    public static int name_100082 = 2131624094;

    public static int name_100084 = 2131624095;

    public static int name_100085 = 2131624096;

    public static int name_100086 = 2131624097;

    public static int name_100087 = 2131624098;

    public static int name_100088 = 2131624099;

    public static int name_100089 = 2131624100;

    public static int name_100090 = 2131624101;

    public static int name_100091 = 2131624102;

    public static int name_100092 = 2131624103;

    public static int name_100093 = 2131624104;

    public static int name_100140 = 2131624105;

    public static int name_100166 = 2131624106;

    public static int name_100238 = 2131624107;

    public static int name_100240 = 2131624108;

    public static int name_100241 = 2131624109;

    public static int name_100243 = 2131624110;

    public static int name_100244 = 2131624111;

    public static int name_100288 = 2131624112;

    public static int name_100289 = 2131624113;

    public static int name_100290 = 2131624114;

    public static int name_100291 = 2131624115;

    public static int name_100311 = 2131624116;

    public static int name_100325 = 2131624117;

    public static int name_100326 = 2131624118;

    public static int name_100327 = 2131624119;

    public static int name_100329 = 2131624120;

    public static int name_100330 = 2131624121;

    public static int name_100341 = 2131624122;

    public static int name_100370 = 2131624123;

    public static int name_100371 = 2131624124;

    public static int name_100372 = 2131624125;

    public static int name_100373 = 2131624126;

    public static int name_100374 = 2131624127;

    public static int name_100375 = 2131624128;

    public static int name_100380 = 2131624129;

    public static int name_100400 = 2131624130;

    public static int name_100401 = 2131624131;

    public static int name_100402 = 2131624132;

    public static int name_100403 = 2131624133;

    public static int name_100404 = 2131624134;

    public static int name_100405 = 2131624135;

    public static int name_100406 = 2131624136;

    public static int name_100407 = 2131624353;

    public static int name_100502 = 2131624137;

    public static int name_100504 = 2131624138;

    public static int name_100505 = 2131624139;

    public static int name_100508 = 2131624140;

    public static int name_100509 = 2131624141;

    public static int name_100510 = 2131624142;

    public static int name_100511 = 2131624143;

    public static int name_100512 = 2131624144;

    public static int name_100513 = 2131624145;

    public static int name_100514 = 2131624146;

    public static int name_100515 = 2131624147;

    public static int name_100516 = 2131624148;

    public static int name_100522 = 2131624149;

    public static int name_100522_group_share = 2131624150;

    public static int name_100540 = 2131624151;

    public static int name_100541 = 2131624152;

    public static int name_500001 = 2131624153;

    public static int name_500002 = 2131624154;

    public static int name_500003 = 2131624155;

    public static int name_500004 = 2131624156;

    public static int name_500005 = 2131624157;

    public static int name_500006 = 2131624158;

    public static int name_500007 = 2131624159;

    public static int name_500008 = 2131624160;

    public static int name_500009 = 2131624161;

    public static int name_500010 = 2131624162;

    public static int name_500011 = 2131624163;

    public static int name_500012 = 2131624164;

    public static int name_500013 = 2131624165;

    public static int name_500014 = 2131624166;

    public static int name_500015 = 2131624167;

    public static int name_500016 = 2131624168;

    public static int name_500017 = 2131624169;

    public static int name_500018 = 2131624170;

    public static int name_500019 = 2131624171;

    public static int name_500020 = 2131624172;

    public static int name_500021 = 2131624173;

    public static int name_500022 = 2131624174;

    public static int name_500024 = 2131624175;

    public static int name_500025 = 2131624176;

    public static int name_500026 = 2131624177;

    public static int name_500027 = 2131624178;

    public static int name_500028 = 2131624179;

    public static int name_500029 = 2131624180;

    public static int name_500031 = 2131624181;

    public static int name_500032 = 2131624182;

    public static int name_500033 = 2131624183;

    public static int name_500034 = 2131624184;

    public static int name_500035 = 2131624185;

    public static int name_500036 = 2131624186;

    public static int name_500037 = 2131624187;

    public static int name_500038 = 2131624188;

    public static int name_500039 = 2131624189;

    public static int name_500040 = 2131624190;

    public static int name_500041 = 2131624191;

    public static int name_500042 = 2131624192;

    public static int name_500043 = 2131624193;

    public static int name_500044 = 2131624194;

    public static int name_500045 = 2131624195;

    public static int name_500046 = 2131624196;

    public static int name_500047 = 2131624197;

    public static int name_500053 = 2131624198;

    public static int name_500054 = 2131624199;

    public static int name_500055 = 2131624200;

    public static int name_500056 = 2131624201;

    public static int name_500057 = 2131624202;

    public static int name_500058 = 2131624203;

    public static int name_500061 = 2131624354;

    public static int name_500062 = 2131624204;

    public static int name_500064 = 2131624205;

    public static int name_500066 = 2131624206;

    public static int name_500070 = 2131624207;

    public static int name_500072 = 2131624208;

    public static int name_500073 = 2131624209;

    public static int name_500075 = 2131624355;

    public static int name_service_id = 2131624210;

    public static int name_service_id_ex = 2131624211;

    public static int network_error_drag = 2131624212;

    public static int no_available_app = 2131624213;

    public static int not_tip = 2131624215;

    public static int notranslate_intent_name = 2131624216;

    public static int notranslate_normal_nt = 2131624217;

    public static int notranslate_open_app_default = 2131624218;

    public static int scan_result_fail = 2131624247;

    public static int send_fail = 2131624249;

    public static int send_to_car = 2131624250;

    public static int setting_island_switch_subtitle_overseas = 2131624251;

    public static int settings_atom_island_item_title = 2131624252;

    public static int settings_super_drag_vp_content1 = 2131624253;

    public static int settings_super_drag_vp_content2 = 2131624254;

    public static int settings_super_drag_vp_content3 = 2131624255;

    public static int settings_super_drag_vp_content4 = 2131624256;

    public static int settings_super_drag_vp_title1 = 2131624257;

    public static int settings_super_drag_vp_title2 = 2131624258;

    public static int settings_super_drag_vp_title3 = 2131624259;

    public static int settings_top_service_item = 2131624260;

    public static int settings_top_service_title = 2131624261;

    public static int settings_trans_island_banner_subtitle = 2131624262;

    public static int share_file = 2131624263;

    public static int skill_low_version_toast = 2131624264;

    public static int sort_add_click_toast = 2131624265;

    public static int sort_minus_hint_description = 2131624266;

    public static int sort_top_service_dialog_ok = 2131624267;

    public static int sort_top_service_dialog_title = 2131624268;

    public static int sort_top_service_hint = 2131624269;

    public static int sort_top_service_more_left = 2131624270;

    public static int sort_top_service_right = 2131624271;

    public static int sort_top_service_title_right = 2131624272;

    public static int stock_detail = 2131624274;

    public static int storage_lack_drag = 2131624275;

    public static int super_drag_dialog_content = 2131624277;

    public static int super_drag_switch_desc = 2131624278;

    public static int talkback_back_btn = 2131624279;

    public static int talkback_drag_sort = 2131624280;

    public static int talkback_has_top_service = 2131624281;

    public static int talkback_top_this_service = 2131624282;

    public static int tip_item = 2131624283;

    public static int tip_title = 2131624284;

    public static int toast_open_full = 2131624327;

    public static int trans_island = 2131624328;

    public static int trans_island_privacy_title = 2131624329;

    public static int trans_setting_dialog_btn_cancel = 2131624330;

    public static int turn_on_smart_services = 2131624331;

    public static int turn_on_smart_services_dialog_message = 2131624332;

    private string() {}
  }

  public static final class style {
    public static int CM_base_activity_settings = 2131689645;

    public static int PreferenceCard = 2131689706;

    public static int activity_alpha_animation_style = 2131690062;

    public static int privacy_content = 2131690063;

    public static int result_activity_style = 2131690064;

    private style() {}
  }

  public static final class styleable {
    public static int IconImageView_bg_color = 0;

    public static int IconImageView_mask_color = 1;

    public static int IconImageView_stroke_color = 2;

    public static int[] IconImageView = {
      2130903127, 2130903639, 2130903841
    };

    private styleable() {}
  }

  public static final class xml {
    public static int file_provider_paths = 2131820544;

    public static int preference_trans_island_setting = 2131820547;

    private xml() {}
  }
}
