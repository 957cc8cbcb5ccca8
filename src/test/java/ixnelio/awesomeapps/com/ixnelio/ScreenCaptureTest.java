/*
 * Runs the whole capture path: the activity is launched with permissions, consent is answered with
 * a fake projection, and the TakeScreenshot service is created, after which each test sets the
 * microphone level and plays the compositor by hand. The Microphone shadow makes the recorder
 * started last report whatever amplitude a test writes. The service's own thread reads it and
 * posts to the main looper, so within() spins that looper until a condition holds. compose() then
 * draws the activity's window into the capture's ImageReader, which lets ScreenshotTaker save the
 * frame under Pictures.
 */
package ixnelio.awesomeapps.com.ixnelio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Environment;
import android.view.Surface;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's purpose, from the launcher: the service hears the microphone and saves screenshots.
 * The runs play the device's and the system's parts: consent, the microphone, the compositor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenCaptureTest.Microphone.class)
public class ScreenCaptureTest {
    /** The microphone: the recorder started last hears the level that a test sets. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static so a test can reach the recorder the service started without a handle on it; each
         * start replaces it, so a restarted service's recorder takes over.
         */
        static volatile Microphone live;
        /**
         * Written by the test thread and read by the service's polling thread, hence volatile; a
         * new shadow starts at 0.
         */
        volatile int amplitude;

