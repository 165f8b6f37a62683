/*
 * Shows a picture at fixed pixel coordinates inside an AbsoluteLayout that it looks up by id in
 * the owning activity. Images are drawables scaled to the view's fixed size, optionally mirrored
 * left to right, or one frame cut from a horizontal strip. The superview flag records whether
 * addSubView has attached the view, so repeated add or remove calls do nothing until the other one
 * runs. The context passed in must be an Activity, because the constructor casts it.
 */
package com.brivoria.battleship;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class MyView extends ImageView
{

	private AbsoluteLayout.LayoutParams _param;

	private final Paint mPaint = new Paint();

	MyImage myImage = new MyImage();

	public boolean superview = false;
	
	boolean m_bClicked = false;

	Activity m_activity;
	public int	m_nLayout;

	public MyView(Context context, int x , int y , int width , int height, int nlayout ) 
	{
		super(context);

		m_activity	= (Activity) context;
		m_nLayout	= nlayout;

		superview = false;
		m_nWidth = width ;
		m_nHeight = height ;
		
		// This runs after width and height are stored, because setPos builds its layout params
		// from them.
		setPos( x , y );

	}

	int m_nWidth;
	int m_nHeight;
	
	public void setPos( float nX , float nY )
	{
		// Fractional coordinates are truncated toward zero, so 10.9 places the view at pixel 10.
		_param = new AbsoluteLayout.LayoutParams( m_nWidth , m_nHeight , (int)nX , (int)nY );
		setLayoutParams(_param);
	}
	

	public void setImage( int resID ) 	{
		Bitmap bitmap = myImage.loadBitmap(getResources().getDrawable(resID ), m_nWidth , m_nHeight );
		setImageBitmap(bitmap);
	}

	public void setImage( int resID , boolean bInverse ) 	{
		Bitmap bitmap = myImage.loadBitmap(getResources().getDrawable(resID ), m_nWidth , m_nHeight );
		if( bInverse )
		{
			Matrix matrix = new Matrix();
			// A scale of -1 on x mirrors the bitmap left to right, and createBitmap returns the
			// flipped copy at the view's size.
			matrix.postScale(-1F, 1F);
			Bitmap bmpInverse = Bitmap.createBitmap(bitmap, 0, 0, m_nWidth , m_nHeight , matrix, false);
			setImageBitmap(bmpInverse);
		}
		else
		{
			setImageBitmap(bitmap);
		}
	}

	/**
	 * Loads the whole sheet at its natural size, then takes frame nCurrent from a single row
	 * starting at y 0. With a view width of 40, frame 3 starts at x 120.
	 */
	public void setRegionImage( int resID , int nCurrent , boolean bInverse ) 
	{
		int imageWidth = getResources().getDrawable(resID ).getIntrinsicWidth();
		int imageHeight = getResources().getDrawable( resID ).getIntrinsicHeight();
		Bitmap bmpAll = myImage.loadBitmap(getResources().getDrawable(resID ), imageWidth , imageHeight );
		Bitmap bmpFrag = myImage.getRegionImage( bmpAll , nCurrent * m_nWidth , 0 , m_nWidth , m_nHeight );
		if( bInverse )
		{
			Matrix matrix = new Matrix();
			matrix.postScale(-1F, 1F);
			Bitmap bmpInverse = Bitmap.createBitmap(bmpFrag, 0, 0, m_nWidth , m_nHeight , matrix, false);
			setImageBitmap(bmpInverse);
		}
		else
		{
			setImageBitmap(bmpFrag);
		}
	}

	public void removeFromSuperview()
	{
		if( superview == true && m_activity != null )
		{
			AbsoluteLayout linLayout = (AbsoluteLayout)m_activity.findViewById( m_nLayout );
			// If the layout is not found, nothing is removed, but the flag is still cleared.
			if( linLayout != null )
				linLayout.removeView(this);
			superview = false;
		}
	}

	public void addSubView()
	{
		if( superview == false && m_activity != null )
		{
			AbsoluteLayout linLayout = (AbsoluteLayout)m_activity.findViewById( m_nLayout );
			linLayout.addView(this);
			// Setting the flag means a second addSubView call will not add the view twice.
			superview = true;
		}
	}

}
