// Part of the CameraX stand-in (androidx.camera, can't be had here); not a CameraX class. It keeps
// which use cases the stand-in ProcessCameraProvider has bound to a (pretend) camera, so that
// ImageCapture.takePicture fails, as CameraX does, when its use case is not bound.
package androidx.camera.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public final class CameraBindings {

    private static final Map<UseCase, CameraSelector> BOUND = Collections.synchronizedMap(new IdentityHashMap<>());

    private CameraBindings() {}

    public static void bind(UseCase useCase, CameraSelector selector) {
        BOUND.put(useCase, selector);
    }

    public static void unbind(UseCase useCase) {
        BOUND.remove(useCase);
    }

    public static boolean isBound(UseCase useCase) {
        return BOUND.containsKey(useCase);
    }
}
