package cn.cydevex.autoclick;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Records the clicks of the app's views: each click becomes an event with the page (activity),
 * the view path and the view's text; the last events are kept for the reporter and written to the log.
 */
public class AutoClickHelper {

    private static final String TAG = "AutoClick";
    private static final int MAX_EVENTS = 200;

    private static final LinkedList<ClickEvent> sEvents = new LinkedList<>();

    public static class ClickEvent {
        public final String page;
        public final String path;
        public final String text;
        public final int position;
        public final long time;

        ClickEvent(String page, String path, String text, int position, long time) {
            this.page = page;
            this.path = path;
            this.text = text;
            this.position = position;
            this.time = time;
        }

        @Override
        public String toString() {
            return page + "|" + path + (position >= 0 ? "[" + position + "]" : "") + (text == null ? "" : "|" + text);
        }
    }

    public static void trackClick(View view) {
        onClick(view, -1);
    }

    public static void trackViewOnClick(View view) {
        onClick(view, -1);
    }

    public static void track(View view) {
        onClick(view, -1);
    }

    public static void record(View view) {
        onClick(view, -1);
    }

    public static void recordClick(View view) {
        onClick(view, -1);
    }

    public static void click(View view) {
        onClick(view, -1);
    }

    public static void handleClick(View view) {
        onClick(view, -1);
    }

    public static void onViewClicked(View view) {
        onClick(view, -1);
    }

    public static void report(View view) {
        onClick(view, -1);
    }

    public static void trackItemClick(AdapterView<?> parent, View view, int position) {
        onClick(view != null ? view : parent, position);
    }

    public static void recordItemClick(AdapterView<?> parent, View view, int position) {
        onClick(view != null ? view : parent, position);
    }

    public static void recordClick(AdapterView<?> parent, View view, int position) {
        onClick(view != null ? view : parent, position);
    }

    /** The clicks recorded so far, oldest first. */
    public static List<ClickEvent> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    private static void onClick(View view, int position) {
        if (view == null) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        ClickEvent event = new ClickEvent(pageOf(view), pathOf(view), text == null ? null : text.toString(),
                position, System.currentTimeMillis());
        synchronized (sEvents) {
            sEvents.addLast(event);
            while (sEvents.size() > MAX_EVENTS) {
                sEvents.removeFirst();
            }
        }
        Log.d(TAG, event.toString());
    }

    private static String pageOf(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context.getClass().getName();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == null ? "" : context.getClass().getName();
    }

    private static String pathOf(View view) {
        StringBuilder path = new StringBuilder(nameOf(view));
        ViewParent parent = view.getParent();
        View child = view;
        while (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            path.insert(0, nameOf(group) + "[" + group.indexOfChild(child) + "]/");
            child = group;
            parent = group.getParent();
        }
        return path.toString();
    }

    private static String nameOf(View view) {
        String name = view.getClass().getSimpleName();
        int id = view.getId();
        if (id != View.NO_ID) {
            try {
                name += "#" + view.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException ignored) {
                name += "#" + id;
            }
        }
        return name;
    }
}
