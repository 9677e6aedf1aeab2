// Stand-in for CameraX's ImageCaptureException (androidx.camera:camera-core, can't be had here):
// the error the stand-in ImageCapture reports; the SeldeFen SDK reads its message.
package androidx.camera.core;

public class ImageCaptureException extends Exception {

    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }
}
