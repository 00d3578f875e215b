/*
 * Collects debug report lines and shows them as toasts on the main thread, at most one per
 * 5.5-second window. When no wait is pending, append shows the buffer at once. Lines that arrive
 * during the wait build up and are shown together when the delayed task clears the flag and
 * flushes again. Example: appends at 0 s, 1 s and 3 s give one toast at 0 s and one with the last
 * two lines at 5.5 s.
 */
package app.analytics;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvalia.utils.AppPreferences;
import com.obvalia.utils.toast.ToastUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class ToastBuffer {
    private Handler handler;
    private boolean flushScheduled = false;
    private Runnable flushTask;
    private StringBuilder buffer = new StringBuilder();
    /**
     * Event ids allowed into the toast, compared without regard to case. When the set is empty,
     * every event id is accepted.
     */
    private Set<String> filters = new LinkedHashSet<>();

    {
        handler = new Handler(Looper.getMainLooper());
        flushTask = new Runnable() {
            @Override
            public void run() {
                flushScheduled = false;
                flush();
            }
        };
    }

    ToastBuffer() {
        this.loadFilters();
    }

    private void loadFilters() {
        String filterString = AppPreferences.getInstance().getPreferences().getString("UM_TOAST_FILTER", "");
        String[] filterArray = filterString.split("xxxffff");
        for (String filter : filterArray) {
            if (!TextUtils.isEmpty(filter)) {
                filters.add(filter);
            }
        }
    }

    private void flush() {
        if (!flushScheduled) {
            if (!TextUtils.isEmpty(this.buffer)) {
                ToastUtil.show(this.buffer.toString());
                this.buffer = new StringBuilder();
                this.flushScheduled = true;
                this.handler.postDelayed(this.flushTask, 5500L);
            }
        }
    }

    void append(String eventId, String message) {
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(message)) {
            if (this.filters != null && this.filters.size() > 0) {
                boolean contain = false;
                for (String filter : this.filters) {
                    if (eventId.toLowerCase().equals(filter.toLowerCase())) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    return;
                }
            }

            this.buffer.append(eventId + " -- " + message + "\n");
            this.flush();
        }
    }
}
