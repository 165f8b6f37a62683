/*
 * Splash screen. At startup it records the display size and its offsets from the fixed DISP_W and
 * DISP_H design size, and loads saved data from the private "battleship" preferences. A timer then
 * opens Title_activity after 3000 ms and closes the splash. onDestroy cancels that timer.
 */
package com.brivoria.battleship;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Main_activity extends Activity implements AnimationListener{

	static MediaPlayer player = null;
	MyImage animationMng = new MyImage();

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		
		setContentView(R.layout.main);
		
		Game.m_nDeviceW = this.getWindowManager().getDefaultDisplay().getWidth();
		Game.m_nDeviceH = this.getWindowManager().getDefaultDisplay().getHeight();

		// An offset is how far the display exceeds the design size: a display 80 px wider than
		// DISP_W gives m_nOffsetX 80.
		Game.m_nOffsetX = Game.m_nDeviceW - Game.DISP_W;
		Game.m_nOffsetY = Game.m_nDeviceH - Game.DISP_H;
		
		Game.m_nCurState = Game.ST_LOGO;

		// The task fires once, 3 s after creation, on the timer's own thread.
		timer.schedule(myTask, 3000);

		try {
		      // Open the sharedPreferences
		      SharedPreferences settings = getSharedPreferences("battleship", MODE_PRIVATE);
		      Game.LoadData(settings);
		    } catch (IOException e) {
		      e.printStackTrace();
		    }

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	Timer timer = new Timer();
	
	
	TimerTask myTask = new TimerTask() {
		
		@Override
		public void run() {
			Game.dbg("goto title");
		    Intent intent = new Intent(getBaseContext(), Title_activity.class);
		    startActivity(intent);
		    overridePendingTransition(R.anim.fade, R.anim.hold);
		    // Finishing the splash keeps back navigation on the title screen from returning to it.
		    finish();
		    
		    // Records that the logo screen was the previous state once the title screen takes
		    // over.
		    Game.m_nOldState = Game.ST_LOGO;
		}
	};

	// A splash left before its three seconds opens no title.
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		   
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