        @Implementation
        @Override
        protected void start() {
            super.start();
            live = this;
        }

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }
    }

    private MainActivity activity;
    private ServiceController<TakeScreenshot> service;
    private MediaPlayer shutter;
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    @Before
    public void launch() {
        MainActivityTest.resetSettings();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Registers the shutter sound with a 100 ms duration and no preparation delay so the
        // shadow player can play it; the listener keeps the player the service creates so tests
        // can read its state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.camera_sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shutter = player);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        consent();
        service = Robolectric.buildService(TakeScreenshot.class, shadowOf(app).getNextStartedService()).create();
    }

    @After
    public void stop() {
        // Stops the service so it listens no more once the test ends.
        service.destroy();
    }

    /** The system's consent dialog, given: its result carries the projection's binder. */
    private void consent() {
        Binder binder = new Binder();
        Class<?> type;
        try {
            // The projection interface is hidden from the public SDK, so it is loaded by name and
            // implemented by a dynamic proxy.
            type = Class.forName("android.media.projection.IMediaProjection");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // asBinder returns the binder, applyVirtualDisplayFlags echoes its first argument back,
        // and every other call returns null.
        Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getName().equals("applyVirtualDisplayFlags") ? args[0] : null);
        // attachInterface makes queryLocalInterface on this binder return the proxy, so the
        // projection manager gets it back from the extra without a real system service.
        binder.attachInterface((android.os.IInterface) projection, type.getName());
        Intent data = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Runs the main looper, as the service's thread posts to it, until the condition holds or time is up. */
    private static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
        // Each round runs the looper before testing the condition, so work posted by the service
        // just before the deadline is still seen.
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The short sleep gives real time to the service's thread, which runs outside the
            // looper.
            Thread.sleep(5);
        }
        return false;
    }

    /** True once the service's capture has mirrored the screen onto the reader. */
    private static boolean awaitCapture(long millis) throws InterruptedException {
        // ScreenshotTaker sets imageReader when a capture starts and clears it once the frame is
        // saved, so non-null means a capture is waiting for a frame.
        return within(millis, () -> MainActivity.screenshotTaker.imageReader != null);
    }

    /** The compositor's part: draws the screen into the virtual display's surface. Returns what it drew. */
    private Bitmap compose() {
        View screen = activity.getWindow().getDecorView();
        // The view is drawn twice, into a kept bitmap and into the reader's surface, so the saved
        // file can be compared pixel by pixel.
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        Surface surface = MainActivity.screenshotTaker.imageReader.getSurface();
        Canvas canvas = surface.lockHardwareCanvas();
        screen.draw(canvas);
        surface.unlockCanvasAndPost(canvas);
        // Idling delivers onImageAvailable, whose listener runs on the main looper and saves the
        // file before compose returns.
        shadowOf(getMainLooper()).idle();
        return shown;
    }

    /** Started once, a short sound soon completes. */
    private boolean shutterStarted() {
        // With a 100 ms clip a started player soon leaves PREPARED, so any other state counts as
        // played.
        return shadowOf(shutter).getState() != ShadowMediaPlayer.State.PREPARED;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private File[] saved() {
        File[] files = pictures.listFiles();
        // listFiles returns null while the folder does not exist, as before the first save.
        return files == null ? new File[0] : files;
    }

    @Test
    public void loudSoundSavesOneScreenshotASecondInTheChosenFormat() throws Exception {
        ((Spinner) activity.findViewById(R.id.imageFormat)).setSelection(2);
        // Position 2 is WEBP, so saved files end in .webp.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.activateIxneLio).performClick();
        Microphone.live.amplitude = 3200; // 50 dB, the trigger level itself
        // A level equal to the trigger must not start a capture.
        assertFalse(awaitCapture(300));

        Microphone.live.amplitude = 3600; // 51 dB
        assertTrue(awaitCapture(2000));
        Bitmap shown = compose();
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".webp"));
        // A WebP file is a RIFF container whose bytes 8 to 11 read WEBP, so this checks the
        // encoding, not just the name.
        byte[] header = new byte[12];
        try (InputStream in = new FileInputStream(files[0])) {
            assertEquals(12, in.read(header));
        }
        assertEquals("WEBP", new String(header, 8, 4, "US-ASCII"));
        Bitmap image;
        try (InputStream in = new FileInputStream(files[0])) {
            image = BitmapFactory.decodeStream(in);
        }
        assertArrayEquals(pixels(shown), pixels(image));
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));

        // The sound is still loud, yet no second capture starts until the looper clock moves a
        // second on, giving at most one screenshot a second.
        assertFalse(awaitCapture(300));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(awaitCapture(2000));
        compose();
        assertEquals(2, saved().length);

        activity.findViewById(R.id.activateIxneLio).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Switched off, nothing captures even though the level stays high.
        assertFalse(awaitCapture(300));
    }

    @Test
    public void shutterSoundPlaysOnlyWhenTicked() throws Exception {
        activity.findViewById(R.id.activateIxneLio).performClick();
        Microphone.live.amplitude = 3600;
        assertTrue(awaitCapture(2000));
        compose();
        // With the box unticked the player stays in PREPARED.
        assertFalse(within(200, this::shutterStarted));

        activity.findViewById(R.id.soundEffect).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(awaitCapture(2000));
        compose();
        assertTrue(within(2000, this::shutterStarted));
    }

    @Test
    public void chosenDelaySwitchesCapturingOffAndResetsTheScreen() throws Exception {
        Switch toggle = activity.findViewById(R.id.activateIxneLio);
        Spinner delay = activity.findViewById(R.id.automaticDeactivation);
        toggle.performClick();
        delay.setSelection(1);
        // Each new choice clears the flag and the service sets it again when it schedules; waiting
        // for that keeps the clock jump below from running ahead of the timer.
        assertTrue(within(2000, () -> Settings.deactivationScheduled));
        delay.setSelection(2);
        assertTrue(within(2000, () -> Settings.deactivationScheduled));
        // Only the later 5-minute choice counts: capturing is still on after one minute and off at
        // five, with the delay back to 0 and the screen reset to off and position 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(Settings.active);
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse(Settings.active);
        assertEquals(0, Settings.deactivationDelay);
        assertTrue(within(3000, () -> !toggle.isChecked() && delay.getSelectedItemPosition() == 0));
    }

    @Test
    public void aStoppedServiceListensNoMoreAndARestartedOneListensAgain() throws Exception {
        activity.findViewById(R.id.activateIxneLio).performClick();
        service.destroy();
        // Destroying the service releases the shutter player, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(shutter).getState());
        Microphone.live.amplitude = 3600;
        assertFalse(awaitCapture(500));
        service = Robolectric.buildService(TakeScreenshot.class).create();
        // Set again because the restarted service's recorder is a new shadow whose amplitude
        // starts at 0.
        Microphone.live.amplitude = 3600;
        assertTrue(awaitCapture(2000));
    }

    @Test
    public void refusedConsentSavesNothing() throws Exception {
        // handleProjectionResult drops the projection on any result other than RESULT_OK, so
        // takeScreenshot returns at once and no reader appears.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.activateIxneLio).performClick();
        Microphone.live.amplitude = 3600;
        assertFalse(awaitCapture(500));
        assertEquals(0, saved().length);
    }
}
