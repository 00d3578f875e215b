/*
 * Defines named int ids as public static final fields of one final class with no methods, so other
 * code reads a value by name, for example StringIds.ok for 2131821282. Most fields are constant
 * variables whose value is written at the declaration. The others are blank finals with no
 * initializer, and the static block at the end sets them. In Java the two kinds differ: a constant
 * variable's value is copied into each class that reads it when that class is compiled, while a
 * blank final is read from this class at run time. The fields hold no mutable state, so readers
 * need no call order.
 */
package app.ids;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one. Every member is static, though, so no instance is ever needed to read a
 * value.
 */
public final class StringIds {

    /**
     * Declaration order has no meaning at run time. By value, this id (2131821330) falls between
     * permission_name_microphone (2131821329) and permission_name_sensors (2131821331), which are
     * declared much lower, so moving this line changes nothing for readers.
     */
    public static final int permission_name_phone = 2131821330;
    /**
     * Neighbouring names here take consecutive values, 2131820546, 2131820547 and 2131820548. The
     * run starts with the two abc_action_bar fields declared further down at 2131820544 and
     * 2131820545, and goes on in the abc_ block near the end, from 2131820549 to 2131820570.
     */
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    /**
     * Values jump where the names stop being adjacent: after 2131820548 this field holds
     * 2131820580. The blank final on the next line carries on from here, since the static block
     * gives it 2131820581.
     */
    public static final int activity_transfer_title = 2131820580;
    /**
     * With no initializer this is a blank final. The compiler requires exactly one assignment to
     * it before the static block ends, and rejects the class if that line is removed or written
     * twice. Here that assignment is 2131820581, and add_to_favorites_success_player, declared
     * much lower, takes the next value, 2131820582.
     */
    public static final int add_to_favorites_success;
    public static final int age_mon = 2131820640;
    public static final int age_mons = 2131820641;
    public static final int age_year = 2131820642;
    public static final int album_share_title = 2131820643;
    public static final int alert_dlg_default_title = 2131820646;
    /**
     * all_images (2131820649) comes right after the blank final all, which is declared far below
     * and set to 2131820648 in the static block. already_followed (2131820653) likewise falls just
     * after alllevel (2131820652).
     */
    public static final int all_images = 2131820649;
    public static final int all_pictures = 2131820650;
    public static final int all_videos = 2131820651;
    public static final int alllevel = 2131820652;
    /**
     * The next value after this one, 2131820657, belongs to app_name, a blank final declared near
     * the end of the class and assigned in the static block.
     */
    public static final int androidx_startup = 2131820656;
    /**
     * The static block sets this to 2131820672. That is between androidx_startup (2131820656) and
     * blank_white_board_title (2131820680), so the values in this part of the list are not all
     * consecutive.
     */
    public static final int back_to_check;
    public static final int blank_white_board_title = 2131820680;
    public static final int block_confirm = 2131820681;
    public static final int block_prompt = 2131820682;
    /**
     * block_success (2131820683) is followed by the blank finals book_been_delete and
     * book_list_title, which are declared much lower and set to 2131820684 and 2131820685.
     */
    public static final int block_success = 2131820683;
    /**
     * The static block sets this field to 2131820690, one below camera_attach (2131820691). Code
     * refers to the field by this exact spelling, so renaming it changes every reader.
     */
    public static final int call_start_pormpt_confirm;
    public static final int camera_attach = 2131820691;
    public static final int camera_cancel = 2131820692;
    public static final int camera_crop = 2131820693;
    public static final int camera_label = 2131820695;
    public static final int camera_pick_wallpaper = 2131820696;
    public static final int camera_play = 2131820697;
    public static final int camera_set = 2131820698;
    public static final int camera_setas_wallpaper = 2131820699;
    public static final int camera_share = 2131820700;
    public static final int camera_toss = 2131820701;
    public static final int camerasettings = 2131820702;
    public static final int capture_picture = 2131820729;
    public static final int capture_video = 2131820730;
    public static final int chat_message_check_in_prompt = 2131820735;
    public static final int chat_message_check_in_red_paper = 2131820736;
    public static final int chat_message_picture_prompt = 2131820737;
    public static final int chat_message_prepare_finish_prompt = 2131820738;
    public static final int chat_message_shell_red_pager = 2131820739;
    public static final int chat_message_shell_red_pager_notice = 2131820740;
    public static final int chat_message_talent_show = 2131820741;
    public static final int chat_message_voice_prompt = 2131820742;
    public static final int chet_message_course_share = 2131820745;
    public static final int chet_message_direct_broadcasting_share = 2131820746;
    public static final int chet_message_note_share = 2131820747;
    public static final int chet_message_palfish_link = 2131820748;
    public static final int chet_message_podcast_share = 2131820749;
    public static final int chet_message_share_teacher = 2131820750;
    public static final int class_course_title = 2131820769;
    public static final int click_unlock_circle = 2131820868;
    public static final int close = 2131820869;
    public static final int close_now = 2131820870;
    /**
     * Between comment_empty (2131820871) and confirm_delete_message (2131820888), the only value
     * used in this class is 2131820887, which goes to the blank final confirm in the static block.
     */
    public static final int comment_empty = 2131820871;
    public static final int confirm_delete_message = 2131820888;
    public static final int confirm_delete_multiple_message = 2131820889;
    public static final int confirm_delete_title = 2131820890;
    public static final int confirm_delete_video_message = 2131820891;
    public static final int context_menu_header = 2131820893;
    public static final int continue_study = 2131820894;
    /**
     * At 2131820544 and 2131820545, these are the two lowest values in the class, yet they are
     * declared in the middle of the list. Callers receive values, not positions, so where a field
     * sits among the declarations has no effect.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int copy_text_success = 2131820897;
    public static final int crop_discard_text = 2131820908;
    public static final int crop_label = 2131820909;
    public static final int crop_save_text = 2131820910;
    /**
     * The nine cube_ptr_ ids form an unbroken run from 2131820911 to 2131820919, one value per
     * name in declaration order.
     */
    public static final int cube_ptr_hours_ago = 2131820911;
    public static final int cube_ptr_last_update = 2131820912;
    public static final int cube_ptr_minutes_ago = 2131820913;
    public static final int cube_ptr_pull_down = 2131820914;
    public static final int cube_ptr_pull_down_to_refresh = 2131820915;
    public static final int cube_ptr_refresh_complete = 2131820916;
    public static final int cube_ptr_refreshing = 2131820917;
    public static final int cube_ptr_release_to_refresh = 2131820918;
    public static final int cube_ptr_seconds_ago = 2131820919;
    public static final int default_personal_sign = 2131820927;
    public static final int default_value_pref_gallery_size = 2131820928;
    public static final int default_value_pref_gallery_slideshow_interval = 2131820929;
    public static final int default_value_pref_gallery_slideshow_transition = 2131820930;
    public static final int default_value_pref_gallery_sort = 2131820931;
    /**
     * The static block sets this blank final to 2131820932. That fits exactly between
     * default_value_pref_gallery_sort (2131820931) and delete_data (2131820933), so constants and
     * blank finals interleave by value even though they are set in different places.
     */
    public static final int delete;
    public static final int delete_data = 2131820933;
    public static final int delete_images_message = 2131820934;
    /**
     * The static block sets this to 2131820935, the value between delete_images_message
     * (2131820934) and detail (2131820936).
     */
    public static final int delete_suc;
    public static final int detail = 2131820936;
    public static final int details = 2131820937;
    /**
     * The details_ ids run without a gap from 2131820938 to 2131820959, and dialog_button_i_see
     * (2131820960) follows directly.
     */
    public static final int details_bit_rate = 2131820938;
    public static final int details_codec = 2131820939;
    public static final int details_date_taken = 2131820940;
    public static final int details_dimension_x = 2131820941;
    public static final int details_duration = 2131820942;
    public static final int details_file_size = 2131820943;
    public static final int details_format = 2131820944;
    public static final int details_fps = 2131820945;
    public static final int details_frame_rate = 2131820946;
    public static final int details_hms = 2131820947;
    public static final int details_image_latitude = 2131820948;
    public static final int details_image_location = 2131820949;
    public static final int details_image_longitude = 2131820950;
    public static final int details_image_make = 2131820951;
    public static final int details_image_model = 2131820952;
    public static final int details_image_resolution = 2131820953;
    public static final int details_image_whitebalance = 2131820954;
    public static final int details_kbps = 2131820955;
    public static final int details_mbps = 2131820956;
    public static final int details_ms = 2131820957;
    public static final int details_ok = 2131820958;
    public static final int details_panel_title = 2131820959;
    public static final int dialog_button_i_see = 2131820960;
    /**
     * The static block gives the four dictionary_ blank finals 2131820961 to 2131820964, following
     * directly from dialog_button_i_see (2131820960) on the line above.
     */
    public static final int dictionary_process_failed;
    public static final int dictionary_processing;
    public static final int dictionary_result_ukphonetic_symbol;
    public static final int dictionary_result_usphonetic_symbol;
    public static final int downloaded = 2131820970;
    public static final int eng_data_error_content = 2131820978;
    public static final int eng_data_error_share_content = 2131820979;
    public static final int eng_no_data_content = 2131820980;
    public static final int eng_no_network_content = 2131820981;
    public static final int explain_lock_list = 2131820991;
    public static final int explain_unlock_list = 2131820994;
    public static final int file_chooser = 2131820999;
    public static final int file_info_title = 2131821000;
    public static final int find_more = 2131821005;
    public static final int gadget_title = 2131821016;
    public static final int gallery_camera_bucket_name = 2131821017;
    public static final int gallery_camera_media_bucket_name = 2131821018;
    public static final int gallery_camera_videos_bucket_name = 2131821019;
    public static final int gallery_label = 2131821020;
    public static final int gallery_picker_label = 2131821021;
    public static final int get_country_code_activity_title = 2131821029;
    /**
     * The static block sets this to 2131821032, and follow_success_tip, declared near the end of
     * the class, gets 2131821009. Both fall in the gap between get_country_code_activity_title
     * (2131821029) and group_notification (2131821037) or before it.
     */
    public static final int go_to_read_picture_book;
    public static final int group_notification = 2131821037;
    public static final int growup = 2131821044;
    public static final int guest = 2131821045;
    public static final int guest_mode_login = 2131821046;
    /**
     * The static block gives helpandread and helpsucceed the consecutive values 2131821050 and
     * 2131821051, and hold_to_record, declared further down, gets 2131821064.
     */
    public static final int helpandread;
    public static final int helpsucceed;
    public static final int honor_create_success = 2131821078;
    public static final int honor_roll = 2131821079;
    public static final int hours = 2131821080;
    public static final int im_camera = 2131821087;
    public static final int im_group_invite = 2131821095;
    public static final int im_photo = 2131821110;
    public static final int image_gallery_NoImageView_text = 2131821114;

