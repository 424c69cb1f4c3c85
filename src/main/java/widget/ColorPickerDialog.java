/*
 * show builds a new AlertDialog listing NAMES on each call. Tapping a row passes the colour at the
 * same index in COLORS to the listener. Cancelling the dialog calls nothing.
 */
package widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Offers a handful of colours by name and hands the chosen one to the listener.
 */
public final class ColorPickerDialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * NAMES and COLORS are parallel arrays: index 2 is "Red" and Color.RED. Both must keep the
     * same length and order, or a tap hands over the wrong colour or overruns COLORS.
     */
    static final String[] NAMES = {"White", "Black", "Red", "Green", "Blue", "Yellow"};
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    final Context context;
    final OnColorSelectedListener listener;

    public ColorPickerDialog(Context context, OnColorSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle("Background Colour").setItems(NAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorSelected(COLORS[which]);
            }
        }).show();
    }
}
