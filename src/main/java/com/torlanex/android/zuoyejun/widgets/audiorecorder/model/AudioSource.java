/*
 * Maps the single MIC choice to the MediaRecorder audio source constant, which getSource returns
 * as an int.
 */
package com.torlanex.android.zuoyejun.widgets.audiorecorder.model;

import android.media.MediaRecorder;

/**
 * Where AudioRecorderActivity records from.
 */
public enum AudioSource {
    MIC(MediaRecorder.AudioSource.MIC);

    private final int source;

    AudioSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
