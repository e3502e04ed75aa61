/*
 * Covers PhotoUtils.decodeScaledBitmap, which samples large JPEGs down and turns them by their
 * EXIF orientation. It also covers PhotoAdapter, which binds one child view per image into a row
 * and hides the extra children instead of removing them.
 */
package com.dorvaren.biocadpro.shared.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.exifinterface.media.ExifInterface;

import com.dorvaren.biocadpro.user.photo.PhotoAdapter;
import com.dorvaren.biocadpro.user.photo.UserImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoUtilsTest {

    /**
     * Writes a blank JPEG of the given size to the cache directory with ImageIO, sets its EXIF
     * orientation tag through ExifInterface, and returns a file Uri.
     */
    private static Uri jpeg(String name, int width, int height, String orientation) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        return Uri.fromFile(file);
    }

    @Test
    public void decodingSamplesDownPastTwiceTheRequestedAreaAndAppliesTheExifRotation() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Ratios 1 and 2 pick 1, but 3,000,000 pixels exceed the 2,097,152 cap, so the sample is 2.
        Bitmap plain = PhotoUtils.decodeScaledBitmap(context, jpeg("plain.jpg", 2000, 1500, "1"));
        assertEquals(Arrays.asList(1000, 750), Arrays.asList(plain.getWidth(), plain.getHeight()));

        // EXIF orientation 6 is a 90-degree turn, so the same 1000 by 750 result comes back as 750
        // by 1000.
        Bitmap turned = PhotoUtils.decodeScaledBitmap(context, jpeg("turned.jpg", 2000, 1500, "6"));
        assertEquals(Arrays.asList(750, 1000), Arrays.asList(turned.getWidth(), turned.getHeight()));

        // 800 by 600 is 480,000 pixels, under the cap, so there is no sampling; orientation 3 is a
        // 180-degree turn, which keeps the size.
        Bitmap small = PhotoUtils.decodeScaledBitmap(context, jpeg("small.jpg", 800, 600, "3"));
        assertEquals(Arrays.asList(800, 600), Arrays.asList(small.getWidth(), small.getHeight()));
    }

    @Test
    public void itemBinderReusesChildrenByPositionAndHidesTheSurplus() {
        LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
        List<UserImage> three = new ArrayList<>();
        for (String id : new String[]{"a", "b", "c"}) {
            three.add(new UserImage(id, "photo", id, false, ""));
        }
        // The first binding adds three children to the empty row.
        new PhotoAdapter(row, three, null);
        assertEquals(3, row.getChildCount());
        View first = row.getChildAt(0);

        // Binding fewer images keeps all three children and the same first instance, and hides the
        // two unused ones.
        new PhotoAdapter(row, three.subList(0, 1), null);
        assertEquals(3, row.getChildCount());
        assertSame(first, row.getChildAt(0));
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), visibility(row));

        // Binding three images again shows the hidden children instead of adding new ones.
        new PhotoAdapter(row, three, null);
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), visibility(row));
        // An empty list hides every child and removes none.
        new PhotoAdapter(row, Collections.<UserImage>emptyList(), null);
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), visibility(row));
    }

    private static List<Integer> visibility(LinearLayout row) {
        List<Integer> states = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) states.add(row.getChildAt(i).getVisibility());
        return states;
    }
}
