/*
 * Shows a full-screen landscape end screen whose background depends on Game.comLevel, and plays
 * its own background music. It sets the shared game state to ST_TARI. The shared music is paused
 * and resumed along with this activity's lifecycle. A touch or the back button opens
 * Title_activity with a slide animation and finishes this screen.
 */
package com.brivoria.battleship;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class Tari_activity extends Activity implements View.OnTouchListener {
	public void onCreate( Bundle bundle )
	{
		super.onCreate( bundle );

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// This must come before setContentView, so it runs before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		// Keeps the screen on and lets the screen show over the lock screen.
		getWindow().addFlags( 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		setContentView(R.layout.end);

        LinearLayout layout = (LinearLayout)findViewById( R.id.Layout_tari );
		// Levels 0 to 4 map to tal_1 through tal_5. Any other level leaves 0, and
		// setBackgroundResource(0) clears the background.
		int resid = 0 ;
		switch( Game.comLevel )
		{
		case 0:
			resid = R.drawable.tal_1;
			break;
		case 1:
			resid = R.drawable.tal_2;
			break;
		case 2:
			resid = R.drawable.tal_3;
			break;
		case 3:
			resid = R.drawable.tal_4;
			break;
		case 4:
			resid = R.drawable.tal_5;
			break;
		}
        layout.setBackgroundResource(resid);
        layout.setOnTouchListener(this);

		Game.m_nCurState = Game.ST_TARI;
		Game.playBGM( this , R.raw.tari );
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch event on the layout leaves the screen, not only a completed tap.
		startActivity(new Intent(this, Title_activity.class));
	    // push_right animates the incoming title screen, while right_hold holds this one in place.
	    overridePendingTransition(R.anim.push_right, R.anim.right_hold);
	    finish();

		return false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume(){
		Game.dbg("resume");
		// Music resumes before the superclass's onResume runs.
		Game.resumeBGM();
		super.onResume();
	}

	@Override
	public void onPause(){
		Game.pauseBGM();
		super.onPause();
	}

	@Override
	public void onBackPressed() 
	{
		// Back goes to the title screen the same way a touch does, instead of only closing this
		// activity.
		startActivity(new Intent(this, Title_activity.class));
	    overridePendingTransition(R.anim.push_right, R.anim.right_hold);
	    finish();
	}
}
