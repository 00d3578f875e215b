// Stand-in for the one-tap carrier log-in SDK (not served by any registry), in the shape the app
// calls it (OneKeyBindHelper): the look of the bind page. The builder a_3 records each setting it
// is given, by its call (e.g. "g(int)" -> [18]), and the custom views with their click handlers;
// a() builds the frozen config.
package com.chuanglan.shanyan_sdk.d;

import android.view.View;

import com.chuanglan.shanyan_sdk.c.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    /** A custom view with where it goes and what a click does. */
    public static final class CustomView {
        public final View view;
        public final boolean onTitleBar;
        public final boolean closesPage;
        public final e onClick;

        CustomView(View view, boolean onTitleBar, boolean closesPage, e onClick) {
            this.view = view;
            this.onTitleBar = onTitleBar;
            this.closesPage = closesPage;
            this.onClick = onClick;
        }
    }

    private final Map<String, Object[]> settings;
    private final List<CustomView> customViews;

    private a_2(a_3 b) {
        settings = Collections.unmodifiableMap(new LinkedHashMap<>(b.settings));
        customViews = Collections.unmodifiableList(new ArrayList<>(b.customViews));
    }

    public Object[] get(String call) {
        return settings.get(call);
    }

    public List<CustomView> getCustomViews() {
        return customViews;
    }

    public static class a_3 {
        private final Map<String, Object[]> settings = new LinkedHashMap<>();
        private final List<CustomView> customViews = new ArrayList<>();

        private a_3 put(String call, Object... values) {
            settings.put(call, values);
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }

        public a_3 a(int p0) {
            return put("a(int)", p0);
        }

        public a_3 a(View view, boolean onTitleBar, boolean closesPage, e onClick) {
            customViews.add(new CustomView(view, onTitleBar, closesPage, onClick));
            return this;
        }

        public a_3 a(boolean p0) {
            return put("a(boolean)", p0);
        }

        public a_3 b(int p0) {
            return put("b(int)", p0);
        }

        public a_3 d(int p0) {
            return put("d(int)", p0);
        }

        public a_3 g(int p0) {
            return put("g(int)", p0);
        }

        public a_3 f(int p0) {
            return put("f(int)", p0);
        }

        public a_3 e(int p0) {
            return put("e(int)", p0);
        }

        public a_3 a(String p0) {
            return put("a(String)", p0);
        }

        public a_3 k(int p0) {
            return put("k(int)", p0);
        }

        public a_3 l(int p0) {
            return put("l(int)", p0);
        }

        public a_3 b(String p0) {
            return put("b(String)", p0);
        }

        public a_3 j(int p0) {
            return put("j(int)", p0);
        }

        public a_3 h(int p0) {
            return put("h(int)", p0);
        }

        public a_3 i(int p0) {
            return put("i(int)", p0);
        }

        public a_3 c(int p0) {
            return put("c(int)", p0);
        }

        public a_3 n(int p0) {
            return put("n(int)", p0);
        }

        public a_3 p(int p0) {
            return put("p(int)", p0);
        }

        public a_3 o(int p0) {
            return put("o(int)", p0);
        }

        public a_3 a(int p0, int p1) {
            return put("a(int,int)", p0, p1);
        }

        public a_3 m(int p0) {
            return put("m(int)", p0);
        }

        public a_3 b(boolean p0) {
            return put("b(boolean)", p0);
        }
    }
}