    /**
     * This field is declared far from its alphabetical neighbours. Its value, 2131820653, set in
     * the static block, places it directly after alllevel (2131820652).
     */
    public static final int already_followed;

    public static final int invite_friend = 2131821125;
    public static final int invite_msg_title = 2131821126;

    /**
     * The static block sets leave to 2131821140. Together with level_detail_explain (2131821141),
     * the blank final level_read_and_listen_format (2131821142) and loading (2131821143), it forms
     * a run of four consecutive values split between the two kinds of field.
     */
    public static final int leave;
    public static final int level_detail_explain = 2131821141;

    public static final int loading = 2131821143;
    public static final int loading_go_auth = 2131821144;
    public static final int loading_go_pay = 2131821145;
    public static final int loading_video = 2131821146;
    public static final int login_get_verify_code = 2131821154;
    public static final int login_verify_code = 2131821155;
    /**
     * The static block sets this to 2131821158, directly below love_palfish_reading (2131821159).
     */
    public static final int longclick_three;
    public static final int love_palfish_reading = 2131821159;
    public static final int love_palfish_reading_comment = 2131821160;
    public static final int love_palfish_reading_feedback = 2131821161;
    public static final int mins_unit = 2131821174;
    public static final int moment_item_comment = 2131821177;
    public static final int moments_message_default_content = 2131821186;
    public static final int moments_message_title = 2131821187;
    public static final int more = 2131821193;
    public static final int movieviewlabel = 2131821198;
    public static final int msg_not_support_content = 2131821200;
    public static final int multi_selection = 2131821236;
    public static final int multiface_crop_help = 2131821237;
    public static final int multiselect = 2131821238;
    public static final int multiselect_cancel = 2131821239;
    public static final int multiselect_delete = 2131821240;
    public static final int multiselect_share = 2131821241;

