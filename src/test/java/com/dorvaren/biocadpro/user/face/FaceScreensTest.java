/*
 * Robolectric tests of FaceDetectionActivity, reached from the user screen, opened on its own and
 * on the front lens, and of FaceCaptureActivity's preview. Before each test, the StandIn state is
 * reset and two cameras are registered. A test pushes frames from Frames into the preview callback
 * of the camera held by the widget's fotoapparat field, then waits for the hint that frame
 * produces. Native graphics and the YuvImage shadow are needed because the saved face crop is
 * encoded from the NV21 frame.
 */
package com.dorvaren.biocadpro.user.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.main.MainActivity;
import com.dorvaren.biocadpro.shared.network.StandIn;
import com.dorvaren.biocadpro.user.face_detection.FaceMatchingCameraView;

import io.fotoapparat.facedetector.Rectangle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Frames.ShadowYuvImageJpeg.class)
public class FaceScreensTest {

    // Preview frames of FaceMatchingCameraView are 320x240; the validator wants a face side of 80.
    private static final Rect SMALL = new Rect(100, 80, 140, 120);
    /**
     * A 100 px square, above the side of 80 the validator wants, while SMALL's 40 px falls short.
     */
    private static final Rect FACE = new Rect(70, 60, 170, 160);

    @Before
    public void cameras() {
        StandIn.reset();
        Frames.addCameras();
    }

    private static Camera camera(FaceDetectionActivity activity) throws ReflectiveOperationException {
        FaceMatchingCameraView widget = activity.findViewById(R.id.cameraWidget);
        // The widget keeps fotoapparat in a private field, so it is read by reflection. Rotating
        // swaps the Camera, so this lookup must be repeated after switching lenses.
        Field fotoapparat = FaceMatchingCameraView.class.getDeclaredField("fotoapparat");
        fotoapparat.setAccessible(true);
        return Frames.camera(fotoapparat.get(widget));
    }

    /** Hands a frame to the camera's preview callback and waits for the hint it brings. */
    private static void show(FaceDetectionActivity activity, byte[] frame, String hint) throws ReflectiveOperationException {
        shadowOf(camera(activity)).invokePreviewCallback(frame);
        TextView text = activity.findViewById(R.id.hint);
        StandIn.await(() -> hint.equals(text.getText().toString()));
    }

    private static int checkIcon(FaceDetectionActivity activity) {
        // Compares drawables by the resource id they were created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.user_face_check)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theFaceControlCapturesAGoodFaceAndTheUserScreenShowsIt() throws Exception {
        StandIn.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        StandIn.click(main.findViewById(R.id.user_list_new));
        // On a new user, the face container starts FaceDetectionActivity for a result. Its
        // fileName extra names the full_, face_ and photo_ files that are checked below.
        StandIn.click(main.findViewById(R.id.user_face_container));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FaceDetectionActivity.class.getName(), request.intent.getComponent().getClassName());
        String name = request.intent.getStringExtra("fileName");

        FaceDetectionActivity face = Robolectric.buildActivity(FaceDetectionActivity.class, request.intent).setup().get();
        StandIn.click(face.findViewById(R.id.takePictureButton));
        // Taking a picture before a valid face has been seen is refused and the activity stays
        // open.
        assertFalse(face.isFinishing());

        show(face, Frames.frame(320, 240, 150, 250, SMALL), "Aproxime-se da câmera");
        // A large enough face first gets the hold-still hint with the icon still missing; only the
        // same face in a second frame clears the hint and sets the checked icon.
        show(face, Frames.frame(320, 240, 150, 250, FACE), "Fique parado");
        assertEquals(R.drawable.missing, checkIcon(face));
        show(face, Frames.frame(320, 240, 150, 250, FACE), "");
        assertEquals(R.drawable.checked, checkIcon(face));

        StandIn.click(face.findViewById(R.id.takePictureButton));
        // Once a valid face has been seen, capture finishes the activity after writing the full_
        // and face_ files to the external cache. It returns RESULT_OK with the full image's file
        // URI.
        assertTrue(face.isFinishing());
        File full = new File(face.getExternalCacheDir(), "full_" + name);
        assertTrue(full.length() > 0 && new File(face.getExternalCacheDir(), "face_" + name).length() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        Intent result = shadowOf(face).getResultIntent();
        assertEquals(full.toURI().toString(), result.getData().toString());

        // Handing the result back makes the user screen show one face thumbnail and copy the image
        // to photo_ plus the name.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        LinearLayout faces = main.findViewById(R.id.user_face_layout);
        StandIn.await(() -> faces.getChildCount() == 1 && faces.getChildAt(0).getVisibility() == View.VISIBLE);
        assertTrue(new File(main.getFilesDir(), "photo_" + name).exists());
    }

