/*
 * Drives the saved-image screen with Robolectric, clicking its buttons and checking toasts and
 * started intents. Before each test a photo's path goes into the static
 * ImageFrameEditing.urlForShareImage, and every share intent is expected to carry a file Uri built
 * from that same path. The app-specific share test clicks each button twice. With default activity
 * checking the send intents start and can be read back. After checkActivities(true), each click is
 * expected to show a "not installed" toast instead.
 */
package fennovio.naturephotoeditor.naturephotohd.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import fennovio.naturephotoeditor.naturephotohd.R;

/** The saved screen, on a stored creation. */
@RunWith(RobolectricTestRunner.class)
public class SavedImageTest {
    private SavedImage saved;
    private Uri image;

    @Before
    public void open() throws Exception {
        image = EraserActivityTest.photo();
        // Set before the activity is built, so the screen already has this path when setup runs
        // its creation steps.
        ImageFrameEditing.urlForShareImage = image.getPath();
        saved = Robolectric.buildActivity(SavedImage.class).setup().get();
    }

    @Test
    public void saveSaysSaved() {
        saved.findViewById(R.id.llSaved).performClick();
        assertEquals("Saved Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesToEachAppOrSaysItIsMissing() {
        // Parallel arrays read by the same index, e.g. i = 1 pairs imgFacebook with
        // com.facebook.katana and "Facebook".
        int[] buttons = {R.id.llWhatsapp, R.id.imgFacebook, R.id.llInstagram};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        String[] names = {"WhatsApp", "Facebook", "Instagram"};
        for (int i = 0; i < 3; i++) {
            saved.findViewById(buttons[i]).performClick();
            // Taking the next started intent removes it, so each iteration sees only the intent
            // from its own click.
            Intent share = shadowOf(saved).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("image/*", share.getType());
            assertEquals(packages[i], share.getPackage());
            assertEquals(Uri.fromFile(new File(image.getPath())), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Only resolvable activities start: none of the three apps is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each click is expected to toast the app name followed by " doesn't installed", e.g.
        // "Instagram doesn't installed".
        for (int i = 0; i < 3; i++) {
            saved.findViewById(buttons[i]).performClick();
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareMoreOpensAChooser() {
        saved.findViewById(R.id.imgShareMore).performClick();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the plain send intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(image.getPath())), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeClearsTheTaskAndBackCloses() {
        saved.findViewById(R.id.imgHome).performClick();
        Intent home = shadowOf(saved).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), home.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the home intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(saved.isFinishing());

        // A fresh activity is built because the first one is already finishing after the home
        // click.
        SavedImage other = Robolectric.buildActivity(SavedImage.class).setup().get();
        other.findViewById(R.id.imgBack).performClick();
        assertTrue(other.isFinishing());
    }
}
