/*
 * Works on state that EditActivity owns: it reads baseBitmap and mainImage and writes
 * overlayBitmap. Nothing happens until a render has set baseBitmap, and the mask it creates keeps
 * that size until a new photo clears it.
 */
package com.yeffects.justlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

// 지우개 레이어: 터치 자국을 사진 좌표의 마스크(overlayBitmap)로 그리고, 손을 떼면 다시 렌더한다

public class EraserView extends View {
    private final EditActivity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public EraserView(EditActivity activity) {
        super(activity);
        this.activity = activity;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap base = activity.baseBitmap;
        if (base == null) {
            // Returning false with no base makes the view ignore the whole gesture.
            return false;
        }
        if (activity.overlayBitmap == null) {
            activity.overlayBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ALPHA_8);
        }
        // From this view's coordinates to the picture's, through the matrix that shows the picture
        ImageView image = activity.mainImage;
        // Adding this view's offset and subtracting the image's offset and padding gives a point
        // in the ImageView's content area; the inverted image matrix then turns it into bitmap
        // pixels.
        float[] point = {event.getX() + getLeft() - image.getLeft() - image.getPaddingLeft(),
                event.getY() + getTop() - image.getTop() - image.getPaddingTop()};
        Matrix toPicture = new Matrix();
        image.getImageMatrix().invert(toPicture);
        toPicture.mapPoints(point);
        // 24 screen pixels scaled to picture pixels: a picture shown at half size gets a stroke 48
        // pixels wide.
        paint.setStrokeWidth(toPicture.mapRadius(24f));
        // A new touch starts from its own point, so it does not join the previous stroke; the
        // zero-length line becomes a dot through the round cap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        new Canvas(activity.overlayBitmap).drawLine(lastX, lastY, point[0], point[1], paint);
        lastX = point[0];
        lastY = point[1];
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.new RenderTask().execute();
        }
        // Returning true keeps the move and up events coming to this view.
        return true;
    }
}
