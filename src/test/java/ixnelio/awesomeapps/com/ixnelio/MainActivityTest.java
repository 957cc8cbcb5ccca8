/*
 * Drives MainActivity through Robolectric as a user would from the launcher, one test per job of
 * the screen. Each test resets the static Settings flags, then builds a fresh activity with
 * setup(), so its launch work (permission request, consent request, service start) is done before
 * any assertion. Restart checks overwrite a Settings field and launch a second activity, which
 * shows the value comes back from shared preferences rather than from memory. The last test
 * installs a recorder shadow that refuses to start.
 */
package ixnelio.awesomeapps.com.ixnelio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.security.Permission;

/** The settings screen's jobs, driven as a user would from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The denial test passes results in this same order, so each result lines up by position with
     * its permission.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private Application app;

    /** The fields outlive a test, as they outlive a screen; each test starts from the app's first start. */
    static void resetSettings() {
        // soundLevel and imageFormat are left as they are here; the screen loads them from shared
        // preferences at launch, as the restart tests check.
        Settings.active = false;
        Settings.soundEffect = false;
        Settings.deactivationDelay = 0;
        Settings.deactivationScheduled = false;
        Settings.recorderStarted = false;
    }

    @Before
    public void setUp() {
        resetSettings();
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume, so whatever the screen does
        // on launch has already happened when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity launchGranted() {
        // Granting before launch lets the screen skip its permission request and go straight to
        // the consent request and the service start.
        shadowOf(app).grantPermissions(PERMISSIONS);
        return launch();
    }

    private void assertStartedService(Intent intent) {
        assertEquals(TakeScreenshot.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void opensWithDefaultsAsksForCaptureAndStartsTheService() {
        MainActivity activity = launchGranted();
        assertEquals("50", ((EditText) activity.findViewById(R.id.soundLevel)).getText().toString());
        assertEquals("PNG", ((Spinner) activity.findViewById(R.id.imageFormat)).getSelectedItem());
        // Request code 1 belongs to the consent result; ScreenCaptureTest feeds RESULT_CANCELED
        // back under the same code.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, capture.requestCode);
        MediaProjectionManager manager = app.getSystemService(MediaProjectionManager.class);
        // Only the components are compared: the screen must open the same consent screen the
        // projection manager's own intent names.
        assertEquals(manager.createScreenCaptureIntent().getComponent(), capture.intent.getComponent());
        assertStartedService(shadowOf(app).getNextStartedService());
    }

    @Test
    public void missingPermissionsAreAskedForAndADenialBlocksTheApp() {
        // Launched without grants, the screen asks for both permissions under code 10 and must not
        // start the service yet.
        MainActivity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        assertEquals(null, shadowOf(app).getNextStartedService());

        int granted = PackageManager.PERMISSION_GRANTED;
        // The result is fed by hand in place of the system dialog: both granted starts the service
        // and keeps the dialog hidden.
        activity.onRequestPermissionsResult(10, PERMISSIONS, new int[]{granted, granted});
        assertStartedService(shadowOf(app).getNextStartedService());
        assertFalse(MainActivity.permissionDialog.isShowing());

        // One denial out of two is enough: no service starts and the static permissionDialog is
        // shown.
        activity.onRequestPermissionsResult(10, PERMISSIONS, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertTrue(MainActivity.permissionDialog.isShowing());

        // The gain-permission button relaunches MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which
        // clears any activities above it on the back stack.
        MainActivity.permissionDialog.findViewById(R.id.gainPermission).performClick();
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The exit button ends the process with status 0. This manager turns that exit into an
        // exception the test can catch, allows every other permission check so the runner keeps
        // working, and is removed in finally so later code exits normally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            MainActivity.permissionDialog.findViewById(R.id.exitTheApp).performClick();
            fail("the process goes on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Before exiting, the button has stopped the service and finished the activity, which
        // these two checks confirm.
        assertStartedService(shadowOf(app).getNextStoppedService());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneClampsTheTriggerLevelAndKeepsItAcrossRestarts() {
        // The level is clamped to 30..100: 10 becomes 30 and 150 becomes 100, each written back to
        // the field, to Settings.soundLevel and to shared preferences under soundLevel.
        MainActivity activity = launchGranted();
        EditText level = activity.findViewById(R.id.soundLevel);
        level.setText("10");
        level.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("30", level.getText().toString());
        assertEquals(30, Settings.soundLevel);
        level.setText("150");
        level.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("100", level.getText().toString());
        assertEquals(100, Settings.soundLevel);
        assertEquals(100, PreferenceManager.getDefaultSharedPreferences(app).getInt("soundLevel", 0));
        // An empty entry keeps the last valid value instead of failing to parse.
        level.setText("");
        level.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("100", level.getText().toString());

        // The field is set to the default before relaunch, so a 100 on the new screen can only
        // come from shared preferences.
        Settings.soundLevel = 50;
        assertEquals("100", ((EditText) launch().findViewById(R.id.soundLevel)).getText().toString());
        assertEquals(100, Settings.soundLevel);
    }

    @Test
    public void chosenFormatIsStoredAndSelectedAgainAfterARestart() {
        ((Spinner) launchGranted().findViewById(R.id.imageFormat)).setSelection(1);
        // A spinner delivers its selection through a posted callback, so the looper must run
        // before Settings changes.
        shadowOf(getMainLooper()).idle();
        // Position 1 is JPEG; ScreenCaptureTest chooses position 2 and expects webp files.
        assertEquals("JPEG", Settings.imageFormat);
        assertEquals("JPEG", PreferenceManager.getDefaultSharedPreferences(app).getString("imageFormat", null));

        Settings.imageFormat = "PNG";
        assertEquals(1, ((Spinner) launch().findViewById(R.id.imageFormat)).getSelectedItemPosition());
        assertEquals("JPEG", Settings.imageFormat);
    }

    @Test
    public void switchAndBoxSetTheirFlags() {
        MainActivity activity = launchGranted();
        // Each click toggles, so the second round returns both flags to false.
        activity.findViewById(R.id.activateIxneLio).performClick();
        activity.findViewById(R.id.soundEffect).performClick();
        assertTrue(Settings.active);
        assertTrue(Settings.soundEffect);
        activity.findViewById(R.id.activateIxneLio).performClick();
        activity.findViewById(R.id.soundEffect).performClick();
        assertFalse(Settings.active);
        assertFalse(Settings.soundEffect);
    }

    @Test
    public void deactivationSpinnerSetsTheDelayAndLetsTheServiceScheduleIt() {
        Spinner delay = launchGranted().findViewById(R.id.automaticDeactivation);
        // Position p means minutes[p] minutes, stored in milliseconds; position 2 gives 5 * 60 *
        // 1000 = 300000.
        int[] minutes = {0, 1, 5, 10};
        for (int position = 1; position < minutes.length; position++) {
            // The flag is set first to show that each new choice clears it, leaving the service to
            // schedule the new delay.
            Settings.deactivationScheduled = true;
            delay.setSelection(position);
            shadowOf(getMainLooper()).idle();
            assertEquals(minutes[position] * 60 * 1000, Settings.deactivationDelay);
            assertFalse(Settings.deactivationScheduled);
        }
    }

    @Test
    public void openScreenshotsViewsTheSavedImages() {
        MainActivity activity = launchGranted();
        activity.findViewById(R.id.openScreenshots).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, view.getData());
    }

    @Test
    public void creditsAndPrivacyPolicyOpenAndClose() {
        MainActivity activity = launchGranted();
        activity.findViewById(R.id.creditsButton).performClick();
        Dialog credits = ShadowDialog.getLatestDialog();
        assertTrue(credits.isShowing());
        credits.findViewById(R.id.closeDialog).performClick();
        assertFalse(credits.isShowing());

        activity.findViewById(R.id.privacyPolicy).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        policy.findViewById(R.id.admobPrivacyPolicy).performClick();
        assertEquals("https://policies.google.com/privacy?hl=en", shadowOf(activity).getNextStartedActivity().getDataString());
        policy.findViewById(R.id.applovinPrivacyPolicy).performClick();
        assertEquals("https://www.applovin.com/privacy/", shadowOf(activity).getNextStartedActivity().getDataString());
        policy.findViewById(R.id.close).performClick();
        assertFalse(policy.isShowing());
    }

    @Test
    public void leavingTheScreenStopsTheServiceAndItsPoll() throws InterruptedException {
        // Destroyed straight after setup: the service must be stopped, and the switch flipped
        // afterwards must still be on after 1.5 s of real time and a drained looper, so nothing
        // resets it once the screen is gone.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        assertStartedService(shadowOf(app).getNextStoppedService());
        activity.activateSwitch.setChecked(true);
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.activateSwitch.isChecked());
    }

    /** A microphone that another app holds. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // start throws as if another app held the microphone; getMaxAmplitude below throws
            // because nothing records.
            throw new IllegalStateException("the microphone is busy");
        }

        @Implementation
        protected int getMaxAmplitude() {
            throw new IllegalStateException("not recording");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aRecorderThatCannotStartShowsThePermissionDialog() {
        // With this shadow the service's recorder cannot start, so the test expects the permission
        // dialog and recorderStarted still false; AudioRecorder itself survives the failed start
        // and reports Integer.MIN_VALUE as its level.
        launchGranted();
        Robolectric.buildService(TakeScreenshot.class, shadowOf(app).getNextStartedService()).create();
        assertTrue(MainActivity.permissionDialog.isShowing());
        assertFalse(Settings.recorderStarted);
        AudioRecorder recorder = new AudioRecorder();
        recorder.startRecording();
        assertEquals(Integer.MIN_VALUE, recorder.getVolumeDb());
    }
}
