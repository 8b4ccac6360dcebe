/*
 * Draws a vertical wheel of strings: the selected string sits centred, and up to two neighbours on
 * each side are drawn smaller and fainter the further they are from the centre. A vertical drag
 * builds up moveLen. Each half item-space of drag moves selected by one, wrapping round the list,
 * and leaves the remainder in moveLen. On release or cancel the offset snaps to zero and the
 * listener gets the selected string. All sizes come from the view's height.
 */
package com.zalritor.xiaogu.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: the selected text large in the middle, its neighbours smaller above and below.
 * Dragging up or down changes the selection (the list wraps round); onSelect is called on release.
 */
public class PickerView extends View {

    private List<String> data = new ArrayList<>();
    private int selected;
    /**
     * moveLen is the drag offset in pixels not yet turned into a selection change. During a move
     * it is kept within half an item space either side.
     */
    private float moveLen;
    private float lastY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener selectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        // The list is kept, not copied, and the selection goes back to its first entry.
        // setSelected must come after setData because of that reset.
        this.data = data;
        selected = 0;
        moveLen = 0;
        invalidate();
    }

    public void setSelected(String text) {
        int index = data.indexOf(text);
        if (index >= 0) {
            selected = index;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 150dp. The width takes whatever the spec offers.
        int height = (int) (150 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float maxTextSize() {
        // With the view 300px tall, text is at most 60px and items sit 84px apart.
        return getHeight() / 5f;
    }

    private float itemSpace() {
        return maxTextSize() * 1.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = data.size();
        if (n == 0) {
            return;
        }
        for (int i = -2; i <= 2; i++) {
            // Short lists skip the outer slots so that one string does not show twice. Three items
            // draw slots -1..1, two items draw -1..1 (both neighbours are the same item), and one
            // item draws only the centre.
            if (Math.abs(i) > n / 2 && i != 0) {
                continue;
            }
            float offset = i * itemSpace() + moveLen;
            // Size and opacity fall off linearly with distance from the centre. With height 300,
            // itemSpace 84 and moveLen 0, the slot at i = 1 has scale 0.44, text size 43.2 and
            // alpha 157.
            float scale = Math.max(0f, 1f - Math.abs(offset) / (getHeight() / 2f));
            paint.setTextSize(maxTextSize() * (0.5f + 0.5f * scale));
            paint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on the slot's
            // offset rather than sitting them on it.
            float baseline = getHeight() / 2f + offset - (fm.ascent + fm.descent) / 2f;
            // The double modulo wraps negative indexes: with selected 0, i = -1 and n = 5, the
            // index is ((-1 % 5) + 5) % 5 = 4.
            canvas.drawText(data.get(((selected + i) % n + n) % n), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // The parent is kept from intercepting from the first touch, so the vertical drag
                // is not taken by an enclosing scroll view.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                float space = itemSpace();
                // Dragging down past half a space shows the previous item. With space 84, moveLen
                // 100 turns into one step back and leaves 16. The loops handle fast moves that
                // cross several items at once.
                while (moveLen > space / 2) {
                    moveLen -= space;
                    selected = (selected - 1 + data.size()) % data.size();
                }
                while (moveLen < -space / 2) {
                    moveLen += space;
                    selected = (selected + 1) % data.size();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover offset is dropped, which snaps the wheel to the selected item.
                moveLen = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(data.get(selected));
                }
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