    @Test
    public void aDarkFaceIsOnlyInvalidRotateSwitchesTheLensAndBackCloses() throws Exception {
        FaceDetectionActivity face = Robolectric.buildActivity(FaceDetectionActivity.class).setup().get();
        show(face, Frames.frame(320, 240, 0, 60, FACE), "Fique parado");
        // A dark frame (background 0, face 60) passes the first frame, but the second turns the
        // hint to the darkness warning. That warning stays after idling, the icon stays missing
        // and capture is refused.
        show(face, Frames.frame(320, 240, 0, 60, FACE), "Ambiente muito escuro");
        shadowOf(face.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Ambiente muito escuro", ((TextView) face.findViewById(R.id.hint)).getText().toString());
        assertEquals(R.drawable.missing, checkIcon(face));
        StandIn.click(face.findViewById(R.id.takePictureButton));
        assertFalse(face.isFinishing());

        // The screen opens camera 0, the back one, and rotate opens camera 1.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        StandIn.click(face.findViewById(R.id.rotateButton));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        show(face, Frames.frame(320, 240, 150, 250, SMALL), "Aproxime-se da câmera");

        // The front camera is taken before going back, because its release is checked on this very
        // object.
        Camera front = camera(face);
        StandIn.click(face.findViewById(R.id.back_btn));
        assertTrue(shadowOf(front).isReleased());
        // Back releases the camera, hides the camera widget and finishes.
        assertEquals(View.GONE, face.findViewById(R.id.cameraWidget).getVisibility());
        assertTrue(face.isFinishing());
    }

    @Test
    public void onTheFrontLensTheSavedFaceCropCentresOnTheFace() throws Exception {
        Intent intent = new Intent().putExtra("fileName", "rosto");
        FaceDetectionActivity face = Robolectric.buildActivity(FaceDetectionActivity.class, intent).setup().get();
        StandIn.click(face.findViewById(R.id.rotateButton));
        // A 96x96 box at luminance 230 on a background of 20. The chroma is neutral, so every RGB
        // channel equals the luminance.
        byte[] frame = Frames.frame(320, 240, 20, 230, new Rect(30, 70, 126, 166));
        show(face, frame, "Fique parado");
        show(face, frame, "");
        StandIn.click(face.findViewById(R.id.takePictureButton));
        BufferedImage crop = ImageIO.read(new File(face.getExternalCacheDir(), "face_rosto"));
        // The red channel (bits 16-23) at the centre of the crop must be about 230, within 10 for
        // JPEG loss, which shows that the front-lens crop is centred on the face box.
        assertEquals(230, (crop.getRGB(crop.getWidth() / 2, crop.getHeight() / 2) >> 16) & 0xff, 10);
    }

    @Test
    public void facePreviewDrawsTheDetectedFacesAndTakesPictures() throws Exception {
        ActivityController<FaceCaptureActivity> controller = Robolectric.buildActivity(FaceCaptureActivity.class).setup();
        FaceCaptureActivity capture = controller.get();
        // A 640x480 frame whose box runs from (160,120) to (320,360).
        shadowOf(Frames.camera(capture.fotoapparat)).invokePreviewCallback(Frames.frame(640, 480, 0, 255, new Rect(160, 120, 320, 360)));
        StandIn.await(() -> capture.rectanglesView.getRectangles().size() == 1);
        Rectangle box = capture.rectanglesView.getRectangles().get(0);
        // Rectangles are fractions of the frame: x is 160/640 = 0.25 and height is 240/480 = 0.5.
        assertEquals(0.25f, box.x, 1e-6);
        assertEquals(0.5f, box.height, 1e-6);

        StandIn.click(capture.findViewById(R.id.takePictureButton));
        // Stopping the controller stops the camera, and the fotoapparat.log in the external cache
        // must then record both the picture and the stop.
        controller.stop();
        String log = new String(Files.readAllBytes(new File(capture.getExternalCacheDir(), "fotoapparat.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Picture taken") && log.contains("Camera stopped"));
    }
}
