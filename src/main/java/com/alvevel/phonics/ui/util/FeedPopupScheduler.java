/*
 * Keeps one static queue of bullet items, used by two runnables on ThreadUtil.mainHandler.
 * enqueueFeed can clear the queue, inserts new items at its head, then restarts both runnables.
 * messageTask removes items from the tail and posts them one at a time at random intervals.
 * popupTask scans the queue without removing anything; it reposts a matching item every five
 * seconds, or posts a single null once nothing matches.
 */
package com.alvevel.phonics.ui.util;


import de.greenrobot.event.EventBus;
import android.text.TextUtils;

import app.account.AccountCenter;
import com.alvevel.business.util.ThreadUtil;
import com.alvevel.phonics.home.v6.model.BulletListResponse;
import com.obvalia.utils.EventMessage;

import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Feed 数据的单例调度器：
 * - 消息任务按随机间隔依次发送队列中的消息
 * - 弹出任务找到符合条件的项目时每隔5秒发送一次
 */
public final class FeedPopupScheduler {

    @NotNull
    public static final FeedPopupScheduler INSTANCE = new FeedPopupScheduler();

    private FeedPopupScheduler() {}

    /**
     * Shared by both tasks and by enqueueFeed.
     */
    private static LinkedList<BulletListResponse.BulletItem> pendingItems = new LinkedList<>();

    @Nullable
    public static LinkedList<BulletListResponse.BulletItem> getPendingItems() {
        return pendingItems;
    }

    private static Runnable messageTask = new Runnable() {
        @Override
        public void run() {
            // An empty queue ends the message chain until the next enqueueFeed.
            if(getPendingItems() == null || getPendingItems().isEmpty()) {
                return;
            }
            EventMessage eventMessage = new EventMessage(FeedEventType.sMsg);
            LinkedList<BulletListResponse.BulletItem> pendingItems = getPendingItems();
            // Items enter at the head and leave from the tail. If [A,B,C] is enqueued into an
            // empty queue, the posts come in order C, B, A; a later response's items are posted
            // only after these.
            eventMessage.setData(pendingItems == null ? null : pendingItems.pollLast());
            Object dt = eventMessage.getData();
            // A null element in the queue fails this check, and the chain stops without
            // rescheduling.
            if (dt instanceof BulletListResponse.BulletItem) {
                BulletListResponse.BulletItem item = (BulletListResponse.BulletItem) dt;
                // Items with no bullet or empty text are dropped and the next one is taken without a delay.
                if (item.bullet == null || TextUtils.isEmpty(item.bullet.displayText)) {
                    ThreadUtil.mainHandler.post(this);
                }else {
                    EventBus.getDefault().post(eventMessage);
                    // 随机延迟后再次运行本 Runnable
                    long delay = (long)(1000 + 2000 * kotlin.random.Random.Default.nextDouble());
                    ThreadUtil.mainHandler.postDelayed(this, delay);
                }
            }
        }
    };

    private static Runnable popupTask = new Runnable() {
        @Override
        public void run() {
            // 取第一个未高亮、类型为 3，或类型为 2 且属于当前用户的项目
            BulletListResponse.BulletItem item = null;
            if (getPendingItems() != null) {
                for (BulletListResponse.BulletItem it : getPendingItems()) {
                    // Type 3 matches for any user and type 2 only for the signed-in user.
                    // Highlighted items never match. The match stays in the queue, so it is posted
                    // again every five seconds until it is highlighted or messageTask removes it.
                    if (it.bullet != null && !it.bullet.highlighted && it.bullet.bulletType == 3) {
                        item = it;
                        break;
                    }else if (it.bullet != null && !it.bullet.highlighted && it.bullet.bulletType == 2) {
                        if(it.bullet != null && it.bullet.uid == AccountCenter.getInstance().getUserId()) {
                            item = it;
                            break;
                        }

                    }
                }
            }
            if (item != null) {
                EventMessage eventMessage = new EventMessage(FeedEventType.sPop);
                eventMessage.setData(item);
                EventBus.getDefault().post(eventMessage);
                ThreadUtil.mainHandler.postDelayed(this, 1000 * 5);
            }else {
                EventMessage eventMessage = new EventMessage(FeedEventType.sPop);
                eventMessage.setData(item);
                EventBus.getDefault().post(eventMessage);
            }
        }
    };

    public final void enqueueFeed(@Nullable BulletListResponse response, boolean clean) {
        // Passing clean=true drops all items not yet posted before the new ones are added.
        if (clean && getPendingItems() != null) {
            getPendingItems().clear();
        }
        if (response != null && response.content != null && response.content.items != null && getPendingItems() != null) {
            getPendingItems().addAll(0, response.content.items);
        }

        // Removing before posting restarts each task. Two calls in a row still leave only one
        // chain of each.
        ThreadUtil.mainHandler.removeCallbacks(messageTask);
        ThreadUtil.mainHandler.post(messageTask);
        ThreadUtil.mainHandler.removeCallbacks(popupTask);
        ThreadUtil.mainHandler.post(popupTask);
    }
}
