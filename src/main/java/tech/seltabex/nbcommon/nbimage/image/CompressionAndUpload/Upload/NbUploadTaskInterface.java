/*
 * Link between an upload task and its owner: the context for opening Uris, the completion report,
 * and the reference bundle attached to the done event.
 */
package tech.seltabex.nbcommon.nbimage.image.CompressionAndUpload.Upload;

import android.content.Context;
import android.os.Bundle;

public interface NbUploadTaskInterface {
    public Context getContext();
    public void uploadDone(String filename, int width, int height);
    public Bundle getUploadReference();
}
