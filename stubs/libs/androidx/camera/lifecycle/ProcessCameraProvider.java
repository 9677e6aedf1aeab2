// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle), which can't be
// had here (not served; no camera). Only the members the SeldeFen SDK calls: getInstance hands back
// an already completed ListenableFuture (a tiny implementation below: guava's listenablefuture 1.0
// only has the interface), and bindToLifecycle binds use cases to a pretend camera until unbindAll
// or until the lifecycle owner is destroyed. Call it on the main thread, as CameraX requires.
package androidx.camera.lifecycle;

import android.content.Context;
import androidx.camera.core.CameraBindings;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    /** The owner each bound use case is bound to. */
    private final Map<UseCase, LifecycleOwner> owners = new IdentityHashMap<>();

    private ProcessCameraProvider() {}

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new CompletedFuture<>(INSTANCE);
    }

    /**
     * Binds the use cases to the camera chosen by the selector for as long as the owner lives.
     * Null entries are skipped.
     */
    public void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Cannot bind use cases to a destroyed lifecycle");
        }
        for (UseCase useCase : useCases) {
            if (useCase == null) continue;
            LifecycleOwner boundTo = owners.get(useCase);
            if (boundTo != null && boundTo != lifecycleOwner) {
                throw new IllegalStateException("Use case already bound to a different lifecycle");
            }
        }
        boolean firstForOwner = !owners.containsValue(lifecycleOwner);
        for (UseCase useCase : useCases) {
            if (useCase == null) continue;
            owners.put(useCase, lifecycleOwner);
            CameraBindings.bind(useCase, cameraSelector);
        }
        if (firstForOwner) {
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        unbindOwner(source);
                    }
                }
            });
        }
    }

    public void unbindAll() {
        for (UseCase useCase : owners.keySet()) CameraBindings.unbind(useCase);
        owners.clear();
    }

    private void unbindOwner(LifecycleOwner owner) {
        List<UseCase> ofOwner = new ArrayList<>();
        for (Map.Entry<UseCase, LifecycleOwner> e : owners.entrySet()) {
            if (e.getValue() == owner) ofOwner.add(e.getKey());
        }
        for (UseCase useCase : ofOwner) {
            owners.remove(useCase);
            CameraBindings.unbind(useCase);
        }
    }

    /** A future that is done from the start. */
    private static final class CompletedFuture<V> implements ListenableFuture<V> {
        private final V value;

        CompletedFuture(V value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return value;
        }
    }
}
