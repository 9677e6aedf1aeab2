// Stand-in for CameraX's CameraSelector (androidx.camera:camera-core, can't be had here), with only
// the two default selectors the SeldeFen SDK uses.
package androidx.camera.core;

public final class CameraSelector {

    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector("front");
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector("back");

    private final String lensFacing;

    private CameraSelector(String lensFacing) {
        this.lensFacing = lensFacing;
    }

    @Override
    public String toString() {
        return "CameraSelector{" + lensFacing + "}";
    }
}
