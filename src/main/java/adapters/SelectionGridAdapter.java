/*
 * Adapter for a grid view in which the count and items come straight from the names array and each
 * id is its position. Each getView call builds a new square ImageView and decodes its bitmap from
 * assetFolder/name in the app's assets. convertView is never reused, so every bind opens and
 * decodes the asset again.
 */
package adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows each asset image assetFolder/name in a square tile, two tiles to a row of a 1080-px-wide
 * screen.
 */
public final class SelectionGridAdapter extends BaseAdapter {
    final Context context;
    final String[] names;
    final String assetFolder;

    public SelectionGridAdapter(Context context, String[] names, String assetFolder) {
        this.context = context;
        this.names = names;
        this.assetFolder = assetFolder;
    }

    public int getCount() {
        return names.length;
    }

    public Object getItem(int position) {
        return names[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView tile = new ImageView(context);
        // Side is 500/1080 of the screen width; for example, 720 * 500 / 1080 = 333 px.
        // Multiplying before dividing keeps integer division from losing precision.
        int side = context.getResources().getDisplayMetrics().widthPixels * 500 / 1080;
        tile.setLayoutParams(new AbsListView.LayoutParams(side, side));
        tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            // A missing asset throws IOException, which is logged, and the tile is still returned
            // with no image.
            InputStream inputStream = context.getAssets().open(assetFolder + "/" + names[position]);
            tile.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tile;
    }
}
