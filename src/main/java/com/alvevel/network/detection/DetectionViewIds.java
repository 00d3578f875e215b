/*
 * Holds a fixed table of named int constants, with no methods and no mutable state. Every value is
 * distinct, and each is larger than the one declared before it, so the table is sorted in
 * declaration order. Most fields are compile-time constants set where they are declared. btnCopy,
 * btnRecheck, btnRoot, btnShare, progress, scrollView and tvResult are blank finals, assigned once
 * in the static initializer at the end, and callers see the two kinds differently.
 */
package com.alvevel.network.detection;

/**
 * Final and made only of static fields, so every value is read through the class name and no
 * instance is needed.
 */
public final class DetectionViewIds {
    /**
     * Initialized with a constant expression, so javac copies the value into each class that reads
     * it; a change made here reaches those classes only after they are recompiled too.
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
    public static final int add = 2131296350;
    public static final int alertTitle = 2131296357;
    public static final int async = 2131296366;
    public static final int blocking = 2131296397;
    public static final int bottom = 2131296415;
    /**
     * Blank final with no initializer, so it is not a compile-time constant: readers load it at
     * run time, after the class is initialized, and it can't serve as a switch case label the way
     * the inline fields can.
     */
    public static final int btnCopy;
    public static final int btnRecheck;
    public static final int btnRoot;
    public static final int btnShare;
    public static final int buttonPanel = 2131296452;
    public static final int checkbox = 2131296478;
    public static final int chronometer = 2131296486;
    public static final int content = 2131296523;
    public static final int contentPanel = 2131296527;
    public static final int custom = 2131296544;
    public static final int customPanel = 2131296545;
    public static final int decor_content_parent = 2131296562;
    public static final int default_activity_button = 2131296563;
    public static final int edit_query = 2131296648;
    public static final int end = 2131296654;
    public static final int expand_activities_button = 2131296684;
    public static final int expanded_menu = 2131296685;
    public static final int forever = 2131296730;
    public static final int funRoot = 2131296741;
    public static final int group_divider = 2131296755;
    public static final int home = 2131296782;
    public static final int icon = 2131296801;
    public static final int icon_group = 2131296802;
    public static final int image = 2131296812;
    public static final int info = 2131296985;
    public static final int italic = 2131296995;
    public static final int left = 2131297176;
    public static final int line1 = 2131297182;
    public static final int line3 = 2131297183;
    public static final int listMode = 2131297187;
    public static final int list_item = 2131297188;
    public static final int message = 2131297252;
    public static final int multiply = 2131297294;
    public static final int none = 2131297325;
    public static final int normal = 2131297326;
    public static final int notification_background = 2131297328;
    public static final int notification_main_column = 2131297329;
    public static final int notification_main_column_container = 2131297330;
    public static final int parentPanel = 2131297348;
    /**
     * Another blank final; its static-block value falls between those of bottom-adjacent
     * neighbours here, just below progress_circular's, so the ascending order still holds.
     */
    public static final int progress;
    public static final int progress_circular = 2131297393;
    public static final int progress_horizontal = 2131297394;
    public static final int radio = 2131297435;
    public static final int right = 2131297456;
    public static final int right_icon = 2131297459;
    public static final int right_side = 2131297460;
    public static final int screen = 2131297493;
    public static final int scrollIndicatorDown = 2131297495;
    public static final int scrollIndicatorUp = 2131297496;
    /**
     * Blank final; the static block gives it the value exactly one above scrollIndicatorUp's,
     * 2131297496 + 1.
     */
    public static final int scrollView;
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
    public static final int shortcut = 2131297549;
    public static final int spacer = 2131297583;
    public static final int split_action_bar = 2131297587;
    public static final int src_atop = 2131297591;
    public static final int src_in = 2131297592;
    public static final int src_over = 2131297593;
    public static final int start = 2131297598;
    public static final int submenuarrow = 2131297616;
    public static final int submit_area = 2131297618;
    public static final int tabMode = 2131297631;
    public static final int tag_transition_group = 2131297650;
    public static final int tag_unhandled_key_event_manager = 2131297651;
    public static final int tag_unhandled_key_listeners = 2131297652;
    public static final int text = 2131297661;
    public static final int text2 = 2131297662;
    public static final int textSpacerNoButtons = 2131297684;
    public static final int textSpacerNoTitle = 2131297685;
    public static final int time = 2131297785;
    public static final int title = 2131297788;
    public static final int titleDividerNoCustom = 2131297790;
    public static final int title_template = 2131297794;
    public static final int top = 2131297798;
    public static final int topPanel = 2131297800;
    /**
     * Blank final; its static-block value lies between topPanel's and uniform's, keeping the table
     * sorted.
     */
    public static final int tvResult;
    public static final int uniform = 2131298138;
    public static final int up = 2131298142;
    public static final int wrap_content = 2131298418;

    static {
        // Runs once, when the class is first initialized, for example on the first read of any
        // blank-final field. Java requires each of the seven blank finals to be assigned exactly
        // once here, so dropping or repeating an assignment is a compile error. Reading an inline
        // constant from another class does not trigger this block, because that value was copied
        // in at compile time.
        btnCopy = 2131296429;
        btnRecheck = 2131296434;
        btnRoot = 2131296436;
        btnShare = 2131296438;
        progress = 2131297390;
        scrollView = 2131297497;
        tvResult = 2131298010;
    }
}
