/*
 * Level selection screen. onCreate sets up a fullscreen landscape window, starts the looping title
 * animations through setLayout and routes all five level buttons to onClick. onClick stores the
 * chosen difficulty in Game.comLevel, which Grid.initData later copies into ciPatternType, then
 * replaces this screen with Map_activity. The music follows the activity lifecycle: onCreate and
 * onResume start it, and onPause pauses it. Back returns to Title_activity instead of just closing
 * this screen.
 */
package com.brivoria.battleship;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Level_activity extends Activity implements OnClickListener {
	
    MyImage myImage = new MyImage();
	/**
	 * Starts true and is cleared on the first focus change; nothing shown reads it.
	 */
	boolean m_bStart = true;	
	SoundManager mSound = new SoundManager();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);

	     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
	     // Window features must be requested before setContentView, so this call stays ahead of
	     // the layout inflation below.
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);			
	     // These flags keep the screen on and let this screen show over the lock screen without
	     // the user unlocking first.
	     getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
	    		 WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
	    		 WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
	    		 WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			
	     setContentView(R.layout.level);
	     
	     // Runs after setContentView, because setLayout looks up views that only exist once the
	     // level layout is inflated.
	     setLayout();
			
	     // Every button uses this activity as its listener, and onClick tells them apart by view
	     // id.
	     Button btn = (Button)findViewById(R.id.btn_level_1);
	     btn.setOnClickListener(this);

	     btn = (Button)findViewById(R.id.btn_level_2);
	     btn.setOnClickListener(this);

	     btn = (Button)findViewById(R.id.btn_level_3);
	     btn.setOnClickListener(this);

	     btn = (Button)findViewById(R.id.btn_level_4);
	     btn.setOnClickListener(this);

	     btn = (Button)findViewById(R.id.btn_level_5);
	     btn.setOnClickListener(this);
	    
		// Records that the game is now on the level screen.
		Game.m_nCurState = Game.ST_LEVEL;
		Game.playBGM(this, R.raw.title);

    
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(m_bStart) {
			m_bStart = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void setLayout() {
		ImageView viewShip  = (ImageView)findViewById(R.id.title_ship);
	
	    Animation.AnimationListener aniShip = new Animation.AnimationListener() {
	 
	        public void onAnimationEnd(Animation animation) {
	        }
	        public void onAnimationRepeat(Animation animation) {
	        }
	        public void onAnimationStart(Animation animation) {
	        }
	    };
	    
	    // The ship and the button frame get the same TransAnimation arguments, so they move in
	    // step.
	    myImage.TransAnimation(Level_activity.this, viewShip, "accelerate", aniShip, 0, 0, 0, 30, true, 5000, -1);

		FrameLayout layoutBtns = (FrameLayout)findViewById(R.id.LinearLayout_btns);

	    Animation.AnimationListener aniBtns = new Animation.AnimationListener() {
	    		 
		        public void onAnimationEnd(Animation animation) {
		        }
		        public void onAnimationRepeat(Animation animation) {
		        }
		        public void onAnimationStart(Animation animation) {
		        }
		    };
	    
	    myImage.TransAnimation(Level_activity.this, layoutBtns, "accelerate", aniBtns, 0, 0, 0, 30, true, 5000, -1);
	    
	    ImageView viewHand  = (ImageView)findViewById(R.id.title_ship_hand);
		
	    Animation.AnimationListener shipHand = new Animation.AnimationListener() {
		 
	        public void onAnimationEnd(Animation animation) {
	        }
	        public void onAnimationRepeat(Animation animation) {
	        }
	        public void onAnimationStart(Animation animation) {
	        }
	    };
		    	    
	    // The hand is animated with RotateTranAnimation instead of TransAnimation, so it rotates
	    // as well as moving.
	    myImage.RotateTranAnimation(viewHand, -20, 20, 129, 120, 5000,   0, 0, 0, 30, 5000, -1, shipHand);
		
	}
	
	
	/**
	 * Variant of setLayout that builds the ship and hand as MyView objects in code instead of
	 * taking them from the layout.
	 */
	public void setLayout1() {
		int viewW = Game.m_nDeviceW ;
		int viewH = 400;
		int xFir = 0;
		int yFir = -40;
	
		MyView viewShip  = new MyView(this, xFir, yFir, viewW, viewH, R.id.layout_title);

		viewShip.setImage (R.drawable.title_ship);
		viewShip.addSubView();
				
	    Animation.AnimationListener aniShip = new Animation.AnimationListener() {
	 
	        public void onAnimationEnd(Animation animation) {
	        }
	        public void onAnimationRepeat(Animation animation) {
	        }
	        public void onAnimationStart(Animation animation) {
	        }
	    };
	    
	    myImage.TransAnimation(Level_activity.this, viewShip, "accelerate", aniShip, 0, 0, 0, 30, true, 5000, -1);

		FrameLayout layoutBtns = (FrameLayout)findViewById(R.id.LinearLayout_btns);
		// Moves the buttons to the end of their parent's drawing order, so a ship view added to
		// that parent is drawn beneath them.
		layoutBtns.bringToFront();

	    Animation.AnimationListener aniBtns = new Animation.AnimationListener() {
	    		 
		        public void onAnimationEnd(Animation animation) {
		        }
		        public void onAnimationRepeat(Animation animation) {
		        }
		        public void onAnimationStart(Animation animation) {
		        }
		    };
	    
	    myImage.TransAnimation(Level_activity.this, layoutBtns, "accelerate", aniBtns, 0, 0, 0, 30, true, 5000, -1);
	    
	    viewW = 229;
	    viewH = 165;
	    // Centres the 229 px hand horizontally; on an 800 x 480 display it starts at x 285 and y
	    // 365, so its lowest 50 px fall below the screen.
	    xFir =  (Game.m_nDeviceW - viewW) / 2;	   
	    yFir = (Game.m_nDeviceH - viewH)+50;
		MyView viewHand  = new MyView(this, xFir, yFir, viewW, viewH, R.id.layout_title);
		
		viewHand.setImage (R.drawable.title_ship_hand);
		viewHand.addSubView();
		
	    Animation.AnimationListener shipHand = new Animation.AnimationListener() {
		 
	        public void onAnimationEnd(Animation animation) {
	        }
	        public void onAnimationRepeat(Animation animation) {
	        }
	        public void onAnimationStart(Animation animation) {
	        }
	    };
		    	    
	    myImage.RotateTranAnimation(viewHand, -20, 20, 129, 120, 5000,   0, 0, 0, 30, 5000, -1, shipHand);
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Buttons 1 to 5 map to levels 0 to 4. Grid treats 0 as random fire and 3 and 4 as the
		// modes that probe around a first hit. An id outside the five leaves the previous level in
		// place.
		switch(id) {
		case R.id.btn_level_1:
			Game.comLevel = 0;
			break;
			
		case R.id.btn_level_2:
			Game.comLevel = 1;
			break;
		case R.id.btn_level_3:
			Game.comLevel = 2;
			break;
		case R.id.btn_level_4:
			Game.comLevel = 3;
			break;
		case R.id.btn_level_5:
			Game.comLevel = 4;
			break;				
		}
		
	    Intent intent = new Intent(getBaseContext(), Map_activity.class);
	    startActivity(intent);
    
	    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	    
	    // Finishing here removes the level screen from the back stack, so going back from the map
	    // does not land here.
	    finish();
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		// Resuming restarts the title music that onPause paused.
		Game.playBGM(this, R.raw.title);

		super.onResume();
	}

	@Override
	public void onPause() {
		Game.pauseBGM();
		
		super.onPause();
	}
	@Override
	public void onBackPressed() {
	    // Back opens the title screen explicitly and then finishes, so this screen does not stay
	    // in the stack.
	    Intent intent = new Intent(getBaseContext(), Title_activity.class);
	    startActivity(intent);
	    
	    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	    
	    finish();
	}	
}
