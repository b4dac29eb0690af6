/*
 * Checks the app start under Robolectric. The manifest's application class must run its setup,
 * storing a user agent string and initialising the image loader. The launcher Dashboard's two
 * buttons must start My Creation and an image picker.
 */
package fennovio.naturephotoeditor.naturephotohd.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fennovio.naturephotoeditor.naturephotohd.R;

/** The app's start: MyApplication from the manifest, then the launcher Dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheApplicationAndOpensDashboard() {
        // Robolectric creates the application class named in the manifest, so this confirms
        // MyApplication is registered there.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Start-up stores, under USER_AGENT, the http.agent system property followed by the suffix
        // "(1;1.0)".
        assertEquals(System.getProperty("http.agent") + "(1;1.0)", PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("USER_AGENT", null));
        // The loader must already be initialised, because AlbumAdapter calls
        // ImageLoader.getInstance().displayImage without setting it up.
        assertTrue(ImageLoader.getInstance().isInited());

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.btnMyCreation).performClick();
        // My Creation is started with plain startActivity, so it is read from the ordinary
        // started-activity queue.
        assertEquals(AlbumActvity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        dashboard.findViewById(R.id.btnEditPhoto).performClick();
        // The picker is started for a result, so it appears in the for-result queue instead.
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
    }
}
