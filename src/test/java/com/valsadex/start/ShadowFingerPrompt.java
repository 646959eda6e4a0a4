package com.valsadex.start;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.concurrent.Executor;

/**
 * The system's fingerprint prompt, answered as the phone's owner does: the enrolled finger on the
 * phone's sensor, so the prompt succeeds (the answer comes through the app's executor, after the
 * prompt is up). Registered for every start in robolectric.properties.
 */
@Implements(BiometricPrompt.class)
public class ShadowFingerPrompt extends ShadowBiometricPrompt {

    @Implementation
    @Override
    protected void authenticate(CancellationSignal cancel, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        super.authenticate(cancel, executor, callback);
        System.out.println("== system screen fingerprint prompt: the owner's finger");
        authenticateCurrentSessionSuccessfully();
    }
}
