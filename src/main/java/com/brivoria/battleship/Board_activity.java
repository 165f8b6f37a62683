/*
 * Runs one Battleship match in a landscape, full-screen activity. A two-page FlingGallery shows
 * player2's sea on page 0, with hidden ships and touch input, and player1's sea on page 1. A touch
 * release on page 0 becomes humanTakeTurn, then tryTakeTurn, which plays sound, draws explosion
 * overlays, updates the attacked grid's targeting fields and then keeps the turn, passes it or
 * ends the game through onWon. A background thread posts a tick each second to handlerTimer, which
 * counts m_nTimer down and gives player2 the win at zero. Game.m_nCurState (ST_BOARD, ST_MENU,
 * ST_END) decides whether touches and the menu button are accepted.
 */
package com.brivoria.battleship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

public class Board_activity extends Activity implements View.OnClickListener {
	/**
	 * When true, onTouch also accepts a shortcut: two releases within 500 ms inside the top-left
	 * corner (x < 35, y < 50) call onWon(player1).
	 */
	static boolean DEBUG = true;
	/**
	 * Static so the static turn methods can post through it; onCreate assigns it, and every
	 * sendMsg type except 8 dereferences it, so those must not run before onCreate.
	 */
	static Handler handler=null;
	static FlingGallery mGallery;
	/**
	 * Only the array's length matters: two entries give the gallery two pages, and getView builds
	 * each page from its position alone.
	 */
	private final String[] mLabelArray = {"View1", "View2"}; 
	SoundManager mSound = new SoundManager();
	/**
	 * Seconds left in the match; onCreate replaces this default with LIMIT_TIME[Game.comLevel], so
	 * comLevel must lie in 0..4.
	 */
	int m_nTimer = 200;
	// Time limit in seconds per computer level
	final int[] LIMIT_TIME = new int[]{
		360,
		300, 
		240, 
		180, 
		150};
	/**
	 * The one tick thread, or null when none is running; createThread checks it and destroyThread
	 * clears it.
	 */
	Thread 		_thread		= null;
	/**
	 * Gates counting, not the thread: while false, ticks keep arriving and handlerTimer ignores
	 * them.
	 */
	boolean	isThread	= true;
	/**
	 * Built during field initialisation, so it handles ticks on the activity's main thread, where
	 * the timer view can be updated. At zero, onWon clears isThread, so later ticks do nothing;
	 * setTimerValue still runs on that tick and shows 00:00.
	 */
	Handler handlerTimer = new Handler(){
		public void handleMessage(Message msg) {
			if(isThread) {
				m_nTimer--;
				if(m_nTimer <= 0 )
					onWon(Game.player2);
				setTimerValue();
			}
		}
	};
	Timer timer = new Timer();
	
	/**
	 * Only one tick thread ever exists. Resuming after a pause keeps the running thread and just
	 * turns counting back on, unless the game is already over.
	 */
	public void createThread() {
		// A resume after the game has ended leaves counting off, so the finished clock stays
		// frozen.
		isThread	= !Game.isComplete;
		if(_thread == null) {
			_thread		= new Thread( new Runnable() {
					public void run() {
						try {
							// Loops until interrupted; the interrupt makes sleep throw, the catch
							// prints it, and the thread ends.
							while(true) {
								Thread.sleep(1000);
								handlerTimer.sendMessage(handlerTimer.obtainMessage());
							}
						} catch ( Exception e ) {
							e.printStackTrace();
						}
					}
				}
			);
			_thread.start();
		}
	}

	/**
	 * Needs a thread created by createThread, since _thread is dereferenced; clearing the field
	 * lets a later createThread start a fresh one.
	 */
	public void destroyThread() {
		isThread	= false;
		_thread.interrupt();
		_thread		= null;
	}
	
	/**
	 * The thread keeps running, so a resume continues from the same second with no gap in the tick
	 * rhythm.
	 */
	public void pauseThread() {
		isThread	= false;
	}
	
	/**
	 * Formats the remaining time as mm:ss. For example, 125 seconds gives minute 2 and second 5,
	 * shown as "02:05".
	 */
	public void setTimerValue() {
		int minute = m_nTimer / 60;
		int second = m_nTimer % 60;
		String sTime = cvt_value(minute) + ":" + cvt_value(second);
		
		TextView viewTime = (TextView)findViewById(R.id.view_timer);
		viewTime.setText(sTime);
		
		// In the last 20 seconds the background alternates each tick: even counts use timer_2 and
		// odd counts use timer_1.
		if( m_nTimer <= 20) {
			if( (m_nTimer % 2) == 0)
				viewTime.setBackgroundResource(R.drawable.timer_2);
			else
				viewTime.setBackgroundResource(R.drawable.timer_1);
		}
	}
	
	/**
	 * Left-pads to two digits: 7 becomes "07" and 12 stays "12". The largest limit, 360 s, gives
	 * at most 6 minutes, so minutes stay two digits.
	 */
	private String cvt_value(int value) {
		String sRet = "";
		if( value < 10)
			sRet = "0" + value;
		else
			sRet = "" + value;
		return sRet;
	}
	
