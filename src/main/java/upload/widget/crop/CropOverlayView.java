/*
 * Draws an adjustable crop rectangle over an image: a dashed outline, a grid splitting it into
 * quarters each way, rounded handles at the middle of each edge, L-shaped handles at each corner,
 * and a translucent dark layer over everything outside. Touch events go to a CropTouchHandler,
 * which is given the same cropRect and this view as its CropRectListener. updateCropRect accepts a
 * new rectangle only if it lies within bounds and is more than 5 pixels wide and tall, then
 * redraws. buildCropRegion exports the current top-left and bottom-right corners as CropPoints.
 */
package upload.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import lib.media.android.upload.loader.CropPoints;
import lib.media.android.upload.widget.crop.touch.CropRectListener;
import lib.media.android.upload.widget.crop.touch.CropTouchHandler;

/**
 * Custom view that draws the overlay used to handle the cropping of the image
 */
public class CropOverlayView extends View implements CropRectListener {
    public final Path outlinePath = new Path();
    public final Path leftHandlePath = new Path();
    public final Path topHandlePath = new Path();
    public final Path rightHandlePath = new Path();
    public final Path bottomHandlePath = new Path();
    public final Path topLeftCornerPath = new Path();
    public final Path topRightCornerPath = new Path();
    public final Path bottomRightCornerPath = new Path();
    public final Path bottomLeftCornerPath = new Path();
    public final Paint borderPaint = new Paint();
    public final Paint gridPaint = new Paint();
    public final Paint handlePaint = new Paint();
    public final Paint dimPaint = new Paint();
    /**
     * Shared with the touch handler. It starts empty, and onDraw draws nothing while it is empty.
     */
    public final Rect cropRect = new Rect();
    public CropTouchHandler touchHandler;

    /**
     * The {@link Rect} bounds that limit the area that the crop {@link Rect} may be modified within
     */
    public Rect bounds;

    /**
     * True to enable touch events, false to disable them
     */
    public boolean touchEnabled;

    /**
     * Constructs a new instance
     *
     * @param context The {@link Context} in which this view is being rendered
     */
    public CropOverlayView(Context context) {
        super(context);
        // cropRect is final, so the handler keeps the same instance this view draws from.
        touchHandler = new CropTouchHandler(cropRect, this);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5);
        // Dash intervals of 5 on and 10 off give the outline its dashed look.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
        gridPaint.setColor(0xFFFFFFFF);
        gridPaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(0xFFFFFFFF);
        handlePaint.setStyle(Paint.Style.FILL);
        // Alpha 125 out of 255 leaves the black layer semi-transparent, so the image stays visible
        // outside the crop area.
        dimPaint.setColor(ColorUtils.setAlphaComponent(0xFF000000, 125));
        dimPaint.setStyle(Paint.Style.FILL);
        // The overlay starts invisible, so nothing shows until its visibility is changed.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the crop region from the current crop {@link Rect}
     *
     * @return A new instance of {@link CropPoints} that represents the coordinates of the
     * cropping rectangle
     */
    public CropPoints buildCropRegion() {
        final Point topLeft = new Point(cropRect.left, cropRect.top);
        final Point bottomRight = new Point(cropRect.right, cropRect.bottom);
        // Only two opposite corners are kept, so the exported crop region is always an
        // axis-aligned rectangle.
        return new CropPoints(topLeft, bottomRight);
    }

    public void updateCropRect(int left, int top, int right, int bottom) {
        // bounds must be set before this is called. All four edges are checked, and one edge
        // outside rejects the whole change instead of clamping it. Example: with bounds
        // 0,0,1000,800, a request of 100,100,1010,500 is ignored and the previous rectangle stays.
        if (left >= bounds.left && top >= bounds.top
                && right <= bounds.right && bottom <= bounds.bottom) {
            // Changes that would leave the rectangle 5 pixels or less across are dropped. For
            // example, 100,100,104,300 is ignored because its width is 4.
            if (right - left > 5 && bottom - top > 5) {
                cropRect.set(left, top, right, bottom);
                invalidate();
            }
        }
    }

