// Stand-in for Fotoapparat. The device's lenses are the camera features its package manager
// declares. There is no camera sensor here: a started camera takes plain grey photos at the
// picture resolution its configuration selects from the sizes below. Without the selected lens,
// start reports a CameraException and a photo fails (whenAvailable gets null).
package io.fotoapparat

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.parameter.LensPosition
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.Selector
import io.fotoapparat.view.CameraView
import java.io.ByteArrayOutputStream

class Fotoapparat(
        private val context: Context,
        view: CameraView,
        scaleType: ScaleType,
        private var lensPosition: Selector<LensPosition>,
        private var cameraConfiguration: CameraConfiguration,
        private val cameraErrorCallback: (CameraException) -> Unit,
        private val logger: Logger
) {
    private val pictureSizes = listOf(Resolution(1600, 1200), Resolution(1920, 1080), Resolution(1280, 960), Resolution(1280, 720))
    private val jpegQualities = (0..100).toList()
    private var openLens: LensPosition? = null

    private fun lenses(): List<LensPosition> {
        val pm = context.packageManager
        return listOfNotNull(
                LensPosition.Back.takeIf { pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) },
                LensPosition.Front.takeIf { pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) },
                LensPosition.External.takeIf { pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_EXTERNAL) })
    }

    fun isAvailable(selector: Selector<LensPosition>): Boolean = lenses().selector() != null

    /**
     * Picks the lens and reports a missing one at once, on the calling thread; Fotoapparat does
     * its starting on a background executor instead.
     */
    fun start() {
        openLens = lenses().lensPosition()
        if (openLens == null) cameraErrorCallback(CameraException("No camera matches the lens position selector"))
        else logger.log("Camera $openLens started")
    }

    fun stop() {
        openLens?.let { logger.log("Camera $it stopped") }
        openLens = null
    }

    fun switchTo(lensPosition: Selector<LensPosition>, cameraConfiguration: CameraConfiguration) {
        this.lensPosition = lensPosition
        this.cameraConfiguration = cameraConfiguration
        if (openLens != null) {
            stop()
            start()
        }
    }

    fun takePicture(): PhotoResult {
        val started = openLens != null
        val size = pictureSizes.(cameraConfiguration.pictureResolution)() ?: pictureSizes.first()
        val quality = jpegQualities.(cameraConfiguration.jpegQuality)() ?: 90
        return PhotoResult {
            if (!started) throw CameraException("The camera is not started")
            val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.GRAY)
            ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
        }
    }
}
