/*
 * Mutable package-wide audio link settings; the class is never instantiated.
 */
package com.bbpos.bbdevice;

import android.media.MediaRecorder;

// Stand-in for the BBDevice SDK's internal audio link settings; own code written from its callers.
final class AudioConfig {
    static int audioSource = MediaRecorder.AudioSource.MIC;
    static int signalThreshold = 2000;
    static int signalWindow = 32;
    static int signalOption = 0;

    private AudioConfig() {
    }
}
