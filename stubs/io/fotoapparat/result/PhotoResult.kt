// Stand-in for Fotoapparat's PhotoResult: a taken photo, as JPEG bytes.
package io.fotoapparat.result

import java.io.File

class PhotoResult internal constructor(private val jpeg: () -> ByteArray) {
    fun saveToFile(file: File): PendingResult<Unit> = PendingResult { file.writeBytes(jpeg()) }
}
