/*
 * Runs the landscape title screen, from which the player opens the level, album or ranking screen.
 * onCreate sets the window up, inflates the layout, starts the looping title animations through
 * setLayout, registers this activity as the click listener for the three buttons and starts the
 * title music. onClick opens the chosen screen and finishes this one. onPause, onResume and
 * onClick share two flags so that music stops only when the user leaves without pressing a button,
 * and resumes only if this activity stopped it. Back asks for confirmation before closing.
 */
package com.brivoria.battleship;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Title_activity extends Activity implements View.OnClickListener{
	MyImage myImage = new MyImage() ;
	/**
	 * True until the first window focus change, which clears it.
	 */
	boolean m_bStart = true;
	SoundManager mSound = new SoundManager() ;
	/**
	 * Set by onClick so the following onPause leaves the music playing into the next screen.
	 */
	boolean m_bBtnClick = false;
	/**
	 * Records that this activity paused the music, so onResume only resumes what it stopped and
	 * not on the first resume after onCreate.
	 */
	boolean m_bPause = false;
	
	 
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Window flags and requestWindowFeature are applied before setContentView; Android rejects
        // a window feature requested after content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Lets the title show over the lock screen, wakes the display and keeps it on while this
        // activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.title);
        // Must follow setContentView, because setLayout looks up the inflated views by id.
        setLayout() ;
		
		Button btnStart = (Button)findViewById(R.id.btn_start);
		Button btnAlbum = (Button)findViewById(R.id.btn_album);
		Button btnScore = (Button)findViewById(R.id.btn_score);
			
		btnStart.setOnClickListener(this) ;
		btnAlbum.setOnClickListener(this);
		btnScore.setOnClickListener(this);
		
        // ST_TITLE marks the title screen; onClick writes the same value into Game.m_nOldState for
        // the next screen.
        Game.m_nCurState = Game.ST_TITLE ;
        Game.playBGM(this, R.raw.title);
    }
	
	
	public void onWindowFocusChanged (boolean hasFocus)
	{
		if(this.m_bStart) {
			this.m_bStart = false ;
		}
		super.onWindowFocusChanged(hasFocus) ;
	}

	
	
	/**
	 * Animates the views inflated from the title layout: the logo only when arriving from the logo
	 * state, then the ship, the button frame and the hand image.
	 */
	public void setLayout()
    {
    	 // The logo drop only plays when the previous state was ST_LOGO; coming from any other
    	 // screen the logo appears in place.
    	 if( Game.m_nOldState == Game.ST_LOGO) {
    		 //위에서 아래로 이동
        	ImageView viewTitle = (ImageView)findViewById(R.id.title_tx  );
        	
        	// All of these listeners have empty callbacks, so nothing runs when an animation
        	// starts, repeats or ends.
        	Animation.AnimationListener li = new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			} ;
			
			myImage.TransAnimation(this, viewTitle , "bound" , li ,  0.0f , 0.0f , 300.0f, 0.0f, true, 5000 , 0 ) ;
        }

        //이미지 아래 위로 이동
        ImageView viewShip = (ImageView)findViewById(R.id.title_ship ) ;
        
        Animation.AnimationListener aniShip = new Animation.AnimationListener()
        		{
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
        		};
        		
        myImage.TransAnimation(this, viewShip, "bound" , aniShip, 0.0f , 0.0f , 0, 30.0f, true, 5000, -1) ;
        
        		FrameLayout layoutBtns = (FrameLayout)findViewById(R.id.LinearLayout_btns);
        		Animation.AnimationListener aniBtns = new Animation.AnimationListener()
        		{
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
        		};
        		// The button frame receives the same argument values as the ship above, so both
        		// are set up identically.
        		myImage.TransAnimation(this, layoutBtns , "bound" , aniBtns , 0 , 0 , 0 , 30 , true , 5000 , -1) ;
                //애니메이션창 회전
                ImageView viewHand = (ImageView)findViewById(R.id.title_ship_hand ) ;
                
                Animation.AnimationListener shipHand = new Animation.AnimationListener()
                {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
                };
                
                // These are the same literal values that setLayout1 passes to RotateTranAnimation.
                int viewWHand = 129 ;
				int viewHHand = 120 ;
                myImage.RotateTranAnimation(viewHand, -20.0f, 20.0f, viewWHand, viewHHand, 5000, 
                		0.0f , 0.0f , 0.0f , 30.0f, 5000 , -1 , shipHand) ;
    }
	
	/**
	 * Builds the title views in code instead of taking them from the layout: each MyView is
	 * created at computed pixel coordinates and added to the layout_title container.
	 */
	public void setLayout1()
    {
		//타이틀
    	 int viewW = 320;
		 int viewH = 84;
		 // Centres the logo horizontally; on an 800-pixel-wide device this gives (800 - 320) / 2 =
		 // 240.
		 int xFir = (Game.m_nDeviceW  - viewW) / 2 ;
		 int yFir = 50;
		 int yEnd = 320;
    	 MyView viewTitle = new MyView(this , xFir , yFir , viewW , viewH , R.id.layout_title);  
         viewTitle.setImage(R.drawable.title_tx) ;
         
         viewTitle.addSubView() ;
    	 if( Game.m_nOldState == Game.ST_LOGO) {
    		 
    		 //위에서 아래로 이동
        	Animation.AnimationListener li = new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			} ;
			
			// yEnd takes the place of the literal 300 that setLayout passes here.
			myImage.TransAnimation(this, viewTitle , "bound" , li ,  0.0f , 0.0f , yEnd, 0.0f, true, 5000 , 0 ) ;
        }

        //이미지 아래 위로 이동
        viewW = Game.m_nDeviceW;
        viewH = 400*1;
        xFir = 0;
        // The ship spans the full device width and starts 40 pixels above the top edge.
        yFir = -40;
        MyView viewShip = new MyView(this , xFir , yFir , viewW , viewH , R.id.layout_title);  
        viewShip.setImage(R.drawable.title_ship) ;
        
        viewShip.addSubView() ;	      
        
        Game.dbg("shipWidth = "+viewShip.getWidth()+" shipHeight = "+viewShip.getHeight()) ;
        Animation.AnimationListener aniShip = new Animation.AnimationListener()
        		{
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
        		};
        		
        myImage.TransAnimation(this, viewShip, "bound" , aniShip, 0.0f , 0.0f , 0.0f, 30.0f, true, 5000, -1) ;
        
        		FrameLayout layoutBtns = (FrameLayout)findViewById(R.id.LinearLayout_btns);
        		// Moves the button frame to the top of its own parent's drawing order, ahead of
        		// the ship view added just before.
        		layoutBtns.bringToFront();
        		Animation.AnimationListener aniBtns = new Animation.AnimationListener()
        		{
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
        		};
        		myImage.TransAnimation(this, layoutBtns , "bound" , aniBtns , 0.0f , 0.0f , 0.0f , 30.0f , true , 5000 , -1) ;
                //애니메이션창 회전
				viewW = 229;
				viewH = 165;
				xFir = (Game.m_nDeviceW - viewW) / 2;
				// Centres the hand horizontally and lets it hang past the bottom: with a
				// 480-pixel-high device, y = 480 - 165 + 50 = 365, so the view ends at 530, 50
				// pixels below the screen.
				yFir = Game.m_nDeviceH - viewH + 50;
                
                MyView viewHand = new MyView(this , xFir, yFir , viewW , viewH , R.id.layout_title);  
                viewHand.setImage(R.drawable.title_ship_hand) ;                

				viewHand.addSubView() ;
				
                Animation.AnimationListener shipHand = new Animation.AnimationListener()
                {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
                };
               
                myImage.RotateTranAnimation(viewHand, -20.0f, 20.0f, 129, 120, 5000, 
                		0.0f , 0.0f , 0.0f , 30.0f, 5000 , -1 , shipHand) ;
    }

	@Override
	public void onClick(View v) {
		// Each case opens a different screen with its own transition, passes the extra "type" as 1
		// and finishes this activity, so Back from that screen does not return to the title.
		switch(v.getId()) {
			case R.id.btn_start:
				Intent intent = new Intent(getBaseContext(), Level_activity.class);
				intent.putExtra("type", 1);		
				startActivity(intent);
				// overridePendingTransition has to follow startActivity directly to apply to that
				// switch.
				overridePendingTransition(R.anim.push_left, R.anim.left_hold);
				finish() ;
				break ;
				
			case R.id.btn_album:
				intent = new Intent(getBaseContext(), Album_activity.class);
				intent.putExtra("type", 1);		
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				
				finish() ;
				break ;
			case R.id.btn_score:
				intent = new Intent(getBaseContext(), Rank_activity.class);
				intent.putExtra("type", 1);		
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				finish() ;
				break ;
		}
		
		// Set before the framework calls onPause, so the title music is not paused when moving to
		// the next screen.
		m_bBtnClick = true;
		// Tells the next screen it was reached from the title.
		Game.m_nOldState = Game.ST_TITLE ;		
		
	}
	public void onDestroy() {
		 super.onDestroy() ;
	}
	
	public void onResume() {
		// Resumes only if onPause or the exit dialog paused the music earlier.
		if(m_bPause) {
			Game.resumeBGM() ;
		}
		super.onResume();
	}
	
	
	public void onPause() {
		// Leaving without a button press, such as pressing Home, pauses the music and marks it for
		// resuming.
		if(!m_bBtnClick) {
			Game.pauseBGM() ;
			m_bPause = true;
		}
		super.onPause() ;
	}
	
	/**
	 * Does not call super, so Back alone never closes the title; the activity ends only through
	 * the Yes button.
	 */
	public void onBackPressed() {
		
		String alertTitle = "  BattleShip";
		String buttonMessage = "Do you want to exit. ?";
		String buttonYes = "Yes";
		String buttonNo = "No";
		
		new AlertDialog.Builder(this)
		    .setTitle(alertTitle)
		    .setMessage(buttonMessage)
		    .setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
		        // Stops the music before finishing, because leaving the app through the dialog is
		        // not a button click and should not leave sound playing.
		        public void onClick(DialogInterface dialog, int which) {
		        	Game.pauseBGM() ;
		        	m_bPause = true;
		        	Title_activity.this.finish();
		        	
		        }
		    })
		    .setNegativeButton(buttonNo, null)
		    .setIcon(getResources().getDrawable(R.drawable.mtrix_icon))
		    .show();
	}

}
