/*
 * Draws a Ship on the board and keeps the ship's orientation field in step with the picture. Set
 * must be called before the other methods, since they all read m_ship. Source drawables are
 * upright, and the horizontal look is made by rotating the bitmap 90 degrees. Rotate toggles
 * orientation in place; adjustShip snaps the view to the pixel position of the ship's cell;
 * changeImageResource swaps the picture without touching the layout.
 */
package com.brivoria.battleship;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class ShipView extends ImageView{


	Ship m_ship;
	
	int m_nPosX		= -1;		//位置X座標
	int m_nPosY		= -1;		//位置Y座標
	
	public ShipView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_nPosX = -1;
		m_nPosY = -1;
	}

	public ShipView(Context context) 
	{
		super(context);
		m_nPosX = -1;
		m_nPosY = -1;
	} 

	public void	Set( Ship ship )
	{
		m_ship		= ship;
	}
	public int getResID()
	{
		return	m_ship.m_nResId;
	}
	public void	Rotate()
	{
		// Keeps the current top-left corner and swaps width and height, so a 40x200 view becomes
		// 200x40.
		int	ship_x		= getLeft();
		int	ship_y 		= getTop();
		int 	nWidth 	= getWidth();
		int 	nHeight 	= getHeight();

		if( m_ship.m_nRotate == Ship.VERTICAL )
		{
			AbsoluteLayout.LayoutParams _param = new AbsoluteLayout.LayoutParams(nHeight, nWidth, ship_x, ship_y);
			setLayoutParams(_param);

			Bitmap bMap = BitmapFactory.decodeResource(getResources(), getResID());
			Matrix mat = new Matrix();
			mat.postRotate(90);
			// The crop uses the view's current size, which must not exceed the decoded bitmap's
			// size.
			Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, nWidth, nHeight, mat, false);       
			setImageBitmap(bMapRotate);

			m_ship.m_nRotate = Ship.HORIZONTAL;
		}
		else
		{
			// The swap here turns a horizontal view back into an upright one.
			AbsoluteLayout.LayoutParams _param = new AbsoluteLayout.LayoutParams(nHeight, nWidth, ship_x, ship_y);
			setLayoutParams(_param);
			Bitmap bMap = BitmapFactory.decodeResource(getResources(), getResID());
			setImageBitmap(bMap);
			m_ship.m_nRotate = Ship.VERTICAL;
		}
	}
	void adjustShip()
	{
	    // Pixel origin is the grid origin plus the cell index times the cell size; if GRID_DW were
	    // 30, column 2 would sit 60 pixels right of GRID_X.
	    int	ship_x = Game.GRID_X + ( m_ship.m_nX * Game.GRID_DW );
	    int	ship_y = Game.GRID_Y + ( m_ship.m_nY * Game.GRID_DW );

	    Bitmap bMap = BitmapFactory.decodeResource(getResources(), getResID());
		// Uses the bitmap's natural size, so the layout matches the image exactly.
		int 			nWidth 	= bMap.getWidth();
		int 			nHeight 	= bMap.getHeight();
		//  回転状態(0)のときは90度回転した画像に置き換え
		if( m_ship.m_nRotate == Ship.HORIZONTAL )
		{
			// Width and height are swapped to fit the rotated image.
			AbsoluteLayout.LayoutParams _param = new AbsoluteLayout.LayoutParams(nHeight, nWidth, ship_x, ship_y);
			setLayoutParams(_param);

			Matrix mat = new Matrix();
			mat.postRotate(90);
			Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, nWidth, nHeight, mat, false);       
			setImageBitmap(bMapRotate);
		}
		else
		{
			AbsoluteLayout.LayoutParams _param = new AbsoluteLayout.LayoutParams(nWidth, nHeight, ship_x, ship_y);
			setLayoutParams(_param);
			setImageBitmap(bMap);
		}

	}
	
	
	/**
	 * The rotate argument is used as given and is not checked against the ship's stored
	 * orientation.
	 */
	public void changeImageResource( int resId , int rotate)
	{
	    //  回転状態(0)のときは90度回転した画像に置き換え
	    if( rotate == Ship.HORIZONTAL )
	    {
	    	Bitmap bMap = BitmapFactory.decodeResource(getResources(), resId );
	    	int 			nWidth 	= bMap.getWidth();
	    	int 			nHeight 	= bMap.getHeight();

	        Matrix mat = new Matrix();
	        mat.postRotate(90);
	        Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, nWidth, nHeight, mat, false);       
	        setImageBitmap(bMapRotate);
	    }
	    else
	    {
	        setImageResource(resId);
	    }
	}
}
