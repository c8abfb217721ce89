/*
 * Holds an upload's file bytes, wrapped in a ByteBuffer, and an upload preset name in public
 * fields.
 */
package tech.seltabex.nbcommon.model;

import java.nio.ByteBuffer;

public class CloudinaryUploadInit {

    public ByteBuffer file;

    public String upload_preset = "YOUR_UPLOAD_PRESET";

    public CloudinaryUploadInit(){

    }

    /**
     * ByteBuffer.wrap shares the array without copying it, so later changes to the array show in
     * the buffer; a null array throws.
     */
    public void setFile(byte[] file) {
        this.file = ByteBuffer.wrap(file);
    }

    public void setUpload_preset(String upload_preset) {

    }
}
