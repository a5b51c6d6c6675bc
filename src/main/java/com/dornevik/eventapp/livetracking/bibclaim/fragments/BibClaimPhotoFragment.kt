/*
 * Lets the user set a profile photo on one step of the bib claim wizard, by picking an image or
 * taking one with the camera, each after a permission check. The image is cropped to a square by
 * CropImage, and the result is saved in BibClaimSettings, shown as a round preview and uploaded as
 * multipart form data. Permission denials come back through onRequestPermissionsResult, which
 * retries the same flow. Picker and camera results come back through onActivityResult, which hands
 * them to the cropper and then to handleCroppedPhoto. currentPhotoPath carries the camera file's
 * location from createImageFile to the capture result and survives recreation through the instance
 * state.
 */
package com.dornevik.eventapp.livetracking.bibclaim.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment
import com.dornevik.eventapp.util.cropper.CropImage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import nl.jalnedex.core.settings.Prefs
import nl.sybelix.common.AnalyticsWrapper

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import timber.log.Timber

class BibClaimPhotoFragment : BibClaimBaseFragment() {
    /**
     * Set only by createImageFile(false) and read when the capture result arrives; it is saved in
     * the instance state because the fragment can be recreated while the camera app is in front.
     */
    private var currentPhotoPath: Uri? = null
    /**
     * Only the latest upload is held, so onStop can dispose it; a new upload replaces the
     * reference.
     */
    private var uploadPhotoDisposable: Disposable? = null
    /**
     * Each request code differs, so the result callbacks can tell which flow answered.
     */
    private val REQUEST_STORAGE_PERMISSIONS: Int = 9
    private val REQUEST_CAMERA_PERMISSIONS: Int = 10
    private val TAKE_PHOTO_FOR_AVATAR: Int = 11
    private val PICK_PHOTO_FOR_AVATAR: Int = 12

