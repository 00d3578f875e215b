/*
 * Helpers for the hotfix flow: a one-shot screen-off listener, patch precondition codes, and three
 * patch ids (download, load and apply). The ids are stored as longs in the private "common"
 * preferences, where -1 means none. Getters return -1 for a null context or a missing key. Savers
 * use commit, so the write is finished when they return. getStackTraceString renders a throwable's
 * root cause as ASCII text.
 */
package com.alvevel.phonics.hotfix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class PatchUtils {
	/**
	 * Registers its receiver on construction and unregisters it after the first broadcast
	 * delivered, so the callback fires at most once. With a null callback, that broadcast is
	 * simply consumed.
	 */
	public static class ScreenOffRegistration {
		public ScreenOffRegistration(Context context, final Callback2 callback) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A null intent maps to an empty action, so the equals check fails instead of
					// throwing.
					String action = intent == null ? "" : intent.getAction();
					if (Intent.ACTION_SCREEN_OFF.equals(action) && callback != null) {
						callback.onScreenOff();
					}
					context.unregisterReceiver(this);
				}
			}, intentFilter);
		}

		public interface Callback2 {
			void onScreenOff();
		}
	}

    /**
     * Returns the first failing code in check order: skip -20, Tinker version below 45 -22,
     * storage -21, otherwise 0. A version of 40 with a full disk returns -22, because the version
     * is checked before storage.
     */
    public static int checkPreconditions(long patchSize, int Tinker_VERSION) {
        if (PatchUtils.shouldSkipPatch()) {
            return -20;
        }
        if (Tinker_VERSION < 45) {
            return -22;
        }
        if (!PatchUtils.hasEnoughStorage(patchSize)) {
            return -21;
        }
        return 0;
    }

    /**
     * Always returns false, so checkPreconditions never returns -20.
     */
    public static boolean shouldSkipPatch() {
        return false;
    }

    @Deprecated
    public static boolean hasEnoughStorage(long patchSize) {
        long total = 0;
        long available = 0;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            int blockSize = stat.getBlockSize();
            // The long cast happens before multiplying. So 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000 instead of wrapping in int arithmetic.
            available = (long) stat.getAvailableBlocks() * blockSize;
            total = (long) stat.getBlockCount() * blockSize;
        } catch (Exception e) {
            // total stays 0, so the check below fails
        }
        // True only if the total is nonzero and the available bytes are strictly more than
        // patchSize, so an exact fit fails.
        return total != 0 && available > patchSize;
    }

    public static long getPatchApplyId(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences shared = context.getSharedPreferences("common", Context.MODE_PRIVATE);
        return shared.getLong("patch_apply_id", -1);
    }

    public static long getPatchDownloadId(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences shared = context.getSharedPreferences("common", Context.MODE_PRIVATE);
        return shared.getLong("patch_download_id", -1);
    }

    public static long getPatchLoadId(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences shared = context.getSharedPreferences("common", Context.MODE_PRIVATE);
        return shared.getLong("patch_load_id", -1);
    }

    public static void savePatchApplyId(Context context, long id) {
        // Negative ids are ignored, so -1 is never stored as the apply id.
        if (context == null || id < 0) {
            return;
        }
        SharedPreferences shared = context.getSharedPreferences("common", Context.MODE_PRIVATE);
        shared.edit().putLong("patch_apply_id", id).commit();
    }

    public static void savePatchLoadId(Context context, long id) {
        // The guard checks PatchIdHolder, not id. The write happens only after HotfixManager has
        // recorded a non-negative load id in this process.
        if (context == null || PatchIdHolder.getPatchId() < 0) {
            return;
        }
        SharedPreferences shared = context.getSharedPreferences("common", Context.MODE_PRIVATE);
        shared.edit().putLong("patch_load_id", id).commit();
    }

    /**
     * item must be non-null. It walks to the innermost cause, prints only that trace, and cuts the
     * text at the first non-ASCII character.
     */
    public static String getStackTraceString(Throwable item) {
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        PrintStream pstream = new PrintStream(ostream);
        try {
            while (item.getCause() != null) {
                item = item.getCause();
            }
            item.printStackTrace(pstream);
            return stripNonAscii(ostream.toString());
        } finally {
            try {
                ostream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the text before the first char above 127, or the whole text if there is none. For
     * example, a trace whose third char is above 127 yields only its first two chars.
     */
    private static String stripNonAscii(String textMaybeWithNonAsciiChars) {
        if (textMaybeWithNonAsciiChars == null) {
            return null;
        }

        char textAsCharArray[] = textMaybeWithNonAsciiChars.toCharArray();
        if (textAsCharArray == null) {
            return null;
        }

        boolean foundNonAsciiChar = false;
        int index;
        for (index = 0 ; index < textAsCharArray.length ; index++) {
            if (textAsCharArray[index] > 127) { // Look for any non-ASCII char
                foundNonAsciiChar = true;
                textAsCharArray[index] = 0;
                break;
            }
        }

        if (foundNonAsciiChar) {
            return new String(textAsCharArray, 0, index);
        } else {
            return textMaybeWithNonAsciiChars;
        }
    }
}
