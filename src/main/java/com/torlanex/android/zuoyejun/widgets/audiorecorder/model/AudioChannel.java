/*
 * Names the one channel layout recordings use: STEREO pairs the AudioRecord input mask with a
 * channel count of 2, and the two getters read them back.
 */
package com.torlanex.android.zuoyejun.widgets.audiorecorder.model;

import android.media.AudioFormat;

/**
 * Channel layout of a recording: the AudioRecord channel mask and the number of channels written
 * to the WAV header.
 */
public enum AudioChannel {
    STEREO(AudioFormat.CHANNEL_IN_STEREO, 2);

    private final int channel;
    private final int count;

    AudioChannel(int channel, int count) {
        this.channel = channel;
        this.count = count;
    }

    public int getChannel() {
        return channel;
    }

    public int getCount() {
        return count;
    }
}
