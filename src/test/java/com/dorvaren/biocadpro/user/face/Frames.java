/*
 * The face tests call addCameras from @Before so that the camera ids exist before any activity
 * opens one, and then feed byte arrays from frame into ShadowCamera preview callbacks. camera
 * reads the live Camera out of whatever object the activity holds, so the callback reaches the
 * camera in use. FaceScreensTest registers ShadowYuvImageJpeg through @Config, so
 * YuvImage.compressToJpeg produces real JPEG bytes from those same NV21 arrays when a crop is
 * saved.
 */
package com.dorvaren.biocadpro.user.face;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/**
 * Test helper for the face screens: camera infos for ShadowCamera, NV21 frames with one bright
 * (or dim) area, and the camera a Fotoapparat stand-in opened.
 */
public final class Frames {

    /** A back camera (id 0, turned 90 degrees) and a front camera (id 1, turned 270 degrees). */
    public static void addCameras() {
        // Clearing first stops the infos from earlier tests from piling up or clashing with ids 0
        // and 1.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** An NV21 frame of the background luminance with the box at the face luminance. */
    public static byte[] frame(int width, int height, int background, int face, Rect box) {
        // NV21 holds a full luma plane plus an interleaved chroma plane half that size: 320x240
        // gives 76800 + 38400 = 115200 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rect.contains excludes right and bottom, so Rect(70,60,170,160) paints exactly
                // 100x100 pixels. Luminances above 127 are stored as negative bytes and read back
                // with & 0xff.
                nv21[y * width + x] = (byte) (box.contains(x, y) ? face : background);
            }
        }
        for (int i = width * height; i < nv21.length; i++) {
            // Setting every chroma byte to 128 means zero colour, so the frame is grey and decodes
            // with r = g = b = luminance.
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    /** The android.hardware.Camera held by a Fotoapparat stand-in. */
    public static Camera camera(Object fotoapparat) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not inherited.
        Field camera = fotoapparat.getClass().getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(fotoapparat);
    }

    /**
     * Robolectric has no JPEG encoder for YuvImage, which a device's graphics library provides:
     * this shadow converts the NV21 crop to RGB and encodes it with the JDK's ImageIO.
     */
    @Implements(YuvImage.class)
    public static class ShadowYuvImageJpeg {
        /**
         * Robolectric injects the shadowed YuvImage here, and its data and size are read from it.
         */
        @RealObject private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            byte[] data = real.getYuvData();
            int width = real.getWidth();
            int height = real.getHeight();
            // The output covers only the requested rect; pixels outside it are never read.
            BufferedImage image = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    int lum = data[y * width + x] & 0xff;
                    // Each V,U pair serves a 2x2 block of luma, so the row is y/2 and x is rounded
                    // down to even. For example, x=5, y=3 at width 320 gives 76800 + 320 + 4.
                    int uv = width * height + (y / 2) * width + (x & ~1);
                    int v = (data[uv] & 0xff) - 128;
                    int u = (data[uv + 1] & 0xff) - 128;
                    // With u = v = 0 the three formulas reduce to the luminance, so 230 stays 230
                    // in every channel.
                    int r = clamp(lum + 1.402 * v);
                    int g = clamp(lum - 0.344 * u - 0.714 * v);
                    int b = clamp(lum + 1.772 * u);
                    image.setRGB(x - rect.left, y - rect.top, (r << 16) | (g << 8) | b);
                }
            }
            try {
                // ImageIO.write returns false when no writer handles the format, and an
                // IOException is reported as false as well.
                return ImageIO.write(image, "jpg", stream);
            } catch (IOException e) {
                return false;
            }
        }

        private static int clamp(double value) {
            // Rounds first, then bounds the value to 0..255, so 300.4 becomes 255 and -3.2 becomes
            // 0.
            return (int) Math.max(0, Math.min(255, Math.round(value)));
        }
    }
}
