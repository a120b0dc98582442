/*
 * Follows the lifecycle: onResume starts a background HandlerThread and opens the back camera once
 * the TextureView's surface exists. onOpened starts a preview session. Each tap on the button
 * either builds a recording session that feeds both the preview and the MediaRecorder, or stops
 * it. Before each new capture session, the one in captureSession is closed. onPause stops a
 * running recording, then closes the session, device and recorder and quits the thread.
 */
package com.lorritro.activities.videorecord

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.network.UrlCallback
import com.lorritro.R
import java.io.File

/**
 * Records the shop video with camera2 into a file of the app and hands its path to the hosting
 * activity (a [UrlCallback]). "video_duration" in the arguments limits the length in seconds; 0 is
 * no limit.
 */
class CameraVideoFragment : Fragment(), View.OnClickListener {

    private lateinit var textureView: AutoFitTextureView
    private lateinit var recordButton: Button
    /**
     * Set in stateCallback.onOpened and cleared on disconnect, error and pause; preview and
     * recording start only while it is not null.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * The running session, preview or recording, stored when startSession's session is configured.
     */
    private var captureSession: CameraCaptureSession? = null
    private var previewSize: Size? = null
    private var videoSize: Size? = null
    /**
     * The sensor's rotation in degrees, read in openCamera and written into each video as its
     * orientation hint.
     */
    private var sensorOrientation = 0
    /**
     * Created in openCamera and reused for each recording: stopRecordingVideo resets it and
     * startRecordingVideo configures it again.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    /**
     * True from the recording session's start callback until stopRecordingVideo; the button and
     * onPause read it to choose stop or start.
     */
    private var recording = false
    /**
     * Path of the last recording, null until the first recording starts.
     */
    private var videoFilePath: String? = null

