/*
 * Builds, on a dedicated background thread, a composite image per commodity showing which of its
 * four quarter pieces the user owns. parseNumber records owned positions as a 4-bit mask per
 * commodity id; makePieceBitmap queues a commodity after copying its mask into it, and the worker
 * loads the off and on images, cuts the unowned quarters out of the on image and draws the rest
 * over the off image. Finished bitmaps are cached by id in a synchronized map that callers read
 * through hasCached and getPiecesBitmap, and each handled request posts a kPieceBitmapCreated
 * event carrying the id. setClear and setQuit only raise flags; the worker acts on them at its
 * next message.
 */
package com.alvevel.commodity.model;

import com.alvevel.business.app.AppInstanceHolder;

import event.bus.core.EventDispatcher;

import com.alvevel.phonics.R;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.obvalia.utils.AppContextHolder;
import common.PieceEvent;
import com.obvalia.utils.Logger;

public class CommodityPieceManager {

    public static enum EventType {
        kPieceBitmapCreated,//砖块生成成功
    }

    /**
     * One bit per quarter; a commodity's mask is the OR of the quarters owned, e.g. 0x1 | 0x8 =
     * 0x9 for top-left plus bottom-right.
     */
    private static final int PIECE_LEFT_TOP = 0x1;
    private static final int PIECE_RIGHT_TOP = 0x2;
    private static final int PIECE_LEFT_BOTTOM = 0x4;
    private static final int PIECE_RIGHT_BOTTOM = 0x8;

    private static final int MESSAGE_CREAT = 0x1;

    /**
     * Written on the worker thread and read on callers' threads, hence the synchronized wrapper.
     */
    private final Map<Long, Bitmap> mPiecesBitmap = Collections.synchronizedMap(new HashMap<Long, Bitmap>());

    /**
     * Not synchronized, unlike the bitmap cache; only parseNumber and the outer makePieceBitmap
     * read or write it, on the caller's side rather than the worker's.
     */
    private final Map<Long, Integer> mPieceNumber = new HashMap<Long, Integer>();

    private final HandlerThread mThread;
    private PieceBitmapHandler mHandler;
    /**
     * Volatile because callers set the flags and the worker thread reads them.
     */
    volatile private boolean mNeedQuit;
    /**
     * Last decoded mask, offered back to BitmapFactory as inBitmap so later decodes can reuse its
     * memory; only the worker touches it.
     */
    private Bitmap mMaskBiatmp;
    volatile private boolean mNeedClear;

    @SuppressLint("UseSparseArrays")
    public CommodityPieceManager() {
        mThread = new HandlerThread("bitmapthread");
        mThread.start();
        mHandler = new PieceBitmapHandler(mThread.getLooper());
    }

    /**
     * Runs on the worker; resetting the flag afterwards makes one setClear clear the cache once.
     */
    private void clearCache() {
        mPiecesBitmap.clear();
        mNeedClear = false;
    }

    /**
     * Positions 0 to 3 select the top-left, top-right, bottom-left and bottom-right bits, and a
     * missing previous mask counts as 0. Example: previous 0x1 and position 2 give 0x1 | 0x4 =
     * 0x5.
     */
    private static Integer generateNumbers(int position, Integer value) {
        if (value == null) {
            value = 0;
        }
        int result = 0;
        switch (position) {
            case 0:
                result = value | PIECE_LEFT_TOP;
                break;
            case 1:
                result = value | PIECE_RIGHT_TOP;
                break;
            case 2:
                result = value | PIECE_LEFT_BOTTOM;
                break;
            case 3:
                result = value | PIECE_RIGHT_BOTTOM;
                break;
        }
        return result;
    }

