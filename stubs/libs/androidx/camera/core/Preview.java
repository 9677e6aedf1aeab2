// Stand-in for CameraX's Preview use case (androidx.camera:camera-core, can't be had here): built
// and given a surface provider, as the SeldeFen SDK does; no frames are produced.
package androidx.camera.core;

public final class Preview extends UseCase {

    /** Where a preview would draw; the stand-in's PreviewView hands one out. */
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {}

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        public Builder() {}

        public Preview build() {
            return new Preview();
        }
    }
}
