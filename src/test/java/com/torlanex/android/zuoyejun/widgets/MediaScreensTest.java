/*
 * Tests the shared media screens under Robolectric with native graphics, so bitmaps really encode
 * to JPEG and decode into drawables. Each test gets a new backend host, a new DeviceImages
 * provider and granted storage and microphone permissions. It then launches a screen, directly or
 * with the intent extras a caller would send, clicks through it and reads the result intent the
 * screen sets. Pictures named by http URLs load through the backend, so tests wait for drawables
 * instead of asserting right away.
 */
package com.torlanex.android.zuoyejun.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.activities.classes.PhotoViewActivity;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.StorageUtils;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.AudioRecorderActivity;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioChannel;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSampleRate;
import com.torlanex.android.zuoyejun.widgets.audiorecorder.model.AudioSource;
import com.torlanex.android.zuoyejun.widgets.imageSelectorEL.ImageSelectorDemo;
import com.torlanex.android.zuoyejun.widgets.imageselector.ImageSelectorPhotoActivity;
import com.torlanex.android.zuoyejun.widgets.imageselector.SelectResultActivity;
import com.torlanex.android.zuoyejun.widgets.imageselector.model.PreviewImage;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImagePreviewActivity;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared media screens: image selector, preview, voice recorder and the demo screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScreensTest {
    private AppHost host;

    @Before
    public void setUp() {
        // The host comes first, since the provider and the permission grant both use the
        // application it holds.
        host = new AppHost(BackendServer.start());
        DeviceImages.install();
        // Granted before any screen starts, so runtime checks for these two permissions pass.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static View cell(Activity selector, int position) {
        RecyclerView grid = selector.findViewById(R.id.image_list);
        // getChildAt takes the index among laid-out children, not the adapter position. The two
        // match only while every cell is on screen, as with these few images.
        return grid.getChildAt(position);
    }

    @Test
    public void picksImagesNewestFirstAndShowsThem() throws Exception {
        // With dateAdded 100, 300 and 200, newest first gives b (300), c (200), a (100), so cells
        // 1 and 2 are b and c.
        File oldest = DeviceImages.addPhoto("a.jpg", 400, 300, 100);
        File newest = DeviceImages.addPhoto("b.jpg", 400, 300, 300);
        File middle = DeviceImages.addPhoto("c.jpg", 400, 300, 200);
        ImageSelectorPhotoActivity form = host.launch(ImageSelectorPhotoActivity.class);
        // Lowers the form's selection limit; the done label below shows it has reached 2.
        for (int i = 0; i < 7; i++) {
            form.findViewById(R.id.minus).performClick();
        }
        form.findViewById(R.id.select_picture).performClick();
        ImageSelectorActivity selector = host.next(ImageSelectorActivity.class);
        // Cell 0 is the camera; then the newest image first: b, c, a.
        assertTrue(AppHost.texts(selector).contains("拍摄照片"));
        cell(selector, 1).findViewById(R.id.check).performClick();
        cell(selector, 2).findViewById(R.id.check).performClick();
        host.idle();
        assertTrue(AppHost.texts(selector).contains("完成(2/2)"));
        selector.findViewById(R.id.btn_done).performClick();
        // Hands the selector's result to the form, which then opens SelectResultActivity with the
        // chosen paths.
        host.deliverResult(form, selector);
        SelectResultActivity result = host.next(SelectResultActivity.class);
        // The paths come back as clicked: b, then c.
        assertEquals(Arrays.asList(newest.getPath(), middle.getPath()), result.getIntent().getSerializableExtra(SelectResultActivity.EXTRA_IMAGES));
        RecyclerView grid = result.findViewById(R.id.result_recycler);
        // Thumbnails load asynchronously, so the test waits until both cells are bound and each
        // has a drawable.
        host.waitFor(() -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.image)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void refusesMoreThanTheMaximum() throws Exception {
        DeviceImages.addPhoto("a.jpg", 40, 30, 100);
        DeviceImages.addPhoto("b.jpg", 40, 30, 200);
        // As an answer with nine of its ten images asks for more.
        Intent intent = new Intent(AppHost.app(), ImageSelectorActivity.class).putExtra("MaxSelectNum", 1)
                .putExtra("SelectMode", 1).putExtra("ShowCamera", true).putExtra("EnablePreview", true).putExtra("EnableCrop", false);
        // With ShowCamera set, cell 0 is the camera, so cells 1 and 2 are the two images.
        ImageSelectorActivity selector = host.launch(ImageSelectorActivity.class, intent);
        cell(selector, 1).findViewById(R.id.check).performClick();
        cell(selector, 2).findViewById(R.id.check).performClick();
        host.idle();
        // The second click is refused with the limit toast, because MaxSelectNum is 1.
        assertEquals("你最多可以选择1张图片", ShadowToast.getTextOfLatestToast());
        selector.findViewById(R.id.btn_done).performClick();
        // Only the first pick is returned under outputList.
        assertEquals(1, ((ArrayList<?>) shadowOf(selector).getResultIntent().getSerializableExtra("outputList")).size());
    }
    @Test
    public void previewDeletesAnImageAndReturnsTheOthers() {
        ArrayList<PreviewImage> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            images.add(new PreviewImage("http://static.example/images/answer" + i + ".png"));
        }
        // As an answer being edited opens its second image.
        Intent intent = new Intent(AppHost.app(), ImagePreviewActivity.class).putExtra("previewList", images)
                .putExtra("previewSelectList", images).putExtra("position", 1).putExtra("maxSelectNum", 3)
                .putExtra("from_student_jd_fragment", true);
        ImagePreviewActivity preview = host.launch(ImagePreviewActivity.class, intent);
        // Position 1 is the second image, shown as 2/3.
        assertTrue(AppHost.texts(preview).contains("2/3"));
        ViewPager pager = preview.findViewById(R.id.preview_pager);
        host.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        preview.findViewById(R.id.btn_delete).performClick();
        host.idle();
        // After the delete the counter reads 2/2: two images remain and the second is current.
        assertTrue(AppHost.texts(preview).contains("2/2"));
        preview.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The result lists the images left after the delete, in their original order.
        assertEquals(Arrays.asList("http://static.example/images/answer1.png", "http://static.example/images/answer3.png"),
                shadowOf(preview).getResultIntent().getSerializableExtra("outputList"));
    }

    private static Intent recorderIntent(String path, int requestCode) {
        // Stereo at 48000 Hz; the WAV checks in recordsAWavFile expect these two values in the
        // file header.
        return new Intent(AppHost.app(), AudioRecorderActivity.class).putExtra("filePath", path).putExtra("color", 0xff4caf50)
                .putExtra("source", AudioSource.MIC).putExtra("channel", AudioChannel.STEREO)
                .putExtra("sampleRate", AudioSampleRate.HZ_48000).putExtra("voice_request_code", requestCode);
    }

    @Test
    public void recordsAWavFile() throws Exception {
        // The microphone delivers its samples in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Paces reads like a live microphone. At 48000 frames per second and 4 bytes
                    // per frame (two 16-bit channels), a second is 192000 bytes, so a 3840-byte
                    // read sleeps 20 ms.
                    Thread.sleep(size * 1000L / (48000 * 4));
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // Reports the whole request as read without writing to the buffer.
                return size;
            }
        });
        String path = StorageUtils.getRecordDirectory() + File.separator + "1.wav";
        AudioRecorderActivity recorder = host.launch(AudioRecorderActivity.class, recorderIntent(path, 10015));
        recorder.findViewById(R.id.btn_record).performClick();
        assertTrue(AppHost.texts(recorder).contains("正在录音，点击停止"));
        // Records for one real second, which the timer shows as 00:01 and the result reports as
        // duration 1.
        Thread.sleep(1000);
        recorder.findViewById(R.id.btn_record).performClick();
        // The message argument prints the screen's texts if the timer text is missing.
        assertTrue(AppHost.texts(recorder).toString(), AppHost.texts(recorder).contains("00:01"));
        recorder.findViewById(R.id.btn_done).performClick();
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(path, result.getStringExtra("record_audio_path"));
        assertEquals(1, result.getIntExtra("record_audio_duration", 0));
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(wav.array(), 8, 4, "US-ASCII"));
        // In the 44-byte canonical WAV header, offset 22 holds the channel count, 24 the sample
        // rate and 40 the data size, which must equal everything after the header.
        assertEquals(2, wav.getShort(22));
        assertEquals(48000, wav.getInt(24));
        assertEquals(wav.capacity() - 44, wav.getInt(40));
    }

    @Test
    public void playsAClipAndDeletesIt() throws Exception {
        String path = StorageUtils.getRecordDirectory() + File.separator + "2.wav";
        // Registers the path with the media player shadow as a 3000 ms clip with no preparation
        // delay, so no real file is needed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // As an answer being edited opens its first voice.
        Intent intent = recorderIntent(path, 10016).putExtra("position", "0").putExtra("voice_current_duration", 3);
        // Given a position and a duration of 3 seconds, the screen opens on the existing clip and
        // shows 00:03 with play, re-record and delete.
        AudioRecorderActivity recorder = host.launch(AudioRecorderActivity.class, intent);
        assertTrue(AppHost.texts(recorder).containsAll(Arrays.asList("00:03", "点击播放", "重录", "删除")));
        recorder.findViewById(R.id.btn_play).performClick();
        // idle() runs the work the click posted before the label is read.
        host.idle();
        assertTrue(AppHost.texts(recorder).contains("正在播放，点击停止"));
        recorder.findViewById(R.id.btn_delete).performClick();
        // Delete sets the result at once: it flags the deletion and echoes the position string
        // from the intent.
        Intent result = shadowOf(recorder).getResultIntent();
        assertTrue(result.getBooleanExtra("record_audio_delete", false));
        assertEquals("0", result.getStringExtra("record_audio_position"));
    }

    @Test
    public void imagePagerDemoFollowsTheThumbnails() {
        ImageSelectorDemo demo = host.launch(ImageSelectorDemo.class);
        RecyclerView thumbnails = demo.findViewById(R.id.recycler_view);
        // Waits for the first thumbnail's picture before clicking, so the list is laid out.
        host.waitFor(() -> ((ImageView) thumbnails.getChildAt(0).findViewById(R.id.imageview)).getDrawable() != null);
        thumbnails.getChildAt(3).performClick();
        host.idle();
        // A thumbnail click moves both pagers to its index.
        assertEquals(3, ((ViewPager) demo.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(3, ((ViewPager) demo.findViewById(R.id.viewPager_bottom)).getCurrentItem());
    }

    @Test
    public void photoViewPagesThroughTheGivenPhotos() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://static.example/images/album1.png", "http://static.example/images/album2.png",
                "http://static.example/images/album1.png", "http://static.example/images/album2.png"));
        PhotoViewActivity photos = host.launch(PhotoViewActivity.class, new Intent(AppHost.app(), PhotoViewActivity.class).putStringArrayListExtra("ImageList", urls));
        assertTrue(AppHost.texts(photos).contains("图片预览"));
        ViewPager pager = photos.findViewById(R.id.photoview_viewppager);
        // The adapter has one page per URL, repeats included.
        assertEquals(4, pager.getAdapter().getCount());
        host.waitFor(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.photo)).getDrawable() != null);
        // To the last photo and back: the pages out of reach are taken down, the first two stay.
        pager.setCurrentItem(3);
        host.idle();
        pager.setCurrentItem(0);
        host.idle();
        // ViewPager keeps one page on each side of the current one by default, so at item 0 only
        // pages 0 and 1 remain as children.
        assertEquals(2, pager.getChildCount());
    }
}
