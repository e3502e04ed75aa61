package com.dorvaren.biocadpro.user.face;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.dorvaren.biocadpro.R;

import e.a.k.g_2;
import e.a.o.e_2;
import e.a.o.i;
import e.a.o.j;

import io.fotoapparat.facedetector.FaceDetector;
import io.fotoapparat.facedetector.view.RectanglesView;
import io.fotoapparat.view.CameraView;

import java.util.List;

public class FaceCaptureActivity extends AppCompatActivity {


    CameraView cameraView;
    RectanglesView rectanglesView;

    e.a.a fotoapparat;
    /**
     * The detector is created when the activity object is constructed, before onCreate runs.
     */
    FaceDetector faceDetector = FaceDetector.create(this);

    FrameProcessor frameProcessor = new FrameProcessor();

    // Runs face detection on every preview frame and draws the found faces
    private class FrameProcessor implements e.a.l.b {

        @Override
        public void a (e.a.l.a frame) {
            // Detection runs on the thread that delivers preview frames. The list is captured by
            // the lambda below so that only the finished result crosses threads.
            List faces = faceDetector.detectFaces(frame.a(), frame.c().e, frame.c().f, frame.b());

            // Views may only be changed on the main thread, so the rectangles are posted there.
            runOnUiThread(() -> {
                rectanglesView.setRectangles(faces);
            });
        }

    }

    /**
     * This reads cameraView, so it must run after ButterKnife.bind. fotoapparat stays null until
     * this method has run.
     */
    void configureCamera(Context context){
        e.a.b builder = e.a.a.a(context);

        builder.a(cameraView);
        builder.a(g_2.CenterCrop);
        builder.c(i.a());
        builder.b(j.a(e_2.b(),e_2.a(), e_2.c()));
        builder.a(j.a(e.a.o.d_2.b(), e.a.o.d_2.a(), e.a.o.d_2.d()));
        builder.a(frameProcessor);
        builder.a(e.a.j.g_2.a(e.a.j.g_2.a(), e.a.j.g_2.a(this)));

        fotoapparat = builder.a();
    }


    @Override
    protected void onCreate(Bundle savedState){
        super.onCreate(savedState);
        setContentView(R.layout.activity_face_capture);
        ButterKnife.bind(this);

        // This must follow bind because the builder is handed cameraView. It must also come before
        // onStart, which dereferences fotoapparat.
        configureCamera(FaceCaptureActivity.this);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // This is paired with fotoapparat.b() in onStop, so each visible period gets one start and
        // one stop.
        fotoapparat.a();
    }

    @Override
    protected void onStop(){
        super.onStop();
        fotoapparat.b();
    }

    void takePicture(){
        fotoapparat.c();
    }
}
