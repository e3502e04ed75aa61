/*
 * Shows a live camera preview with rectangles drawn over the faces found in it, and takes a photo
 * when the take-picture button is pressed. onCreate binds the views and builds the Fotoapparat
 * instance, onStart starts the camera and onStop stops it. While the camera runs, each preview
 * frame goes to FrameProcessor, which runs the FaceDetector on the camera's thread and posts the
 * result to the UI thread for RectanglesView. The views must be bound before configureCamera runs,
 * because the builder is given cameraView.
 */
package com.dorvaren.biocadpro.user.face;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.dorvaren.biocadpro.R;

import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;

import io.fotoapparat.facedetector.FaceDetector;
import io.fotoapparat.facedetector.view.RectanglesView;
import io.fotoapparat.view.CameraView;

import java.util.List;

public class FaceCaptureActivity extends AppCompatActivity {


    CameraView cameraView;
    RectanglesView rectanglesView;

    io.fotoapparat.Fotoapparat fotoapparat;
    /**
     * Created when the activity object is constructed, which is before onCreate runs.
     */
    FaceDetector faceDetector = FaceDetector.create(this);

    FrameProcessor frameProcessor = new FrameProcessor();

    // Runs face detection on every preview frame and draws the found faces
    private class FrameProcessor implements io.fotoapparat.preview.FrameProcessor {

        @Override
        public void process (io.fotoapparat.preview.Frame frame) {
            // Width, height and rotation come from the frame itself, so the detector sees the
            // image as the camera delivered it.
            List faces = faceDetector.detectFaces(frame.getImage(), frame.getSize().width, frame.getSize().height, frame.getRotation());

            // Views may only be changed on the UI thread, so the list found on the frame thread is
            // handed over here.
            runOnUiThread(() -> {
                rectanglesView.setRectangles(faces);
            });
        }

    }

    void configureCamera(Context context){
        io.fotoapparat.FotoapparatBuilder builder = io.fotoapparat.Fotoapparat.with(context);

        builder.into(cameraView);
        builder.previewScaleType(ScaleType.CenterCrop);
        // Photos use the largest size the camera offers; the preview scale type above only affects
        // the on-screen view.
        builder.photoResolution(ResolutionSelectorsKt.highestResolution());
        // firstAvailable tries each mode in order and takes the first one the camera supports:
        // continuous picture focus, then auto focus, then fixed.
        builder.focusMode(SelectorsKt.firstAvailable(FocusModeSelectorsKt.continuousFocusPicture(),FocusModeSelectorsKt.autoFocus(), FocusModeSelectorsKt.fixed()));
        // Flash is chosen the same way: auto with red-eye reduction, then auto flash, then torch.
        builder.flash(SelectorsKt.firstAvailable(io.fotoapparat.selector.FlashSelectorsKt.autoRedEye(), io.fotoapparat.selector.FlashSelectorsKt.autoFlash(), io.fotoapparat.selector.FlashSelectorsKt.torch()));
        builder.frameProcessor(frameProcessor);
        // Log lines go both to logcat and to a log file.
        builder.logger(io.fotoapparat.log.LoggersKt.loggers(io.fotoapparat.log.LoggersKt.logcat(), io.fotoapparat.log.LoggersKt.fileLogger(this)));

        // The camera is not started here; onStart does that.
        fotoapparat = builder.build();
    }


    @Override
    protected void onCreate(Bundle savedState){
        super.onCreate(savedState);
        setContentView(R.layout.activity_face_capture);
        ButterKnife.bind(this);

        configureCamera(FaceCaptureActivity.this);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // This is paired with fotoapparat.stop() in onStop, so each visible period gets one start and
        // one stop.
        fotoapparat.start();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Stopping here releases the camera while the activity is not visible, so onStart can open
        // it again.
        fotoapparat.stop();
    }

    /**
     * Wired to the take-picture button by the view binding.
     */
    void takePicture(){
        fotoapparat.takePicture();
    }
}
