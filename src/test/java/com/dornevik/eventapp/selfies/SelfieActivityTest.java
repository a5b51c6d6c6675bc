/*
 * Runs the selfie flow on native graphics. It grants camera and storage permissions, reports a
 * front camera, opens SelfieActivity from the home screen's navigation action, picks the second
 * event frame, takes a photo and confirms it. It then checks the saved picture, the share chooser
 * and the upload. framePage and savedPicture locate the frame bitmap and the merged file, and near
 * compares colours with a tolerance. Each step that depends on the server is awaited on the main
 * looper.
 */
package com.dornevik.eventapp.selfies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.testutil.Screens;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the home screen's selfie action, take a photo with the camera stand-in under an event
 * frame from the server, confirm, and the merged picture is saved, shared and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfieActivityTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void aSelfieUnderAnEventFrameIsSavedSharedAndUploaded() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity starts, so no permission request
        // interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The front camera feature is reported before SelfieActivity is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);

        Screens.navigate(Screens.home(), R.id.action_homeFragment_to_selfieActivity);
        // Built from the intent that the navigation recorded, so the activity gets the same extras
        // as in the app.
        SelfieActivity selfie = Robolectric.buildActivity(SelfieActivity.class, Screens.nextStarted()).setup().get();

        // The event frames without the data frame, and the second one picked.
        Screens.waitFor(() -> ((LinearLayout) selfie.findViewById(R.id.image_slider)).getChildCount() == 2);
        ((LinearLayout) selfie.findViewById(R.id.image_slider)).getChildAt(1).findViewById(R.id.image_view).performClick();
        // Idling lets the frame choice take effect before the picture is taken.
        Screens.idle();
        selfie.findViewById(R.id.takePictureImageView).performClick();

        // Waits until the confirm view exists and the selected frame's page has loaded its image.
        Screens.waitFor(() -> framePage(selfie) != null && ((ImageView) framePage(selfie).findViewById(R.id.image_view)).getDrawable() != null);
        // The frame bitmap's size is the size that savedPicture looks for among the saved files.
        Bitmap frame = ((BitmapDrawable) ((ImageView) framePage(selfie).findViewById(R.id.image_view)).getDrawable()).getBitmap();
        selfie.findViewById(R.id.confirmImageView).performClick();
        Screens.waitFor(() -> selfie.findViewById(R.id.pictureImageView) != null
                && ((ImageView) selfie.findViewById(R.id.pictureImageView)).getDrawable() != null);

        // Saved: the frame's size, the winter frame's border around the camera's grey photo.
        Bitmap merged = savedPicture(app, frame.getWidth(), frame.getHeight());
        // The pixel 2 px in from the left edge, halfway down, lies in the frame's border.
        assertTrue(near(Color.parseColor("#80DEEA"), merged.getPixel(2, merged.getHeight() / 2)));
        // The centre pixel lies in the camera's photo, inside the border.
        assertTrue(near(Color.GRAY, merged.getPixel(merged.getWidth() / 2, merged.getHeight() / 2)));

        // Shared through the chooser, with the event's hashtag.
        selfie.findViewById(R.id.genericShareButton).performClick();
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT, which carries the hashtag
        // text and the image stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("#CanalCityRun", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Uploaded with the photo usage allowed.
        selfie.findViewById(R.id.doneButton).performClick();
        // The upload appears in the server data under Selfies; a byte count above zero shows that
        // image data was sent.
        Screens.waitFor(() -> server.get().data().get("Selfies") != null);
        JsonObject upload = server.get().data().get("Selfies").getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(upload.get("Bytes").getAsInt() > 0);
        // The done button also finishes the activity.
        assertTrue(selfie.isFinishing());
    }

    private static View framePage(SelfieActivity selfie) {
        ViewPager pager = selfie.findViewById(R.id.overlayViewPager);
        // Returns null until the confirm view exists, so callers never read the pager before the
        // photo is taken; otherwise it returns the pager page tagged 1.
        return pager == null || selfie.findViewById(R.id.confirmImageView) == null ? null : pager.findViewWithTag(1);
    }

    /** The saved picture of this size (the camera's own photo is larger). */
    private static Bitmap savedPicture(Application app, int width, int height) {
        // Files that do not decode as images are skipped, and finding no file of the frame's size
        // fails the test.
        for (File file : app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) {
            Bitmap picture = BitmapFactory.decodeFile(file.getPath());
            if (picture != null && picture.getWidth() == width && picture.getHeight() == height) {
                return picture;
            }
        }
        throw new AssertionError("No saved picture of " + width + "x" + height);
    }

    private static boolean near(int expected, int actual) {
        // Each channel may differ by at most 23; for example, an expected red of 128 accepts 151
        // but not 152.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }
}
