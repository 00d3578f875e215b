/*
 * Comment input bar that lets the user type a text comment, record a voice comment by press and
 * hold, attach pictures, and reply to a given comment. It keeps the reply target in currentComment
 * (null means a top-level comment), the chosen picture paths, and the last saved recording's path
 * and duration. Text goes straight to CommentViewListener.onCommentSubmit. A finished recording is
 * first reported through onRecordSaved; sendVoiceComment later takes an upload response, deletes
 * the local file and submits the URL parsed from it, so saveRecord must have run before it.
 * Picture picking is delegated through onAddPhotoClick, and the chosen paths come back through
 * setImage.
 */
package com.alvevel.phonics.moments.honor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.web.UploadResult;

import app.media.ScreenUtils2;
import app.comment.Comment;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.util.voice.VoiceRecordPressAndHoldView;
import com.obvalia.image.BitmapHelper;
import com.obvalia.utils.ImageUtils;
import com.obvalia.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class CommentView extends FrameLayout implements View.OnClickListener, VoiceRecordPressAndHoldView.StatusChangeListener {

    private ImageView switchModeButton;
    private ImageView addPhotoButton;//选择照片
    private TextView sendText;//发送文本评论
    private ImageView closeButton;//取消回复
    private Button recordButton;//录音按钮
    private ViewGroup imageContainer;
    private ImageView imagePreview;
    private EditText commentInput;//文本评论输入框
    private VoiceRecordPressAndHoldView voiceRecordView;
    private View replyBar;//回复对象提示栏
    private TextView targetNameText;//回复对象的名字

    /**
     * Reply target, where null means a new top-level comment; it is set by setCurrentComment and
     * cleared by clearComment, which the close button also calls.
     */
    private Comment currentComment;

    private View voiceContainer;//语音输入区域
    private ImageView deleteImageButton;//删除照片

    private String recordPath;//录音文件路径，录音完成后重命名保存
    /**
     * Length in seconds of the last saved recording, read in saveRecord and sent with the voice
     * comment.
     */
    private int recordDuration;

    private CommentViewListener listener;//监听器：点击添加照片、发送评论、录音完成后的事件。

    /**
     * Replaced as a whole by setImage and emptied by clearComment and the delete button; this list
     * object itself is what onCommentSubmit receives.
     */
    protected final ArrayList<String> imagePaths = new ArrayList<>();//已选择的图片路径

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: the layout must be inflated before getViews can find the children, and
        // bindListeners needs those views to be non-null.
        inflateLayout(context);//加载layout布局
        clearCurrentComment();//清除评论
        getViews();//加载view
        showDefaultHint();//初始化提示文字
        bindListeners();//绑定监听事件
    }

    private void clearCurrentComment() {
        currentComment = null;
    }

    private void bindListeners() {
        // Both the voice area and the record button hand their touch events to voiceRecordView,
        // which runs the press-and-hold recording and reports its states back to onStatusChanged.
        voiceContainer.setOnTouchListener(voiceRecordView);
        recordButton.setOnTouchListener(voiceRecordView);
        voiceRecordView.setOnStatusChangeListener(this);//设置监听器，可见onStatusChanged方法
        switchModeButton.setOnClickListener(this);//点击事件，可见onClick方法。
        addPhotoButton.setOnClickListener(this);
        sendText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteImageButton.setOnClickListener(this);
    }

    /**
     * 录音按钮初始化
     */
    private void showDefaultHint() {
        recordButton.setText(getContext().getString(R.string.click_to_record));
        voiceRecordView.setAutoStopEnabled(false);
    }

    /**
     * 查找子view
     */
    private void getViews() {
        replyBar = findViewById(R.id.replyBarRL);
        targetNameText = (TextView) findViewById(R.id.targetNameTV);
        closeButton = (ImageView) findViewById(R.id.closeButton);
        deleteImageButton = (ImageView) findViewById(R.id.deleteImageButton);
        addPhotoButton = (ImageView) findViewById(R.id.addPhotoButton);
        switchModeButton = (ImageView) findViewById(R.id.switchModeButton);
        recordButton = (Button) findViewById(R.id.recordButton);
        voiceContainer = findViewById(R.id.voiceRL);
        sendText = (TextView) findViewById(R.id.sendTextButton);
        commentInput = (EditText) findViewById(R.id.commentInput);
        voiceRecordView = (VoiceRecordPressAndHoldView) findViewById(R.id.voiceView);
        imageContainer = (ViewGroup) findViewById(R.id.imageContainerLL);
        imagePreview = (ImageView) findViewById(R.id.imageView);
    }

    /**
     * 把评论内容交给监听器发送，没有任何内容时不发送。
     * @param text
     * @param audioUrl
     * @param duration
     */
    private void sendComment(String text, String audioUrl, int duration) {
        // Nothing is sent when the text, the audio URL and the pictures are all empty, and any one
        // of them is enough; for example, pictures with blank text still go out from the send
        // button. With no listener set, the content is dropped silently.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(audioUrl) && this.imagePaths.size() == 0) {//判断是否有待发送的评论内容
            return;
        }

        if (listener != null) {
            // The listener receives the reply target (null for a top-level comment) and the
            // imagePaths field itself rather than a separate list.
            listener.onCommentSubmit(currentComment, audioUrl, duration, text, imagePaths);
        }
    }

    /**
     * 切换语音或者文字输入框
     */
    private void toggleInputMode() {
        // The voice area's visibility serves as the mode flag: GONE means text mode.
        if (voiceContainer.getVisibility() == GONE) {//当前为文字输入，切换到语音输入
            switchModeButton.setImageResource(R.drawable.s_icon_keyboard);//改为一个小键盘

            voiceContainer.setVisibility(VISIBLE);//显示录音的view
            commentInput.setVisibility(GONE);//文字评论的view
            sendText.setVisibility(GONE);
            // 是不是在回复评论？
            if (currentComment != null) {
                replyBar.setVisibility(VISIBLE);//显示回复对象
            }
            // The cast requires the view to sit in an Activity context; any other context throws
            // ClassCastException.
            ScreenUtils2.hideSoftInput((Activity) getContext());//隐藏键盘
        } else {//当前为语音输入，切换到文字输入
            switchModeButton.setImageResource(R.drawable.s_icon_voice);//改为语音图标

            voiceContainer.setVisibility(GONE);
            commentInput.setVisibility(VISIBLE);//显示输入框
            sendText.setVisibility(VISIBLE);
            // In text mode the reply target appears as the input hint set by setCurrentComment, so
            // the bar is hidden. Typed text is kept while in voice mode but discarded on each
            // return to text mode.
            replyBar.setVisibility(GONE);//隐藏回复对象
            commentInput.setText("");
            ScreenUtils2.showSoftInput(commentInput, getContext());//显示键盘
        }
    }

    @Override
    public void onStatusChanged(VoiceRecordPressAndHoldView.RecordStatus status) {
        Logger.d("status: " + status);
        // kIdle and kRecordSucc both restore the idle label, and the pressed state follows whether
        // recording is in progress or waiting to cancel.
        switch (status) {
            case kIdle://空闲
            case kRecordSucc://录音成功
                recordButton.setText(getContext().getString(R.string.touch_to_record));
                recordButton.setPressed(false);
                break;
            case kRecording://开始录音
                recordButton.setText(getContext().getString(R.string.recording_hint));
                recordButton.setPressed(true);
                break;
            case kRecordWaitCancel://等待取消
                recordButton.setText(getContext().getString(R.string.doing_to_cancel));
                recordButton.setPressed(true);
                break;
            default:
                break;
        }

        //录音成功后，
        if (VoiceRecordPressAndHoldView.RecordStatus.kRecordSucc == status) {
            saveRecord();//保存录音文件
        }
    }

    private void saveRecord() {

        // The record directory string is used as a prefix with no separator added, followed by the
        // current time in milliseconds and an .amr suffix; for example, time 1234 gives recordDir
        // + "1234.amr".
        this.recordPath = AppGlobals.getSettingsManager().getRecordDir() + System.currentTimeMillis() + ".amr";

        //重命名录音文件，失败时使用原始路径
        File recordFile = new File(recordPath);
        if (recordFile.exists()) {
            recordFile.delete();
        }

        File origialFile = new File(voiceRecordView.getRecordFilePath());
        // If the rename fails, the recording stays at the record view's own path; that path is the
        // one reported to the listener and later deleted by sendVoiceComment.
        if (!origialFile.renameTo(recordFile)) {
            this.recordPath = origialFile.getPath();
        }

        //保存录音时长
        recordDuration = voiceRecordView.getDurationSecs();

        // The listener gets the final path to upload, while recordPath and recordDuration stay set
        // for sendVoiceComment.
        if (listener != null) {
            listener.onRecordSaved(recordPath);
        }
    }

    /**
     * 加载对应的布局。
     * @param context
     */
    protected void inflateLayout(Context context) {
        // Being protected, this can be overridden to inflate another layout, which must still
        // contain every id looked up in getViews.
        LayoutInflater.from(context).inflate(R.layout.view_comment, this);
    }

    /**
     * Returns to text mode without touching the reply target or the chosen pictures, unlike
     * clearComment.
     */
    public void resetInput() {
        switchModeButton.setImageResource(R.drawable.s_icon_voice);//默认显示麦克风图标

        voiceContainer.setVisibility(GONE);
        commentInput.setVisibility(VISIBLE);//默认显示输入框
        sendText.setVisibility(VISIBLE);//默认显示發送按钮
        replyBar.setVisibility(GONE);//默认回复内容的bar不显示
        commentInput.setText("");//清空输入框的文字
    }

    /**
     * Drops the reply target and the pictures but keeps any typed text; clearAll also empties the
     * text.
     */
    public void clearComment() {
        currentComment = null;//清除评论
        commentInput.setHint("");//清除输入框提示内容
        targetNameText.setText("");//清空回复对象
        imagePaths.clear();//清空图片路径

        replyBar.setVisibility(GONE);//隐藏回复栏
        imageContainer.setVisibility(GONE);//隐藏图片
    }

    public void clearAll() {
        clearComment();
        commentInput.setText("");
    }

    /**
     * Shows or hides the add-photo and send buttons together.
     */
    public void setActionsVisible(boolean isVisible) {
        if (isVisible) {
            addPhotoButton.setVisibility(VISIBLE);
            sendText.setVisibility(VISIBLE);
        } else {
            addPhotoButton.setVisibility(GONE);
            sendText.setVisibility(GONE);
        }
    }

    /**
     * Shows the keyboard on the input: the detail screen calls this when the user goes to comment
     * (the header's comment button, a list's comment tap, pictures picked for a comment).
     */
    public void hideKeyboard(Context context) {
        ScreenUtils2.showSoftInput(commentInput, context);
    }

    public void clearIfEmpty() {
        // Reply state is dropped only when the bar is idle: empty text, text mode and no pictures.
        // For example, a reply with a pending picture keeps its target.
        if (TextUtils.isEmpty(commentInput.getText()) && voiceContainer.getVisibility() != VISIBLE && this.imagePaths.size() == 0) {
            clearComment();
        }
    }

    public void sendVoiceComment(String response) {
        // recordPath must already be set by saveRecord. The local file is deleted before the
        // response is parsed, and the comment goes out with null text, the parsed URL and the
        // saved duration; if that URL is empty and no pictures are chosen, sendComment sends
        // nothing.
        File file = new File(recordPath);
        file.delete();
        UploadResult uploader = new UploadResult();
        uploader.parse(response);
        sendComment(null, uploader.getUrl(), recordDuration);
    }

    @AutoClick
    @Override
    public void onClick(View clickedView) {
        AutoClickHelper.trackClick(clickedView);
        int id = clickedView.getId();
        // Dispatches on the view id; the send button submits only the typed text, with no audio
        // and a duration of 0.
        if (R.id.switchModeButton == id) {//切换输入方式
            toggleInputMode();
        } else if (R.id.sendTextButton == id) {//点击发送按钮
            sendComment(commentInput.getText().toString(), null, 0);
        } else if (R.id.deleteImageButton == id) {//如果点击到删除图片
            // Removes every chosen picture, not just the first one shown in the preview.
            this.imagePaths.clear();
            imageContainer.setVisibility(GONE);
        } else if (R.id.closeButton == id) {//取消回复
            clearComment();
        } else if (R.id.addPhotoButton == id) {//点击图片添加
            if (listener != null) {//监听器非空
                listener.onAddPhotoClick();//监听
            }
        }
    }

    public void setAddPhotoButtonImageDrawable(Drawable drawable) {
        this.addPhotoButton.setImageDrawable(drawable);
    }

    public void setCommentViewListener(CommentViewListener listener) {
        this.listener = listener;
    }

    /**
     * Both comment and its avatar must be non-null, because the hint is built from the avatar's
     * remark. The same text goes to the reply bar and the input hint. In voice mode the bar is
     * shown; in text mode the keyboard is raised instead.
     */
    public void setCurrentComment(Comment comment) {
        currentComment = comment;
        String hint = getContext().getString(R.string.comment_comment, comment.getAvatar().remark());//评论中给编辑框加提示
        targetNameText.setText(hint);
        commentInput.setHint(hint);

        if (voiceContainer.getVisibility() == VISIBLE) {//语音输入模式下
            replyBar.setVisibility(VISIBLE);//显示回复对象
        } else {
            ScreenUtils2.showSoftInput(commentInput, getContext());//弹出键盘
        }
    }

    public void setImage(ArrayList<String> imagePaths) {
        // A null or empty list hides the preview but leaves any earlier paths in imagePaths.
        if (imagePaths != null && imagePaths.size() > 0) {
            this.imagePaths.clear();
            this.imagePaths.addAll(imagePaths);

            imageContainer.setVisibility(VISIBLE);//显示图片预览
            // Only the first picture is previewed. The bitmap is rounded when it loads, and a
            // failed load sets a null bitmap, which clears the preview.
            Bitmap bitmap = BitmapHelper.loadBitmap(imagePaths.get(0), 800);
            if (bitmap != null) {
                bitmap = ImageUtils.createRoundedBitmap(bitmap, ScreenUtils2.dpToPx(4.0F, getContext()), ScreenUtils2.dpToPx(50.0F, getContext()));
            }
            imagePreview.setImageBitmap(bitmap);
        } else {
            imageContainer.setVisibility(GONE);
        }
    }

    /**
     * Callbacks to the hosting screen. onRecordSaved gets the saved recording path;
     * onCommentSubmit gets the reply target, the audio URL and its seconds, the text and the
     * picture paths; onAddPhotoClick is the request to pick pictures.
     */
    public interface CommentViewListener {
        void onRecordSaved(String recordPath);

        void onCommentSubmit(Comment currentComment, String audioUrl, int duration, String text,
                             ArrayList<String> imagePaths);

        void onAddPhotoClick();
    }
}
