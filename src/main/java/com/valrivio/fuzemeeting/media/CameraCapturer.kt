/*
 * Captures camera frames through the camera2 API and pushes each one as bytes to
 * VideoCaptureManager. setContext must come first, because the camera manager is resolved from the
 * stored context on first use. start stores the size and fps, starts a background thread and opens
 * the camera. onOpened calls createSession, which builds the preview surface and ImageReader.
 * onConfigured then calls startRepeatingRequest, whose reader listener converts every image and
 * forwards it. cameraDevice, captureSession, requestBuilder and imageReader are shared by these
 * callbacks, and stop releases them all.
 */
package com.valrivio.fuzemeeting.media

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Range
import android.view.Surface
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Implementation of CameraCaptureInterface based on android.hardware.camera2 API
 */
class CameraCapturer : CameraCaptureInterface {

  /**
   * Held weakly so the capturer does not keep the context alive.
   */
  var contextRef: WeakReference<Context>? = null

  private var surfaceTexture: SurfaceTexture? = null
  private var previewSurface: Surface? = null
  private var cameraDevice: CameraDevice? = null
  private var captureSession: CameraCaptureSession? = null
  private var requestBuilder: CaptureRequest.Builder? = null

  private var backgroundHandler: Handler? = null
  private var backgroundThread: HandlerThread? = null

  private var imageReader: ImageReader? = null
  /**
   * Set when start asks to open the camera, before onOpened runs, and cleared by stop or by a
   * CameraAccessException in start.
   */
  private var isStarted = false
  private val tag = "CameraCapturer"

  /**
   * Resolved once on first use. If no context was set or it was collected, the cast of null
   * throws. A context set later is not picked up.
   */
  private val cameraManager by lazy {
    (contextRef?.get()?.getSystemService(Context.CAMERA_SERVICE)) as CameraManager
  }
  /**
   * Defaults until start overwrites them. createSession sizes the reader and texture from these
   * values, and each pushed frame reports them.
   */
  private var width = 1280
  private var height = 720
  private var minFps = 10
  private var maxFps = 15

  /**
   * Data class for camera capabilities
   * @param format   image format
   * @param width    image width
   * @param height   image height
   * @param minFPS   minimum frame rate
   * @param maxFPS   maximum frame rate
   */
  data class Capability(val format: Int, val width: Int, val height: Int, val minFPS: Int, val maxFPS: Int)

  /**
   * Image from cameraReader needs to be converted into a ByteArray.
   * @param image - image
   * @return image as bytes
   */
  private fun imageToBytes(image: Image): ByteArray {
    /**
     * The array length is the sum of the bytes remaining in the Y plane and in plane 2, copied in
     * that order.
     */
    val yBuffer = image.planes[0].buffer // Y
    val vuBuffer = image.planes[2].buffer // VU

    val ySize = yBuffer.remaining()
    val vuSize = vuBuffer.remaining()

    val nv21 = ByteArray(ySize + vuSize)

    yBuffer.get(nv21, 0, ySize)
    vuBuffer.get(nv21, ySize, vuSize)

    return nv21
  }

