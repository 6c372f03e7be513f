// Small replacement for chrisbanes' PhotoView (uk.co.senab.photoview, not served by any registry):
// an ImageView the user can zoom with a pinch or a double tap and pan while zoomed. The zoom is a
// Matrix applied over whatever the ImageView draws for its own scale type.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mZoomMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final RectF mRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    /**
     * This has only the Context constructor, so unlike the library's PhotoView it cannot be
     * inflated from a layout.
     */
    public PhotoView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles between 1x and 2x. The library cycles through its minimum,
                // medium and maximum scales instead.
                float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= 1f) {
                    return false;
                }
                mZoomMatrix.postTranslate(-dx, -dy);
                keepInside();
                return true;
            }
        });
    }

    public float getScale() {
        mZoomMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        mZoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInside();
    }

    /** Keeps the zoomed view area covering the whole view, so no empty edge is pulled in. */
    private void keepInside() {
        mRect.set(0, 0, getWidth(), getHeight());
        mZoomMatrix.mapRect(mRect);
        float dx = mRect.left > 0 ? -mRect.left : (mRect.right < getWidth() ? getWidth() - mRect.right : 0);
        float dy = mRect.top > 0 ? -mRect.top : (mRect.bottom < getHeight() ? getHeight() - mRect.bottom : 0);
        mZoomMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, a surrounding pager must not take the pan as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        canvas.concat(mZoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
