package com.brivoria.battleship;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Pages side by side, one shown at a time. The pages stand apart by their width plus the padding
 * width; a move slides the gallery's scroll to the next or previous page. Only the page shown lies
 * under the gallery, so only it takes touches, with the same x, y.
 */
public class FlingGallery extends FrameLayout {
	int m_nPaddingWidth = 0;
	int m_nCurrent = 0;

	public FlingGallery(Context context) {
		super(context);
	}

	public void setPaddingWidth(int nWidth) {
		m_nPaddingWidth = nWidth;
	}

	/** Makes the view of every position at once and shows position 0. */
	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for(int i = 0; i < adapter.getCount(); i++)
			addView(adapter.getView(i, null, this));
		m_nCurrent = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int nWidth = right - left;
		for(int i = 0; i < getChildCount(); i++) {
			int x = i * (nWidth + m_nPaddingWidth);
			getChildAt(i).layout(x, 0, x + nWidth, bottom - top);
		}
	}

	public void moveNext() {
		if(m_nCurrent < getChildCount() - 1)
			ObjectAnimator.ofInt(this, "scrollX", ++m_nCurrent * (getWidth() + m_nPaddingWidth)).setDuration(300).start();
	}

	public void movePrevious() {
		if(m_nCurrent > 0)
			ObjectAnimator.ofInt(this, "scrollX", --m_nCurrent * (getWidth() + m_nPaddingWidth)).setDuration(300).start();
	}
}
