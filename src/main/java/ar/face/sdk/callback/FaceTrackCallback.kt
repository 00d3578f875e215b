package ar.face.sdk.callback

/**
 * Called by the face-effect renderer for each tracked camera frame: how many faces were found,
 * and the frame itself (NV21 bytes, size, and whether the preview is mirrored).
 */
interface FaceTrackCallback {
    fun onFrame(faceCount: Int, data: ByteArray?, width: Int, height: Int, mirrored: Boolean)
}
