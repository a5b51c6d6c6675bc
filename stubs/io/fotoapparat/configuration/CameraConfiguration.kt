// Stand-in for Fotoapparat's CameraConfiguration: a selector for each camera parameter.
package io.fotoapparat.configuration

import io.fotoapparat.parameter.AntiBandingMode
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.selector.Selector

/**
 * Each selector must be passed; Fotoapparat's class gives each a default.
 */
data class CameraConfiguration(
        val flashMode: Selector<Flash>,
        val focusMode: Selector<FocusMode>,
        val jpegQuality: Selector<Int>,
        val previewFpsRange: Selector<FpsRange>,
        val antiBandingMode: Selector<AntiBandingMode>,
        val sensorSensitivity: Selector<Int>?,
        val pictureResolution: Selector<Resolution>,
        val previewResolution: Selector<Resolution>
)
