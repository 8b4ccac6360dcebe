/*
 * Shows a bitmap decoded from a stream at the view's full width, and a vertical drag scrolls it
 * between its top and bottom edges. setImage decodes on a new thread and posts the result to the
 * main thread, where bitmap and offsetY are set together. onDraw moves the canvas up by offsetY
 * and then scales it by the view width over the bitmap width. onTouchEvent updates offsetY on each
 * move and treats a touch that never left the touch slop as a click.
 */
package com.zalritor.xiaogu.common.longimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.InputStream;

/**
 * 长图: shows a tall picture scaled to the view's width; dragging scrolls it up and down.
 */
public class LargeImageView extends View {

    private Bitmap bitmap;
    /**
     * Scroll position in view pixels, kept between 0 and maxOffset().
     */
    private float offsetY;
    private float lastY;
    /**
     * downY is where the gesture began, used for the slop test; lastY is the previous event, used
     * for move deltas.
     */
    private float downY;
    private boolean moved;
    private int touchSlop;
    /**
     * Posts the decoded bitmap back to the UI thread, the only thread that may touch the view.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // a tall bitmap can exceed the largest texture, so this view draws in software
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Reads and decodes the stream on a worker thread (the stream may be a network body), then
     * shows the picture from its top.
     */
    public void setImage(final InputStream is) {
        new Thread() {
            @Override
            public void run() {
                // decodeStream returns null for undecodable data; bitmap then becomes null and
                // onDraw draws nothing.
                final Bitmap decoded = BitmapFactory.decodeStream(is);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = decoded;
                        offsetY = 0;
                        requestLayout();
                        invalidate();
                    }
                });
            }
        }.start();
    }

    private float scale() {
        // E.g. a 1080 px wide view and a 540 px wide bitmap give 2.0.
        return (float) getWidth() / bitmap.getWidth();
    }

    private float maxOffset() {
        // E.g. a 540×3000 bitmap at scale 2 is 6000 px tall; in a 1920 px view the offset can
        // reach 4080, and a picture shorter than the view gives 0.
        return Math.max(0, bitmap.getHeight() * scale() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = scale();
        canvas.save();
        // Translating before scaling keeps offsetY in view pixels rather than bitmap pixels.
        canvas.translate(0, -offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    // Once past the slop, moved stays true for the rest of the gesture.
                    moved = true;
                }
                if (bitmap != null) {
                    // Dragging down lowers the offset to show higher parts; e.g. offset 100 and a
                    // 150 px drag down give -50, clamped to 0.
                    offsetY = Math.max(0, Math.min(offsetY - (event.getY() - lastY), maxOffset()));
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        // Returning true for every action keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }
}
