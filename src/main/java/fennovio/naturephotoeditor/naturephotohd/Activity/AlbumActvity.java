/*
 * Shows the images saved in a folder under the public Pictures directory in a grid, or a
 * placeholder view when that folder yields none. On every resume it clears the shared
 * Common.IMAGEALLARY list and refills it with Common.listAllImages. It then sorts and reverses the
 * list and binds it to an AlbumAdapter. On Android M and later it asks for read-storage permission
 * at creation, and it refetches the list when the permission result arrives.
 */
package fennovio.naturephotoeditor.naturephotohd.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;

import fennovio.naturephotoeditor.naturephotohd.Adapter.AlbumAdapter;
import fennovio.naturephotoeditor.naturephotohd.R;
import fennovio.naturephotoeditor.naturephotohd.utils.Common;

public class AlbumActvity extends Activity {
    private static final int MY_REQUEST_CODE = 5;
    private ImageView bback;
    private ImageView imgNoVideo;
    private GridView gridviewAlbum;
    private AlbumAdapter galleryAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // The runtime request happens only on API 23 and later; older versions skip it entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the view setup runs from onResume, the list is rebuilt each time the screen
        // returns to the foreground, not only on first creation.
        initView();
    }

    private void initView() {
        imgNoVideo = findViewById(R.id.imgNoVideo);


        this.gridviewAlbum = findViewById(R.id.gridviewAlbum);
        getImages();

        // The placeholder-or-grid choice depends only on the list size, so it is unaffected by the
        // sort and reverse that run afterwards.
        if (Common.IMAGEALLARY.size() <= 0) {
            AlbumActvity.this.imgNoVideo.setVisibility(View.VISIBLE);
            AlbumActvity.this.gridviewAlbum.setVisibility(View.GONE);
        } else {
            AlbumActvity.this.imgNoVideo.setVisibility(View.GONE);
            AlbumActvity.this.gridviewAlbum.setVisibility(View.VISIBLE);
        }

        bback = findViewById(R.id.back);
        bback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sorting and then reversing gives descending natural order, e.g. [a, c, b] becomes [a, b,
        // c] and then [c, b, a].
        Collections.sort(Common.IMAGEALLARY);
        Collections.reverse(Common.IMAGEALLARY);
        this.galleryAdapter = new AlbumAdapter(AlbumActvity.this, Common.IMAGEALLARY);
        AlbumActvity.this.gridviewAlbum.setAdapter(AlbumActvity.this.galleryAdapter);

    }
    private void getImages() {
        fetchImage();
    }

    private void fetchImage() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Garden Photo HD Image");
        // The list is static and shared, so clearing it first means it holds only the results of
        // this scan.
        Common.IMAGEALLARY.clear();
        Common.listAllImages(new File(file.getAbsolutePath() + "/"));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_REQUEST_CODE:
                // This runs whatever grantResults contains, and it refills only the shared list
                // without touching the grid's adapter.
                fetchImage();
                break;

            default:
                break;
        }
    }
}
