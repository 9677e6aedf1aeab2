// Stand-in for CameraX's UseCase (androidx.camera:camera-core), which can't be had here (not served;
// a camera device besides). Only the common supertype of Preview and ImageCapture that
// ProcessCameraProvider.bindToLifecycle takes; no members are called on it.
package androidx.camera.core;

public abstract class UseCase {
    UseCase() {}
}
