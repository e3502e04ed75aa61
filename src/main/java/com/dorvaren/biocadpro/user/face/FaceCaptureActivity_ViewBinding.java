/*
 * Fills the activity's cameraView and rectanglesView fields from the inflated layout and sends
 * clicks on the take-picture button to takePicture. Each required lookup throws, naming the field
 * or method in its message, if the id is missing from the layout. The debouncing listener drops a
 * second click that arrives right after the first. unbind does nothing, so the fields keep their
 * view references.
 */
package com.dorvaren.biocadpro.user.face;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvaren.biocadpro.R;

import io.fotoapparat.facedetector.view.RectanglesView;
import io.fotoapparat.view.CameraView;

public class FaceCaptureActivity_ViewBinding implements Unbinder {

    public FaceCaptureActivity_ViewBinding(FaceCaptureActivity target, View source) {
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.faCameraView, "field 'cameraView'", CameraView.class);
        target.rectanglesView = Utils.findRequiredViewAsType(source, R.id.rectanglesView, "field 'rectanglesView'", RectanglesView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.takePictureButton, "method 'takePicture'");
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View v) {
                target.takePicture();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
