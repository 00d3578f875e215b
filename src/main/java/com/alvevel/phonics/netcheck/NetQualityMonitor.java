/*
 * Shows network quality on a bound ImageView and reports each reading through ReportManager.
 * Binding an icon starts a NetDetector whose DNS ping task yields quality readings on a 10 s loop
 * interval, while onRtcQuality feeds in remapped RTC quality values. Both post a Message to a
 * main-thread Handler that picks the icon drawable, using what 1 for ping and 2 for RTC.
 * onRtcQuality drops readings until the handler exists, which happens on the first bindIcon with a
 * non-null icon.
 */
package com.alvevel.phonics.netcheck;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alvevel.network.detection.DetectTask;
import com.alvevel.network.detection.DnsPingTask;
import com.alvevel.network.detection.NetDetector;
import com.alvevel.network.detection.UploadStrategy;
import com.alvevel.phonics.R;
import com.obvalia.utils.AppContextHolder;
import app.analytics.ReportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetQualityMonitor {

    private static volatile NetQualityMonitor instance;
    NetDetector detector;
    /**
     * Read by the handler at display time, so rebinding swaps the target without restarting
     * anything. A null icon turns updates into no-ops.
     */
    private ImageView qualityIcon;
    private Handler handler;

    /**
     * When set, ping readings stop changing the icon, while RTC readings still do.
     */
    private boolean silenced = false;

    private NetQualityMonitor() {
    }

    public static NetQualityMonitor getInstance() {
        if (instance == null) {
            synchronized (NetQualityMonitor.class) {
                if (instance == null) {
                    instance = new NetQualityMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call builds the detector and the handler. Later calls find a detector and
     * return without creating new ones.
     */
    private void startDetection() {
        if (detector != null) {
            stop();
            return;
        }

        detector = new NetDetector(AppContextHolder.getContext());
        detector.setLoopInterval(10 * 1000L);

        String[] domains = {"detect.example"};
        List<DetectTask> tasks = new ArrayList<>();
        tasks.add(new DnsPingTask(detector, domains, new UploadStrategy.QualityCallback() {
            @Override
            public void onQuality(int quality) {
                Map<String, Object> params = new HashMap<>();
                params.put("quality", quality);
                ReportManager.reportWithParams(AppContextHolder.getContext(), "NetQuality", "ping", params);
                postQuality(quality, 1);
            }
        }));

        detector.addTasks(tasks);
        detector.start( new NetDetector.DetectListener() {
            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                try {
                    if (silenced) {
                        if (msg.what == 1) {
                            return;
                        }
                    }
                    int quality = msg.arg1;
                    if (qualityIcon != null) {
                        // Quality 1 to 4 map to the good, normal, poor and outage drawables. Any
                        // other value, such as 0, shows normal.
                        if (quality == 1) {
                            qualityIcon.setImageResource(R.drawable.ic_net_state_good);
                        } else if (quality == 2) {
                            qualityIcon.setImageResource(R.drawable.ic_net_state_nomal);
                        } else if (quality == 3) {
                            qualityIcon.setImageResource(R.drawable.ic_net_state_poor);
                        } else if (quality == 4) {
                            qualityIcon.setImageResource(R.drawable.ic_net_state_outage);
                        } else {
                            qualityIcon.setImageResource(R.drawable.ic_net_state_nomal);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void postQuality(int quality, int tag) {
        if (handler == null) {
            //handler 未初始化的情况下，其实就是没调startDetection，只上报就行了
            return;
        }
        Message message = Message.obtain();
        message.arg1 = quality;
        message.what = tag;// 1，代表ping，2，表示rtc的质量
        handler.sendMessage(message);
    }

    public void pause() {
        if (detector != null) {
            detector.pause();
        }
    }

    public void stop() {
        if (detector != null) {
            detector.resume();
        }
    }

    /**
     * Unlike the ping path, nothing is reported when no handler exists yet. RTC values are
     * remapped to the icon scale: 1 and 2 become good, 3 becomes normal, and 4 and 5 become poor.
     * For example, RTC 4 posts 3 and shows the poor drawable.
     */
    public void onRtcQuality(int quality) {
        if (handler == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("quality", quality);
        ReportManager.reportWithParams(AppContextHolder.getContext(), "NetQuality", "rtc", params);
        int realQuality = 4;//默认是差的
        switch (quality) {
            case 1: {
                realQuality = 1;
                break;
            }
            case 2: {
                realQuality = 1;
                break;
            }
            case 3: {
                realQuality = 2;
                break;
            }
            case 4: {
                realQuality = 3;
                break;
            }
            case 5: {
                realQuality = 3;
                break;
            }
            default: {
                // Values outside 1 to 5 land here. Those below 6, such as 0 or negatives, post 2
                // (normal), while 6 and above keep the default 4 (outage).
                if (quality < 6) {
                    realQuality = 2;
                }
                break;
            }
        }
        postQuality(realQuality, 2);
    }

    /**
     * A non-null icon starts detection on the first bind. A null icon pauses the detector but
     * keeps the handler, so RTC readings still arrive with no icon to update.
     */
    public void bindIcon(ImageView icon) {
        this.qualityIcon = icon;
        if (icon != null) {
            startDetection();
        } else {
            pause();
        }
    }

    public void setSilenced(boolean silenced) {
        this.silenced = silenced;
    }
}
