package com.alvevel.phonics.rtc.aicamera;

import com.alvevel.phonics.R;

import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alvevel.business.widget.BounceClickListener;
import com.alvevel.business.widget.CornerImageView;
import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.alvevel.phonics.base.utils.FadeAnimator;
import com.alvevel.phonics.rtc.TencentAiActivity;
import com.alvevel.phonics.rtc.bridge.HomeworkReporter;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.ViewRegistry;
import app.media.ContextUtils;
import app.media.ScreenUtils2;
import lib.resource.asset.core.preload.AssetLoader;

import java.io.File;

/**
 * Hosts the live camera preview (a GLSurfaceView), a still preview image and a result panel with
 * capture, upload and exit buttons. The renderer is created on the first showCamera call, and
 * reused after that.
 */
public class CameraAiView extends RelativeLayout {
    private GLSurfaceView glView;
    private CameraRenderer renderer;
    private boolean useFrontCamera;
    private FadeAnimator animHelper;

    private CornerImageView previewImage;
    private FadeAnimator previewAnimHelper;
    private AiPicSaver picSaver;

    private ConstraintLayout resultPanel;
    private ImageView thumbnailView;
    private ImageView uploadButton;
    private TextView countText;
    private int photoCount;
    private ImageView captureButton;
    private ImageView exitButton;
    private ImageView switchCameraButton;
    private ConstraintLayout cameraContainer;

    public CameraAiView(Context context) {
        super(context);
        this.initViews();
    }

