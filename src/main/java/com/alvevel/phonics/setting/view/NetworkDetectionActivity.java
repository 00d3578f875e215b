/*
 * Network diagnosis screen. initData reads the net_detection online config for host domains and
 * download URLs. It then builds app info, network info, host, download and upload tasks in that
 * list order, gives them to a NetDetector and binds the detector to the detection view. Pressing
 * back while the detector runs asks for confirmation before stopping it and closing.
 */
package com.alvevel.phonics.setting.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.network.detection.AppInfoTask;
import com.alvevel.network.detection.DetectTask;
import com.alvevel.network.detection.DownloadTestTask;
import com.alvevel.network.detection.HostDiagnoseTask;
import com.alvevel.network.detection.NetDetectionView;
import com.alvevel.network.detection.NetDetector;
import com.alvevel.network.detection.NetworkInfoTask;
import com.alvevel.phonics.R;
import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.obvalia.utils.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDetectionActivity extends BaseActivity {
    NetDetectionView detectionView;

    NetDetector detector;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NetworkDetectionActivity.class));
    }

    /**
     * Converts a JSON array to strings with optString. A null or empty array yields null instead
     * of an empty array, so a task receives null when the config omits its list.
     */
    private String[] parseStringArray(JSONArray arr) {
        if (arr == null || arr.length() <= 0) {
            return null;
        }

        int len = arr.length();
        String[] result = new String[len];
        for (int i = 0; i < len; i++) {
            result[i] = arr.optString(i);
        }
        return result;
    }

    @Override
    protected boolean parseArguments() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_detection_ph;
    }

    @Override
    protected void initViews() {
        detectionView = findViewById(R.id.detectionView);
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initData() {
        navigationBar.setLeftText("网络诊断");

        detector = new NetDetector(getBaseContext());

        String strConfig = OnlineConfigManager.getInstance().getString("net_detection");
        String[] hostDomains = null;
        String[] downloadUrls = null;

        // With no config, both lists stay null. A config that is not valid JSON throws a
        // RuntimeException out of initData.
        if (!TextUtils.isEmpty(strConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(strConfig);
                hostDomains = parseStringArray(jsonObject.optJSONArray("domains"));
                downloadUrls = parseStringArray(jsonObject.optJSONArray("downloads"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        List<DetectTask> tasks = new ArrayList<>();

        // Extra info for the app info task: the user id as a string, the channel and the default
        // locale's language tag. A failed put is only printed.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", "" + AccountManager.getAccount().getUserId());
            params.put("channel", AccountManager.getAppInfo().getChannel());
            params.put("当前语言", Locale.getDefault().toLanguageTag());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tasks.add(new AppInfoTask(detector, params));
        tasks.add(new NetworkInfoTask(detector));
        tasks.add(new HostDiagnoseTask(detector, hostDomains));
        tasks.add(new DownloadTestTask(detector, downloadUrls));
        tasks.add(new UploadTestTask(detector));

        // Tasks are queued on the detector before it is handed to the view.
        detector.addTasks(tasks);

        detectionView.setDetector(detector);
    }

    @Override
    public void onBackPressed() {
        if (detector.isRunning()) {
            // The dialog must be shown before its message TextView can be found and centred.
            // Choosing the negative button only dismisses it.
            TextView msg = new AlertDialog.Builder(this)
                    .setTitle(" ").setMessage("正在检测中。。。确定退出?")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stops the running tasks before closing the screen.
                            detector.stop();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show().findViewById(android.R.id.message);
            msg.setGravity(Gravity.CENTER);
        } else {
            super.onBackPressed();
        }
    }
}
