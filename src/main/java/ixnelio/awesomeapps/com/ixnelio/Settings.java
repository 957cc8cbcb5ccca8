package ixnelio.awesomeapps.com.ixnelio;

/**
 * Shared state between the settings screen and the service's polling thread, so every field is
 * volatile.
 */
public class Settings {
    public static volatile boolean active = false;
    public static volatile int soundLevel = 50;
    public static volatile String imageFormat = "PNG";
    public static volatile boolean soundEffect = false;
    public static volatile int deactivationDelay = 0;
    public static volatile boolean deactivationScheduled = false;
    public static volatile boolean recorderStarted = false;
}
