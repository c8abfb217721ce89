/*
 * Checks the upload widget inside its example host and, separately, the crop overlay's touch
 * rules. The first test opens the host with three picked files: two PNGs and an MP4. It crops the
 * second image on the crop screen, then presses upload and captures what is printed to System.out.
 * It expects one line per item, and the line for the cropped image must carry the crop. The second
 * test drags a bare CropOverlayView over a 400×300 image. A move or resize that would leave the
 * image or make the box too small leaves the box unchanged.
 */
package upload.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import tech.seltabex.NbTestSupport;
import tech.seltabex.R;

/**
 * The upload widget in its example host: the upload button hands back one item per picked Uri,
 * with the crop made on the crop screen; the crop box keeps to the image and to its minimum size.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadWidgetTest {

    @Test
    public void uploadHandsBackEveryItemWithItsCrop() throws Exception {
        Uri cropped = file("second.png");
        // The list order sets the pager and thumbnail positions: 0 and 1 are images, 2 is the
        // video.
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(file("first.png"), cropped, file("clip.mp4")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadWidgetExampleActivity.class)
                .putParcelableArrayListExtra("images_uris_list_arg", uris);
        UploadWidgetExampleActivity host = Robolectric.buildActivity(UploadWidgetExampleActivity.class, intent).setup().get();
        NbTestSupport.idle(300);
        UploadWidgetFragment widget = (UploadWidgetFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
        ThumbnailAdapter.ThumbnailHolder videoThumbnail =
                (ThumbnailAdapter.ThumbnailHolder) widget.thumbnailRecycler.findViewHolderForAdapterPosition(2);
        // Only the video's thumbnail is checked here for its visible media-type icon.
        assertEquals(View.VISIBLE, videoThumbnail.mediaTypeIcon.getVisibility());

        // Selecting page 1 makes the crop action open the second image, the one in cropped.
        widget.imagePager.setCurrentItem(1);
        ((Toolbar) host.findViewById(R.id.toolbar)).getMenu().findItem(R.id.crop_action).getActionView().performClick();
        NbTestSupport.idle(100);
        CropFragment crop = (CropFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // cropRect is read only once the overlay has its bounds, so box holds the laid-out crop
        // rather than an unset one.
        assertTrue(NbTestSupport.await(() -> crop.overlay.bounds != null));
        Rect box = new Rect(crop.overlay.cropRect);
        // Dragging the top-left corner by (30, 20) moves only that corner, so the expected crop
        // starts at (left+30, top+20) and keeps the old right and bottom.
        drag(crop.overlay, box.left, box.top, box.left + 30, box.top + 20);
        crop.getView().findViewById(R.id.cropDone).performClick();
        NbTestSupport.idle(100);

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Upload output is caught for the assertions, then written back to the real stream so it
        // still shows in the test log.
        System.setOut(new PrintStream(printed, true));
        widget.uploadButton.performClick();
        System.setOut(out);
        out.print(printed);
        String[] lines = printed.toString().trim().split("\n");
        assertEquals(3, lines.length);
        String expected = "Upload: " + cropped + ", rotation 0, crop Point(" + (box.left + 30) + ", " + (box.top + 20)
                + ") to Point(" + box.right + ", " + box.bottom + ")";
        assertTrue(printed.toString(), Arrays.asList(lines).contains(expected));
    }

    @Test
    public void cropBoxStaysInsideTheImageAndKeepsItsMinimumSize() {
        upload.widget.crop.CropOverlayView overlay =
                new upload.widget.crop.CropOverlayView(RuntimeEnvironment.getApplication());
        overlay.bounds = new Rect(0, 0, 400, 300);
        overlay.cropRect.set(100, 50, 300, 250);
        overlay.touchEnabled = true;

        // A drag from inside the box moves it whole. With a delta of (30, 20), 100,50–300,250
        // becomes 130,70–330,270.
        drag(overlay, 200, 150, 230, 170);
        assertEquals(new Rect(130, 70, 330, 270), overlay.cropRect);
        // A delta of (30, 40) would put the bottom at 310, past the image's 300, so the box stays
        // where it was.
        drag(overlay, 200, 150, 230, 190);
        assertEquals(new Rect(130, 70, 330, 270), overlay.cropRect);
        // Dragging the right edge to 135 would leave a width of 5, so the box is unchanged. At 140
        // the width of 10 is accepted.
        drag(overlay, 330, 170, 135, 170);
        assertEquals(new Rect(130, 70, 330, 270), overlay.cropRect);
        drag(overlay, 330, 170, 140, 170);
        assertEquals(new Rect(130, 70, 140, 270), overlay.cropRect);
    }

    /** A picked file, given out as the app's file provider gives it. */
    private static Uri file(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each file is a real 400×300 PNG in the cache directory, even one named .mp4, served
        // through the app's FileProvider authority.
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return FileProvider.getUriForFile(context, "tech.seltabex.nbcommunication", file);
    }

    /**
     * Sends down, one move and up, 10 ms apart, so the whole delta is applied as a single move
     * step.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
