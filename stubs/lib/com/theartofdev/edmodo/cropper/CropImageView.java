// Stand-in for Android-Image-Cropper (not served by Maven Central): only the members the app calls.
package com.theartofdev.edmodo.cropper;

/**
 * Holds the crop window shapes.
 */
public class CropImageView {

    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