    /**
     * The static block sets my_news_reply to 2131821252 and net_err to 2131821260, close to the
     * constants around them.
     */
    public static final int my_news_reply;
    public static final int my_news_update_action_delete_prompt = 2131821256;
    public static final int net_err;

    public static final int no_location_image = 2131821266;
    public static final int no_storage = 2131821267;
    public static final int no_way_to_share = 2131821268;
    public static final int no_way_to_share_image = 2131821269;
    public static final int no_way_to_share_video = 2131821270;
    public static final int not_enough_space = 2131821272;
    public static final int notify_channel_chat_msg_chan = 2131821273;
    public static final int notify_channel_chat_msg_chan_desc = 2131821274;
    public static final int notify_channel_pmsg_app_notice = 2131821275;
    public static final int notify_channel_pmsg_app_notice_desc = 2131821276;
    public static final int notify_channel_pmsg_interact = 2131821277;
    public static final int notify_channel_pmsg_interact_desc = 2131821278;
    public static final int notify_channel_pmsg_operate = 2131821279;
    public static final int notify_channel_pmsg_operate_notice_desc = 2131821280;
    public static final int official_course_title = 2131821281;
    /**
     * Changing a constant such as this one reaches other classes only when they are recompiled,
     * because javac copied 2131821282 into them. A blank final changed in the static block is seen
     * on the next run without recompiling its readers.
     */
    public static final int ok = 2131821282;
    /**
     * The static block sets this to 2131821289, one below palfish_class (2131821290).
     */
    public static final int page_not_record_tips;
    public static final int palfish_class = 2131821290;
    public static final int palfish_lib_audio_is_idle_or_recording = 2131821291;
    public static final int palfish_lib_upload_audio_fail_net_error = 2131821292;
    public static final int palfish_name = 2131821293;
    public static final int palfish_spotligh = 2131821295;
    public static final int permission_camera_deny = 2131821321;
    public static final int permission_grant_audio_prompt = 2131821322;
    public static final int permission_grant_confirm = 2131821323;
    public static final int permission_name_accounts = 2131821324;
    public static final int permission_name_calendar = 2131821325;
    public static final int permission_name_camera = 2131821326;
    public static final int permission_name_contacts = 2131821327;
    public static final int permission_name_location = 2131821328;
    public static final int permission_name_microphone = 2131821329;
    /**
     * permission_name_sensors (2131821331) continues from permission_name_phone (2131821330),
     * declared at the top of the class. permission_name_sms (2131821332) is followed by
     * permission_name_storage (2131821333), declared near the end.
     */
    public static final int permission_name_sensors = 2131821331;
    public static final int permission_name_sms = 2131821332;
    public static final int permission_require = 2131821335;
    public static final int permission_storage_deny_for_picture = 2131821337;
    public static final int permission_storage_deny_for_save = 2131821338;
    public static final int permission_storage_take_photo = 2131821339;
    /**
     * perusal holds 2131821340 and perusal_vip_pay holds 2131821348. The seven values between
     * them, 2131821341 to 2131821347, belong to perusal_ blank finals that are declared near the
     * end of the class and assigned in the static block.
     */
    public static final int perusal = 2131821340;
    public static final int perusal_vip_pay = 2131821348;
    public static final int photos_gallery_title = 2131821353;
    public static final int picbase_click_to_refresh = 2131821355;
    public static final int picbase_server_error = 2131821356;
    public static final int picbase_server_error_click_retry = 2131821357;
    public static final int pick_photos_gallery_title = 2131821358;
    public static final int pick_videos_gallery_title = 2131821359;
    /**
     * These seven picture_ fields are blank finals. They are assigned 2131821360, 2131821361 and
     * 2131821364 to 2131821368 in the static block, between pick_videos_gallery_title (2131821359)
     * and daltenix_keyword (2131821369).
     */
    public static final int picture_book_reading_no_score;
    public static final int picture_book_reading_score;
    public static final int picture_detail;
    public static final int picture_detail_symbol_a;
    public static final int picture_detail_symbol_e;
    public static final int picture_detail_times;
    public static final int picture_product;
    public static final int daltenix_keyword = 2131821369;
    public static final int daltenix_simple_descript = 2131821370;