    /**
     * Installed only when the surface was not ready in onResume; it opens the camera once the
     * surface exists.
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture) = true

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }

    /**
     * No handler is passed to manager.openCamera, so these callbacks run on the looper of the
     * thread that called openCamera.
     */
    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            cameraDevice = camera
            startPreview()
        }

        override fun onDisconnected(camera: CameraDevice) {
            camera.close()
            cameraDevice = null
        }

        override fun onError(camera: CameraDevice, error: Int) {
            camera.close()
            cameraDevice = null
            // After an error there is no camera to record with, so the hosting activity is closed.
            activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.camera_video_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        textureView = view.findViewById(R.id.texture)
        recordButton = view.findViewById(R.id.video)
        recordButton.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        recordButton.isEnabled = true
        // A new thread is made on each resume; backgroundHandler is null from onPause until the
        // next onResume.
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread!!.looper)
        // An existing surface will not fire onSurfaceTextureAvailable again, so the camera is
        // opened directly here.
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height)
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    override fun onPause() {
        // Stopping first finishes the file and hands its path over before the session and the
        // recorder are closed.
        if (recording) {
            stopRecordingVideo()
        }
        captureSession?.close()
        captureSession = null
        cameraDevice?.close()
        cameraDevice = null
        mediaRecorder?.release()
        mediaRecorder = null
        // quitSafely lets messages already queued run before the thread ends.
        backgroundThread?.quitSafely()
        backgroundThread = null
        backgroundHandler = null
        super.onPause()
    }

    override fun onClick(view: View) {
        if (recording) stopRecordingVideo() else startRecordingVideo()
    }

    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int) {
        val manager = requireActivity().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Picks the first camera whose lens faces back; without one the method returns and nothing
        // opens.
        val cameraId = manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
        } ?: return
        val characteristics = manager.getCameraCharacteristics(cameraId)
        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return
        // Defaults to 0 degrees when the characteristic is absent.
        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        // 4:3 up to 1080 wide, like the shop photos; the preview takes the smallest size of that
        // ratio that fills the view.
        val video = map.getOutputSizes(MediaRecorder::class.java).firstOrNull { it.width == it.height * 4 / 3 && it.width <= 1080 }
            ?: map.getOutputSizes(MediaRecorder::class.java).last()
        // The 4:3 test above uses integer math: 960x720 passes (720*4/3 = 960), but 1920x1080
        // fails (1080*4/3 = 1440). With no 4:3 size up to 1080 wide, the last listed size is
        // taken.
        val previews = map.getOutputSizes(SurfaceTexture::class.java)
        // A preview size must have the video's ratio and cover the view. With video 960x720 and a
        // 1080x800 view, 1024x768 fails because it is too narrow, but 1280x960 passes
        // (1280*720/960 = 960). With no match, the first listed size is used.
        val preview = previews.filter { it.height == it.width * video.height / video.width && it.width >= width && it.height >= height }
            .minByOrNull { it.width.toLong() * it.height } ?: previews[0]
        videoSize = video
        previewSize = preview
        // In portrait the preview's width and height are passed swapped, so a 1280x960 preview
        // gives the view a 960:1280 shape.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            textureView.setAspectRatio(preview.width, preview.height)
        } else {
            textureView.setAspectRatio(preview.height, preview.width)
        }
        // The recorder exists before the device opens, so startRecordingVideo can take it with !!
        // once a preview runs.
        mediaRecorder = MediaRecorder()
        manager.openCamera(cameraId, stateCallback, null)
    }

    private fun startPreview() {
        // Called from onOpened; without a surface texture no preview starts.
        val camera = cameraDevice ?: return
        val texture = textureView.surfaceTexture ?: return
        captureSession?.close()
        // The texture's buffers take the chosen preview size, not the view's own size.
        texture.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
        startSession(camera, listOf(Surface(texture)), CameraDevice.TEMPLATE_PREVIEW, null)
    }

    /**
     * One request builder targets every given surface. Once the session is configured, the request
     * repeats on the background handler and then onStarted, if given, is posted to the UI thread.
     */
    private fun startSession(camera: CameraDevice, surfaces: List<Surface>, template: Int, onStarted: Runnable?) {
        val builder = camera.createCaptureRequest(template)
        surfaces.forEach { builder.addTarget(it) }
        camera.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                captureSession = session
                builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
                session.setRepeatingRequest(builder.build(), null, backgroundHandler)
                // The start callback touches the button, so it runs on the UI thread; with no
                // activity attached it does not run.
                onStarted?.let { activity?.runOnUiThread(it) }
            }

            override fun onConfigureFailed(session: CameraCaptureSession) {
                // A session that cannot be configured ends the whole screen.
                activity?.finish()
            }
        }, backgroundHandler)
    }

    private fun startRecordingVideo() {
        val camera = cameraDevice ?: return
        val texture = textureView.surfaceTexture ?: return
        // The preview session is closed because the recording session adds the recorder's surface
        // as a second target.
        captureSession?.close()
        // Disabled until the recording session starts, so a second tap cannot begin another setup
        // meanwhile.
        recordButton.isEnabled = false
        val recorder = mediaRecorder!!
        // The timestamp in the name gives each recording a new file in the app's Movies folder.
        videoFilePath = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES),
            "shop_video_" + System.currentTimeMillis() + ".mp4").absolutePath
        // MediaRecorder needs its sources before setOutputFormat, and the file, size, rate and
        // encoders after it and before prepare; these calls keep that order.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setOutputFile(videoFilePath)
        // At 10 Mbit/s, a 60-second clip holds about 75 MB of video.
        recorder.setVideoEncodingBitRate(10000000)
        recorder.setVideoFrameRate(30)
        recorder.setVideoSize(videoSize!!.width, videoSize!!.height)
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setOrientationHint(sensorOrientation)
        // "video_duration" is read as a string: "30" caps the clip at 30000 ms, and a missing or
        // non-numeric value sets no limit.
        arguments?.getString("video_duration")?.toIntOrNull()?.let { recorder.setMaxDuration(it * 1000) }
        // Reaching the limit stops the recording the same way the button does, on the UI thread.
        recorder.setOnInfoListener { _, what, _ ->
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                activity?.runOnUiThread { stopRecordingVideo() }
            }
        }
        // prepare makes recorder.surface usable, and the session below needs it as a target.
        recorder.prepare()
        texture.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
        startSession(camera, listOf(Surface(texture), recorder.surface), CameraDevice.TEMPLATE_RECORD, Runnable {
            recording = true
            recordButton.isEnabled = true
            recordButton.setText(R.string.screens_stop)
            // The recorder starts only after the recording session is configured and its repeating
            // request is set.
            recorder.start()
        })
    }

    private fun stopRecordingVideo() {
        // The flag and the label switch back first, so the next tap starts a recording again.
        recording = false
        recordButton.setText(R.string.screens_record)
        // The session is closed before stop, so frames no longer go to the recorder's surface
        // while the file is finished.
        captureSession?.close()
        captureSession = null
        mediaRecorder?.stop()
        // reset returns the recorder to its initial state for the next startRecordingVideo. The
        // path, or an empty string if none was set, then goes to the activity when it is a
        // UrlCallback.
        mediaRecorder?.reset()
        (activity as? UrlCallback)?.deliverUrl(videoFilePath ?: "")
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context, args: Bundle): CameraVideoFragment {
            val fragment = CameraVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
