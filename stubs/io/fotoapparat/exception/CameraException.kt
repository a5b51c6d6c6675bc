// Stand-in for Fotoapparat's CameraException.
package io.fotoapparat.exception

class CameraException(message: String) : RuntimeException(message)
