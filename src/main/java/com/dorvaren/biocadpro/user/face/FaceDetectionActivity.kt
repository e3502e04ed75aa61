/*
 * Screen that runs face detection through the camera widget, remembers the latest valid face, and
 * on the capture button writes the full frame and the cropped face as PNG files into the external
 * cache. It then returns the full image's file URI as the result. Each detection result updates a
 * check icon, but only ValidFace results are stored, so capture does nothing until one has
 * arrived. The rotate button restarts detection if the widget was paused, then switches lenses.
 * The optional fileName extra names both files; otherwise a random UUID does.
 */
package com.dorvaren.biocadpro.user.face

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorvaren.biocadpro.R
import com.dorvaren.biocadpro.user.face_detection.FaceMatchingCameraView
import com.dorvaren.biocadpro.user.face_detection.ValidFace
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class FaceDetectionActivity : AppCompatActivity() {


    /**
     * Last valid face seen; it stays set when later results are invalid, so capture uses the most
     * recent valid one.
     */
    private var detectedFace: ValidFace? = null

    private fun startFaceDetection() {
        cameraWidget.startDetection { result ->
            Log.d("FaceV", "a face was detected")
            user_face_check.setImageResource(
                if (result is ValidFace) R.drawable.checked else R.drawable.missing
            )
            if (result is ValidFace) {
                detectedFace = result
            }
        }
    }

    private fun generateFileName(): String = UUID.randomUUID().toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.face_detection_activity)
        startFaceDetection()

        findViewById<FaceMatchingCameraView>(R.id.cameraWidget)
            .onBackPressed = { finish() }

        findViewById<FloatingActionButton>(R.id.takePictureButton).setOnClickListener {
            val face = detectedFace
            if (face != null) {
                saveAndFinish(face)
            }
        }

        findViewById<FloatingActionButton>(R.id.rotateButton).setOnClickListener {
            // stopDetection leaves the widget paused with its listener replaced, so detection is
            // restarted with this screen's callback before the switch.
            if (cameraWidget.isPaused) startFaceDetection()
            cameraWidget.switchCamera()
        }

        findViewById<ImageView>(R.id.user_face_check).setOnClickListener(NoOpClickListener)
    }

    fun saveBitmap(file: File, bitmap: Bitmap) {

        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        } catch (e: Exception) {
            // Failures are only logged; saveAndFinish still returns RESULT_OK with the path.
            Log.e(tag, null, e)
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                Log.e(tag, null, e)
            }

        }
    }

    private fun saveAndFinish(validFace: ValidFace) {
        // Stops a second tap from writing files after finish was already requested.
        if (isFinishing) {
            return
        }

        val fileName = intent.getStringExtra("fileName")
        // Both files share one suffix; for example, abc gives full_abc and face_abc.
        val (fullImage, croppedFaceImage) = if (fileName == null || fileName.isEmpty()) {
            val fileNameGenerated = generateFileName()
            File(externalCacheDir, "full_$fileNameGenerated") to File(
                externalCacheDir,
                "face_$fileNameGenerated"
            )
        } else {
            File(externalCacheDir, "full_$fileName") to File(
                externalCacheDir,
                "face_$fileName"
            )
        }

        saveBitmap(fullImage, validFace.originalImage)
        saveBitmap(croppedFaceImage, validFace.face)

        setResult(Activity.RESULT_OK, Intent().apply {
            data = Uri.parse(fullImage.toURI().toString())
        })
        finish()
    }

    private val tag = "FaceDetectionActivity"

    private val cameraWidget get() = findViewById<FaceMatchingCameraView>(R.id.cameraWidget)

    private val user_face_check get() = findViewById<ImageView>(R.id.user_face_check)
}
