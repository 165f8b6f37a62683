/*
 * Shows an album screen of five entries whose unlock state comes from the shared Game.m_bTari
 * flags. Unlocked entries show a thumbnail on their button, and tapping one shows a full image in
 * the view_tari overlay; tapping the overlay hides it again. The back button and the system back
 * key both open the title screen and finish this one. The title music plays while the screen is in
 * front and is paused when it leaves.
 */
package com.brivoria.battleship;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

public class Album_activity extends Activity implements View.OnClickListener{
	
	MyImage myImage = new MyImage();
	SoundManager mSound = new SoundManager();
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	// requestWindowFeature has to run before setContentView below, because window features
    	// can't be requested once content has been added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
    			| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
    			| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    	
    	setContentView(R.layout.album);
    	
    	// The two arrays are parallel and follow the same order as Game.m_bTari: index i holds
    	// button i+1, its thumbnail and its unlock flag.
    	final int ID_ALBEM[] = {R.id.btn_album_1, R.id.btn_album_2, R.id.btn_album_3,
    			R.id.btn_album_4, R.id.btn_album_5};
    	final int IMG_ALBEM[] = {R.drawable.album_1, R.drawable.album_2, R.drawable.album_3,
    			R.drawable.album_4, R.drawable.album_5};
    	
    	
    	for(int i=0; i<5; i++)
    	{
    		Button btn = (Button)findViewById(ID_ALBEM[i]);
    		btn.setOnClickListener(this);
    		// Locked entries keep the background set in the layout.
    		if(Game.m_bTari[i] == true) btn.setBackgroundResource(IMG_ALBEM[i]);
    	}

    	

    	Button btn = (Button)findViewById(R.id.btn_score_back);
    	btn.setOnClickListener(this);
    	
    	ImageView view = (ImageView)findViewById(R.id.view_tari);
    	view.setOnClickListener(this);
    	
    	// Records this screen in the shared state code read by other code.
    	Game.m_nCurState = Game.ST_ALBUM;
    	Game.playBGM(this, R.raw.title);    	  	
    } 
    public void onClick(View v)
    {
		switch(v.getId())
		{
		// Buttons map to numbers 1 to 5; setTariImage subtracts one to index m_bTari.
		case R.id.btn_album_1:
			setTariImage(1);
			break;
		case R.id.btn_album_2:
			setTariImage(2);
			break;
		case R.id.btn_album_3:
			setTariImage(3);
			break;
		case R.id.btn_album_4:
			setTariImage(4);
			break;
		case R.id.btn_album_5:
			setTariImage(5);
			break;
		case R.id.btn_score_back:
			startActivity(new Intent(this, Title_activity.class));
        	finish();
        	break;
		case R.id.view_tari:
			hideTariImage();
			break;
		default:
			break;			
		}
    }

	
	
	private void setTariImage(int num)
	{
		// A locked entry is ignored, so tapping it shows nothing.
		if(Game.m_bTari[num-1])
		{
			ImageView view = (ImageView)findViewById(R.id.view_tari);
			view.setVisibility(View.VISIBLE);
			
			switch(num)
			{
				case 1:view.setBackgroundResource(R.drawable.tal_1);break;
				case 2:view.setBackgroundResource(R.drawable.tal_2);break;
				case 3:view.setBackgroundResource(R.drawable.tal_3);break;
				case 4:view.setBackgroundResource(R.drawable.tal_4);break;
				case 5:view.setBackgroundResource(R.drawable.tal_5);break;
			}
		}
	}
	private void hideTariImage()
	{
		ImageView view = (ImageView)findViewById(R.id.view_tari);
		view.setVisibility(View.INVISIBLE);
	}
		
    public void onDestroy()
    {
    	super.onDestroy();
    }
    public void onResume() {
    	Game.playBGM(this, R.raw.title);
    	super.onResume();
	}	
    public void onPause() {    			  
    	// pauseBGM keeps the player and its track id, so the playBGM call in onResume resumes from
    	// the paused position instead of restarting.
    	Game.pauseBGM();
    	super.onPause();
	}
	public void onBackPressed()
	{
		ImageView view = (ImageView)findViewById(R.id.view_tari);
		// While the full image is showing, back does nothing and the overlay stays up until it is
		// tapped.
		if(!view.isShown())
		{
			
			startActivity(new Intent(this, Title_activity.class));
        	finish(); 
		}
	}	
}
