/*
 * Subclass of CourseSettingActivity that adds nothing, so all behavior is inherited.
 */
package com.alvevel.phonics.setting.view;

public class CourseSettingLandActivity extends CourseSettingActivity {
}
