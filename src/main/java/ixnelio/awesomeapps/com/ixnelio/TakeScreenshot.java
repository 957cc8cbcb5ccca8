/*
 * Background service that watches the microphone level and, while Settings.active is on, asks the
 * main thread to capture the screen through MainActivity.screenshotTaker when the level passes
 * Settings.soundLevel, with a one-second pause between shots. It also arms the automatic
 * deactivation timer chosen on the main screen. onCreate starts the recorder and a polling thread;
 * onDestroy stops the thread before releasing what it uses.
 */
package ixnelio.awesomeapps.com.ixnelio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class TakeScreenshot extends Service {
    public static boolean enabled = true;
    /**
     * Written on the main thread by the cooldown runnable and read by the polling thread, hence
     * volatile.
     */
    private volatile boolean ready = true;
    private AudioRecorder recorder;
    private MediaPlayer shutterSound;
    private Thread thread;

    @Override
    public IBinder onBind(Intent intent) {return null;}

    @Override
    public void onCreate() {
        this.shutterSound = MediaPlayer.create(getApplicationContext(),R.raw.camera_sound);
        recorder = new AudioRecorder();
        recorder.startRecording();

        // Both handlers are created in onCreate, which runs on the main thread, so their runnables
        // run there and not on the polling thread.
        final Handler readyHandler = new Handler();
        final Handler timerHandler = new Handler();

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(!Thread.currentThread().isInterrupted()) {
                    if(Settings.active) {
                        // getVolumeDb computes 20*log10(amplitude*0.1): an amplitude of 10000
                        // gives 60, which passes the default level 50, while 1000 gives 40 and
                        // does not.
                        if (recorder.getVolumeDb() > Settings.soundLevel && enabled && ready && !shutterSound.isLooping()) {
                            ready = false;
                            takeScreenshot();
                            if (Settings.soundEffect) {
                                shutterSound.start();
                            }
                            readyHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ready = true;
                                }
                            }, 1000);
                        }
                        // Schedules the automatic deactivation once per chosen delay.
                        if (Settings.deactivationDelay > 0 && !Settings.deactivationScheduled) {
                            // Set before posting so the timer is posted only once per chosen
                            // delay. The spinner clears the flag when the user picks a new delay,
                            // whose timer replaces the earlier one.
                            Settings.deactivationScheduled = true;
                            // A separate handler is used so that clearing it removes only an
                            // earlier deactivation timer and never a pending cooldown.
                            timerHandler.removeCallbacksAndMessages(null);
                            timerHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // MainActivity's polling thread watches for this pair to reset
                                    // the switch and spinner.
                                    Settings.active = false;
                                    Settings.deactivationDelay = 0;
                                }
                            }, Settings.deactivationDelay);
                        }
                    }
                }
            }
        });

        thread.start();
    }

    /** Ends the polling thread before the recorder and the sound that it uses are released. */
    @Override
    public void onDestroy() {
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
        recorder.stopRecording();
        shutterSound.release();
        super.onDestroy();
    }

    /**
     * The capture is posted to the main looper, so it runs on the main thread rather than on the
     * polling thread.
     */
    private void takeScreenshot() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MainActivity.screenshotTaker.takeScreenshot(getApplicationContext());
            }
        };
        mainHandler.post(runnable);
    }
}
