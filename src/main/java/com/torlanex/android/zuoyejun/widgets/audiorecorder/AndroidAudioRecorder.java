/*
 * Options are collected through chained setters, each returning the same builder. record() then
 * copies them into an Intent under the extra names AudioRecorderActivity reads back in initData.
 * Fields that were never set travel as null or 0. The result returns through the calling
 * activity's onActivityResult with the chosen request code.
 */
package com.torlanex.android.zuoyejun.widgets.audiorecorder;

import android.app.Activity;
import android.content.Intent;

import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioChannel;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSampleRate;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSource;

/**
 * Builder that opens AudioRecorderActivity for result with the given options.
 */
public class AndroidAudioRecorder {
    private Activity activity;
    private String filePath;
    private int currentDuration;
    private int requestCode;
    /**
     * Without a setColor call this stays 0, which the activity applies as a fully transparent
     * background.
     */
    private int color;
    /**
     * A non-null position makes AudioRecorderActivity open in playback mode for an existing clip
     * instead of recording.
     */
    private String position;
    /**
     * source, channel and sampleRate are dereferenced as soon as recording starts, so all three
     * must be set whenever the user may record.
     */
    private AudioSource source;
    private AudioChannel channel;
    private AudioSampleRate sampleRate;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AndroidAudioRecorder setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        this.color = color;
        return this;
    }

    public AndroidAudioRecorder setPosition(String position) {
        this.position = position;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        this.source = source;
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        this.channel = channel;
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public void record() {
        Intent intent = new Intent(activity, AudioRecorderActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("color", color);
        intent.putExtra("source", source);
        intent.putExtra("channel", channel);
        intent.putExtra("sampleRate", sampleRate);
        intent.putExtra("position", position);
        // The request code is sent twice: once to startActivityForResult and once as an extra. The
        // extra is what the activity compares with 10017 to choose play-only mode.
        intent.putExtra("voice_request_code", requestCode);
        intent.putExtra("voice_current_duration", currentDuration);
        activity.startActivityForResult(intent, requestCode);
    }
}
