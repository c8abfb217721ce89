/*
 * Receives the uploaded image's identifier, size and the caller's reference bundle.
 */
package tech.seltabex.nbcommon.nbimage.image;

import android.os.Bundle;

public interface NbImageUploadCallbackListener {
    public void uploadImageDone(String url, int width, int height, Bundle reference);
}
