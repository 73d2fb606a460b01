/*
 * Starts from the options that AndroidAudioRecorder put in the intent, then runs in record mode,
 * or in playback mode for an existing clip when a position is given. Recording runs on a worker
 * thread that streams AudioRecord bytes into a RandomAccessFile and writes the WAV header last.
 * The UI thread clears the volatile recording flag and joins that thread to learn the data length.
 * The player field doubles as the "is playing" flag, and one Handler runnable refreshes the timer
 * for whichever mode is active.
 */
package com.torlanex.android.zuoyejun.widgets.audiorecorder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.StorageUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioChannel;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSampleRate;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Records a 16-bit PCM WAV file at "filePath", or, when opened on an existing clip (a "position" is
 * given), plays it with MediaPlayer. Opened for editing (any request code but 10017, which is play
 * only) it also offers re-recording and deleting the clip.
 * Results: "record_audio_path", "record_audio_duration" (seconds), "record_audio_reRecord",
 * "record_audio_position", "record_audio_delete".
 */
public class AudioRecorderActivity extends BaseActivity {
    /**
     * With this request code an existing clip can only be played, and the re-record and delete bar
     * stays hidden.
     */
    private static final int REQUEST_PLAY_ONLY = 10017;
    private static final int REQUEST_PERMISSION = 1;

    private String filePath;
    private int color;
    private AudioSource source;
    private AudioChannel channel;
    private AudioSampleRate sampleRate;
    private String position;
    private int requestCode;
    /**
     * Seconds. Starts as the caller's clip length and is replaced by each finished recording.
     */
    private int duration;
    /**
     * Tells the caller that filePath now points at a new file rather than the clip it passed in.
     */
    private boolean reRecord;

    private TextView timerText;
    private TextView statusText;
    private ImageView recordButton;
    private ImageView playButton;
    private View doneButton;
    private View editBar;

