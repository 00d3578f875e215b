package com.obvalia.daltenix.detail.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.phonics.R;
import com.alvevel.phonics.util.voice.VoiceRecordPressAndHoldView;
import com.obvalia.utils.toast.ToastUtil;

import app.base.data.list.BaseList;
import app.comment.Comment;
import app.ids.ResourceIds;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.web.WebUtils2;
import comment.api.CommentApi;
import framework.social.chat.upload.AudioUploader;

/**
 * A detail screen with a comment list under a header and a comment bar: text goes out with the
 * send button, a voice recorded by pressing and holding the voice panel goes out with its length
 * once uploaded, a comment tapped in the list is replied to. The subclass names the commented item,
 * sends the comment and hears when it is stored.
 */
public abstract class DetailActivity extends BaseActivity implements BaseList.OnListUpdateListener,
        VoiceRecordPressAndHoldView.StatusChangeListener {
    protected QueryListView commentListView;
    protected EditText commentInput;
    protected View voicePanel;
    private VoiceRecordPressAndHoldView voiceRecordView;
    /** The comment being replied to, or null for a comment on the item itself. */
    protected Comment replyTarget;
    /** 1 text, 2 voice: how the last comment was entered. */
    protected int inputMode;
    protected int commentType;
    private boolean inBackground;

    protected abstract long getProductId();

    protected abstract boolean parseIntentAndLoad();

    protected abstract void onCommentSent(Comment comment);

    protected abstract boolean supportsTextComment();

    protected abstract boolean supportsVoiceComment();

    protected abstract void sendReply(int type, long productId, Comment replyTo, String content, int seconds,
                                      String audioPath, CommentApi.AddCallback callback);

    @Override
    protected boolean parseArguments() {
        return parseIntentAndLoad();
    }

    @Override
    protected void initViews() {
        commentListView = findViewById(ResourceIds.qlComments);
        commentInput = findViewById(ResourceIds.etInput);
        voicePanel = findViewById(ResourceIds.vgInput);
        voiceRecordView = findViewById(R.id.voiceView);
        commentInput.setVisibility(supportsTextComment() ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds.imvVoiceControl).setVisibility(supportsVoiceComment() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initWidgets() {
        setupHeader();
        setupListeners();
    }

    protected void setupHeader() {
    }

    protected void setupListeners() {
        findViewById(ResourceIds.bnSend).setOnClickListener(v -> sendTextComment());
        findViewById(ResourceIds.imvVoiceControl).setOnClickListener(v -> onVoiceCommentTap());
        voicePanel.setOnTouchListener(voiceRecordView);
        voiceRecordView.setOnStatusChangeListener(this);
    }

    /** The list changed: the item's counts may have too. */
    @Override
    public void onListUpdate() {
        onProductUpdated();
    }

    public void onProductUpdated() {
    }

    /** Shows or hides the voice panel; while it shows, comments are voice comments. */
    protected void onVoiceCommentTap() {
        boolean show = voicePanel.getVisibility() != View.VISIBLE;
        voicePanel.setVisibility(show ? View.VISIBLE : View.GONE);
        inputMode = show ? 2 : 1;
    }

    /** The next comment answers this one. */
    protected void replyTo(Comment comment) {
        replyTarget = comment;
        commentInput.requestFocus();
    }

    private void sendTextComment() {
        final String text = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        inputMode = 1;
        send(text, 0, null);
    }

    /** A finished recording is uploaded, then sent as a voice comment with its length in seconds. */
    @Override
    public void onStatusChanged(VoiceRecordPressAndHoldView.RecordStatus status) {
        if (status != VoiceRecordPressAndHoldView.RecordStatus.kRecordSucc) {
            return;
        }
        final int seconds = voiceRecordView.getDurationSecs();
        AudioUploader.upload(voiceRecordView.getRecordFilePath(), new WebUtils2.UploadCallback() {
            @Override
            public void onSuccess(String audioUrl) {
                inputMode = 2;
                send(null, seconds, audioUrl);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /** Sends the text, or the uploaded voice with its length; a sent text leaves the input. */
    private void send(final String text, int seconds, String audioUrl) {
        sendReply(commentType, getProductId(), replyTarget, text, seconds, audioUrl, new CommentApi.AddCallback() {
            @Override
            public void onAdded(Comment comment) {
                if (text != null) {
                    commentInput.setText("");
                }
                onCommentSent(comment);
                replyTo(null);
            }

            @Override
            public void onAddFailed(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    protected boolean isInBackground() {
        return inBackground;
    }

    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
    }
}
