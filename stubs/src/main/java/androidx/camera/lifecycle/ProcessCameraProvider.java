// Stand-in for CameraX (androidx.camera; see CameraSelector): binds use cases to a lifecycle owner.
// Frames only flow on a device with a camera; here it keeps the bindings (dropped when the owner
// is destroyed) so the app's bind/unbind logic runs.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    /** One binding: owner, lens and use cases. */
    public static final class Binding {
        public final LifecycleOwner owner;
        public final CameraSelector selector;
        public final List<Object> useCases;

        Binding(LifecycleOwner owner, CameraSelector selector, List<Object> useCases) {
            this.owner = owner;
            this.selector = selector;
            this.useCases = useCases;
        }
    }

    private final List<Binding> bindings = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public synchronized Binding bindToLifecycle(LifecycleOwner owner, CameraSelector selector, Object... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("owner is destroyed");
        }
        Binding b = new Binding(owner, selector, Arrays.asList(useCases));
        bindings.add(b);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                synchronized (ProcessCameraProvider.this) {
                    bindings.remove(b);
                }
            }
        });
        return b;
    }

    public synchronized void unbindAll() {
        bindings.clear();
    }

    public synchronized List<Binding> getBindings() {
        return new ArrayList<>(bindings);
    }
}
