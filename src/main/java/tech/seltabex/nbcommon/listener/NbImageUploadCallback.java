/*
 * Receives an uploaded image's URL, its height and width in that order, and a Bundle of extra
 * data.
 */
package tech.seltabex.nbcommon.listener;

import android.os.Bundle;

public interface NbImageUploadCallback {
    void uploadImageDone(String imageUrl, int height, int width, Bundle bundle);
}
