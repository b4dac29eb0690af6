/*
 * Two bitmaps work together here. fitted holds the photo as first sized and is only ever copied,
 * while bitmap is the working copy that strokes erase into. Drawing applies translate(left, top)
 * and then scale, and erase-mode touches invert that mapping so stroke points are stored in photo
 * pixels. Redo reapplies one stroke on top of the current pixels. Undo cannot restore erased
 * pixels in place, so it starts again from a fresh copy of fitted and replays every remaining
 * stroke in order.
 */
package fennovio.naturephotoeditor.naturephotohd.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

/**
 * The eraser's edit area. It shows the photo fitted to MAX_IMAGE_DIMENSION and centred; touches
 * follow EraserActivity.flag: true drags and pinch-zooms the photo, false erases the finger's path
 * to transparent, brush size wide. Each stroke, finger down to up, is one undo step.
 */
public class ScaleImageEditView extends View {
    /**
     * Left unmodified so that undo always has the original pixels to rebuild from.
     */
    private final Bitmap fitted;
    /**
     * Mutable ARGB_8888 copy that erasing writes into. Undo replaces it with a new copy of the
     * same size, so fittedLeft and fittedTop stay valid.
     */
    private Bitmap bitmap;
    /** The photo is drawn at scale, moved by (left, top) in this view. */
    private float scale = 1, left, top;
    /**
     * Brush diameter in view pixels. A stroke stores half of it divided by the current scale, so
     * the mark keeps the same width on screen at any zoom.
     */
    private int brushSize = 30;
    /**
     * Strokes in the order they were drawn; the last entry is the one undo removes.
     */
    private final ArrayList<Stroke> undoStrokes = new ArrayList<>();
    /**
     * Strokes taken off by undo, newest last. Any new finger-down clears this list.
     */
    private final ArrayList<Stroke> redoStrokes = new ArrayList<>();
    /**
     * Stroke between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, null otherwise, so a move event
     * without a preceding down is ignored.
     */
    private Stroke stroke;
    private final GestureDetector dragDetector;
    private final ScaleGestureDetector pinchDetector;

    /** One finger path in photo pixels, with its width. */
    private static class Stroke {
        /**
         * Radius in photo pixels, fixed when the finger goes down, so zooming mid-stroke does not
         * change it.
         */
        final float radius;
        final ArrayList<PointF> points = new ArrayList<>();

        Stroke(float radius) {
            this.radius = radius;
        }
    }

