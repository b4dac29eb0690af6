/*
 * Drives EraserActivity and its ScaleImageEditView with synthetic touch events under Robolectric,
 * then reads alpha values straight from the view's working bitmap. Before each test, openPhoto
 * writes the red photo and opens the screen on its file URI. swipe and pinch build single-finger
 * and two-finger gestures, and photo and swipe are reused by the album and edit-flow tests. The
 * cases cover erasing, undo and redo, zoom mode, the brush slider, saving into Temp1, and the
 * failure paths for a blocked save or an unreadable photo.
 */
package fennovio.naturephotoeditor.naturephotohd.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import fennovio.naturephotoeditor.naturephotohd.R;

/** The eraser screen, opened on a red 100x100 photo: fitted, it is 320x320 on the 320px wide screen. */
@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    private EraserActivity eraser;
    private ScaleImageEditView view;

    /** Writes a photo file the user has, as a picker would name it. */
    static Uri photo() throws Exception {
        // Kept at the root of external storage, outside the album folder, so it never shows up in
        // My Creation.
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A file URI, which the eraser and ImageFrameEditing both open through the content
        // resolver.
        return Uri.fromFile(file);
    }

    @Before
    public void openPhoto() throws Exception {
        // Passes the URI as the string extra, just as ImageFrameEditing forwards it.
        Intent intent = new Intent().putExtra("image_Uri", photo().toString());
        eraser = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        // Runs posted main-thread work so the view is laid out before the tests read its size or
        // bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        // The edit view is the first child of paintlayout.
        view = (ScaleImageEditView) ((RelativeLayout) eraser.findViewById(R.id.paintlayout)).getChildAt(0);
    }

    /** One finger from (x0, y) to (x1, y) in view pixels; the photo's row 160 is at the view's middle. */
    static void swipe(View view, float x0, float x1, float y) {
        // All events share down time t and follow it in 10 ms steps.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Ten moves in equal steps; for 40 to 280 each step is 24 pixels, short enough for the
        // segment erase to leave no gaps.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /**
     * One finger goes down left of centre, a second joins, the two move apart or together in ten
     * steps from fromSpan to toSpan, and then they lift in reverse order.
     */
    private void pinch(float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - fromSpan / 2, cy, 0));
        // The pointer index 1 is packed into the action bits, marking the second finger as the one
        // going down.
        view.dispatchTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, fromSpan));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(twoFingers(t, t + 10 + i * 10, MotionEvent.ACTION_MOVE, cx, cy, fromSpan + (toSpan - fromSpan) * i / 10));
        }
        view.dispatchTouchEvent(twoFingers(t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, toSpan));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, cx - toSpan / 2, cy, 0));
    }

    private static MotionEvent twoFingers(long down, long t, int action, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The two fingers sit at cx ± span/2 on the same row, so the span equals their
            // distance apart.
            coords[i].x = cx + (i == 0 ? -span : span) / 2;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Two pointers with meta state, button state, device, edge flags, source and flags all 0
        // and precisions of 1.
        return MotionEvent.obtain(down, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the view's working bitmap, so coordinates are photo pixels, not view pixels.
     */
    private int alphaAt(int x, int y) {
        return Color.alpha(view.getBitmap().getPixel(x, y));
    }

    @Test
    public void erasesUndoesAndRedoesStrokes() {
        // The 100-pixel photo is fitted to 320 pixels and the view is 320 wide, so at scale 1
        // photo x equals view x.
        assertEquals(320, view.getBitmap().getWidth());
        assertEquals(Color.RED, view.getBitmap().getPixel(160, 160));

        // Erase mode; touches are gestures until this is clicked.
        eraser.findViewById(R.id.llEraser).performClick();
        float middle = view.getHeight() / 2f;
        swipe(view, 40, 280, middle);
        // The swipe through row 160 erased the centre, while row 100, sixty rows away, is beyond
        // the default brush.
        assertEquals(0, alphaAt(160, 160));
        assertEquals(255, alphaAt(160, 100));

        // Undo rebuilds from the fitted photo, so the centre is red again; redo erases it once
        // more.
        eraser.findViewById(R.id.llUndo).performClick();
        assertEquals(Color.RED, view.getBitmap().getPixel(160, 160));
        eraser.findViewById(R.id.llRedo).performClick();
        assertEquals(0, alphaAt(160, 160));

        // A new stroke empties the redo steps.
        eraser.findViewById(R.id.llUndo).performClick();
        // A new stroke at photo row 60 after undo clears the redo list.
        swipe(view, 40, 280, middle - 100);
        // Redo therefore has nothing to restore: row 160 stays opaque and only row 60 is erased.
        eraser.findViewById(R.id.llRedo).performClick();
        assertEquals(255, alphaAt(160, 160));
        assertEquals(0, alphaAt(160, 60));
    }

    @Test
    public void zoomModeDragsAndPinchesWithoutErasing() {
        eraser.findViewById(R.id.llZoom).performClick();
        // In zoom mode the same swipe moves the photo and erases nothing.
        swipe(view, 100, 200, view.getHeight() / 2f);
        assertTrue(view.isZoomedOrMoved());
        assertEquals(255, alphaAt(160, 160));

        view.ResizeBitmap();
        assertFalse(view.isZoomedOrMoved());
        // Widening the span from 200 to 300 zooms in about the view's centre.
        pinch(200, 300);
        assertTrue(view.isZoomedOrMoved());
        assertEquals(255, alphaAt(160, 160));
    }

    @Test
    public void brushSliderSetsTheStrokeWidth() {
        eraser.findViewById(R.id.llEraser).performClick();
        swipe(view, 40, 280, view.getHeight() / 2f - 100);
        // With the default brush, a stroke at row 60 leaves row 85 untouched, so its radius is
        // under 25 photo pixels.
        assertEquals(255, alphaAt(160, 60 + 25));

        // The brush button reveals the size slider.
        eraser.findViewById(R.id.imgBrush).performClick();
        SeekBar seek = eraser.findViewById(R.id.seek);
        assertEquals(View.VISIBLE, seek.getVisibility());
        seek.setProgress(80);
        swipe(view, 40, 280, view.getHeight() / 2f + 100);
        // After progress 80, a stroke at row 260 reaches row 285, which is about 25.5 pixels from
        // the stroke to that pixel's centre.
        assertEquals(0, alphaAt(160, 260 + 25));
    }

    @Test
    public void saveWritesTheErasedPhotoAndReturnsIt() {
        eraser.findViewById(R.id.llEraser).performClick();
        swipe(view, 40, 280, view.getHeight() / 2f);
        // Moving the photo before saving shows that the save uses the fitted-size bitmap, whatever
        // the view's offset.
        eraser.findViewById(R.id.llZoom).performClick();
        swipe(view, 100, 200, view.getHeight() / 2f);

        eraser.findViewById(R.id.imgSaved).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(eraser.isFinishing());
        // Result code 2 is the value ImageFrameEditing checks before copying.
        assertEquals(2, shadowOf(eraser).getResultCode());
        Uri saved = Uri.parse(shadowOf(eraser).getResultIntent().getStringExtra("erase_image"));
        File file = new File(saved.getPath());
        // Temporary output goes under Temp1 at the storage root, named Temp1_ followed by digits
        // and .png.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Temp1"), file.getParentFile());
        assertTrue(file.getName().matches("Temp1_\\d+\\.png"));
        Bitmap written = BitmapFactory.decodeFile(file.getPath());
        assertEquals(0, Color.alpha(written.getPixel(160, 160)));
        // The untouched row 60 keeps its red, so the PNG round trip preserves the colour.
        assertEquals(Color.RED, written.getPixel(160, 60));
    }

    @Test
    public void aFailedWriteIsNotReturnedAsSaved() throws Exception {
        // A plain file named Temp1 occupies the folder's path, so the save cannot write its
        // output.
        new File(Environment.getExternalStorageDirectory(), "Temp1").createNewFile();
        eraser.findViewById(R.id.imgSaved).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The screen stays open with no result set, leaving code 0, and a toast reports the
        // failure.
        assertFalse(eraser.isFinishing());
        assertEquals(0, shadowOf(eraser).getResultCode());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheScreen() throws Exception {
        // As on a device, data that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(Environment.getExternalStorageDirectory(), "notes.png");
        FileOutputStream out = new FileOutputStream(text);
        out.write("no image".getBytes());
        out.close();
        File missing = new File(Environment.getExternalStorageDirectory(), "missing.png");
        // Both a file that is not an image and a missing file close the screen with the same
        // toast.
        for (File file : new File[] {text, missing}) {
            Intent intent = new Intent().putExtra("image_Uri", Uri.fromFile(file).toString());
            EraserActivity opened = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
            assertTrue(opened.isFinishing());
            assertEquals("Image can not be opened", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backClosesTheScreen() {
        // The back button finishes the eraser without a result.
        eraser.findViewById(R.id.imgBack).performClick();
        assertTrue(eraser.isFinishing());
    }
}
