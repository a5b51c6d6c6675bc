package com.dornevik.eventapp.config.models

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the serialized names "0" and "1"; the constructor value is never stored.
 */
enum class ImageSizeMode private constructor(value: Int) {
    @SerializedName("0")
    fillAndCrop(0), // Fill the whole tile and crop if necessary
    @SerializedName("1")
    centerFit(1); // Position in the center of the tile but don't crop
}
