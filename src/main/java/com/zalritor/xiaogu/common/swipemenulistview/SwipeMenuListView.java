/*
 * Adds a swipe menu to list rows. setAdapter wraps the caller's adapter so that every row is a
 * SwipeRow, which places the menu just past the row's right edge. dispatchTouchEvent catches
 * horizontal drags and scrolls the whole row by scrollX, so the menu slides into view; on release
 * the row snaps fully open or fully closed. At most one row stays open, tracked in openRow. A
 * row's menu is built from menuCreator only the first time that row is bound without one, so set
 * the creator before the adapter if the first rows are to have menus.
 */
package com.zalritor.xiaogu.common.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 侧滑菜单列表: swiping a row to the left reveals the menu made by the SwipeMenuCreator;
 * tapping a menu item reports (row position, menu, item index).
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Smallest horizontal travel, in pixels, before a move counts as a swipe instead of a tap or a
     * vertical scroll.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * The touched row's scrollX at ACTION_DOWN. For an open row it equals the menu width, so a
     * drag continues from the open position.
     */
    private int startScroll;
    /**
     * Set by the move that starts a swipe and cleared on up or cancel; while it is set, the list's
     * own handling gets no move events.
     */
    private boolean swiping;
    /**
     * Row under the finger at ACTION_DOWN, or null when the touch is not on a SwipeRow (for
     * example a header or empty space).
     */
    private SwipeRow touchRow;
    /**
     * The single row left showing its menu. It is closed by the next touch that starts anywhere
     * else, or by a tap on one of its items.
     */
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter passes through unwrapped; any other adapter is wrapped so getView always
        // returns SwipeRow instances, which rowAt relies on.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Called when a horizontal swipe on a row begins; the parents must not take the gesture.
     */
    protected void onSwipeStart() {
        // Stops enclosing scroll containers from taking over the gesture once the row owns it.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchRow = rowAt(downX, downY);
                // A touch on any other row, or off the rows, snaps the open row shut before the
                // gesture goes on.
                if (openRow != null && openRow != touchRow) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                startScroll = touchRow == null ? 0 : touchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A swipe starts only if the row has a menu and the horizontal travel is past the
                // slop and larger than the vertical travel. It must also go left, or begin on a
                // row already scrolled open, so a rightward drag can close an open row but cannot
                // open a closed one. Example with a slop of 16: dx=-20 and dy=5 starts a swipe;
                // dx=20 on a closed row does not.
                if (!swiping && touchRow != null && touchRow.menuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && (dx < 0 || startScroll > 0)) {
                    swiping = true;
                    onSwipeStart();
                    // the list and the row stop their own press / scroll handling
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Sending a cancel through the normal dispatch clears any pressed state and
                    // stops ListView's own scroll tracking for this gesture.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // The new scroll is the starting scroll minus the finger travel, clamped to
                    // 0..menuWidth. Example with a 200 px menu: an open row (200) dragged right by
                    // 50 scrolls to 150; a closed row dragged left by 300 is capped at 200.
                    int x = startScroll - (int) dx;
                    touchRow.scrollTo(Math.max(0, Math.min(x, touchRow.menuWidth())), 0);
                    // Returning true without calling super keeps the move away from ListView, so
                    // the list does not also scroll vertically.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Snaps to whichever end is nearer. With a 200 px menu, a release at scrollX
                    // 120 opens the row and a release at 90 closes it.
                    if (touchRow.getScrollX() > touchRow.menuWidth() / 2) {
                        touchRow.scrollTo(touchRow.menuWidth(), 0);
                        openRow = touchRow;
                    } else {
                        touchRow.scrollTo(0, 0);
                        openRow = null;
                    }
                    // The up event is consumed, so a finished swipe never also counts as an item
                    // click.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private SwipeRow rowAt(float x, float y) {
        // Maps the touch point to an adapter position, then to a child index by subtracting the
        // first visible position, because children hold only the rows on screen.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * One row: the adapter's view, with the menu laid out just right of it.
     */
    private class SwipeRow extends ViewGroup {

        /**
         * Kept at child index 0, with menuLayout after it; onMeasure and onLayout address them
         * directly rather than by index.
         */
        View content;
        LinearLayout menuLayout;
        SwipeMenu menu;
        int position;

        SwipeRow(Context context, View content) {
            super(context);
            this.content = content;
            addView(content);
            menuLayout = new LinearLayout(context);
            addView(menuLayout);
        }

        void setContent(View view) {
            removeView(content);
            content = view;
            // Inserting at index 0 keeps the content in front of menuLayout in the child order, as
            // the constructor set it.
            addView(view, 0);
        }

        /**
         * Adds one ImageView per item, in item order, each as wide as the item and as tall as the
         * row. getView calls this only while menu is null, so the buttons are never added twice to
         * the same row.
         */
        void setMenu(SwipeMenu swipeMenu) {
            menu = swipeMenu;
            List<SwipeMenuItem> items = swipeMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView itemView = new ImageView(getContext());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                itemView.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    itemView.setImageResource(item.getIcon());
                }
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this row and clears openRow if it pointed here, then reports the
                        // position from the latest getView, so a recycled row reports its current
                        // item.
                        scrollTo(0, 0);
                        if (openRow == SwipeRow.this) {
                            openRow = null;
                        }
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuLayout.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Sum of the item widths; 0 when there is no menu or it has no items, which prevents
         * swiping at all.
         */
        int menuWidth() {
            int width = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.getMenuItems()) {
                    width += item.getWidth();
                }
            }
            return width;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content is measured at the list's full width, with the height taken from its own
            // layout params (wrap_content if it has none). The menu is measured at its total width
            // and at the content's height. The row itself claims only the list width, so the menu
            // lies outside its bounds until the row is scrolled.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = content.getMeasuredHeight();
            menuLayout.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The menu starts at x = width, just off the right edge. Scrolling the row by
            // menuWidth brings the menu exactly into view.
            menuLayout.layout(width, 0, width + menuLayout.getMeasuredWidth(), menuLayout.getMeasuredHeight());
        }
    }

    /**
     * Wraps the caller's adapter so that each row is a SwipeRow.
     */
    private class MenuAdapter implements ListAdapter {

        private ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                // The row's old content is handed to the wrapped adapter as its convertView, so
                // that adapter's own view recycling still works. If it returns a new view, that
                // view replaces the old one.
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row.setContent(content);
                }
            } else {
                row = new SwipeRow(getContext(), adapter.getView(position, null, parent));
            }
            if (row.menu == null && menuCreator != null) {
                SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                row.setMenu(menu);
            }
            // Updated on every bind because recycled rows move between positions, and the item
            // click listener reports this value.
            row.position = position;
            // A recycled row may have been left open, so it is closed before it shows another
            // item.
            row.scrollTo(0, 0);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes
            // this list without the wrapper doing anything.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so a recycled SwipeRow holds content of the same
            // type the wrapped adapter expects for its convertView.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