    /**
     * The blank final play_list gets 2131821371 from the static block. That places it between
     * daltenix_simple_descript (2131821370) and this field (2131821372).
     */
    public static final int play_list_empty_tip = 2131821372;
    public static final int player_album_empty;
    public static final int player_collect_empty;
    /**
     * The player_ ids alternate between the two kinds: album_empty 2131821375, collect_empty
     * 2131821376 and collect_list_err 2131821377 come from the static block, this constant is
     * 2131821378, and play_list_err is 2131821379 from the static block again.
     */
    public static final int player_play_list = 2131821378;
    public static final int podcast_comment_name = 2131821383;
    /**
     * The pref_gallery_ ids run without a gap from 2131821388 to 2131821406, and
     * pref_slideshow_category (2131821407) and preferences_label (2131821408) continue the
     * sequence.
     */
    public static final int pref_gallery_category = 2131821388;
    public static final int pref_gallery_confirm_delete_summary = 2131821389;
    public static final int pref_gallery_confirm_delete_title = 2131821390;
    public static final int pref_gallery_size_dialogtitle = 2131821391;
    public static final int pref_gallery_size_summary = 2131821392;
    public static final int pref_gallery_size_title = 2131821393;
    public static final int pref_gallery_slideshow_interval_dialogtitle = 2131821394;
    public static final int pref_gallery_slideshow_interval_summary = 2131821395;
    public static final int pref_gallery_slideshow_interval_title = 2131821396;
    public static final int pref_gallery_slideshow_repeat_summary = 2131821397;
    public static final int pref_gallery_slideshow_repeat_title = 2131821398;
    public static final int pref_gallery_slideshow_shuffle_summary = 2131821399;
    public static final int pref_gallery_slideshow_shuffle_title = 2131821400;
    public static final int pref_gallery_slideshow_transition_dialogtitle = 2131821401;
    public static final int pref_gallery_slideshow_transition_summary = 2131821402;
    public static final int pref_gallery_slideshow_transition_title = 2131821403;
    public static final int pref_gallery_sort_dialogtitle = 2131821404;
    public static final int pref_gallery_sort_summary = 2131821405;
    public static final int pref_gallery_sort_title = 2131821406;
    public static final int pref_slideshow_category = 2131821407;
    public static final int preferences_label = 2131821408;
    public static final int preparing_sd = 2131821410;
    /**
     * The static block sets these two product_ blank finals to 2131821416 and 2131821417, directly
     * before product_share_title (2131821418).
     */
    public static final int product_audio_delete_tip;
    public static final int product_collect_delete_all_tip;
    public static final int product_share_title = 2131821418;
    public static final int program_share_title = 2131821419;
    /**
     * The static block sets this to 2131821422, one below pull_to_find_more (2131821423).
     */
    public static final int publish_voice;
    public static final int pull_to_find_more = 2131821423;
    public static final int pull_to_refresh_from_bottom_pull_label = 2131821424;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131821425;
    public static final int pull_to_refresh_from_bottom_release_label = 2131821426;
    public static final int pull_to_refresh_pull_label = 2131821427;
    public static final int pull_to_refresh_refreshing_label = 2131821428;
    public static final int pull_to_refresh_release_label = 2131821429;
    public static final int qq = 2131821432;

