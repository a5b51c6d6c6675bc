/*
 * The download and file write run on the io scheduler inside an RxJava Single, and the share
 * intent is built on the main thread once a content URI exists. Any exception thrown inside the
 * callable, including the one for a null URL, reaches the listener's onError, and the chooser is
 * not opened.
 */
package com.dornevik.eventapp.livetracking.personalphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Shares a photo by its URL: downloads it, keeps it as a JPEG in the app's pictures folder and
 * offers it to other apps through the app's FileProvider.
 */
public final class ShareImageHelper {

    /**
     * onError gets failures from the download, the file write or the URI lookup.
     */
    public interface ShareImageListener {
        void onProgressComplete();

        void onError(Throwable e);
    }

    private ShareImageHelper() {
    }

    public static void shareItem(final Activity activity, final String url, final ShareImageListener listener) {
        Single.fromCallable(() -> {
            if (url == null) {
                throw new IllegalArgumentException("The photo has no URL");
            }
            // submit().get() blocks until Glide has loaded the image, so this has to run off the
            // main thread. A failed load throws here.
            Bitmap bitmap = Glide.with(activity.getApplicationContext()).asBitmap().load(url).submit().get();
            // createTempFile gives each share a new, unique file name in the pictures folder.
            File file = File.createTempFile("photo", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            try (OutputStream out = new FileOutputStream(file)) {
                // Quality 95. Try-with-resources closes the stream before the URI is handed out.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // The authority is the same selfie FileProvider that ShareHelper uses. FileProvider
            // throws IllegalArgumentException if the file lies outside the provider's configured
            // paths.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".selfies.helpers.SelfieFileProvider", file);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Uri uri) -> {
                    // The read-URI grant lets the receiving app open the content URI.
                    Intent share = new Intent(Intent.ACTION_SEND)
                            .setType("image/jpeg")
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A null title leaves the chooser's default heading.
                    activity.startActivity(Intent.createChooser(share, null));
                    // Called as soon as the chooser starts, not when the user finishes sharing.
                    listener.onProgressComplete();
                }, listener::onError);
    }
}
