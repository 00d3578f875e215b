package com.alvevel.phonics.ai

import com.alvevel.phonics.aicamera.AiCameraController

/**
 * Hands the web bridge its AI camera controller and counts how often pages moved the camera view
 * during this process.
 */
object AiCameraManager {
    @JvmStatic
    var transformCount = 0

    @JvmStatic
    fun createController(): AiCameraController {
        return AiCameraController()
    }
}
