package ixnelio.awesomeapps.com.ixnelio;

import android.media.MediaRecorder;

public class AudioRecorder {
    private MediaRecorder mediaRecorder = null;

    public void startRecording() {
        // The static flag allows only one recorder at a time in the process, even if the service is
        // created again. On failure, the recorder is released and the permission dialog is shown.
        if(mediaRecorder == null && !Settings.recorderStarted) {
            try {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // Nothing is kept; only the amplitude is read.
                mediaRecorder.setOutputFile("/dev/null");
                mediaRecorder.prepare();
                mediaRecorder.start();
                Settings.recorderStarted = true;
            } catch (Exception e){
                stopRecording();
                MainActivity.permissionDialog.show();
            }
        }
    }

    /** Releases the microphone, so that the next recorder can start. */
    public void stopRecording() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            Settings.recorderStarted = false;
        }
    }

    /**
     * Converts amplitude to decibels as 20·log10(amplitude / 10). For example, an amplitude of
     * 1000 gives 20·log10(100) = 40. An amplitude of 0 gives negative infinity, which the int cast
     * turns into Integer.MIN_VALUE, so silence never passes the threshold.
     */
    public int getVolumeDb(){
        return (int)(20 * Math.log10(getAmplitude() * 0.1));
    }

    /**
     * Returns 0 when no recorder was started in this instance, which gives the lowest possible dB
     * value.
     */
    public double getAmplitude() {
        if (mediaRecorder != null) {
            return mediaRecorder.getMaxAmplitude();
        } else {
            return 0;
        }

    }
}
