/*
 * Robolectric tests of AlbumActvity, always opened with the intent that Dashboard's My Creation
 * button actually starts. Image files are written into the same Pictures subfolder
 * ImageFrameEditing saves to, and the tests check the listing order, how non-images and subfolders
 * are handled, the empty placeholder, the storage permission request, rescanning, and the back
 * button.
 */
package fennovio.naturephotoeditor.naturephotohd.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import fennovio.naturephotoeditor.naturephotohd.R;
import fennovio.naturephotoeditor.naturephotohd.utils.Common;

/** My Creation, opened from Dashboard's album button. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActvityTest {
    /**
     * The folder ImageFrameEditing stores creations in, which is the one the album lists.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Garden Photo HD Image");

    /**
     * Builds the album from Dashboard's own started intent, so a change to that intent is caught
     * here too.
     */
    private ActivityController<AlbumActvity> openFromDashboard() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.btnMyCreation).performClick();
        return Robolectric.buildActivity(AlbumActvity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
    }

    /** Copies the red test photo to the album under the given name. */
    private File image(String name) throws Exception {
        File file = new File(folder, name);
        // Creating the parent lets names with a subfolder, such as old/Image_050.jpg, be written.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Copies the real PNG bytes from EraserActivityTest.photo, so every file decodes whatever
        // its extension says.
        out.write(java.nio.file.Files.readAllBytes(new File(EraserActivityTest.photo().getPath()).toPath()));
        out.close();
        return file;
    }

    @Test
    public void gridShowsEveryImageNewestNameFirst() throws Exception {
        File a = image("Image_100.png");
        File b = image("old/Image_050.jpg");
        File c = image("Image_200.jpeg");
        // A file without an image extension must not be listed, which is why the count below is 3
        // and not 4.
        new File(folder, "notes.txt").createNewFile();

        AlbumActvity album = openFromDashboard().get();
        GridView grid = album.findViewById(R.id.gridviewAlbum);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.imgNoVideo).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // Descending natural order of the paths: the subfolder "old" sorts after the files beside it.
        assertEquals(Arrays.asList(b.getPath(), c.getPath(), a.getPath()),
                Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1), grid.getAdapter().getItem(2)));

        // Images load off the main thread. This polls for up to 100 × 50 ms, idling the main
        // looper so the loader's posted display steps can run, and waits on the last cell.
        for (int tries = 0; tries < 100 && ((ImageView) grid.getChildAt(2)).getDrawable() == null; tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i)).getDrawable());
        }
    }

    @Test
    public void emptyOrMissingFolderShowsThePlaceholder() {
        // The folder does not exist yet in this first case.
        AlbumActvity album = openFromDashboard().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.imgNoVideo).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.gridviewAlbum).getVisibility());

        // Second case: the folder exists but holds no images, and the placeholder must still show.
        folder.mkdirs();
        album = openFromDashboard().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.imgNoVideo).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.gridviewAlbum).getVisibility());
    }

    @Test
    public void asksForStorageAndRescansOnCode5() throws Exception {
        AlbumActvity album = openFromDashboard().get();
        // Opening the album asks for READ_EXTERNAL_STORAGE with request code 5.
        assertEquals(5, shadowOf(album).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(album).getLastRequestedPermission().requestedPermissions[0]);

        // Written after the album opened, so only a rescan can list it.
        File added = image("Image_300.png");
        // The grant arrays are empty in both calls, so only the request code decides whether a
        // rescan happens; code 4 leaves the list empty.
        album.onRequestPermissionsResult(4, new String[0], new int[0]);
        assertTrue(Common.IMAGEALLARY.isEmpty());
        album.onRequestPermissionsResult(5, new String[0], new int[0]);
        // After code 5 the list holds exactly the one new file.
        assertEquals(Arrays.asList(added.getPath()), Common.IMAGEALLARY);
    }

    @Test
    public void backClosesTheScreen() {
        AlbumActvity album = openFromDashboard().get();
        album.findViewById(R.id.back).performClick();
        assertTrue(album.isFinishing());
    }
}
