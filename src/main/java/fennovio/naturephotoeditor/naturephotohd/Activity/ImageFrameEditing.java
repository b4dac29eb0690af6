package fennovio.naturephotoeditor.naturephotohd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Joins the edit flow: sends the photo picked on Dashboard to EraserActivity, stores the erased
 * result in the folder My Creation lists, and opens SavedImage on it.
 */
public class ImageFrameEditing extends Activity {
    private static final int ERASE_IMAGE = 1;
    /** Path of the last stored creation; SavedImage shows and shares it. */
    public static String urlForShareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, EraserActivity.class);
            intent.putExtra("image_Uri", getIntent().getStringExtra("image_Uri"));
            startActivityForResult(intent, ERASE_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ERASE_IMAGE && resultCode == 2) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Garden Photo HD Image");
            folder.mkdirs();
            // A time-stamped name, so My Creation's descending sort puts the newest first.
            File file = new File(folder, "Image_" + System.currentTimeMillis() + ".png");
            try {
                InputStream in = getContentResolver().openInputStream(Uri.parse(data.getStringExtra("erase_image")));
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                urlForShareImage = file.getAbsolutePath();
                ((MyApplication) getApplication()).refreshGallery(file);
                startActivity(new Intent(this, SavedImage.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
