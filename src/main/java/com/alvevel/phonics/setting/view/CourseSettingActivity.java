/*
 * Course settings screen where each row shows a flag stored in RemoteConfigs, and a tap flips the
 * stored value and redraws the row. The switch rows keep no state of their own. Each toggle
 * therefore reads the current value from RemoteConfigs, inverts it, and updates both the view and
 * the store. The camera row instead cycles a rotation angle in 90-degree steps.
 */
package com.alvevel.phonics.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.netcheck.RemoteConfigs;

public class CourseSettingActivity extends PhBaseActivity implements View.OnClickListener {

    private SettingSwitchView dragProgressSwitch;
    private SettingSwitchView avatarEffectSwitch;
    private SettingSwitchView recordAutoStopSwitch;
    private SettingSwitchView voiceCallSwitch;
    private SettingTextView cameraRotateView;
    private SettingSwitchView attentionCheckSwitch;
    private SettingSwitchView teacherVolumeSwitch;

    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CourseSettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_setting_ph;
    }

    @Override
    protected void initViews() {
        dragProgressSwitch = findViewById(R.id.dragProgressSwitch);
        avatarEffectSwitch = findViewById(R.id.avatarEffectSwitch);
        recordAutoStopSwitch = findViewById(R.id.recordAutoStopSwitch);
        voiceCallSwitch = findViewById(R.id.voiceCallSwitch);
        cameraRotateView = findViewById(R.id.cameraRotateView);
        attentionCheckSwitch = findViewById(R.id.attentionCheckSwitch);
        teacherVolumeSwitch = findViewById(R.id.teacherVolumeSwitch);

        navigationBar.setLeftText("学习设置");
        dragProgressSwitch.setTitle("上课过程禁止拖动进度条");
        avatarEffectSwitch.setTitle("上课过程禁用头饰特效");
        recordAutoStopSwitch.setTitle("录音跟读禁止自动结束收音");
        voiceCallSwitch.setTitle("上课过程禁用语音呼叫老师功能");
        cameraRotateView.setTitle("上课过程中摄像头旋转角度");
        attentionCheckSwitch.setTitle("上课过程中禁用注意力检测");
        teacherVolumeSwitch.setTitle("上课过程中老师音量增强");

        // One listener serves every row, and onClick tells them apart by view identity.
        dragProgressSwitch.setOnClickListener(this);
        avatarEffectSwitch.setOnClickListener(this);
        recordAutoStopSwitch.setOnClickListener(this);
        voiceCallSwitch.setOnClickListener(this);
        cameraRotateView.setOnClickListener(this);
        attentionCheckSwitch.setOnClickListener(this);
        teacherVolumeSwitch.setOnClickListener(this);

        dragProgressSwitch.setChecked(RemoteConfigs.isSkipVideo());
        avatarEffectSwitch.setChecked(RemoteConfigs.isProfileDecorationForbidden());
        // This row is inverted: checked means the automatic end of recording is off.
        recordAutoStopSwitch.setChecked(!RemoteConfigs.isAutoEndRecognizeEnabled());
        voiceCallSwitch.setChecked(RemoteConfigs.isDisableWakeupTeacher());
        // Shown as the stored angle with a degree sign, e.g. 90°.
        cameraRotateView.setTvValue(RemoteConfigs.getCourseCameraRotate() + "°");
        attentionCheckSwitch.setChecked(RemoteConfigs.isForbidFaceTrack());
        teacherVolumeSwitch.setChecked(RemoteConfigs.isAnticadenceEnabled());

    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.onViewClicked(view);
        // Each branch derives the new state from RemoteConfigs rather than from the view, since
        // SettingSwitchView offers no checked getter.
        if (view == dragProgressSwitch) {
            boolean checked = !RemoteConfigs.isSkipVideo();
            dragProgressSwitch.setChecked(checked);
            RemoteConfigs.setSkipVideo(checked);

        } else if (view == avatarEffectSwitch) {
            boolean checked = !RemoteConfigs.isProfileDecorationForbidden();
            avatarEffectSwitch.setChecked(checked);
            RemoteConfigs.setProfileDecorationForbidden(checked);

        } else if (view == attentionCheckSwitch) {
            boolean checked = !RemoteConfigs.isForbidFaceTrack();
            attentionCheckSwitch.setChecked(checked);
            RemoteConfigs.setForbidFaceTrack(checked);

        } else if (view == recordAutoStopSwitch) {
            // Because the row is inverted, the old enabled value becomes the new checked state and
            // its negation is stored. For example, enabled true gives a checked row and
            // setAutoEndRecognize(false).
            boolean checked = RemoteConfigs.isAutoEndRecognizeEnabled();
            recordAutoStopSwitch.setChecked(checked);
            RemoteConfigs.setAutoEndRecognize(!checked);

        } else if (view == voiceCallSwitch) {
            boolean checked = !RemoteConfigs.isDisableWakeupTeacher();
            voiceCallSwitch.setChecked(checked);
            RemoteConfigs.setDisableWakeupTeacher(checked);

        } else if (view == cameraRotateView) {
            // Steps 0, 90, 180, 270 and back to 0; the modulo wraps 270+90 = 360 to 0.
            int angle = (RemoteConfigs.getCourseCameraRotate() + 90) % 360;
            cameraRotateView.setTvValue(angle + "°");
            RemoteConfigs.setCourseCameraRotate(angle);
        } else if (view == teacherVolumeSwitch) {
            boolean checked = !RemoteConfigs.isAnticadenceEnabled();
            teacherVolumeSwitch.setChecked(checked);
            RemoteConfigs.setAnticadence(checked);
        }

    }
}
