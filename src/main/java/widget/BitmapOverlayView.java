package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws its bitmap centred in the parent, moved by a drag and scaled by a two-finger pinch. The
 * rest of the view stays transparent. A disabled view, or a touch that starts off the bitmap,
 * takes no touches, so they fall through to the views below.
 */
public final class BitmapOverlayView extends View {
    final Bitmap bitmap;
    float offsetX, offsetY;
    float scale = 1f;
    float lastX, lastY;
    float pinchDistance;

    public BitmapOverlayView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    RectF bounds() {
        float halfWidth = bitmap.getWidth() * scale / 2;
        float halfHeight = bitmap.getHeight() * scale / 2;
        float centreX = getWidth() / 2f + offsetX;
        float centreY = getHeight() / 2f + offsetY;
        return new RectF(centreX - halfWidth, centreY - halfHeight, centreX + halfWidth, centreY + halfHeight);
    }

    static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, bounds(), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!bounds().contains(event.getX(), event.getY())) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchDistance = distance(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float newDistance = distance(event);
                    if (pinchDistance > 0) {
                        scale *= newDistance / pinchDistance;
                    }
                    pinchDistance = newDistance;
                } else {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is now.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
        }
        return true;
    }
}
