/*
 * Subclass of NetworkDetectionActivity that adds nothing, so all behavior is inherited.
 */
package com.alvevel.phonics.setting.view;

public class NetworkDetectionLandActivity extends NetworkDetectionActivity {
}