    /**
     * @see View#onDraw(Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!cropRect.isEmpty()) {
            outlinePath.reset();
            outlinePath.moveTo(cropRect.left, cropRect.top);
            outlinePath.lineTo(cropRect.right, cropRect.top);
            outlinePath.lineTo(cropRect.right, cropRect.bottom);
            outlinePath.lineTo(cropRect.left, cropRect.bottom);
            outlinePath.lineTo(cropRect.left, cropRect.top);
            canvas.drawPath(outlinePath, borderPaint);

            // Integer division spaces the lines a quarter apart. For a rectangle from x 100 to 500
            // the step is 100, giving lines at 100, 200, 300, 400 and 500, edges included. With a
            // width of 402 the step is still 100, so the last grid line falls at 500 and the right
            // edge at 502 is drawn only by the outline.
            int hGridInc = cropRect.width() / 4;
            for (int i = cropRect.left; i <= cropRect.right; i += hGridInc) {
                canvas.drawLine(i, cropRect.top, i, cropRect.bottom, gridPaint);
            }

            int vGridInc = cropRect.height() / 4;
            for (int i = cropRect.top; i <= cropRect.bottom; i += vGridInc) {
                canvas.drawLine(cropRect.left, i, cropRect.right, i, gridPaint);
            }

            leftHandlePath.reset();
            // addRoundRect reads these eight values as x and y radii for the top-left, top-right,
            // bottom-right and bottom-left corners in that order. Here only the right corners are
            // rounded, so the handle is flat on the outside and rounded toward the inside.
            float[] lHandleConfig = {0, 0, 10, 10, 10, 10, 0, 0};
            // The handle is 15 pixels wide, running from 5 outside the left edge to 10 inside it,
            // and 40 pixels tall around the vertical centre.
            leftHandlePath.addRoundRect(new RectF(cropRect.left - 5, cropRect.centerY() - 20,
                    cropRect.left + 10, cropRect.centerY() + 20), lHandleConfig, Path.Direction.CCW);
            canvas.drawPath(leftHandlePath, handlePaint);

            topHandlePath.reset();
            float[] tHandleConfig = {0, 0, 0, 0, 10, 10, 10, 10};
            topHandlePath.addRoundRect(new RectF(cropRect.centerX() - 20, cropRect.top - 5,
                    cropRect.centerX() + 20, cropRect.top + 10), tHandleConfig, Path.Direction.CCW);
            canvas.drawPath(topHandlePath, handlePaint);

            rightHandlePath.reset();
            float[] rHandleConfig = {10, 10, 0, 0, 0, 0, 10, 10};
            rightHandlePath.addRoundRect(new RectF(cropRect.right - 10, cropRect.centerY() - 20,
                    cropRect.right + 5, cropRect.centerY() + 20), rHandleConfig, Path.Direction.CCW);
            canvas.drawPath(rightHandlePath, handlePaint);

            bottomHandlePath.reset();
            float[] bHandleConfig = {10, 10, 10, 10, 0, 0, 0, 0,};
            bottomHandlePath.addRoundRect(new RectF(cropRect.centerX() - 20, cropRect.bottom - 10,
                    cropRect.centerX() + 20, cropRect.bottom + 5), bHandleConfig, Path.Direction.CCW);
            canvas.drawPath(bottomHandlePath, handlePaint);

            topLeftCornerPath.reset();
            float[] tlCornerConfig = {0, 0, 0, 0, 10, 10, 0, 0,};
            // Each corner handle is two overlapping bars, each 15 pixels thick and 55 long, one
            // along each edge, added to one path so they draw as a single L.
            topLeftCornerPath.addRoundRect(new RectF(cropRect.left - 5, cropRect.top - 5,
                    cropRect.left + 10, cropRect.top + 50), tlCornerConfig, Path.Direction.CCW);
            topLeftCornerPath.addRoundRect(new RectF(cropRect.left - 5, cropRect.top - 5,
                    cropRect.left + 50, cropRect.top + 10), tlCornerConfig, Path.Direction.CCW);
            canvas.drawPath(topLeftCornerPath, handlePaint);

            topRightCornerPath.reset();
            float[] trCornerConfig = {0, 0, 0, 0, 0, 0, 10, 10};
            topRightCornerPath.addRoundRect(new RectF(cropRect.right - 50, cropRect.top - 5,
                    cropRect.right + 5, cropRect.top + 10), trCornerConfig, Path.Direction.CCW);
            topRightCornerPath.addRoundRect(new RectF(cropRect.right - 10, cropRect.top - 5,
                    cropRect.right + 5, cropRect.top + 50), trCornerConfig, Path.Direction.CCW);
            canvas.drawPath(topRightCornerPath, handlePaint);

            bottomRightCornerPath.reset();
            float[] brCornerConfig = {10, 10, 0, 0, 0, 0, 0, 0};
            bottomRightCornerPath.addRoundRect(new RectF(cropRect.right - 10, cropRect.bottom - 50,
                    cropRect.right + 5, cropRect.bottom + 5), brCornerConfig, Path.Direction.CCW);
            bottomRightCornerPath.addRoundRect(new RectF(cropRect.right - 50, cropRect.bottom - 10,
                    cropRect.right + 5, cropRect.bottom + 5), brCornerConfig, Path.Direction.CCW);
            canvas.drawPath(bottomRightCornerPath, handlePaint);

            bottomLeftCornerPath.reset();
            float[] blCornerConfig = {0, 0, 10, 10, 0, 0, 0, 0,};
            bottomLeftCornerPath.addRoundRect(new RectF(cropRect.left - 5, cropRect.bottom - 50,
                    cropRect.left + 10, cropRect.bottom + 5), blCornerConfig, Path.Direction.CCW);
            bottomLeftCornerPath.addRoundRect(new RectF(cropRect.left - 5, cropRect.bottom - 10,
                    cropRect.left + 50, cropRect.bottom + 5), blCornerConfig, Path.Direction.CCW);
            canvas.drawPath(bottomLeftCornerPath, handlePaint);

            // The four dim bands cover everything outside the rectangle grown by 5 pixels, so the
            // dark layer stops just outside the border and handles. The bands are a left strip
            // beside the rectangle, full-width strips above and below it, and a right strip beside
            // it.
            canvas.drawRect(0, cropRect.top - 5, cropRect.left - 5, cropRect.bottom + 5, dimPaint);
            canvas.drawRect(0, 0, getWidth(), cropRect.top - 5, dimPaint);
            canvas.drawRect(cropRect.right + 5, cropRect.top - 5, getWidth(), cropRect.bottom + 5, dimPaint);
            canvas.drawRect(0, cropRect.bottom + 5, getWidth(), getHeight(), dimPaint);
        }
    }

    /**
     * Delegates touch events to the {@link CropTouchHandler} which may choose to
     * alter the crop region in response, passing along {@link CropOverlayView#touchEnabled}
     *
     * @param event The {@link MotionEvent} to analyze for crop region changes
     * @return Always true
     * @see View#onTouchEvent(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchEnabled is passed along, so the handler decides what the disabled state means.
        // Returning true keeps the later events of a gesture coming to this view.
        touchHandler.processor.handleTouch(event, touchEnabled);
        return true;
    }
}
