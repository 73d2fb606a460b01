/*
 * Tests changing the avatar in the portal app's me tab: tapping the avatar opens
 * ImageSelectorActivity, the picked image comes back to the me tab through deliverResult, and the
 * app uploads it to the backend. Each test places images on the device through DeviceImages,
 * stores or obtains a login ticket, then opens the me tab with openMeTab before pickAvatar.
 * Success is read from the server's user record and stored files, from the avatar stored locally
 * and from the centre pixel of the header image; failure from a toast and an unchanged server.
 */
package com.torlanex.android.zuoyejun.tly;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.torlanex.android.zuoyejun.AppHost;
import com.torlanex.android.zuoyejun.tly.activities.TLYLoginActivity;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.widgets.DeviceImages;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal's me tab: changing the avatar through the image selector, compression and upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarChangeTest {
    private AppHost host;
    private TLYMainActivity main;

    @Before
    public void setUp() {
        host = new AppHost(BackendServer.start());
        DeviceImages.install();
        // Reading external storage is granted up front, so the selector can list the images
        // without asking.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The server's record of student01; JsonPrimitive.equals is false for a missing username, so
     * such records are passed over.
     */
    private JsonObject student() {
        for (JsonElement user : host.server.data().getAsJsonArray("users")) {
            if (new JsonPrimitive("student01").equals(user.getAsJsonObject().get("username"))) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError();
    }

    private void openMeTab() {
        host.launch(LaunchActivity.class);
        main = host.next(TLYMainActivity.class);
        // Idles so the me tab is on screen before tests look up R.id.avatar.
        main.findViewById(R.id.tab_button_me).performClick();
        host.idle();
    }

    /** Taps the avatar, picks the newest image and hands it back to the me tab. */
    private void pickAvatar(Runnable beforePicking) {
        main.findViewById(R.id.avatar).performClick();
        ImageSelectorActivity selector = host.next(ImageSelectorActivity.class);
        // Runs while the selector is open and before the pick, the point where a test can change
        // the server under the app.
        beforePicking.run();
        ((RecyclerView) selector.findViewById(R.id.image_list)).getChildAt(1).performClick();
        host.deliverResult(main, selector);
    }

    /**
     * Centre pixel of what the image view shows, or 0 when it holds nothing with a positive width.
     */
    private static int centerColor(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // For a TransitionDrawable the second layer is the image being faded in, so its colour
            // is read rather than the first layer's.
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // Draws at intrinsic size into an ARGB bitmap and samples its middle; a 96 x 96 drawable
        // gives the pixel at (48, 48).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void changesTheAvatar() throws Exception {
        DeviceImages.addPhoto("old.jpg", 400, 300, 100);
        DeviceImages.addPhoto("me.jpg", 2000, 1500, 200);
        openMeTab();
        // No ticket is stored yet, so the avatar tap opens the login screen first; its result goes
        // back to the me tab before picking starts.
        main.findViewById(R.id.avatar).performClick();
        TLYLoginActivity login = host.next(TLYLoginActivity.class);
        ((EditText) login.findViewById(R.id.input_username)).setText("student01");
        ((EditText) login.findViewById(R.id.input_password)).setText("s123456");
        login.findViewById(R.id.btn_login).performClick();
        host.waitFor(login::isFinishing);
        host.deliverResult(main, login);
        // The user's name in the me tab shows the login result has reached it.
        host.waitForText(main, "李明");

        pickAvatar(() -> { });
        host.waitFor(() -> student().get("avatar").getAsString().startsWith("http://static.example/uploads/"));
        String avatar = student().get("avatar").getAsString();
        // The server record changes first, so a second wait is needed until the locally stored
        // avatar equals that address.
        host.waitFor(() -> avatar.equals(AppPropertyHelper.getUserAvatar(AppAplication.getInstance().getDaoSession().getAppPropertyDao())));
        // Compressed: a JPEG scaled to at most 1280 px.
        byte[] uploaded = host.server.files().get(avatar.substring("http://static.example".length()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
        assertEquals("image/jpeg", size.outMimeType);
        // The 2000 x 1500 photo arrives 1000 px wide, within the 1280 px limit, and its mime type
        // shows it was re-encoded as JPEG.
        assertEquals(1000, size.outWidth);
        ImageView header = main.findViewById(R.id.avatar);
        // A tolerance of 12 per channel allows for the colour loss of JPEG compression.
        host.waitFor(() -> Math.abs(Color.blue(centerColor(header)) - 200) < 12 && Math.abs(Color.green(centerColor(header)) - 120) < 12);
    }

    @Test
    public void sendsTheOriginalWhenItCannotBeCompressed() throws Exception {
        File broken = new File(AppHost.app().getExternalFilesDir("DCIM"), "broken.jpg");
        // The file holds text rather than image data, so it cannot be decoded and its bytes are to
        // be sent unchanged.
        Files.write(broken.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        DeviceImages.add(broken, 100);
        // Storing the ticket from the server's login directly skips the login screen.
        AppPropertyHelper.setLongTicket(AppAplication.getInstance().getDaoSession().getAppPropertyDao(), host.server.login("student01"));
        openMeTab();
        pickAvatar(() -> { });
        host.waitFor(() -> student().get("avatar").getAsString().startsWith("http://static.example/uploads/"));
        // The uploaded file must equal the original byte for byte, under its own file name.
        assertArrayEquals(Files.readAllBytes(broken.toPath()), host.server.files().get("/uploads/1/broken.jpg"));
    }

    @Test
    public void aFailedUploadSaysSo() throws Exception {
        DeviceImages.addPhoto("me.jpg", 200, 150, 100);
        String ticket = host.server.login("student01");
        AppPropertyHelper.setLongTicket(AppAplication.getInstance().getDaoSession().getAppPropertyDao(), ticket);
        openMeTab();
        // The ticket expires while the user picks.
        pickAvatar(() -> host.server.data().getAsJsonObject("tickets").remove(ticket));
        host.waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the record keeps its old avatar and no file is stored under /uploads/.
        assertEquals("http://static.example/images/avatar-s1.png", student().get("avatar").getAsString());
        assertTrue(host.server.files().keySet().stream().noneMatch(path -> path.startsWith("/uploads/")));
    }
}
