/*
 * Does its whole job in onCreate with no layout: it reads the extras CropImage wrote, crops, sets
 * the result and finishes at once. crop first decodes only the bounds to choose a power-of-two
 * sample size, then decodes the sampled bitmap. It then cuts the centred region and writes it to a
 * temporary JPEG in the cache directory. Any exception becomes the error result.
 */
package com.dornevik.eventapp.util.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cuts the largest centred part with CropImage's aspect ratio out of the source picture, writes it
 * as a JPEG file in the cache and answers its file uri (or the error).
 */
public class CropImageActivity extends Activity {

    /** The longest side a source picture is decoded at. */
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            Uri cropped = crop((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, cropped));
        } catch (Exception e) {
            // The exception travels as a Serializable extra, which CropImage.getActivityResult
            // reads back with getSerializableExtra.
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, e));
        }
        finish();
    }

    private Uri crop(Uri source, int aspectX, int aspectY) throws IOException {
        if (source == null) {
            throw new IOException("No picture to crop");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        // With inJustDecodeBounds no bitmap is returned, and a size of zero or less means the
        // stream could not be read as a picture.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a picture: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Example: for 5000 x 3000 the sample size goes 1, 2, 4. At 2 the long side is 2500, still
        // over MAX_SIDE; at 4 it is 1250, so the picture decodes at about 1250 x 750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("Not a picture: " + source);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // When either ratio value is 0 or negative, as when setAspectRatio was never called, the
        // whole decoded picture is kept.
        if (aspectX > 0 && aspectY > 0) {
            // The widest part that keeps the ratio: full width when the picture is too tall for
            // it, else full height.
            if ((long) width * aspectY > (long) height * aspectX) {
                // Example: 1250 x 750 at 1:1 takes this branch, giving width 750 and a 750 x 750
                // square. The long casts keep the products from overflowing.
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        // The offsets centre the region: in the example the square starts (1250 - 750) / 2 = 250
        // px from the left and 0 px from the top.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
