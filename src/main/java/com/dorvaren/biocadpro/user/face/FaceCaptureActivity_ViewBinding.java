package com.dorvaren.biocadpro.user.face;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.c_2;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvaren.biocadpro.R;

import io.fotoapparat.facedetector.view.RectanglesView;
import io.fotoapparat.view.CameraView;

public class FaceCaptureActivity_ViewBinding implements Unbinder {

    /**
     * This fills cameraView and rectanglesView, which configureCamera needs, and wires the
     * take-picture button.
     */
    public FaceCaptureActivity_ViewBinding(FaceCaptureActivity target, View source) {
        target.cameraView = c_2.b(source, R.id.faCameraView, "field 'cameraView'", CameraView.class);
        target.rectanglesView = c_2.b(source, R.id.rectanglesView, "field 'rectanglesView'", RectanglesView.class);
        View view;
        view = c_2.a(source, R.id.takePictureButton, "method 'takePicture'");
        // Debouncing drops rapid repeat taps, so one burst of taps calls takePicture once.
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View v) {
                target.takePicture();
            }
        });
    }

}