    /**
     * The read_ ids from 2131821436 to 2131821480 mix both kinds. For example, read_follow
     * (2131821438) is a constant, while the read_follow_product (2131821439) and read_followed
     * (2131821440) that follow it are set in the static block. To find a value, check both the
     * declaration and the static block.
     */
    public static final int read_auto_play_off;
    public static final int read_auto_play_on;

    public static final int read_follow = 2131821438;
    public static final int read_follow_product;
    public static final int read_followed;
    public static final int read_hot_list;
    public static final int read_lastest_list;
    public static final int read_leave_confirm;
    public static final int read_limit_for_teacher = 2131821444;
    public static final int read_mode_auto_play_origin_off;
    public static final int read_mode_auto_play_origin_on;
    public static final int read_network_error;
    public static final int read_product_commment_count;
    public static final int read_product_detail = 2131821451;
    public static final int read_product_header_listen = 2131821452;
    public static final int read_product_header_listen_explain = 2131821453;
    public static final int read_product_header_pass_game;
    public static final int read_product_header_read = 2131821455;
    public static final int read_product_number = 2131821456;
    public static final int read_product_state_unpublished;
    public static final int read_publish = 2131821458;
    public static final int read_publish_success;
    public static final int read_record_failed;
    public static final int read_record_leave_confirm;
    public static final int read_record_too_short;
    public static final int read_record_uploading;
    public static final int read_score_ask_dialog_content;
    public static final int read_score_ask_dialog_no;
    public static final int read_score_ask_dialog_title;
    public static final int read_score_ask_dialog_yes;
    /**
     * The static block sets read_score_format to 2131821468. read_score_rank_list, declared much
     * further down, gets the next value, 2131821469.
     */
    public static final int read_score_format;
    public static final int read_share_and_publish;
    public static final int read_start_record_btn_failed;
    public static final int read_student_login = 2131821473;
    public static final int read_teacher_login = 2131821476;
    public static final int read_unclaimed = 2131821477;
    public static final int read_unrecorded;
    /**
     * record_failed (2131821510) directly follows record_audio_permission_tip_content, a blank
     * final set to 2131821509 in the static block. recommend (2131821507) and recommend_book
     * (2131821508) come just before that.
     */
    public static final int record_failed = 2131821510;
    public static final int record_has_not_start = 2131821512;
    public static final int record_time_too_short = 2131821513;
    public static final int record_view_release_to_cancel = 2131821514;
    public static final int record_view_slide_up_to_cancel = 2131821515;
    public static final int refresh = 2131821518;
    /**
     * Together with release_to_end (2131821521, declared lower), this blank final (2131821520)
     * precedes the constant release_to_find_more (2131821522), and remove_from_favorites_success
     * takes 2131821523.
     */
    public static final int release_to_cancel;
    public static final int release_to_find_more = 2131821522;
    public static final int remove_from_favorites_success;
    public static final int rename_file_failed = 2131821524;
    public static final int reoprt_pic_desc = 2131821525;
    public static final int reply_to_title;
    public static final int report_user_msg = 2131821528;
    public static final int report_user_no_desc = 2131821529;
    public static final int report_user_no_pic = 2131821530;
    public static final int report_user_not_empty = 2131821531;
    public static final int resume_playing_message = 2131821535;
    public static final int resume_playing_restart = 2131821536;
    public static final int resume_playing_resume = 2131821537;
    public static final int resume_playing_title = 2131821538;
    public static final int rotate = 2131821539;
    public static final int rotate_left = 2131821540;
    public static final int rotate_right = 2131821541;
    public static final int runningFaceDetection = 2131821542;
    public static final int save_picture = 2131821545;
    public static final int save_to = 2131821547;
    public static final int savingImage = 2131821548;
    public static final int score_excellent = 2131821550;

    /**
     * Between search (2131821552) and search_more (2131821558), the static block assigns
     * search_book 2131821553 and search_book_and_user 2131821554. search_user gets 2131821559,
     * just above search_more.
     */
    public static final int search = 2131821552;
    public static final int search_menu_title = 2131821556;
    public static final int search_more = 2131821558;

    public static final int select_one_pic_at_least = 2131821565;
    public static final int select_pictures = 2131821567;
    public static final int select_x_pics_at_most = 2131821568;
    public static final int select_x_videos_at_most = 2131821569;
    public static final int send = 2131821572;
    public static final int sendImage = 2131821573;
    public static final int sendVideo = 2131821574;
    public static final int send_failed = 2131821575;
    public static final int send_media_files = 2131821576;
    public static final int send_num = 2131821577;
    public static final int send_success = 2131821579;

