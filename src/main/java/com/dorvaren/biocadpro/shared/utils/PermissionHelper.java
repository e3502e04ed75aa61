/*
 * Checks the camera and storage runtime permissions, and asks for them from a fragment when either
 * is missing.
 */
package com.dorvaren.biocadpro.shared.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionHelper {

    static boolean lacksPermission(Activity activity, String permission){
        // Below Android M, permissions are granted at install time, so this always returns false
        // there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkCameraAndStorage(Fragment fragment) {
        if(lacksPermission(fragment.getActivity(), Manifest.permission.CAMERA) || lacksPermission(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
            // Requests both permissions even if one is already granted. A false return tells the
            // caller to wait for the fragment's permission result, which comes with request code
            // 100.
            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
            return false;
        }

        return true;
    }

}