	/**
	 * Returns false so the activity consumes nothing; board touches are handled by
	 * GalleryViewItem.onTouch instead.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	getWindow().setFlags(    
    			WindowManager.LayoutParams.FLAG_FULLSCREEN,                
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);    
        // requestWindowFeature must come before setContentView; Android rejects it once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	                  
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.board);
        
        // The sound slots are fixed indexes used elsewhere: 0 miss, 1 hit, 2 sunk, 3 win and 4
        // over.
        Game.playBGM(this, R.raw.board);
        mSound.initSounds(this);
        mSound.addSound(0, R.raw.miss);
        mSound.addSound(1, R.raw.hit);
        mSound.addSound(2, R.raw.sunk);
        mSound.addSound(3, R.raw.win);
        mSound.addSound(4, R.raw.over);

		mGallery=new FlingGallery(this);
		mGallery.setPaddingWidth(37);
		// Reuses convertView only when it is already a GalleryViewItem; otherwise it builds the
		// page for that position, which also rebinds that player's grid to the new view.
		mGallery.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, mLabelArray) {
					public View getView(int position, View convertView, ViewGroup parent) {
						GalleryViewItem gvi;
						if(convertView != null  &&  convertView instanceof GalleryViewItem) {
							gvi = (GalleryViewItem)convertView;
							Game.dbg("get already item~!");
						}
						else
							gvi = new GalleryViewItem(getApplicationContext(), position);
                        return gvi;
        }
		});
		AbsoluteLayout all = (AbsoluteLayout) findViewById(R.id.Layout_board);

		AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(366,320,0,0);
		all.addView(mGallery,lp);
		// ST_BOARD is checked by onTouch and by the menu button; input is accepted only in this
		// state.
		Game.m_nCurState = Game.ST_BOARD;	// game running
		// From here on sendMsg can post; the turn tasks depend on this handler for every message
		// type except 8.
		handler = new CustomHandle(this);
		// Any value other than 1 takes the radar branch, which builds the rotating radar overlay
		// once.
		ChangeCtrlBack(3,R.id.view_alarm);
		setButtonDlg();
		// For example, comLevel 2 gives 240 s. The view only shows this after the first tick,
		// because setTimerValue is called from handlerTimer alone.
		m_nTimer = LIMIT_TIME[Game.comLevel];
	}
    
	/**
	 * Left empty; startHumanTurn calls it before scheduling its task.
	 */
	public static void setHumanTurnDisplayTask()
	{
	}
	
	/**
	 * Builds a SingleTask with 1000 whose body posts message type 1 unless Game.isComplete is
	 * already set, so no computer move is requested after the game ends.
	 */
	public static void startComputerTurn()
	{
		new SingleTask(1000)
		{
			@Override
			public void runSingleTask()
			{
				if(Game.isComplete)
				{
					Game.dbg("Computer win");
				}
				else
				{
					sendMsg(1);
				}
			}
		};
	}
	
	/**
	 * Returns player2 only when given player1; any other argument, including player2, yields
	 * player1.
	 */
	public static Player otherPlayer(Player player)
	{
		Player otherPlayer = Game.getPlayer1();
		if( otherPlayer == player)
		{
			otherPlayer = Game.getPlayer2();
		}
		return otherPlayer;
	}
	
	/**
	 * Dispatches on Game.whoseTurn(): the human player gets message type 3 and anyone else gets
	 * the computer path.
	 */
	public static void startCurrentTurn()
	{
		Player turnPlayer = Game.whoseTurn();
		
		if( turnPlayer == Game.getHumanPlayer())
		{
			startHumanTurn();
		}
		else
		{
			startComputerTurn();
		}
	}
	
	/**
	 * Same pattern as startComputerTurn, but posts message type 3.
	 */
	public static void startHumanTurn()
	{
		setHumanTurnDisplayTask();
		
		new SingleTask(1000)
		{
			@Override
			public void runSingleTask()
			{
				if(Game.isComplete)
				{
					Game.dbg("Human win");
				}
				else
				{
					sendMsg(3);
				}
			}
		};
	}

	/**
	 * Checks for a winner before Game.nextTurn, so a finished game never hands the turn over.
	 */
	public void startNextTurn()
	{
		Player winner = Game.whoWon();
		if(winner != null)
		{
			onWon(winner);
		}
		else
		{
			Game.nextTurn();
			startCurrentTurn();
		}
	}
	
