/*
 * Sets a bitmap on an NbCustomImage, wrapped as a Runnable so an image decoded elsewhere can be
 * posted to the UI thread for display.
 */
package app.actions.image;

import android.graphics.Bitmap;

import tech.seltabex.nbcommon.nbimage.utils.NbCustomImage;

public final class ImageSetBitmapTask implements Runnable {

    public final NbCustomImage imageView;
    public final Bitmap bitmap;

    public ImageSetBitmapTask(NbCustomImage imageView, Bitmap bitmap) {
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        imageView.setImageBitmap(bitmap);
    }
}
