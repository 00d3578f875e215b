/*
 * Callback given a media player once its data source has been set.
 */
package app.media.listener;

import android.media.MediaPlayer;

public interface PreparedCallback {

    void onPrepared(MediaPlayer mp);
}