  private fun createSession() {
    try {
      // Holds at most one image, so the listener must close each image before the next can be
      // acquired.
      imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 1)
      surfaceTexture?.setDefaultBufferSize(width, height)

      val surface = Surface(surfaceTexture)
      previewSurface = surface
      requestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)?.apply {
        addTarget(surface)
      }
      // The session has two outputs, preview and reader, and both must be listed here before
      // either can be a request target.
      this.cameraDevice?.createCaptureSession(
          listOf(
              surface,
              imageReader?.surface
          ),
          object : CameraCaptureSession.StateCallback() {
            override fun onConfigureFailed(session: CameraCaptureSession) {
            }

            // Returns without a session if onError has already cleared the device.
            override fun onConfigured(session: CameraCaptureSession) {
              if (cameraDevice == null) return
              captureSession = session
              startRepeatingRequest()
            }
          }, null)
    } catch (e: CameraAccessException) {
      e.printStackTrace()
    }
  }

  /**
   * Get the camera ID based on the index.
   * @param index - camera index
   * @return index in String format
   */
  private fun getCameraId(index: Int): String {
    // An index outside cameraIdList throws ArrayIndexOutOfBoundsException. getCapabilities
    // swallows it, but getLocation, getNaturalOrientation and start do not.
    return cameraManager.cameraIdList[index]
  }

  private fun startBackgroundThread() {
    val thread = HandlerThread("Camera Background")
    thread.start()

    backgroundHandler = Handler(thread.looper)
    backgroundThread = thread
  }

  private fun stopBackgroundThread() {
    // quitSafely lets queued messages finish, and join waits for the thread to end. The fields are
    // cleared only if the join is not interrupted.
    backgroundThread?.quitSafely()
    try {
      backgroundThread?.join()
      backgroundThread = null
      backgroundHandler = null
    } catch (e: InterruptedException) {
      e.printStackTrace()
    }
  }

  /**
   * start the repeat of camera capture frames
   */
  private fun startRepeatingRequest() {
    if (null == cameraDevice) {
      Log.e(tag, "camera closed")
    }
    requestBuilder?.set(
        CaptureRequest.CONTROL_MODE,
        CaptureRequest.CONTROL_MODE_AUTO
    )
    // For example, start with minFps 10 and maxFps 15 gives the auto-exposure target range [10,
    // 15]. Range rejects a lower bound above the upper.
    val range = Range<Int>(minFps, maxFps)
    requestBuilder?.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range)

    val onImageAvailableListener: ImageReader.OnImageAvailableListener =
        object : ImageReader.OnImageAvailableListener {
          override fun onImageAvailable(reader: ImageReader) {
            var image: Image? = null
            try {
              // Takes the newest image and drops older ones. It returns null when nothing new is
              // ready.
              image = reader.acquireLatestImage()
              if (image != null) {
                val planes = image.planes
                if (planes.isEmpty()) {
                  Log.e(tag, "invalid frame")
                  return
                }
              }
              // no new frame available
              if (image == null) return
              val bytes = imageToBytes(image)
              VideoCaptureManager.pushFrame(bytes, ImageFormat.NV21, width, height)
            } catch (e: FileNotFoundException) {
              e.printStackTrace()
            } catch (e: IOException) {
              e.printStackTrace()
            }finally {
              // Closing the image frees the reader's only slot.
              image?.close()
            }

          }
        }

    // The reader is added as a second target, so every repeating frame reaches both the preview
    // surface and the listener.
    requestBuilder?.addTarget(imageReader!!.surface)
    imageReader?.setOnImageAvailableListener(
        onImageAvailableListener,
        backgroundHandler
    )
    try {
      captureSession?.setRepeatingRequest(
          requestBuilder!!.build(),
          null,
          backgroundHandler
      )
    } catch (e: CameraAccessException) {
      e.printStackTrace()
    }
  }

  // CameraCaptureInterface API
  override fun getCapabilities(cameraIndex: Int): List<Capability> {
    // One entry per format x size x fps range. For example, 2 formats with 3 sizes each and 4
    // ranges give 24 entries. Maps the index to a camera ID as start does. Any exception yields
    // whatever was collected so far, possibly empty.
    val capabilities = mutableListOf<Capability>()
    try {
      val chars = cameraManager.getCameraCharacteristics(getCameraId(cameraIndex))
      val map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
      map?.let {
        @Suppress("UNCHECKED_CAST")
        val fpsRanges = chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
              as Array<Range<Int>>?
        for(format in it.outputFormats) {
          val sizes = it.getOutputSizes(format)
          for (size in sizes) {
            // If the camera reports no fps ranges, no entries are added for any format or size.
            fpsRanges?.forEach {fpsRange ->
              capabilities.add(
                  Capability(
                      format,
                      size.width,
                      size.height,
                      fpsRange.lower,
                      fpsRange.upper))
            }
          }
        }
      }
    } catch(_:Exception) {}
    return capabilities
  }

  override fun getLocation(cameraIndex: Int): Int {
    val cameraChars = cameraManager.getCameraCharacteristics(getCameraId(cameraIndex))
    // A missing value maps to 0.
    return cameraChars.get(CameraCharacteristics.LENS_FACING) ?: 0
  }

  override fun getNaturalOrientation(cameraIndex: Int): Int {
    val cameraChars = cameraManager.getCameraCharacteristics(getCameraId(cameraIndex))
    return cameraChars.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
  }

  override fun getNumberOfCameras(): Int {
    return cameraManager.cameraIdList.size
  }

  override fun isStarted(): Boolean {
    return isStarted
  }

  override fun setContext(context: Context) {
    contextRef = WeakReference(context)
  }

  @SuppressLint("MissingPermission")
  override fun start(
      cameraIndex: Int,
      width: Int,
      height: Int,
      minFps: Int,
      maxFps: Int
  ): Int {
    this.width = width
    this.height = height
    this.minFps = minFps
    this.maxFps = maxFps

    val sttRequestCode = 0

    surfaceTexture = SurfaceTexture(sttRequestCode)

    startBackgroundThread()

    // onDisconnected closes the camera but leaves cameraDevice set. onError also clears it.
    val stateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {
      override fun onDisconnected(camera: CameraDevice) {
        camera.close()
        Log.i(tag, "onDisconnected ${camera.id}")
      }

      override fun onError(camera: CameraDevice, error: Int) {
        camera.close()
        cameraDevice = null
        Log.e(tag, "onError: $error")
      }

      override fun onOpened(camera: CameraDevice) {
        Log.i(tag, "onOpened ${camera.id}")
        cameraDevice = camera
        createSession()
      }
    }

    var ret = 0
    try {
      val cameraId = getCameraId(cameraIndex)
      val chars = cameraManager.getCameraCharacteristics(cameraId)
      // A missing stream configuration map throws here. That is not a CameraAccessException, so it
      // reaches the generic branch, which stops the thread and rethrows.
      val configs = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
      val previewSize = configs.getOutputSizes(SurfaceTexture::class.java)[0]

      // With a null handler, the state callbacks run on the calling thread's looper, not on the
      // background thread.
      cameraManager.openCamera(cameraId, stateCallback, null)
      isStarted = true
    } catch (e: CameraAccessException) {
      isStarted = false
      stopBackgroundThread()
      // The texture created above is kept until stop releases it.
      ret = -1;
    } catch (e: Exception) {
      stopBackgroundThread()
      throw e
    }
    return ret
  }

  override fun stop(): Int {
    // The thread is stopped before the session and device close, so no reader callback is still
    // running on it during teardown.
    stopBackgroundThread()
    try {
      captureSession?.close()
      cameraDevice?.close()
    } catch (e: Exception) {
      Log.e(tag, "Method called after released")
    }
    cameraDevice = null
    captureSession = null
    // Releasing in this order leaves every field null, so a later start builds fresh resources.
    imageReader?.close()
    imageReader = null
    previewSurface?.release()
    previewSurface = null
    surfaceTexture?.release()
    surfaceTexture = null
    isStarted = false
    return 0
  }

  /**
   * createSession replaces whatever reader is set here with a new one.
   */
  fun setReader(reader: ImageReader?) {
    this.imageReader = reader
  }

  fun getReader():ImageReader? {
    return imageReader
  }
}
