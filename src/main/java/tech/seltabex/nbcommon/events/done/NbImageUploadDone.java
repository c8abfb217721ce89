/*
 * Holds an uploaded image's URL, width, height and a Bundle of reference data. The fields are set
 * only in the constructor, there are no setters, and the getters return the stored values, the
 * Bundle by reference.
 */
package tech.seltabex.nbcommon.events.done;

import android.os.Bundle;

import androidx.annotation.Keep;

/**
 * Upload Image Done
 */
@Keep
public class NbImageUploadDone {

    private String url;
    private int width;
    private int height;
    private Bundle referenceData;

    public NbImageUploadDone(String url, int width, int height, Bundle referenceData) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.referenceData = referenceData;
    }

    public int getHeight() {
        return height;
    }

    public Bundle getReferenceData() {
        return referenceData;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
