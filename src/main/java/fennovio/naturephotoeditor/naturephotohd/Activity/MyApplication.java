/*
 * Sets up process-wide state when the app starts and offers helpers that make the media store pick
 * up or drop one saved file. onCreate first calls Utils.changeCalLocationService, then builds a
 * user-agent string from the system http.agent property plus this package's version and stores it,
 * and finally configures the shared Universal Image Loader singleton, which must be initialised
 * before any screen asks it to display an image. Both gallery helpers ask MediaScannerConnection
 * to scan a file; the delete variant also removes the scanned entry once the scanner reports its
 * URI.
 */
package fennovio.naturephotoeditor.naturephotohd.Activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import fennovio.naturephotoeditor.naturephotohd.utils.Utils;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.changeCalLocationService(true, getApplicationContext());

        try {
            // Wraps version code and name as (code;name), so versionCode 7 with versionName "1.3"
            // yields "(7;1.3)"; package info for this app's own package is fetched once for each
            // part.
            final String versionSuffix = "(" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode +
                            ";" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName + ")";

            // The suffix is appended to the platform's default agent with no separator, and the
            // result is saved under the preference key USER_AGENT.
            final String http_user_agent = System.getProperty("http.agent") + versionSuffix;
            Utils.setPref(getApplicationContext(), "USER_AGENT", http_user_agent);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only skips the user agent; execution falls through, so the image
            // loader is still set up.
            System.out.println("" + e.toString());
        }

        initImageLoader();
    }

    public void resumeAdd() {
    }

    public void initImageLoader() {
        try {
            // Passing true prefers external storage for the cache and falls back to internal
            // storage when external is unavailable.
            File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
            System.out.println("RobincacheDir:" + cacheDir.getAbsolutePath());

            // Defaults for every display call that brings no options of its own: decoded bitmaps
            // are kept in memory and on disk, EXIF orientation is applied, pixels use 4 bytes
            // each, and images are scaled to exactly the target size.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2) so decoding yields to the
            // UI thread; only one size per image URI stays in memory, held by weak references the
            // garbage collector may clear, and the disk cache in cacheDir has no size limit.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).
                    denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new UnlimitedDiscCache(cacheDir))
                    .defaultDisplayImageOptions(defaultOptions).build();

            // Any exception before this call is only printed, which leaves the loader
            // uninitialised.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    /**
     * Scans the file and, when the asynchronous callback receives a content URI, deletes that
     * media store entry and then broadcasts an intent for the same URI; every error is printed and
     * swallowed.
     */
    public void refreshdeleteGallery(File mCurrentPhotoPath) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mCurrentPhotoPath.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    System.out.println("RobinGallery Refreshed Successfully");
                    try {
                        if (path != null) {
                            System.out.println("RobinGallery Refreshed path:" + path);
                        }

                        if (uri != null) {
                            System.out.println("RobinGallery Refreshed uri:" + uri);

                            try {
                                // The delete passes no selection, so it targets just the row the
                                // scanner's URI names.
                                getApplicationContext().getContentResolver().delete(uri, null, null);

                                // From API 19 a per-item scan broadcast is sent; below it, the
                                // mount broadcast carries the URI.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    try {
                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        mediaScanIntent.setData(uri);
                                        getApplicationContext().sendBroadcast(mediaScanIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    try {
                                        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception e) {
                                System.out.println("" + e.toString());
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("" + e.toString());
                    }
                }
            });

        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    /**
     * Same scan as refreshdeleteGallery, but the callback only logs the path and URI, so the file
     * stays in the media store.
     */
    public void refreshGallery(File mCurrentPhotoPath) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mCurrentPhotoPath.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    System.out.println("RobinGallery Refreshed Successfully");
                    try {
                        if (uri != null) {
                            System.out.println("RobinGallery Refreshed uri:" + uri);
                        }

                        if (path != null) {
                            System.out.println("RobinGallery Refreshed path:" + path);
                        }
                    } catch (Exception e) {
                        System.out.println("" + e.toString());
                    }
                }
            });

        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }
}