    /**
     * Written on the UI thread and polled by the recording thread's loop. volatile makes the
     * change visible to that thread, so the loop ends.
     */
    private volatile boolean recording;
    /**
     * Set by the recording thread once it has finished. stopRecording reads it only after join.
     */
    private volatile long dataLength;
    private Thread recordThread;
    private long recordStart;
    private MediaPlayer player;
    /**
     * Created while the activity is constructed on the main thread, so timerTask runs there and
     * may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Reschedules itself every 500 ms while recording or playing, and stops when neither is
     * active. Ticking twice a second keeps the display from lagging a whole second behind.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                showTime((int) ((System.currentTimeMillis() - recordStart) / 1000));
            } else if (player != null) {
                showTime(player.getCurrentPosition() / 1000);
            } else {
                return;
            }
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_recorder;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // These keys match the ones AndroidAudioRecorder.record writes.
        filePath = getIntent().getStringExtra("filePath");
        color = getIntent().getIntExtra("color", 0);
        source = (AudioSource) getIntent().getSerializableExtra("source");
        channel = (AudioChannel) getIntent().getSerializableExtra("channel");
        sampleRate = (AudioSampleRate) getIntent().getSerializableExtra("sampleRate");
        position = getIntent().getStringExtra("position");
        requestCode = getIntent().getIntExtra("voice_request_code", 0);
        duration = getIntent().getIntExtra("voice_current_duration", 0);
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.media_record_title);
        // A color of 0, meaning none was given, makes the background fully transparent.
        findViewById(R.id.recorder_content).setBackgroundColor(color);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.status);
        recordButton = findViewById(R.id.btn_record);
        playButton = findViewById(R.id.btn_play);
        doneButton = findViewById(R.id.btn_done);
        editBar = findViewById(R.id.edit_bar);

        recordButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        doneButton.setOnClickListener(clickListener);
        findViewById(R.id.btn_rerecord).setOnClickListener(clickListener);
        findViewById(R.id.btn_delete).setOnClickListener(clickListener);

        // The presence of a position alone selects playback mode. In that mode the record button
        // stays hidden until re-record brings it back.
        if (position != null) {
            // An existing clip: play it, and offer re-record and delete unless play only.
            recordButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            editBar.setVisibility(requestCode != REQUEST_PLAY_ONLY ? View.VISIBLE : View.GONE);
            statusText.setText(R.string.media_play_start);
            showTime(duration);
        } else {
            statusText.setText(R.string.media_record_start);
        }
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_record:
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
                break;
            case R.id.btn_play:
                if (player != null) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
                break;
            case R.id.btn_rerecord:
                // The old clip may be a URL, so the new recording gets a file of its own.
                stopPlaying();
                reRecord = true;
                filePath = StorageUtils.getRecordDirectory() + File.separator + System.currentTimeMillis() + ".wav";
                editBar.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                statusText.setText(R.string.media_record_start);
                showTime(0);
                break;
            case R.id.btn_delete:
                stopPlaying();
                // Only the position is sent back, which tells the caller which clip to remove.
                setResult(RESULT_OK, new Intent().putExtra("record_audio_delete", true)
                        .putExtra("record_audio_position", position));
                finish();
                break;
            // Without a re-record this returns the caller's own filePath and duration unchanged.
            case R.id.btn_done:
                stopPlaying();
                Intent data = new Intent();
                data.putExtra("record_audio_path", filePath);
                data.putExtra("record_audio_duration", duration);
                data.putExtra("record_audio_reRecord", reRecord);
                data.putExtra("record_audio_position", position);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    private void startRecording() {
        // Without the permission this call only asks for it and records nothing. Recording starts
        // on a later tap, once the permission has been granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_PERMISSION);
            return;
        }
        // Releases any playing clip first, so it does not keep playing during recording.
        stopPlaying();
        final int rate = sampleRate.getSampleRate();
        final int channels = channel.getCount();
        // The minimum buffer for this rate and channel layout is also the most bytes each read
        // below can return.
        final int bufferSize = AudioRecord.getMinBufferSize(rate, channel.getChannel(), AudioFormat.ENCODING_PCM_16BIT);
        // The recorder is created here on the UI thread, but it is started, read and released on
        // the worker thread below.
        final AudioRecord recorder = new AudioRecord(source.getSource(), rate, channel.getChannel(),
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final File file = new File(filePath);
        // Set before the thread starts, so the loop sees true on its first check.
        recording = true;
        recordThread = new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                long length = 0;
                try {
                    RandomAccessFile out = new RandomAccessFile(file, "rw");
                    // Truncating first means a shorter take recorded over an older file leaves no
                    // stale bytes at the end.
                    out.setLength(0);
                    // Room for the header, written once the data length is known.
                    out.write(new byte[44]);
                    recorder.startRecording();
                    // A negative read result is an error code and 0 means nothing was read, so
                    // only positive counts are written and added to length.
                    while (recording) {
                        int read = recorder.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            length += read;
                        }
                    }
                    recorder.stop();
                    out.seek(0);
                    // Back at offset 0, the real header overwrites the 44 placeholder bytes now
                    // that the data length is known.
                    out.write(wavHeader(length, rate, channels));
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This runs after the try block even when an IOException was caught, so the
                // recorder is released on both paths.
                recorder.release();
                dataLength = length;
            }
        };
        recordThread.start();
        // The timer counts from here, just after the worker thread has started.
        recordStart = System.currentTimeMillis();
        recordButton.setImageResource(android.R.drawable.ic_media_pause);
        playButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        statusText.setText(R.string.media_recording);
        // Removing any pending tick first keeps a single timer chain, even if one was still
        // running from playback.
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);
    }

    private void stopRecording() {
        recording = false;
        try {
            // Blocks the UI thread until the worker has written the header, so the file is
            // complete before done can return it.
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Seconds of audio, rounded: bytes / (rate * channels * 2 bytes a sample).
        duration = Math.round(dataLength / (float) (sampleRate.getSampleRate() * channel.getCount() * 2));
        recordButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        playButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        statusText.setText(R.string.media_play_start);
        showTime(duration);
    }

    private void startPlaying() {
        player = new MediaPlayer();
        try {
            // setDataSource takes a file path or a URL, so a remote existing clip plays as well as
            // a local recording.
            player.setDataSource(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the new player is released and the field cleared, so player is null again
            // and the next tap makes a fresh attempt.
            player.release();
            player = null;
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                handler.removeCallbacks(timerTask);
                handler.post(timerTask);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end resets the button and the time. The timer then stops on its
                // next tick, because player is null.
                stopPlaying();
            }
        });
        // Preparing asynchronously keeps the UI thread free. Playback and the timer start only in
        // onPrepared.
        player.prepareAsync();
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        statusText.setText(R.string.media_playing);
    }

    private void stopPlaying() {
        // Does nothing when no clip is playing, so record, re-record, delete, done and onDestroy
        // can all call it without checking first.
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        playButton.setImageResource(android.R.drawable.ic_media_play);
        statusText.setText(R.string.media_play_start);
        // After playback, the display returns to the full clip length.
        showTime(duration);
    }

    private void showTime(int seconds) {
        // Example: 125 seconds shows as "02:05". Minutes are not capped at 59.
        timerText.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
    }

    /**
     * Builds a 44-byte little-endian header for 16-bit PCM data. The fields must be written in
     * exactly this order, because each one lands at a fixed offset.
     */
    private static byte[] wavHeader(long dataLength, int sampleRate, int channels) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes());
        // The RIFF chunk size is the whole file minus the 8 bytes taken by "RIFF" and this field,
        // so 36 header bytes plus the data.
        header.putInt((int) (36 + dataLength));
        header.put("WAVE".getBytes());
        header.put("fmt ".getBytes());
        // 16 is the size of the fmt chunk body, and the 1 that follows marks uncompressed PCM.
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort((short) channels);
        header.putInt(sampleRate);
        // Byte rate: for example, 44100 Hz stereo is 44100 × 2 × 2 = 176400 bytes a second. The
        // next field is the bytes per sample frame, which is 4 for stereo.
        header.putInt(sampleRate * channels * 2);
        header.putShort((short) (channels * 2));
        header.putShort((short) 16);
        header.put("data".getBytes());
        header.putInt((int) dataLength);
        return header.array();
    }

    @Override
    protected void onBackAction() {
        // There is no setResult here, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving mid-recording stops the thread; the unfinished file is not returned.
        recording = false;
        stopPlaying();
        // Drops any pending tick so the timer does not update views after the activity is
        // destroyed.
        handler.removeCallbacks(timerTask);
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
