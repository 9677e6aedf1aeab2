// Stand-in for CameraX's ImageCapture use case (androidx.camera:camera-core), which can't be had
// here (not served, and there is no camera). Only the members the SeldeFen SDK calls. takePicture
// makes a plain image (a solid grey JPEG from android.graphics.Bitmap, with the metadata location
// written as EXIF GPS tags), saves it where the output options ask (a new MediaStore row through
// the given ContentResolver), and calls the callback on the given executor. A use case that is
// not bound to a camera through ProcessCameraProvider fails with an error, as in CameraX.
package androidx.camera.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import androidx.exifinterface.media.ExifInterface;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {

    // error codes carried by ImageCaptureException
    private static final int ERROR_FILE_IO = 1;
    private static final int ERROR_INVALID_CAMERA = 4;

    private static final int IMAGE_WIDTH = 640;
    private static final int IMAGE_HEIGHT = 480;

    private final int targetRotation;

    private ImageCapture(int targetRotation) {
        this.targetRotation = targetRotation;
    }

    /** Told when the picture is saved, or why it was not; called on the executor given to takePicture. */
    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public void takePicture(OutputFileOptions outputFileOptions, Executor executor, OnImageSavedCallback callback) {
        executor.execute(() -> {
            if (!CameraBindings.isBound(this)) {
                callback.onError(new ImageCaptureException(ERROR_INVALID_CAMERA,
                        "Not bound to a valid Camera [" + this + "]", null));
                return;
            }
            Uri savedUri;
            try {
                savedUri = outputFileOptions.save(plainJpeg(outputFileOptions.metadata.getLocation()));
            } catch (IOException | RuntimeException e) {
                callback.onError(new ImageCaptureException(ERROR_FILE_IO, "Failed to write the image: " + e.getMessage(), e));
                return;
            }
            callback.onImageSaved(new OutputFileResults(savedUri));
        });
    }

    /** A solid grey JPEG; with a location, EXIF GPS tags are written into it. */
    private static byte[] plainJpeg(Location location) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        bitmap.recycle();
        if (!written) throw new IOException("JPEG encoding failed");
        if (location == null) return jpeg.toByteArray();

        File tmp = File.createTempFile("imagecapture", ".jpg");
        try {
            Files.write(tmp.toPath(), jpeg.toByteArray());
            ExifInterface exif = new ExifInterface(tmp);
            exif.setGpsInfo(location);
            exif.saveAttributes();
            return Files.readAllBytes(tmp.toPath());
        } finally {
            tmp.delete();
        }
    }

    public static final class Builder {
        private int targetRotation;

        public Builder() {}

        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(targetRotation);
        }
    }

    /** Extra data saved with the image. */
    public static final class Metadata {
        private Location location;

        public Metadata() {}

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }
    }

    /** Where the image goes: a new row in a MediaStore collection. */
    public static final class OutputFileOptions {
        private final ContentResolver contentResolver;
        private final Uri saveCollection;
        private final ContentValues contentValues;
        private final Metadata metadata;

        private OutputFileOptions(ContentResolver contentResolver, Uri saveCollection,
                ContentValues contentValues, Metadata metadata) {
            this.contentResolver = contentResolver;
            this.saveCollection = saveCollection;
            this.contentValues = contentValues;
            this.metadata = metadata;
        }

        Uri save(byte[] jpeg) throws IOException {
            Uri uri = contentResolver.insert(saveCollection,
                    contentValues != null ? new ContentValues(contentValues) : new ContentValues());
            if (uri == null) throw new IOException("Failed to insert a row into " + saveCollection);
            try (OutputStream out = contentResolver.openOutputStream(uri)) {
                if (out == null) throw new IOException("No output stream for " + uri);
                out.write(jpeg);
            } catch (IOException | RuntimeException e) {
                contentResolver.delete(uri, null, null);
                throw e;
            }
            return uri;
        }

        public static final class Builder {
            private final ContentResolver contentResolver;
            private final Uri saveCollection;
            private final ContentValues contentValues;
            private Metadata metadata = new Metadata();

            public Builder(ContentResolver contentResolver, Uri saveCollection, ContentValues contentValues) {
                this.contentResolver = contentResolver;
                this.saveCollection = saveCollection;
                this.contentValues = contentValues;
            }

            public Builder setMetadata(Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(contentResolver, saveCollection, contentValues, metadata);
            }
        }
    }

    /** What was saved: the new MediaStore row's Uri. */
    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }
}