    /**
     * server_points (2131821581) and servicer_unfollow_success (2131821584) come from the static
     * block. The two servicer_ constants between them hold 2131821582 and 2131821583.
     */
    public static final int server_points;
    public static final int servicer_follow_success = 2131821582;
    public static final int servicer_search_prompt = 2131821583;
    public static final int servicer_unfollow_success;
    public static final int setImage = 2131821585;
    public static final int set_alias = 2131821586;
    public static final int set_alias_hint = 2131821587;

    /**
     * The static block sets share to 2131821596. Other share_ blank finals declared much lower
     * fill values among these constants: share_circle_tip is 2131821599,
     * share_content_picture_book is 2131821602, share_friend is 2131821605, and share_title_ runs
     * from 2131821611 to 2131821615.
     */
    public static final int share;
    public static final int share_and_invite_friend = 2131821597;
    public static final int share_circle_promt = 2131821598;
    public static final int share_circle_tip_new = 2131821600;
    public static final int share_count_limit = 2131821603;
    public static final int share_err = 2131821604;
    public static final int share_open_box = 2131821606;
    public static final int share_to_circel = 2131821618;
    public static final int share_to_friends = 2131821620;
    public static final int share_to_unlock_button = 2131821621;
    public static final int share_to_unlock_circle = 2131821622;
    public static final int share_weixin_gen_pic_err = 2131821626;
    public static final int shell_share_prompt = 2131821655;
    public static final int show_on_map = 2131821657;
    public static final int sign_to_unlock_button = 2131821658;
    public static final int sign_to_unlock_desc = 2131821659;
    public static final int sina = 2131821663;
    public static final int single_selection = 2131821664;
    public static final int slide_show = 2131821666;
    public static final int splash_skip = 2131821667;
    public static final int start_record_failed = 2131821670;
    public static final int status_bar_notification_info_overflow = 2131821673;

    public static final int success = 2131821680;

    /**
     * This constant (2131821690) sits among the talent_show_enroll_ blank finals, which the static
     * block sets from 2131821687 to 2131821705 around it.
     */
    public static final int talent_show_enroll_empty = 2131821690;
    public static final int talent_show_enroll_rank_title = 2131821694;
    public static final int talent_show_enroll_rule = 2131821695;
    public static final int talent_show_share_enroll = 2131821703;
    public static final int talent_show_title_enroll = 2131821704;
    public static final int target_discard_tip = 2131821706;
    public static final int tips_save_photo_failed = 2131821731;
    public static final int topic = 2131821739;
    /**
     * The ucrop_ ids run without a gap from 2131821743 to 2131821750.
     */
    public static final int ucrop_crop = 2131821743;
    public static final int ucrop_error_input_data_is_absent = 2131821744;
    public static final int ucrop_label_edit_photo = 2131821745;
    public static final int ucrop_label_original = 2131821746;
    public static final int ucrop_menu_crop = 2131821747;
    public static final int ucrop_mutate_exception_hint = 2131821748;
    public static final int ucrop_rotate = 2131821749;
    public static final int ucrop_scale = 2131821750;
    public static final int unblock_success = 2131821752;

    /**
     * unlock_dl_title (2131821758) follows unlock_dl_hint, a blank final set to 2131821757 in the
     * static block.
     */
    public static final int unlock_dl_title = 2131821758;

    public static final int unlock_share_content = 2131821761;

    public static final int unlock_share_title = 2131821763;

    public static final int video_context_menu_header = 2131821793;
    public static final int video_exceed_mms_limit = 2131821794;
    public static final int video_play = 2131821795;
    public static final int videos_gallery_title = 2131821800;
    public static final int view = 2131821801;
    public static final int view_download_manager_downloading = 2131821802;
    public static final int view_download_manager_downloading_app = 2131821803;
    public static final int view_download_manager_failure = 2131821804;
    public static final int view_label = 2131821805;
    /**
     * vip (2131821808) is followed by the blank final vip_album_list_title (2131821810) and then
     * vip_book_share_friend (2131821811).
     */
    public static final int vip = 2131821808;

    public static final int vip_book_share_friend = 2131821811;
    public static final int vip_book_update_vip = 2131821812;
    public static final int vip_bottom_action_upgrade_to_forever = 2131821813;

    public static final int vip_free_book_share_friend = 2131821829;
    public static final int vip_free_book_upgrade = 2131821830;

    public static final int vip_open_vip = 2131821836;

    public static final int vip_to_be = 2131821853;
    /**
     * vip_try_read_finish (2131821855) is followed by vip_unlock, vip_unlock_btn_text and
     * vip_upgrade, which the static block sets to 2131821856 through 2131821858.
     */
    public static final int vip_try_read_finish = 2131821855;

