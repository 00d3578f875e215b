/*
 * Defines a fixed table of named int values and nothing else: there are no methods, no mutable
 * state and no order of calls to keep. The 859 fields with literal values rise strictly down the
 * list, from 2131296261 to 2131298434, so no two of them share a number; the last ten fields
 * instead take their values from fields of another class. Other code reads a value by name, for
 * example ResourceIds.title for 2131297788, and compares it or passes it on. Each literal field is
 * a compile-time constant, so Java copies its number into the classes that use it, and a changed
 * value reaches them only when they are recompiled.
 */
package app.ids;

/**
 * Final, and with no constructor written, so Java supplies a public no-argument one; an instance
 * would carry nothing, since every field is static and is read through the class name. Being final
 * also means no subclass can declare a same-named static field that would hide one of these when
 * read through that subclass.
 */
public final class ResourceIds {
    /**
     * The upper-case names open the list and hold its smallest values, matching ASCII order, where
     * capital letters sort before lower case. Every field here is a public static final int, so no
     * caller can reassign it and there is no shared object whose contents could change.
     */
    public static final int GRAVITY_CENTER = 2131296261;
    public static final int GRAVITY_END = 2131296262;
    public static final int GRAVITY_START = 2131296263;
    public static final int HORIZONTAL = 2131296264;
    public static final int LINE = 2131296265;
    /**
     * LINE is 2131296265 and OVAL is 2131296269, so 2131296266 to 2131296268 belong to no field; a
     * search of this class for one of those numbers finds no name, and code must not assume every
     * number between two fields is in use.
     */
    public static final int OVAL = 2131296269;
    public static final int RECTANGLE = 2131296270;
    public static final int RING = 2131296271;
    /**
     * VERTICAL is 2131296284, twenty above HORIZONTAL's 2131296264, because position tracks the
     * spelling of the name, not its meaning; paired names such as these are not adjacent values
     * and cannot be derived from one another by adding an offset.
     */
    public static final int VERTICAL = 2131296284;
    /**
     * This value, 2131296289, follows VERTICAL's 2131296284 after another unused stretch of four
     * numbers, and it is the last value below the numbered run that begins on the next line.
     */
    public static final int accessibility_action_clickable_span = 2131296289;
    /**
     * Opens a run of 32 fields, _0 to _31, holding the consecutive values 2131296290 to 2131296321
     * in text order of the suffix: 0, 1, 10 to 19, 2, 20 to 29, 3, 30, 31, then 4 to 9. So the
     * value for index n is not this value plus n: for n = 2 that sum is 2131296292, which is _10,
     * while _2 is 2131296302. Code that maps a number to one of these must list the fields by name
     * rather than compute an offset.
     */
    public static final int accessibility_custom_action_0 = 2131296290;
    public static final int accessibility_custom_action_1 = 2131296291;
    /**
     * _10 is only two above _0 (2131296292 against 2131296290) because "10" sorts right after "1"
     * as text, so its suffix and its offset from _0 disagree by eight.
     */
    public static final int accessibility_custom_action_10 = 2131296292;
    public static final int accessibility_custom_action_11 = 2131296293;
    public static final int accessibility_custom_action_12 = 2131296294;
    public static final int accessibility_custom_action_13 = 2131296295;
    public static final int accessibility_custom_action_14 = 2131296296;
    public static final int accessibility_custom_action_15 = 2131296297;
    public static final int accessibility_custom_action_16 = 2131296298;
    public static final int accessibility_custom_action_17 = 2131296299;
    public static final int accessibility_custom_action_18 = 2131296300;
    public static final int accessibility_custom_action_19 = 2131296301;
    /**
     * _2 arrives after _19 because "2" sorts after "19" as text, so it sits twelve above _0
     * (2131296302 minus 2131296290), not two.
     */
    public static final int accessibility_custom_action_2 = 2131296302;
    public static final int accessibility_custom_action_20 = 2131296303;
    public static final int accessibility_custom_action_21 = 2131296304;
    public static final int accessibility_custom_action_22 = 2131296305;
    public static final int accessibility_custom_action_23 = 2131296306;
    public static final int accessibility_custom_action_24 = 2131296307;
    public static final int accessibility_custom_action_25 = 2131296308;
    public static final int accessibility_custom_action_26 = 2131296309;
    public static final int accessibility_custom_action_27 = 2131296310;
    public static final int accessibility_custom_action_28 = 2131296311;
    public static final int accessibility_custom_action_29 = 2131296312;
    public static final int accessibility_custom_action_3 = 2131296313;
    public static final int accessibility_custom_action_30 = 2131296314;
    public static final int accessibility_custom_action_31 = 2131296315;
    /**
     * From _4 to _9 the offset from _0 is the suffix plus 22: _4 is 2131296316, 26 above _0, and
     * _9 is 2131296321, 31 above and the highest value in this run.
     */
    public static final int accessibility_custom_action_4 = 2131296316;
    public static final int accessibility_custom_action_5 = 2131296317;
    public static final int accessibility_custom_action_6 = 2131296318;
    public static final int accessibility_custom_action_7 = 2131296319;
    public static final int accessibility_custom_action_8 = 2131296320;
    public static final int accessibility_custom_action_9 = 2131296321;
    /**
     * Follows _9 with no gap. action0 comes before action_bar because in ASCII the digit '0' sorts
     * before '_', so every underscore name sharing the action stem follows it.
     */
    public static final int action0 = 2131296322;
    /**
     * The action_bar names take the seven consecutive values 2131296323 to 2131296329, so a range
     * test from action_bar to action_bar_title happens to match exactly these seven fields today.
     * Such a test depends on the numbers staying contiguous; comparing against each named field
     * does not.
     */
    public static final int action_bar = 2131296323;
    public static final int action_bar_activity_content = 2131296324;
    public static final int action_bar_container = 2131296325;
    public static final int action_bar_root = 2131296326;
    public static final int action_bar_spinner = 2131296327;
    public static final int action_bar_subtitle = 2131296328;
    public static final int action_bar_title = 2131296329;
    public static final int action_container = 2131296330;
    public static final int action_context_bar = 2131296331;
    public static final int action_divider = 2131296332;
    public static final int action_image = 2131296333;
    public static final int action_menu_divider = 2131296334;
    public static final int action_menu_presenter = 2131296335;
    public static final int action_mode_bar = 2131296336;
    public static final int action_mode_bar_stub = 2131296337;
    public static final int action_mode_close_button = 2131296338;
    public static final int action_text = 2131296339;
    public static final int actions = 2131296340;
    public static final int activity_chooser_view_content = 2131296341;
    /**
     * adBottomAction and adBottomVip are neighbours at 2131296342 and 2131296343, and then the
     * list skips three numbers to adVipAction at 2131296347. add comes only after all the adB and
     * adV names, consistent with ASCII order, where lower-case 'd' sorts above every capital
     * letter.
     */
    public static final int adBottomAction = 2131296342;
    public static final int adBottomVip = 2131296343;
    public static final int adVipAction = 2131296347;
    public static final int adVipBottomView = 2131296348;
    public static final int adVipPrompt = 2131296349;
    public static final int add = 2131296350;
    public static final int advertiseBottomView = 2131296351;
    public static final int alertDlgFrame = 2131296355;
    public static final int alertDlgRoot = 2131296356;
    public static final int alertTitle = 2131296357;
    public static final int apUkSpeak = 2131296361;
    public static final int apUsSpeak = 2131296362;
    public static final int async = 2131296366;
    public static final int auto_customer_report_tag = 2131296374;
    public static final int auto_report_scroll = 2131296375;
    public static final int auto_report_scroll_item_postion = 2131296376;
    public static final int automatic = 2131296377;
    /**
     * back, back_pic and backview are separate from the other back-named fields further down, such
     * as img_back 2131296868, imvBack 2131296923, ivBack 2131297013 and nav_img_back 2131297304.
     * Since every literal here is distinct, a value held as one of these never equals another.
     */
    public static final int back = 2131296378;
    public static final int back_pic = 2131296380;
    public static final int backview = 2131296381;
    public static final int big_title = 2131296396;
    public static final int blocking = 2131296397;
    public static final int bnCancel = 2131296398;
    public static final int bnConfirm = 2131296399;
    public static final int bnNavbarLeft = 2131296400;
    public static final int bnNavbarRight = 2131296401;
    public static final int bnSend = 2131296403;
    public static final int body = 2131296404;
    public static final int body_content = 2131296405;
    public static final int body_left_button = 2131296406;
    public static final int body_right_button = 2131296407;
    public static final int body_single_button = 2131296408;
    public static final int body_title = 2131296409;
    /**
     * bookView (2131296410) and bookview (2131296413) are different fields because Java names are
     * case-sensitive. The two entries between them follow ASCII order: 'V' sorts before '_', which
     * sorts before 's', which sorts before 'v', giving bookView, book_detail_share_top, bookspace,
     * bookview.
     */
    public static final int bookView = 2131296410;
    public static final int book_detail_share_top = 2131296411;
    public static final int bookspace = 2131296412;
    public static final int bookview = 2131296413;
    public static final int bottom = 2131296415;
    public static final int bottomActionContainer = 2131296416;
    public static final int bottomView = 2131296421;
    public static final int btnAudioListen = 2131296424;
    public static final int btnAudioMy = 2131296426;
    public static final int btnAudioOrigin = 2131296427;
    public static final int btnOk = 2131296430;
    public static final int btnReConnect = 2131296432;
    public static final int btnReLoad = 2131296433;
    public static final int btnRecord = 2131296435;
    public static final int btnSubmitNew = 2131296440;
    public static final int btn_lottie = 2131296446;
    public static final int but_invite = 2131296448;
    public static final int but_space_left = 2131296449;
    public static final int but_space_right = 2131296450;
    public static final int buttonHorizontalDivider = 2131296451;
    public static final int buttonPanel = 2131296452;
    public static final int buttonVerticalDivider = 2131296453;
    /**
     * The bv fields follow the spelling of their number words, not counting order: bvFive is
     * lowest at 2131296456, then bvFour, bvOne at 2131296458, bvThree, and bvTwo highest at
     * 2131296460. Sorting them by value gives Five, Four, One, Three, Two, so code that needs
     * counting order must list them explicitly.
     */
    public static final int bvFive = 2131296456;
    public static final int bvFour = 2131296457;
    public static final int bvOne = 2131296458;
    public static final int bvThree = 2131296459;
    public static final int bvTwo = 2131296460;
    /**
     * cancel, cancelButton and cancel_action take the consecutive values 2131296466 to 2131296468,
     * while bnCancel (2131296398) and text_cancel (2131297700) are further separate fields; which
     * one a caller compares against decides whether a value matches.
     */
    public static final int cancel = 2131296466;
    public static final int cancelButton = 2131296467;
    public static final int cancel_action = 2131296468;
    public static final int center = 2131296471;
    public static final int centerCrop = 2131296472;
    public static final int centerInside = 2131296473;
    /**
     * checkBox and checkbox differ by one capital letter and hold the adjacent values 2131296477
     * and 2131296478, with checkBox first because capital B sorts before lower-case b. Picking the
     * wrong spelling still compiles and simply yields the other number.
     */
    public static final int checkBox = 2131296477;
    public static final int checkbox = 2131296478;
    public static final int checked = 2131296479;
    public static final int chronometer = 2131296486;
    public static final int civ_preview = 2131296488;
    public static final int clRoot = 2131296495;
    public static final int clWebViewContainer = 2131296501;
    public static final int cl_parent = 2131296503;
    public static final int class_share_list = 2131296504;
    public static final int class_share_no_data = 2131296505;
    public static final int class_share_no_net = 2131296506;
    public static final int common_dlg_close = 2131296519;
    public static final int content = 2131296523;
    public static final int contentPanel = 2131296527;
    public static final int controls_shadow = 2131296528;
    public static final int controls_wrapper = 2131296529;
    public static final int custom = 2131296544;
    public static final int customPanel = 2131296545;
    public static final int customTab = 2131296546;
    public static final int datePicker = 2131296551;
    public static final int decor_content_parent = 2131296562;
    public static final int default_activity_button = 2131296563;
    public static final int delete = 2131296564;
    public static final int descriptContent = 2131296565;
    /**
     * The details_ fields fill the 29 consecutive values 2131296573 to 2131296601. Where a suffix
     * has both a _row and a _value field, the _row value is one less than its _value:
     * details_codec_row is 2131296575 and details_codec_value is 2131296576, and
     * details_whitebalance_row is 2131296600 with details_whitebalance_value at 2131296601.
     */
    public static final int details_bit_rate_row = 2131296573;
    public static final int details_bit_rate_value = 2131296574;
    public static final int details_codec_row = 2131296575;
    public static final int details_codec_value = 2131296576;
    public static final int details_date_taken_row = 2131296577;
    public static final int details_date_taken_value = 2131296578;
    public static final int details_duration_row = 2131296579;
    public static final int details_duration_value = 2131296580;
    public static final int details_file_size_value = 2131296581;
    public static final int details_format_row = 2131296582;
    public static final int details_format_value = 2131296583;
    public static final int details_frame_rate_row = 2131296584;
    public static final int details_frame_rate_value = 2131296585;
    public static final int details_image_title = 2131296586;
    public static final int details_latitude_row = 2131296587;
    public static final int details_latitude_value = 2131296588;
    public static final int details_location_row = 2131296589;
    public static final int details_location_value = 2131296590;
    public static final int details_longitude_row = 2131296591;
    public static final int details_longitude_value = 2131296592;
    public static final int details_make_row = 2131296593;
    public static final int details_make_value = 2131296594;
    public static final int details_model_row = 2131296595;
    public static final int details_model_value = 2131296596;
    public static final int details_resolution_row = 2131296597;
    public static final int details_resolution_value = 2131296598;
    public static final int details_thumbnail_image = 2131296599;
    public static final int details_whitebalance_row = 2131296600;
    public static final int details_whitebalance_value = 2131296601;
    public static final int dialog_button = 2131296604;
    public static final int difficulty_list = 2131296607;
    public static final int disabled = 2131296612;
    public static final int discard = 2131296613;
    public static final int divider = 2131296614;
    public static final int dividerExtend = 2131296618;
    public static final int dividerLine = 2131296619;
    public static final int dlgFrame = 2131296620;
    public static final int dlg_commen = 2131296622;
    public static final int dlg_share = 2131296629;
    public static final int dlg_tip_close = 2131296630;
    public static final int dlg_tip_left = 2131296631;
    public static final int dlg_tip_middleview = 2131296632;
    public static final int dlg_tip_right = 2131296633;
    public static final int edit_query = 2131296648;
    public static final int empty = 2131296649;
    public static final int empty_group = 2131296651;
    public static final int enabled = 2131296653;
    public static final int end = 2131296654;
    public static final int end_padder = 2131296655;
    /**
     * The five eng_ fields hold the consecutive values 2131296656 to 2131296660; the next field,
     * error_group, jumps to 2131296666.
     */
    public static final int eng_data_error_icon = 2131296656;
    public static final int eng_no_data_text = 2131296657;
    public static final int eng_no_net_img = 2131296658;
    public static final int eng_no_net_refresh = 2131296659;
    public static final int eng_no_net_title = 2131296660;
    public static final int error_group = 2131296666;
    public static final int etInput = 2131296671;
    public static final int etTitle = 2131296674;
    public static final int et_input_v1 = 2131296676;
    public static final int exp_open_box = 2131296683;
    public static final int expand_activities_button = 2131296684;
    public static final int expanded_menu = 2131296685;
    public static final int find_more_btn = 2131296698;
    public static final int fitBottomStart = 2131296700;
    public static final int fitCenter = 2131296701;
    public static final int fitEnd = 2131296702;
    public static final int fitStart = 2131296703;
    /**
     * The fit names occupy 2131296700 to 2131296703, and then fitXY sits at 2131296705, leaving
     * 2131296704 to no field here.
     */
    public static final int fitXY = 2131296705;
    public static final int fl2 = 2131296707;
    public static final int fl_inner = 2131296711;
    public static final int focusCrop = 2131296727;
    public static final int forever = 2131296730;
    public static final int fragment_container_view_tag = 2131296738;
    public static final int full_loading_lottie_full = 2131296740;
    public static final int ghost_view = 2131296744;
    public static final int ghost_view_holder = 2131296745;
    public static final int gone = 2131296751;
    public static final int gridview = 2131296754;
    public static final int group_divider = 2131296755;
    public static final int guest_dia_close = 2131296757;
    public static final int guest_icon = 2131296758;
    public static final int guide = 2131296759;
    public static final int guideline = 2131296760;
    public static final int hardware = 2131296767;
    public static final int header = 2131296772;
    public static final int headerimg = 2131296774;
    public static final int home = 2131296782;
    public static final int ibListenProduct = 2131296797;
    public static final int ibOther = 2131296798;
    public static final int ibReadProduct = 2131296799;
    public static final int ibexplain = 2131296800;
    public static final int icon = 2131296801;
    public static final int icon_group = 2131296802;
    public static final int id_indicator = 2131296803;
    public static final int id_progress_for_homeyear = 2131296804;
    public static final int id_progress_for_white = 2131296805;
    /**
     * The four id_stickynavlayout_ fields are consecutive, 2131296806 to 2131296809, and
     * id_viewpager follows at 2131296810. id_viewpager is distinct from viewPager (2131298374),
     * viewpager (2131298396) and the view_pager field near the end.
     */
    public static final int id_stickynavlayout_indicator = 2131296806;
    public static final int id_stickynavlayout_innerscrollview = 2131296807;
    public static final int id_stickynavlayout_topview = 2131296808;
    public static final int id_stickynavlayout_viewpager = 2131296809;
    public static final int id_viewpager = 2131296810;
    public static final int image = 2131296812;
    public static final int imageNoData = 2131296815;
    public static final int imageProgress = 2131296816;
    public static final int imageView = 2131296819;
    public static final int image_verify_code = 2131296820;
    public static final int image_view_crop = 2131296821;
    public static final int image_view_logo = 2131296822;
    /**
     * image_view_state_aspect_ratio, _rotate and _scale hold 2131296823 to 2131296825, while
     * state_aspect_ratio, state_rotate and state_scale further down hold 2131297600 to 2131297602.
     * Shared endings do not make the values equal: each matching pair differs by 777, for example
     * 2131297600 minus 2131296823.
     */
    public static final int image_view_state_aspect_ratio = 2131296823;
    public static final int image_view_state_rotate = 2131296824;
    public static final int image_view_state_scale = 2131296825;
    /**
     * imgSplashImage, at 2131296854, lands 29 above image_view_state_scale because "img" sorts
     * after "image" at the third letter, where 'g' follows 'a'; the numbers in between belong to
     * no field here.
     */
    public static final int imgSplashImage = 2131296854;
    public static final int imgThumbnail = 2131296855;
    public static final int img_achiev = 2131296861;
    public static final int img_ad = 2131296862;
    public static final int img_ad_listen = 2131296863;
    /**
     * img_avatar and img_avator differ by one letter and hold the neighbouring values 2131296865
     * and 2131296866, and img_avator_with_remind follows at 2131296867. imvAvatar, ivAvatar and
     * txAvatar are further separate fields with their own values.
     */
    public static final int img_avatar = 2131296865;
    public static final int img_avator = 2131296866;
    public static final int img_avator_with_remind = 2131296867;
    public static final int img_back = 2131296868;
    public static final int img_banner = 2131296869;
    public static final int img_bg = 2131296870;
    public static final int img_bg_bottom = 2131296871;
    public static final int img_bg_publish = 2131296872;
    public static final int img_bg_top = 2131296873;
    public static final int img_bubble = 2131296874;
    public static final int img_center = 2131296875;
    public static final int img_clickme = 2131296876;
    public static final int img_close = 2131296877;
    public static final int img_collect = 2131296879;
    public static final int img_corner_top = 2131296880;
    public static final int img_cover = 2131296881;
    public static final int img_decoration = 2131296884;
    public static final int img_fish = 2131296885;
    public static final int img_hand = 2131296887;
    public static final int img_head = 2131296888;
    public static final int img_lock = 2131296891;
    public static final int img_logo = 2131296894;
    public static final int img_mask = 2131296896;
    public static final int img_node = 2131296898;
    public static final int img_pk = 2131296902;
    public static final int img_read = 2131296906;
    public static final int img_recommend = 2131296908;
    public static final int img_score = 2131296910;
    public static final int img_self = 2131296911;
    public static final int img_share = 2131296912;
    public static final int img_text = 2131296916;
    public static final int img_top = 2131296917;
    public static final int img_vip = 2131296918;
    public static final int imvAuthor = 2131296921;
    public static final int imvAvatar = 2131296922;
    public static final int imvBack = 2131296923;
    public static final int imvBg = 2131296925;
    public static final int imvBottomVip = 2131296926;
    public static final int imvClose = 2131296927;
    public static final int imvCollect = 2131296928;
    public static final int imvControl = 2131296930;
    public static final int imvCover = 2131296932;
    public static final int imvDecoration = 2131296933;
    public static final int imvDecorationLeft = 2131296934;
    public static final int imvDecorationRight = 2131296935;
    public static final int imvExtraIcon = 2131296937;
    public static final int imvFailed = 2131296938;
    public static final int imvIcon = 2131296941;
    public static final int imvLeft = 2131296943;
    public static final int imvLeftEye = 2131296944;
    public static final int imvLight = 2131296946;
    public static final int imvMode = 2131296950;
    public static final int imvPage = 2131296953;
    public static final int imvPlayOrPause = 2131296956;
    public static final int imvPlaylist = 2131296957;
    public static final int imvReply = 2131296959;
    public static final int imvRight = 2131296960;
    public static final int imvRightEye = 2131296961;
    public static final int imvShare = 2131296964;
    public static final int imvTitleIcon = 2131296966;
    public static final int imvTop = 2131296967;
    public static final int imvVip = 2131296972;
    public static final int imvVoiceControl = 2131296975;
    public static final int indicator = 2131296981;
    public static final int info = 2131296985;
    public static final int input_view = 2131296991;
    public static final int invisible = 2131296993;
    public static final int italic = 2131296995;
    public static final int item_touch_helper_previous_elevation = 2131296997;
    /**
     * The camel-case iv names come before the iv_ ones because capitals sort before '_': ivVip at
     * 2131297145 is followed by iv_collect at 2131297154. ivIcon (2131297056) and iv_icon
     * (2131297156) differ by exactly 100 and are not interchangeable.
     */
    public static final int ivAddPhoto = 2131297002;
    public static final int ivAvatar = 2131297004;
    public static final int ivBack = 2131297013;
    public static final int ivBoxClose = 2131297016;
    public static final int ivBoxOpen = 2131297017;
    public static final int ivClose = 2131297024;
    public static final int ivCover = 2131297031;
    public static final int ivCustomRight = 2131297036;
    public static final int ivCustomRight2 = 2131297037;
    public static final int ivDownload = 2131297040;
    public static final int ivHint = 2131297053;
    public static final int ivIcon = 2131297056;
    public static final int ivIconEmpty = 2131297057;
    public static final int ivImg = 2131297062;
    public static final int ivLeft = 2131297063;
    public static final int ivLoading = 2131297069;
    public static final int ivNext = 2131297077;
    public static final int ivNextIcon = 2131297078;
    public static final int ivPendant = 2131297084;
    public static final int ivPiece = 2131297088;
    public static final int ivPlay = 2131297089;
    public static final int ivPlayIcon = 2131297090;
    public static final int ivPlayStatus = 2131297091;
    public static final int ivPre = 2131297092;
    public static final int ivPreIcon = 2131297093;
    public static final int ivRankTag = 2131297097;
    public static final int ivRecordCancelFlag = 2131297100;
    public static final int ivRecordVolume = 2131297101;
    public static final int ivRight = 2131297104;
    public static final int ivRight2 = 2131297105;
    public static final int ivRightBadge = 2131297106;
    public static final int ivSelectIcon = 2131297111;
    public static final int ivShare = 2131297114;
    public static final int ivV = 2131297143;
    public static final int ivVip = 2131297145;
    public static final int iv_collect = 2131297154;
    public static final int iv_icon = 2131297156;
    public static final int iv_play = 2131297157;
    public static final int iv_share = 2131297158;
    public static final int keke_root = 2131297162;
    public static final int keywordContainer = 2131297163;
    public static final int keywordLabel = 2131297164;
    public static final int labelRoot = 2131297165;
    public static final int label_time = 2131297166;
    public static final int layoutRoot = 2131297170;
    /**
     * layout_rotate_wheel and layout_scale_wheel (2131297174 and 2131297175) are separate from
     * rotate_scroll_wheel at 2131297474 and scale_scroll_wheel at 2131297491; names that mention
     * the same wheel do not share a value.
     */
    public static final int layout_aspect_ratio = 2131297171;
    public static final int layout_pop = 2131297172;
    public static final int layout_pop_layout = 2131297173;
    public static final int layout_rotate_wheel = 2131297174;
    public static final int layout_scale_wheel = 2131297175;
    public static final int left = 2131297176;
    public static final int lesson = 2131297179;
    public static final int leveltitle = 2131297181;
    /**
     * line1 and line3 hold the consecutive values 2131297182 and 2131297183 with no line2 field
     * between them, so the digit in a name is not an offset from any base.
     */
    public static final int line1 = 2131297182;
    public static final int line3 = 2131297183;
    public static final int linearlayout_time = 2131297184;
    public static final int listCatalog = 2131297186;
    public static final int listMode = 2131297187;
    public static final int list_item = 2131297188;
    public static final int listview = 2131297191;
    public static final int llContainer = 2131297193;
    public static final int llOperatorContainer = 2131297202;
    public static final int ll_bottom_bar = 2131297211;
    public static final int lottiePendant = 2131297223;
    public static final int lottieProgress = 2131297224;
    public static final int lottieUpload = 2131297227;
    public static final int lottie_head = 2131297230;
    public static final int lottie_layer_name = 2131297231;
    public static final int lvCountry = 2131297232;
    public static final int lvList = 2131297233;
    public static final int lvMessage = 2131297236;
    public static final int lvProduct = 2131297239;
    public static final int lvProductAudio = 2131297240;
    public static final int lvRank = 2131297241;
    public static final int ly_flexible = 2131297243;
    public static final int media_actions = 2131297249;
    public static final int menu_crop = 2131297250;
    public static final int menu_loader = 2131297251;
    public static final int message = 2131297252;
    public static final int middle_view = 2131297261;
    public static final int multiply = 2131297294;
    public static final int name = 2131297297;
    public static final int navBar = 2131297300;
    public static final int nav_img_back = 2131297304;
    public static final int nav_img_right_one = 2131297305;
    public static final int nav_img_right_two = 2131297306;
    public static final int nav_text_right = 2131297307;
    public static final int nav_text_title = 2131297308;
    public static final int navigator = 2131297311;
    public static final int noDataView = 2131297319;
    public static final int noNetworkView = 2131297323;
    /**
     * none and normal are neighbours at 2131297325 and 2131297326; off, okButton and on then
     * follow at 2131297332, 2131297333 and 2131297334, with okButton between because 'k' sorts
     * between 'f' and 'n'.
     */
    public static final int none = 2131297325;
    public static final int normal = 2131297326;
    public static final int notification_background = 2131297328;
    public static final int notification_main_column = 2131297329;
    public static final int notification_main_column_container = 2131297330;
    public static final int off = 2131297332;
    public static final int okButton = 2131297333;
    public static final int on = 2131297334;
    public static final int openIconView = 2131297337;
    public static final int pBar = 2131297342;
    public static final int packed = 2131297343;
    public static final int parent = 2131297346;
    public static final int parentPanel = 2131297348;
    public static final int parent_matrix = 2131297350;
    public static final int perDlgRoot = 2131297356;
    public static final int perRoot = 2131297357;
    public static final int per_middle_view = 2131297358;
    public static final int percent = 2131297359;
    public static final int picbook_dlg_vip_tip = 2131297370;
    /**
     * daltenixSimpledescript, at 2131297372, sits between picbook_dlg_vip_tip and popView rather
     * than among the names starting with d: the list keeps strict value order even where that
     * breaks name order. It is separate from simpleDescript (2131297557) and tv_simpleDescript
     * (2131298120).
     */
    public static final int daltenixSimpledescript = 2131297372;
    public static final int popView = 2131297375;
    public static final int processing = 2131297388;
    public static final int progress = 2131297390;
    public static final int progress_circular = 2131297393;
    public static final int progress_horizontal = 2131297394;
    public static final int progress_tx = 2131297397;
    public static final int progress_view = 2131297398;
    /**
     * The five ptr_classic_header_rotate_view fields take 2131297399 to 2131297403, and the four
     * pull_to_refresh_ fields after them take 2131297410 to 2131297413; the six numbers between
     * the two runs belong to no field here.
     */
    public static final int ptr_classic_header_rotate_view = 2131297399;
    public static final int ptr_classic_header_rotate_view_header_last_update = 2131297400;
    public static final int ptr_classic_header_rotate_view_header_text = 2131297401;
    public static final int ptr_classic_header_rotate_view_header_title = 2131297402;
    public static final int ptr_classic_header_rotate_view_progressbar = 2131297403;
    public static final int pull_to_refresh_image = 2131297410;
    public static final int pull_to_refresh_progress = 2131297411;
    public static final int pull_to_refresh_sub_text = 2131297412;
    public static final int pull_to_refresh_text = 2131297413;
    public static final int pvCover = 2131297417;
    public static final int pvImage = 2131297419;
    public static final int qlComments = 2131297425;
    public static final int qlv = 2131297426;
    public static final int qvBooks = 2131297428;
    /**
     * qvList (2131297430) and qv_list (2131297434) differ only by case and an underscore and are
     * four apart; among the literal fields, such camel-case and underscore twins never share a
     * value.
     */
    public static final int qvList = 2131297430;
    public static final int qv_list = 2131297434;
    public static final int radio = 2131297435;
    public static final int rbSelection = 2131297437;
    public static final int recordView = 2131297447;
    public static final int recycler_contaier = 2131297449;
    public static final int recycler_view = 2131297450;
    public static final int refre_img = 2131297451;
    public static final int refresh_view = 2131297452;
    public static final int restart = 2131297453;
    public static final int reverse = 2131297455;
    public static final int right = 2131297456;
    public static final int right_icon = 2131297459;
    public static final int right_side = 2131297460;
    public static final int rl_guide_junior_container = 2131297462;
    public static final int rl_title = 2131297463;
    public static final int rl_title_container = 2131297464;
    public static final int root = 2131297466;
    public static final int rootView = 2131297471;
    public static final int rotate_scroll_wheel = 2131297474;
    public static final int save = 2131297485;
    public static final int save_non_transition_alpha = 2131297487;
    public static final int save_overlay_view = 2131297488;
    public static final int scale_scroll_wheel = 2131297491;
    public static final int scorespace = 2131297492;
    public static final int screen = 2131297493;
    /**
     * scrollView, scroll_view and scrollview are three fields with three values, 2131297497,
     * 2131297498 and 2131297500; scrollview is two above scroll_view, and no field holds
     * 2131297499.
     */
    public static final int scrollIndicatorDown = 2131297495;
    public static final int scrollIndicatorUp = 2131297496;
    public static final int scrollView = 2131297497;
    public static final int scroll_view = 2131297498;
    public static final int scrollview = 2131297500;
    /**
     * The ten search_ fields run without a gap from 2131297501 to 2131297510.
     */
    public static final int search_badge = 2131297501;
    public static final int search_bar = 2131297502;
    public static final int search_button = 2131297503;
    public static final int search_close_btn = 2131297504;
    public static final int search_edit_frame = 2131297505;
    public static final int search_go_btn = 2131297506;
    public static final int search_mag_icon = 2131297507;
    public static final int search_plate = 2131297508;
    public static final int search_src_text = 2131297509;
    public static final int search_voice_btn = 2131297510;
    public static final int select_dialog_listview = 2131297512;
    /**
     * This prefixed run has 23 fields on the 23 consecutive values 2131297514 to 2131297536, with
     * nothing between them, so its first and last fields bound exactly its members; share follows
     * at 2131297537.
     */
    public static final int shanyan_view_authority_finish = 2131297514;
    public static final int shanyan_view_baseweb_webview = 2131297515;
    public static final int shanyan_view_bt_one_key_login = 2131297516;
    public static final int shanyan_view_identify_tv = 2131297517;
    public static final int shanyan_view_loading = 2131297518;
    public static final int shanyan_view_loading_parent = 2131297519;
    public static final int shanyan_view_log_image = 2131297520;
    public static final int shanyan_view_login_boby = 2131297521;
    public static final int shanyan_view_login_layout = 2131297522;
    public static final int shanyan_view_navigationbar_back = 2131297523;
    public static final int shanyan_view_navigationbar_back_root = 2131297524;
    public static final int shanyan_view_navigationbar_include = 2131297525;
    public static final int shanyan_view_navigationbar_title = 2131297526;
    public static final int shanyan_view_onkeylogin_loading = 2131297527;
    public static final int shanyan_view_privacy_checkbox = 2131297528;
    public static final int shanyan_view_privacy_checkbox_rootlayout = 2131297529;
    public static final int shanyan_view_privacy_include = 2131297530;
    public static final int shanyan_view_privacy_layout = 2131297531;
    public static final int shanyan_view_privacy_text = 2131297532;
    public static final int shanyan_view_shanyan_navigationbar_root = 2131297533;
    public static final int shanyan_view_shanyan_privacy_rootlayout = 2131297534;
    public static final int shanyan_view_slogan = 2131297535;
    public static final int shanyan_view_tv_per_code = 2131297536;
    public static final int share = 2131297537;
    public static final int sharePvCover = 2131297538;
    public static final int share_item = 2131297540;
    public static final int share_recycle = 2131297543;
    public static final int shortcut = 2131297549;
    public static final int simpleDescript = 2131297557;
    public static final int slidingTabLayout = 2131297560;
    public static final int software = 2131297567;
    /**
     * space and its underscored relatives hold values from 2131297569 to 2131297583, with gaps,
     * and they are separate from vSpace (2131298213) and from the v_space field near the end.
     */
    public static final int space = 2131297569;
    public static final int space_avator = 2131297571;
    public static final int space_book = 2131297573;
    public static final int space_btn = 2131297574;
    public static final int space_decoration = 2131297575;
    public static final int space_h = 2131297577;
    public static final int space_interpret = 2131297578;
    public static final int space_score = 2131297579;
    public static final int space_v = 2131297581;
    public static final int space_vip = 2131297582;
    public static final int spacer = 2131297583;
    public static final int special_effects_controller_view_tag = 2131297586;
    public static final int split_action_bar = 2131297587;
    public static final int sprayView = 2131297588;
    public static final int spread = 2131297589;
    public static final int spread_inside = 2131297590;
    public static final int src_atop = 2131297591;
    public static final int src_in = 2131297592;
    public static final int src_over = 2131297593;
    public static final int starsView = 2131297597;
    public static final int start = 2131297598;
    public static final int state_aspect_ratio = 2131297600;
    public static final int state_rotate = 2131297601;
    public static final int state_scale = 2131297602;
    public static final int status_bar_latest_event_content = 2131297603;
    public static final int sticky_header_group = 2131297606;
    public static final int sub_title = 2131297612;
    public static final int submenuarrow = 2131297616;
    public static final int submit_area = 2131297618;
    public static final int surface_guide_video = 2131297622;
    public static final int tabMode = 2131297631;
    public static final int tabText = 2131297633;
    public static final int tagContainer = 2131297639;
    /**
     * The 13 tag_ fields fill 2131297641 to 2131297653 without a gap, from
     * tag_accessibility_actions to tag_window_insets_animation_callback.
     */
    public static final int tag_accessibility_actions = 2131297641;
    public static final int tag_accessibility_clickable_spans = 2131297642;
    public static final int tag_accessibility_heading = 2131297643;
    public static final int tag_accessibility_pane_title = 2131297644;
    public static final int tag_on_apply_window_listener = 2131297645;
    public static final int tag_on_receive_content_listener = 2131297646;
    public static final int tag_on_receive_content_mime_types = 2131297647;
    public static final int tag_screen_reader_focusable = 2131297648;
    public static final int tag_state_description = 2131297649;
    public static final int tag_transition_group = 2131297650;
    public static final int tag_unhandled_key_event_manager = 2131297651;
    public static final int tag_unhandled_key_listeners = 2131297652;
    public static final int tag_window_insets_animation_callback = 2131297653;
    /**
     * text and text2 are consecutive at 2131297661 and 2131297662; the camel-case text names
     * follow before the text_ ones, again because capitals sort below '_'.
     */
    public static final int text = 2131297661;
    public static final int text2 = 2131297662;
    public static final int textCatalogName = 2131297663;
    public static final int textConform = 2131297665;
    public static final int textErrMsg = 2131297668;
    public static final int textMessage = 2131297670;
    public static final int textNetSetting = 2131297672;
    public static final int textNoData = 2131297673;
    public static final int textPictureCount = 2131297677;
    public static final int textProgress = 2131297679;
    public static final int textSpacerNoButtons = 2131297684;
    public static final int textSpacerNoTitle = 2131297685;
    public static final int textTipNoNetwork = 2131297688;
    public static final int textTipReconnect = 2131297689;
    public static final int text_action = 2131297696;
    public static final int text_cancel = 2131297700;
    public static final int text_circle = 2131297701;
    public static final int text_code = 2131297702;
    public static final int text_confirm = 2131297703;
    public static final int text_desc = 2131297706;
    public static final int text_friends = 2131297714;
    public static final int text_left = 2131297721;
    public static final int text_more = 2131297724;
    public static final int text_name = 2131297725;
    public static final int text_no_score_desc = 2131297726;
    public static final int text_palfish = 2131297727;
    public static final int text_qq = 2131297729;
    public static final int text_read = 2131297730;
    public static final int text_read_breakthrough = 2131297731;
    public static final int text_read_vip = 2131297732;
    public static final int text_right = 2131297733;
    public static final int text_score = 2131297735;
    public static final int text_score_desc = 2131297736;
    public static final int text_sub_name = 2131297749;
    public static final int text_time = 2131297750;
    public static final int text_title = 2131297752;
    public static final int text_title_desc = 2131297753;
    public static final int text_title_hint = 2131297755;
    public static final int text_verify_code = 2131297759;
    /**
     * text_view_crop, text_view_rotate and text_view_scale hold 2131297760 to 2131297762, one
     * apart each.
     */
    public static final int text_view_crop = 2131297760;
    public static final int text_view_rotate = 2131297761;
    public static final int text_view_scale = 2131297762;
    /**
     * The five text_vip_ fields take 2131297763 to 2131297767, and each _with_remind name sits
     * directly after its plain twin: text_vip_button is 2131297763 and text_vip_button_with_remind
     * is 2131297764.
     */
    public static final int text_vip_button = 2131297763;
    public static final int text_vip_button_with_remind = 2131297764;
    public static final int text_vip_desc = 2131297765;
    public static final int text_vip_desc_with_remind = 2131297766;
    public static final int text_vip_remind = 2131297767;
    public static final int text_weibo = 2131297772;
    public static final int theparent = 2131297783;
    public static final int time = 2131297785;
    public static final int timePicker = 2131297786;
    /**
     * title (2131297788), text_title (2131297752), tvTitle (2131298062), tv_title (2131298122) and
     * nav_text_title (2131297308) are five distinct values, so a check for one does not catch the
     * others.
     */
    public static final int title = 2131297788;
    public static final int titleDivider = 2131297789;
    public static final int titleDividerNoCustom = 2131297790;
    public static final int title_label = 2131297793;
    public static final int title_template = 2131297794;
    public static final int toolbar = 2131297796;
    public static final int toolbar_title = 2131297797;
    public static final int top = 2131297798;
    public static final int topPanel = 2131297800;
    /**
     * The five transition_ fields occupy 2131297804 to 2131297808 with no gap.
     */
    public static final int transition_current_scene = 2131297804;
    public static final int transition_layout_save = 2131297805;
    public static final int transition_position = 2131297806;
    public static final int transition_scene_layoutid_cache = 2131297807;
    public static final int transition_transform = 2131297808;
    /**
     * The camel-case tv block starts here at 2131297818 and ends with tvVipPrompt at 2131298082;
     * the tv_ block after it starts at 2131298101, nineteen higher.
     */
    public static final int tvAdd = 2131297818;
    public static final int tvAge = 2131297820;
    public static final int tvAlbumTitle = 2131297821;
    public static final int tvAuthorName = 2131297826;
    public static final int tvBook = 2131297830;
    public static final int tvBookSelect = 2131297831;
    public static final int tvBottomAction = 2131297832;
    public static final int tvBtn = 2131297833;
    public static final int tvButton = 2131297834;
    public static final int tvButtonText = 2131297835;
    public static final int tvCenter = 2131297844;
    public static final int tvComment = 2131297854;
    public static final int tvCommentTitle = 2131297856;
    public static final int tvCommentTitle_num = 2131297857;
    public static final int tvComplete = 2131297858;
    public static final int tvCreateTime = 2131297864;
    public static final int tvCurrent = 2131297868;
    public static final int tvDate = 2131297869;
    public static final int tvDesc = 2131297871;
    public static final int tvDownloaded = 2131297875;
    public static final int tvDuration = 2131297876;
    public static final int tvEmpty = 2131297877;
    public static final int tvExplains = 2131297884;
    public static final int tvFollow = 2131297891;
    public static final int tvHint = 2131297905;
    public static final int tvIndicator = 2131297908;
    public static final int tvItem = 2131297913;
    public static final int tvLearnInfo = 2131297920;
    public static final int tvLeft = 2131297921;
    public static final int tvLevel = 2131297923;
    public static final int tvLike = 2131297925;
    public static final int tvMessage = 2131297938;
    public static final int tvName = 2131297944;
    public static final int tvNickname = 2131297950;
    public static final int tvNoResult = 2131297953;
    /**
     * tvPageCount is the literal 2131297960; tv_pagecount in the final group is a different field
     * whose value is read from another class, so one cannot stand in for the other.
     */
    public static final int tvPageCount = 2131297960;
    public static final int tvPerDlgTitle = 2131297963;
    public static final int tvPerLeft = 2131297964;
    public static final int tvPerRight = 2131297965;
    public static final int tvPlay = 2131297971;
    public static final int tvPlayTimes = 2131297972;
    public static final int tvPlaylistClose = 2131297973;
    public static final int tvPlaylistTitle = 2131297974;
    public static final int tvProductName = 2131297982;
    public static final int tvPrompt = 2131297984;
    public static final int tvRank = 2131297987;
    public static final int tvReaderCount = 2131297992;
    public static final int tvRecommendTitle = 2131297994;
    public static final int tvReconnect = 2131297995;
    public static final int tvRecordingTips = 2131297999;
    public static final int tvReload = 2131298001;
    public static final int tvReplyName = 2131298006;
    public static final int tvReplyTo = 2131298007;
    public static final int tvRight = 2131298011;
    public static final int tvScore = 2131298017;
    public static final int tvScoreBoader = 2131298018;
    public static final int tvSearchTypeName = 2131298019;
    public static final int tvShare = 2131298022;
    public static final int tvSplashMute = 2131298037;
    public static final int tvSplashSkip = 2131298038;
    public static final int tvTabTitle = 2131298048;
    public static final int tvTabTitleContain = 2131298049;
    public static final int tvText = 2131298053;
    public static final int tvTime = 2131298054;
    public static final int tvTitle = 2131298062;
    public static final int tvTopicTitle = 2131298064;
    public static final int tvUkPhoneticSymbol = 2131298071;
    public static final int tvUpgrade = 2131298073;
    public static final int tvUsPhoneticSymbol = 2131298074;
    public static final int tvUser = 2131298075;
    public static final int tvVip = 2131298081;
    public static final int tvVipPrompt = 2131298082;
    public static final int tv_book_select = 2131298101;
    public static final int tv_content = 2131298104;
    public static final int tv_country = 2131298105;
    public static final int tv_desc = 2131298106;
    public static final int tv_empty = 2131298107;
    public static final int tv_left = 2131298109;
    public static final int tv_level = 2131298110;
    public static final int tv_like = 2131298111;
    public static final int tv_playnum = 2131298113;
    public static final int tv_right = 2131298114;
    public static final int tv_score = 2131298115;
    public static final int tv_simpleDescript = 2131298120;
    public static final int tv_symbol = 2131298121;
    public static final int tv_title = 2131298122;
    public static final int tv_total = 2131298123;
    public static final int tv_unread = 2131298124;
    public static final int tv_unrecorded = 2131298125;
    public static final int txAvatar = 2131298127;
    public static final int txExplain = 2131298128;
    public static final int txListenProduct = 2131298129;
    public static final int txOther = 2131298130;
    public static final int txReadProduct = 2131298131;
    public static final int tx_parent = 2131298132;
    public static final int txshare = 2131298133;
    /**
     * ucrop, ucrop_frame and ucrop_photobox hold the consecutive values 2131298134 to 2131298136.
     */
    public static final int ucrop = 2131298134;
    public static final int ucrop_frame = 2131298135;
    public static final int ucrop_photobox = 2131298136;
    public static final int unchecked = 2131298137;
    public static final int uniform = 2131298138;
    public static final int up = 2131298142;
    public static final int user = 2131298144;
    public static final int vBackReserved = 2131298149;
    public static final int vErrorView = 2131298170;
    public static final int vLoadingLottie = 2131298186;
    public static final int vLoadingView = 2131298187;
    public static final int vMask = 2131298191;
    public static final int vShadow = 2131298210;
    /**
     * vSpace and vSpace2 are consecutive at 2131298213 and 2131298214; the v_space and v_space2
     * fields near the end are separate and take their values from another class.
     */
    public static final int vSpace = 2131298213;
    public static final int vSpace2 = 2131298214;
    public static final int vTitleDivider = 2131298221;
    /**
     * The camel-case vg names run from 2131298236 to 2131298337, and the vg_ names follow from
     * 2131298340; vg_container (2131298342) and vgContainer (2131298256) are separate values 86
     * apart.
     */
    public static final int vgAction = 2131298236;
    public static final int vgActionContainer = 2131298237;
    public static final int vgBlack = 2131298245;
    public static final int vgBookContent = 2131298246;
    public static final int vgBookMore = 2131298247;
    public static final int vgBottom = 2131298248;
    public static final int vgButton = 2131298250;
    public static final int vgContainer = 2131298256;
    public static final int vgContent = 2131298257;
    public static final int vgController = 2131298258;
    public static final int vgCustomRight = 2131298260;
    public static final int vgFragment = 2131298264;
    public static final int vgIndicator = 2131298268;
    public static final int vgInput = 2131298270;
    public static final int vgLinearOther = 2131298275;
    public static final int vgListenProduct = 2131298279;
    public static final int vgName = 2131298283;
    public static final int vgNav = 2131298284;
    public static final int vgNavbarTitle = 2131298285;
    public static final int vgPicture = 2131298292;
    public static final int vgPiece = 2131298294;
    public static final int vgPlayController = 2131298296;
    public static final int vgPlaylist = 2131298297;
    public static final int vgProgress = 2131298301;
    public static final int vgPrompt = 2131298302;
    public static final int vgPronounce = 2131298303;
    public static final int vgQueryResult = 2131298304;
    public static final int vgReadProduct = 2131298305;
    public static final int vgRecommend = 2131298306;
    public static final int vgRecord = 2131298307;
    public static final int vgRecordControls = 2131298308;
    public static final int vgRecording = 2131298309;
    public static final int vgReplyTo = 2131298312;
    public static final int vgResult = 2131298314;
    public static final int vgRight = 2131298315;
    public static final int vgText = 2131298321;
    public static final int vgTitle = 2131298323;
    public static final int vgTop = 2131298324;
    public static final int vgUserContent = 2131298328;
    public static final int vgUserMore = 2131298330;
    public static final int vgVipAction = 2131298335;
    public static final int vgWebViewContainer = 2131298337;
    public static final int vg_body = 2131298340;
    public static final int vg_books = 2131298341;
    public static final int vg_container = 2131298342;
    public static final int vg_perusal = 2131298346;
    public static final int vg_root = 2131298349;
    public static final int vg_vip = 2131298357;
    public static final int vg_vip_container = 2131298358;
    public static final int vg_vip_with_remind = 2131298359;
    public static final int vgexplain = 2131298360;
    /**
     * The camel-case view names here, 2131298363 to 2131298380, come before the view_ ones, which
     * start at 2131298381. viewPager at 2131298374 and viewpager at 2131298396 are separate values
     * 22 apart.
     */
    public static final int view1 = 2131298363;
    public static final int viewActionSheet = 2131298364;
    public static final int viewAudioPermission = 2131298365;
    public static final int viewButtonDivider = 2131298367;
    public static final int viewDictionaryQueryResultDlg = 2131298368;
    public static final int viewDivider = 2131298369;
    public static final int viewEditSheet = 2131298370;
    public static final int viewEventIntercept = 2131298371;
    public static final int viewNoTitleAlert = 2131298373;
    public static final int viewPager = 2131298374;
    /**
     * viewDalteNixPageScoreDlg, at 2131298375, follows viewPager by value though not by name; as
     * elsewhere in this class, the order of the list is the order of the values.
     */
    public static final int viewDalteNixPageScoreDlg = 2131298375;
    public static final int viewPictures = 2131298376;
    public static final int viewProgressHub = 2131298377;
    public static final int viewTipsDlg = 2131298378;
    public static final int viewVoicePlay = 2131298379;
    public static final int viewWavingProcessDialog = 2131298380;
    public static final int view_alert_dlg = 2131298381;
    public static final int view_bg = 2131298382;
    public static final int view_divider = 2131298384;
    public static final int view_input_alert_dlg = 2131298385;
    public static final int view_overlay = 2131298388;
    public static final int view_palfish_select_sheet = 2131298389;
    public static final int view_progress_hub = 2131298390;
    /**
     * The four view_tree_ fields take 2131298391 to 2131298394 with no gap.
     */
    public static final int view_tree_lifecycle_owner = 2131298391;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131298392;
    public static final int view_tree_saved_state_registry_owner = 2131298393;
    public static final int view_tree_view_model_store_owner = 2131298394;
    public static final int viewpager = 2131298396;
    public static final int visible_removing_fragment_view_tag = 2131298399;
    public static final int vlike = 2131298400;
    public static final int vpContainer = 2131298403;
    public static final int vpContent = 2131298404;
    public static final int watchTime = 2131298410;
    public static final int whiteBack = 2131298414;
    public static final int wrap = 2131298417;
    public static final int wrap_content = 2131298418;
    /**
     * The four wrapper_ fields starting here run from wrapper_controls at 2131298420 to
     * wrapper_states at 2131298423 with no gap; wrapper_controls is a different value from
     * controls_wrapper at 2131296529.
     */
    public static final int wrapper_controls = 2131298420;
    public static final int wrapper_reset_rotate = 2131298421;
    public static final int wrapper_rotate_by_angle = 2131298422;
    public static final int wrapper_states = 2131298423;
    public static final int wvClickRead = 2131298424;
    public static final int wvWebPage = 2131298425;
    public static final int wx_bind_bottom_button = 2131298426;
    /**
     * The highest literal value in the class, 2131298434, is 2173 above the lowest, 2131296261. It
     * is still 16185213 below Integer.MAX_VALUE, 2147483647, so every literal here fits an int
     * without wrapping.
     */
    public static final int zoom_image_view = 2131298434;

