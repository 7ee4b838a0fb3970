/*
 * Converts a dp spacing to pixels once, then gives every grid item the same inset on all four
 * sides, so two neighbouring items together make the full gap.
 */
package com.mivorio.dev672710.app700702;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts an even gap, given in dp, between the items of a grid: half of it on each side of every
 * item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(final Context context, final float spacingDp) {
        // The halving happens after the conversion, and the cast truncates: 5dp at density 1.5 is
        // 7.5px, halved to 3.75 and stored as 3, so neighbours end up 6px apart.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                               final RecyclerView.State state) {
        // Every position gets the same inset, so the grid's outer edges get half a gap while inner
        // gaps get two halves.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