    public static final int wait = 2131821862;
    public static final int wallpaper = 2131821863;
    public static final int web_record_is_reccrding = 2131821866;
    public static final int weibo = 2131821869;
    public static final int wx_circle = 2131821872;
    public static final int wx_friend = 2131821873;
    /**
     * At 2131821880, this is the largest value in the class.
     */
    public static final int zero = 2131821880;

    /**
     * This abc_ run continues the one from the top of the class, holding consecutive values
     * 2131820549 to 2131820570. With the fields at the top and the two abc_action_bar fields, abc_
     * names cover 2131820544 to 2131820570 without a gap.
     */
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;

    /**
     * Every field declared from here through perusal_final_open_box is a blank final. These fields
     * are not constant expressions, so they cannot be used as switch case labels or annotation
     * element values, unlike the fields that have an initializer.
     */
    public static final int all;
    public static final int hold_to_record;
    public static final int play_list;
    public static final int player_collect_list_err;
    public static final int player_play_list_err;
    public static final int read_score_rank_list;
    public static final int read_unfinish_notify;
    public static final int read_unread;
    public static final int record_audio_permission_tip_content;
    public static final int release_to_end;
    public static final int share_circle_tip;
    public static final int share_content_picture_book;
    public static final int share_title_listen_mode;
    public static final int share_title_listen_mode_vip;
    public static final int share_title_my_product_detail;
    public static final int share_title_others_product_detail;
    public static final int share_title_picture_book_detail;
    public static final int study_count;
    public static final int talent_period;
    public static final int talent_show_enroll;
    public static final int talent_show_enroll_confirm;
    public static final int talent_show_enroll_desc;
    public static final int talent_show_enroll_fail;
    public static final int talent_show_enroll_not_select;
    public static final int talent_show_enroll_notify;
    public static final int talent_show_enroll_share;
    public static final int talent_show_enroll_share_content;
    public static final int talent_show_enroll_share_title;
    public static final int talent_show_enroll_succ;
    public static final int talent_show_enroll_succ_tip;
    public static final int talent_show_follow;
    public static final int talent_show_me_enroll;
    public static final int talent_show_view_enroll;
    public static final int unlock_dl_hint;
    public static final int unlocking;
    public static final int vip_album_list_title;
    public static final int vip_unlock;
    public static final int vip_unlock_btn_text;
    public static final int vip_upgrade;

    /**
     * The static block sets this to 2131820657, directly after androidx_startup (2131820656).
     */
    public static final int app_name;

    public static final int share_friend;

    public static final int confirm;
    /**
     * The static block sets this to 2131820582, directly after add_to_favorites_success
     * (2131820581).
     */
    public static final int add_to_favorites_success_player;
    public static final int perusal_no_datas;
    public static final int perusal_node_route_err;

    public static final int search_book;
    public static final int search_book_and_user;
    public static final int search_user;
    public static final int recommend_book;
    public static final int recommend;

    /**
     * level_read_and_listen_format gets 2131821142 from the static block. book_been_delete and
     * book_list_title get 2131820684 and 2131820685, placing them after block_success
     * (2131820683).
     */
    public static final int level_read_and_listen_format;
    public static final int book_been_delete;
    public static final int book_list_title;

    public static final int follow_success_tip;
    public static final int perusal_share_title;
    public static final int perusal_share_msg;

    /**
     * The static block sets cancel to 2131820726. The three perusal_final_ fields get 2131821341
     * to 2131821343, ahead of perusal_no_datas (2131821344) and perusal_node_route_err
     * (2131821345).
     */
    public static final int cancel;
    public static final int perusal_final_read_next;
    public static final int perusal_final_title_new;
    public static final int perusal_final_open_box;

    /**
     * This constant (2131821333) comes directly after permission_name_sms (2131821332), even
     * though it is declared after the blank finals.
     */
    public static final int permission_name_storage = 2131821333;

