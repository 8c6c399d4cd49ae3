package com.valrivio.fuzemeeting.media

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.util.Log

/**
 * Camera capturer on the android.hardware.Camera API: previews into an off-screen texture and
 * pushes every NV21 preview frame to the native engine through VideoCaptureManager.
 */
@Suppress("DEPRECATION")
class CameraCapturerLegacy : CameraCaptureInterface {

  private val tag = "CameraCapturerLegacy"

  private var camera: Camera? = null
  private var runningCameraId = -1
  private var surfaceTexture: SurfaceTexture? = null
  private var isStarted = false

  /**
   * The legacy camera API needs no context.
   */
  override fun setContext(context: Context) {
  }

  /**
   * One NV21 entry per preview size x preview fps range; fps ranges come in thousandths. A camera
   * that cannot be opened yields an empty list.
   */
  override fun getCapabilities(cameraId: Int): List<CameraCapturer.Capability> {
    val capabilities = mutableListOf<CameraCapturer.Capability>()
    // The running camera is asked directly; any other one is opened just for the query.
    val opened = camera?.takeIf { runningCameraId == cameraId } ?: try {
      Camera.open(cameraId)
    } catch (e: RuntimeException) {
      Log.e(tag, "Cannot open camera $cameraId: ${e.message}")
      return capabilities
    }
    try {
      val parameters = opened.parameters
      for (size in parameters.supportedPreviewSizes) {
        for (range in parameters.supportedPreviewFpsRange) {
          capabilities.add(CameraCapturer.Capability(ImageFormat.NV21, size.width, size.height,
              range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] / 1000,
              range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000))
        }
      }
    } finally {
      if (opened !== camera) {
        opened.release()
      }
    }
    return capabilities
  }

  override fun getNaturalOrientation(cameraId: Int): Int {
    return cameraInfo(cameraId).orientation
  }

  /**
   * Answers in camera2 LENS_FACING values, as the engine expects.
   */
  override fun getLocation(cameraId: Int): Int {
    return if (cameraInfo(cameraId).facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
      CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK
  }

  override fun getNumberOfCameras(): Int {
    return Camera.getNumberOfCameras()
  }

  override fun isStarted(): Boolean {
    return isStarted
  }

  /**
   * The last two arguments are the min and max fps (VideoCaptureManager.start passes them so).
   * Returns 0 on success, -1 when the camera cannot be opened or configured.
   */
  override fun start(cameraId: Int, width: Int, height: Int, minFps: Int, maxFps: Int): Int {
    stop()
    return try {
      val opened = Camera.open(cameraId)
      camera = opened
      runningCameraId = cameraId
      val parameters = opened.parameters
      parameters.previewFormat = ImageFormat.NV21
      parameters.setPreviewSize(width, height)
      // Only a range the camera offers may be set; otherwise it keeps its default range.
      if (parameters.supportedPreviewFpsRange.any { it[0] == minFps * 1000 && it[1] == maxFps * 1000 }) {
        parameters.setPreviewFpsRange(minFps * 1000, maxFps * 1000)
      }
      opened.parameters = parameters

      val texture = SurfaceTexture(0)
      surfaceTexture = texture
      opened.setPreviewTexture(texture)

      // NV21 takes 12 bits per pixel. Each buffer goes back to the camera once pushed.
      val bufferSize = width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8
      opened.addCallbackBuffer(ByteArray(bufferSize))
      opened.addCallbackBuffer(ByteArray(bufferSize))
      opened.setPreviewCallbackWithBuffer { data, cam ->
        VideoCaptureManager.pushFrame(data, ImageFormat.NV21, width, height)
        cam.addCallbackBuffer(data)
      }
      opened.startPreview()
      isStarted = true
      0
    } catch (e: Exception) {
      Log.e(tag, "Cannot start camera $cameraId: ${e.message}")
      stop()
      -1
    }
  }

  override fun stop(): Int {
    camera?.let {
      it.setPreviewCallbackWithBuffer(null)
      it.stopPreview()
      it.release()
    }
    camera = null
    runningCameraId = -1
    surfaceTexture?.release()
    surfaceTexture = null
    isStarted = false
    return 0
  }

  private fun cameraInfo(cameraId: Int): Camera.CameraInfo {
    val info = Camera.CameraInfo()
    Camera.getCameraInfo(cameraId, info)
    return info
  }
}
