/*
 * Forwards events to the MobclickAgent class through reflection, so callers do not link against it
 * directly. Each of the three send methods looks up its own onEvent overload on first use and
 * caches that Method. All three share the loaded class and invoke the method as static. Every
 * exception is swallowed, so a missing class or a failed call just sends nothing.
 */
package app.analytics;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class UmengProxy {
    /**
     * Checked by all three methods; it is set true when the class loads.
     */
    static boolean enabled;
    static Method simpleMethod;
    static Method mapMethod;
    static Method valueMethod;
    static Class agentClass;

    static {
        enabled = true;
    }

    public static void sendEvent(Context context, String key) {
        try {
            Method method;
            if (enabled) {
                // On the first call the lookup and the send happen together; later calls reuse the
                // cached Method.
                if (simpleMethod == null) {
                    if (agentClass == null) {
                        // Class.forName throws when the class is absent. The catch below absorbs
                        // it and agentClass stays null, so the next call tries to load it again.
                        agentClass = Class.forName("com.umeng.analytics.MobclickAgent");
                    }

                    if (agentClass != null) {
                        enabled = true;
                        method = agentClass.getDeclaredMethod("onEvent", Context.class, String.class);
                        method.setAccessible(true);
                        simpleMethod = method;
                        simpleMethod.invoke(null, context, key);
                    } else {
                        enabled = false;
                    }
                } else {
                    simpleMethod.invoke(null, context, key);
                }
            }

        } catch (Exception e) {
        }
    }

    public static void sendEventWithMap(Context context, String key, Map<String, String> mapKeys) {
        try {
            Method method;
            if (enabled) {
                if (mapMethod == null) {
                    if (agentClass == null) {
                        agentClass = Class.forName("com.umeng.analytics.MobclickAgent");
                    }

                    if (agentClass != null) {
                        enabled = true;
                        // Looks up the overload that takes a context, an event key and an
                        // attribute map.
                        method = agentClass.getDeclaredMethod("onEvent", new Class[]{Context.class, String.class, Map.class});
                        method.setAccessible(true);
                        mapMethod = method;
                        mapMethod.invoke(null, new Object[]{context, key, mapKeys});
                    } else {
                        enabled = false;
                    }
                } else {
                    mapMethod.invoke(null, new Object[]{context, key, mapKeys});
                }
            }

        } catch (Exception e) {
        }
    }

    public static void sendEventWithValue(Context context, String key, HashMap<String, String> mapKeys, int value) {
        try {
            Method method;
            if (enabled) {
                if (valueMethod == null) {
                    if (agentClass == null) {
                        agentClass = Class.forName("com.umeng.analytics.MobclickAgent");
                    }

                    if (agentClass != null) {
                        enabled = true;
                        // Integer.TYPE selects the overload whose last parameter is a primitive
                        // int. Reflection unboxes the boxed value passed to invoke.
                        method = agentClass.getDeclaredMethod("onEvent", new Class[]{Context.class, String.class, Map.class, Integer.TYPE});
                        method.setAccessible(true);
                        valueMethod = method;
                        valueMethod.invoke(null, new Object[]{context, key, mapKeys, value});
                    } else {
                        enabled = false;
                    }
                } else {
                    valueMethod.invoke(null, new Object[]{context, key, mapKeys, value});
                }
            }

        } catch (Exception e) {
        }
    }
}
