/*
 * Checks that the application's gallery refresh hands a file's path to the media scanner, and that
 * the deleting variant also removes the media-store row the scanner reports and broadcasts its
 * Uri. A shadow replaces MediaScannerConnection.scanFile so each scan records its paths and then
 * completes at once with the Uri held in a static field. The test fills that field with a newly
 * inserted image row before calling either method. The plain refresh must leave that row in place
 * before the delete check runs.
 */
package fennovio.naturephotoeditor.naturephotohd.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/** The media scanner hand-offs, with a scanner that reports each file as the media-store entry found. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyApplicationTest.ScannerFindingEntry.class)
public class MyApplicationTest {

    @Implements(MediaScannerConnection.class)
    public static class ScannerFindingEntry extends ShadowMediaScannerConnection {
        /**
         * Shared between the test and the shadow; it must be set before any scan, or the callback
         * receives a null Uri.
         */
        static Uri found;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Delegating to the parent keeps the paths that getSavedPaths reports; the callback
            // then runs synchronously, so the caller's completion logic has finished before
            // scanFile returns.
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            // Only the first path is reported, so a non-null callback and at least one path are
            // expected.
            callback.onScanCompleted(paths[0], found);
        }
    }

    /**
     * Rows matching the Uri: 1 while the inserted image exists, 0 once it is gone.
     */
    private static int count(ContentResolver resolver, Uri uri) {
        return resolver.query(uri, null, null, null, null).getCount();
    }

    @Test
    public void refreshGalleryScansAndRefreshDeleteGalleryAlsoDeletes() {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        ContentResolver resolver = application.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "creation.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The insert returns the row's content Uri, which is the entry the scanner will report for
        // any file.
        ScannerFindingEntry.found = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The file is never written; only its absolute path reaches the scanner.
        File file = new File(application.getCacheDir(), "creation.png");

        application.refreshGallery(file);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        // The plain refresh leaves the row in place.
        assertEquals(1, count(resolver, ScannerFindingEntry.found));

        application.refreshdeleteGallery(file);
        assertEquals(0, count(resolver, ScannerFindingEntry.found));
        // The first broadcast sent by the application carries the scanned entry's Uri as its data.
        assertEquals(ScannerFindingEntry.found, shadowOf(application).getBroadcastIntents().get(0).getData());
    }
}
