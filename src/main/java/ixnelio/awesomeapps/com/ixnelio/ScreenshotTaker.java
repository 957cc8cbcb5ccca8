package ixnelio.awesomeapps.com.ixnelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Captures the screen through the MediaProjection that the user consented to, and saves each frame
 * under the public Pictures folder in Settings.imageFormat.
 */
public class ScreenshotTaker {
    private final Context context;
    private MediaProjection projection;
    ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

    public ScreenshotTaker(Context context) {
        this.context = context;
    }

    /** Keeps the projection when consent was given. Without it, captures save nothing. */
    public void handleProjectionResult(int resultCode, Intent data) {
        projection = null;
        if (resultCode == Activity.RESULT_OK) {
            MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(
                    Context.MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(resultCode, data);
            projection.registerCallback(new MediaProjection.Callback() {
            }, null);
        }
    }

    /**
     * Mirrors the screen onto an ImageReader and saves its first frame. The reader and the display
     * are freed once the frame is saved, and a capture asked for meanwhile is dropped.
     */
    public void takeScreenshot(final Context context) {
        if (projection == null || imageReader != null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireNextImage();
                Image.Plane plane = image.getPlanes()[0];
                Bitmap frame = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height,
                        Bitmap.Config.ARGB_8888);
                frame.copyPixelsFromBuffer(plane.getBuffer());
                image.close();
                virtualDisplay.release();
                imageReader.close();
                imageReader = null;
                save(context, Bitmap.createBitmap(frame, 0, 0, width, height));
            }
        }, new Handler(Looper.getMainLooper()));
        virtualDisplay = projection.createVirtualDisplay("screenshot", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    /** Names the file by the time of capture, so that captures don't overwrite each other. */
    private void save(Context context, Bitmap bitmap) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, "Screenshot_" + System.currentTimeMillis() + "."
                + Settings.imageFormat.toLowerCase());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.valueOf(Settings.imageFormat), 100, out);
        } catch (IOException e) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }
}