	/**
	 * Returns -1 when the attacker is not on turn, with nothing changed; otherwise it returns the
	 * code from cell.tryAttack, whose case decides sound, overlay and turn flow.
	 */
	public int tryTakeTurn(Player attackingPlayer, int nx, int ny)
	{
		int result;
		Cell cell;
		
		if( Game.whoseTurn() != attackingPlayer)
		{
			result = -1;
		}
		else
		{
			
			Player attackedPlayer = otherPlayer(attackingPlayer);
			Grid grid = attackedPlayer.getGrid();
			cell = grid.getCell(nx, ny);

			// Records the target on the attacked grid before the attack; sendMsg(8) later reads
			// mLastX and mLastY to find the ship there.
			grid.mLastX = nx;
			grid.mLastY = ny;

			result = cell.tryAttack();
			int x,y;
			
			switch(result) {
			case Cell.ATTACK_ALREADY:
				break;
			case Cell.ATTACK_MISS:
				mSound.playSound(0);
				// Only the human's misses are counted, on the grid being attacked; showSuccessDlg
				// turns this count into the score.
				if(attackingPlayer.getName() == "You")
					grid.scTotalMisC++;
				// Converts the cell to pixels on the page: cell (2, 5) sits at GRID_X + 2*GRID_DW,
				// GRID_Y + 5*GRID_DW, one cell square.
				x = Game.GRID_X + nx * Game.GRID_DW;
				y = Game.GRID_Y + ny * Game.GRID_DW;

				ImageView imgExp = new ImageView(grid.mView.mContext);
				grid.mView.addView(imgExp, new AbsoluteLayout.LayoutParams(Game.GRID_DW, Game.GRID_DW, x, y));
				// The miss splash differs by which sea is hit: exp_1_1 on the human's own sea and
				// exp_1_2 on the enemy's.
				if(attackedPlayer.getName() == "You")
					imgExp.setBackgroundResource(R.anim.exp_1_1);
				else
					imgExp.setBackgroundResource(R.anim.exp_1_2);
				// One-shot so the frames play once; the ImageView itself stays on the page as a
				// lasting marker.
				AnimationDrawable animation = (AnimationDrawable)imgExp.getBackground();
				animation.setOneShot(true);
				animation.start();
				
				break;
			case Cell.ATTACK_HIT:
				startVibration();
				mSound.playSound(1);
				if(attackingPlayer.getName() == "You")
					grid.scTotalHitsC++;
				x = Game.GRID_X + nx * Game.GRID_DW;
				y = Game.GRID_Y + ny * Game.GRID_DW;
				
				imgExp = new ImageView(grid.mView.mContext);
				grid.mView.addView(imgExp, new AbsoluteLayout.LayoutParams(Game.GRID_DW, Game.GRID_DW, x, y));
				imgExp.setBackgroundResource(R.anim.exp_2);
				animation = (AnimationDrawable)imgExp.getBackground();
				animation.setOneShot(true);
				animation.start();
				
				// Hit overlays are kept per ship so the sunk branch can remove them when the
				// ship's sunk image replaces them.
				cell.getOccupyingShip().m_vHit.add(imgExp);
				break;
			case Cell.ATTACK_SUNK:
				startVibration();
				mSound.playSound(2);
				if(attackingPlayer.getName() == "You")
					grid.scTotalHitsC++;
				
				// Resets the targeting fields when the sunk ship is the one being tracked. If
				// other hits are remembered in ciHitMem, tracking resumes from one of them in fire
				// mode 1; otherwise mode 0 is set. Sinking an untracked ship keeps mode 1 and only
				// clears the direction.
				if(grid.ciTempShipCode == grid.ciCurShipCode) {
					grid.ciCurShipCode = -1;
					grid.ciTempShipCode = -1;
					grid.ciHitFirst = null;
					grid.ciFireDir = -1;
					if (grid.ciHitMem.size() == 0) {
						grid.ciFireMode = 0;
					} else {
						// Breaks after the first key, so only the cell the enumeration yields
						// first becomes the new reference point.
						Enumeration e = grid.ciHitMem.keys();
						while (e.hasMoreElements()) {
							Integer key = (Integer)e.nextElement();
							grid.ciHitFirst = (Cell)grid.ciHitMem.get(key);
							grid.ciGridRefX = grid.ciHitFirst.getX();
							grid.ciGridRefY = grid.ciHitFirst.getY();
							grid.ciCurShipCode = grid.ciHitFirst.occupyingShip.m_nResId;
							break;
						}
						grid.ciFireMode = 1;
					}
				} else {
					grid.ciFireMode = 1;
					grid.ciFireDir = -1;
				}
				x = Game.GRID_X + nx * Game.GRID_DW;
				y = Game.GRID_Y + ny * Game.GRID_DW;
				imgExp = new ImageView(grid.mView.mContext);
				grid.mView.addView(imgExp, new AbsoluteLayout.LayoutParams(Game.GRID_DW, Game.GRID_DW, x, y));
				imgExp.setBackgroundResource(R.anim.exp_3);
				animation = (AnimationDrawable)imgExp.getBackground();
				animation.setOneShot(true);
				animation.start();
				
				Ship ship = cell.getOccupyingShip();
				// No message is shown for the last ship, because the result dialog follows through
				// onWon.
				attackedPlayer.m_shipCount--;
				Game.dbg("ship count = " + attackedPlayer.m_shipCount);
				// Announce the sunk ship unless it was the last one
				if( attackedPlayer.m_shipCount > 0)
					setMessage(attackingPlayer,ship);

                // Swaps in the sunk image and makes the ship visible, which matters on page 0,
                // where ships start invisible.
                int nChngeShip = getChangeShip(ship.getId());
                ShipView shipView = grid.mView.getShipView(ship);
                shipView.setVisibility(View.VISIBLE);
                shipView.changeImageResource(nChngeShip,ship.m_nRotate);
                shipView.bringToFront();
				
				// Removes the stored hit overlays under the sunk image; the exp_3 overlay added
				// above is not in m_vHit and stays.
				for(int j = 0;j < ship.m_vHit.size();j++)
				{
					ImageView view= ship.m_vHit.elementAt(j);
					grid.mView.removeView(view);
				}
				ship.m_vHit.removeAllElements();

				break;
			default:
				Game.dbg("Attack other!");
				break;
			}
			
			// A repeat attack leaves the turn unchanged. A hit or a sink keeps the same
			// attacker on turn after a win check. Only a miss passes the turn through
			// startNextTurn.
			if(result != Cell.ATTACK_ALREADY)
			{
				if( result == Cell.ATTACK_SUNK || result == Cell.ATTACK_HIT )
				{
					Player winner = Game.whoWon();
					if(winner != null)
					{
						onWon(winner);
					}
					else
					{
						startCurrentTurn();
					}
				}
				else
				{
					startNextTurn();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * onTouch ignores the returned code; a -1 from an off-turn tap simply does nothing.
	 */
	public int humanTakeTurn(int nx, int ny)
	{
		Player humanPlayer = Game.getHumanPlayer();
		int result = tryTakeTurn(humanPlayer, nx, ny);
		
		return result;
	}

	public void computerTakeTurn()
	{
		Player computerPlayer = Game.getComputerPlayer();
		Player humanPlayer = Game.otherPlayer(computerPlayer);
		Grid grid = humanPlayer.getGrid();

		// autoTargetMe picks the cell on the human's grid; its result is dropped, so an off-turn
		// call leaves the state unchanged.
		Cell target = grid.autoTargetMe();
		tryTakeTurn(Game.getComputerPlayer(), target.getX(), target.getY());
	}

	/**
	 * Type 8 runs right away with no handler: it clears the hit list of the ship at the last cell
	 * attacked on the current player's target grid, leaving the views in place. Each null returns
	 * early.
	 */
	public static void sendMsg( int msgType) {
		if( msgType == 8) {
			Player	ply = Game.otherPlayer(Game.whoseTurn());
			Grid	grd = ply.getGrid();
			
			if (grd == null) {
				Game.dbg("grid is null");
				return;
			}
			
			Game.dbg("nX = " + grd.mLastX + " nY = " + grd.mLastY);
			
			Cell cell = grd.getCell(grd.mLastX, grd.mLastY); 
			if (cell == null) {
				Game.dbg("cell is null");
				return;
			}
			
			Ship	ship = cell.getOccupyingShip();
			if (ship == null) {
				Game.dbg("ship is null");
				return;
			}
			Game.dbg("hit size =" + ship.m_vHit.size());
			ship.m_vHit.removeAllElements();
			return;
		}
	    // Every other type travels as the int "msgType" in the message's Bundle.
	    Message msg = handler.obtainMessage();
	    Bundle b = new Bundle();
	    b.putInt("msgType",msgType);
	    msg.setData(b);
	    handler.sendMessage(msg);
	}
	
	/**
	 * Stops the countdown and sets isComplete so pending turn tasks send nothing more. ST_END
	 * then blocks touches and the menu.
	 */
	public void onWon(Player winningPlayer)
	{
		isThread	= false;
		Game.isComplete = true;
		Game.m_nCurState = Game.ST_END;	// showing result dialog
		Game.stopBGM();
		// The dialog comes last, after the flags are set, so the timer and pending turn tasks are
		// already inert when it appears.
		showSuccessDlg(winningPlayer);
		
	}
	/**
	 * Chooses where the result dialog's OK button goes: gotoTari after a win, gotoTitle after a
	 * loss.
	 */
	boolean	m_bSuccess = false;
	public void showSuccessDlg(Player player) {
		LinearLayout Layout = (LinearLayout) findViewById(R.id.layout_dlg_success);
		Layout.setVisibility(View.VISIBLE);
		Layout.bringToFront();

		if(player.getName()=="You")
		{
			mSound.playSound(3);
			m_bSuccess = true;
			Layout.setBackgroundResource(R.drawable.dlg_win);
			TextView txtScoreView = (TextView) findViewById(R.id.txt_score);
			
			// Score is misses times a level factor, truncated by the int cast. For example, 20
			// misses at level 0 give 44, and 15 misses at level 3 give 22 (22.5 truncated). The
			// player's misses are counted on the grid attacked, the enemy's.
			int nMisses = otherPlayer(player).getGrid().scTotalMisC ;
			int nScore;
			switch( Game.comLevel) {
			case 0:
				nScore = (int)(nMisses * 2.2);
				break;
			case 1:
				nScore = (int)(nMisses * 2.0);
				break;
			case 2:
				nScore = (int)(nMisses * 1.8);
				break;
			case 3:
				nScore = (int)(nMisses * 1.5);
				break;
			case 4:
				nScore = (int)(nMisses * 1.2);
				break;
			default:
				nScore = nMisses;
				break;
			}
			txtScoreView.setText("Your Score : "+nScore);
			// On a win the score enters the ranking and the level is marked cleared in m_bTari,
			// then both are saved to the "battleship" preferences. A failed save is only printed.
			Game.insertRank(nScore);
			Game.m_bTari[Game.comLevel] = true;
			try {
				SharedPreferences settings = getSharedPreferences("battleship", MODE_PRIVATE);
				Game.SaveData(settings);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			mSound.playSound(4);
			m_bSuccess = false;
			Layout.setBackgroundResource(R.drawable.dlg_over);
			TextView txtScoreView = (TextView) findViewById(R.id.txt_score);
			txtScoreView.setText("You have lost all your ships");
		}
	}
	
	/**
	 * Maps both the normal and the sunk image ids to a ship name; any other id leaves the name
	 * empty.
	 */
	public void setMessage(Player player,Ship ship, String sType) {
		final String[] SHIP_NAME = new String[]{
				"Aircraft Carrier",
				"Battleship",
				"Frigate",
				"Submarine",
				"Minesweeper"
		};
		String shipname = "";
		switch (ship.getId()) {
		case R.drawable.ship1:
		case R.drawable.ship1a:
			shipname = SHIP_NAME[0];
			break;
		case R.drawable.ship2:
		case R.drawable.ship2a:
			shipname = SHIP_NAME[1];
			break;
		case R.drawable.ship3:
		case R.drawable.ship3a:
			shipname = SHIP_NAME[2];
			break;
		case R.drawable.ship4:
		case R.drawable.ship4a:
			shipname = SHIP_NAME[3];
			break;
		case R.drawable.ship5:
		case R.drawable.ship5a:
			shipname = SHIP_NAME[4];
			break;
		}
		String sMsg;
		if(player.getName()=="You")
		{
			sMsg = "You have destoryed#the enemy's "+shipname +"!";
		}
		else
		{
			sMsg = "Your " + shipname+"# has been sunk!";
		}
		
		InsertMsg(sMsg);
	}
	
	/**
	 * Shows the text in a 300x100 iView framed at 33,110 inside Layout_board, with the msg image
	 * as its background.
	 */
	public void InsertMsg(String strMsg) {

		int viewWidth = 300;
		int viewHeight =100;
		
		 iView msgView = new iView(this,viewWidth,viewHeight,
			  		R.id.Layout_board,strMsg);

		 msgView.selectFrame(33,110);
		 msgView.addSubView();
		 msgView.setImage(R.drawable.msg);
	}
	
	public void setMessage(Player player,Ship ship)
	{
		// The player passed in is the attacker: the human gets msg_our_* and the computer gets
		// msg_enemy_*. An unknown ship id leaves -1.
		int nResId = -1;
		if(player.getName() == "You") {
			switch(ship.getId()) {
			case R.drawable.ship1:
			case R.drawable.ship1a:
				nResId = R.drawable.msg_our_1;
				break;
			case R.drawable.ship2:
			case R.drawable.ship2a:
				nResId = R.drawable.msg_our_2;
				break;
			case R.drawable.ship3:
			case R.drawable.ship3a:
				nResId = R.drawable.msg_our_3;
				break;
			case R.drawable.ship4:
			case R.drawable.ship4a:
				nResId = R.drawable.msg_our_4;
				break;
			case R.drawable.ship5:
			case R.drawable.ship5a:
				nResId = R.drawable.msg_our_5;
				break;
			}
		} else {
			switch(ship.getId()) {
			case R.drawable.ship1:
			case R.drawable.ship1a:
				nResId = R.drawable.msg_enemy_1;
				break;
			case R.drawable.ship2:
			case R.drawable.ship2a:
				nResId = R.drawable.msg_enemy_2;
				break;
			case R.drawable.ship3:
			case R.drawable.ship3a:
				nResId = R.drawable.msg_enemy_3;
				break;
			case R.drawable.ship4:
			case R.drawable.ship4a:
				nResId = R.drawable.msg_enemy_4;
				break;
			case R.drawable.ship5:
			case R.drawable.ship5a:
				nResId = R.drawable.msg_enemy_5;
				break;
			}
		}

		InsertMsg(nResId);
	}
	
	/**
	 * Same geometry as the text version, but with empty text and the given image.
	 */
	public void InsertMsg(int resid) {

		int viewWidth = 300;
		int viewHeight =100;
		
		 iView msgView = new iView(this,viewWidth,viewHeight,
			  		R.id.Layout_board,"");

		 msgView.selectFrame(33,110);
		 msgView.addSubView();
		 msgView.setImage(resid);
	}

    /**
     * Only the normal images map to their sunk "a" variants; any other id, including an "a" id,
     * returns -1.
     */
    public int getChangeShip(int resid) {
        int nResId = -1;
        switch(resid) {
            case R.drawable.ship1:
                nResId = R.drawable.ship1a;
                break;
            case R.drawable.ship2:
                nResId = R.drawable.ship2a;
                break;
            case R.drawable.ship3:
                nResId = R.drawable.ship3a;
                break;
            case R.drawable.ship4:
                nResId = R.drawable.ship4a;
                break;
            case R.drawable.ship5:
                nResId = R.drawable.ship5a;
                break;
        }
        return nResId;
    }

 	/**
 	 * The radar overlay built by ChangeCtrlBack; null means no overlay exists, which keeps the
 	 * non-1 branch from stacking a second one.
 	 */
 	MyView	m_viewRadar = null;
	/**
	 * Set once ControlAnimation starts its fast spin, so repeat calls with 3 do not restart it;
	 * cleared by the frame-animation paths.
	 */
	boolean	m_bCtrl = false;
	
	/**
	 * Toggles a panel: an INVISIBLE panel grows and fades in, and any other state, VISIBLE or
	 * GONE, takes the hide path.
	 */
	void showCommentWindow(int idWindow)
	{
		LinearLayout Layout = (LinearLayout) findViewById(idWindow);
		boolean bVisible = false;
		
		if(Layout.getVisibility() == View.INVISIBLE)
			bVisible = true;
		
		if(bVisible == true)
		{
			Layout.setVisibility(View.VISIBLE);
			Layout.bringToFront();
	
			AnimationSet animSet;
			Animation ani;
			int nduration = 300;
			animSet = new AnimationSet(true);
		
			// Y scales from 0 to 1 about pivot (50, 0) in pixels, so the panel unrolls downward
			// from its top edge over 300 ms.
			ani = new ScaleAnimation(1,1,0,1,50,0);
			ani.setDuration(nduration);
			ani.setFillAfter(true);
			ani.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
			animSet.addAnimation(ani);

			ani = new AlphaAnimation(0.5f, 1.0f);
			ani.setDuration(nduration);
			ani.setFillAfter(true);
			ani.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
			animSet.addAnimation(ani);

			Layout.setAnimation(animSet);
			Layout.startAnimation(animSet);
			Layout.setFocusable(true);
			Layout.setEnabled(true);
		}
		else
		{
			AnimationSet animSet;
			Animation ani;
			int nduration = 300;
			animSet = new AnimationSet(true);
		
			// The reverse of the opening: Y shrinks from 1 to 0 toward the top edge while alpha
			// drops to 0.5.
			ani = new ScaleAnimation(1,1,1,0,50,0);
			ani.setDuration(nduration);
			ani.setFillAfter(true);
			ani.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
			animSet.addAnimation(ani);

			ani = new AlphaAnimation(1.0f, 0.5f);
			ani.setDuration(nduration);
			ani.setFillAfter(true);
			ani.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
			animSet.addAnimation(ani);

			Layout.setAnimation(animSet);
			Layout.startAnimation(animSet);
			Layout.setFocusable(false);
			Layout.setEnabled(false);
		
			Layout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_menu:
			// The menu opens only during play; Resume toggles the same panel closed and returns to
			// ST_BOARD.
			if(Game.m_nCurState != Game.ST_BOARD)
				return;
			
			Game.m_nCurState = Game.ST_MENU;	// menu shown
			showCommentWindow(R.id.layout_menu);
			break;
		// Resume toggles the open menu closed through the same method and re-enables board
		// touches.
		case R.id.btn_resume: {
			Game.m_nCurState = Game.ST_BOARD;
			showCommentWindow(R.id.layout_menu);
		}
		break;
		// Unlike gotoTari, this path leaves Game.destroyGame uncalled.
		case R.id.btn_exit:
			gotoTitle();
			
			break;
		// Flips the effects setting, updates the icon and saves it at once; a failed save is only
		// printed.
		case R.id.btn_eff: {
				Game.m_bEffEnable = !Game.m_bEffEnable;
				ImageButton btn = (ImageButton) findViewById(R.id.btn_eff);
				if(Game.m_bEffEnable)
					btn.setImageResource(R.drawable.btn_menu_opt2);
				else
					btn.setImageResource(R.drawable.btn_menu_opt1);
				try {
					SharedPreferences settings = getSharedPreferences("battleship", MODE_PRIVATE);
					Game.SaveData(settings);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btn_ok:
			{
				if(m_bSuccess == true)
					gotoTari();
				else
					gotoTitle();
			}
			break;
		}
	}

	/**
	 * Value 1 removes the radar and starts the ctrl frame animation on the view. Any other value
	 * sets the alarm background and adds a 74x74 radar at 23,104 that turns once every 5 s
	 * forever; pivot 37,37 is its center.
	 */
	public void ChangeCtrlBack(int value, int nViewId) {
		ImageView view = (ImageView)findViewById(nViewId);
		if (value == 1) {
			if (m_viewRadar != null) {
				m_viewRadar.clearAnimation();
				m_viewRadar.removeFromSuperview();
				m_viewRadar = null;
			}
			view.setBackgroundResource(R.anim.ctrl);
			AnimationDrawable animDraw = (AnimationDrawable) view.getBackground();
			animDraw.start();
			m_bCtrl = false;
		} else {
			if (m_viewRadar == null) {
	        	view.setBackgroundResource(R.drawable.alarm1);
		        m_viewRadar = new MyView(this, 23, 104, 74, 74, R.id.Layout_control);
		        m_viewRadar.setImage(R.drawable.radar);
		        m_viewRadar.addSubView();
		        RotateAnimation anim = new RotateAnimation( 0f, 360f, 37f, 37f );
		        anim.setDuration( 5000 );	//Put desired duration per anim cycle here, in milliseconds
		        anim.setInterpolator( new LinearInterpolator() );   
		        anim.setRepeatCount( Animation.INFINITE );
		        m_viewRadar.startAnimation( anim );
			}
		}

	}
	
	/**
	 * Rotate 3 spins the view itself at 500 ms per turn, once until reset; any other value stops
	 * the spin and restarts the ctrl frames.
	 */
	public void ControlAnimation(int rotate,int nViewId) {
		View view = findViewById(nViewId);
		if( rotate == 3) {
			if( m_bCtrl == false) {
				view.setBackgroundResource(R.drawable.radar);
		        RotateAnimation anim = new RotateAnimation( 0f, 360f, 37f, 37f );
		        anim.setDuration( 500 );	//Put desired duration per anim cycle here, in milliseconds
		        anim.setInterpolator( new LinearInterpolator() );
		        anim.setRepeatCount( Animation.INFINITE );
		        view.startAnimation( anim );
		        m_bCtrl = true;
			}
		}
		else {
			view.clearAnimation();
			view.setBackgroundResource(R.anim.ctrl);
			AnimationDrawable animDraw = (AnimationDrawable) view.getBackground();
			animDraw.start();
			m_bCtrl = false;
		}
	}
	
	public void setButtonDlg() {
		ImageButton btn = (ImageButton)findViewById(R.id.btn_menu);
		btn.setOnClickListener(this);
		btn = (ImageButton)findViewById(R.id.btn_resume);
		btn.setOnClickListener(this);
		btn = (ImageButton)findViewById(R.id.btn_exit);
		btn.setOnClickListener(this);
		
		// The effects button icon reflects the saved setting when the screen opens, matching what
		// the toggle in onClick shows.
		btn = (ImageButton)findViewById(R.id.btn_eff);
		if(Game.m_bEffEnable)
			btn.setImageResource(R.drawable.btn_menu_opt2);
		else
			btn.setImageResource(R.drawable.btn_menu_opt1);
		btn.setOnClickListener(this);
				
		btn = (ImageButton)findViewById(R.id.btn_ok);
		btn.setOnClickListener(this);
	}
	/**
	 * Game.destroyGame runs only here, after a win, once the next activity has started and this
	 * one is finishing.
	 */
	public void gotoTari() {
		Intent i = new Intent(this, Tari_activity.class);
		startActivity(i);
		overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
		finish();
		Game.stopEffect();
		Game.destroyGame();
	}
	
	public void gotoTitle() {
		Intent i = new Intent(this, Title_activity.class);
		startActivity(i);
		overridePendingTransition(R.anim.push_right,R.anim.right_hold);
		finish();
		Game.stopEffect();
	}
	/**
	 * Does the same overlay removal as the sunk branch for one ship on one grid.
	 */
	class AnimationFollowUpTimerTask extends TimerTask
	{
		Grid	m_grid;
		Ship	m_ship;
		public	AnimationFollowUpTimerTask( Grid grid, Ship ship ) {
			m_grid	= grid;
			m_ship	= ship;
		}
		
		@Override
		public void run() {
			for(int j = 0;j < m_ship.m_vHit.size();j++)
			{
				ImageView view= m_ship.m_vHit.elementAt(j);
				m_grid.mView.removeView(view);
			}
			m_ship.m_vHit.removeAllElements();
		}
	}
	/**
	 * One gallery page per position. The constructor registers the page as its grid's mView, so
	 * tryTakeTurn and the ship lookups draw on it.
	 */
	public class GalleryViewItem extends AbsoluteLayout implements View.OnTouchListener
	{
		ShipView[] shipViews;
		Grid mGrid;
		Context mContext;
		public GalleryViewItem(Context context,int position) {
	        super(context);
	        mContext = context;
	        
	        if(position == 0)
	        {
	        	setBackgroundDrawable(getResources().getDrawable(R.drawable.sea2));
	        	mGrid = Game.player2.getGrid();
	        	mGrid.mView = this;
	        	// Builds five ship views, which expects getShips() to hold at least five ships.
	        	shipViews = new ShipView[5];
	        	for(int i = 0;i < shipViews.length;i++)
	        	{
	        		shipViews[i] = new ShipView(context);
	        		Ship ship = Game.player2.getShips()[i];
	        		shipViews[i].Set(ship);
	        		shipViews[i].setImageDrawable(getResources().getDrawable(ship.m_nResId));
	                int x = Game.GRID_X + ship.m_nX * Game.GRID_DW;
	                int y = Game.GRID_Y + ship.m_nY * Game.GRID_DW;
	                int w = Game.GRID_DW;
	                // Laid out upright, one cell wide and length cells tall; a length-4 ship gets
	                // h = 4*GRID_DW, and adjustShip handles horizontal ships.
	                int h = ship.getLength() * Game.GRID_DW;

	                Game.dbg("ship x, y, w, h = " + x + ", " + y + ", " + w + ", " + h);
	                
	                addView(shipViews[i], new AbsoluteLayout.LayoutParams( w,h,x,y));
	        		if(ship.m_nRotate == Ship.HORIZONTAL)
	        		{
	        			shipViews[i].adjustShip();
	        		}
	        		// Enemy ships stay hidden until the sunk branch makes them visible.
	        		shipViews[i].setVisibility(View.INVISIBLE);
	        	}
				// Only page 0 listens for touches, so the human can attack only player2's sea.
				setOnTouchListener(this);
	        }
	        else
	        {
	        	setBackgroundDrawable(getResources().getDrawable(R.drawable.sea1));
	        	mGrid = Game.player1.getGrid();
	        	mGrid.mView = this;
	        	shipViews = new ShipView[5];
	        	for(int i = 0;i < shipViews.length;i++)
	        	{
	        		shipViews[i] = new ShipView(context);
	        		Ship ship = Game.player1.getShips()[i];
	        		shipViews[i].Set(ship);
	        		shipViews[i].setImageDrawable(getResources().getDrawable(ship.m_nResId));

	        		int x = Game.GRID_X + ship.m_nX * Game.GRID_DW;
	                int y = Game.GRID_Y + ship.m_nY * Game.GRID_DW;
	                int w = Game.GRID_DW;
	                int h = ship.getLength() * Game.GRID_DW;
	        		
	                addView(shipViews[i], new AbsoluteLayout.LayoutParams( w,h,x,y));
	        		if(ship.m_nRotate == Ship.HORIZONTAL)
	        		{
	        			shipViews[i].adjustShip();
	        		}
	            }
	        }
	    }

	    /**
	     * Handle user's touch
	     */
	    long	nOldUpTime = 0;
	    /**
	     * Acts only in ST_BOARD. Non-release events return true so the release still arrives. On
	     * release the pixel becomes a cell: x = GRID_X + 2.5*GRID_DW gives nx 2.
	     */
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	    	if( Game.m_nCurState != Game.ST_BOARD )
		    	return false;
	    	boolean	bRet = false;
	    	int evt = event.getAction();
	    	if( evt != MotionEvent.ACTION_UP)
	    		bRet = true;
	    	else {
	    		int x = (int)event.getX();
	    		int y = (int)event.getY();

	    		if(DEBUG && x < 35 && y < 50) {
					if(System.currentTimeMillis() - nOldUpTime < 500) {
						onWon(Game.player1);
						nOldUpTime = 0;
					}
					else {
						nOldUpTime = System.currentTimeMillis();
					}
				}
				
	    		if( x < Game.GRID_X || y < Game.GRID_Y	)	return bRet;
	    		int nx = (x - Game.GRID_X) / Game.GRID_DW;
	    		int ny = (y - Game.GRID_Y) / Game.GRID_DW;
	    		// Limits taps to the 10x10 grid, columns and rows 0 through 9.
	    		if( nx < 0 || nx > 9 || ny < 0 || ny > 9	)	return bRet;
	    		humanTakeTurn(nx,ny);
	    		bRet	= true;
	    	}
	        return bRet;
	    }
	    /**
	     * Linear search by ship identity; returns null when the ship has no view on this page.
	     */
	    ShipView getShipView(Ship ship) {
	    	for(int i = 0;i < shipViews.length;i++)
	    	if( shipViews[i].m_ship == ship)
	    		return shipViews[i];
	    	return null;
	    }
	}

	/**
	 * Empty, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	/**
	 * Vibrates for 1 s only while m_bPauseEff is true, which onResume sets and onPause clears.
	 */
	public void startVibration() {
		if(Game.m_bPauseEff == true)
		{
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(1000);
		}
	}

	public void onDestroy() {
		super.onDestroy();
		destroyThread();
	}
	
	/**
	 * createThread reuses a running tick thread, so repeated resumes never start a second one.
	 */
	public void onResume() {
		Game.m_bPauseEff = true;
		Game.resumeBGM();
		createThread();
		super.onResume();
	}

	/**
	 * Stops counting but keeps the tick thread, and turns off the vibration flag while the
	 * activity is in the background.
	 */
	public void onPause() {
		pauseThread();
		Game.m_bPauseEff = false;
		Game.pauseBGM();
		super.onPause();
	}
}