    /**
     * Called on the worker once mNeedQuit is seen: drops cached bitmaps, removes queued build
     * requests and nulls the handler so later makePieceBitmap calls send nothing, then stops the
     * looper.
     */
    private void quit() {
        mPiecesBitmap.clear();
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_CREAT);
            mHandler = null;
        }
        mThread.quit();
    }

    /**
     * 获取砖块总数
     * @param id 商品ID
     */
    public int getPieceCount(long id) {
        // Counts set bits among the four; a commodity with no recorded mask has 0. Example: mask
        // 0xB sets 0x1, 0x2 and 0x8, giving 3.
        int result = 0;
        Integer value = mPieceNumber.get(id);
        if (value != null) {
            int num = value;
            if ((num & PIECE_LEFT_TOP) != 0) {
                result++;
            }
            if ((num & PIECE_RIGHT_TOP) != 0) {
                result++;
            }
            if ((num & PIECE_LEFT_BOTTOM) != 0) {
                result++;
            }
            if ((num & PIECE_RIGHT_BOTTOM) != 0) {
                result++;
            }

        }

        return result;
    }

    /**
     * 获得砖块的Bitmap
     * @param id 商品ID
     */
    public Bitmap getPiecesBitmap(long id) {
        // Null when no bitmap is cached for the id, including after a failed build.
        Bitmap bitmap = null;
        if (hasCached(id)) {
            bitmap = mPiecesBitmap.get(id);
        }
        return bitmap;
    }

    /**
     * 商品的砖块留份缓存
     * @param id 商品ID
     */
    public boolean hasCached(long id) {
        return mPiecesBitmap.containsKey(id);
    }

    public void makePieceBitmap(Commodity commodity) {
        Message message = Message.obtain();
        message.obj = commodity;
        // The mask is copied into the commodity here, on the caller's thread, so the worker reads
        // it from the commodity rather than from mPieceNumber.
        commodity.setPieceNumber(mPieceNumber.get(commodity.getId()));
        message.what = MESSAGE_CREAT;

        // After quit the handler is null and the request is silently dropped.
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    public void parseNumber(JSONObject jsonObject) {
        long commodityid = jsonObject.optLong("commodityid");
        int number = jsonObject.optInt("number");
        Integer value = generateNumbers(number, mPieceNumber.get(commodityid));
        mPieceNumber.put(commodityid, value);
    }

    /**
     * Runs on mThread's looper, so builds happen one at a time and the shared paint needs no
     * locking.
     */
    private class PieceBitmapHandler extends Handler {

        final Paint paint;

        public PieceBitmapHandler(Looper looper) {
            super(looper);
            paint = new Paint();
        }

        private Bitmap decodeMask(int resId, BitmapFactory.Options option) {
            Bitmap bitmap = null;
            // Decodes at a fixed target density into a mutable bitmap, reusing the previous mask's
            // memory when BitmapFactory can; a decode error is swallowed and the image loader is
            // tried without reuse.
            option.inTargetDensity = 480;
            option.inMutable = true;
            option.inBitmap = mMaskBiatmp;
            option.inScaled = true;
            try {
                bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), resId, option);
            } catch (Throwable e) {

            }

            if (bitmap == null) {
                option.inBitmap = null;
                bitmap = AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(AppContextHolder.getContext(), resId);
            }

            // Because the next decode may overwrite this same bitmap, each returned mask must be
            // drawn before decodeMask is called again, which makeMaskSrc does.
            mMaskBiatmp = bitmap;
            return bitmap;
        }

        private void makeMaskSrc(Bitmap bitmap, int piece) {

            Canvas canvas = new Canvas(bitmap);
            // DST_OUT erases the target wherever the mask is opaque, so each unowned quarter's
            // drawable punches that area out of the copied on image.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Rect toRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            BitmapFactory.Options option = new BitmapFactory.Options();

            // A cleared bit means the quarter is not owned, so its mask is applied; with mask 0xF
            // nothing is erased and the whole on image remains.
            if ((piece & PIECE_LEFT_TOP) == 0) {
                Bitmap maskBitmap = decodeMask(R.drawable.commodity_piece_one, option);
                if (maskBitmap != null) {
                    canvas.drawBitmap(maskBitmap, null, toRect, paint);
                }
            }

            if ((piece & PIECE_RIGHT_TOP) == 0) {
                Bitmap maskBitmap = decodeMask(R.drawable.commodity_piece_two, option);
                if (maskBitmap != null) {
                    canvas.drawBitmap(maskBitmap, null, toRect, paint);
                }
            }

            if ((piece & PIECE_LEFT_BOTTOM) == 0) {
                Bitmap maskBitmap = decodeMask(R.drawable.commodity_piece_three, option);
                if (maskBitmap != null) {
                    canvas.drawBitmap(maskBitmap, null, toRect, paint);
                }
            }

            if ((piece & PIECE_RIGHT_BOTTOM) == 0) {
                Bitmap maskBitmap = decodeMask(R.drawable.commodity_piece_four, option);
                if (maskBitmap != null) {
                    canvas.drawBitmap(maskBitmap, null, toRect, paint);
                }
            }
        }

        private void makePieceBitmap(Commodity commodity) {
            Bitmap offImageBitmap = AppInstanceHolder.getInstance().getImageLoader().loadBitmap(commodity.getOffImageUrl());
            Bitmap onImageBitmap = AppInstanceHolder.getInstance().getImageLoader().loadBitmap(commodity.getOnImageUrl());

            Bitmap pieceBitmap = null;
            Bitmap mask = null;

            // Both images must load; mutable ARGB_8888 copies are needed because Canvas draws into
            // them.
            if (offImageBitmap != null && onImageBitmap != null) {
                pieceBitmap = offImageBitmap.copy(Bitmap.Config.ARGB_8888, true);
                mask = onImageBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            if (pieceBitmap != null && mask != null) {
                makeMaskSrc(mask, commodity.getPieceNumber());
                Canvas canvas = new Canvas(pieceBitmap);
                // The trimmed on image is drawn over the off image, so owned quarters show the on
                // image and the rest shows the off image; the result is cached under the commodity
                // id.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawBitmap(mask, 0.f, 0.f, paint);
                mPiecesBitmap.put(commodity.getId(), pieceBitmap);
            } else {
                Logger.log("load failed");
            }

            // The loaded sources are recycled once the copies are drawn; only pieceBitmap is kept.
            if (offImageBitmap != null && !offImageBitmap.isRecycled()) {
                offImageBitmap.recycle();
            }

            if (onImageBitmap != null && !onImageBitmap.isRecycled()) {
                onImageBitmap.recycle();
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The quit check comes first because setQuit's wake-up message carries no commodity;
            // quit then removes whatever is still queued.
            if (mNeedQuit) {
                quit();
                return;
            }
            // A pending clear is applied before the lookup so the commodity is rebuilt rather than
            // served from the old cache.
            if (mNeedClear) {
                clearCache();
            }
            Commodity commodity = (Commodity) msg.obj;
            if (!hasCached(commodity.getId())) {
                makePieceBitmap(commodity);
            }
            // The event is posted whether the bitmap was built, found cached or failed to load, so
            // listeners should check getPiecesBitmap for null.
            PieceEvent event = new PieceEvent(EventType.kPieceBitmapCreated);
            event.setData(commodity.getId());
            EventDispatcher.getDefault().post(event);
        }
    }

    public void setClear() {
        mNeedClear = true;
    }

    public void setQuit() {
        // The empty message wakes the worker so it sees the flag; requests queued ahead of it are
        // not built, since the first one handled triggers quit.
        mNeedQuit = true;
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(MESSAGE_CREAT);
        }
    }
}
