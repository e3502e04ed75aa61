/*
 * Robolectric tests of the face capture rules: the quality validator's size and steadiness checks
 * for each lens, the snapping of raw orientation angles, the rotation chosen for each lens, the
 * frame processor drawing an invalid face's box on a recording surface, the preview size choice
 * and bitmap luminosity. Faces come from FirebaseVisionFaceDetector run on frames that Frames
 * builds around a chosen box, so each test decides which box is found. Frames.addCameras is called
 * before the rotation calculator and the frame processor are built.
 */
package com.dorvaren.biocadpro.user.face_detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorvaren.biocadpro.user.face.Frames;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;

import io.fotoapparat.characteristic.LensPosition;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.view.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Executors;

/**
 * Native graphics mode runs Android's real drawing code, so bitmaps keep real pixels: the RGB_565
 * bitmap in the last test stores packed 16-bit values, and the canvas in recordingSurface draws
 * into a real buffer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceRulesTest {

    /**
     * Runs FirebaseVisionFaceDetector with null options on a 320x240 frame that Frames draws
     * around the given box, and returns the first face. getResult is read at once without waiting,
     * and get(0) throws IndexOutOfBoundsException if no face is found.
     */
    private static FirebaseVisionFace face(Rect box) {
        FirebaseVisionImageMetadata metadata = new FirebaseVisionImageMetadata.Builder().setWidth(320).setHeight(240).build();
        FirebaseVisionImage image = FirebaseVisionImage.fromByteArray(Frames.frame(320, 240, 0, 255, box), metadata);
        return new FirebaseVisionFaceDetector(null).detectInImage(image).getResult().get(0);
    }

    @Test
    public void validatorChecksSizeBeforeSteadinessWithTheLensThresholds() {
        FaceQualityValidator validator = new FaceQualityValidator();
        // 70 px a side is enough for the back lens but under the front lens's 80.
        Rect side70 = new Rect(100, 80, 170, 150);
        // The first frame is measured against the origin, so it counts as moving.
        assertEquals(ValidationError.BLURRY, validator.validate(face(side70), 320, 240));
        // The same box again means no movement, and 70 px is large enough for the back lens, so
        // the face passes.
        assertEquals(ValidationError.VALID, validator.validate(face(side70), 320, 240));
        // The back lens allows 7.2 px of movement, the front 3.6 px; the front wants a side of 80.
        Rect moved = new Rect(105, 80, 175, 150);
        // Every edge moves 5 px, which is within the back lens's 7.2 px.
        assertEquals(ValidationError.VALID, validator.validate(face(moved), 320, 240));
        validator.setFrontFacing(true);
        // The box is 70 px and also 5 px off the last one, past the front's 3.6 px. TOO_FAR comes
        // back rather than BLURRY, so size is checked before steadiness.
        assertEquals(ValidationError.TOO_FAR, validator.validate(face(side70), 320, 240));
        Rect big = new Rect(100, 80, 190, 170);
        // 90 px a side passes the size check, but this box differs from any earlier one the
        // validator could have kept, so it counts as moved.
        assertEquals(ValidationError.BLURRY, validator.validate(face(big), 320, 240));
        // Unchanged from the previous box, so the face is steady.
        assertEquals(ValidationError.VALID, validator.validate(face(big), 320, 240));
        // A 5 px shift would be allowed on the back lens but is over the front's 3.6 px.
        assertEquals(ValidationError.BLURRY, validator.validate(face(new Rect(105, 80, 195, 170)), 320, 240));
    }

    @Test
    public void orientationSnapsToTheNearestRightAngleAndTheLensSetsTheRotation() {
        Context context = RuntimeEnvironment.getApplication();
        // Registers an accelerometer with the shadow SensorManager, so the device reports one when
        // OrientationSensor is built.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        OrientationSensor sensor = new OrientationSensor(context);
        List<Integer> snapped = new ArrayList<>();
        // Halfway values round down: 45 stays 0 and 315 stays 270, while 46 goes up to 90 and 316
        // wraps to 0. 350 also wraps to 0.
        for (int raw : new int[]{44, 45, 46, 134, 136, 226, 315, 316, 350}) {
            sensor.onOrientationChanged(raw);
            snapped.add(sensor.getLastOrientation());
        }
        assertEquals(Arrays.asList(0, 0, 90, 90, 180, 270, 270, 0, 0), snapped);

        // The front camera is turned 270 degrees; each lens maps the difference its own way.
        Frames.addCameras();
        DeviceOrientationCalculator calculator = new DeviceOrientationCalculator();
        // Back lens: 0 gives 1, and each further 90 degrees steps one lower, wrapping from 0 to 3.
        // 45 gives the same result as 90.
        assertEquals(Arrays.asList(1, 0, 3, 2, 0), Arrays.asList(calculator.calculateRotation(0),
                calculator.calculateRotation(90), calculator.calculateRotation(180), calculator.calculateRotation(270),
                calculator.calculateRotation(45)));
        calculator.setLensFacing(LensPosition.Front.INSTANCE);
        // Front lens: 0 gives 3, and each further 90 degrees steps one lower, down to 0 at 270.
        assertEquals(Arrays.asList(3, 2, 1, 0), Arrays.asList(calculator.calculateRotation(0),
                calculator.calculateRotation(90), calculator.calculateRotation(180), calculator.calculateRotation(270)));
    }

    /** A surface whose canvas records the rectangles drawn on it. */
    private static SurfaceView recordingSurface(Context context, List<Rect> drawn) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)) {
            // Each rectangle is copied, since the caller may reuse its Rect for the next box.
            @Override public void drawRect(Rect r, Paint paint) { drawn.add(new Rect(r)); }
        };
        // A proxy holder: lockCanvas hands out the recording canvas and every other call returns
        // null, so unlocking and posting do nothing.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
        SurfaceView surface = new SurfaceView(context) {
            @Override public SurfaceHolder getHolder() { return holder; }
        };
        // Gives the view the frames' 320x240 size, so whatever reads its width and height sees the
        // frame's dimensions.
        surface.layout(0, 0, 320, 240);
        return surface;
    }

    @Test
    public void anInvalidFacesBoxIsDrawnRemappedForEachRotation() throws Exception {
        Frames.addCameras();
        Activity activity = Robolectric.setupActivity(Activity.class);
        CameraView cameraView = new CameraView(activity);
        activity.setContentView(cameraView);
        List<Rect> drawn = new ArrayList<>();
        OrientationSensor orientation = new OrientationSensor(activity);
        // The processor reads the rotation from this sensor, so setLastOrientation below chooses
        // the rotation for each frame.
        FaceFrameProcessor processor = new FaceFrameProcessor(cameraView,
                new FaceGraphicSurface(recordingSurface(activity, drawn)), orientation);
        processor.setFrontFacing(true);
        List<FaceDetectionResult> results = new ArrayList<>();
        // The listener is a Kotlin function type, so the lambda has to return kotlin.Unit.
        processor.setOnFaceDetectedListener(result -> { results.add(result); return kotlin.Unit.INSTANCE; });

        // A 40 px face at l60 t80 r100 b120 in a 320x240 frame is too far.
        byte[] frame = Frames.frame(320, 240, 0, 255, new Rect(60, 80, 100, 120));
        for (int rotation : new int[]{0, 90, 180, 270}) {
            orientation.setLastOrientation(rotation);
            // Each frame runs off the main thread on its own executor. get waits for the frame to
            // finish and rethrows any failure from the processor.
            Executors.newSingleThreadExecutor().submit(() -> processor.invoke(new Frame(new Resolution(320, 240), frame, 0))).get();
        }
        // The detector turns the box upright by each rotation, and each remap turns it back.
        assertEquals(Collections.nCopies(4, new Rect(80, 60, 120, 100)), drawn);
        assertEquals(4, results.size());
        // The front lens needs an 80 px side, so the 40 px face is too far.
        assertEquals(new InvalidFace(ValidationError.TOO_FAR), results.get(3));
    }

    @Test
    public void previewSizeFallsBackToTheFirstNonSquareAndDarknessAveragesThePixelBytes() {
        // 1280x720 is picked over the earlier 1920x1080, so taking the first non-square size is
        // only the fallback.
        assertEquals(new Resolution(1280, 720), FaceFilterSelector.INSTANCE.invoke(Arrays.asList(
                new Resolution(1920, 1080), new Resolution(1280, 720), new Resolution(1440, 1440))));
        // Here the first non-square size, 640x480, is taken even though a larger non-square size
        // follows it.
        assertEquals(new Resolution(640, 480), FaceFilterSelector.INSTANCE.invoke(Arrays.asList(
                new Resolution(1024, 1024), new Resolution(640, 480), new Resolution(2560, 1440))));
        try {
            // With only square sizes there is nothing to fall back to, and NoSuchElementException
            // propagates.
            FaceFilterSelector.INSTANCE.invoke(Arrays.asList(new Resolution(800, 800)));
            throw new AssertionError("no non-square size");
        } catch (NoSuchElementException expected) {
        }

        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.BLACK);
        // Every byte of a black RGB_565 pixel is 0, so the average is 0 and the bitmap counts as
        // dark.
        assertTrue(LuminosityKt.isDark(bitmap));
        bitmap.eraseColor(Color.rgb(150, 150, 150));
        // Gray 150 is stored in RGB_565 as 18, 37 and 18 in 5, 6 and 5 bits, packed as 0x94B2. Its
        // two bytes, 148 and 178, average 163 rather than 150.
        assertEquals(163, LuminosityKt.averageLuminosity(bitmap), 0.5);
        // At an average of 163 the bitmap is not dark.
        assertFalse(LuminosityKt.isDark(bitmap));
    }
}
