// Stand-in for Fotoapparat's PendingResult: a result made on a background thread; whenAvailable
// gets it on the main thread, or null when making it failed.
package io.fotoapparat.result

import android.os.Handler
import android.os.Looper

class PendingResult<T> internal constructor(private val work: () -> T) {
    fun whenAvailable(callback: (T?) -> Unit) {
        Thread {
            val result = try {
                work()
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post { callback(result) }
        }.start()
    }
}
