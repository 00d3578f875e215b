/*
 * Turns the root view of an inflated layout into the matching generated binding class for eleven
 * layouts, and maps tag strings and BR ids back to layout ids and names. getDataBinder converts a
 * layout resource id into a small local index through layoutIndexById, then requires the view's
 * tag to equal that layout's exact "layout/..._0" string before building the binding. getLayoutId
 * runs the same tags the other way through InnerLayoutIdLookup. Every table is filled once in a
 * static initializer and is only read afterwards.
 */
package com.alvevel.phonics;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alvevel.phonics.databinding.ActivityAcInputVerifyCodeBindingImpl;
import com.alvevel.phonics.databinding.ActivityAcLoginVerifyCodeBindingImpl;
import com.alvevel.phonics.databinding.ActivityEditText2BindingImpl;
import com.alvevel.phonics.databinding.BaseActivityScreenShotBindingImpl;
import com.alvevel.phonics.databinding.BaseActivityScreenShotHorizontalBindingImpl;
import com.alvevel.phonics.databinding.PhPrivateSettingActActivityBindingImpl;
import com.alvevel.phonics.databinding.PhScanCardResultActivityBindingImpl;
import com.alvevel.phonics.databinding.PhTestInputTextActActivityBindingImpl;
import com.alvevel.phonics.databinding.PhTestNativeScoreActivityBindingImpl;
import com.alvevel.phonics.databinding.PhTestOpenActActivityBindingImpl;
import com.alvevel.phonics.databinding.PhTestVoiceActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local indexes run from 1 to 11 and start at 1 because SparseIntArray.get returns 0 for a
     * missing key, so 0 can mean the layout is not handled here.
     */
    private static final int LAYOUT_ACTIVITYACINPUTVERIFYCODE = 1;
    private static final int LAYOUT_ACTIVITYACLOGINVERIFYCODE = 2;
    private static final int LAYOUT_ACTIVITYEDITTEXT2 = 3;
    private static final int LAYOUT_BASEACTIVITYSCREENSHOT = 4;
    private static final int LAYOUT_BASEACTIVITYSCREENSHOTHORIZONTAL = 5;
    private static final int LAYOUT_PHPRIVATESETTINGACTACTIVITY = 6;
    private static final int LAYOUT_PHSCANCARDRESULTACTIVITY = 7;
    private static final int LAYOUT_PHTESTINPUTTEXTACTACTIVITY = 8;
    private static final int LAYOUT_PHTESTNATIVESCOREACTIVITY = 9;
    private static final int LAYOUT_PHTESTOPENACTACTIVITY = 10;
    private static final int LAYOUT_PHTESTVOICEACTIVITY = 11;

    /**
     * Adding a layout takes an entry here, a constant above, a case in getDataBinder and a tag in
     * InnerLayoutIdLookup; the capacity of 11 matches the entries put in the static block.
     */
    private static final SparseIntArray layoutIndexById = new SparseIntArray(11);

    static {
        layoutIndexById.put(R.layout.activity_ac_input_verify_code, LAYOUT_ACTIVITYACINPUTVERIFYCODE);
        layoutIndexById.put(R.layout.activity_ac_login_verify_code, LAYOUT_ACTIVITYACLOGINVERIFYCODE);
        layoutIndexById.put(R.layout.activity_edit_text2, LAYOUT_ACTIVITYEDITTEXT2);
        layoutIndexById.put(R.layout.base_activity_screen_shot, LAYOUT_BASEACTIVITYSCREENSHOT);
        layoutIndexById.put(R.layout.base_activity_screen_shot_horizontal, LAYOUT_BASEACTIVITYSCREENSHOTHORIZONTAL);
        layoutIndexById.put(R.layout.ph_private_setting_act_activity, LAYOUT_PHPRIVATESETTINGACTACTIVITY);
        layoutIndexById.put(R.layout.ph_scan_card_result_activity, LAYOUT_PHSCANCARDRESULTACTIVITY);
        layoutIndexById.put(R.layout.ph_test_input_text_act_activity, LAYOUT_PHTESTINPUTTEXTACTACTIVITY);
        layoutIndexById.put(R.layout.ph_test_native_score_activity, LAYOUT_PHTESTNATIVESCOREACTIVITY);
        layoutIndexById.put(R.layout.ph_test_open_act_activity, LAYOUT_PHTESTOPENACTACTIVITY);
        layoutIndexById.put(R.layout.ph_test_voice_activity, LAYOUT_PHTESTVOICEACTIVITY);
    }

    /**
     * Builds a new list on every call, with fresh instances of four other mappers: the androidx
     * base adapters mapper and those of the base, course and discovery packages.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.alvevel.phonics.base.DataBinderMapperImpl());
        result.add(new com.alvevel.phonics.course.DataBinderMapperImpl());
        result.add(new com.alvevel.phonics.discovery.DataBinderMapperImpl());
        return result;
    }

    /**
     * Example: R.layout.ph_test_voice_activity gives index 11, and a root view tagged
     * "layout/ph_test_voice_activity_0" yields a new PhTestVoiceActivityBindingImpl. Any other
     * layout id gives index 0 and returns null without reading the tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIndexById.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // For a handled layout a missing tag is an error, raised as a RuntimeException rather
            // than returned as null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares its expected tag string with the tag, so a non-String tag or a
            // different suffix fails the match and throws IllegalArgumentException quoting the tag
            // received.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYACINPUTVERIFYCODE: {
                    if ("layout/activity_ac_input_verify_code_0".equals(tag)) {
                        return new ActivityAcInputVerifyCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ac_input_verify_code is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYACLOGINVERIFYCODE: {
                    if ("layout/activity_ac_login_verify_code_0".equals(tag)) {
                        return new ActivityAcLoginVerifyCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ac_login_verify_code is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYEDITTEXT2: {
                    if ("layout/activity_edit_text2_0".equals(tag)) {
                        return new ActivityEditText2BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_edit_text2 is invalid. Received: " + tag);
                }
                case  LAYOUT_BASEACTIVITYSCREENSHOT: {
                    if ("layout/base_activity_screen_shot_0".equals(tag)) {
                        return new BaseActivityScreenShotBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for base_activity_screen_shot is invalid. Received: " + tag);
                }
                case  LAYOUT_BASEACTIVITYSCREENSHOTHORIZONTAL: {
                    if ("layout/base_activity_screen_shot_horizontal_0".equals(tag)) {
                        return new BaseActivityScreenShotHorizontalBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for base_activity_screen_shot_horizontal is invalid. Received: " + tag);
                }
                case  LAYOUT_PHPRIVATESETTINGACTACTIVITY: {
                    if ("layout/ph_private_setting_act_activity_0".equals(tag)) {
                        return new PhPrivateSettingActActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ph_private_setting_act_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_PHSCANCARDRESULTACTIVITY: {
                    if ("layout/ph_scan_card_result_activity_0".equals(tag)) {
                        return new PhScanCardResultActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ph_scan_card_result_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_PHTESTINPUTTEXTACTACTIVITY: {
                    if ("layout/ph_test_input_text_act_activity_0".equals(tag)) {
                        return new PhTestInputTextActActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ph_test_input_text_act_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_PHTESTNATIVESCOREACTIVITY: {
                    if ("layout/ph_test_native_score_activity_0".equals(tag)) {
                        return new PhTestNativeScoreActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ph_test_native_score_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_PHTESTOPENACTACTIVITY: {
                    if ("layout/ph_test_open_act_activity_0".equals(tag)) {
                        return new PhTestOpenActActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ph_test_open_act_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_PHTESTVOICEACTIVITY: {
                    if ("layout/ph_test_voice_activity_0".equals(tag)) {
                        return new PhTestVoiceActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ph_test_voice_activity is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids absent from layoutIndexById, since indexes 1 to 11 each have
        // a case that returns or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below is always
        // present.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIndexById.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The switch has no cases, so for a handled layout this overload only checks that the
            // first view has a tag and then returns null.
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    /**
     * Inverse of the tag check in getDataBinder: "layout/ph_test_voice_activity_0" gives
     * R.layout.ph_test_voice_activity, and any other string gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // Returning here also means a null tag never triggers initialization of
        // InnerLayoutIdLookup.
        if (tag == null) {
            return 0;
        }
        // The HashMap returns null for an unknown tag, which becomes 0 so the unboxing never meets
        // null.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an absent key, so any id other than 0, 1 or 2 yields
        // null.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * As a nested class, its table is built only when convertBrIdToString first reads sKeys,
     * because Java initializes a class on first use of a non-constant static field.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(3);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "view");
            sKeys.put(2, "viewModel");
        }
    }

    /**
     * Also built lazily, on first access. It holds the same eleven layouts as layoutIndexById,
     * keyed by the exact tag strings that getDataBinder compares against, so a tag changed in one
     * place must change in the other.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

        static {
            sKeys.put("layout/activity_ac_input_verify_code_0", R.layout.activity_ac_input_verify_code);
            sKeys.put("layout/activity_ac_login_verify_code_0", R.layout.activity_ac_login_verify_code);
            sKeys.put("layout/activity_edit_text2_0", R.layout.activity_edit_text2);
            sKeys.put("layout/base_activity_screen_shot_0", R.layout.base_activity_screen_shot);
            sKeys.put("layout/base_activity_screen_shot_horizontal_0", R.layout.base_activity_screen_shot_horizontal);
            sKeys.put("layout/ph_private_setting_act_activity_0", R.layout.ph_private_setting_act_activity);
            sKeys.put("layout/ph_scan_card_result_activity_0", R.layout.ph_scan_card_result_activity);
            sKeys.put("layout/ph_test_input_text_act_activity_0", R.layout.ph_test_input_text_act_activity);
            sKeys.put("layout/ph_test_native_score_activity_0", R.layout.ph_test_native_score_activity);
            sKeys.put("layout/ph_test_open_act_activity_0", R.layout.ph_test_open_act_activity);
            sKeys.put("layout/ph_test_voice_activity_0", R.layout.ph_test_voice_activity);
        }
    }
}