    /**
     * Makes an empty, uniquely named .jpg in the app's external Pictures directory, with the
     * prefix "JPEG_<timestamp>_" plus "cropped" when asked; createTempFile adds random characters,
     * so two calls in the same second still get different names. Throws IOException when the file
     * cannot be created.
     */
    private fun createImageFile(cropped: Boolean): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val imageFileName = "JPEG_" + timeStamp + "_" + (if (cropped) "cropped" else "")
        val image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        )

        if (cropped) {
            Uri.fromFile(image)
        } else {
            currentPhotoPath = Uri.fromFile(image)
        }
        return image
    }

    /**
     * With the camera permission denied, this asks for camera and storage and returns;
     * onRequestPermissionsResult calls it again once the camera is granted.
     */
    private fun dispatchTakePictureIntent() {
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            this.requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CAMERA_PERMISSIONS)
            return
        }

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        var photoFile: File? = null
        // resolveActivity returns null when no app can take pictures, and then nothing happens.
        if (takePictureIntent.resolveActivity(activity!!.packageManager) != null) {
            // Create the File where the photo should go

            try {
                photoFile = createImageFile(false)
            } catch (ex: IOException) {
                Timber.e(ex)
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app gets a content uri from FileProvider rather than a raw path;
                // getUriForFile throws IllegalArgumentException if this authority or the file's
                // directory is not configured for a provider.
                val photoURI = FileProvider.getUriForFile(context!!,
                        EventApp.getApp().applicationContext.packageName + ".selfies.helpers.SelfieFileProvider",
                        photoFile)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // With EXTRA_OUTPUT set, the photo is written to photoFile and the result carries
                // no image, so onActivityResult reads currentPhotoPath.
                startActivityForResult(takePictureIntent, TAKE_PHOTO_FOR_AVATAR)
            }
        }
    }

    /**
     * Last step for any chosen image. Saving the uri lets onViewCreated restore the preview later,
     * and a null uri is ignored.
     */
    private fun handleCroppedPhoto(uri: Uri?) {
        if (uri != null) {
            BibClaimSettings.savePhotoUri(uri)

            Glide.with(context!!)
                    .load(uri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<ImageView>(R.id.bibClaimPhotoPreview))

            uploadProfilePhoto(uri)
        }
    }

    /**
     * Downloads the profile picture URL stored in Prefs as a bitmap, writes it as a JPEG at
     * quality 100 into a new file and passes it straight to handleCroppedPhoto, so this path skips
     * the crop screen.
     */
    private fun handleFacebookProfilePic() {
        val profilePicUrl = Prefs.getString("facebookProfilePic", null)

        Glide.with(context!!)
                .asBitmap()
                .load(Uri.parse(profilePicUrl))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        var imageFile: File? = null
                        try {
                            imageFile = createImageFile(false)
                        } catch (ex: IOException) {
                            Timber.e(ex)
                        }
                        // Exceptions while writing the file or starting the preview and upload are
                        // only logged.
                        return try {
                            val fos = FileOutputStream(imageFile)
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                            fos.close()

                            handleCroppedPhoto(Uri.fromFile(imageFile))
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                })
    }

    /**
     * Opens the crop screen with a fixed 1:1 ratio; its answer returns under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private fun handleSelectedOrTakenImage(nullable: Uri?) {
        CropImage.activity(nullable)
                .setAspectRatio(1, 1)
                .start(context!!, this)
    }

    /**
     * Shows the loading overlay and sends the file as the part "picture", with the event id and
     * the listener's external id. The overlay is hidden on success and on error, and the response
     * body is not used.
     */
    private fun uploadProfilePhoto(uri: Uri) {
        requireView().findViewById<LinearLayout>(R.id.bibClaimLoadingContainer).visibility = View.VISIBLE

        // The uri's path is used as a filesystem path, so a file uri is expected here.
        val file = File(uri.path)
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/jpg"), file);

        val body = MultipartBody.Part.createFormData("picture", file.name, requestFile)
        // externalId!! throws before any request is made if the id is null.
        uploadPhotoDisposable = EventApiClient.getLiveService().uploadProfilePicture(EventApp.getApp().eventId, bibClaimListener.externalId!!, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    requireView().findViewById<LinearLayout>(R.id.bibClaimLoadingContainer).visibility = View.GONE
                }, { _ ->
                    requireView().findViewById<LinearLayout>(R.id.bibClaimLoadingContainer).visibility = View.GONE
                })
    }

    /**
     * Picker and camera results both go to the cropper, and the crop result goes to
     * handleCroppedPhoto; cancelled picks and captures fall through and do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK) {
            // A picker result without data is dropped.
            if (data == null) return
            handleSelectedOrTakenImage(data.data)
            return
        } else if (requestCode == TAKE_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK) {
            // The capture intent returns no uri, so the saved path from createImageFile is used.
            handleSelectedOrTakenImage(currentPhotoPath)
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Result of the crop activity
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                handleCroppedPhoto(result.uri)
            } else if (resultCode == 204) {
                // Cropping failed
                Timber.e(result.error)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(com.dornevik.eventapp.critztybeerunfest.R.layout.race_onboarding_photo, null)

        setStep(4)

        setToolbar(view.findViewById<Toolbar>(com.dornevik.eventapp.critztybeerunfest.R.id.race_onboarding_toolbar))

        AnalyticsWrapper.reportStartScreen(activity, "Bib claim - profile photo")

        return view
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera branch checks the permission itself rather than grantResults, so it retries
        // when the camera was granted even if storage was refused.
        if (requestCode == REQUEST_CAMERA_PERMISSIONS) {
            // Retries only when CAMERA has been granted.
            if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent()
            }
        } else if (requestCode == REQUEST_STORAGE_PERMISSIONS) {
            // Storage proceeds if any requested permission was granted; pickPhoto checks the read
            // permission again.
            if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                pickPhoto()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the camera file location so a capture finishing after recreation still
            // finds its file.
            currentPhotoPath = savedInstanceState.getParcelable("currentPhotoPath")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("currentPhotoPath", currentPhotoPath)
    }

    override fun onStop() {
        super.onStop()

        // Disposing stops the upload callbacks, which look up the view, from running after the
        // fragment has stopped.
        uploadPhotoDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A saved photo takes precedence; the stored profile picture URL is downloaded only when
        // no photo is saved, and that download also uploads it.
        if (BibClaimSettings.getPhotoUri() != null) {
            Glide.with(context!!)
                    .load(BibClaimSettings.getPhotoUri())
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<ImageView>(R.id.bibClaimPhotoPreview))
        } else if (Prefs.getString("facebookProfilePic", null) != null) {
            handleFacebookProfilePic()
        }

        requireView().findViewById<LinearLayout>(R.id.bibClaimPickPhoto).setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, "add_photo ")
            pickPhoto()
        }

        requireView().findViewById<LinearLayout>(R.id.bibClaimMakePhoto).setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, "take_photo ")
            dispatchTakePictureIntent()
        }

        requireView().findViewById<MaterialButton>(R.id.bibClaimPhotoDoneButton).setOnClickListener {
            tryGoToNextScreen()
        }
    }

    fun pickPhoto() {
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            this.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE_PERMISSIONS)
            return
        }

        val photoPickerIntent = Intent(Intent.ACTION_GET_CONTENT)
        photoPickerIntent.type = "image/*"
        startActivityForResult(photoPickerIntent, PICK_PHOTO_FOR_AVATAR)
    }

    /**
     * Finishes the wizard straight away, without waiting for a running upload.
     */
    fun tryGoToNextScreen() {
        bibClaimListener.finishWizard()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
