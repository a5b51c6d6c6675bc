// Stand-in for Fotoapparat's camera parameters (io.fotoapparat.parameter).
package io.fotoapparat.parameter

enum class ScaleType { CenterCrop, CenterInside }

enum class LensPosition { Front, Back, External }

enum class Flash { Off, On, Auto, AutoRedEye, Torch }

enum class FocusMode { Fixed, Infinity, Macro, Auto, ContinuousFocusPicture, ContinuousFocusVideo, Edof }

enum class AntiBandingMode { Auto, HZ50, HZ60, None }

data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height
    val aspectRatio: Float get() = width.toFloat() / height
}

data class FpsRange(val min: Int, val max: Int)
