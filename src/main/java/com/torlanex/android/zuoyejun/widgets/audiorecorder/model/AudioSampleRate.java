/*
 * Holds the one sample rate offered, 48000 Hz, which getSampleRate returns as a plain int.
 */
package com.torlanex.android.zuoyejun.widgets.audiorecorder.model;

/**
 * Sample rate of a recording in Hz.
 */
public enum AudioSampleRate {
    HZ_48000(48000);

    private final int sampleRate;

    AudioSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
