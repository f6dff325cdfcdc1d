/*
 * Runs the startup sequence: it asks for storage or media permission, then fetches consent status
 * from the User Messaging Platform. It shows the consent form when one is available and required,
 * then initializes Mobile Ads. Whichever comes first, ads initialization finishing or a 3 second
 * timeout, sets navigated, starts an app open ad load through AdManager and schedules the move to
 * MainActivity 3 seconds later. If the activity is paused when that move comes due, paused and
 * resumePending hold it until onResume. onDestroy removes the posted runnables, and a denied first
 * permission closes the activity.
 */
package com.galriria.photosuit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.hijab.wedding.photo.suit.R;

public class Splash extends Activity {

    /**
     * Assigned in requestConsentInfo before the update request starts, so the consent callbacks
     * can read it.
     */
    private ConsentInformation consentInfo;

    private Handler timeoutHandler;

    /**
     * Posted on mainHandler by scheduleProceed and kept so onDestroy can remove it.
     */
    Runnable proceedRunnable;
    private Runnable timeoutRunnable;
    private ConsentForm consentForm;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * resumePending records a navigation that came due while paused, and paused follows onPause
     * and onResume. Because navigated is set before scheduleProceed on both paths, scheduleProceed
     * runs at most once, whether the timeout or ads initialization triggers it.
     */
    private boolean resumePending = false;
    private boolean paused = false;
    private boolean navigated = false;

    /**
     * The ad load runs during the 3 second wait; nothing waits for it to finish before
     * proceedRunnable fires.
     */
    private void scheduleProceed() {
        loadAppOpenAd();
        proceedRunnable = () -> onDelayFinished();
        mainHandler.postDelayed(proceedRunnable, 3000L); // wait 3 seconds
    }

    private void initAds() {
        try {
            // Start a safety timeout
            timeoutRunnable = () -> onTimeout();
            // timeoutHandler is created in onCreate before the consent request starts, so it
            // exists by the time any consent callback reaches here.
            timeoutHandler.postDelayed(timeoutRunnable, 3000L);

            MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                    // If initialization finishes 2 s after initAds starts, this cancels the
                    // timeout and MainActivity opens at 5 s. If it takes longer than 3 s, the
                    // timeout has already navigated, opening at 6 s, and this branch is skipped.
                    if (!navigated) {
                        if (timeoutHandler != null && timeoutRunnable != null) {
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                        }
                        navigated = true;
                        // Wait 3 seconds before navigation
                        scheduleProceed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDelayFinished() {
        // proceed to main activity
        proceedWhenResumed();
    }

    private void onTimeout() {
        if (!navigated) {
            navigated = true;

            scheduleProceed();
        }
    }

    /** Success → either show form or bootstrap ads */
    private void onConsentInfoUpdated() {
        // A form being available does not mean it must be shown; showConsentForm checks the
        // consent status again after loading it.
        if (consentInfo.isConsentFormAvailable()) {
            showConsentForm();
        } else {
            initAds();
        }
    }

    /** Error → bootstrap ads anyway */
    private void onConsentInfoError(FormError error) {
        // The error detail is not used; ads start just as when no form is available.
        initAds();
    }

    private void requestConsentInfo() {
        // build the request
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // ask for consent status
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        // The results arrive asynchronously, and both outcomes end in initAds, directly or after
        // the form, so startup continues even when consent info cannot be fetched.
        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                () -> onConsentInfoUpdated(),
                formError -> onConsentInfoError(formError)
        );
    }

    private void loadAppOpenAd() {
        AdManager.getInstance().loadAd(this);
    }

    public boolean checkAndRequestPermissions() {
        // Returns true when the needed access is already held. Otherwise it starts a request with
        // code 1 and returns false, and the answer arrives later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+
                int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    String[] PERMISSIONS = { Manifest.permission.READ_MEDIA_IMAGES };
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                    return false;
                }
            } else {
                // Older versions; writing needs its own permission only below Android 10, where
                // the editor saves to a file path
                boolean writeNeeded = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
                // Below Android 10 both write and read must be granted; from Android 10 to 12
                // writeNeeded is false, so only read is checked.
                if ((!writeNeeded || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    // When needed, the write permission is listed first, which makes it
                    // grantResults[0] in onRequestPermissionsResult.
                    String[] PERMISSIONS = writeNeeded ? new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    } : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                    return false;
                }
            }
        } else {
            // Below Marshmallow, no runtime permissions needed
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // The flag reflects only what is already granted; if a request was started,
        // onRequestPermissionsResult updates it later.
        CouplePhotoApplication.permissionGranted = checkAndRequestPermissions();
        // The consent flow below starts at once and does not wait for the permission answer.
        timeoutHandler = new Handler();

        // Start consent flow
        requestConsentInfo();

    }

    @Override
    protected void onDestroy() {
        // Removing both pending runnables keeps either path from opening MainActivity after this
        // activity is destroyed.
        if (proceedRunnable != null) {
            mainHandler.removeCallbacks(proceedRunnable);
        }
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While this is true, proceedWhenResumed defers navigation instead of starting
        // MainActivity.
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, such as a cancelled request, leaves the flag as it was. Only the first
        // entry counts, which is WRITE_EXTERNAL_STORAGE below Android 10.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CouplePhotoApplication.permissionGranted = true;

            } else {
                CouplePhotoApplication.permissionGranted = false;
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Carries out a navigation that came due while paused, for example when the 3 second delay
        // ended with the app in the background.
        if (resumePending) {
            proceedWhenResumed();
        }
    }

    public void showConsentForm() {
        UserMessagingPlatform.loadConsentForm(this,
                // form successfully loaded
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm loadedForm) {
                        consentForm = loadedForm;
                        // The form is shown only when consent is REQUIRED; any other status goes
                        // straight to initAds.
                        if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(Splash.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // user has consented (or dismissed)
                                            initAds();
                                        }
                                    });
                        } else {
                            // no form required
                            initAds();
                        }
                    }
                },
                // form failed to load
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // still proceed to ads
                        initAds();
                    }
                }
        );
    }

    /**
     * Runs when the 3 second delay ends; if the activity is paused, opening MainActivity waits for
     * onResume.
     */
    public void proceedWhenResumed() {
        if (paused) {
            resumePending = true;
        } else {
            openMainActivity();
        }
    }

    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so back from MainActivity does not return
        // here.
        finish();
    }
}
