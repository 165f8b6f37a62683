package com.brivoria.battleship;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Animation and bitmap helpers for the screens' own views.
 */
public class MyImage {

	/**
	 * Moves the view by the given pixels. The interpolator is named: "bound" bounces, "accelerate"
	 * speeds up, any other is linear. A repeat of -1 goes on for ever, each pass running back the
	 * way it came, so the view bobs.
	 */
	public void TransAnimation(Activity act, View view, String sInterpolator, AnimationListener listener,
			float fromX, float toX, float fromY, float toY, boolean bFillAfter, int nDuration, int nRepeat)
	{
		Animation ani = new TranslateAnimation(fromX, toX, fromY, toY);
		int idInterpolator = android.R.anim.linear_interpolator;
		if(sInterpolator.equals("bound"))
			idInterpolator = android.R.anim.bounce_interpolator;
		else if(sInterpolator.equals("accelerate"))
			idInterpolator = android.R.anim.accelerate_interpolator;
		ani.setInterpolator(AnimationUtils.loadInterpolator(act, idInterpolator));
		ani.setDuration(nDuration);
		ani.setFillAfter(bFillAfter);
		ani.setRepeatCount(nRepeat);
		ani.setRepeatMode(Animation.REVERSE);
		ani.setAnimationListener(listener);
		view.startAnimation(ani);
	}

	/**
	 * Swings the view between the two angles about the middle of width x height while it moves,
	 * both parts repeating back and forth nRepeat times (-1 for ever).
	 */
	public void RotateTranAnimation(View view, float fromDegrees, float toDegrees, int nWidth, int nHeight,
			int nRotateDuration, float fromX, float toX, float fromY, float toY, int nTranslateDuration,
			int nRepeat, AnimationListener listener)
	{
		AnimationSet animSet = new AnimationSet(true);
		Animation ani = new RotateAnimation(fromDegrees, toDegrees, nWidth / 2f, nHeight / 2f);
		ani.setDuration(nRotateDuration);
		ani.setRepeatCount(nRepeat);
		ani.setRepeatMode(Animation.REVERSE);
		animSet.addAnimation(ani);

		ani = new TranslateAnimation(fromX, toX, fromY, toY);
		ani.setDuration(nTranslateDuration);
		ani.setRepeatCount(nRepeat);
		ani.setRepeatMode(Animation.REVERSE);
		animSet.addAnimation(ani);

		animSet.setAnimationListener(listener);
		view.startAnimation(animSet);
	}

	/** Draws the drawable into a new width x height bitmap. */
	public Bitmap loadBitmap(Drawable drawable, int nWidth, int nHeight)
	{
		Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, nWidth, nHeight);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	public Bitmap getRegionImage(Bitmap bitmap, int x, int y, int nWidth, int nHeight)
	{
		return Bitmap.createBitmap(bitmap, x, y, nWidth, nHeight);
	}

	/** Draws the width x height part of the bitmap at srcX, srcY onto the canvas at destX, destY. */
	public void drawRegion(Canvas canvas, Bitmap bitmap, int srcX, int srcY, int nWidth, int nHeight,
			int destX, int destY, Paint paint)
	{
		canvas.drawBitmap(bitmap, new Rect(srcX, srcY, srcX + nWidth, srcY + nHeight),
				new Rect(destX, destY, destX + nWidth, destY + nHeight), paint);
	}

	/** Draws the text centred on centreX at baseline y, its outline first, then its fill. */
	public void drawStringCenter(Canvas canvas, String str, int nCenterX, int nBaseY, int nTextSize,
			int nColor, int nOutlineColor)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(nTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(nOutlineColor);
		canvas.drawText(str, nCenterX, nBaseY, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(nColor);
		canvas.drawText(str, nCenterX, nBaseY, paint);
	}
}
