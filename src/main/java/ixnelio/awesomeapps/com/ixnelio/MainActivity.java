/*
 * Settings screen that loads the saved sound level and image format into the static Settings
 * fields shared with the TakeScreenshot service, and writes user changes back both to those fields
 * and to the default shared preferences. onCreate asks for screen capture with request code 1,
 * whose result reaches the static screenshotTaker. It also checks permissions with request code
 * 10, starting the service either at once or later from onRequestPermissionsResult. A polling
 * thread and onResume reset the controls once the service has switched itself off, and onDestroy
 * stops both the thread and the service. Interstitial ads are loaded here and shown on resume.
 */
package ixnelio.awesomeapps.com.ixnelio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so that the service can reach it from the main thread; onCreate sets it before
     * returning, and the capture result in onActivityResult can only arrive after that.
     */
    public static ScreenshotTaker screenshotTaker;
    /**
     * Limits interstitials to one per resume until the activation switch is tapped, which clears
     * it.
     */
    private boolean adShown = false;
    private InterstitialAd interstitialAd;
    private AppLovinAd appLovinAd;
    private AppLovinInterstitialAdDialog appLovinAdView;
    Switch activateSwitch;
    Spinner deactivationSpinner;
    private Thread pollThread;
    private void stopScreenshotService() {
        Intent stopIntent = new Intent(this, TakeScreenshot.class);
        stopService(stopIntent);
    }

    /**
     * Both are needed before the service is started; checkPermissions requests only those still
     * missing.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * Static so AudioRecorder can show it when the recorder fails to start; it is also shown here
     * when a permission request is denied.
     */
    public static Dialog permissionDialog;

    /**
     * Returns true only if every entry of permissions is granted. Otherwise it requests the
     * missing ones with code 10 and returns false, leaving the service start to
     * onRequestPermissionsResult; for example, with storage granted and audio not, only
     * RECORD_AUDIO is requested.
     */
    private boolean checkPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 10);
            return false;
        }
        return true;
    }

    /**
     * Launches the system capture consent screen; when the projection manager is unavailable,
     * nothing is launched and no result ever comes back.
     */
    public void requestScreenCapture(Activity activity, int requestCode) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(
                Context.MEDIA_PROJECTION_SERVICE);
        if (manager != null) {
             activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches the request made in onCreate; the result code and intent are handed on
        // unchanged to screenshotTaker.
        if(requestCode == 1){
            screenshotTaker.handleProjectionResult(resultCode, data);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AppLovinSdk.initializeSdk(this);

        // The first interstitial starts loading now, so it may be ready by the first onResume.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Loads asynchronously; appLovinAd stays unset until adReceived runs, and a failed load is
        // ignored.
        AppLovinSdk.getInstance(getApplicationContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void failedToReceiveAd(int errorCode) {
            }
            @Override
            public void adReceived(AppLovinAd ad) {
                appLovinAd = ad;
            }
        });

        appLovinAdView = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getApplicationContext()), getApplicationContext());

        final EditText soundLevel = findViewById(R.id.soundLevel);
        // Settings is filled before any control reads it; the defaults are 50 and PNG when nothing
        // was saved.
        Settings.soundLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("soundLevel", 50);
        Settings.imageFormat = PreferenceManager.getDefaultSharedPreferences(this).getString("imageFormat", "PNG");

        soundLevel.setText(Settings.soundLevel + "");

        permissionDialog = new Dialog(this);
        permissionDialog.setContentView(R.layout.permission_dialog);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.findViewById(R.id.gainPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relaunches the app's launcher activity with CLEAR_TOP, so activities above it in
                // the task are finished.
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );
                if (mStartActivity != null) {
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                MainActivity.this.startActivity(mStartActivity);
            }
        });

        permissionDialog.findViewById(R.id.exitTheApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopScreenshotService();
                finish();
                System.exit(0);
            }
        });

        final Dialog infoDialog = new Dialog(this);
        infoDialog.setContentView(R.layout.infodialog);
        findViewById(R.id.creditsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.show();
            }
        });
        infoDialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.hide();
            }
        });

        findViewById(R.id.openScreenshots).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the external media image collection in whatever app handles that view
                // intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivity(intent);
            }
        });

        final Dialog privacyPolicy = new Dialog(this);
        privacyPolicy.setContentView(R.layout.privacy_policy);
        findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPolicy.show();
            }
        });
        privacyPolicy.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPolicy.hide();
            }
        });
        privacyPolicy.findViewById(R.id.admobPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.google.com/privacy?hl=en"));
                startActivity(intent);
            }
        });
        privacyPolicy.findViewById(R.id.applovinPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.applovin.com/privacy/"));
                startActivity(intent);
            }
        });

        findViewById(R.id.openScreenshots).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivity(intent);
            }
        });

        final CheckBox box = findViewById(R.id.soundEffect);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read by the service after each screenshot to decide whether the shutter plays;
                // unlike the level and format, it is not saved to preferences.
                Settings.soundEffect = box.isChecked();
            }
        });

        deactivationSpinner = findViewById(R.id.automaticDeactivation);
        deactivationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1 to 3 give 60000, 300000 and 600000 ms; clearing
                // deactivationScheduled makes the service post a fresh timer with the new delay.
                // Position 0 leaves both values as they are.
                if(deactivationSpinner.getSelectedItemPosition() == 1){
                    Settings.deactivationDelay = 1000 * 60;
                    Settings.deactivationScheduled = false;
                } else if(deactivationSpinner.getSelectedItemPosition() == 2){
                    Settings.deactivationDelay = 1000 * 60 * 5;
                    Settings.deactivationScheduled = false;
                } else if(deactivationSpinner.getSelectedItemPosition() == 3){
                    Settings.deactivationDelay = 1000 * 60 * 10;
                    Settings.deactivationScheduled = false;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        activateSwitch = findViewById(R.id.activateIxneLio);
        activateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing adShown lets the next onResume show an interstitial; Settings.active is
                // what gates the service's sound check.
                adShown = false;
                Settings.active = activateSwitch.isChecked();
            }
        });

        soundLevel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action applies the value. It is clamped to 30..100, so 150 becomes
                // 100, 10 becomes 30 and 75 stays. It is then saved under soundLevel, and the
                // service compares it with the measured level in dB. Other actions only hide the
                // keyboard and return false, so the default handling goes on.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // An empty field keeps the current level.
                    if(soundLevel.getText().length() == 0){
                        soundLevel.setText(String.valueOf(Settings.soundLevel));
                    }
                    if(Integer.parseInt(soundLevel.getText().toString()) <= 100){
                        if(Integer.parseInt(soundLevel.getText().toString()) < 30){
                            soundLevel.setText(String.valueOf(30));
                        }
                    } else {
                        soundLevel.setText(String.valueOf(100));
                    }
                    Settings.soundLevel = Integer.parseInt(soundLevel.getText().toString());
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putInt("soundLevel", Settings.soundLevel);
                    editor.apply();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(soundLevel.getWindowToken(), 0);
                    }
                    return true;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(soundLevel.getWindowToken(), 0);
                }
                return false;
            }
        });

        final Spinner spinner = findViewById(R.id.imageFormat);

        // Maps the saved format name to a spinner position; a name other than these three leaves
        // the layout's default selection.
        switch (Settings.imageFormat) {
            case "PNG":
                spinner.setSelection(0);
                break;
            case "JPEG":
                spinner.setSelection(1);
                break;
            case "WEBP":
                spinner.setSelection(2);
                break;
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item's text, so the spinner's entries must read PNG, JPEG and WEBP
                // for the switch above to restore them.
                Settings.imageFormat = spinner.getSelectedItem().toString();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putString("imageFormat", Settings.imageFormat);
                editor.apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Asked on every creation; the result arrives later in onActivityResult.
        requestScreenCapture(this, 1);

        // Built with the application context, so it is tied to the application rather than to this
        // activity.
        screenshotTaker = new ScreenshotTaker(getApplicationContext());

        // If something is missing, the service starts later from onRequestPermissionsResult
        // instead.
        if(checkPermissions()) {
            Intent startIntent = new Intent(this, TakeScreenshot.class);
            startService(startIntent);
        }

        // Resets the controls once the service has switched itself off, until the screen is
        // destroyed.
        pollThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The service's timer sets exactly this pair, active false and
                                // delay 0; the same pair also holds after the user switches off
                                // with no delay chosen.
                                if(!Settings.active && Settings.deactivationDelay == 0){
                                    activateSwitch.setChecked(false);
                                    deactivationSpinner.setSelection(0);
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        pollThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting breaks the sleep with InterruptedException, which ends the loop.
        pollThread.interrupt();
        // Stopping the service here releases the microphone when the screen goes away.
        stopScreenshotService();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // success stays true unless some entry is denied, so an empty result also starts the
        // service; on denial, the dialog offers relaunch or exit.
        if(requestCode == 10) {
            boolean success = true;
            for (int i = 0; i < permissions.length; i++) {
                if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                    success = false;
                }
            }
            if(success) {
                Intent startIntent = new Intent(this, TakeScreenshot.class);
                startService(startIntent);
            } else {
                permissionDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches a deactivation that happened while the screen was in the background.
        if(!Settings.active){
            activateSwitch.setChecked(false);
            deactivationSpinner.setSelection(0);
        }
        // One interstitial per adShown cycle. If the Google Mobile Ads interstitial has loaded, it
        // is shown and a replacement is requested. Otherwise the AppLovin dialog shows the last ad
        // it received, and a new dialog is created for next time.
        if(!adShown) {
            adShown = true;
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            } else {
                appLovinAdView.showAndRender(appLovinAd);
                appLovinAdView = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getApplicationContext()), getApplicationContext());
            }
        }
    }
}
