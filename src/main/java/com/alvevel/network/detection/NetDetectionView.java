package com.alvevel.network.detection;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvevel.phonics.R;

/**
 * Shows a detector's output as it runs: a progress bar while it runs, then copy, recheck and
 * share buttons for the finished report. Setting the detector starts it.
 */
public class NetDetectionView extends FrameLayout implements NetDetector.DetectListener, View.OnClickListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NetDetector detector;
    private ScrollView scrollView;
    private TextView tvResult;
    private View progress;
    private View btnRoot;

    public NetDetectionView(Context context) {
        this(context, null);
    }

    public NetDetectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetDetectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_net_detection, this, true);
        scrollView = findViewById(DetectionViewIds.scrollView);
        tvResult = findViewById(DetectionViewIds.tvResult);
        progress = findViewById(DetectionViewIds.progress);
        btnRoot = findViewById(DetectionViewIds.btnRoot);
        findViewById(DetectionViewIds.btnCopy).setOnClickListener(this);
        findViewById(DetectionViewIds.btnRecheck).setOnClickListener(this);
        findViewById(DetectionViewIds.btnShare).setOnClickListener(this);
    }

    public void setDetector(NetDetector detector) {
        this.detector = detector;
        tvResult.setText("");
        progress.setVisibility(VISIBLE);
        btnRoot.setVisibility(GONE);
        detector.start(this);
    }

    @Override
    public void onMessage(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tvResult.append(msg);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });
    }

    @Override
    public void onFinish() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(GONE);
                btnRoot.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void onError(final Exception e) {
        onMessage("\n" + e + "\n");
        onFinish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String report = tvResult.getText().toString();
        if (id == DetectionViewIds.btnCopy) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("net detection", report));
            Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
        } else if (id == DetectionViewIds.btnShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, report);
            getContext().startActivity(Intent.createChooser(intent, null));
        } else if (id == DetectionViewIds.btnRecheck) {
            // A finished detector has quit its thread, so a new check starts the screen again.
            if (detector != null && detector.isRunning()) {
                return;
            }
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).recreate();
            }
        }
    }
}