    // The click-listen page's views (layout fragment_daltenix_click_listen).
    public static final int cl_webviewcontainer = com.alvevel.phonics.R.id.cl_webviewcontainer;
    /**
     * Like the field just above it, img_control takes its value from a field of another class
     * instead of a literal, so its number is not written here and follows that field. It is a
     * different field from imvControl (2131296930), and nothing shown makes the two equal.
     */
    public static final int img_control = com.alvevel.phonics.R.id.img_control;
    /**
     * imv_back differs from imvBack (2131296923) only in case and an underscore; the two are
     * separate fields whose values this class does not tie together.
     */
    public static final int imv_back = com.alvevel.phonics.R.id.imv_back;
    /**
     * imv_close is separate from imvClose (2131296927), ivClose (2131297024) and img_close
     * (2131296877), all three of which are literals above.
     */
    public static final int imv_close = com.alvevel.phonics.R.id.imv_close;
    /**
     * tv_pagecount also reads a same-named field of another class; no literal in this class is
     * declared under that spelling.
     */
    public static final int tv_pagecount = com.alvevel.phonics.R.id.tv_pagecount;
    /**
     * v_space and v_space2 take their values from identically named fields of another class, in
     * the same way as the rest of this group.
     */
    public static final int v_space = com.alvevel.phonics.R.id.v_space;
    public static final int v_space2 = com.alvevel.phonics.R.id.v_space2;
    /**
     * view_pager joins viewPager, viewpager and id_viewpager as a fourth similarly named field;
     * only those three have their values written in this class.
     */
    public static final int view_pager = com.alvevel.phonics.R.id.view_pager;
    /**
     * view_progress is distinct from view_progress_hub (2131298390) and viewProgressHub
     * (2131298377), which are literals above.
     */
    public static final int view_progress = com.alvevel.phonics.R.id.view_progress;
    /**
     * wv_clickread and cl_webviewcontainer, the first field of this group, have camel-case
     * counterparts with literal values, wvClickRead at 2131298424 and clWebViewContainer at
     * 2131296501; those counterparts keep their numbers even if the other class's fields change.
     */
    public static final int wv_clickread = com.alvevel.phonics.R.id.wv_clickread;
}
