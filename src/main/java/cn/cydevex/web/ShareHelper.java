package cn.cydevex.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares a local file through the system share sheet.
 */
public class ShareHelper {

    /** The file is an audio recording. */
    public static final int TYPE_AUDIO = 0;

    public void share(Context context, String filePath, int type) {
        if (context == null || filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(type == TYPE_AUDIO ? "audio/*" : "*/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
