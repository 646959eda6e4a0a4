/*
 * Wraps the system fingerprint prompt behind a small callback interface. A manager is made for one
 * activity through from() and checked with isBiometricPromptEnable(). authenticate() then builds
 * and shows the prompt and maps each system outcome to one callback method. cancle() can close the
 * prompt later through the CancellationSignal that authenticate() stored. Below Android 9 no
 * prompt is built at all, and the caller is sent straight to the password path.
 */
package com.valsadex.uirelated.biometric;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * Fingerprint check of the phone's owner through Android's own BiometricPrompt (Android 9 and
 * later). The prompt's second button is "unlock with password", which the callback hears as
 * onUsePassword(); cancelling it otherwise comes as onCancel().
 */
public class BiometricPromptManager {

    private Activity mActivity;
    /**
     * Replaced on each authenticate() call, so cancle() only reaches the latest prompt; it is null
     * until the first call.
     */
    private CancellationSignal mCancellationSignal;

    /**
     * Private, so instances come only from from(), which makes a new manager on each call rather
     * than sharing one.
     */
    private BiometricPromptManager(Activity activity) {
        mActivity = activity;
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    /**
     * True when the phone can show the system's fingerprint prompt: Android 9 or later, a
     * fingerprint sensor, and at least one enrolled fingerprint.
     */
    public boolean isBiometricPromptEnable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // A null service counts as no sensor and gives false; enrolled fingerprints are only asked
        // about once hardware is detected.
        FingerprintManager fingerprintManager =
                (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager != null
                && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public void authenticate(final OnBiometricIdentifyCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Older systems fall back to the password path at once, so the callback must handle
            // onUsePassword even when no prompt was shown.
            callback.onUsePassword();
            return;
        }
        BiometricPrompt prompt = new BiometricPrompt.Builder(mActivity)
                .setTitle(Strings.getString(R.string.App_Fingerprint_Verification_Title, mActivity))
                .setNegativeButton(Strings.getString(R.string.Fingerprint_Pd_Unlock, mActivity),
                        mActivity.getMainExecutor(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onUsePassword();
                            }
                        })
                .build();
        mCancellationSignal = new CancellationSignal();
        prompt.authenticate(mCancellationSignal, mActivity.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        callback.onSucceeded();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // Fires for a fingerprint that is read but not recognised; the prompt
                        // stays open for another try, so this can fire several times before a
                        // final result.
                        callback.onFailed();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Cancellation by the system or by the user becomes onCancel. Any other
                        // error is passed on with its code, and a null message becomes an empty
                        // string.
                        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED
                                || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(errorCode, errString == null ? "" : errString.toString());
                        }
                    }
                });
        // onShow fires as soon as the prompt has been requested from the system, before any result
        // arrives.
        callback.onShow();
    }

    /**
     * Closes a prompt that authenticate() opened and that is still showing.
     */
    public void cancle() {
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
            mCancellationSignal.cancel();
        }
    }

    public interface OnBiometricIdentifyCallback {
        void onUsePassword();

        void onSucceeded();

        void onFailed();

        void onError(int code, String reason);

        void onCancel();

        void onShow();
    }
}
