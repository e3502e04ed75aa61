/*
 * Picks, scales, rotates and stores user photos. createImageChooserIntent builds a chooser with
 * camera apps and the gallery, and records in pendingPhotoUri where a camera should write.
 * onImageActivityResult takes the returned URI, or that pending one, and passes it to
 * savePhotoFromUri. Saving decodes at a reduced sample size so the longest side is near 700
 * pixels, corrects rotation from EXIF or MediaStore data, and writes a JPEG to an app-private file
 * named photo_ plus the user id. loadPhoto and getPhotoFiles read back files with the same prefix.
 */
package com.dorvaren.biocadpro.shared.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.dorvaren.biocadpro.user.photo.UserImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoUtils {

    /**
     * Carries state from a chooser call to the later result. A second createImageChooserIntent
     * call replaces it, and it is null until the first one runs.
     */
    static Uri pendingPhotoUri;

    /**
     * An IOException and a null bitmap both end in the same toast, and nothing is returned to the
     * caller.
     */
    static void savePhotoFromUri(Context context, String user, Uri bitmapUri) {
        try {
            Bitmap bitmap = loadScaledBitmap(context, bitmapUri, 700);

            if(!writePhotoFile(context, "photo_" + user, bitmap)) {
                Toast.makeText(context, "Não foi possível salvar a foto", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Não foi possível salvar a foto", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the same photo_ prefix used when saving, and returns null when the file is missing or
     * can't be decoded.
     */
    public static Bitmap loadPhoto(Context context, String fileName) {
        return readPhotoFile(context, "photo_" + fileName);
    }

    /**
     * Decode and sample down a bitmap from the given URI to about 1024x1024 and fix its orientation.
     *
     * @param context
     *            The context used to open the URI
     * @param imageUri
     *            The URI of the image to decode
     * @return A bitmap sampled down from the original with the same aspect ratio
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri imageUri) throws IOException {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        InputStream input = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.decodeStream(input, null, options);
        input.close();

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // The bounds pass consumed the first stream, so the URI is opened again for the real
        // decode.
        InputStream input2 = context.getContentResolver().openInputStream(imageUri);
        Bitmap bitmap = BitmapFactory.decodeStream(input2, null, options);
        input2.close();
        // fixOrientation may return a new rotated bitmap and recycle this one.
        return fixOrientation(context, bitmap, imageUri);
    }

    /**
     * Reads the ORIENTATION column from a MediaStore query. It returns -1 unless exactly one row
     * matches, 0 when the query gives no cursor, and otherwise the stored degrees.
     */
    private static int readExifOrientation(Context context, Uri photoUri) {
        Cursor cur = context.getContentResolver().query(photoUri, new String[] {
                MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        if (cur != null) {
            if (cur.getCount() != 1) {
                cur.close();
                return -1;
            }

            cur.moveToFirst();
            int orientation = cur.getInt(0);
            cur.close();

            return orientation;
        } else {
            return 0;
        }
    }

    /**
     * Hides the keyboard, points pendingPhotoUri at a file named after userId in the external
     * storage root, and tells each camera intent to write there. The gallery intent is the
     * chooser's main target, and the camera intents are offered alongside it as initial intents.
     */
    public static Intent createImageChooserIntent(Activity activity, String userId) {
        KeyboardUtils.hideKeyboard(activity.getCurrentFocus());

        final List<Intent> cameraIntents = new ArrayList<Intent>();

        Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = activity.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        pendingPhotoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                userId));

        DebugLog.log("Cameras");
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            DebugLog.log(packageName);
            // Keeps only camera activities whose package name contains "android". If none match,
            // the loop below adds every camera activity instead.
            if (packageName.contains("android")) {
                final Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingPhotoUri);
                cameraIntents.add(intent);
            }
        }

        if (cameraIntents.isEmpty()) {
            for (ResolveInfo res : listCam) {
                String packageName = res.activityInfo.packageName;

                final Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingPhotoUri);
                cameraIntents.add(intent);
            }
        }

        // Filesystem.
        final Intent galleryIntent;
        // Before KitKat the gallery uses a generic content picker; from KitKat on it picks
        // directly from the external images collection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            galleryIntent = new Intent();
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
        } else {
            galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
        }

        // Chooser of filesystem options.

        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Selecione");
        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        return chooserIntent;
    }

    /**
     * Compresses to JPEG at quality 60 into an app-private file, replacing any file with that
     * name. It then recycles the bitmap, so the caller must not use it afterwards. It returns
     * false only for a null bitmap; write errors propagate as IOException.
     */
    private static boolean writePhotoFile(Context context, String photoUuid, Bitmap bitmap) throws IOException {
        if(bitmap == null) {
            DebugLog.log("Bitmap is null");
            return false;
        }

        FileOutputStream out = context.openFileOutput(photoUuid, Context.MODE_PRIVATE);

        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        out.flush();
        out.close();
        bitmap.recycle();

        return true;
    }

    /**
     * A missing file raises FileNotFoundException, which is an IOException, so it is caught and
     * null is returned. Content that doesn't decode also gives null.
     */
    private static Bitmap readPhotoFile(Context context, String photoUuid) {
        Bitmap map = null;

        try {
            FileInputStream fis = context.openFileInput(photoUuid);
            Bitmap b = BitmapFactory.decodeStream(fis, null, null);
            fis.close();

            map = b;
        } catch (IOException e) {
            DebugLog.log("Failed to retrieve photo for " + photoUuid);
        }

        return map;
    }

    /**
     * Looks in getFilesDir, the directory openFileOutput writes to, so the paths match files saved
     * by writePhotoFile. Photos with no saved file are skipped, and the rest keep the input order.
     */
    public static List<File> getPhotoFiles(Context c, List<UserImage> photos) {
        List<File> files = new ArrayList<>();

        for (UserImage photo : photos) {
            File file = new File(c.getFilesDir(), "photo_" + photo.getUuid());
            if (file.exists()) {
                files.add(file);
            }
        }

        return files;
    }

    /**
     * Decodes at a power-of-two sample size so the longest side lands near reqLongestSide, then
     * fixes rotation. Returns null when the size can't be read.
     */
    private static Bitmap loadScaledBitmap(Context context, Uri imageUri, int reqLongestSide)
            throws IOException {
        // Determine dimensions of image so a scale can be determined
        int size = getImageMaxSide(context, imageUri);
        if (size == 0) {
            DebugLog.log("Image size is zero");
            return null;
        }

        // Determine desired sample size
        double scale = 1;
        if (size > reqLongestSide) {
            // Integer division truncates before widening. A 3000 px side with 700 gives 4, so
            // sample size 4 and a 750 px result; 1300 gives 1 and keeps the full size.
            scale = size / reqLongestSide;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSizeFor(scale);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // With the 700 that savePhotoFromUri passes, this branch is not taken.
        if (reqLongestSide < 700) {
            options.inDither = true;
        }

        InputStream input = context.getContentResolver().openInputStream(imageUri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return fixOrientation(context, bitmap, imageUri);
    }

    /**
     * Find the longest side of an image without fully decoding it.
     *
     * @param context
     *            The context used to open the URI
     * @param imageUri
     *            The URI of the image to measure
     * @return The longest side of the image, or 0 if it can't be read
     * @throws IOException
     */
    private static int getImageMaxSide(Context context, Uri imageUri) throws IOException {
        // A null stream from the resolver is reported as size 0, which loadScaledBitmap treats as
        // unreadable.
        InputStream input = context.getContentResolver().openInputStream(imageUri);

        if (input == null) {
            return 0;
        }

        // Determine dimensions of image so a scale can be determined
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeStream(input, null, opts);
        input.close();

        // BitmapFactory sets the bounds to -1 when the data can't be decoded.
        if (opts.outWidth == -1 || opts.outHeight == -1) {
            return 0;
        }

        int longestSide = opts.outHeight > opts.outWidth ? opts.outHeight : opts.outWidth;

        return longestSide;
    }

    /**
     * Rounds the scale down to a power of two: 6.0 gives 4 and 4.0 gives 4. Anything below 1 gives
     * 0, which is raised to 1, meaning no subsampling.
     */
    private static int sampleSizeFor(double scale) {
        int sampleSize = Integer.highestOneBit((int) Math.floor(scale));

        if (sampleSize == 0) {
            sampleSize = 1;
        }

        return sampleSize;
    }

    /**
     * On RESULT_OK it returns true after trying to save. A gallery pick supplies a data URI; a
     * result with no intent, or no URI, falls back to pendingPhotoUri. Any other result code
     * returns false without saving. A failed save only shows a toast and doesn't change the return
     * value.
     */
    public static boolean onImageActivityResult(Fragment f, String userId, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            if (data != null) {
                if (data.getData() != null) {
                    savePhotoFromUri(f.getActivity(), userId, data.getData());
                } else {
                    savePhotoFromUri(f.getActivity(), userId, PhotoUtils.pendingPhotoUri);
                }

                return true;
            } else {
                savePhotoFromUri(f.getActivity(), userId, PhotoUtils.pendingPhotoUri);

                return true;
            }
        }

        return false;
    }

    /**
     * Example with a 1024×1024 request: for 4000×3000 the ratios 3 and 4 give 3, and 12,000,000 /
     * 9 is within the 2,097,152 cap, so the result is 3. For 8000×1000 the ratios 1 and 8 give 1,
     * and the loop raises it to 2 because 8,000,000 / 4 fits.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we need to
            // increase the inSampleSize until the total pixels are at most
            // twice the requested amount.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    /**
     * Reads the EXIF orientation from the file at the URI's path and rotates by 90, 180 or 270
     * degrees. Every other orientation returns the bitmap as it is. If reading EXIF throws
     * IOException, it falls back to the MediaStore orientation in degrees.
     */
    private static Bitmap fixOrientation(Context context, Bitmap bitmap, Uri photoUri) {
        try {
            ExifInterface ei = new ExifInterface(photoUri.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Log.d("Image Orientation", String.valueOf(orientation));

            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                    return bitmap;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateBitmap(bitmap, 90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateBitmap(bitmap, 180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateBitmap(bitmap, 270);

                default:
                    return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();

            int result = readExifOrientation(context, photoUri);
            // -1 (not exactly one row) and 0 (no cursor) both keep the bitmap unchanged.
            if(result <= 0) return bitmap;

            Matrix matrix = new Matrix();
            matrix.postRotate(result);

            // This path builds the rotated copy without filtering and does not recycle the source
            // bitmap.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
    }

    /**
     * Returns a new rotated bitmap and recycles the input, so callers must use only the returned
     * one.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();

        return rotatedBitmap;
    }
}
