// Stand-in for Android-Image-Cropper (not served by Maven Central): only the members the app calls.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

/**
 * Picker helpers and the crop result, as the library names them.
 */
public final class CropImage {

    private CropImage() {
    }

    /**
     * The picked image: the camera's output file for a capture (or no data), else the data URI.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        boolean camera = data == null || data.getData() == null
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());
        File cache = context.getExternalCacheDir();
        return camera ? (cache == null ? null : Uri.fromFile(new File(cache, "pickImageResult.jpeg"))) : data.getData();
    }

    /**
     * True when the URI can't be read without the storage permission, which is not granted.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True when the camera permission is not granted.
     */
    public static boolean isExplicitCameraPermissionRequired(Context context) {
        return context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * What CropImageActivity returns under CROP_IMAGE_EXTRA_RESULT.
     */
    public static final class ActivityResult implements Parcelable {
        private final Uri uri;

        public ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
