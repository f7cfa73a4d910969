/*
 * A vertical track holding one grey handle 48dp tall, converting between a 0 to 1 proportion and
 * both the handle's Y and the list's adapter position. A drag marks the handle selected and moves
 * both handle and list. The list's scroll listener moves the handle only while it is not selected,
 * so a drag and the resulting scroll don't pull the handle two ways. setRecyclerView has to be
 * called before a drag can scroll anything.
 */
package com.selravo.footlivescores.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A handle beside a RecyclerView: dragging it scrolls the list to the same proportion, and
 * scrolling the list moves the handle.
 */
public class FastScroller extends LinearLayout {

    /**
     * The handle's selected state doubles as the "dragging" flag, read by the scroll listener.
     */
    private final View handle;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // While the handle is dragged, it leads and the list follows.
            if (!handle.isSelected()) {
                // The range is the content height minus the visible height. For a range of 1000
                // and an extent of 400, scrollable space is 600, so an offset of 300 gives 0.5.
                // When everything fits, the range is 0 and the proportion is 0, which avoids
                // dividing by zero.
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                setHandlePosition(range > 0 ? (float) rv.computeVerticalScrollOffset() / range : 0);
            }
        }
    };

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        handle = new View(context);
        handle.setBackgroundColor(Color.GRAY);
        addView(handle, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            // Detaching from the previous list stops it from moving this handle afterwards. The
            // new list must not be null, since addOnScrollListener is called on it.
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                handle.setSelected(true);
                // Touch Y over track height gives the proportion: Y 200 on an 800 px track is
                // 0.25. Before layout the height is 0, so the proportion is 0. Returning true
                // keeps move and up events coming after the down.
                float proportion = getHeight() > 0 ? event.getY() / getHeight() : 0;
                setHandlePosition(proportion);
                setRecyclerViewPosition(proportion);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection hands control back to the scroll listener.
                handle.setSelected(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setRecyclerViewPosition(float proportion) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            int count = recyclerView.getAdapter().getItemCount();
            // The index is proportion × count, clamped to 0 and count - 1. With 11 rows, dragging
            // to the bottom gives 11, clamped to 10. With 0 rows, the clamp yields 0.
            int position = Math.max(0, Math.min(count - 1, (int) (proportion * count)));
            recyclerView.scrollToPosition(position);
        }
    }

    private void setHandlePosition(float proportion) {
        float clamped = Math.max(0, Math.min(1, proportion));
        // The top sits at 0 and the bottom at track height minus handle height, so the handle
        // stays inside the track. On an 800 px track with a 96 px handle, 0.5 gives 352.
        handle.setY(clamped * (getHeight() - handle.getHeight()));
    }
}
