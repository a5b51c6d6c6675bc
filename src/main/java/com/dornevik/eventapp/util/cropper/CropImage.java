/*
 * Builds the intent that starts the crop activity and turns its answer into a small result object.
 * The extra keys are package-private and shared with CropImageActivity, which reads the source and
 * ratio under them and writes the uri or the error under them, so both sides rely on the same
 * constants. A ratio that was never set is sent as 0 and 0.
 */
package com.dornevik.eventapp.util.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Crops a picture to an aspect ratio: activity(uri).setAspectRatio(x, y).start(context, fragment)
 * opens CropImageActivity, whose answer reaches the fragment's onActivityResult under
 * CROP_IMAGE_ACTIVITY_REQUEST_CODE; getActivityResult reads the cropped picture's uri or the error
 * from it (result code CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE).
 */
public final class CropImage {

    /**
     * The fragment's onActivityResult compares requestCode with this value, and resultCode with
     * the error code below, to tell a crop answer from other results.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * Null when the crop activity gave no data.
     */
    public static ActivityResult getActivityResult(Intent data) {
        // When data is present, a success carries a uri and a null error, and a failure carries an
        // error and a null uri.
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private int aspectRatioX;
        private int aspectRatioY;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_ASPECT_X, aspectRatioX)
                    .putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            // Started through the fragment, so the answer arrives in that fragment's
            // onActivityResult. The context is used only to build the intent.
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
