// Stand-in for Fotoapparat's selectors: each picks one of the values a camera offers, or none.
package io.fotoapparat.selector

import io.fotoapparat.parameter.AntiBandingMode
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.LensPosition
import io.fotoapparat.parameter.Resolution
import kotlin.math.abs

typealias Selector<T> = Iterable<T>.() -> T?

/** The first selector's choice that is not null. */
fun <T> firstAvailable(vararg selectors: Selector<T>): Selector<T> = {
    selectors.asSequence().mapNotNull { it(this) }.firstOrNull()
}

private fun <T> single(value: T): Selector<T> = { firstOrNull { it == value } }

fun front(): Selector<LensPosition> = single(LensPosition.Front)
fun back(): Selector<LensPosition> = single(LensPosition.Back)

fun highestResolution(): Selector<Resolution> = { maxByOrNull { it.area } }

/**
 * The tolerance is fixed at 0.05 here; Fotoapparat's ratio selectors take it as an argument.
 */
private fun ratio(ratio: Float, selector: Selector<Resolution>): Selector<Resolution> = {
    filter { abs(it.aspectRatio - ratio) <= 0.05f }.selector()
}

fun standardRatio(selector: Selector<Resolution>): Selector<Resolution> = ratio(4f / 3f, selector)
fun wideRatio(selector: Selector<Resolution>): Selector<Resolution> = ratio(16f / 9f, selector)

fun highestFps(): Selector<FpsRange> = { maxWithOrNull(compareBy<FpsRange>({ it.max }, { it.min })) }

fun continuousFocusPicture(): Selector<FocusMode> = single(FocusMode.ContinuousFocusPicture)
fun autoFocus(): Selector<FocusMode> = single(FocusMode.Auto)
fun infinity(): Selector<FocusMode> = single(FocusMode.Infinity)
fun fixed(): Selector<FocusMode> = single(FocusMode.Fixed)

fun autoFlash(): Selector<Flash> = single(Flash.Auto)
fun autoRedEye(): Selector<Flash> = single(Flash.AutoRedEye)
fun off(): Selector<Flash> = single(Flash.Off)
fun torch(): Selector<Flash> = single(Flash.Torch)

fun auto(): Selector<AntiBandingMode> = single(AntiBandingMode.Auto)
fun hz50(): Selector<AntiBandingMode> = single(AntiBandingMode.HZ50)
fun hz60(): Selector<AntiBandingMode> = single(AntiBandingMode.HZ60)
fun none(): Selector<AntiBandingMode> = single(AntiBandingMode.None)

fun manualJpegQuality(quality: Int): Selector<Int> = { firstOrNull { it == quality } }
fun lowestSensorSensitivity(): Selector<Int> = { minOrNull() }
