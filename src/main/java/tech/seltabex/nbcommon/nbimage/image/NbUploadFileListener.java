/*
 * Supplies the Context for opening the Uri and receives the finished NbFile.
 */
package tech.seltabex.nbcommon.nbimage.image;

import android.content.Context;

import tech.seltabex.nbcommon.model.widget.NbFile;

public interface NbUploadFileListener {
    public Context getContext();
    public void fileUploadDone(NbFile file);
}
