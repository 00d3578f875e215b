package infra.jetpack.live.bus;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Named event channels between screens (e.g. "shareResult"): a value posted on a channel reaches
 * the observers registered on it, on the main thread, while their owner is active. Observers hear
 * only values posted after they registered (no replay of an old event).
 */
public final class LiveBus {

    public static final class Channel<T> {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final MutableLiveData<T> data = new MutableLiveData<>();
        private int version;

        public void post(final T value) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    version++;
                    data.setValue(value);
                }
            });
        }

        public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
            final int registeredAt = version;
            data.observe(owner, new Observer<T>() {
                private int seen = registeredAt;

                @Override
                public void onChanged(T value) {
                    if (version > seen) {
                        seen = version;
                        observer.onChanged(value);
                    }
                }
            });
        }
    }

    private static final Map<String, Channel<Object>> channels = new HashMap<>();

    private LiveBus() {
    }

    public static synchronized Channel<Object> get(String key) {
        Channel<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Channel<>();
            channels.put(key, channel);
        }
        return channel;
    }

    @SuppressWarnings("unchecked")
    public static <T> Channel<T> get(String key, Class<T> type) {
        return (Channel<T>) (Channel<?>) get(key);
    }
}
