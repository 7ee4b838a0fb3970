/*
 * Grid layout manager that, once attached, swaps its span count for a column count fitted to the
 * RecyclerView's real width. On attach it keeps a weak reference to the view and calls
 * computeColumnCount. If the view has no width yet, a one-shot global layout listener repeats the
 * computation after layout. With no view attached, or adaptive columns turned off in ScreenUtils,
 * the given count is used unchanged.
 */
package com.mivorio.dev672710.app700702;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Holds the count last passed to this class's setSpanCount, so after attach it is the computed
     * column count.
     */
    protected int spanCount;

    /**
     * Weak so the manager never keeps the view alive; emptied on detach, which makes
     * computeColumnCount return its input.
     */
    protected WeakReference<RecyclerView> recyclerView;

    public ColumnGridLayoutManager(final Context context,
                                   final int spanCount) {
        super(context,
              spanCount);
        recyclerView = new WeakReference<RecyclerView>(null);
    }

    public void setSpanCount(final int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = new WeakReference<RecyclerView>(recyclerView);
        setSpanCount(computeColumnCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView view,
                                     final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = new WeakReference<RecyclerView>(null);
    }

    protected final int computeColumnCount(final int spanCount) {
        final RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return spanCount;
        }

        if (recyclerView.getWidth() == 0) {
            // Not laid out yet; recompute once the view has a width.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
            return spanCount;
        }

        final Context context = recyclerView.getContext();
        if (ScreenUtils.useAdaptiveColumns(context)) {
            // The loop tries spanCount to spanCount+8 columns, keeps the one whose width is
            // closest to this ideal, and stops once the gap grows; ties keep the smaller count.
            // Example: reference 1080 and spanCount 3 give ideal 360; on a 1600-wide view the
            // widths are 533 (gap 173), 400 (40), 320 (40, tie) and 266 (94, stop), so 4 columns.
            final int idealColumnWidth = ScreenUtils.getReferenceWidth(context) / spanCount;
            final int width = recyclerView.getWidth();
            int lastDelta = Integer.MAX_VALUE;
            int bestDelta = Integer.MAX_VALUE;
            int columnCount = spanCount;
            for (int i = 0; i < 9; i++) {
                final int currentColumnCount = spanCount + i;
                final int currentColumnWidth = width / currentColumnCount;
                final int delta = Math.abs(currentColumnWidth - idealColumnWidth);
                if (delta < bestDelta) {
                    columnCount = currentColumnCount;
                    bestDelta = delta;
                } else if (delta > lastDelta) {
                    break;
                }

                lastDelta = delta;
            }

            return columnCount;
        }

        return spanCount;
    }

    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountLayoutListener(final RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Unregisters first so the listener fires only once, using the older method name before
         * Jelly Bean.
         */
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanCount(computeColumnCount(spanCount));
        }
    }

}
