/*
 * Shows an image chat message. It loads the URL held in the message content into the picture view,
 * sizes the content frame to fit a box chosen by event type and chat mode, and shows the
 * send-status icon when the message has a send status. Tapping the frame gathers every picture and
 * flash-card message in the message's session, in session order, and opens the full-screen viewer
 * at this message's position. Received messages get a report entry in the more menu, and menu ids
 * 6 and 8 refresh the picture or open the report screen.
 */
package com.alvevel.phonics.im.message.chat.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.ui.widget.XCEditSheet;

import com.alvevel.business.picture.ShowBigPictureActivity;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.im.message.chat.ChatMessageList.ChatItem;
import com.alvevel.phonics.im.message.chat.ChatAdapter.ChatMode;
import com.alvevel.phonics.im.report.ui.ReportActivityPh;

import app.chat.image.ImageInfo;
import app.chat.message.ChatEvent;
import app.chat.message.ChatMessage;
import app.chat.message.ChatSession;
import app.media.ScreenUtils2;
import com.obvalia.image.ImageHandle;

import java.util.ArrayList;

public class PictureMessageController extends ChatMessageItemController {
    private PictureView picture;
    private ImageView statusIcon;

    public PictureMessageController(Context context, ChatMode mode,
                                    View view, ChatItem messageItem) {
        super(context, mode, view, messageItem);
    }

    // 宽高比限制在 2:1 以内，再按最大尺寸等比缩放
    private static void resizeView(View view, int maxWidth, int maxHeight, int
            w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The aspect ratio is clamped to 2:1 by shortening the longer side. For example, w=100,
        // h=300 becomes h=200.
        if (h > w * 2) {
            h = w * 2;
        } else if (w > h * 2) {
            w = h * 2;
        }
        // Taking the smaller of the two scale factors keeps both sides inside the box. For
        // example, 100x200 in a 160x160 box gives s=min(0.8, 1.6)=0.8, so the view is 80x160. If
        // either side is 0, the clamp zeroes the other, s becomes infinite, and 0 times infinity
        // is NaN, which casts to 0.
        float s = Math.min(maxHeight / (float) h, maxWidth / (float) w);
        // A view without layout params gets new MarginLayoutParams. Otherwise the existing params
        // keep their type and only their width and height change.
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams((int) (w * s), (int) (h * s));
        } else {
            params.height = (int) (h * s);
            params.width = (int) (w * s);
        }
        view.setLayoutParams(params);
    }

    @Override
    void addMoreMenuItems(ArrayList<XCEditSheet.Item> moreItems) {
        // Report is offered only for messages the user received. Id 8 matches the report branch in
        // onMenuItemSelected.
        if (!isSender) {
            moreItems.add(new XCEditSheet.Item(8, context.getString(R.string.more_report)));
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        picture = itemView.findViewById(R.id.iv_picture);
        statusIcon = itemView.findViewById(R.id.iv_msg_status);
    }

    @Override
    protected void addMenuItems(ArrayList<XCEditSheet.Item> items) {

    }

    @Override
    protected void onMenuItemSelected(int menuItem) {
        // Id 6 reloads and resizes the picture, and id 8 opens the report screen for this message
        // id.
        if (6 == menuItem){
            refreshPicture();
        }else if (8 == menuItem){
            ReportActivityPh.launchMsgReport(context, message.getMessageId());
        }
    }

    @Override
    protected void setupLongClickListeners() {
        super.setupLongClickListeners();
        // Long presses on the picture frame go to this controller's onLongClick.
        contentFrame.setOnLongClickListener(this);
    }

    @Override
    protected void bindContent() {
        contentFrame.setVisibility(View.VISIBLE);
        refreshPicture();
    }

    private void refreshPicture() {
        // The status icon takes no space unless the message has a send status.
        if (message.hasSendStatus()) {
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
        }

        ImageInfo info = new ImageInfo();
        info.setUrl(message.getContent());
        // The same ImageInfo later supplies the width and height used to size the frame.
        AppGlobals.getMediaManager().displayImage(info.getUrl(), picture);

        int max_width;
        int max_height;
        // Flash cards are checked first. A flash card in call mode therefore still gets the
        // 246x170 dp box, with the stub shown.
        if (message.getEventType() == ChatEvent.kFlashCard
                ){
            itemView.findViewById(R.id.stub_message).setVisibility(View.VISIBLE);
            // Sizes are given in dp and converted to pixels through the application context.
            max_height = ScreenUtils2.dpToPx(170, AppController.instance().getApplication());
            max_width = ScreenUtils2.dpToPx(246, AppController.instance().getApplication());
        }else if(chatScene == ChatMode.kInCall){
            itemView.findViewById(R.id.stub_message).setVisibility(View.GONE);
            max_height = ScreenUtils2.dpToPx(133, AppController.instance().getApplication());
            max_width = ScreenUtils2.dpToPx(133, AppController.instance().getApplication());
        }else{
            itemView.findViewById(R.id.stub_message).setVisibility(View.VISIBLE);
            max_height = ScreenUtils2.dpToPx(160, AppController.instance().getApplication());
            max_width = ScreenUtils2.dpToPx(160, AppController.instance().getApplication());
        }

        // The frame, not the picture view, is resized to the chosen box.
        resizeView(contentFrame
                , max_width, max_height, info.getWidth(), info.getHeight());

        // Each bind replaces the frame's click listener, so it always refers to the message
        // currently bound.
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                // When no session is found, an empty list and index 0 are passed to the viewer.
                ChatSession session = AppGlobals.getPushCenter().getSession(message);
                ArrayList<ImageHandle> images = new ArrayList<>();
                int index = 0;
                if (session != null) {
                    int imgCursor = 0;
                    // Only picture and flash-card messages are added, so the cursor counts images,
                    // not messages. For example, a session [text, picture A, text, picture B] with
                    // B bound gives images [A, B] and cursor 1.
                    for (int i = 0; i < session.size(); i++) {
                        ChatMessage sessionMessage = session.get(i);
                        if (sessionMessage.getEventType() == ChatEvent.kPicture ||
                                sessionMessage.getEventType() == ChatEvent.kFlashCard) {
                            ImageInfo info = new ImageInfo();
                            info.setUrl(session.get(i).getContent());
                            ImageHandle imageHandle = info.toImageHandle(context);
                            images.add(imageHandle);
                            // The match is made by message id. If no entry matches, the cursor
                            // stays at 0.
                            if (session.get(i).getMessageId() == message.getMessageId()) {
                                imgCursor = images.size() - 1;
                            }
                        }
                    }
                    index = imgCursor;
                }
                ShowBigPictureActivity.start(context, images, index);
            }
        });
    }
}
