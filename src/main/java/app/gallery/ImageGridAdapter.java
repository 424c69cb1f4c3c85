/*
 * Fills a grid with one cell per image path, each showing the image plus delete, preview and share
 * buttons. The adapter holds the caller's list itself, so deleting a cell removes the path from
 * that same list and refreshes the grid. Preview hands the path to eternal_PreviewActivity after
 * setting a static preview mode, and share offers the file to other apps through a chooser.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import utils.ViewSizer;

import com.velrira.addface.invideo.R;
import com.velrira.addface.invideo.imageedit.Activity.eternal_PreviewActivity;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

import java.io.File;
import java.util.ArrayList;

public final class ImageGridAdapter extends BaseAdapter {
    Context context;
    int imageHeight;
    int imageWidth;
    int layoutId;
    /**
     * The constructor replaces this with the list it is given, so the adapter and its caller share
     * one list object.
     */
    ArrayList<String> paths = new ArrayList();

    public ImageGridAdapter(Context c, ArrayList<String> selectedImages, int imageWidth, int imageHeight) {
        this.context = c;
        this.layoutId = R.layout.grid_image;
        this.paths = selectedImages;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public final int getCount() {
        return paths.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        View grid = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_image, null);
        PorterShapeImageView image = (PorterShapeImageView) grid.findViewById(R.id.image);
        ImageView del = (ImageView) grid.findViewById(R.id.delete);
        ImageView share = (ImageView) grid.findViewById(R.id.share);
        ImageView view = (ImageView) grid.findViewById(R.id.view);
        LinearLayout more = (LinearLayout) grid.findViewById(R.id.layout_more);
        ViewSizer.resize(context, (RelativeLayout) grid.findViewById(R.id.layout_tab), 820, 660);
        ViewSizer.resize(context, more, 135, 545);
        ViewSizer.resize(context, del, 120, 120);
        ViewSizer.resize(context, share, 120, 120);
        ViewSizer.resize(context, view, 120, 120);
        image.setImageURI(Uri.parse(paths.get(position)));
        del.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                File img = new File(paths.get(position));
                // The entry is removed only when the file existed and was deleted, so a failed
                // delete leaves the cell and shows no message. notifyDataSetChanged makes the grid
                // call getView again, which rebinds every listener to the shifted positions.
                if (img.exists() && img.delete()) {
                    paths.remove(position);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Image Deleted..!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Set before the activity starts, so the static value is already in place when the
                // preview activity runs.
                ViewSizer.previewMode = 1;
                Intent in = new Intent(context, eternal_PreviewActivity.class);
                in.putExtra("imageUri", paths.get(position));
                // Preview size is fixed at 300 by 300 and does not use the adapter's imageWidth
                // and imageHeight.
                in.putExtra("imageHeight", 300);
                in.putExtra("imageWidth", 300);
                context.startActivity(in);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + new File(paths.get(position)).getAbsolutePath()));
                context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });
        return grid;
    }
}
