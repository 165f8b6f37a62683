package com.brivoria.battleship;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

/**
 * Deployment map: starts a new game, places the computer's fleet at random and lets the player
 * drag the five ships onto the grid. A touch without a drag turns a ship. Start opens the battle
 * only when every ship stands validly.
 */
public class Map_activity extends Activity implements View.OnClickListener, View.OnTouchListener {

	final int ID_SHIP[] = {R.id.eship1, R.id.eship2, R.id.eship3, R.id.eship4, R.id.eship5};
	int m_nDownX, m_nDownY;
	boolean m_bDrag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		setContentView(R.layout.map);

		// The battle compares the player's name with the literal "You".
		Game.initGame("You", "Computer");
		Game.isComplete = false;
		Game.player2.getGrid().initData();
		Game.player2.getGrid().deployComputerShips();
		Game.player1.getGrid().initData();

		// The player's ships stand beside the grid, not placed yet; m_nPosX and m_nPosY keep where
		// each stands.
		for(int i = 0; i < ID_SHIP.length; i++) {
			ShipView shipView = (ShipView)findViewById(ID_SHIP[i]);
			shipView.Set(Game.player1.getShips()[i]);
			AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams)shipView.getLayoutParams();
			shipView.m_nPosX = param.x;
			shipView.m_nPosY = param.y;
			shipView.setOnTouchListener(this);
		}
		findViewById(R.id.btn_start).setOnClickListener(this);

		Game.m_nCurState = Game.ST_MAP;
		Game.playBGM(this, R.raw.map);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ShipView shipView = (ShipView)v;
		int nAction = event.getAction();
		if(nAction == MotionEvent.ACTION_DOWN) {
			m_nDownX = (int)event.getRawX();
			m_nDownY = (int)event.getRawY();
			m_bDrag = false;
			return true;
		}
		int nDX = (int)event.getRawX() - m_nDownX;
		int nDY = (int)event.getRawY() - m_nDownY;
		if(Math.abs(nDX) + Math.abs(nDY) > 10)
			m_bDrag = true;

		if(nAction == MotionEvent.ACTION_MOVE && m_bDrag)
			moveShip(shipView, shipView.m_nPosX + nDX, shipView.m_nPosY + nDY);
		else if(nAction == MotionEvent.ACTION_UP) {
			if(m_bDrag)
				dropShip(shipView, shipView.m_nPosX + nDX, shipView.m_nPosY + nDY);
			else
				turnShip(shipView);
		}
		return true;
	}

	void moveShip(ShipView shipView, int x, int y) {
		AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams)shipView.getLayoutParams();
		param.x = x;
		param.y = y;
		shipView.setLayoutParams(param);
	}

	/**
	 * Deploys the ship at the cell under its top-left corner; off the grid or onto another ship it
	 * goes back where it stood.
	 */
	void dropShip(ShipView shipView, int x, int y) {
		Ship ship = shipView.m_ship;
		Grid grid = Game.player1.getGrid();
		int nX = Math.floorDiv(x - Game.GRID_X, Game.GRID_DW);
		int nY = Math.floorDiv(y - Game.GRID_Y, Game.GRID_DW);

		if(grid.isValidDeployment(ship, nX, nY, ship.m_nRotate)) {
			grid.deploy(ship, nX, nY, ship.m_nRotate);
			shipView.m_nPosX = Game.GRID_X + nX * Game.GRID_DW;
			shipView.m_nPosY = Game.GRID_Y + nY * Game.GRID_DW;
		}
		moveShip(shipView, shipView.m_nPosX, shipView.m_nPosY);
	}

	/**
	 * Beside the grid a ship always turns; on the grid only where the turned ship fits, else it
	 * stays as it was.
	 */
	void turnShip(ShipView shipView) {
		Ship ship = shipView.m_ship;
		Grid grid = Game.player1.getGrid();
		boolean bPlaced = ship.m_nX != -1;

		if(bPlaced && !grid.isValidDeployment(ship, ship.m_nX, ship.m_nY, 1 - ship.m_nRotate))
			return;
		shipView.Rotate();
		if(bPlaced)
			grid.deploy(ship, ship.m_nX, ship.m_nY, ship.m_nRotate);
	}

	@Override
	public void onClick(View v) {
		if(Game.player1.getGrid().isReadyAllShips()) {
			Intent intent = new Intent(getBaseContext(), Board_activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			finish();
		}
		else
			Toast.makeText(this, "Place all your ships on the map", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResume() {
		Game.playBGM(this, R.raw.map);
		super.onResume();
	}

	@Override
	public void onPause() {
		Game.pauseBGM();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(), Title_activity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		finish();
	}
}
