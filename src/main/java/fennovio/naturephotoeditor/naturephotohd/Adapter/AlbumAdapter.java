/*
 * Backs a GridView with the list of path strings it was given. getItem returns the path and
 * getItemId the position. Each cell is an ImageView that is reused when the grid passes one back,
 * and its picture is requested asynchronously from the ImageLoader singleton.
 */
package fennovio.naturephotoeditor.naturephotohd.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * My Creation's grid: one square cell per image path, loaded through the shared ImageLoader that
 * MyApplication initialises.
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied, so the grid reflects whatever this list holds when it next
     * asks.
     */
    private final ArrayList<String> imagePaths;

    public AlbumAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has its size and scale type, so only its image needs setting
        // again.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Each side is a third of the display width, fixed when the cell is first created.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage("file://" + imagePaths.get(position), imageView);
        return imageView;
    }
}
