/*
 * Home screen with two entry points, both wired in onCreate. The My Creation button starts
 * AlbumActvity directly. The edit button asks any image picker for a result. That result returns
 * through onActivityResult, where PICK_IMAGE pairs it with the request before the chosen photo's
 * URI is passed on to ImageFrameEditing.
 */
package fennovio.naturephotoeditor.naturephotohd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fennovio.naturephotoeditor.naturephotohd.R;

/**
 * Home screen: opens My Creation, or lets the user pick a photo and hands it to ImageFrameEditing.
 */
public class Dashboard extends Activity {
    /**
     * Request code that lets onActivityResult tell the picker's answer apart from any other result
     * this activity receives.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        findViewById(R.id.btnMyCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, AlbumActvity.class));
            }
        });
        findViewById(R.id.btnEditPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for any other request code, starts nothing and leaves the
        // user on this screen.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ImageFrameEditing.class);
            // The URI is sent as a string under image_Uri, and ImageFrameEditing forwards that
            // same extra unchanged to EraserActivity.
            intent.putExtra("image_Uri", data.getData().toString());
            startActivity(intent);
        }
    }
}