    // These ids are assigned at class initialization instead of being compile-time constants.
    static {
        // The JVM runs these assignments once, top to bottom, when it initializes the class; the
        // first read of any blank final triggers this. Reading only constant variables such as ok
        // never triggers it, because their values were compiled into the reader. The lines are in
        // alphabetical order by name, not in declaration order. Java allows this because each
        // blank final needs only one assignment before the block ends, and no line here reads
        // another field.
        add_to_favorites_success = 2131820581;
        add_to_favorites_success_player = 2131820582;
        all = 2131820648;
        already_followed = 2131820653;
        app_name = 2131820657;
        back_to_check = 2131820672;
        book_been_delete = 2131820684;
        book_list_title = 2131820685;
        call_start_pormpt_confirm = 2131820690;
        cancel = 2131820726;
        confirm = 2131820887;
        delete = 2131820932;
        delete_suc = 2131820935;
        dictionary_process_failed = 2131820961;
        dictionary_processing = 2131820962;
        dictionary_result_ukphonetic_symbol = 2131820963;
        dictionary_result_usphonetic_symbol = 2131820964;
        follow_success_tip = 2131821009;
        go_to_read_picture_book = 2131821032;
        helpandread = 2131821050;
        helpsucceed = 2131821051;
        hold_to_record = 2131821064;
        leave = 2131821140;
        level_read_and_listen_format = 2131821142;
        longclick_three = 2131821158;
        my_news_reply = 2131821252;
        net_err = 2131821260;
        page_not_record_tips = 2131821289;
        perusal_final_open_box = 2131821341;
        perusal_final_read_next = 2131821342;
        perusal_final_title_new = 2131821343;
        perusal_no_datas = 2131821344;
        perusal_node_route_err = 2131821345;
        perusal_share_msg = 2131821346;
        perusal_share_title = 2131821347;
        picture_book_reading_no_score = 2131821360;
        picture_book_reading_score = 2131821361;
        picture_detail = 2131821364;
        picture_detail_symbol_a = 2131821365;
        picture_detail_symbol_e = 2131821366;
        picture_detail_times = 2131821367;
        picture_product = 2131821368;
        // This places play_list at 2131821371, between daltenix_simple_descript (2131821370) and
        // play_list_empty_tip (2131821372), both of which are constants.
        play_list = 2131821371;
        player_album_empty = 2131821375;
        player_collect_empty = 2131821376;
        player_collect_list_err = 2131821377;
        player_play_list_err = 2131821379;
        product_audio_delete_tip = 2131821416;
        product_collect_delete_all_tip = 2131821417;
        publish_voice = 2131821422;
        read_auto_play_off = 2131821436;
        read_auto_play_on = 2131821437;
        read_follow_product = 2131821439;
        read_followed = 2131821440;
        read_hot_list = 2131821441;
        read_lastest_list = 2131821442;
        read_leave_confirm = 2131821443;
        read_mode_auto_play_origin_off = 2131821445;
        read_mode_auto_play_origin_on = 2131821446;
        read_network_error = 2131821448;
        read_product_commment_count = 2131821450;
        read_product_header_pass_game = 2131821454;
        read_product_state_unpublished = 2131821457;
        read_publish_success = 2131821459;
        read_record_failed = 2131821460;
        read_record_leave_confirm = 2131821461;
        read_record_too_short = 2131821462;
        read_record_uploading = 2131821463;
        read_score_ask_dialog_content = 2131821464;
        read_score_ask_dialog_no = 2131821465;
        read_score_ask_dialog_title = 2131821466;
        read_score_ask_dialog_yes = 2131821467;
        read_score_format = 2131821468;
        read_score_rank_list = 2131821469;
        read_share_and_publish = 2131821470;
        read_start_record_btn_failed = 2131821471;
        read_unfinish_notify = 2131821478;
        read_unread = 2131821479;
        read_unrecorded = 2131821480;
        recommend = 2131821507;
        recommend_book = 2131821508;
        record_audio_permission_tip_content = 2131821509;
        // release_to_cancel and release_to_end take consecutive values, 2131821520 and 2131821521,
        // ahead of the constant release_to_find_more (2131821522).
        release_to_cancel = 2131821520;
        release_to_end = 2131821521;
        remove_from_favorites_success = 2131821523;
        reply_to_title = 2131821526;
        search_book = 2131821553;
        search_book_and_user = 2131821554;
        search_user = 2131821559;
        server_points = 2131821581;
        servicer_unfollow_success = 2131821584;
        share = 2131821596;
        share_circle_tip = 2131821599;
        share_content_picture_book = 2131821602;
        share_friend = 2131821605;
        share_title_listen_mode = 2131821611;
        share_title_listen_mode_vip = 2131821612;
        share_title_my_product_detail = 2131821613;
        share_title_others_product_detail = 2131821614;
        share_title_picture_book_detail = 2131821615;
        study_count = 2131821675;
        talent_period = 2131821686;
        talent_show_enroll = 2131821687;
        talent_show_enroll_confirm = 2131821688;
        talent_show_enroll_desc = 2131821689;
        talent_show_enroll_fail = 2131821691;
        talent_show_enroll_not_select = 2131821692;
        talent_show_enroll_notify = 2131821693;
        talent_show_enroll_share = 2131821696;
        talent_show_enroll_share_content = 2131821697;
        talent_show_enroll_share_title = 2131821698;
        talent_show_enroll_succ = 2131821699;
        talent_show_enroll_succ_tip = 2131821700;
        talent_show_follow = 2131821701;
        talent_show_me_enroll = 2131821702;
        talent_show_view_enroll = 2131821705;
        unlock_dl_hint = 2131821757;
        unlocking = 2131821766;
        vip_album_list_title = 2131821810;
        vip_unlock = 2131821856;
        vip_unlock_btn_text = 2131821857;
        // 2131821858 is the largest value this block assigns. A new blank final declared above
        // needs exactly one line of its own here; without it, or with two lines for it, the class
        // does not compile.
        vip_upgrade = 2131821858;
    }

}
