/*
 * Draws a timed overlay image, or a sprite frame, placed by absolute coordinates in an
 * AbsoluteLayout that it finds by id in its owning Activity. The constructor casts the context to
 * Activity, starts a worker thread that posts a message every 100 ms, and sets the game state to
 * ST_MSG. Each message advances the frame index; once it passes 20, the view stops, removes itself
 * and sets the state to ST_BOARD. onDraw paints the current frame from the animation bitmap and a
 * centred text message. The superview flag keeps adding and removing from being repeated.
 */
package com.brivoria.battleship;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class iView extends ImageView implements View.OnTouchListener {
    private AbsoluteLayout.LayoutParams _param ;

    private final Paint mPaint = new Paint() ;
    MyImage myImage = new MyImage() ;
	public boolean superview = false ;
	boolean m_bClicked = false;
	
	int m_nWidth; int m_nHeight ;
	public int m_nLayout ;
	public int m_nTotalCount ;
	public int m_nCurrentIndex;
	public String m_strMsg = "";
	Activity m_activity ;
	Thread m_animationThread = null ;
	Bitmap m_bmpAnimation ;
	boolean m_bIsThread = false;
	/**
	 * Sized for 50 frame ids.
	 */
	public int[] m_customFrameList = new int[50];
	
	 public iView(Context context, int width, int height, int nlayout , String message){
	        super(context);
	        
	        m_activity = (Activity)context ;
	        m_nLayout = nlayout;
	        m_strMsg = message;
	        this.superview = false ;
	        m_nWidth = width ;
	        m_nHeight = height;
	        setOnTouchListener(this);
	        
	        // Animation starts at construction; Game.m_nCurState stays ST_MSG until the handler sets
	        // it to ST_BOARD on removal.
	        this.startAnimating() ;
	        Game.m_nCurState = Game.ST_MSG ;
	    }
	 
	 // Advances the frame on each tick; after 20 frames the view removes itself
	 Handler anihandler = new Handler()
	 {
		 @Override
		 public void handleMessage(Message msg) {
			 // Index 0 to 20 are shown; the 21st tick makes it 21, so the overlay lasts about 21 ×
			 // 100 ms ≈ 2.1 s.
			 m_nCurrentIndex++;
			 if(m_nCurrentIndex > 20) {
				 // The ticker may still deliver one more message after this; the superview check
				 // makes the repeat harmless apart from writing ST_BOARD again.
				 stopAnimating() ;
				 removeFromSuperview();
				 Game.m_nCurState = Game.ST_BOARD;
			 }
			 // postInvalidate rather than invalidate, so a redraw can be requested from any
			 // thread.
			 postInvalidate();
			 
		 }
	 };
	 
	 public void setImage(int resID)
	 {
		 setImageDrawable(getResources().getDrawable(resID)) ;
	 }
	 /**
	  * Mirrors horizontally when bInverse is set: postScale(-1, 1) flips x, and createBitmap
	  * copies the m_nWidth × m_nHeight area through that matrix, so the loaded bitmap must be at
	  * least that size.
	  */
	 public void setImage(int resID , boolean bInverse ) 
	 {
		 Bitmap bitmap = myImage.loadBitmap(getResources().getDrawable(resID), m_nWidth, m_nHeight) ;
		 if(bInverse) {
			 Matrix matrix = new Matrix();
			 matrix.postScale(-1,1);
			 Bitmap bmpInverse = Bitmap.createBitmap(bitmap, 0, 0, m_nWidth, m_nHeight,matrix, false);
			 setImageBitmap(bmpInverse) ;
		 }
		 else {
		 
			 setImageBitmap(bitmap) ;
		 }
		 
	 }
	 /**
	  * Takes one frame from a horizontal strip loaded at its intrinsic size: frame nCurrent starts
	  * at x = nCurrent × m_nWidth, e.g. 3 × 60 = 180.
	  */
	 public void setRegionImage(int resID , int nCurrent , boolean bInverse )
	 {
		 int imageWidth = getResources().getDrawable(resID).getIntrinsicWidth();
		 int imageHeight = getResources().getDrawable(resID).getIntrinsicHeight();
		 Bitmap bmpAll = myImage.loadBitmap(getResources().getDrawable(resID), imageWidth, imageHeight) ;
		 Bitmap bmpFrag = myImage.getRegionImage(bmpAll, nCurrent * m_nWidth , 0  , m_nWidth , m_nHeight) ;
		 
		 if(bInverse) {
			 Matrix matrix = new Matrix();
			 matrix.postScale(-1,1);
			 Bitmap bmpInverse = Bitmap.createBitmap(bmpFrag, 0, 0, m_nWidth, m_nHeight,matrix, false);
			 setImageBitmap(bmpInverse) ;
		 }
		 else {
		 
			 setImageBitmap(bmpFrag) ;
		 }
	 }
	 
	 /**
	  * Moves the view to (nX, nY) with its fixed size; casting the coordinates to int drops the
	  * fractional part.
	  */
	 public void selectFrame(float nX , float nY) {
		 _param = new  AbsoluteLayout.LayoutParams(  
				 m_nWidth , m_nHeight , (int)nX , (int)nY) ;
		 
		 setLayoutParams(_param);
	 }
	 
	 
	 public void removeFromSuperview() {
		 if(this.superview) {
			 if(m_activity != null) {
				 // Looks up the container on each call, so a layout that has since gone just
				 // clears the flag.
				 AbsoluteLayout linLayout = (AbsoluteLayout)m_activity.findViewById(m_nLayout);
				 if(linLayout != null) linLayout.removeView(this);
			 	this.superview = false ;
	    	 }
		 }
	 }
	 
	 
	 public void addSubView() {
		 if(!this.superview) {
			 if(m_activity != null) {
				 AbsoluteLayout linLayout = (AbsoluteLayout)m_activity.findViewById(m_nLayout);
				 linLayout.addView(this) ;
				 this.superview = true ;
			 }
		 }
	 }
	 
	 
	 
	 /**
	  * Plays a frame-animation drawable set as the background, separate from the thread-driven
	  * frames.
	  */
	 public void startAnimating(int resID) {
		 setBackgroundResource(resID) ;
		 AnimationDrawable animDraw = (AnimationDrawable)getBackground() ;
		 animDraw.start() ;
	 }
	 public void startAnimating() {
		 creatAniThread();
		 m_animationThread.start() ;
		 // Reset after start; the thread first sleeps 100 ms, so the index is already 0 before the
		 // first tick.
		 m_nCurrentIndex = 0 ;
	 }
	 
	 public void stopAnimating() {
		 AnimationDrawable animDraw = (AnimationDrawable)getBackground() ;
		 if(animDraw != null) {
			 animDraw.stop() ;
		 }
		 if(m_animationThread != null) {
			 // Clearing the flag ends the loop only after the current sleep, and nulling the
			 // thread stops onDraw from painting frames.
			 m_bIsThread = false;
			 m_animationThread = null ;
		 }
	 }
	 
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas) ;
		if(m_animationThread != null) {
  			
			if(m_bmpAnimation != null) {
				mPaint.setAlpha(255);
				// The frame's source x is m_nWidth × m_nCurrentIndex, e.g. 100 × 5 = 500 for index
				// 5.
				myImage.drawRegion(canvas, m_bmpAnimation, m_nWidth * m_nCurrentIndex, 0, m_nWidth , m_nHeight, 0 , 0 , mPaint) ;
			}
		}
		if(!m_strMsg.equals("")) {
			// '#' splits the message into two lines
			int sepIndex = m_strMsg.indexOf("#" );
			if(sepIndex > -1) {
				String strUp= m_strMsg.substring(0 , sepIndex) ;
				String strDown = m_strMsg.substring(sepIndex + 1) ;
						myImage.drawStringCenter(canvas, strUp, m_nWidth / 2, 60, 20, 0xFF0000FF, Color.parseColor("#254b17")) ;
						myImage.drawStringCenter(canvas, strDown, m_nWidth / 2, 85, 20, 0xFF0000FF, Color.parseColor("#254b17")) ;
									
			}
			else {
				// A single-line message is drawn higher, at y = 30, and uses a different second
				// colour from the two-line form.
				myImage.drawStringCenter(canvas, m_strMsg, m_nWidth / 2, 30, 20, 0xFF0000FF, 0xFFFF0000) ;
			}
		}
	}
	
	void creatAniThread() {
		m_animationThread = new Thread (new Runnable(){
			public void run() {
				try{
					// Loops while m_bIsThread is true; stopAnimating clears it, and the empty
					// catch lets the thread exit quietly when interrupted.
					while(m_bIsThread) {
						Thread.sleep( 100 ) ;
					    iView.this.anihandler.sendMessage(iView.this.anihandler.obtainMessage());  
				    }
			    } catch (Throwable t) {
			    }
			}
		});
		
		m_bIsThread = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            // Toggles on each press; release always resets it to false.
	            m_bClicked = m_bClicked ? false : true;
	            break;
	        case MotionEvent.ACTION_UP:
	        	m_bClicked = false;
	            break;
	        default:
	            break;
	    }
	 // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
	 return false;
	}

}
