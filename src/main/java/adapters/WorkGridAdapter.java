package adapters;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrira.addface.invideo.eternal_Video_Player;

import java.util.ArrayList;

/**
 * Shows a thumbnail of each saved video, two tiles to a row; a tap plays it. The caller's list is
 * kept, not copied, so refilling it and calling notifyDataSetChanged shows the new entries.
 */
public final class WorkGridAdapter extends BaseAdapter {
    final Context context;
    final ArrayList<String> paths;

    public WorkGridAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {
        return paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView tile = new ImageView(context);
        int side = context.getResources().getDisplayMetrics().widthPixels * 500 / 1080;
        tile.setLayoutParams(new AbsListView.LayoutParams(side, side));
        tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tile shows as a plain frame where no thumbnail can be made.
        tile.setBackgroundColor(0xFF37474F);
        tile.setImageBitmap(ThumbnailUtils.createVideoThumbnail(paths.get(position), MediaStore.Images.Thumbnails.MINI_KIND));
        tile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, eternal_Video_Player.class);
                intent.putExtra("path", paths.get(position));
                context.startActivity(intent);
            }
        });
        return tile;
    }
}
