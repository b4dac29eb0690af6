/*
 * End-to-end run of the edit flow under Robolectric, with each activity built from the intent the
 * previous one started and results passed back through shadowOf(...).receiveResult. A swipe erases
 * part of the photo and the eraser saves it. ImageFrameEditing then copies the file into the album
 * folder, scans it, opens SavedImage and finishes. A freshly opened My Creation must list the new
 * file first, and a cancelled eraser must only close ImageFrameEditing.
 */
package fennovio.naturephotoeditor.naturephotohd.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;

import fennovio.naturephotoeditor.naturephotohd.R;

/** Dashboard, pick a photo, erase and save it, then SavedImage and My Creation show it. */
@RunWith(RobolectricTestRunner.class)
public class EditFlowTest {

    /** Dashboard with a photo picked: the ImageFrameEditing it opens, set up. */
    private ImageFrameEditing pickPhoto() throws Exception {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.btnEditPhoto).performClick();
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        // Stands in for the picker answering with the red photo's file URI as the result data.
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(EraserActivityTest.photo()));
        // Built from Dashboard's started intent so the image_Uri extra is the one Dashboard
        // actually put there.
        return Robolectric.buildActivity(ImageFrameEditing.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    @Test
    public void erasedPhotoIsStoredSharedAndListed() throws Exception {
        ImageFrameEditing editing = pickPhoto();
        // ImageFrameEditing starts the eraser for a result in onCreate, so it is waiting in the
        // for-result queue.
        Intent toEraser = shadowOf(editing).getNextStartedActivityForResult().intent;
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, toEraser).setup().get();
        // Lets work the eraser posted to the main looper run before the view is touched.
        shadowOf(Looper.getMainLooper()).idle();
        // Switches the eraser from zoom mode to erase mode before the swipe.
        eraser.findViewById(R.id.llEraser).performClick();
        RelativeLayout paintlayout = eraser.findViewById(R.id.paintlayout);
        EraserActivityTest.swipe(paintlayout.getChildAt(0), 40, 280, paintlayout.getChildAt(0).getHeight() / 2f);
        eraser.findViewById(R.id.imgSaved).performClick();
        // Advances the main looper by a second so the save's delayed steps finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The eraser's result code and intent are handed back by hand, because the activities are
        // not linked by a real stack here.
        shadowOf(editing).receiveResult(toEraser, shadowOf(eraser).getResultCode(), shadowOf(eraser).getResultIntent());

        File stored = new File(ImageFrameEditing.urlForShareImage);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Garden Photo HD Image"), stored.getParentFile());
        // A byte-for-byte copy of the eraser's temporary file has the same length.
        assertEquals(new File(Uri.parse(shadowOf(eraser).getResultIntent().getStringExtra("erase_image")).getPath()).length(), stored.length());
        // The stored path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(stored.getAbsolutePath()));
        // ImageFrameEditing finishes after the copy and does not stay behind SavedImage.
        assertTrue(editing.isFinishing());

        Intent saved = shadowOf(editing).getNextStartedActivity();
        assertEquals(SavedImage.class.getName(), saved.getComponent().getClassName());
        SavedImage savedImage = Robolectric.buildActivity(SavedImage.class, saved).setup().get();
        ImageView shown = savedImage.findViewById(R.id.shareimageview);
        // Same polling as the album test: the shared image reaches the ImageView asynchronously.
        for (int tries = 0; tries < 100 && shown.getDrawable() == null; tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shown.getDrawable());

        AlbumActvity album = Robolectric.buildActivity(AlbumActvity.class).setup().get();
        // The time-stamped name makes the newest file sort first in the album's descending order.
        assertEquals(stored.getAbsolutePath(), ((GridView) album.findViewById(R.id.gridviewAlbum)).getAdapter().getItem(0));
    }

    @Test
    public void leavingTheEraserWithoutSavingFinishes() throws Exception {
        ImageFrameEditing editing = pickPhoto();
        Intent toEraser = shadowOf(editing).getNextStartedActivityForResult().intent;
        // Clears the queue so the check below only sees activities started after the cancelled
        // result.
        shadowOf(editing).clearNextStartedActivities();
        // With RESULT_CANCELED the copy branch is skipped and the null data is never read.
        shadowOf(editing).receiveResult(toEraser, Activity.RESULT_CANCELED, null);
        assertTrue(editing.isFinishing());
        // Nothing opens; the activity just finishes.
        assertNull(shadowOf(editing).getNextStartedActivity());
    }
}