    public ScaleImageEditView(Context context, Bitmap image) {
        super(context);
        fitted = EraserActivity.scaleToFitWidth(image, EraserActivity.MAX_IMAGE_DIMENSION, EraserActivity.MAX_IMAGE_DIMENSION);
        // The copy must be mutable and have an alpha channel, because eraseLine writes
        // Color.TRANSPARENT with setPixels.
        bitmap = fitted.copy(Bitmap.Config.ARGB_8888, true);
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll gives the previous position minus the current one, so subtracting it
                // moves the photo with the finger.
                left -= distanceX;
                top -= distanceY;
                return true;
            }
        });
        pinchDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Keeps the photo point under the pinch focus still. With focus 160, left 0 and
                // factor 2, left becomes 160 + (0 − 160)·2 = −160, and view x 160 still maps to
                // photo x (160 + 160)/2 = 160.
                left = detector.getFocusX() + (left - detector.getFocusX()) * factor;
                top = detector.getFocusY() + (top - detector.getFocusY()) * factor;
                scale *= factor;
                return true;
            }
        });
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    /** True while the photo is zoomed or moved from its fitted place. */
    public boolean isZoomedOrMoved() {
        // Exact float comparison. onSizeChanged sets the fitted place through ResizeBitmap, so
        // this stays false until a drag or pinch changes a value.
        return scale != 1 || left != fittedLeft() || top != fittedTop();
    }

    /** Puts the photo back to its fitted size and place. */
    public void ResizeBitmap() {
        scale = 1;
        left = fittedLeft();
        top = fittedTop();
        invalidate();
    }

    /** The edited photo at its fitted size, transparent where erased. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void reDrawUndo() {
        if (!undoStrokes.isEmpty()) {
            redoStrokes.add(undoStrokes.remove(undoStrokes.size() - 1));
            // Erased pixels cannot be un-erased in place, so the bitmap is rebuilt from fitted and
            // all remaining strokes are replayed; the cost grows with the number of strokes.
            bitmap = fitted.copy(Bitmap.Config.ARGB_8888, true);
            for (Stroke s : undoStrokes) {
                erase(s);
            }
            invalidate();
        }
    }

    public void reDrawRedo() {
        if (!redoStrokes.isEmpty()) {
            Stroke s = redoStrokes.remove(redoStrokes.size() - 1);
            undoStrokes.add(s);
            // The bitmap already holds every other remaining stroke, so only the restored one
            // needs drawing.
            erase(s);
            invalidate();
        }
    }

    private float fittedLeft() {
        // Centres the photo; this can be negative when the photo is larger than the view.
        return (getWidth() - bitmap.getWidth()) / 2f;
    }

    private float fittedTop() {
        return (getHeight() - bitmap.getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted place depends on the view's real size, so zoom and offset reset whenever that
        // size changes, including the first layout.
        ResizeBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Translating before scaling puts photo pixel (x, y) at view (left + x·scale, top +
        // y·scale).
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (EraserActivity.flag) {
            // Both detectors see every event, so a pinch and a drag can act in the same gesture.
            pinchDetector.onTouchEvent(event);
            dragDetector.onTouchEvent(event);
        } else {
            // Inverse of the onDraw mapping. With scale 2 and left −160, a touch at view x 100
            // becomes photo x (100 + 160)/2 = 130.
            PointF point = new PointF((event.getX() - left) / scale, (event.getY() - top) / scale);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // With brush size 30 at scale 2 the radius is 7.5 photo pixels, which is 15
                    // pixels on screen.
                    stroke = new Stroke(brushSize / 2f / scale);
                    undoStrokes.add(stroke);
                    redoStrokes.clear();
                    stroke.points.add(point);
                    // A zero-length segment erases a disc, so a tap without movement still leaves
                    // a mark.
                    eraseLine(point, point, stroke.radius);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (stroke != null) {
                        // Erasing the segment from the previous point, not just a disc at the new
                        // one, leaves no gaps when the finger moves fast between events.
                        eraseLine(stroke.points.get(stroke.points.size() - 1), point, stroke.radius);
                        stroke.points.add(point);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stroke = null;
                    break;
            }
        }
        invalidate();
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    private void erase(Stroke s) {
        for (int i = 0; i < s.points.size(); i++) {
            // For i = 0 the first point is paired with itself, reproducing the disc drawn on
            // finger-down.
            eraseLine(s.points.get(Math.max(i - 1, 0)), s.points.get(i), s.radius);
        }
    }

    /** Makes every pixel within radius of the segment from a to b transparent. */
    private void eraseLine(PointF a, PointF b, float radius) {
        // Bounding box of the segment grown by the radius and clipped to the bitmap; x1 and y1 are
        // exclusive.
        int x0 = Math.max(0, (int) (Math.min(a.x, b.x) - radius));
        int y0 = Math.max(0, (int) (Math.min(a.y, b.y) - radius));
        int x1 = Math.min(bitmap.getWidth(), (int) Math.ceil(Math.max(a.x, b.x) + radius));
        int y1 = Math.min(bitmap.getHeight(), (int) Math.ceil(Math.max(a.y, b.y) + radius));
        // A stroke lying wholly outside the photo gives an empty box and changes nothing.
        if (x0 >= x1 || y0 >= y1) {
            return;
        }
        int width = x1 - x0, height = y1 - y0;
        int[] pixels = new int[width * height];
        // Only the box is read and rewritten, which keeps each move event's work proportional to
        // the brush area.
        bitmap.getPixels(pixels, 0, width, x0, y0, width, height);
        float dx = b.x - a.x, dy = b.y - a.y, length2 = dx * dx + dy * dy;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Distances are measured from pixel centres.
                float px = x0 + x + 0.5f, py = y0 + y + 0.5f;
                // t is the pixel centre's projection onto the segment, clamped to [0, 1] to give
                // the nearest point on it; a zero length means the segment is a single point, so t
                // is 0.
                float t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - a.x) * dx + (py - a.y) * dy) / length2));
                float ex = px - a.x - t * dx, ey = py - a.y - t * dy;
                // Comparing squared distances avoids a square root. For a = (0, 0), b = (10, 0)
                // and radius 3, centre (12.5, 0.5) gives t = 1 and 2.5² + 0.5² = 6.5 ≤ 9, so that
                // pixel is erased.
                if (ex * ex + ey * ey <= radius * radius) {
                    pixels[y * width + x] = Color.TRANSPARENT;
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, x0, y0, width, height);
    }
}
