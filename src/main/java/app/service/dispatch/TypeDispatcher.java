/*
 * Singleton that routes a ShareMessage to the TypeHandler stored under its share type's int value.
 * The public handlers array is the only way shown to register a handler.
 */
package app.service.dispatch;

import android.content.Context;
import android.util.SparseArray;

import app.model.share.ShareMessage;

public class TypeDispatcher {
    public SparseArray<TypeHandler> handlers;

    private static class DispatcherHolder {
        /**
         * Holder idiom: INSTANCE is built when getInstance first loads DispatcherHolder, and class
         * initialization makes that happen once.
         */
        private static final TypeDispatcher INSTANCE = new TypeDispatcher();
    }

    public static TypeDispatcher getInstance() {
        return DispatcherHolder.INSTANCE;
    }

    private TypeDispatcher() {
        handlers = new SparseArray<>();

        new SparseArray<>();
        new SparseArray<>();
    }

    public boolean dispatch(Context context, ShareMessage message) {
        // SparseArray keys are unique, so at most one handler matches. Its boolean result is
        // returned, and false also covers the case where nothing matches.
        for (int i = 0; i < handlers.size(); i++) {
            int key = handlers.keyAt(i);
            if (key == message.getShareType().getValue()) {
                TypeHandler handler = handlers.get(key);
                if (handler.handle(context, message)) {
                    return true;
                }
            }
        }

        return false;
    }
}