    public CameraAiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public CameraAiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    private void initViews() {
        AssetLoader.init(this.getContext());
        ScreenUtils2.init(this.getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(2131493335, this);
        this.glView = findViewById(R.id.gl_view);
        this.switchCameraButton = findViewById(R.id.ivSwitch);
        this.cameraContainer = findViewById(R.id.clCurPicRoot);
        this.previewImage = findViewById(R.id.ivCurPic);
        this.initActionButtons();

        int r = ScreenUtils2.dpToPx(9.0F, this.getContext());
        this.previewImage.setCornerRadii(r, r, r, r);
        this.picSaver = new AiPicSaver();
        this.previewAnimHelper = new FadeAnimator(this.cameraContainer);
        // A GLES 2 context must be requested before setRenderer is called. setRenderer only
        // happens later, in showCamera. Keeping the context over pause keeps the camera texture
        // where the device allows it.
        this.glView.setEGLContextClientVersion(2);
        this.glView.setPreserveEGLContextOnPause(true);
        animHelper = new FadeAnimator(this);
        animHelper.setDuration(500);
        switchCameraButton.setOnClickListener(new BounceClickListener() {
            @Override
            protected void onDelayedClick(View v) {
                // Switching is ignored while this view fades. showCamera creates the renderer, or
                // switches its camera, during that fade.
                if (animHelper.isRunning()) {
                    return;
                }
                // The flag is flipped first, so the side stored here is the side the pipeline is
                // asked to open.
                useFrontCamera = !useFrontCamera;
                renderer.getCamera().switchCamera(useFrontCamera);
            }
        });
        ViewRegistry.getInstance().register(switchCameraButton);
    }

    private void initActionButtons() {
        exitButton = findViewById(R.id.ivClose);
        resultPanel = findViewById(R.id.takePhotoRoot);
        thumbnailView = findViewById(R.id.ivPhoto);
        uploadButton = findViewById(R.id.ivConfirm);
        captureButton = findViewById(R.id.ivTakePhoto);
        countText = findViewById(R.id.tvPhotoCount);
        View.OnClickListener btnListener = new BounceClickListener() {
            @Override
            protected void onDelayedClick(View v) {
                if (v == captureButton) {
                    // Only queues a request. The pipeline writes the file on the GL thread at a
                    // later frame, and only in mode 2 while not recording. The callback therefore
                    // runs on that thread, so the thumbnail load is posted to the UI thread.
                    renderer.getCamera().setPendingSave(HomeworkReporter.getInstance().newFileName(false), new CameraPipeline.SaveCallback() {
                        @Override
                        public void onSaved(File file) {
                            thumbnailView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(getContext()).asBitmap()
                                            .load(file)
                                            .apply(new RequestOptions().centerCrop())
                                            .into(thumbnailView);
                                }
                            });
                        }
                    });
                    // The count goes up as soon as the button is clicked, before the file exists.
                    // This also shows the result panel.
                    setPhotoCount(photoCount + 1);
                } else if (v == uploadButton) {
                    Activity activity = ContextUtils.getActivity(getContext());
                    XCProgressHUD.show(activity, "正在上传资源");
                    // The finish callback may arrive off the main thread. Dismissing the HUD and
                    // changing the views are posted back to this view.
                    HomeworkReporter.getInstance().finishHomework(new Runnable() {
                        @Override
                        public void run() {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    XCProgressHUD.dismiss(activity);
                                    resultPanel.setVisibility(GONE);
                                    exitButton.setVisibility(GONE);
                                    // The online flag defaults to true, which sends the WAIT
                                    // variant of the finished event.
                                    if (OnlineConfigManager.getInstance()
                                            .getBoolean("android_hw_check_enable", true)) {
                                        EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE_FINISHED_WAIT));
                                    } else {
                                        EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE_FINISHED));
                                    }
                                }
                            });
                        }
                    });
                } else if (v == exitButton) {
                    resultPanel.setVisibility(GONE);
                    exitButton.setVisibility(GONE);
                    EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE_EXIT));
                }
            }
        };
        this.captureButton.setOnClickListener(btnListener);
        this.uploadButton.setOnClickListener(btnListener);
        this.exitButton.setOnClickListener(btnListener);
        ViewRegistry.getInstance().register(this.captureButton);
        ViewRegistry.getInstance().register(this.uploadButton);
        ViewRegistry.getInstance().register(this.exitButton);
    }


    /**
     * Capture mode: rotation and pipeline mode 2 stop periodic sampling and auto-recording, so
     * drawFrame only saves on request. Any running recording is stopped and handed to upload. Then
     * the front camera is forced.
     */
    public void startCapture() {
        this.renderer.setRotation(2);
        this.renderer.getCamera().setMode(2);
        this.renderer.getCamera().stopRecord();
        if (!this.useFrontCamera) {
            this.useFrontCamera = !this.useFrontCamera;
            this.renderer.getCamera().switchCamera(this.useFrontCamera);
        }

    }

    /**
     * Does nothing if the preview is already gone. Once the fade-out ends, the views are hidden,
     * the camera is closed and recording stops. Errors are only printed.
     */
    public void hidePreview() {
        try {
            if (this.glView.getVisibility() == GONE) {
                return;
            }
            animHelper.setListener(new FadeAnimator.Listener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationEnd() {
                    try {
                        glView.setVisibility(GONE);
                        cameraContainer.setVisibility(GONE);
                        if (renderer != null) {
                            renderer.getCamera().releaseFilter();
                            renderer.getCamera().stopRecord();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animHelper.animate(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hidePreviewImage() {
        // Skipped if the container is already hidden or its fade is still running. The fade itself
        // is posted to the UI thread.
        if (this.cameraContainer.getVisibility() == GONE) {
            return;
        }
        if (!previewAnimHelper.isRunning()) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    previewAnimHelper.animate(false);
                }
            });
        }
    }

    public void setCanSaveBmp(boolean canSaveBmp) {
        try {
            this.picSaver.setSaveEnabled(canSaveBmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPreviewShowing() {
        return this.glView.getVisibility() == View.VISIBLE;
    }

    public void release() {
        if (this.renderer != null) {
            this.renderer.destroy();
        }
    }

    /**
     * The renderer is built at the start of the fade-in on the first call; later calls only switch
     * the camera side. The rotation becomes the pipeline mode at the next onSurfaceChanged.
     */
    public void showCamera(boolean front, int rotation) {
        this.useFrontCamera = front;
        animHelper.setListener(new FadeAnimator.Listener() {
            @Override
            public void onAnimationStart() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A GLSurfaceView accepts setRenderer only once, so an existing
                            // renderer is reused instead of being replaced.
                            if (renderer == null) {
                                renderer = new CameraRenderer(glView, front);
                                renderer.setBitmapSaver(picSaver);
                                glView.setRenderer(renderer);
                                // Frames are drawn only when the camera texture reports a new
                                // frame, through requestRender in CameraRenderer.
                                glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                            } else {
                                renderer.getCamera().switchCamera(front);
                            }
                            renderer.setRotation(rotation);
                            glView.setVisibility(VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd() {

            }
        });
        animHelper.animate(true);
    }

    /**
     * Safe to call from any thread, because the bitmap is applied inside a post.
     */
    public void showCapturedBitmap(Bitmap bitmap) {
        post(new Runnable() {
            @Override
            public void run() {
                previewImage.setImageBitmap(bitmap);
                previewAnimHelper.animate(true);
            }
        });
    }

    /**
     * Always shows the panel and the exit button. With zero or fewer photos, the thumbnail and
     * upload button turn INVISIBLE and keep their space, while the count text goes GONE.
     */
    public void setPhotoCount(int count) {
        photoCount = count;
        boolean hasPhotos = count > 0;
        resultPanel.setVisibility(VISIBLE);
        exitButton.setVisibility(VISIBLE);

        if (hasPhotos) {
            thumbnailView.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            countText.setText(photoCount + "");
        } else {
            thumbnailView.setVisibility(View.INVISIBLE);
            uploadButton.setVisibility(View.INVISIBLE);
            countText.setVisibility(View.GONE);
        }
    }
}
