package com.valrivio.fuzemeeting.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.util.Log

/**
 * Class implements methods called by native code to manage video capture
 */
object VideoCaptureManager {

  /**
   * Methods implemented in native code
   */
  external fun onDeviceOrientationChange(rotation: Int, mNativeRotationHandle: Long)
  external fun setNaturalOrientation(orientation: Int, mNativeRotationHandle: Long);
  /**
   * Pushes next raw frame in a required format with given resolution
   * @param data - raw frame data as a byte array
   * @param format - data format of frame (ImageFormat.TYPE values)
   * @param width - image width
   * @param height - image height
   * @param captureHandle - native capture handle
   */
  external fun pushFrame(data: ByteArray, format: Int, width: Int, height: Int,
                         captureHandle: Long = mNativeCaptureHandle)

  /**
   * Pushes next raw frame using the current native capture handle
   */
  fun pushFrame(data: ByteArray, format: Int, width: Int, height: Int) {
    // Reads mNativeCaptureHandle at call time, so frames follow the handle given to the latest
    // start.
    pushFrame(data, format, width, height, mNativeCaptureHandle)
  }

  /**
   * reports additional capabilities of the caprturer to the SDK
   * @param format - data format of frame (ImageFormat.TYPE values)
   * @param width - image width
   * @param height - image height
   * @param minFps - minimum FPS value for the image size and format
   * @param maxFps - maximum FPS value for the image size and format
   */
  external fun reportCapability(format: Int, width: Int, height: Int,
                                minFps: Int, maxFps: Int, mNativeCaptureHandle: Long)

  /**
   * Fixed Id of additional camera, e.g. sharing camera
   */
  @JvmField
  var EXTERNAL_CAMERA_INDEX = 0


  /**
   * lazy Initialization of the CameraCaptureInterface instance
   * @return CameraCapturerLegacy instance
   */
  private val cameraCapturerLazy = lazy {
    // Created on the first getCameraCapturer call and shared by all calls.
    CameraCapturerLegacy()
  }

  private var externalStarted = false

  /**
   * Called from native code to register the rotation handle
   * @param rotationHandle - native rotation handle
   */
  @JvmStatic
  fun deviceRotationCallback(rotationHandle: Long): Int {
    Log.i("VideoCaptureManager", "deviceRotationCallback ${java.lang.Long.toHexString(rotationHandle)}")
    // Zero means no rotation handle is registered. onDeviceOrientationChanged checks for this.
    mNativeRotationHandle = rotationHandle
    return 0
  }

  /**
   * Enumeration of capabilities for given camera index from java code and report to c++ code
   * @param cameraIndex - device camera index
   * @param handle - native capture handle
   * @return number of capabilities returned (calculated based on size x fps ranges)
   */
  @JvmStatic
  fun getCapability(cameraIndex: Int, handle: Long): Int {
    // Until getNumberOfCameras runs, EXTERNAL_CAMERA_INDEX is 0, so index 0 is treated as the
    // external camera.
    if (cameraIndex == EXTERNAL_CAMERA_INDEX) {
      // The external camera reports a single fixed capability: NV21 640x480 at 1 to 30 fps.
      reportCapability(ImageFormat.NV21, 640, 480, 1, 30, handle)
      return 1
    }

    val capabilities = getCameraCapturer().getCapabilities(cameraIndex)
    capabilities.forEach {
      reportCapability(it.format, it.width, it.height, it.minFPS, it.maxFPS, handle)
    }
    return capabilities.size
  }

  /**
   * Obtain location of the camera from java code.
   * @param cameraIndex - index of the camera
   * @return camera location value as int (LENS_FACING_BACK etc)
   */
  @JvmStatic
  fun getLocation(cameraIndex: Int): Int {
    return if (cameraIndex == EXTERNAL_CAMERA_INDEX) {
      // 2 equals CameraCharacteristics.LENS_FACING_EXTERNAL.
      2 // external lens facing
    } else {
      getCameraCapturer().getLocation(cameraIndex)
    }
  }

  /**
   * Obtain natural orientation of the given camera from java code.
   * @param cameraIndex - index of the camera
   * @return natural orientation (degree to adjust view picture)
   */
  @JvmStatic
  fun getNaturalOrientation(cameraIndex: Int): Int {
    return if (cameraIndex == EXTERNAL_CAMERA_INDEX) {
      0
    } else {
      getCameraCapturer().getNaturalOrientation(cameraIndex)
    }
  }

  /**
   * Obtain number of available native cameras from java code.
   * @return number of cameras
   */
  @JvmStatic
  fun getNumberOfCameras(): Int {
    val count = getCameraCapturer().getNumberOfCameras()
    Log.i("VideoCaptureManager", "Number of cameras: $count")
    // Puts the external camera after the device cameras. With 2 cameras, indices 0 and 1 are
    // native, 2 is external, and 3 is returned.
    EXTERNAL_CAMERA_INDEX = count;
    return count + 1 // count native cameras + 1 external (sharing)
  }

  /**
   * retrieve current state of the capturer from java code
   * @return true - capturer is actually running
   */
  @JvmStatic
  fun isStarted(): Boolean {
    return externalStarted || getCameraCapturer().isStarted()
  }

  /**
   * Notification method from java code
   */
  @JvmStatic
  fun onDeviceOrientationChanged(activity: Activity) {
    // The value is a Surface.ROTATION_* constant, 0 to 3.
    val rotation = activity.windowManager.defaultDisplay.rotation
    Log.i("VideoCaptureManager", "onDeviceOrientationChanged = ${rotation.toString()}" +
        " mNativeCaptureHandle = ${java.lang.Long.toHexString(mNativeCaptureHandle)}")
    val rotationHandle = mNativeRotationHandle
    // The native call is skipped until deviceRotationCallback has registered a handle.
    if (rotationHandle != 0L) {
      onDeviceOrientationChange(rotation, rotationHandle)
    }

  }

  /**
   * set natural orientation
   */
  @JvmStatic
  fun setNaturalOrientation(orientation: Int) {
      setNaturalOrientation(orientation, mNativeRotationHandle)
  }

  /**
   * Starts capture on the given native camera with defined size, frame rate and format
   * @param cameraIndex - camera index
   * @param handle - native capture handle
   * @param width - required image width
   * @param height - required image height
   * @param minFps - required min fps value
   * @param maxFps - required max fps value
   * @return return code (0 - success)
   */
  @SuppressLint("MissingPermission")
  @JvmStatic
  fun start(cameraIndex: Int, handle: Long, width: Int, height: Int,
            minFps: Int, maxFps: Int): Int {
    // No device is opened for the external camera. Its frames must be pushed with pushFrame under
    // this handle.
    if (cameraIndex == EXTERNAL_CAMERA_INDEX) {
      mNativeCaptureHandle = handle
      externalStarted = true
      return 0
    }
    // Set before start so the first frame goes to this handle.
    mNativeCaptureHandle = handle
    return getCameraCapturer().start(cameraIndex, width, height, minFps, maxFps)
  }

  /**
   * stops current capture that was previously set up
   * @return return code (0 - success)
   */
  @JvmStatic
  fun stop(): Int {
    // Also stops the device capturer, even when only external capture was running.
    externalStarted = false
    return getCameraCapturer().stop()
  }


  var mNativeRotationHandle  = 0L
  var mNativeCaptureHandle: Long = 0L

  fun getCameraCapturer() : CameraCaptureInterface {
    return cameraCapturerLazy.value
  }

  fun setContext(context: Context) {
    getCameraCapturer().setContext(context)
  }

}
