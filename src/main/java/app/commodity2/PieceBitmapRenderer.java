/*
 * Builds per-commodity images showing which of four pieces the user owns. parsePiece records owned
 * pieces as bit flags per commodity id. render copies those flags onto the Commodity and queues it
 * to a background HandlerThread. That thread composes the "off" picture with the owned parts of
 * the "on" picture, caches the result by id and posts kPieceBitmapCreated on the EventBus.
 * markStale and markReleased only set flags, which the thread acts on at its next message.
 */
package app.commodity2;


import de.greenrobot.event.EventBus;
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

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;

import app.kit.ui.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PieceBitmapRenderer {
    /**
     * Finished images by commodity id, wrapped with synchronizedMap since the handler thread
     * writes it while getBitmap and hasBitmap read it from callers' threads.
     */
    private final Map<Long, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<Long, Bitmap>());
    /**
     * Owned-piece bit mask per commodity id, built up by parsePiece and read by render and
     * getPieceCount.
     */
    private final Map<Long, Integer> pieceFlags;
    private final HandlerThread thread;
    private BitmapHandler handler;

    /**
     * Set by markStale and markReleased on the caller's thread and checked on the handler thread
     * at the start of each message, hence volatile.
     */
    private volatile boolean cacheStale;
    private volatile boolean released;

    /**
     * Last decoded piece, passed as inBitmap so the next decode reuses its memory; only the
     * handler thread touches it.
     */
    private Bitmap cachedBitmap;

    @SuppressLint("UseSparseArrays")
    public PieceBitmapRenderer() {
        pieceFlags = new HashMap<>();
        // One thread per renderer; its messages run one at a time, so paint and cachedBitmap are
        // only used from this thread.
        thread= new HandlerThread("bitmapthread");
        thread.start();
        handler = new BitmapHandler(thread.getLooper());
    }

    private void clearCache() {
        bitmaps.clear();
        cacheStale = false;
    }

    /**
     * Sets the bit for piece number 0 to 3 on the existing mask, with null counting as 0; for
     * example, number 2 on flag 0x1 gives 0x5. Any other number returns 0, which wipes the bits
     * already recorded for that commodity.
     */
    private static Integer addPieceFlag(int number, Integer flag) {
        int pos = flag == null ? 0 : flag;

        switch (number) {
            case 0:
                pos |= 0x1;
                break;
            case 1:
                pos |= 0x2;
                break;
            case 2:
                pos |= 0x4;
                break;
            case 3:
                pos |= 0x8;
                break;
            default:
                return 0;
        }

        return pos;
    }

    /**
     * Runs on the handler thread from handleMessage. It drops the cached images, removes queued
     * draw messages and quits the looper. After that, render sends nothing because handler is
     * null.
     */
    private void release() {
        bitmaps.clear();
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }

        thread.quit();
    }

    /**
     * Counts the set bits among the four piece flags; for example, 0xB gives 3, and an id that was
     * never parsed gives 0.
     */
    public int getPieceCount(long commodityId) {
        Integer pos = pieceFlags.get(commodityId);
        int pieceCnt = 0;
        if (pos != null) {
            if ((pos & 0x1) != 0) {
                pieceCnt++;
            }

            if ((pos & 0x2) != 0) {
                pieceCnt++;
            }

            if ((pos & 0x4) != 0) {
                pieceCnt++;
            }

            if ((pos & 0x8) != 0) {
                pieceCnt++;
            }
        }

        return pieceCnt;
    }

    public enum PieceEvent {
        kPieceBitmapCreated
    }

    private class BitmapHandler extends Handler {
        final Paint paint = new Paint();
        public BitmapHandler(Looper looper) {
            super(looper);
        }

        /**
         * Decodes a piece mask at density 480 into a mutable bitmap that reuses cachedBitmap's
         * memory. If decoding throws or yields null, it falls back to the image loader without
         * reuse. The result becomes the next reuse target, so the caller must draw it before
         * decoding another piece.
         */
        private Bitmap decodePiece(int resId, BitmapFactory.Options options) {
            options.inTargetDensity = 480;
            options.inMutable = true;

            options.inBitmap = cachedBitmap;
            options.inScaled = true;

            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), resId, options);
            } catch (Throwable err) {
            }

            if (bitmap == null) {
                options.inBitmap = null;
                bitmap = AppInstanceHolder.get().getImageLoader().loadResourceBitmap(AppContextHolder.getContext(), resId);
            }

            cachedBitmap = bitmap;
            return bitmap;
        }

        private void drawPieces(Bitmap bitmap, int pos) {
            Canvas canvas = new Canvas(bitmap);
            // DST_OUT erases the target wherever the drawn mask is opaque, so each mask drawn cuts
            // its region out of the "on" image.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Rect dest = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A clear bit means the piece is not owned, so its mask is cut out. For example, pos
            // 0x5 cuts out pieces two and four and keeps one and three. Each piece is drawn before
            // the next decode, which may overwrite the reused bitmap.
            if ((pos & 0x1) == 0) {

                Bitmap pieceOne = decodePiece(R.drawable.commodity_piece_one, options);
                if (pieceOne != null) {
                    canvas.drawBitmap(pieceOne, null, dest, paint);
                }
            }

            if ((pos & 0x2) == 0) {
                Bitmap pieceTwo = decodePiece(R.drawable.commodity_piece_two, options);
                if (pieceTwo != null) {
                    canvas.drawBitmap(pieceTwo, null, dest, paint);
                }
            }

            if ((pos & 0x4) == 0) {
                Bitmap pieceThree = decodePiece(R.drawable.commodity_piece_three, options);
                if (pieceThree != null) {
                    canvas.drawBitmap(pieceThree, null, dest, paint);
                }
            }

            if ((pos & 0x8) == 0) {
                Bitmap pieceFour = decodePiece(R.drawable.commodity_piece_four, options);
                if (pieceFour != null) {
                    canvas.drawBitmap(pieceFour, null, dest, paint);
                }
            }
        }

        /**
         * Loads both pictures and makes mutable ARGB_8888 copies, since a Canvas needs a mutable
         * bitmap. The "on" copy loses its unowned pieces and is then drawn over the "off" copy
         * with SRC_OVER, so owned regions show the "on" look and the rest the "off" look. The
         * result is cached under the commodity id. If either load fails, nothing is cached; the
         * loaded originals are recycled either way.
         */
        private void composeCommodity(Commodity commodity) {
            Bitmap resOff = AppInstanceHolder.get().getImageLoader().loadBitmap(commodity.getPictureOffTiny());
            Bitmap resOn = AppInstanceHolder.get().getImageLoader().loadBitmap(commodity.getPictureOnTiny());

            Bitmap baseBitmap = null;
            Bitmap pieceBitmap = null;
            if (resOff != null && resOn != null) {
                baseBitmap = resOff.copy(Bitmap.Config.ARGB_8888, true);
                pieceBitmap = resOn.copy(Bitmap.Config.ARGB_8888, true);
            }

            if (baseBitmap != null && pieceBitmap != null) {
                drawPieces(pieceBitmap, commodity.getPositionValue());
                Canvas canvas = new Canvas(baseBitmap);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawBitmap(pieceBitmap, 0, 0, paint);
                bitmaps.put(commodity.getCommodityId(), baseBitmap);
            } else {
                Logger.log("load failed");
            }

            if (resOff != null && !resOff.isRecycled()) {
                resOff.recycle();
            }

            if (resOn != null && !resOn.isRecycled()) {
                resOn.recycle();
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A release request wins over queued work: the first message after markReleased tears
            // everything down and composes nothing.
            if (released) {
                release();
                return;
            } else {
                // Clearing here, on the handler thread, means each commodity is composed again the
                // next time it is rendered.
                if (cacheStale) {
                    clearCache();
                }
            }

            Commodity commodity = (Commodity) msg.obj;

            // Cached commodities are skipped, so repeated render calls redo no drawing unless
            // markStale has cleared the cache.
            if (!hasBitmap(commodity.getCommodityId())) {
                composeCommodity(commodity);
            }

            // Posted even when composing failed, so a listener finds hasBitmap false for the id
            // carried as data when loading did not succeed.
            EventMessage message = new EventMessage(PieceEvent.kPieceBitmapCreated);
            message.setData(commodity.getCommodityId());
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Returns null for ids that have not been composed yet.
     */
    public Bitmap getBitmap(long id) {
        if (hasBitmap(id)) {
            return bitmaps.get(id);
        }

        return null;
    }

    public boolean hasBitmap(long commodityId) {
        return bitmaps.containsKey(commodityId);
    }

    /**
     * Copies the commodity's piece flags onto it before queueing, so the handler thread reads them
     * from the Commodity rather than from pieceFlags. Nothing is queued once release has set
     * handler to null.
     */
    public void render(Commodity commodity) {
        Message message = Message.obtain();
        message.obj = commodity;

        Integer flag = pieceFlags.get(commodity.getCommodityId());
        commodity.setPosition(flag);
        message.what = 1;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Merges one "pieces" entry into the mask: several entries for the same commodity accumulate
     * bits, and repeating a number leaves the mask unchanged.
     */
    public void parsePiece(JSONObject item) {
        long commodityId = item.optLong("commodityid");
        int pieceNumber = item.optInt("number");
        Integer flag = pieceFlags.get(commodityId);
        flag = addPieceFlag(pieceNumber, flag);
        pieceFlags.put(commodityId, flag);
    }

    public void markStale() {
        cacheStale = true;
    }

    /**
     * Takes effect only when the handler next receives a message; until then the thread keeps
     * running.
     */
    public void markReleased() {
        released = true;
    }
}
