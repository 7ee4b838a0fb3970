/*
 * RecyclerView that removes its adapter whenever it leaves the window, so neither the adapter nor
 * its bound views outlive it.
 */
package com.mivorio.dev672710.app700702;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Passing true recycles the views currently shown as the adapter is removed.
		this.swapAdapter(null, true);
	}
}
